package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import com.dorverio.onepiece.Harness;
import com.dorverio.onepiece.ObjectList;

/**
 * The rules fights rest on, in the world the stand-in's login opens: a drop homing in on its
 * owner, the knockback flight and the fall of a struck entity, an attack form that ends itself and
 * applies its queued hits, and the player's attack taking the server's hits.
 */
public class CombatRulesTest {
    static PlayerUnit player;
    static CombatEntity crab;

    @BeforeClass
    public static void start() throws Exception {
        Harness.start();
        Harness.waitFor("the first screen", new Harness.Condition() {
            public boolean holds() { return MainCanvas.mainMenu == MainCanvas.worldMap; }
        });
        MainCanvas.worldMap.handleCommand(1, 0);
        MainCanvas.shopScreen.nameField.setText("ann");
        MainCanvas.shopScreen.passwordField.setText("secret");
        MainCanvas.shopScreen.handleCommand(0, 0);
        Harness.waitFor("the character list", new Harness.Condition() {
            public boolean holds() { return MainCanvas.mainMenu == MainCanvas.animator && ProtocolInfo.characters.size() == 1; }
        });
        MainCanvas.animator.handleCommand(0, 0);
        Harness.waitFor("the world", new Harness.Condition() {
            public boolean holds() { return MainCanvas.mainMenu == MainCanvas.screenManager && GameScene.playerEntity != null; }
        });
        player = GameScene.playerEntity;
        // A monster table with template 5, the player's hp and mp, and monster 9 beside the player.
        CombatJobTest.dispatch(CombatJobTest.packet(-7, new Object[] {b(0), s(1), s(5), "Crab", s(1), s(0), i(50), b(0), b(0), s(0), s(1)}));
        CombatJobTest.dispatch(CombatJobTest.packet(-14, new Object[] {s(7), b(0), i(100), i(100), i(20), i(20)}));
        CombatJobTest.dispatch(CombatJobTest.packet(4, new Object[] {s(9), s(5), s(90), s(48), s(1), i(50), i(50), s(0), s(0), b(0)}));
        crab = CombatEntity.findEntity(9, (byte) 1);
    }

    static Short s(int v) { return new Short((short) v); }
    static Byte b(int v) { return new Byte((byte) v); }
    static Integer i(int v) { return new Integer(v); }

    static ObjectList hit(int id, int type, int damage, int hpLeft) {
        Drop drop = new Drop((short) id, (byte) type);
        drop.setAmounts(damage, hpLeft);
        drop.effectIds = drop.effectParams = drop.effectValues = new int[0];
        ObjectList hits = new ObjectList();
        hits.add(drop);
        return hits;
    }

    /** Ticks a form (not in the scene's list, so only this thread moves it) until it ends. */
    static int runToEnd(ActorSprite form) {
        int ticks = 0;
        while (!form.isFrozen && ticks < 200) {
            form.advance();
            ticks++;
        }
        return ticks;
    }

    @Test
    public void aDropFliesFreeThenHomesOnItsOwnersCentreAndVanishes() {
        // Free flight toward (132, 101): 32 px at speed 8 is 4 frames of (8, 0).
        HomingMissile drop = new HomingMissile((short) 40, (byte) 3, "Shell", 100, 100, (short) 0, (byte) 0, 132, 101);
        CombatEntity owner = new Monster2((short) 70, (byte) 0, "Bob", 196, 140);
        owner.bodyHeight = 40;
        for (int k = 0; k < 4; k++) {
            drop.update();
        }
        assertEquals(132, drop.posX);
        assertEquals(100, drop.posY);
        // Without an owner it stays put; with one it flies to the owner's centre (196, 120).
        drop.update();
        assertEquals(132, drop.posX);
        drop.owner = owner;
        int frames = 0;
        while (!drop.dead && frames < 50) {
            drop.update();
            frames++;
        }
        // One frame aims: (64, 20) is 67 px, 8 steps of (8, 2) plus one for truncation; then gone.
        assertTrue(drop.dead);
        assertEquals(10, frames);
        assertEquals(204, drop.posX);
        assertEquals(118, drop.posY);
    }

    @Test
    public void aStruckEntityFliesAwayFromItsAttackerThenFallsAndBounces() {
        CombatEntity bob = new Monster2((short) 71, (byte) 0, "Bob", 100, 100);
        CombatEntity right = new Monster2((short) 72, (byte) 0, "Al", 130, 100);
        bob.state = 1;
        bob.knockBack(right);
        assertEquals(4, bob.state);
        assertEquals(-12, bob.knockVelX);
        assertEquals(-12, bob.knockVelY);
        // Each tick the push grows by 2 in its own direction: 14 + 16 + ... + 52 over 20 ticks.
        for (int k = 0; k < 19; k++) {
            bob.updateKnockback();
        }
        assertFalse(bob.recovered);
        bob.updateKnockback();
        assertTrue(bob.recovered);
        assertEquals(100 - 660, bob.knockStartX);
        assertEquals(100 - 240, bob.knockStartY);
        assertEquals(120, bob.jumpHeight);
        bob.updateKnockback();
        assertEquals(100 - 660, bob.knockStartX);
        // The fall: 118, 114, 108 ..., mirrored upward on passing the ground, then it lands.
        bob.updateJump();
        bob.updateJump();
        bob.updateJump();
        assertEquals(108, bob.jumpHeight);
        boolean bounced = false;
        int last = bob.jumpHeight;
        for (int k = 0; k < 200 && bob.jumpHeight > 0; k++) {
            bob.updateJump();
            bounced |= bob.jumpHeight > last;
            last = bob.jumpHeight;
        }
        assertTrue(bounced);
        assertEquals(0, bob.jumpHeight);

        // With no attacker, or one on its left, it is pushed right.
        CombatEntity al = new Monster2((short) 73, (byte) 0, "Cy", 100, 100);
        al.knockBack(null);
        assertEquals(12, al.knockVelX);
    }

    @Test
    public void theBossFormsShotFliesOutAndBackThenTheFormEnds() throws Exception {
        // Form 119 of Crab on monster 12: the hidden boss's shot flies at its target, is re-aimed,
        // hits ("-20"), flies back, and the boss shows again when it lands, while each shot's frame
        // counts its ticks.
        CombatJobTest.dispatch(CombatJobTest.packet(4, new Object[] {s(12), s(5), s(150), s(100), s(1), i(50), i(50), s(0), s(0), b(0)}));
        ActorSprite blink = new ActorSprite(119, 0, crab, hit(12, 1, 20, 30));
        blink.canAttack();
        int ticks = 0;
        boolean counted = false;
        while (!blink.isFrozen && ticks < 300) {
            blink.advance();
            ticks++;
            for (int k = 0; k < blink.projectileSpawner.size(); k++) {
                Effect shot = (Effect) blink.projectileSpawner.get(k);
                counted |= shot.elapsed > 1 && shot.phase == shot.elapsed;
            }
        }
        assertTrue(blink.isFrozen);
        assertTrue(counted);
        assertFalse(crab.invisible);
        assertTrue(CombatJobTest.shows("-20"));
    }

    @Test
    public void aMonstersFormEndsItselfAndAppliesItsHitsWhileThePlayersOwnWaitsForTheServer() throws Exception {
        // The monster's form 0 flies at the player: the hp drops when it starts, the "-5" shows
        // when it ends by itself.
        ActorSprite bite = new ActorSprite(0, 0, crab, hit(7, 0, 5, 95));
        assertFalse(bite.isRemoved);
        assertTrue(bite.canAttack());
        assertEquals(95, player.savedExp);
        assertFalse(CombatJobTest.shows("-5"));
        assertTrue(runToEnd(bite) < 62);
        assertEquals(-1, bite.tickCount);
        assertTrue(CombatJobTest.shows("-5"));

        // The player's own form 0 applies nothing of its own (the server decides the damage).
        ActorSprite swing = new ActorSprite(0, 0, player, hit(9, 1, 3, 30));
        assertTrue(swing.isRemoved);
        swing.canAttack();
        runToEnd(swing);
        assertEquals(50, crab.savedExp);
        assertFalse(CombatJobTest.shows("3"));

        // A waiting player form takes the server's hits (packet 2 with skill 0): hp at once, the
        // damage text when the form ends.
        final ActorSprite slash = new ActorSprite(0, 0, player, hit(9, 1, 0, 50));
        slash.canAttack();
        GameScene.selfButtonList.add(slash);
        CombatJobTest.dispatch(CombatJobTest.packet(2, new Object[] {s(7), b(0), i(95), i(20), s(0), b(1), s(9), b(1), i(12), i(38), b(0)}));
        assertTrue(slash.applied);
        assertFalse(slash.isRemoved);
        assertEquals(38, crab.savedExp);
        Harness.waitFor("the slash to end with its damage", new Harness.Condition() {
            public boolean holds() throws Exception { return slash.isFrozen && CombatJobTest.shows("12"); }
        });
    }

    @Test
    public void aSelfCastWhoseFirstTargetHasLeftIsStillSent() throws Exception {
        // A mode-1 cast (skill 12) whose route names a character (kind 0, id 99) no longer in the
        // scene: it finishes at once and sends the route's kind.
        Attack cast = new Attack((short) 12, (short) 1);
        cast.setType((byte) 1, (short) 46, (short) 0);
        ObjectList route = new ObjectList();
        route.add(new Drop((short) 99, (byte) 0));
        Pursuit pursuit = new Pursuit(player, route, cast);
        pursuit.approach();
        assertTrue(pursuit.done);
        World.waitSent(20, "000c00010063");
    }
}
