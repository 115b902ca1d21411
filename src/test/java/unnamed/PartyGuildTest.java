package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.junit.BeforeClass;
import org.junit.Test;

import com.dorverio.onepiece.Harness;
import com.dorverio.onepiece.StandIn;

/**
 * Bo's party invite accepted from the notices, the party list that the side menu opens
 * following the server's updates, leaving it, a member's guild (-32) and the guild list (-30),
 * all by taps against src/test/resources/unnamed/party.script.
 */
public class PartyGuildTest {
    static StandIn server;

    @BeforeClass
    public static void enterTheWorld() throws Exception {
        Harness.start();
        server = new StandIn("src/test/resources/unnamed/party.script");
        System.setProperty("server.port", String.valueOf(server.port));
        Harness.enterWorld();
    }

    @Test
    public void partyInviteListUpdatesMemberGuildAndGuildList() throws Exception {
        Harness.waitFor("Bo's invite", new Harness.Condition() {
            public boolean holds() {
                return Notification.findByName("Bo", (byte) 1) != null;
            }
        });
        // Side menu (the HUD's left-edge mark), its third entry: the notices; Bo's invite, accepted.
        sideMenuEntry(2);
        shown(MainCanvas.tileMap);
        Harness.tap(160, 167);
        Harness.press(-5);
        sent(-37, "040008");
        Harness.waitFor("the party", new Harness.Condition() {
            public boolean holds() {
                return PlayerUnit.queuedUnits.size() == 2;
            }
        });

        // The party entry (seventh) opens the party list; Bo's "use" (kick) is answered with Cy, Dee
        // and Eli joining and Bo leaving: the open list's scroll range follows its four members.
        MainCanvas.screenManager.show();
        sideMenuEntry(6);
        final ItemMenu party = MainCanvas.itemMenu;
        screen(party);
        // A tap low on Bo's row, above its separator, selects that row.
        Harness.tap(160, 216);
        assertEquals(1, party.selectedIndex);
        Harness.tap(176, 276);
        sent(-25, "020008");
        Harness.waitFor("Cy, Dee and Eli in, Bo out", new Harness.Condition() {
            public boolean holds() {
                return PlayerUnit.queuedUnits.size() == 4 && Notification.findById(8, PlayerUnit.queuedUnits) == null;
            }
        });
        assertEquals(4 * party.spacing - party.viewHeight + 2 * party.padding, scrollRange(party));
        // The first button's menu: leave (its first entry) sends the player's own id.
        Harness.tap(party.firstButton.posX, party.firstButton.posY);
        Harness.tap(176, 156);
        sent(-25, "020007");

        // Cy's third action asks for Cy's guild: the member panel shows its online count, its rows
        // and its first button open a member's actions; Eve's last one is sent.
        Harness.tap(160, 201);
        Harness.tap(176, 156);
        sent(-42, "00024379");
        Harness.waitFor("the member panel", new Harness.Condition() {
            public boolean holds() {
                return MainCanvas.mainMenu instanceof PartyScreen;
            }
        });
        PartyScreen crew = (PartyScreen) MainCanvas.mainMenu;
        screen(crew);
        assertEquals("Crew 2/3", field(BasePanel.class, "title", crew));
        Harness.tap(160, 201);
        Harness.tap(176, 276);
        sent(-36, "00000015");
        Harness.tap(crew.firstButton.posX, crew.firstButton.posY);
        assertTrue(MainCanvas.transitionOverlay.items.contains(crew.fifthButton));
        // Eve's guild invite is answered with the guild list; Bo's request is sent; Cancel closes it.
        Harness.tap(176, 236);
        sent(-29, "0000000015");
        Harness.waitFor("the guild list", new Harness.Condition() {
            public boolean holds() {
                return MainCanvas.mainMenu == MainCanvas.cursorLayer;
            }
        });
        ListPanel guild = MainCanvas.cursorLayer;
        screen(guild);
        Harness.tap(160, 201);
        Harness.tap(176, 236);
        sent(-29, "0100000008");
        UiButton cancel = (UiButton) guild.widgets.get(0);
        Harness.tap(cancel.posX, cancel.posY);
        sent(-29, "0200000000");
        shown(MainCanvas.screenManager);
    }

    /** Opens the side menu by its mark at the left edge and taps its entry (50 px rows). */
    private static void sideMenuEntry(int row) throws Exception {
        Harness.tap(0, 189);
        Harness.waitFor("the side menu", new Harness.Condition() {
            public boolean holds() {
                return MainCanvas.messageBox.active;
            }
        });
        Harness.tap(30, row * 50 + 25);
    }

    /** Waits for the screen, then paints it once through its own paint. */
    private static void screen(Draw screen) throws Exception {
        shown(screen);
        screen.paint(Harness.offScreen());
    }

    private static void shown(final Draw screen) throws Exception {
        Harness.waitFor("the screen", new Harness.Condition() {
            public boolean holds() {
                return MainCanvas.mainMenu == screen;
            }
        });
    }

    private static void sent(final int command, final String hex) throws Exception {
        Harness.waitFor("packet " + command + " " + hex, new Harness.Condition() {
            public boolean holds() {
                return server.log().indexOf("recv cmd=" + command + " len=" + hex.length() / 2 + " bytes=" + hex) >= 0;
            }
        });
    }

    private static int scrollRange(BasePanel panel) throws Exception {
        return ((ScrollPhysics) field(BasePanel.class, "scrollArea", panel)).maxPosition;
    }

    private static Object field(Class type, String name, Object of) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(of);
    }
}
