/*
 * Main game canvas: it holds static references to screens and dialogs, turns key codes and pointer
 * events into indexed flag arrays, and runs each frame's update and paint. The static initializer
 * runs cinitclone, which allocates the flag arrays and a few screens; the constructor then sizes
 * the UI from the screen size and pointer support and calls loadGameData, which reads stored
 * settings, builds the screens and ends by showing the login screen. Each frame, updateFrame
 * passes input to the first of currentDialog, fadeOverlay, overlayDialog, chat or mainMenu that is
 * active. PAINT draws mainMenu first and the other layers above it. Other classes read input
 * through isKeyPressed, isActionPressed and the isRect methods, and consume it with the clear
 * methods.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import ixtatec.microedition.lcdui.Kalvaz;

import javax.microedition.lcdui.Graphics;

import com.dorverio.onepiece.DeviceConfig;
import com.dorverio.onepiece.GameCanvas;
import com.dorverio.onepiece.Graphics2;
import com.dorverio.onepiece.ObjectList;
import com.dorverio.onepiece.TextRenderer;

public final class MainCanvas extends GameCanvas
{
    /**
     * Set from the SUB_LOWGRAPHIC record in loadGameData, where any nonzero byte counts as true;
     * otherwise it stays at the false set by cinitclone.
     */
    public static boolean lowGraphics;

    public static MainCanvas instance;
    /**
     * One slot per logical key, 55 long after cinitclone. KeyPressed sets a slot here and in
     * keyPressedFlags together, and isKeyPressed counts a slot active if either array has it.
     * Slots 20 to 29 come from digit codes minus 28 (code 50 gives slot 22) or from letter pairs,
     * and slots 31 to 51 from the codes in KeyPressed's first switch.
     */
    public static boolean[] keyHeldFlags;
    private static boolean[] keyReleasedFlags;
    /**
     * Consumers clear single slots through clearKeyPressedAt or clearActionKeys; isActionHeld
     * reads only this array.
     */
    public static boolean[] keyPressedFlags;
    /**
     * True between a pointer press and its release; any clear method also resets it.
     */
    public static boolean touchEnabled;
    public static boolean pointerDown;
    /**
     * Set on pointer release, not on press. It lets isRectPressed keep reporting the release point
     * until a clear method runs.
     */
    public static boolean pointerPressedFlag;
    /**
     * True only after a release that had no drag and no cancel. Any drag move clears it, and
     * updateFrame clears it after each frame, so it lasts at most one frame.
     */
    public static boolean pointerClickFlag;
    /**
     * Becomes true once a move passes 15 pixels from the press point; from then on, onPointerDrag
     * queues the moves.
     */
    public static boolean pointerDragging;
    public static boolean pointerReleasedFlag;
    public static boolean pointerCancelled;
    public static boolean smallScreen;
    public static boolean hasPointerEvents;
    /**
     * Latest pointer position, updated on press, drag and release; the rectangle tests compare
     * against it.
     */
    public static int pointerX;
    public static int pointerY;
    /**
     * Where the current gesture began; it anchors the drag threshold and wasDownInRect.
     */
    public static int pointerDownX;
    public static int pointerDownY;
    /**
     * Wall-clock time at the start of the latest updateFrame.
     */
    public static long lastFrameTime;
    public static int lineHeightBase;
    /**
     * Vertical step between the debug lines drawn in PAINT; cinitclone sets it to 15.
     */
    public static int lineSpacing;
    /**
     * 36 by default, 40 with pointer events, 30 on small screens without pointer events.
     */
    public static int rowHeight;
    /**
     * While positive, PAINT covers the frame with black. updateFrame lowers it by a tenth of the
     * screen height each frame, so 96 on a 320-pixel screen lasts 3 frames.
     */
    public static int shakeTimer;
    /**
     * Counts frames; updateFrame resets it to 0 once it passes 10000.
     */
    public static int frameCounter;
    /**
     * In QWERTY mode, holds the code of the last qualifying key press, and KeyReleased sets it
     * back to 0. KeyPressed's letter-pair ladder reads it to pick slots 21 to 29.
     */
    private static int lastKeyCode;
    /**
     * Created in the constructor when the device reports pointer events, and anew at each press,
     * so it holds one gesture's moves. onPointerDrag relies on it once a drag has started.
     */
    private static ObjectList pointerQueue;
    public static byte soundType;
    public static byte soundFlag;
    public static byte soundLevel;
    /**
     * One Graphics2 reused by every paint; PAINT swaps in that frame's Graphics before drawing.
     */
    private Graphics2 renderClip = new Graphics2();
    public static MenuScreen mainMenu;
    /**
     * Topmost modal. While set, it gets every key and frame update, and it paints above
     * overlayDialog.
     */
    public static ScreenOverlay currentDialog;
    /**
     * Second modal layer. It is updated only when currentDialog and fadeOverlay are idle, but it
     * gets keys ahead of chat and mainMenu.
     */
    public static ScreenOverlay overlayDialog;
    public static GameScene screenManager;
    public static Config stageData;
    public static PacketHandler battleScreen;
    public static MainMenu shopScreen;
    public static LoginScreen worldMap;
    public static Inventory effectLayerA;
    public static Inventory effectLayerB;
    public static MessageDispatcher inventoryScreen;
    public static PlayState questScreen;
    /**
     * PAINT, updateFrame and isNoModalOpen read its active field without a null check, so it must
     * stay non-null; cinitclone creates it and setOverlay replaces it.
     */
    public static Screen fadeOverlay;
    public static Screen transitionOverlay;
    public static ListMenu messageBox;
    public static ProtocolInfo animator;
    public static BagScreen soundPlayer;
    public static ItemListScreen itemListScreen;
    public static ItemListScreen uiGroupAlt;
    public static SpriteLoader spriteLoader;
    public static ItemMenu itemMenu;
    public static ListPanel cursorLayer;
    public static ItemPanel tileMap;
    public static PartyScreen partyScreen;
    public static Storage sceneController;
    public static ItemMenu2 rootMenuGroup;
    public static LoadingScreen helpScreen;
    public static BattleWindow saveScreen;
    public static BattleMenu2 optionsScreen;
    public static ChoiceDialog rankingScreen;
    public static EventScreen eventScreen;
    public static TradeScreen tradeScreen;
    public static boolean showXpInChat;
    public static BattleMenu creditScreen;
    /**
     * Strings drawn bottom-up in the screen's right corner when chatVisible is true.
     */
    private static ObjectList debugLines;
    private boolean initDone = false;
    /**
     * Gates the debugLines drawing in PAINT.
     */
    public static boolean chatVisible;
    public static boolean connectedFlag;
    public static boolean serverMode;
    public static String statusText;

    /**
     * Registers this as instance and records whether the device sends pointer events. It then
     * picks button and row sizes from the screen size and pointer support, reads a stored version
     * string, and builds everything through loadGameData.
     */
    public MainCanvas() {
        new Strings();
        MainCanvas td;
        td = this;
        instance = this;
        DeviceConfig.init(0);
        // Pointer support is read once here. It decides rowHeight, the button sizes, whether
        // pointerQueue is created, and later whether loadGameData adds the ScrollPanel.
        hasPointerEvents = ((Kalvaz)td).hasPointerEvents();
        soundType = 0;

        // Either side under 200 counts as small, so a 176x208 screen is small and a 240x320 one is
        // not.
        if (GameCanvas.screenWidth < 200 || GameCanvas.screenHeight < 200) {
            smallScreen = true;
            UiButton.defaultWidth = 60;
            UiButton.defaultHeight = 20;
            UiButton.tallHeight = 46;
            ProgressBar.slotSize = 16;
        }

        rowHeight = 36;

        // Runs after the small-screen block, so on a small touch device the button sizes become
        // 70x30 instead of 60x20.
        if (hasPointerEvents) {
            rowHeight = 40;
            pointerQueue = new ObjectList();
            UiButton.defaultHeight = 30;
            UiButton.tallHeight = 46;
            UiButton.defaultWidth = 70;
        } else if (smallScreen) {
            rowHeight = 30;
        }

        // A missing record or a failed read leaves the string empty.
        String edtAppVer = "";
        byte[] bytes = MathUtil.loadRecord("Main_Load_Image_Android_OK");

        if (bytes != null) {
            ByteArrayInputStream byteIn = new ByteArrayInputStream(bytes);
            DataInputStream dataIn = new DataInputStream(byteIn);

            try {
                edtAppVer = dataIn.readUTF();
                dataIn.close();
            } catch (Exception e) {
                edtAppVer = "";
            }
        }

        // compareTo orders the strings by character, so an empty string sorts before the
        // reference.
        if (edtAppVer.compareTo("0.1.2") < 0) {
            td.loadGameData();
        } else {
            td.loadGameData();
        }
    }

    /**
     * Builds the game state in a fixed order: text renderer and math tables, the 2x5 PlayerUnit
     * target grid, stored settings, then screens and menus. It ends by showing worldMap and
     * starting its automatic login.
     */
    public final void loadGameData() {
        if (!initDone) {
            TextRenderer.init();
        }

        // The math tables are rebuilt on every call.
        MathUtil.buildTables();
        // Two rows of five empty TargetSlot objects, replacing any earlier grid.
        PlayerUnit.slots = new TargetSlot[2][];
        int r;

        for (r = 0; r < PlayerUnit.slots.length; r++) {
            PlayerUnit.slots[r] = new TargetSlot[5];
            for (int c = 0; c < PlayerUnit.slots[r].length; c++) {
                PlayerUnit.slots[r][c] = new TargetSlot();
            }
        }

        ByteArrayInputStream byteIn;
        DataInputStream dataIn;
        byte[] bytes;

        // Each stored setting is one byte. If the record is missing or the read fails, the field
        // keeps its earlier value, because the exception is swallowed.
        if ((bytes = MathUtil.loadRecord("SUB_TYPETOUCH")) != null) {
            byteIn = new ByteArrayInputStream(bytes);
            dataIn = new DataInputStream(byteIn);

            try {
                BattleView.mode = dataIn.readByte();
                dataIn.close();
            } catch (Exception e) {}
        }

        byte[] recordBytes;

        if ((recordBytes = MathUtil.loadRecord("SUB_LOWGRAPHIC")) != null) {
            byteIn = new ByteArrayInputStream(recordBytes);
            dataIn = new DataInputStream(byteIn);

            try {
                lowGraphics = dataIn.readByte() != 0;
                dataIn.close();
            } catch (Exception e) {}
        }

        // Only a byte equal to exactly 1 turns on QWERTY handling; any other value turns it off.
        if ((recordBytes = MathUtil.loadRecord("Main_isQty")) != null) {
            byteIn = new ByteArrayInputStream(recordBytes);
            dataIn = new DataInputStream(byteIn);

            try {
                DeviceConfig.qwertyKeyboard = dataIn.readByte() == 1;
                dataIn.close();
            } catch (Exception e) {}
        }

        new IntroScreen();

        MessageDialog.yOffset = 15;

        MenuScreen.menuData = new EffectList();
        new EffectList();
        spriteLoader = new SpriteLoader();
        screenManager = new GameScene();
        shopScreen = new MainMenu();
        stageData = new Config();
        questScreen = new PlayState();
        itemListScreen = new ItemListScreen();
        MenuPanel menuPanel;
        // The guide panel is laid out as soon as it is created, before the item menus are built.
        GameScene.guide = menuPanel = new MenuPanel();
        menuPanel.layout();
        ObjectList widgets = new ObjectList();
        // Root item menu. Each button is given a numeric action code and this menu as its owner.
        rootMenuGroup = new ItemMenu2(Strings.bagTitle, PlayerUnit.army, (byte)0);
        ItemMenu2 gamePanel = rootMenuGroup;
        gamePanel.closeButton = new UiButton(Strings.commonLabel, 0, gamePanel);
        gamePanel.backButton = new UiButton(Strings.backLabel, 1, gamePanel);
        gamePanel.useButton = new UiButton(Strings.commonLabel, 7, gamePanel);
        gamePanel.sellButton = new UiButton(Strings.sellLabel, 8, 0, gamePanel);
        gamePanel.dropButton = new UiButton(Strings.dropLabel, 8, 1, gamePanel);
        gamePanel.unequipButton = new UiButton(Strings.unequipLabel, 17, gamePanel);
        gamePanel.upgradeButton = new UiButton(Strings.upgradeLabel, 11, 0, gamePanel);
        gamePanel.equipButton = new UiButton(Strings.upgradeLabel, 21, 0, gamePanel);
        gamePanel.statsButton = new UiButton(Strings.textLabel, 10, gamePanel);
        // Stats and inventory refer to the same button object.
        gamePanel.inventoryButton = gamePanel.statsButton;
        new UiButton(Strings.unusedLabel, 18, gamePanel);
        gamePanel.cancelButton = new UiButton(Strings.cancelLabel, 19, gamePanel);
        gamePanel.confirmButton = new UiButton(Strings.confirmLabel, 20, gamePanel);
        gamePanel.removeButton = new UiButton(Strings.removeLabel, 23, gamePanel);
        gamePanel.repairButton = new UiButton(Strings.textLabel, 24, gamePanel);
        gamePanel.infoButton = new UiButton(Strings.textLabel, 25, gamePanel);

        widgets.addElement(rootMenuGroup);
        widgets.addElement(new LabelPanel(Strings.shopLabel));
        widgets.addElement(new ShopPanel(Strings.shopTitle));
        widgets.addElement(new Flags(Strings.bannerText));
        widgets.addElement(new EntryListScreen(Strings.listTitle));

        // The ScrollPanel built from screenManager's menu is added only on devices without pointer
        // events.
        if (!hasPointerEvents) {
            widgets.addElement(new ScrollPanel(Strings.scrollTitle, screenManager.buildMenu()));
        }

        // The widget list is complete here, with four or five entries in the order added.
        itemListScreen.setItems(widgets);
        sceneController = new Storage();
        sceneController.start();
        worldMap = new LoginScreen();
        tileMap = new ItemPanel((byte)-3, PlayerUnit.arrivals);

        // The login screen is shown before autoLogin runs.
        worldMap.show();
        worldMap.autoLogin();
    }

    /**
     * Fills the screen black, draws mainMenu, then draws battle effects, notices and, when a
     * player entity exists, banners. On top go overlayDialog and then the first of currentDialog,
     * an active fadeOverlay or open chat. Last come the shake blackout and the debug lines. An
     * exception skips the rest of the frame without report.
     */
    public final void PAINT(Graphics graphics) {
        try {
            Graphics2 canvas;
            (canvas = renderClip).graphics = graphics;
            canvas.setColor(0);
            canvas.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);

            mainMenu.paint(canvas);

            // Undoes any translation and clip left by mainMenu, so the layers above start from
            // screen coordinates.
            transformCanvas(renderClip);

            BattleView.drawEffects(renderClip, false);
            BattleView.drawNotice(renderClip);
            if (GameScene.playerEntity != null) {
                BattleView.drawBanners(renderClip);
            }
            if (overlayDialog != null) {
                overlayDialog.paint(renderClip);
            }
            // Only one of these three draws, but overlayDialog above may draw along with any of
            // them.
            if (currentDialog != null) {
                currentDialog.paint(renderClip);
            } else if (fadeOverlay.active) {
                fadeOverlay.paint(renderClip);
            } else if (ChatBox.chatOpen) {
                ChatBox.getInstance().paint(renderClip);
            }

            // Resets again after the dialogs, so the blackout and debug text cover the whole
            // screen.
            transformCanvas(renderClip);

            if (shakeTimer > 0) {
                canvas.setColor(0);
                canvas.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
            }

            if (chatVisible) {
                String text;

                for (int xOffset = 0; xOffset < debugLines.size(); ++xOffset) {
                    text = (String)debugLines.elementAt(xOffset);
                    TextRenderer.shadowFont.drawString(renderClip, text, GameCanvas.screenWidth, GameCanvas.screenHeight - lineSpacing - xOffset * lineSpacing, 1);
                    TextRenderer.textFont.drawString(renderClip, text, GameCanvas.screenWidth - 1, GameCanvas.screenHeight - lineSpacing - xOffset * lineSpacing - 1, 1);
                }
            }
        } catch (Exception exception) {
        }
    }

    /**
     * Runs one logic step: counters, battle effects, then input to the first active layer, then
     * mainMenu.update, which runs every frame whatever layer is on top. At the end it clears the
     * one-frame pointer flags and counts down the camera-drag timer. An exception skips the
     * remaining steps.
     */
    public final void updateFrame() {
        try {
            ++frameCounter;
            // The counter is incremented first, so 10001 becomes 0, and values stay from 0 to
            // 10000.
            if (frameCounter > 10000) {
                frameCounter = 0;
            }

            lastFrameTime = System.currentTimeMillis();

            if (shakeTimer > 0) {
                shakeTimer -= GameCanvas.screenHeight / 10;
            }

            BattleView.updateEffects();
            BattleView.updateNotice();
            BattleView.updateBanners();

            // Input priority differs from paint order: fadeOverlay comes ahead of overlayDialog
            // here, and mainMenu gets key and pointer input only when no other layer is active.
            if (currentDialog != null) {
                currentDialog.update();
            } else if (fadeOverlay.active) {
                fadeOverlay.update();
                fadeOverlay.handleInput();
            } else if (overlayDialog != null) {
                overlayDialog.update();
            } else if (ChatBox.chatOpen) {
                ChatBox.getInstance().update();
                ChatBox.getInstance().refresh();
            } else {
                mainMenu.handleInput();
                mainMenu.handlePointer();
            }

            mainMenu.update();

            // Release and click flags last only one frame, so clearing them here comes after every
            // reader for this frame has run.
            pointerReleasedFlag = false;

            // Pre-decrement: a timer of 2 becomes 1 on one frame and 0 on the next, and that
            // second frame ends the camera drag. A timer of 0 is left alone.
            if (GameScene.dragTimer > 0 && --GameScene.dragTimer == 0) {
                GameScene.cameraDragging = false;
            }

            pointerClickFlag = false;
        } catch (Exception exception) {
        }
    }

    /**
     * Sets serverMode false and installs the shared PacketDispatcher before connecting, so the
     * handler is in place when connect starts.
     */
    public static void connectMainServer() {
        serverMode = false;
        ServerConnection.setPacketHandler(PacketDispatcher.getInstance());
        ServerConnection.getInstance().connect("203.0.113.10", 2228);
    }

    /**
     * Same as connectMainServer, but it sets serverMode true and uses the next port up.
     */
    public static void connectTestServer() {
        serverMode = true;
        ServerConnection.setPacketHandler(PacketDispatcher.getInstance());
        ServerConnection.getInstance().connect("203.0.113.10", 2229);
    }

    // Resets the translation and restores the clip to the whole screen
    public static void transformCanvas(Graphics2 canvas) {
        canvas.translate(-(canvas.getTranslateX()), -canvas.getTranslateY());
        canvas.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
    }

    /**
     * Records the key for the QWERTY ladder, passes it to the topmost modal or mainMenu, and then
     * sets key slots. A first switch maps single codes to slots 31 to 51. Codes it leaves
     * unhandled go on to the letter-pair ladder and the keypad switch.
     */
    public final void KeyPressed(int keyCode) {
        // Only codes inside these ranges, or one of these four single codes, are remembered in
        // lastKeyCode, and only in QWERTY mode. Other presses leave the previous value in place.
        if (DeviceConfig.qwertyKeyboard && (keyCode >= 48 && keyCode <= 57 || keyCode >= 65 && keyCode <= 122 || keyCode == 10 || keyCode == 8 || keyCode == 13 || keyCode == 32)) {
            lastKeyCode = keyCode;
        }

        int key = keyCode;
        MainCanvas canvas = this;
        int handled;

        // The key goes to exactly one receiver, whichever comes first, before the slot flags are
        // set below.
        if (currentDialog != null) {
            currentDialog.onKey(key);
        } else if (overlayDialog != null) {
            overlayDialog.onKey(key);
        } else if (ChatBox.chatOpen) {
            ChatBox.getInstance().onKey(key);
        } else {
            mainMenu.onSelect(key);
        }

        switch (key) {
            case -21:
                keyPressedFlags[40] = true;
                keyHeldFlags[40] = true;
                // Code -21 sets slot 40 but is still marked unhandled, so it also reaches the
                // second stage.
                handled = 0;
                break;
            case -22:
                keyPressedFlags[41] = true;
                keyHeldFlags[41] = true;
                handled = 1;
                break;
            case 97:
                keyPressedFlags[34] = true;
                keyHeldFlags[34] = true;
                handled = 1;
                break;
            case 98:
                keyPressedFlags[51] = true;
                keyHeldFlags[51] = true;
                handled = 1;
                break;
            case 99:
                keyPressedFlags[48] = true;
                keyHeldFlags[48] = true;
                handled = 1;
                break;
            case 100:
                keyPressedFlags[36] = true;
                keyHeldFlags[36] = true;
                handled = 1;
                break;
            case 101:
                keyPressedFlags[43] = true;
                keyHeldFlags[43] = true;
                handled = 1;
                break;
            case 103:
                keyPressedFlags[31] = true;
                keyHeldFlags[31] = true;
                handled = 1;
                break;
            case 104:
                keyPressedFlags[33] = true;
                keyHeldFlags[33] = true;
                handled = 1;
                break;
            case 105:
                keyPressedFlags[46] = true;
                keyHeldFlags[46] = true;
                handled = 1;
                break;
            case 106:
                keyPressedFlags[35] = true;
                keyHeldFlags[35] = true;
                handled = 1;
                break;
            case 107:
                keyPressedFlags[37] = true;
                keyHeldFlags[37] = true;
                handled = 1;
                break;
            case 108:
                keyPressedFlags[39] = true;
                keyHeldFlags[39] = true;
                // Code 108 is also marked unhandled, so after setting slot 39 it still passes
                // through the letter-pair ladder.
                handled = 0;
                break;
            case 109:
                keyPressedFlags[42] = true;
                keyHeldFlags[42] = true;
                handled = 1;
                break;
            case 111:
                keyPressedFlags[44] = true;
                keyHeldFlags[44] = true;
                handled = 1;
                break;
            case 112:
                keyPressedFlags[50] = true;
                keyHeldFlags[50] = true;
                handled = 1;
                break;
            case 113:
                keyPressedFlags[47] = true;
                keyHeldFlags[47] = true;
                handled = 1;
                break;
            case 115:
                keyPressedFlags[38] = true;
                keyHeldFlags[38] = true;
                handled = 1;
                break;
            case 119:
                keyPressedFlags[32] = true;
                keyHeldFlags[32] = true;
                handled = 1;
                break;
            case 120:
                keyPressedFlags[49] = true;
                keyHeldFlags[49] = true;
                handled = 1;
                break;
            case 121:
                keyPressedFlags[45] = true;
                keyHeldFlags[45] = true;
                handled = 1;
                break;
            default:
                handled = 0;
                break;
        }

        // Keys not consumed above go on to the QWERTY letter and keypad mappings
        if (handled == 0) {
            // Each pair of codes differing by 32 maps to one slot: 114/82 to 21, 116/84 to 23,
            // 121/89 to 25, 117/85 to 27 and 105/73 to 29. Codes 121 and 105 are handled in the
            // first switch, so only 89 and 73 get here and reach slots 25 and 29. Nothing is set
            // while chat is open.
            if (DeviceConfig.qwertyKeyboard && !ChatBox.chatOpen) {
                if (lastKeyCode != 114 && lastKeyCode != 82) {
                    if (lastKeyCode != 116 && lastKeyCode != 84) {
                        if (lastKeyCode != 121 && lastKeyCode != 89) {
                            if (lastKeyCode != 117 && lastKeyCode != 85) {
                                if (lastKeyCode == 105 || lastKeyCode == 73) {
                                    keyPressedFlags[29] = true;
                                    keyHeldFlags[29] = true;
                                }
                            } else {
                                keyPressedFlags[27] = true;
                                keyHeldFlags[27] = true;
                            }
                        } else {
                            keyPressedFlags[25] = true;
                            keyHeldFlags[25] = true;
                        }
                    } else {
                        keyPressedFlags[23] = true;
                        keyHeldFlags[23] = true;
                    }
                } else {
                    keyPressedFlags[21] = true;
                    keyHeldFlags[21] = true;
                }
            }

            // Keypad stage, reached by every unhandled code. Unmatched codes fall to default and
            // set nothing.
            switch (key) {
                case -7:
                    keyPressedFlags[13] = true;
                    keyHeldFlags[13] = true;
                    break;
                case -6:
                    keyPressedFlags[12] = true;
                    keyHeldFlags[12] = true;
                    return;
                case -5:
                case 10:
                    keyPressedFlags[5] = true;
                    keyHeldFlags[5] = true;
                    return;
                case -4:
                    keyPressedFlags[6] = true;
                    keyHeldFlags[6] = true;
                    return;
                case -3:
                    keyPressedFlags[4] = true;
                    keyHeldFlags[4] = true;
                    return;
                case -2:
                    keyPressedFlags[8] = true;
                    keyHeldFlags[8] = true;
                    return;
                case -1:
                    keyPressedFlags[2] = true;
                    keyHeldFlags[2] = true;
                    return;
                case 35:
                    keyPressedFlags[11] = true;
                    keyHeldFlags[11] = true;
                    return;
                case 42:
                    keyPressedFlags[10] = true;
                    keyHeldFlags[10] = true;
                    return;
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
                    // Ten consecutive codes fill slots 20 to 29; code 53 gives slot 25, the same
                    // slot as the letter-pair path for 89.
                    keyPressedFlags[key - 28] = true;
                    keyHeldFlags[key - 28] = true;
                    return;
                default:
                    break;
            }
        }
    }

    /**
     * Clears the slots that KeyPressed set, using the same two code tables; for some codes only
     * the pressed flag is cleared.
     */
    public final void KeyReleased(int keyCode) {
        if (DeviceConfig.qwertyKeyboard) {
            // Any release forgets the remembered code, so the letter-pair ladder works only on the
            // press itself.
            lastKeyCode = 0;
        }

        int key = keyCode;
        MainCanvas canvas = this;

        // Releases mapped here fall through to the keypad switch below, which matches none of
        // them.
        switch (key) {
            case -22:
                keyPressedFlags[41] = false;
                keyHeldFlags[41] = false;
                break;
            case -21:
                keyPressedFlags[40] = false;
                keyHeldFlags[40] = false;
                break;
            case 97:
                keyPressedFlags[34] = false;
                keyHeldFlags[34] = false;
                break;
            case 98:
                keyPressedFlags[51] = false;
                keyHeldFlags[51] = false;
                break;
            case 99:
                keyPressedFlags[48] = false;
                keyHeldFlags[48] = false;
                break;
            case 100:
                keyPressedFlags[36] = false;
                keyHeldFlags[36] = false;
                break;
            case 101:
                keyPressedFlags[43] = false;
                keyHeldFlags[43] = false;
                break;
            case 103:
                keyPressedFlags[31] = false;
                keyHeldFlags[31] = false;
                break;
            case 104:
                keyPressedFlags[33] = false;
                keyHeldFlags[33] = false;
                break;
            case 105:
                keyPressedFlags[46] = false;
                keyHeldFlags[46] = false;
                break;
            case 106:
                keyPressedFlags[35] = false;
                keyHeldFlags[35] = false;
                break;
            case 107:
                keyPressedFlags[37] = false;
                keyHeldFlags[37] = false;
                break;
            case 108:
                keyPressedFlags[39] = false;
                keyHeldFlags[39] = false;
                break;
            case 109:
                keyPressedFlags[42] = false;
                keyHeldFlags[42] = false;
                break;
            case 111:
                keyPressedFlags[44] = false;
                keyHeldFlags[44] = false;
                break;
            case 112:
                keyPressedFlags[50] = false;
                keyHeldFlags[50] = false;
                break;
            case 113:
                keyPressedFlags[47] = false;
                keyHeldFlags[47] = false;
                break;
            case 115:
                keyPressedFlags[38] = false;
                keyHeldFlags[38] = false;
                break;
            case 119:
                keyPressedFlags[32] = false;
                keyHeldFlags[32] = false;
                break;
            case 120:
                keyPressedFlags[49] = false;
                keyHeldFlags[49] = false;
                break;
            case 121:
                keyPressedFlags[45] = false;
                keyHeldFlags[45] = false;
                break;
            default:
                break;
        }
        switch (key) {
            case -7:
                keyPressedFlags[13] = false;
                break;
            case -6:
                keyPressedFlags[12] = false;
                return;
            case -5:
            case 10:
                keyPressedFlags[5] = false;
                keyHeldFlags[5] = false;
                return;
            case -4:
                keyPressedFlags[6] = false;
                keyHeldFlags[6] = false;
                return;
            case -3:
                keyPressedFlags[4] = false;
                keyHeldFlags[4] = false;
                return;
            case -2:
                keyPressedFlags[8] = false;
                keyHeldFlags[8] = false;
                return;
            case -1:
                keyPressedFlags[2] = false;
                keyHeldFlags[2] = false;
                return;
            case 35:
                keyPressedFlags[11] = false;
                return;
            case 42:
                keyPressedFlags[10] = false;
                return;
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
                keyPressedFlags[key - 28] = false;
                return;
            default:
                break;
        }
    }


    /**
     * Any movement cancels a pending click. Once dragging has started, each move is queued. Until
     * then, the gesture turns into a drag when either axis moves 15 or more from the press point.
     * The move that crosses the threshold is not queued.
     */
    public final void onPointerDrag(int x, int y) {
        pointerClickFlag = false;
        pointerX = x;
        pointerY = y;

        if (pointerDragging) {
            pointerQueue.addElement(new PointerEvent(x, y));
        } else if (MathUtil.abs(pointerX - pointerDownX) >= 15 || MathUtil.abs(pointerY - pointerDownY) >= 15) {
            pointerDragging = true;
        }

    }

    /**
     * Starts a new gesture: a fresh move queue, the start point recorded, and the flags from the
     * previous gesture cleared.
     */
    public final void onPointerPress(int x, int y) {
        touchEnabled = true;
        pointerDragging = false;
        pointerQueue = new ObjectList();
        pointerClickFlag = false;
        pointerPressedFlag = false;
        pointerCancelled = false;
        pointerDownX = x;
        pointerDownY = y;
        pointerX = x;
        pointerY = y;
    }

    /**
     * Marks a click only for a tap that stayed under the drag threshold. It also clears every
     * pressed and held key slot, and sets the release flags that updateFrame clears after the next
     * frame.
     */
    public final void onPointerRelease(int x, int y) {
        if (!pointerDragging && !pointerCancelled) {
            pointerClickFlag = true;
        }

        // These clear methods reset touchEnabled and pointerPressedFlag as a side effect, and the
        // lines below then set both again.
        clearKeyPressed();
        clearKeyHeld();

        touchEnabled = false;
        pointerPressedFlag = true;
        pointerDragging = false;
        pointerReleasedFlag = true;
        pointerCancelled = false;
        pointerX = x;
        pointerY = y;
    }

    /**
     * Each single-slot clear also cancels the pointer-press state, so consuming one key also stops
     * isRectPressed.
     */
    public static void clearKeyHeldAt(int index) {
        pointerPressedFlag = false;
        touchEnabled = false;
        keyHeldFlags[index] = false;
    }

    public static void clearKeyHeld() {
        touchEnabled = false;
        pointerPressedFlag = false;

        for (int i = 0; i < keyHeldFlags.length; ++i) {
            keyHeldFlags[i] = false;
        }
    }

    public static void clearKeyPressedAt(int index) {
        pointerPressedFlag = false;
        touchEnabled = false;
        keyPressedFlags[index] = false;
    }

    public static void clearKeyPressed() {
        pointerPressedFlag = false;
        touchEnabled = false;

        for (int i = 0; i < keyPressedFlags.length; ++i) {
            keyPressedFlags[i] = false;
        }
    }

    /**
     * Clears all three flag arrays and the gesture flags. The pointer coordinates and
     * pointerCancelled are left unchanged.
     */
    public static void resetAllInput() {
        clearKeyPressed();
        clearKeyHeld();

        touchEnabled = false;
        pointerPressedFlag = false;

        for (int i = 0; i < keyReleasedFlags.length; ++i) {
            keyReleasedFlags[i] = false;
        }

        pointerClickFlag = false;
        pointerDragging = false;
        pointerReleasedFlag = false;
        touchEnabled = false;
    }

    /**
     * True while the pointer is down, or after a release until a clear method runs, and only if
     * the latest pointer point lies inside the rectangle.
     */
    public static boolean isRectPressed(int x, int y, int w, int h) {
        if (touchEnabled || pointerPressedFlag) {
            return pointInRect(x, y, w, h);
        }
        return false;
    }

    /**
     * True only in the one frame after a tap release, and only if the release point lies inside
     * the rectangle.
     */
    public static boolean isRectClicked(int x, int y, int w, int h) {
        if (pointerClickFlag) {
            return pointInRect(x, y, w, h);
        }
        return false;
    }

    /**
     * Edges are inclusive: a rectangle at x 10 with width 20 accepts x from 10 to 30, which is 21
     * pixels.
     */
    public static boolean pointInRect(int rx, int ry, int rw, int rh) {
        return pointerX >= rx && pointerX <= rx + rw && pointerY >= ry && pointerY <= ry + rh;
    }

    /**
     * Tests the press point instead of the current point, so a gesture can be traced to where it
     * started.
     */
    public static boolean wasDownInRect(int rx, int ry, int rw, int rh) {
        return pointerDownX >= rx && pointerDownX <= rx + rw && pointerDownY >= ry && pointerDownY <= ry + rh;
    }

    /**
     * Each list or message helper builds a new MessageDialog and installs it as currentDialog,
     * replacing any dialog already there.
     */
    public static void showList(String title, ObjectList items, boolean overlay) {
        MessageDialog dialog;
        (dialog = new MessageDialog()).showList(title, items, overlay);
        currentDialog = dialog;
    }

    public static void showTitledList(String title, ObjectList items, boolean overlay, String bodyText) {
        MessageDialog dialog;
        (dialog = new MessageDialog()).showTitledList(title, items, true, bodyText);
        currentDialog = dialog;
    }

    public static void showListWithButton(String title, UiButton button, boolean overlay) {
        ObjectList buttonList;
        (buttonList = new ObjectList()).addElement(button);
        showList(title, buttonList, overlay);
    }

    /**
     * A message is a list dialog with no entries, shown as an overlay.
     */
    public static void showMessage(String message) {
        showList(message, new ObjectList(), true);
    }

    public static void showTextMessage(String message, boolean center) {
        MessageDialog dialog;
        (dialog = new MessageDialog()).showMessage(message, center, (byte)1, (short)0);
        currentDialog = dialog;
    }

    public static void showTimedMessage(String message, boolean center, short duration) {
        MessageDialog dialog;
        (dialog = new MessageDialog()).showMessage(message, true, (byte)6, duration);
        currentDialog = dialog;
    }

    /**
     * These prompt helpers return the built dialog and do not themselves assign currentDialog; the
     * caller places it, for example with setDialog.
     */
    public static PromptDialog showInputPrompt(String defaultText, UiButton button, boolean hasInput, String title) {
        PromptDialog dialog;
        (dialog = new PromptDialog()).showInput(defaultText, button, true, title);
        return dialog;
    }

    public static PromptDialog showPrompt(String[] options, String title, short selectedIndex) {
        PromptDialog dialog;
        (dialog = new PromptDialog()).showList(options, title, selectedIndex, null);
        return dialog;
    }

    public static PromptDialog showPromptWithButton(String[] options, String title, UiButton button) {
        PromptDialog dialog;
        (dialog = new PromptDialog()).showList(options, title, (short)0, button);
        return dialog;
    }

    public static void setDialog(ScreenOverlay dialog) {
        currentDialog = dialog;
    }


    /**
     * Replaces the fade layer; passing null would break the unchecked active reads in PAINT,
     * updateFrame and isNoModalOpen.
     */
    public static void setOverlay(Screen overlay) {
        fadeOverlay = overlay;
    }

    /**
     * Drops both modal layers and all key slots. fadeOverlay is left as it is, and mainMenu's
     * counters are reset when it exists.
     */
    public static void clearScreens() {
        currentDialog = null;
        overlayDialog = null;
        clearKeyPressed();
        MainCanvas.clearKeyHeld();
        if (mainMenu != null) {
            mainMenu.clearCounters();
        }
    }

    /**
     * Chat is not counted; only the fade layer and the two dialog layers are checked.
     */
    public static boolean isNoModalOpen() {
        return !fadeOverlay.active && currentDialog == null && overlayDialog == null;
    }

    /**
     * Reads only keyPressedFlags. Each direction code checks three slots: a keypad code, a digit
     * and a letter. For example, 0 checks slot 4 (code -3), 24 (digit code 52) and 34 (code 97).
     * Codes outside 0 to 3 return false.
     */
    public static boolean isActionHeld(int actionCode) {
        switch (actionCode) {
            case 0:
                if (keyPressedFlags[4] || keyPressedFlags[24] || keyPressedFlags[34]) {
                    return true;
                }
                break;
            case 1:
                if (keyPressedFlags[2] || keyPressedFlags[22] || keyPressedFlags[32]) {
                    return true;
                }
                break;
            case 2:
                if (keyPressedFlags[6] || keyPressedFlags[26] || keyPressedFlags[36]) {
                    return true;
                }
                break;
            case 3:
                if (keyPressedFlags[8] || keyPressedFlags[28] || keyPressedFlags[38]) {
                    return true;
                }
                break;
        }
        return false;
    }

    /**
     * Clears the same three slots that isActionHeld tests for that code, without touching the
     * pointer state.
     */
    public static void clearActionKeys(int actionCode) {
        switch (actionCode) {
            case 0:
                keyPressedFlags[4] = false;
                keyPressedFlags[24] = false;
                keyPressedFlags[34] = false;
                break;
            case 1:
                keyPressedFlags[2] = false;
                keyPressedFlags[22] = false;
                keyPressedFlags[32] = false;
                break;
            case 2:
                keyPressedFlags[6] = false;
                keyPressedFlags[26] = false;
                keyPressedFlags[36] = false;
                break;
            case 3:
                keyPressedFlags[8] = false;
                keyPressedFlags[28] = false;
                keyPressedFlags[38] = false;
                break;
        }
    }

    /**
     * Groups slots into actions 0 to 16 through isKeyPressed, so either the pressed or the held
     * flag counts. For example, action 5 is slot 5 (codes -5 and 10), slot 25 (code 53 or 89) or
     * slot 35 (code 106). Unknown codes return false.
     */
    public static boolean isActionPressed(int actionCode) {
        switch (actionCode) {
            case 0:
                if (isKeyPressed(12) || isKeyPressed(40)) {
                    return true;
                }
                break;
            case 1:
                if (isKeyPressed(21) || isKeyPressed(31)) {
                    return true;
                }
                break;
            case 2:
                if (isKeyPressed(13) || isKeyPressed(41)) {
                    return true;
                }
                break;
            case 3:
                if (isKeyPressed(23) || isKeyPressed(33)) {
                    return true;
                }
                break;
            case 4:
                if (isKeyPressed(42)) {
                    return true;
                }
                break;
            case 5:
                if (isKeyPressed(5) || isKeyPressed(25) || isKeyPressed(35)) {
                    return true;
                }
                break;
            case 6:
                if (isKeyPressed(20) || isKeyPressed(43)) {
                    return true;
                }
                break;
            case 7:
                if (isKeyPressed(27) || isKeyPressed(37)) {
                    return true;
                }
                break;
            case 8:
                if (isKeyPressed(11) || isKeyPressed(44)) {
                    return true;
                }
                break;
            case 9:
                if (isKeyPressed(29) || isKeyPressed(39)) {
                    return true;
                }
                break;
            case 10:
                if (isKeyPressed(10) || isKeyPressed(45)) {
                    return true;
                }
                break;
            case 11:
                if (isKeyPressed(46)) {
                    return true;
                }
                break;
            case 12:
                if (isKeyPressed(47)) {
                    return true;
                }
                break;
            case 13:
                if (isKeyPressed(48)) {
                    return true;
                }
                break;
            case 14:
                if (isKeyPressed(49)) {
                    return true;
                }
                break;
            case 15:
                if (isKeyPressed(50)) {
                    return true;
                }
                break;
            case 16:
                if (isKeyPressed(51)) {
                    return true;
                }
                break;
        }
        return false;
    }

    /**
     * Despite the name, it clears the pressed flags for exactly the slots isActionPressed tests.
     * Through clearKeyPressedAt it also resets touchEnabled and pointerPressedFlag, but held flags
     * stay set.
     */
    public static void setActionKeys(int actionCode) {
        switch (actionCode) {
            case 0:
                clearKeyPressedAt(12);
                clearKeyPressedAt(40);
                break;
            case 1:
                clearKeyPressedAt(21);
                clearKeyPressedAt(31);
                break;
            case 2:
                clearKeyPressedAt(13);
                clearKeyPressedAt(41);
                break;
            case 3:
                clearKeyPressedAt(23);
                clearKeyPressedAt(33);
                break;
            case 4:
                clearKeyPressedAt(42);
                break;
            case 5:
                clearKeyPressedAt(5);
                clearKeyPressedAt(25);
                clearKeyPressedAt(35);
                break;
            case 6:
                clearKeyPressedAt(20);
                clearKeyPressedAt(43);
                break;
            case 7:
                clearKeyPressedAt(27);
                clearKeyPressedAt(37);
                break;
            case 8:
                clearKeyPressedAt(11);
                clearKeyPressedAt(44);
                break;
            case 9:
                clearKeyPressedAt(29);
                clearKeyPressedAt(39);
                break;
            case 10:
                clearKeyPressedAt(10);
                clearKeyPressedAt(45);
                break;
            case 11:
                clearKeyPressedAt(46);
                break;
            case 12:
                clearKeyPressedAt(47);
                break;
            case 13:
                clearKeyPressedAt(48);
                break;
            case 14:
                clearKeyPressedAt(49);
                break;
            case 15:
                clearKeyPressedAt(50);
                break;
            case 16:
                clearKeyPressedAt(51);
                break;
        }
    }

    /**
     * The loop matches only an index inside the array, so a negative or too-large index returns
     * false instead of throwing.
     */
    public static boolean isKeyPressed(int keyIndex) {
        for (int i = 0; i < keyPressedFlags.length; ++i) {
            if (i == keyIndex && (keyPressedFlags[i] || keyHeldFlags[i])) {
                return true;
            }
        }
        return false;
    }

    /**
     * True if any slot is pressed or held in either array.
     */
    public static boolean anyKeyActive() {
        for (int i = 0; i < keyPressedFlags.length; ++i) {
            if (keyPressedFlags[i] || keyHeldFlags[i]) {
                return true;
            }
        }
        return false;
    }

    public static boolean isKeyboardEnabled() {
        return DeviceConfig.qwertyKeyboard;
    }

    /**
     * True when the device has no pointer events or QWERTY handling is on.
     */
    public static boolean canUsePointer() {
        return !hasPointerEvents || isKeyboardEnabled();
    }

    public static boolean isFalse1() {
        return false;
    }

    public static boolean isFalse2() {
        return false;
    }

    /**
     * Sets the fields back to zero, false or null, including the flag arrays. cinitclone must run
     * again before any key or pointer-release handling, which would otherwise index a null array.
     */
    public static void clears() {
        lowGraphics = false;
        instance = null;
        keyHeldFlags = null;
        keyReleasedFlags = null;
        keyPressedFlags = null;
        touchEnabled = false;
        pointerDown = false;
        pointerPressedFlag = false;
        pointerClickFlag = false;
        pointerDragging = false;
        pointerReleasedFlag = false;
        pointerCancelled = false;
        smallScreen = false;
        hasPointerEvents = false;
        pointerX = 0;
        pointerY = 0;
        pointerDownX = 0;
        pointerDownY = 0;
        lastFrameTime = 0L;
        lineHeightBase = 0;
        lineSpacing = 0;
        rowHeight = 0;
        shakeTimer = 0;
        frameCounter = 0;
        lastKeyCode = 0;
        pointerQueue = null;
        soundType = 0;
        soundFlag = 0;
        soundLevel = 0;
        mainMenu = null;
        currentDialog = null;
        overlayDialog = null;
        screenManager = null;
        stageData = null;
        battleScreen = null;
        shopScreen = null;
        worldMap = null;
        effectLayerA = null;
        effectLayerB = null;
        inventoryScreen = null;
        questScreen = null;
        fadeOverlay = null;
        transitionOverlay = null;
        messageBox = null;
        animator = null;
        soundPlayer = null;
        itemListScreen = null;
        uiGroupAlt = null;
        spriteLoader = null;
        itemMenu = null;
        cursorLayer = null;
        tileMap = null;
        partyScreen = null;
        sceneController = null;
        rootMenuGroup = null;
        helpScreen = null;
        saveScreen = null;
        optionsScreen = null;
        rankingScreen = null;
        eventScreen = null;
        creditScreen = null;
        debugLines = null;
        chatVisible = false;
        connectedFlag = false;
        serverMode = false;
        statusText = null;
        reserved = false;
    }

    private static boolean reserved;

    static {
        // Registers the class under id 13 before the fields are set up.
        Static.regClass(13);
        cinitclone();
    }

    /**
     * Sets the starting values that the constructor and input code rely on: three 55-slot flag
     * arrays, line metrics 25 and 15, empty status text, and the fade, transition, message-box,
     * battle and dispatcher objects.
     */
    public static void cinitclone() {
        lowGraphics = false;
        // The 55 slots cover every index used here, the highest being 51.
        keyHeldFlags = new boolean[55];
        keyReleasedFlags = new boolean[55];
        keyPressedFlags = new boolean[55];
        touchEnabled = false;
        pointerDown = false;
        pointerPressedFlag = false;
        pointerClickFlag = false;
        pointerDragging = false;
        pointerReleasedFlag = false;
        pointerCancelled = false;
        smallScreen = false;
        lastFrameTime = 0L;
        lineHeightBase = 25;
        lineSpacing = 15;
        shakeTimer = 0;
        soundType = 0;
        soundFlag = 0;
        soundLevel = 0;
        battleScreen = new PacketHandler();
        new ColorPalette();
        inventoryScreen = new MessageDispatcher();
        fadeOverlay = new Screen();
        transitionOverlay = new Screen();
        messageBox = new ListMenu();
        debugLines = new ObjectList();
        chatVisible = false;
        connectedFlag = false;
        serverMode = false;
        statusText = "";
        reserved = false;
    }

}
