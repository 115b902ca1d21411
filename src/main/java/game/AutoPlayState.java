/*
 * Shows a waiting screen and, once other code sets autoPlayActive and combatActive, rebuilds the
 * player's state for the current map. enter resets the flags, clears effect lists and the profile,
 * and empties the asset caches on low graphics. render paints only a black backdrop, a centred
 * splash image and a looping spinner. update first waits for a short message queue or a timeout,
 * then for a warm-up of eleven ticks. On each later qualifying tick it resets the player entity,
 * applies the route, re-seats slots or position by path mode, and refreshes the overlay, banner
 * and popups.
 */
package game;

import com.dorverio.onepiece2.ObjectList;
import com.dorverio.onepiece2.ScaledGraphics;
import game.com.dorverio.onepiece.Screen;

public final class AutoPlayState extends BaseScene
{
    /**
     * Snapshot of Game.lastTickMillis taken in enter; update measures the 45-second timeout from
     * it.
     */
    private long lastTickTime;
    /**
     * When non-null it is handed to Game.loader.applyRoute on every rebuild pass.
     */
    public byte[] routeData;
    public static boolean autoPlayActive = false;
    public static boolean combatActive = false;
    /**
     * Starts true through enter and cinitclone, so the first qualifying ticks are spent counting
     * instead of rebuilding; clears sets it false, which lets the next qualifying tick rebuild at
     * once.
     */
    private static boolean warmupPending = true;
    private int tickCount = 0;
    private int warmupCounter = 0;
    /**
     * lastDirection and lastSpeed are only passed through to Game.overlay.show; autoMode picks the
     * phase-0 action, where 2 snaps to a map edge and 1 plays effect 32.
     */
    public static byte lastDirection;
    public static byte autoMode = 0;
    public static short lastSpeed;
    /**
     * Copied into TileMap.viewIndex on each rebuild pass; -1 until other code sets it.
     */
    public byte viewIndex = -1;

    public final void enter()
    {
        // The flags are cleared before super.enter runs, so update stays idle until other code
        // raises autoPlayActive and combatActive again.
        autoPlayActive = false;
        Game.panel.active = false;
        warmupPending = true;
        super.enter();
        // Setting each capacity to 0 empties the six caches on low graphics, so images are loaded
        // again as they are needed.
        if(Game.lowGraphics)
        {
            Assets.setCapacity(Assets.imageCache, 0);
            Assets.setCapacity(Assets.effectCache, 0);
            Assets.setCapacity(Assets.tileCache, 0);
            Assets.setCapacity(Assets.iconCache, 0);
            Assets.setCapacity(Assets.actorCache, 0);
            Assets.setCapacity(Assets.npcCache, 0);
        }
        lastTickTime = Game.lastTickMillis;
        if(BattleScreen.hasSelection)
            BattleScreen.hasSelection = false;
        Game.profile.clear();
        EffectPlayer.effects.clear();
        EffectPlayer.projectiles.clear();
        EffectPlayer.damageTexts.clear();
        tickCount = 0;
        warmupCounter = 0;
        // Dropping the overlay makes update build a fresh one on its first rebuild pass.
        Game.overlay = null;
    }

    /**
     * Any exception is printed and swallowed, so a failed draw skips only the rest of this frame.
     */
    public final void render(ScaledGraphics graphics)
    {
        try
        {
            Game.resetCamera(graphics);
            graphics.setColor(0);
            graphics.fillRect(0, 0, Screen.width, Screen.height);
            graphics.drawImage(Drawing.splashImage, Screen.centerX, EffectSpawner.viewHeight / 2, 3);
            // The frame index is frameCounter modulo frameCount, so the spinner loops. It sits
            // inset from the bottom-right corner by the sprite's offsets.
            PopupDialog.spinnerSprite.drawFrame(Game.frameCounter % PopupDialog.spinnerSprite.frameCount, Screen.width - PopupDialog.spinnerSprite.offsetX, Screen.height - PopupDialog.spinnerSprite.offsetY, 0, 3, graphics);
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
    }

    public final void update()
    {
        try
        {
            tickCount++;
            // The integer division truncates, so the timeout branch needs at least 46000 ms: 45999
            // ms gives 45, which is not greater than 45. A queue of five or fewer messages passes
            // at once.
            if(autoPlayActive && combatActive && (MessageDispatcher.queue.size() <= 5 || (Game.lastTickMillis - lastTickTime) / 1000L > 45L))
            {
                // Ticks 1 to 10 raise the counter and return. Tick 11 makes it 11, clears the flag
                // and still returns, so the first rebuild runs on the twelfth qualifying tick.
                if(warmupPending)
                {
                    warmupCounter++;
                    if(warmupCounter > 10)
                    {
                        warmupPending = false;
                        warmupCounter = 0;
                    }
                    return;
                }
                // Null or off-map units are removed. The index steps back so the element that
                // shifts into the freed slot is still checked.
                for(int index = 0; index < EffectPlayer.entities.size(); index++)
                {
                    BattleUnit actor;
                    if((actor = (BattleUnit)EffectPlayer.entities.elementAt(index)) == null || actor.offMap)
                    {
                        EffectPlayer.entities.removeElement(actor);
                        index--;
                    }
                }
                if(routeData != null)
                    Game.loader.applyRoute(routeData);
                // The path, status, controller and action are wiped. The target is set to the
                // current position so the entity does not resume walking toward an old goal.
                EffectPlayer.playerEntity.pathPoints = null;
                EffectPlayer.playerEntity.statusEffect = null;
                EffectPlayer.playerEntity.actionController = null;
                EffectPlayer.playerEntity.state = 0;
                EffectPlayer.playerEntity.stopAction();
                EffectPlayer.playerEntity.targetX = EffectPlayer.playerEntity.posX;
                EffectPlayer.playerEntity.targetY = EffectPlayer.playerEntity.posY;
                Hero.setMoving(false);
                // Mode 3 picks a random row of offsetTable as the goal tile and paths to it from
                // the current tile, with a limit of 200.
                if(TileMap.pathMode == 3)
                {
                    Hero.lastPick = MathUtil.nextInt(BattleUnit.offsetTable.length);
                    EffectPlayer.playerEntity.pathPoints = Game.loader.findPath(BattleUnit.offsetTable[Hero.lastPick][0], BattleUnit.offsetTable[Hero.lastPick][1], EffectPlayer.playerEntity.posX / TileMap.tileSize, EffectPlayer.playerEntity.posY / TileMap.tileSize, 200, EffectPlayer.playerEntity);
                }
                // The else-if further down belongs to this test. The phase-0 branch therefore runs
                // whenever pathMode is not 4, including after the mode-3 path above.
                if(TileMap.pathMode == 4)
                {
                    Item2 match = null;
                    for(int index = 0; index < Hero.itemBag2.size(); index++)
                    {
                        Item2 candidate;
                        // Only the first item with category2 equal to 4 is used.
                        if((candidate = (Item2)Hero.itemBag2.elementAt(index)).category2 == 4)
                        {
                            match = candidate;
                            break;
                        }
                    }
                    if(match != null)
                    {
                        Command2 command;
                        (command = new Command2(match.itemId, match.type)).name = match.name;
                        command.amount = match.amount;
                        command.removable = false;
                        for(int index = 0; index < Hero.skillSlots.length; index++)
                        {
                            // Reset for each row, so every row gets at most one copy of the
                            // command.
                            boolean firstFree = true;
                            for(int index2 = 0; index2 < Hero.skillSlots[index].length; index2++)
                            {
                                // the first and third columns are visited in swapped order
                                int slotIndex = index2;
                                if(index2 == 0)
                                    slotIndex = 2;
                                else if(slotIndex == 2)
                                    slotIndex = 0;
                                Slot cell;
                                // Only slots already holding content of kind 0 are touched. The
                                // first in visiting order receives the command and the rest are
                                // emptied. With three columns the order is 2, 1, 0, so if columns
                                // 2 and 0 both qualify, column 2 gets the command and column 0 is
                                // cleared.
                                if((cell = Hero.skillSlots[index][slotIndex]).content != null && cell.content.kind == 0)
                                    if(firstFree)
                                    {
                                        Hero.skillSlots[index][slotIndex].assign(command, command.amount);
                                        firstFree = false;
                                    }
                                    else
                                        Hero.skillSlots[index][slotIndex].content = null;
                            }
                        }
                    }
                    else
                    {
                        // Without a matching item, every occupied slot in every row is emptied,
                        // whatever its kind.
                        for(int index = 0; index < Hero.skillSlots.length; index++)
                            for(int index2 = 0; index2 < Hero.skillSlots[index].length; index2++)
                            {
                                Slot cell;
                                if((cell = Hero.skillSlots[index][index2]).content != null)
                                    Hero.skillSlots[index][index2].content = null;
                            }
                    }
                }
                else if(EffectPlayer.phase == 0)
                {
                    if(autoMode == 2)
                    {
                        // Mode 2 acts only within 100 px of the left or right map edge.
                        if(EffectPlayer.playerEntity.posX < 100 || EffectPlayer.playerEntity.posX > Game.loader.mapWidth - 100)
                        {
                            // Rounds down to a multiple of 24, for example posX 70 gives 48. That
                            // spot is where the entity returns if the edge path fails.
                            int savedX = EffectPlayer.playerEntity.posX / 24 * 24;
                            if(EffectPlayer.playerEntity.posX < 100)
                                EffectPlayer.playerEntity.posX = 0;
                            else
                                EffectPlayer.playerEntity.posX = Game.loader.mapWidth - TileMap.tileSize;
                            EffectPlayer.playerEntity.targetX = EffectPlayer.playerEntity.posX;
                            EffectPlayer.playerEntity.targetY = EffectPlayer.playerEntity.posY;
                            // The path runs from the old tile to the new edge tile with a limit of
                            // 20. The check below also rejects any path longer than 20 points.
                            EffectPlayer.playerEntity.pathPoints = Game.loader.findPath(savedX / TileMap.tileSize, EffectPlayer.playerEntity.posY / TileMap.tileSize, EffectPlayer.playerEntity.posX / TileMap.tileSize, EffectPlayer.playerEntity.posY / TileMap.tileSize, 20, EffectPlayer.playerEntity);
                            EffectPlayer.playerEntity.moveStep = 1;
                            Hero.pathFailed = false;
                            if(EffectPlayer.playerEntity.pathPoints == null || EffectPlayer.playerEntity.pathPoints.length > 20)
                            {
                                EffectPlayer.playerEntity.posX = savedX;
                                Hero.pathFailed = true;
                            }
                        }
                    }
                    else if(autoMode == 1)
                        EffectPlayer.playEffect((short)32, 0, EffectPlayer.playerEntity.posX, EffectPlayer.playerEntity.posY, EffectPlayer.playerEntity.typeId, EffectPlayer.playerEntity.faction, (byte)EffectPlayer.playerEntity.facing, EffectPlayer.playerEntity);
                }
                Hero.pathFailed = false;
                EffectCache.evictOlder((short)1);
                if(Game.overlay == null)
                    Game.overlay = new Overlay();
                Game.overlay.show(lastDirection, lastSpeed);
                TileMap.viewIndex = viewIndex;
                Game.sceneState.refresh();
                BattleScreen.bannerTimer = 0;
                Game.messageTimer = Screen.height / 4 * 3;
                // The banner is the map name's pixel width plus 20, with a floor of 100. A 60 px
                // name gives 80, which is raised to 100.
                if((BattleScreen.bannerWidth = game.com.dorverio.onepiece.font.BitmapFont.stringWidth(TileMap.nameAt(Game.loader.mapId)) + 20) < 100)
                    BattleScreen.bannerWidth = 100;
                if(TileMap.shortGrid != null && EffectPlayer.phase == 0)
                {
                    // Each shortGrid row is read as map id, zone id, then three arguments for
                    // onHitFrom. Only the first row matching both ids is applied.
                    for(int index = 0; index < TileMap.shortGrid.length; index++)
                        if(TileMap.shortGrid[index][0] == Game.loader.mapId && TileMap.shortGrid[index][1] == Game.loader.zoneId)
                        {
                            EffectPlayer.playerEntity.onHitFrom((byte)TileMap.shortGrid[index][2], TileMap.shortGrid[index][3], TileMap.shortGrid[index][4]);
                            break;
                        }
                }
                NetworkState.getInstance().refresh();
                // The popup list is created only when missing, and Effect2.show runs only then and
                // only for a non-negative stageId.
                if(EffectPlayer.popups == null)
                {
                    EffectPlayer.popups = new ObjectList();
                    if(EffectPlayer.stageId >= 0)
                        Effect2.show(false);
                }
                // This popup is added on every pass where map 1 and stage 14 hold.
                if(Game.loader.mapId == 1 && EffectPlayer.stageId == 14)
                    EffectPlayer.addPopup(14, 0);
            }
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
    }


    /**
     * Resets the shared statics. Unlike cinitclone it leaves warmupPending false, so the warm-up
     * is skipped until enter runs again.
     */
    public static void clears() {
        autoPlayActive = false;
        combatActive = false;
        warmupPending = false;
        lastDirection = 0;
        autoMode = 0;
        lastSpeed = 0;
    }

    static {
        // Registers the class under id 70, then sets the statics to their starting values through
        // cinitclone.
        Static.regClass(70);
        cinitclone();
    }
    public static void cinitclone() {
        autoPlayActive = false;
        combatActive = false;
        warmupPending = true;
        autoMode = 0;
    }
}
