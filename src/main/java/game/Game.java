/*
 * Runs the game's canvas. At startup it builds the global state and every screen; it then turns
 * raw key and pointer events into shared slot flags, and each frame it updates and draws whichever
 * layer is on top. Nearly all state is static, so screens elsewhere read the flag arrays and
 * pointer fields directly and call the query and clear helpers here. KeyPressed writes into
 * keyHeldFlags and keyPressedFlags by slot index, and isGroupHeld and isActionTriggered each fold
 * several slots into one logical input. For updates, a popup, the panel, the overlay and the chat
 * box outrank the active screen, and all but the panel do so for keys; the active screen still
 * ticks every frame. The static initializer runs cinitclone before any instance exists, and clears
 * tears the same state down again.
 */
package game;

import game.com.dorverio.onepiece.Fonts;
import game.com.dorverio.onepiece.GameCanvas;
import game.com.dorverio.onepiece.InputConfig;
import com.dorverio.onepiece2.ObjectList;
import com.dorverio.onepiece2.ScaledGraphics;

import game.ixtatec.microedition.lcdui.Kalvaz;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;

public final class Game extends GameCanvas
{
    /**
     * Set in loadResources from a stored one-byte record, where any nonzero byte turns it on.
     */
    public static boolean lowGraphics;
    public static Game instance;
    /**
     * Flags for 55 logical key slots, of which KeyPressed writes slots 2 to 51. Negative device
     * codes use fixed low slots, digits use 20 to 29 (key code minus 28), and letters use 31 to
     * 51. isKeyHeld counts a slot as down when this array or keyHeldFlags has it set.
     */
    public static boolean[] keyPressedFlags;
    private static boolean[] keyReleasedFlags;
    /**
     * Mostly mirrors keyPressedFlags, but for codes -7 and -6, '#', '*' and the digits KeyReleased
     * clears only this array, and triggerAction and releaseGroup also clear only this array.
     */
    public static boolean[] keyHeldFlags;
    public static boolean reservedFlag;
    public static boolean pointerDown;
    public static boolean pointerReleased;
    /**
     * Set on release only when the touch neither became a drag nor was cancelled. updateFrame
     * clears it at the end of the tick, so one update sees it.
     */
    public static boolean pointerClicked;
    /**
     * Turns true once the pointer has moved 15 or more pixels on either axis away from pressX and
     * pressY.
     */
    public static boolean pointerDragging;
    public static boolean inputPending;
    public static boolean pointerCancelled;
    public static boolean lowResolution;
    public static boolean pointerEnabled;
    /**
     * Latest pointer position, refreshed on press, move and release.
     */
    public static int pointerX;
    public static int pointerY;
    /**
     * Where the current touch began. pressInRect tests against this point rather than the latest
     * position.
     */
    public static int pressX;
    public static int pressY;
    /**
     * Wall-clock time stamped at the start of each updateFrame.
     */
    public static long lastTickMillis;
    public static int rowHeight;
    public static int lineHeight;
    public static int menuSize;
    /**
     * While this is positive, PAINT blacks out the whole screen after the layers are drawn.
     * updateFrame lowers it by a tenth of the screen height each frame.
     */
    public static int messageTimer;
    /**
     * Incremented once per update and reset to 0 once it passes 10000, so it stays within 0 to
     * 10000.
     */
    public static int frameCounter;
    /**
     * Last key code captured in QWERTY mode from the accepted set: digits, codes 65 to 122, 8, 10,
     * 13 and 32. While QWERTY mode is on, any release sets it back to 0.
     */
    private static int lastKeyCode;
    /**
     * Points recorded during a drag. pointerPressed starts a fresh list, and the constructor
     * creates one only when pointer events are supported.
     */
    private static ObjectList dragEvents;
    public static byte mode;
    public static byte subMode;
    public static byte autoState;
    /**
     * Base screen under all layers. PAINT and updateFrame dereference it unconditionally, so it
     * must be set before the first frame.
     */
    public static GameScreen activeScreen;
    /**
     * Topmost layer. It gets keys and updates first, and when it is set PAINT draws it last and
     * skips the panel and the chat box.
     */
    public static OverlayBase popup;
    public static OverlayBase overlay;
    public static BattleScene sceneState;
    public static TileMap loader;
    public static PacketHandler assets;
    public static EffectSpawner hudState;
    public static LoginScreen mainMenu;
    public static Overlay dataA;
    public static Overlay dataB;
    public static MessageDispatcher profile;
    public static AutoPlayState resources;
    public static Screen panel;
    public static Screen panelAlt;
    public static MenuScreen itemList;
    public static Controls dealerState;
    public static CharacterMenu networkState;
    public static ListScreen listScreen;
    public static ListScreen sceneManagerAlt;
    public static AudioManager audio;
    public static ItemMenuScreen2 inputHandler;
    public static ShopScreen effects;
    public static InventoryScreen tutorial;
    public static BonusScreen bonus;
    public static Confirm navigator;
    public static CommandMenu rootPanel;
    public static LoadingScreen timer;
    public static BattleEntity scoreBoard;
    public static BattleUnit2 rankings;
    public static NoticeScreen notice;
    public static CardState cardState;
    public static ConnectionState connection;
    /**
     * Strings drawn as debug lines when showDebugText is on, with entry 0 at the bottom.
     */
    private static ObjectList commandQueue;
    private ScaledGraphics drawContext;
    private boolean initialized;
    public static boolean showDebugText;
    public static boolean busy;
    /**
     * Records which of the two ports connectPrimary or connectSecondary used last.
     */
    public static boolean useSecondPort;
    public static String statusText;
    private static boolean paused;

    /**
     * Sets each static to its start value and allocates the 55-slot flag arrays, plus the packet
     * handler, dispatcher, both panels, the item list and the debug queue, which must exist before
     * any Game instance. The static initializer calls it. Because clears nulls the flag arrays,
     * this must run again before any input method is used after a clears.
     */
    public static void cinitclone()
    {
        Game.lowGraphics = false;
        Game.keyPressedFlags = new boolean[55];
        Game.keyReleasedFlags = new boolean[55];
        Game.keyHeldFlags = new boolean[55];
        Game.reservedFlag = false;
        Game.pointerDown = false;
        Game.pointerReleased = false;
        Game.pointerClicked = false;
        Game.pointerDragging = false;
        Game.inputPending = false;
        Game.pointerCancelled = false;
        Game.lowResolution = false;
        Game.lastTickMillis = 0L;
        Game.rowHeight = 25;
        Game.lineHeight = 15;
        Game.messageTimer = 0;
        Game.mode = 0;
        Game.subMode = 0;
        Game.autoState = 0;
        Game.assets = new PacketHandler();
        // Created only for what its constructor does; no reference is kept.
        new Bootstrap();
        Game.profile = new MessageDispatcher();
        Game.panel = new Screen();
        Game.panelAlt = new Screen();
        Game.itemList = new MenuScreen();
        Game.commandQueue = new ObjectList();
        Game.showDebugText = false;
        Game.busy = false;
        Game.useSecondPort = false;
        Game.statusText = "";
        Game.paused = false;
    }

    /**
     * Registers itself as the shared instance, detects pointer support and screen size to choose
     * button and menu sizes, reads a stored string record, and then builds everything else through
     * loadResources.
     */
    public Game()
    {
        this.drawContext = new ScaledGraphics();
        new Strings();
        this.initialized = false;
        Game.instance = this;
        InputConfig.setMode(0);
        Game.pointerEnabled = ((Kalvaz)this).hasPointerEvents();
        Game.mode = 0;
        // A screen counts as low resolution when either side is under 200 pixels; for example,
        // 176x220 qualifies because its width of 176 is below 200.
        if (GameCanvas.screenWidth < 200 || GameCanvas.screenHeight < 200)
        {
            Game.lowResolution = true;
            Button.defaultWidth = 60;
            Button.defaultHeight = 20;
            Button.tallHeight = 46;
            HealthBar.segmentHeight = 16;
        }
        Game.menuSize = 36;
        // This branch runs after the low-resolution one. On a small touch screen the buttons
        // therefore end up 70x30 rather than 60x20, while HealthBar.segmentHeight keeps the
        // low-resolution value of 16. menuSize becomes 40 with a pointer, otherwise 30 on low
        // resolution and 36 elsewhere.
        if (Game.pointerEnabled)
        {
            Game.menuSize = 40;
            Game.dragEvents = new ObjectList();
            Button.defaultHeight = 30;
            Button.tallHeight = 46;
            Button.defaultWidth = 70;
        }
        else if (Game.lowResolution)
        {
            Game.menuSize = 30;
        }
        final byte[] imageData;
        String version = "";
        // A missing record and a failed read both leave version as the empty string.
        if ((imageData = MathUtil.loadRecord("Main_Load_Image_Android_OK")) != null)
        {
            final ByteArrayInputStream byteStream = new ByteArrayInputStream(imageData);
            final DataInputStream dataStream = new DataInputStream(byteStream);
            try
            {
                version = dataStream.readUTF();
                dataStream.close();
            }
            catch (Exception ex)
            {
                version = "";
            }
        }
        version.compareTo("0.1.2");
        this.loadResources();
    }

    /**
     * Loads the fonts unless initialized is set, builds the math tables and a 2x5 grid of skill
     * slots, and reads three one-byte settings from stored records. It then constructs the shared
     * managers, the root command menu and the list screen, and finally enters the login screen.
     */
    public final void loadResources()
    {
        if (!this.initialized)
        {
            Fonts.load();
        }
        MathUtil.initTables();
        Hero.skillSlots = new ScreenHolder[2][];
        for (int row = 0; row < Hero.skillSlots.length; ++row)
        {
            Hero.skillSlots[row] = new ScreenHolder[5];
            for (int col = 0; col < Hero.skillSlots[row].length; ++col)
            {
                Hero.skillSlots[row][col] = new ScreenHolder();
            }
        }
        final byte[] touchData;
        // Each setting record holds a single byte. A null record or a read error leaves the target
        // field at its previous value, so BattleScreen.mode keeps whatever it held when this
        // record is absent.
        if ((touchData = MathUtil.loadRecord("SUB_TYPETOUCH")) != null)
        {
            final ByteArrayInputStream byteStream = new ByteArrayInputStream(touchData);
            final DataInputStream dataStream = new DataInputStream(byteStream);
            try
            {
                BattleScreen.mode = dataStream.readByte();
                dataStream.close();
            }
            catch (Exception ex2) { }
        }
        final byte[] lowGraphicData;
        if ((lowGraphicData = MathUtil.loadRecord("SUB_LOWGRAPHIC")) != null)
        {
            final ByteArrayInputStream byteStream2 = new ByteArrayInputStream(lowGraphicData);
            final DataInputStream dataStream2 = new DataInputStream(byteStream2);
            try
            {
                Game.lowGraphics = (dataStream2.readByte() != 0);
                dataStream2.close();
            }
            catch (Exception ex3) { }
        }
        final byte[] qtyData;
        if ((qtyData = MathUtil.loadRecord("Main_isQty")) != null)
        {
            final ByteArrayInputStream byteStream3 = new ByteArrayInputStream(qtyData);
            final DataInputStream dataStream3 = new DataInputStream(byteStream3);
            try
            {
                // Only a byte equal to 1 turns QWERTY mode on; 0 or any other value read turns it
                // off.
                InputConfig.qwerty = (dataStream3.readByte() == 1);
                dataStream3.close();
            }
            catch (Exception ex4) { }
        }
        new DataLoader();
        PopupDialog.padding = 15;
        GameScreen.current = new ScreenContext();
        new ScreenContext();
        Game.audio = new AudioManager();
        Game.sceneState = new BattleScene();
        Game.hudState = new EffectSpawner();
        Game.loader = new TileMap();
        Game.resources = new AutoPlayState();
        Game.listScreen = new ListScreen();
        final TargetPanel targetPanel = new TargetPanel();
        targetPanel.layout();
        final ObjectList items = new ObjectList();
        // The root menu's buttons are told apart by their numeric id and optional second argument,
        // not by label. For example, the help button (id 0) and the upgrade button (id 7) both
        // show helpLabel, and close and drop share id 8 but differ in the second argument, 0
        // versus 1.
        Game.rootPanel = new CommandMenu(Strings.commandMenuTitle, Hero.ownedUnits, (byte)0);
        Game.rootPanel.helpOption = new Button(Strings.helpLabel, 0, Game.rootPanel);
        Game.rootPanel.sellOption = new Button(Strings.sellLabel, 1, Game.rootPanel);
        Game.rootPanel.upgradeOption = new Button(Strings.helpLabel, 7, Game.rootPanel);
        Game.rootPanel.closeOption = new Button(Strings.closeLabel, 8, 0, Game.rootPanel);
        Game.rootPanel.dropOption = new Button(Strings.dropLabel, 8, 1, Game.rootPanel);
        Game.rootPanel.unequipOption = new Button(Strings.unequipLabel, 17, Game.rootPanel);
        Game.rootPanel.renameOption = new Button(Strings.renameLabel, 11, 0, Game.rootPanel);
        Game.rootPanel.equipOption = new Button(Strings.renameLabel, 21, 0, Game.rootPanel);
        Game.rootPanel.actionOption = new Button(Strings.actionLabel, 10, Game.rootPanel);
        // Built with the root panel as its owner but not stored in any field here.
        new Button(Strings.hintLabel, 18, Game.rootPanel);
        Game.rootPanel.deleteOption = new Button(Strings.deleteLabel, 19, Game.rootPanel);
        Game.rootPanel.infoOption = new Button(Strings.infoLabel, 20, Game.rootPanel);
        Game.rootPanel.splitOption = new Button(Strings.splitLabel, 23, Game.rootPanel);
        Game.rootPanel.mergeOption = new Button(Strings.actionLabel, 24, Game.rootPanel);
        Game.rootPanel.sortOption = new Button(Strings.actionLabel, 25, Game.rootPanel);
        items.add(Game.rootPanel);
        items.add(new OptionScreen(Strings.optionTitle));
        items.add(new ItemMenuScreen3(Strings.itemMenuTitle));
        items.add(new Icons(Strings.iconsTitle));
        items.add(new GameList(Strings.gameListTitle));
        // The scroll list entry is added only on devices without pointer events, so touch devices
        // get five list entries instead of six.
        if (!Game.pointerEnabled)
        {
            items.add(new ScrollList(Strings.scrollListTitle, Game.sceneState.getMenuButtons()));
        }
        Game.listScreen.setItems(items);
        (Game.navigator = new Confirm()).init();
        Game.mainMenu = new LoginScreen();
        Game.tutorial = new InventoryScreen((byte)(-3), Hero.inventoryC);
        // The login screen is entered before autoLogin is called on it.
        Game.mainMenu.enter();
        Game.mainMenu.autoLogin();
    }

    /**
     * Draws one frame from back to front: a black background, the active screen, the battle queue
     * and popup, banners when a battle session exists, the overlay, and then at most one of popup,
     * panel or chat box, followed by an optional blackout and the debug text. An exception
     * anywhere stops drawing for that frame without leaving the method.
     */
    public final void PAINT(final Graphics graphics)
    {
        try
        {
            // The scaled wrapper is pointed at this frame's Graphics before anything is drawn
            // through it.
            this.drawContext.graphics = graphics;
            this.drawContext.setColor(0);
            this.drawContext.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
            Game.activeScreen.paint(this.drawContext);
            // Clears any translation or clip the active screen left behind, so the battle layers
            // and dialogs draw in plain screen coordinates.
            resetCamera(this.drawContext);
            BattleScreen.drawQueue(this.drawContext, false);
            BattleScreen.drawPopup(this.drawContext);
            if (BattleScene.session != null)
            {
                BattleScreen.drawBanners(this.drawContext);
            }
            if (Game.overlay != null)
            {
                Game.overlay.paint(this.drawContext);
            }
            // A popup hides the panel and the chat box, and a visible panel hides the chat box.
            if (Game.popup != null)
            {
                Game.popup.paint(this.drawContext);
            }
            else if (Game.panel.visible)
            {
                Game.panel.paint(this.drawContext);
            }
            else if (ChatBox.visible)
            {
                ChatBox.getInstance().paint(this.drawContext);
            }
            // Reset again after the dialogs so the blackout and debug text cover the full screen.
            resetCamera(this.drawContext);
            // The blackout sits over every layer, but the debug text below is still drawn on top
            // of it.
            if (Game.messageTimer > 0)
            {
                this.drawContext.setColor(0);
                this.drawContext.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
            }
            if (Game.showDebugText)
            {
                // Text lines are stacked upwards from the bottom edge, with a one-pixel shadow
                for (int i = 0; i < Game.commandQueue.size(); ++i)
                {
                    final String s = (String)Game.commandQueue.get(i);
                    Fonts.shadowFont.drawString(this.drawContext, s, GameCanvas.screenWidth, GameCanvas.screenHeight - Game.lineHeight - i * Game.lineHeight, 1);
                    Fonts.textFont.drawString(this.drawContext, s, GameCanvas.screenWidth - 1, GameCanvas.screenHeight - Game.lineHeight - i * Game.lineHeight - 1, 1);
                }
            }
        }
        catch (Exception ex)
        {
        }
    }

    /**
     * Advances one tick: counters and timers, then the battle queue, popup and banners, then an
     * update of only the first layer present among popup, panel, overlay, chat box and active
     * screen, and finally a tick of the active screen whatever covers it. inputPending and
     * pointerClicked are cleared at the end, so a release is seen by exactly one update. An
     * exception ends the tick silently.
     */
    public final void updateFrame()
    {
        try
        {
            if (++Game.frameCounter > 10000)
            {
                Game.frameCounter = 0;
            }
            Game.lastTickMillis = System.currentTimeMillis();
            if (Game.messageTimer > 0)
            {
                // With screenHeight 320 the timer drops by 32 each frame, so a value of 320
                // reaches 0 in 10 frames. It can go below zero, which PAINT treats the same as
                // zero.
                Game.messageTimer -= GameCanvas.screenHeight / 10;
            }
            BattleScreen.advanceQueue();
            BattleScreen.updatePopup();
            BattleScreen.updateBanners();
            // The panel is checked before the overlay, which matches PAINT drawing the panel above
            // the overlay.
            if (Game.popup != null)
            {
                Game.popup.tick();
            }
            else if (Game.panel.visible)
            {
                Game.panel.update();
                Game.panel.refresh();
            }
            else if (Game.overlay != null)
            {
                Game.overlay.tick();
            }
            else if (ChatBox.visible)
            {
                ChatBox.getInstance().update();
                ChatBox.getInstance().refresh();
            }
            else
            {
                Game.activeScreen.update();
                Game.activeScreen.refresh();
            }
            // Runs even when a popup, panel, overlay or chat box took this frame's update.
            Game.activeScreen.tick();
            Game.inputPending = false;
            // hintTimer counts down only while it is positive, and reaching zero turns camera
            // dragging off.
            if (BattleScene.hintTimer > 0 && --BattleScene.hintTimer == 0)
            {
                BattleScene.cameraDragging = false;
            }
            Game.pointerClicked = false;
        }
        catch (Exception ex)
        {
        }
    }

    /**
     * Clears useSecondPort and installs the command handler before connecting. It uses the same
     * host as connectSecondary, with a port one lower.
     */
    public static void connectPrimary()
    {
        Game.useSecondPort = false;
        NetManager.setHandler(ServerCommandHandler.getInstance());
        NetManager.getInstance().connect("203.0.113.10", 2228);
    }

    /**
     * Sets useSecondPort, installs the same handler and connects on the port one above the
     * primary.
     */
    public static void connectSecondary()
    {
        Game.useSecondPort = true;
        NetManager.setHandler(ServerCommandHandler.getInstance());
        NetManager.getInstance().connect("203.0.113.10", 2229);
    }

    /**
     * Undoes any accumulated translation by translating by the negative of the current offset,
     * then clips to the whole screen. For example, an offset of (40, -12) leads to translate(-40,
     * 12), which brings the origin back to (0, 0).
     */
    public static void resetCamera(final ScaledGraphics graphics)
    {
        graphics.translate(-graphics.getOffsetX(), -graphics.getOffsetY());
        graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
    }

    /**
     * First forwards the raw key to the first present of popup, overlay, chat box or active
     * screen; the panel is not consulted here. It then sets both the held and pressed flags for
     * the key's slot. Letters and two negative codes have fixed slots. Keys that leave handled
     * false go on to the QWERTY letter shortcuts and then to the device-code, '#', '*' and digit
     * slots.
     */
    public final void KeyPressed(int keyCode)
    {
        // Captured only in QWERTY mode and only for the listed codes; otherwise the previous value
        // stays.
        if (InputConfig.qwerty && ((keyCode >= 48 && keyCode <= 57) || (keyCode >= 65 && keyCode <= 122) || keyCode == 10 || keyCode == 8 || keyCode == 13 || keyCode == 32))
        {
            Game.lastKeyCode = keyCode;
        }
        if (Game.popup != null)
        {
            Game.popup.keyPressed(keyCode);
        }
        else if (Game.overlay != null)
        {
            Game.overlay.keyPressed(keyCode);
        }
        else if (ChatBox.visible)
        {
            ChatBox.getInstance().handleKey(keyCode);
        }
        else
        {
            Game.activeScreen.keyPressed(keyCode);
        }
        boolean handled = false;
        switch (keyCode)
        {
            case -22:
            {
                Game.keyHeldFlags[41] = true;
                Game.keyPressedFlags[41] = true;
                handled = true;
                break;
            }

            // Code -21 and 'l' set their slots but leave handled false, so the fallback checks
            // below still run for them. Neither matches there, so nothing more changes.
            case -21:
            {
                Game.keyHeldFlags[40] = true;
                Game.keyPressedFlags[40] = true;
                break;
            }

            case 97: // a
            {
                Game.keyHeldFlags[34] = true;
                Game.keyPressedFlags[34] = true;
                handled = true;
                break;
            }

            case 98: // b
            {
                Game.keyHeldFlags[51] = true;
                Game.keyPressedFlags[51] = true;
                handled = true;
                break;
            }

            case 99: // c
            {
                Game.keyHeldFlags[48] = true;
                Game.keyPressedFlags[48] = true;
                handled = true;
                break;
            }

            case 100: // d
            {
                Game.keyHeldFlags[36] = true;
                Game.keyPressedFlags[36] = true;
                handled = true;
                break;
            }

            case 101: // e
            {
                Game.keyHeldFlags[43] = true;
                Game.keyPressedFlags[43] = true;
                handled = true;
                break;
            }

            case 103: // g
            {
                Game.keyHeldFlags[31] = true;
                Game.keyPressedFlags[31] = true;
                handled = true;
                break;
            }

            case 104: // h
            {
                Game.keyHeldFlags[33] = true;
                Game.keyPressedFlags[33] = true;
                handled = true;
                break;
            }

            case 105: // i
            {
                Game.keyHeldFlags[46] = true;
                Game.keyPressedFlags[46] = true;
                handled = true;
                break;
            }

            case 106: // j
            {
                Game.keyHeldFlags[35] = true;
                Game.keyPressedFlags[35] = true;
                handled = true;
                break;
            }

            case 107: // k
            {
                Game.keyHeldFlags[37] = true;
                Game.keyPressedFlags[37] = true;
                handled = true;
                break;
            }

            case 108: // l
            {
                Game.keyHeldFlags[39] = true;
                Game.keyPressedFlags[39] = true;
                break;
            }

            case 109: // m
            {
                Game.keyHeldFlags[42] = true;
                Game.keyPressedFlags[42] = true;
                handled = true;
                break;
            }

            case 111: // o
            {
                Game.keyHeldFlags[44] = true;
                Game.keyPressedFlags[44] = true;
                handled = true;
                break;
            }

            case 112: // p
            {
                Game.keyHeldFlags[50] = true;
                Game.keyPressedFlags[50] = true;
                handled = true;
                break;
            }

            case 113: // q
            {
                Game.keyHeldFlags[47] = true;
                Game.keyPressedFlags[47] = true;
                handled = true;
                break;
            }

            case 115: // s
            {
                Game.keyHeldFlags[38] = true;
                Game.keyPressedFlags[38] = true;
                handled = true;
                break;
            }

            case 119: // w
            {
                Game.keyHeldFlags[32] = true;
                Game.keyPressedFlags[32] = true;
                handled = true;
                break;
            }

            case 120: // x
            {
                Game.keyHeldFlags[49] = true;
                Game.keyPressedFlags[49] = true;
                handled = true;
                break;
            }

            case 121: // y
            {
                Game.keyHeldFlags[45] = true;
                Game.keyPressedFlags[45] = true;
                handled = true;
                break;
            }
        }
        if (!handled)
        {
            // Letter shortcuts from the last key seen on a QWERTY keyboard
            if (InputConfig.qwerty && !ChatBox.visible)
            {
                if (Game.lastKeyCode == 114 || Game.lastKeyCode == 82)
                {
                    Game.keyHeldFlags[21] = true;
                    Game.keyPressedFlags[21] = true;
                }
                else if (Game.lastKeyCode == 116 || Game.lastKeyCode == 84)
                {
                    Game.keyHeldFlags[23] = true;
                    Game.keyPressedFlags[23] = true;
                }
                else if (Game.lastKeyCode == 121 || Game.lastKeyCode == 89)
                {
                    Game.keyHeldFlags[25] = true;
                    Game.keyPressedFlags[25] = true;
                }
                else if (Game.lastKeyCode == 117 || Game.lastKeyCode == 85)
                {
                    Game.keyHeldFlags[27] = true;
                    Game.keyPressedFlags[27] = true;
                }
                else if (Game.lastKeyCode == 105 || Game.lastKeyCode == 73)
                {
                    Game.keyHeldFlags[29] = true;
                    Game.keyPressedFlags[29] = true;
                }
            }
            switch (keyCode)
            {
                case -7:
                {
                    Game.keyHeldFlags[13] = true;
                    Game.keyPressedFlags[13] = true;
                    break;
                }
                case -6:
                {
                    Game.keyHeldFlags[12] = true;
                    Game.keyPressedFlags[12] = true;
                    break;
                }
                // Codes -5 and 10 share slot 5, so isActionTriggered(5) treats them alike.
                case -5:
                case 10:
                {
                    Game.keyHeldFlags[5] = true;
                    Game.keyPressedFlags[5] = true;
                    break;
                }
                case -4:
                {
                    Game.keyHeldFlags[6] = true;
                    Game.keyPressedFlags[6] = true;
                    break;
                }
                case -3:
                {
                    Game.keyHeldFlags[4] = true;
                    Game.keyPressedFlags[4] = true;
                    break;
                }
                case -2:
                {
                    Game.keyHeldFlags[8] = true;
                    Game.keyPressedFlags[8] = true;
                    break;
                }
                case -1:
                {
                    Game.keyHeldFlags[2] = true;
                    Game.keyPressedFlags[2] = true;
                    break;
                }
                case 35:
                {
                    Game.keyHeldFlags[11] = true;
                    Game.keyPressedFlags[11] = true;
                    break;
                }
                case 42:
                {
                    Game.keyHeldFlags[10] = true;
                    Game.keyPressedFlags[10] = true;
                    break;
                }
                case 48:
                case 49:
                case 50:
                case 51:
                case 52:
                case 53:
                case 54:
                case 55:
                case 56:
                case 57:
                {
                    // Digits map to slots 20 to 29 by subtracting 28: '0' (48) goes to slot 20 and
                    // '5' (53) to slot 25.
                    Game.keyHeldFlags[keyCode - 28] = true;
                    Game.keyPressedFlags[keyCode - 28] = true;
                    break;
                }
            }
        }
    }

    public final void KeyReleased(int keyCode)
    {
        if (InputConfig.qwerty)
        {
            // In QWERTY mode any release zeroes lastKeyCode, even when the released key is not the
            // one stored.
            Game.lastKeyCode = 0;
        }
        switch (keyCode)
        {
            case -22:
            {
                Game.keyHeldFlags[41] = false;
                Game.keyPressedFlags[41] = false;
                break;
            }

            case -21:
            {
                Game.keyHeldFlags[40] = false;
                Game.keyPressedFlags[40] = false;
                break;
            }

            case 97: // a
            {
                Game.keyHeldFlags[34] = false;
                Game.keyPressedFlags[34] = false;
                break;
            }

            case 98: // b
            {
                Game.keyHeldFlags[51] = false;
                Game.keyPressedFlags[51] = false;
                break;
            }

            case 99: // c
            {
                Game.keyHeldFlags[48] = false;
                Game.keyPressedFlags[48] = false;
                break;
            }

            case 100: // d
            {
                Game.keyHeldFlags[36] = false;
                Game.keyPressedFlags[36] = false;
                break;
            }

            case 101: // e
            {
                Game.keyHeldFlags[43] = false;
                Game.keyPressedFlags[43] = false;
                break;
            }

            case 103: // g
            {
                Game.keyHeldFlags[31] = false;
                Game.keyPressedFlags[31] = false;
                break;
            }

            case 104: // h
            {
                Game.keyHeldFlags[33] = false;
                Game.keyPressedFlags[33] = false;
                break;
            }

            case 105: // i
            {
                Game.keyHeldFlags[46] = false;
                Game.keyPressedFlags[46] = false;
                break;
            }

            case 106: // j
            {
                Game.keyHeldFlags[35] = false;
                Game.keyPressedFlags[35] = false;
                break;
            }

            case 107: // k
            {
                Game.keyHeldFlags[37] = false;
                Game.keyPressedFlags[37] = false;
                break;
            }

            case 108: // l
            {
                Game.keyHeldFlags[39] = false;
                Game.keyPressedFlags[39] = false;
                break;
            }

            case 109: // m
            {
                Game.keyHeldFlags[42] = false;
                Game.keyPressedFlags[42] = false;
                break;
            }

            case 111: // o
            {
                Game.keyHeldFlags[44] = false;
                Game.keyPressedFlags[44] = false;
                break;
            }

            case 112: // p
            {
                Game.keyHeldFlags[50] = false;
                Game.keyPressedFlags[50] = false;
                break;
            }

            case 113: // q
            {
                Game.keyHeldFlags[47] = false;
                Game.keyPressedFlags[47] = false;
                break;
            }

            case 115: // s
            {
                Game.keyHeldFlags[38] = false;
                Game.keyPressedFlags[38] = false;
                break;
            }

            case 119: // w
            {
                Game.keyHeldFlags[32] = false;
                Game.keyPressedFlags[32] = false;
                break;
            }

            case 120: // x
            {
                Game.keyHeldFlags[49] = false;
                Game.keyPressedFlags[49] = false;
                break;
            }

            case 121: // y
            {
                Game.keyHeldFlags[45] = false;
                Game.keyPressedFlags[45] = false;
                break;
            }
        }
        switch (keyCode)
        {
            case -7:
            {
                Game.keyHeldFlags[13] = false;
                break;
            }
            case -6:
            {
                Game.keyHeldFlags[12] = false;
                break;
            }
            case -5:
            case 10:
            {
                Game.keyHeldFlags[5] = false;
                Game.keyPressedFlags[5] = false;
                break;
            }
            case -4:
            {
                Game.keyHeldFlags[6] = false;
                Game.keyPressedFlags[6] = false;
                break;
            }
            case -3:
            {
                Game.keyHeldFlags[4] = false;
                Game.keyPressedFlags[4] = false;
                break;
            }
            case -2:
            {
                Game.keyHeldFlags[8] = false;
                Game.keyPressedFlags[8] = false;
                break;
            }
            case -1:
            {
                Game.keyHeldFlags[2] = false;
                Game.keyPressedFlags[2] = false;
                break;
            }
            case 35:
            {
                Game.keyHeldFlags[11] = false;
                break;
            }
            case 42:
            {
                Game.keyHeldFlags[10] = false;
                break;
            }
            case 48:
            case 49:
            case 50:
            case 51:
            case 52:
            case 53:
            case 54:
            case 55:
            case 56:
            case 57:
            {
                Game.keyHeldFlags[keyCode - 28] = false;
                break;
            }
        }
    }

    /**
     * Any move cancels a pending click. The move that first crosses the 15-pixel threshold only
     * sets pointerDragging and is not recorded; later moves are appended. For example, press at
     * (100, 100) then move to (110, 116): dy is 16, so dragging starts. A next move to (112, 130)
     * is stored as a Point.
     */
    public final void pointerMoved(final int x, final int y)
    {
        Game.pointerClicked = false;
        Game.pointerX = x;
        Game.pointerY = y;
        if (Game.pointerDragging)
        {
            Game.dragEvents.add(new Point(x, y));
        }
        else if (MathUtil.abs(Game.pointerX - Game.pressX) >= 15 || MathUtil.abs(Game.pointerY - Game.pressY) >= 15)
        {
            Game.pointerDragging = true;
        }
    }

    /**
     * Starts a new touch by recording the press point, resetting the click, release, drag and
     * cancel state, and replacing dragEvents with an empty list.
     */
    public final void pointerPressed(final int x, final int y)
    {
        Game.pointerDown = true;
        Game.pointerDragging = false;
        Game.dragEvents = new ObjectList();
        Game.pointerClicked = false;
        Game.pointerReleased = false;
        Game.pointerCancelled = false;
        Game.pressX = x;
        Game.pressY = y;
        Game.pointerX = x;
        Game.pointerY = y;
    }

    public final void pointerReleased(final int x, final int y)
    {
        // Decided from the drag and cancel state before the lines below reset them.
        if (!Game.pointerDragging && !Game.pointerCancelled)
        {
            Game.pointerClicked = true;
        }
        // These helpers also set pointerReleased to false, so they must run before pointerReleased
        // is set to true; swapping the order would lose the release.
        clearKeyHeld();
        clearKeyPressed();
        Game.pointerDown = false;
        Game.pointerReleased = true;
        Game.pointerDragging = false;
        Game.inputPending = true;
        Game.pointerCancelled = false;
        Game.pointerX = x;
        Game.pointerY = y;
    }

    /**
     * Like the other three clear helpers, it also resets pointerDown and pointerReleased as a side
     * effect.
     */
    public static void clearKeyPressed()
    {
        Game.pointerReleased = false;
        Game.pointerDown = false;
        for (int i = 0; i < Game.keyPressedFlags.length; ++i)
        {
            Game.keyPressedFlags[i] = false;
        }
    }

    /**
     * index must be within 0 to 54, or the array access throws.
     */
    public static void clearKeyPressedAt(final int index)
    {
        Game.pointerReleased = false;
        Game.pointerDown = false;
        Game.keyPressedFlags[index] = false;
    }

    public static void clearKeyHeld()
    {
        Game.pointerReleased = false;
        Game.pointerDown = false;
        for (int i = 0; i < Game.keyHeldFlags.length; ++i)
        {
            Game.keyHeldFlags[i] = false;
        }
    }

    public static void clearKeyHeldAt(final int index)
    {
        Game.pointerReleased = false;
        Game.pointerDown = false;
        Game.keyHeldFlags[index] = false;
    }

    /**
     * The only method that clears keyReleasedFlags. It also drops the click, drag and
     * pending-input state.
     */
    public static void resetInput()
    {
        clearKeyHeld();
        clearKeyPressed();
        Game.pointerDown = false;
        Game.pointerReleased = false;
        for (int i = 0; i < Game.keyReleasedFlags.length; ++i)
        {
            Game.keyReleasedFlags[i] = false;
        }
        Game.pointerClicked = false;
        Game.pointerDragging = false;
        Game.inputPending = false;
        Game.pointerDown = false;
    }

    /**
     * True while the pointer is down or on the frame of its release, provided the latest position
     * lies inside the rectangle, edges included.
     */
    public static boolean pressedInRect(final int x, final int y, final int width, final int height)
    {
        return (Game.pointerDown || Game.pointerReleased) && pointerInRect(x, y, width, height);
    }

    /**
     * Despite the name, this is true only after a click, before updateFrame clears pointerClicked,
     * and with the latest position inside the rectangle.
     */
    public static boolean hoveredInRect(final int x, final int y, final int width, final int height)
    {
        return Game.pointerClicked && pointerInRect(x, y, width, height);
    }

    public static boolean pointerInRect(final int x, final int y, final int width, final int height)
    {
        // Bounds are inclusive on both ends: x 10 with width 20 accepts 10 through 30, which is 21
        // pixels.
        return Game.pointerX >= x && Game.pointerX <= x + width && Game.pointerY >= y && Game.pointerY <= y + height;
    }

    public static boolean pressInRect(final int x, final int y, final int width, final int height)
    {
        // Tests where the touch began, so a drag that started inside still counts after the
        // pointer leaves.
        return Game.pressX >= x && Game.pressX <= x + width && Game.pressY >= y && Game.pressY <= y + height;
    }

    /**
     * Builds a new dialog and overwrites any popup already shown.
     */
    public static void openScreen(final String title, final ObjectList items, final boolean showCloseButton)
    {
        final PopupDialog popup = new PopupDialog();
        popup.showItems(title, items, showCloseButton);
        Game.popup = popup;
    }

    public static void openTitledScreen(final String title, final ObjectList items, final boolean showCloseButton, final String subtitle)
    {
        final PopupDialog popup = new PopupDialog();
        popup.showItemsTitled(title, items, true, subtitle);
        Game.popup = popup;
    }

    /**
     * Wraps a single button in a fresh list and shows it through openScreen.
     */
    public static void openScreenWithButton(final String title, final Button button, final boolean showCloseButton)
    {
        final ObjectList items = new ObjectList();
        items.add(button);
        openScreen(title, items, showCloseButton);
    }

    public static void openSimpleScreen(final String title)
    {
        // Shows a titled dialog with an empty item list and the close option on.
        openScreen(title, new ObjectList(), true);
    }

    public static void openAlert(final String message, final boolean closable)
    {
        // Passes the caller's closable flag with mode byte 1 and a timeout of 0.
        final PopupDialog popup = new PopupDialog();
        popup.showTimed(message, closable, (byte)1, (short)0);
        Game.popup = popup;
    }

    public static void openTimedAlert(final String message, final boolean closable, final short timeout)
    {
        // Uses mode byte 6 with the caller's timeout.
        final PopupDialog popup = new PopupDialog();
        popup.showTimed(message, true, (byte)6, timeout);
        Game.popup = popup;
    }

    /**
     * Builds and returns a DialogBox without assigning it to popup or overlay, so the caller
     * decides where it is shown.
     */
    public static DialogBox createDialog(final String message, final Button button, final boolean closable, final String caption)
    {
        final DialogBox dialogBox = new DialogBox();
        dialogBox.showMessage(message, button, true, caption);
        return dialogBox;
    }

    public static DialogBox createListDialog(final String[] options, final String caption, final short value)
    {
        final DialogBox dialogBox = new DialogBox();
        // No button is attached; the value is passed straight through.
        dialogBox.showChoices(options, caption, value, null);
        return dialogBox;
    }

    public static DialogBox createListDialogAction(final String[] options, final String caption, final Button button)
    {
        final DialogBox dialogBox = new DialogBox();
        dialogBox.showChoices(options, caption, (short)0, button);
        return dialogBox;
    }

    public static void setPopup(final OverlayBase popup)
    {
        Game.popup = popup;
    }

    public static void setPanel(final Screen panel)
    {
        Game.panel = panel;
    }

    /**
     * Removes the popup and overlay but leaves the panel and chat box as they are. It wipes the
     * key flags so that keys pressed before closing are no longer flagged when the active screen
     * resumes.
     */
    public static void closeAll()
    {
        Game.popup = null;
        Game.overlay = null;
        clearKeyHeld();
        clearKeyPressed();
        if (Game.activeScreen != null)
        {
            Game.activeScreen.resume();
        }
    }

    public static boolean isIdle()
    {
        // True only when the panel is hidden and there is no popup and no overlay; the chat box is
        // not considered.
        return !Game.panel.visible && Game.popup == null && Game.overlay == null;
    }

    /**
     * Each group joins a negative device-code slot, a digit slot and a letter slot: 0 is -3, '4'
     * and 'a'; 1 is -1, '2' and 'w'; 2 is -4, '6' and 'd'; 3 is -2, '8' and 's'. Only held flags
     * are read, and any other group returns false.
     */
    public static boolean isGroupHeld(final int group)
    {
        switch (group)
        {
            case 0:
            {
                return Game.keyHeldFlags[4] || Game.keyHeldFlags[24] || Game.keyHeldFlags[34];
            }
            case 1:
            {
                return Game.keyHeldFlags[2] || Game.keyHeldFlags[22] || Game.keyHeldFlags[32];
            }
            case 2:
            {
                return Game.keyHeldFlags[6] || Game.keyHeldFlags[26] || Game.keyHeldFlags[36];
            }
            case 3:
            {
                return Game.keyHeldFlags[8] || Game.keyHeldFlags[28] || Game.keyHeldFlags[38];
            }
            default:
            {
                return false;
            }
        }
    }

    /**
     * The parameter is a group number from 0 to 3, as in isGroupHeld, and only held flags are
     * cleared.
     */
    public static void releaseGroup(final int keyCode)
    {
        switch (keyCode)
        {
            case 0:
            {
                Game.keyHeldFlags[4] = false;
                Game.keyHeldFlags[24] = false;
                Game.keyHeldFlags[34] = false;
                break;
            }
            case 1:
            {
                Game.keyHeldFlags[2] = false;
                Game.keyHeldFlags[22] = false;
                Game.keyHeldFlags[32] = false;
                break;
            }
            case 2:
            {
                Game.keyHeldFlags[6] = false;
                Game.keyHeldFlags[26] = false;
                Game.keyHeldFlags[36] = false;
                break;
            }
            case 3:
            {
                Game.keyHeldFlags[8] = false;
                Game.keyHeldFlags[28] = false;
                Game.keyHeldFlags[38] = false;
                break;
            }
        }
    }

    /**
     * Reads slots through isKeyHeld, so either a held or a pressed flag counts. For example,
     * action 1 fires for '1', for R or r through the shortcut slot 21, or for 'g' (slot 31).
     * Action 5 fires for -5 or code 10, '5' or Y, or 'j'. Any other n returns false.
     */
    public static boolean isActionTriggered(final int n)
    {
        switch (n)
        {
            case 0:
            {
                return isKeyHeld(12) || isKeyHeld(40);
            }
            case 1:
            {
                return isKeyHeld(21) || isKeyHeld(31);
            }
            case 2:
            {
                return isKeyHeld(13) || isKeyHeld(41);
            }
            case 3:
            {
                return isKeyHeld(23) || isKeyHeld(33);
            }
            case 4:
            {
                return isKeyHeld(42);
            }
            case 5:
            {
                return isKeyHeld(5) || isKeyHeld(25) || isKeyHeld(35);
            }
            case 6:
            {
                return isKeyHeld(20) || isKeyHeld(43);
            }
            case 7:
            {
                return isKeyHeld(27) || isKeyHeld(37);
            }
            case 8:
            {
                return isKeyHeld(11) || isKeyHeld(44);
            }
            case 9:
            {
                return isKeyHeld(29) || isKeyHeld(39);
            }
            case 10:
            {
                return isKeyHeld(10) || isKeyHeld(45);
            }
            case 11:
            {
                return isKeyHeld(46);
            }
            case 12:
            {
                return isKeyHeld(47);
            }
            case 13:
            {
                return isKeyHeld(48);
            }
            case 14:
            {
                return isKeyHeld(49);
            }
            case 15:
            {
                return isKeyHeld(50);
            }
            case 16:
            {
                return isKeyHeld(51);
            }
            default:
            {
                return false;
            }
        }
    }

    /**
     * Clears the held flags of the same slots isActionTriggered reads for action n. Pressed flags
     * are left untouched, so the action can still read as triggered until clearKeyPressed runs.
     */
    public static void triggerAction(final int n)
    {
        switch (n)
        {
            case 0:
            {
                clearKeyHeldAt(12);
                clearKeyHeldAt(40);
                break;
            }
            case 1:
            {
                clearKeyHeldAt(21);
                clearKeyHeldAt(31);
                break;
            }
            case 2:
            {
                clearKeyHeldAt(13);
                clearKeyHeldAt(41);
                break;
            }
            case 3:
            {
                clearKeyHeldAt(23);
                clearKeyHeldAt(33);
                break;
            }
            case 4:
            {
                clearKeyHeldAt(42);
                break;
            }
            case 5:
            {
                clearKeyHeldAt(5);
                clearKeyHeldAt(25);
                clearKeyHeldAt(35);
                break;
            }
            case 6:
            {
                clearKeyHeldAt(20);
                clearKeyHeldAt(43);
                break;
            }
            case 7:
            {
                clearKeyHeldAt(27);
                clearKeyHeldAt(37);
                break;
            }
            case 8:
            {
                clearKeyHeldAt(11);
                clearKeyHeldAt(44);
                break;
            }
            case 9:
            {
                clearKeyHeldAt(29);
                clearKeyHeldAt(39);
                break;
            }
            case 10:
            {
                clearKeyHeldAt(10);
                clearKeyHeldAt(45);
                break;
            }
            case 11:
            {
                clearKeyHeldAt(46);
                break;
            }
            case 12:
            {
                clearKeyHeldAt(47);
                break;
            }
            case 13:
            {
                clearKeyHeldAt(48);
                break;
            }
            case 14:
            {
                clearKeyHeldAt(49);
                break;
            }
            case 15:
            {
                clearKeyHeldAt(50);
                break;
            }
            case 16:
            {
                clearKeyHeldAt(51);
                break;
            }
        }
    }

    /**
     * Scans for index n, which gives the same result as a direct lookup except that an n outside 0
     * to 54 returns false instead of throwing.
     */
    public static boolean isKeyHeld(final int n)
    {
        for (int i = 0; i < Game.keyHeldFlags.length; ++i)
        {
            if (i == n && (Game.keyHeldFlags[i] || Game.keyPressedFlags[i]))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * True when any slot has either flag set.
     */
    public static boolean anyKeyHeld()
    {
        for (int i = 0; i < Game.keyHeldFlags.length; ++i)
        {
            if (Game.keyHeldFlags[i] || Game.keyPressedFlags[i])
            {
                return true;
            }
        }
        return false;
    }

    public static boolean isKeypadMode()
    {
        if (InputConfig.qwerty)
        {
            return true;
        }
        return false;
    }

    public static boolean canInteract()
    {
        // True on devices without pointer events, or whenever QWERTY mode is on.
        return !Game.pointerEnabled || isKeypadMode();
    }

    public static boolean isLocked()
    {
        return false;
    }

    public static boolean isTrial()
    {
        return false;
    }

    /**
     * Sets every static, including instance and the flag arrays, back to zero or null. Input,
     * paint and update code dereferences these, so none of it may run again until cinitclone and a
     * new instance have rebuilt them.
     */
    public static void clears()
    {
        Game.lowGraphics = false;
        Game.instance = null;
        Game.keyPressedFlags = null;
        Game.keyReleasedFlags = null;
        Game.keyHeldFlags = null;
        Game.reservedFlag = false;
        Game.pointerDown = false;
        Game.pointerReleased = false;
        Game.pointerClicked = false;
        Game.pointerDragging = false;
        Game.inputPending = false;
        Game.pointerCancelled = false;
        Game.lowResolution = false;
        Game.pointerEnabled = false;
        Game.pointerX = 0;
        Game.pointerY = 0;
        Game.pressX = 0;
        Game.pressY = 0;
        Game.lastTickMillis = 0L;
        Game.rowHeight = 0;
        Game.lineHeight = 0;
        Game.menuSize = 0;
        Game.messageTimer = 0;
        Game.frameCounter = 0;
        Game.lastKeyCode = 0;
        Game.dragEvents = null;
        Game.mode = 0;
        Game.subMode = 0;
        Game.autoState = 0;
        Game.activeScreen = null;
        Game.popup = null;
        Game.overlay = null;
        Game.sceneState = null;
        Game.loader = null;
        Game.assets = null;
        Game.hudState = null;
        Game.mainMenu = null;
        Game.dataA = null;
        Game.dataB = null;
        Game.profile = null;
        Game.resources = null;
        Game.panel = null;
        Game.panelAlt = null;
        Game.itemList = null;
        Game.dealerState = null;
        Game.networkState = null;
        Game.listScreen = null;
        Game.sceneManagerAlt = null;
        Game.audio = null;
        Game.inputHandler = null;
        Game.effects = null;
        Game.tutorial = null;
        Game.bonus = null;
        Game.navigator = null;
        Game.rootPanel = null;
        Game.timer = null;
        Game.scoreBoard = null;
        Game.rankings = null;
        Game.notice = null;
        Game.cardState = null;
        Game.connection = null;
        Game.commandQueue = null;
        Game.showDebugText = false;
        Game.busy = false;
        Game.useSecondPort = false;
        Game.statusText = null;
        Game.paused = false;
    }

    static
    {
        // Registers the class through Static.regClass before cinitclone builds the defaults.
        Static.regClass(13);
        cinitclone();
    }
}
