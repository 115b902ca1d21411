package unnamed;

import com.dorverio.onepiece.Graphics2;
import com.dorverio.onepiece.ObjectList;
import com.dorverio.onepiece.Screen;
import com.dorverio.onepiece.ScreenUtil;
import com.dorverio.onepiece.TextRenderer;

public final class BattleView {
    /**
     * Loaded only on pointer devices; draw uses index 0 as the pad base and cuts the four pressed
     * arrows out of index 1.
     */
    private static ScreenUtil[] movePointImages;
    /**
     * Slot frame sheets, each 50 px wide with two 50 px rows where row 1 is the pressed look;
     * index 2 is drawn over slots holding a pendingMob, index 1 under other slots.
     */
    private static ScreenUtil[] firePointImages;
    /**
     * One sheet per corner mark, indexed like marksPos; each stacks a normal and a pressed frame
     * vertically, which is why markSize keeps half the image height.
     */
    public static ScreenUtil[] otherImages;
    public static ScreenUtil hudFrame;
    public static ScreenUtil hudFrameTop;
    public static ScreenUtil hudFrameCorner;
    public static ScreenUtil barTexture;
    /**
     * Centre of each of the five skill slots as [x, y]; layoutPoints fills it per input mode and
     * tick hit-tests a pointSize square around it.
     */
    public static int[][] pointPos;
    /**
     * Off-screen mirror of each slot position, the start point of the incoming half of the
     * slot-set swap drawn by drawFlyingPoints.
     */
    private static int[][] pointBasePos;
    /**
     * Centres of the four pad arrows around (moveX, moveY): index 0 left, 1 right, 2 above, 3
     * below, each moveStep px away.
     */
    private static int[][] movePos;
    /**
     * Top-left corner of each of the five corner buttons; the index doubles as the handleAction
     * code and, plus 100, as the pressedId.
     */
    public static int[][] marksPos;
    /**
     * Width and single-frame height of each corner button, used both for drawing and as the hit
     * box (grown by 2 px on each side in tick).
     */
    private static int[][] markSize;
    /**
     * Per-slot travel for the swap animation, scaled so that offset * fireFrame / 100 covers twice
     * the distance to the screen edge over fireDuration frames.
     */
    private static int[][] pointOffset;
    /**
     * Where drawArrows places the icons of active buffs from unitList; only five positions exist,
     * so later list entries get no icon.
     */
    private static int[][] messagePos;
    /**
     * Key code written to MainCanvas.keyPressedFlags for each pad direction index; draw lights the
     * arrow at the same index when pressedId equals its entry.
     */
    private int[] moveOrder = {4, 6, 2, 8};
    /**
     * Per-slot id: printed as the key hint on devices without pointer events and used as pressedId
     * when a slot is pressed; all are below 100, so they cannot clash with mark ids (100-104) or
     * the menu button (105).
     */
    private static int[] numberLabels;
    public static int moveX;
    public static int moveY;
    /**
     * Identifies what the pointer is on: a moveOrder key code, a numberLabels entry, 100 plus a
     * mark index, or 105 for the menu button.
     */
    private static int pressedId;
    private static int moveStep;
    /**
     * Set to 3 on each press and counted down once per tick, so a highlight lingers about three
     * frames after the pointer leaves.
     */
    private static int pressTimer;
    /**
     * Start angle in degrees for the mode 0 slot arc; each slot other than index 2 steps 45
     * degrees back from it.
     */
    private static int orbitAngle;
    private static int orbitRadius;
    private static int targetInfoX;
    private static int panelX;
    private static int panelY;
    private static int pointSize;
    private static int panelH;
    private static int panelLeft;
    private static int rowHeight;
    public static int panelWidth;
    private static int centerX;
    private static int centerY;
    /**
     * Tap-to-move countdown: a map tap sets it to 2 and the computed path is handed to the player
     * when it reaches 1, one tick later; new map taps are ignored while it is nonzero.
     */
    private int dragX;
    /**
     * 0 when no slot swap is running, otherwise the current frame of the swap animation, which
     * runs while it is below fireDuration.
     */
    private int fireFrame;
    private int fireDuration;
    /**
     * Path from the last map tap, kept until the dragX countdown hands it to the player entity.
     */
    private short[] movePath;
    /**
     * Walking direction hint copied to the player's moveMode: 2 when the destination lies to the
     * right of the player, otherwise 0.
     */
    private int pathDir;
    public static boolean itemPicked;
    /**
     * 0 uses the touch pad and a slot arc, 1 uses tap-to-move with a slot row; layout forces 0 on
     * devices without pointer events.
     */
    public static byte mode;
    /**
     * Cleared when a tap was taken by a corner button or the menu button, so the same tap does not
     * also reach the slots or the map.
     */
    private static boolean selectFree;
    /**
     * Active buffs as ItemInfo; addSkill keeps at most one entry per type and width and puts type
     * 4 entries at the front.
     */
    public static ObjectList unitList;
    /**
     * First-in, first-out queue of Notification objects; updateNotice pulls the head once the
     * current notice has gone.
     */
    public static ObjectList noticeList;
    /**
     * Pending Banner objects; kind 2 is inserted at the front, and updateBanners moves kinds 1 and
     * 2 to the bottom row and kind 0 to the top row.
     */
    public static ObjectList bonusList;
    private static int targetX;
    private static int targetY;
    /**
     * Frame counter of the marker shown at the walk destination; it runs 0 to 10 and drawHit shows
     * frame hitAnim / 2 while it is below 10.
     */
    private static int hitAnim;
    private int extraOffset;
    public static int cooldown;
    /**
     * Width and height in px of one combo cell, also the column width of the three cell frames in
     * Draw.slotFrame.
     */
    private static int cellSize;
    /**
     * While positive, drawSequence plays the reveal phase, lowering it by one each frame.
     */
    public static int scrollCount;
    /**
     * Cell drawSequence is working on; -1 means none, and each phase resets it to -1 when done.
     */
    public static int selectedIndex;
    public static int flashCount;
    private static int animCounter;
    /**
     * False makes drawSequence play the closing flash and then clear the combo buffer; it becomes
     * true again at the end of that flash.
     */
    public static boolean slideDone;
    /**
     * Set by drawArrows when an active type 4 buff of subCategory 1 (flagAlpha) or 2 (flagBeta)
     * exists; drawTopBar uses them to animate stripes on the matching bar.
     */
    private static boolean flagAlpha;
    private static boolean flagBeta;
    /**
     * Colours of the moving stripe drawn over type 1 bars; colorsB serves every other bar type.
     * Each entry is 2 px wide except the last, which is 1 px.
     */
    private static int[] colorsA;
    private static int[] colorsB;
    public static int rowWidth;
    private static int iconOffset;
    /**
     * While positive the status strip slides into view; once it runs out the strip slides back up.
     */
    public static int slideTimer;
    /**
     * Vertical offset of the status strip: 0 fully shown, -25 fully hidden above the screen edge.
     */
    private static int slideOffset;
    /**
     * Current frame of the target arrow animation; pulseUp tells whether it is counting up or
     * down.
     */
    private static int pulseStep;
    private static boolean pulseUp;
    /**
     * X offset of the moving stripe within type 1 bars (A) and all other bars (B); drawBar
     * advances it by 2 px per call and wraps it.
     */
    private static int barOffsetA;
    private static int barOffsetB;
    /**
     * Destination of the last map tap in map pixels, held with movePath until the handoff.
     */
    private int targetPosX;
    private int targetPosY;
    /**
     * True when the last map tap picked a unit and spawned an attack; the path handoff then keeps
     * attack mode and the current target.
     */
    private boolean selectedFlag;
    /**
     * Units found by pickUnit that are listed in the popup so the player can choose one; it is
     * emptied at the start of each pick.
     */
    public static ObjectList queueList;
    /**
     * Pixel radius around a tap in which pickUnit looks for units.
     */
    private int pickRange;
    /**
     * Bottom edge of the notice slot; it grows from 0 to ItemPanel.slotHeight to slide the notice
     * down and shrinks to slide it away.
     */
    private static int noticeY;
    private static int noticeTimer;
    private static int noticeSpeed;
    private static int noticeDuration;
    public static Notification notice;
    /**
     * Reused banner for showBanner text, drawn centred below the other two banner rows.
     */
    private static Banner centerBanner;
    private static int bannerWidth;
    private static int bannerOffsetY;
    /**
     * Vertical bounce of the unread-count label; negative is up, and bounceVel is its per-tick
     * velocity.
     */
    private static int bounce;
    private static int bounceVel;
    private static int tipX;
    private static int tipY;
    private static boolean bounceOn;
    /**
     * Bottom edge of the stage bubble drawn by drawPopup; 0 or less hides it.
     */
    private static int bubbleY;
    private static int bubbleVel;
    /**
     * Left edge of the unit popup list; it starts at Screen.width and slides in to Screen.width -
     * 70.
     */
    private static int popupX;
    private static int popupVel;
    public static int buttonX;
    public static int buttonY;
    public static int bubbleTimer;
    public static int bubbleWidth;
    /**
     * Ticks left on the unit popup; taps are read while it is positive, and drawQueue keeps
     * drawing until it drops to -5 so the slide-out is shown.
     */
    public static int popupTimer;
    public static Banner topBanner;
    public static Banner bottomBanner;

    static {
        // Registers the class with Static under the given number, then gives every static field
        // its starting value.
        Static.regClass(9);
        cinitclone();
    }

    /**
     * Allocates the layout grids (filled later by layout) and resets all counters, lists and
     * banners; clears undoes this by nulling, so cinitclone has to run again before layout or draw
     * can be used.
     */
    public static void cinitclone() {
        pointPos = ArrayUtil.newGrid(5, 2);
        pointBasePos = ArrayUtil.newGrid(5, 2);
        movePos = ArrayUtil.newGrid(4, 2);
        marksPos = ArrayUtil.newGrid(5, 2);
        markSize = ArrayUtil.newGrid(5, 2);
        pointOffset = ArrayUtil.newGrid(5, 2);
        messagePos = ArrayUtil.newGrid(5, 2);
        numberLabels = new int[]{1, 3, 5, 7, 9};
        moveStep = 30;
        pressTimer = 0;
        orbitAngle = 285;
        orbitRadius = 50;
        pointSize = 24;
        panelH = 50;
        mode = 1;
        selectFree = true;
        unitList = new ObjectList();
        noticeList = new ObjectList();
        bonusList = new ObjectList();
        cooldown = 0;
        cellSize = 17;
        selectedIndex = -1;
        slideDone = true;
        flagAlpha = false;
        flagBeta = false;
        // The two stripe palettes; their order sets the colour of each 2 px band from left to
        // right.
        colorsA = new int[]{-1365437, -1161637, -104071, -1365437};
        colorsB = new int[]{-13983020, -13649947, -9712641, -13983020};
        rowWidth = 180;
        iconOffset = 5;
        slideTimer = 0;
        pulseStep = 0;
        pulseUp = true;
        barOffsetA = 0;
        barOffsetB = 0;
        queueList = new ObjectList();
        noticeY = 0;
        noticeTimer = 0;
        noticeSpeed = 6;
        noticeDuration = 100;
        notice = null;
        topBanner = null;
        bottomBanner = null;
        // The centre banner exists from the start with empty text, so showBanner can overwrite its
        // text instead of creating one.
        centerBanner = new Banner("", (byte) 10);
        bannerWidth = 0;
        bannerOffsetY = 0;
        bounceOn = false;
        bubbleY = 0;
        bubbleVel = 0;
        popupTimer = 0;
    }

    /**
     * Sets per-instance defaults; pickRange 40 is the tap radius pickUnit searches.
     */
    public BattleView() {
        int[] slots = new int[4];
        slots[0] = 2;
        slots[2] = 3;
        slots[3] = 1;
        pathDir = 0;
        extraOffset = 0;
        selectedFlag = false;
        pickRange = 40;
    }

    /**
     * Derives every HUD position from Screen size, the device's pointer support and
     * MainCanvas.smallScreen, and loads the touch sprites; it has to run before draw or tick,
     * which index the images and grids it fills.
     */
    public final void layout() {
        if (!MainCanvas.hasPointerEvents) {
            mode = 0;
        }
        fireDuration = 5;
        targetInfoX = Screen.width - 55;
        rowHeight = 20;
        buttonX = 40;
        if (!MainCanvas.hasPointerEvents) {
            buttonX = 35;
        }
        buttonY = 50;
        panelWidth = 140;
        // Menu width is capped so it leaves buttonX on each side plus 40 px, then floored at 100;
        // e.g. a 240 px screen with buttonX 40 gives 240 - 120 = 120, and a 176 px screen gives
        // 56, raised to 100.
        if (140 > Screen.width - ((buttonX << 1) + 40)) {
            panelWidth = Screen.width - ((buttonX << 1) + 40);
        }
        if (panelWidth < 100) {
            panelWidth = 100;
        }
        panelLeft = Screen.centerX - panelWidth / 2;
        panelH = 48;
        if (!MainCanvas.hasPointerEvents) {
            tipX = 5;
            tipY = 50;
        }
        // Small screens move the menu button and the banner column up by 10 px.
        if (MainCanvas.smallScreen) {
            extraOffset = 10;
        }
        buttonY -= extraOffset;
        panelH -= extraOffset;
        if (MainCanvas.hasPointerEvents) {
            pointSize = 32;
            moveX = 55;
            moveY = Screen.height - 55;
            movePointImages = new ScreenUtil[2];
            for (int i = 0; i < movePointImages.length; i++) {
                movePointImages[i] = ScreenUtil.load(new StringBuffer("/point/move_").append(i).append(".png").toString());
            }
            // With moveStep 30, index 0 sits at (moveX - 30, moveY), 1 at (moveX + 30, moveY), 2
            // at (moveX, moveY - 30) and 3 at (moveX, moveY + 30).
            for (int i = 0; i < movePos.length; i++) {
                movePos[i][0] = moveX + (i < 2 ? -moveStep + (moveStep << 1) * (i % 2) : 0);
                movePos[i][1] = moveY + (i > 1 ? -moveStep + (moveStep << 1) * (i % 2) : 0);
            }
            firePointImages = new ScreenUtil[3];
            for (int i = 0; i < firePointImages.length; i++) {
                firePointImages[i] = ScreenUtil.load(new StringBuffer("/point/fire_").append(i).append(".png").toString());
            }
            // Fixed corners for the five buttons: two at the top left, two at the bottom right and
            // one at the left edge near mid-height.
            marksPos[0][0] = 3;
            marksPos[0][1] = 3;
            marksPos[1][0] = 4;
            marksPos[1][1] = 46;
            marksPos[2][0] = Screen.width - 30;
            marksPos[2][1] = Screen.height - 30;
            marksPos[3][0] = Screen.width - 30;
            marksPos[3][1] = Screen.height - 145;
            marksPos[4][0] = -2;
            marksPos[4][1] = Screen.height / 2 - 20;
            // Adjusts mark 2's height for the current mode.
            layoutMarks();
            otherImages = new ScreenUtil[5];
            for (int i = 0; i < otherImages.length; i++) {
                otherImages[i] = ScreenUtil.load(new StringBuffer("/point/other_").append(i).append(".png").toString());
                // Mark 0 uses a fixed 92x45 box; the others take their image width and half their
                // image height, since draw picks the row with highlight * markSize[i][1].
                if (i == 0) {
                    markSize[i][0] = 92;
                    markSize[i][1] = 45;
                } else {
                    markSize[i][0] = ScreenUtil.widthOf(otherImages[i].image);
                    markSize[i][1] = ScreenUtil.heightOf(otherImages[i].image) / 2;
                }
            }
            // Also loads the twelve 30x30 frames, background and arrow image that ListMenu uses.
            ListMenu.frames = new AnimFrame[12];
            for (int i = 0; i < ListMenu.frames.length; i++) {
                ListMenu.frames[i] = new AnimFrame(ScreenUtil.load(new StringBuffer("/point/quick_").append(i).append(".png").toString()), 30, 30);
            }
            ListMenu.background = ScreenUtil.load("/point/nenmenu.png");
            ListMenu.arrowImage = ScreenUtil.load("/point/tamgiac.png");
        }
        // Slot positions are laid out for every device, including those without pointer events
        // that skip the image loading above.
        layoutPoints();
    }

    /**
     * Paints the pad, the skill slots or their replacement icon, the corner buttons, the buff
     * icons and the incoming half of a slot swap, in that order, using pressTimer and pressedId
     * from tick to choose highlight rows.
     */
    public final void draw(Graphics2 g) {
        if (GameScene.playerEntity != null && GameScene.playerEntity.state != 4) {
            // Only the pressed arrow is drawn on top of the pad base; each branch cuts that
            // arrow's region out of movePointImages[1] and centres it on movePos[j].
            if (MainCanvas.hasPointerEvents && mode == 0) {
                g.drawImage(movePointImages[0], moveX, moveY, 3);
                for (int i = 0; i < 4; i++) {
                    if (pressTimer > 0 && moveOrder[i] == pressedId) {
                        int j = i;
                        Graphics2 h = g;
                        if (j == 0) {
                            h.drawRegion(movePointImages[1], 0, 34, 38, 34, 0, movePos[j][0], movePos[j][1], 3);
                        } else if (j == 1) {
                            h.drawRegion(movePointImages[1], 63, 34, 38, 34, 0, movePos[j][0], movePos[j][1], 3);
                        } else if (j == 2) {
                            h.drawRegion(movePointImages[1], 34, 0, 34, 38, 0, movePos[j][0], movePos[j][1], 3);
                        } else if (j == 3) {
                            h.drawRegion(movePointImages[1], 34, 63, 34, 38, 0, movePos[j][0], movePos[j][1], 3);
                        }
                    }
                }
            }
            // Slots show when the stage has no type id, a cooldown is running or the unit is
            // paused; otherwise mode 0 touch play shows only the flag icon at slot 2's place while
            // a target exists. cooldown is counted down here, once per draw call.
            if (!MainCanvas.stageData.hasTypeId() || cooldown > 0 || PlayerUnit.paused2) {
                if (cooldown > 0) {
                    cooldown--;
                }
                for (int i = 0; i < pointPos.length; i++) {
                    // Position of the outgoing set during a swap; with fireFrame 0 it is exactly
                    // pointPos.
                    int x = pointPos[i][0] + pointOffset[i][0] * fireFrame / 100;
                    int y = pointPos[i][1] + pointOffset[i][1] * fireFrame / 100;
                    // Key hints are printed only while no swap is running and there is no pointer.
                    if (fireFrame == 0 && !MainCanvas.hasPointerEvents) {
                        TextRenderer.keyFont.drawString(g, new StringBuffer().append(numberLabels[i]).toString(), pointPos[i][0] - pointSize / 2 + 9, pointPos[i][1], 0);
                    }
                    TargetSlot slot = PlayerUnit.slots[PlayerUnit.activeSet][i];
                    // While paused, each slot shows column i of Draw.skillFrames at row
                    // frameIndex2 instead of its skill icon.
                    if (PlayerUnit.paused2) {
                        g.drawRegion(Draw.skillFrames, i * 22, PlayerUnit.frameIndex2 * 22, 22, 22, 0, x, y, 3);
                        g.drawImage(Draw.slotBackground, x, y, 3);
                    } else if (MainCanvas.hasPointerEvents) {
                        int highlight = 0;
                        if (pressTimer > 0 && pressedId == numberLabels[i]) {
                            highlight = 1;
                        }
                        // A slot holding a pendingMob gets its frame drawn over the icon, while
                        // other slots get the frame under the icon.
                        if (slot.pendingMob != null) {
                            drawSlot(g, slot, x, y, 20);
                            g.drawRegion(firePointImages[2], 0, highlight * 50, 50, 50, 0, x, y, 3);
                        } else {
                            g.drawRegion(firePointImages[1], 0, highlight * 50, 50, 50, 0, x, y, 3);
                            drawSlot(g, slot, x, y, 20);
                        }
                    } else {
                        drawSlot(g, slot, x, y, 20);
                        g.drawImage(Draw.slotBackground, x, y, 3);
                    }
                }
                // The combo row is drawn only while a non-empty key buffer exists and the slots
                // are in normal play.
                if (PlayerUnit.shortBuf != null && PlayerUnit.shortBuf.length > 0 && !PlayerUnit.paused2 && !MainCanvas.stageData.hasTypeId()) {
                    drawSequence(g);
                }
            } else if (mode == 0 && MainCanvas.hasPointerEvents && GameScene.targetEntity != null) {
                g.drawImage(Draw.flagIcon, pointPos[2][0], pointPos[2][1], 3);
            }
        }
        if (MainCanvas.hasPointerEvents) {
            for (int i = 0; i < marksPos.length; i++) {
                // Mark 0 is not drawn here, mark 3 is hidden in mode 1, and mark 2 follows the
                // same visibility test as the slots; tick uses the same tests for marks 2 and 3
                // but still hit-tests mark 0.
                if ((i != 3 || mode != 1) && i != 0 && (i != 2 || !MainCanvas.stageData.hasTypeId() || cooldown > 0)) {
                    int highlight = 0;
                    if (pressTimer > 0 && pressedId == i + 100) {
                        highlight = 1;
                    }
                    // Mark 2 is also hidden while the player entity's state is 4.
                    if (GameScene.playerEntity == null || GameScene.playerEntity.state != 4 || i != 2) {
                        int x = marksPos[i][0];
                        int y = marksPos[i][1];
                        g.drawRegion(otherImages[i], 0, highlight * markSize[i][1], markSize[i][0], markSize[i][1], 0, x, y, 0);
                    }
                }
            }
        }
        // Buff icons appear only while the main menu is the active screen manager.
        if (MainCanvas.screenManager == MainCanvas.mainMenu) {
            drawArrows(g);
        }
        // The incoming half of a swap also advances the animation, so fireFrame only moves forward
        // while draw is being called.
        if (fireFrame > 0) {
            drawFlyingPoints(g);
        }
    }

    /**
     * For each entity whose waitTimer is 1 or 2, draws its two bars, frame, equipment preview and
     * level number on the left or, mirrored and right-aligned, against the right edge; shakeFlag
     * picks a 30 px row, e.g. shakeFlag 1 puts the bars at y 37 and 48.
     */
    public static void drawUnitInfo(Graphics2 g) {
        int right = Screen.width - 20;
        for (int i = 0; i < GameScene.entities.size(); i++) {
            CombatEntity e;
            if ((e = (CombatEntity) GameScene.entities.get(i)).waitTimer == 1) {
                drawBar(g, (byte) 1, e.savedExp, e.totalExp, 27, 15 + e.shakeFlag * 30 - 8, 0, 9, 66, 0, false, e.displayExp, false);
                drawBar(g, (byte) 2, e.savedLevel, e.nextLevel, 27, 15 + e.shakeFlag * 30 + 11 - 8, 0, 9, 66, 0, false, 0, false);
                Draw.barDrawer.drawFrame(0, 18, 15 + e.shakeFlag * 30 + 2, 0, 3, g);
                e.drawEquipPreview(g, 18, 15 + e.shakeFlag * 30 - 2, 2);
                TextRenderer.labelFont.drawString(g, new StringBuffer().append(e.levelNumber).toString(), 26, 15 + e.shakeFlag * 30 + 2, 2);
            } else if (e.waitTimer == 2) {
                drawBar(g, (byte) 1, e.savedExp, e.totalExp, right - 7 - 66, 15 + e.shakeFlag * 30 - 8, 0, 9, 66, 0, true, e.displayExp, false);
                drawBar(g, (byte) 2, e.savedLevel, e.nextLevel, right - 7 - 66, 15 + e.shakeFlag * 30 + 11 - 8, 0, 9, 66, 0, true, 0, false);
                Draw.barDrawer.drawFrame(0, right + 2, 15 + e.shakeFlag * 30 + 2, 0, 3, g);
                e.drawEquipPreview(g, right + 2, 15 + e.shakeFlag * 30 - 2, 0);
                TextRenderer.labelFont.drawString(g, new StringBuffer().append(e.levelNumber).toString(), right - 6, 15 + e.shakeFlag * 30 + 2, 2);
            }
        }
    }

    // Row of combo keys: flashing on close, revealing one by one, or showing progress.
    private static void drawSequence(Graphics2 g) {
        short[] shorts;
        int length = (shorts = PlayerUnit.shortBuf).length;
        int step = cellSize;
        int baseY = centerY;
        if (!slideDone) {
            for (int i = 0; i < length; i++) {
                int idx = i;
                // Cells are centred on centerX: with step 17 and centerX 120, three cells land at
                // 103, 120 and 137, and four cells at 94, 111, 128 and 145.
                int x = centerX + idx * step - length / 2 * step - length % 2 * step / 2 + step / 2;
                // Frame column 0 is the left cap, cellSize the middle piece and cellSize * 2 the
                // right cap.
                int frame = cellSize;
                if (idx == 0) {
                    frame = 0;
                } else if (idx == length - 1) {
                    frame = cellSize << 1;
                }
                g.drawRegion(Draw.slotFrame, frame, 0, cellSize, cellSize, 0, x - cellSize / 2, baseY - cellSize / 2, 0);
                // Closing flash: cells up to selectedIndex blink in a two-on, two-off pattern
                // while selectedIndex grows by one per frame.
                if (i <= selectedIndex && animCounter % 4 < 2) {
                    g.setColor(-1891261);
                    g.fillRect(x - cellSize / 2 + 2, baseY - cellSize / 2 + 2, cellSize - 4, cellSize - 4);
                }
            }
            animCounter++;
            if (selectedIndex < length) selectedIndex++;
            // The flash lasts length + 6 frames (10 for a four-key combo); then it clears the
            // buffer and lastAction and sets slideDone.
            if (animCounter >= length + 6) {
                animCounter = 0;
                selectedIndex = -1;
                slideDone = true;
                PlayerUnit.shortBuf = null;
                PlayerUnit.lastAction = -1;
                return;
            }
            return;
        }
        // Reveal phase: a white cell moves along the row one cell per frame with icons appearing
        // behind it, and it ends once selectedIndex passes length or scrollCount runs out.
        if (scrollCount > 0) {
            scrollCount--;
            for (int i = 0; i < length; i++) {
                int idx = i;
                int x = centerX + idx * step - length / 2 * step - length % 2 * step / 2 + step / 2;
                int frame = cellSize;
                if (idx == 0) {
                    frame = 0;
                } else if (idx == length - 1) {
                    frame = cellSize << 1;
                }
                g.drawRegion(Draw.slotFrame, frame, 0, cellSize, cellSize, 0, x - cellSize / 2, baseY - cellSize / 2, 0);
                if (i == selectedIndex) {
                    g.setColor(-1);
                    g.fillRect(x - cellSize / 2, baseY - cellSize / 2, cellSize, cellSize);
                }
                if (i < selectedIndex) {
                    Item2.drawIconById(g, x, baseY, shorts[idx]);
                }
            }
            if (++selectedIndex > length) {
                scrollCount = 0;
                selectedIndex = -1;
                return;
            }
            return;
        }
        for (int i = 0; i < length; i++) {
            int idx = i;
            int x = centerX + idx * step - length / 2 * step - length % 2 * step / 2 + step / 2;
            int frame = cellSize;
            if (idx == 0) {
                frame = 0;
            } else if (idx == length - 1) {
                frame = cellSize << 1;
            }
            g.drawRegion(Draw.slotFrame, frame, 0, cellSize, cellSize, 0, x - cellSize / 2, baseY - cellSize / 2, 0);
            // Steady phase: a selected cell plays the four-frame spark, two frames each, then
            // deselects; other cells show their icon, keys up to lastAction get the done overlay
            // and the next key gets the highlight mark.
            if (i == selectedIndex) {
                Draw.sparkAnim.drawFrame(flashCount / 2, x, baseY, 0, 3, g);
                if (++flashCount / 2 >= 4) {
                    selectedIndex = -1;
                    flashCount = 0;
                }
            } else {
                Item2.drawIconById(g, x, baseY, shorts[idx]);
                if (idx <= PlayerUnit.lastAction) {
                    g.drawRegion(Draw.slotOverlay, 0, 0, cellSize, cellSize, 0, x - cellSize / 2, baseY - cellSize / 2, 0);
                }
                if (i == PlayerUnit.lastAction + 1) {
                    g.drawImage(Draw.highlightMark, x, baseY, 3);
                }
            }
        }
    }

    /**
     * Draws the slot set moving in from pointBasePos; with fireDuration 5, a slot at x 200 on a
     * 240 px screen has offset 1600 and sits at 280 - 32 = 248 on frame 2, reaching 200 on frame
     * 5. When the animation ends, activeSet is toggled and fireFrame returns to 0.
     */
    private void drawFlyingPoints(Graphics2 g) {
        for (int i = 0; i < pointPos.length; i++) {
            int x = pointBasePos[i][0] - pointOffset[i][0] * fireFrame / 100;
            int y = pointBasePos[i][1] - pointOffset[i][1] * fireFrame / 100;
            TargetSlot slot = PlayerUnit.slots[PlayerUnit.activeSet][i];
            if (MainCanvas.hasPointerEvents) {
                int highlight = 0;
                if (pressTimer > 0 && pressedId == numberLabels[i]) {
                    highlight = 1;
                }
                if (slot.pendingMob != null) {
                    drawSlot(g, slot, x, y, 20);
                    g.drawRegion(firePointImages[2], 0, highlight * 50, 50, 50, 0, x, y, 3);
                } else {
                    g.drawRegion(firePointImages[1], 0, highlight * 50, 50, 50, 0, x, y, 3);
                    drawSlot(g, slot, x, y, 20);
                }
            } else {
                g.drawImage(Draw.slotBackground, x, y, 3);
                drawSlot(g, slot, x, y, 20);
            }
        }
        fireFrame++;
        if (fireFrame >= fireDuration) {
            fireFrame = 0;
            PlayerUnit.activeSet = (byte) (PlayerUnit.activeSet == 0 ? 1 : 0);
        }
    }

    /**
     * Draws the slot's mob or target icon, then the cooldown overlay keyed by the mob's iconId,
     * the target's width, or -1 when the slot is empty.
     */
    private static void drawSlot(Graphics2 g, TargetSlot slot, int x, int y, int size) {
        int s = 20;
        int py = y;
        int px = x;
        Graphics2 gg = g;
        TargetSlot sl = slot;
        if (slot.pendingMob != null) {
            sl.pendingMob.draw(gg, px, py);
        } else if (sl.pendingTarget != null) {
            sl.pendingTarget.drawAt(gg, px, py, s);
        }
        TargetSlot t = slot;
        Cooldown.get(slot.pendingMob != null ? (int) t.pendingMob.iconId : t.pendingTarget != null ? (int) t.pendingTarget.width : -1).draw(g, x - 10, y - 10, 20);
    }

    /**
     * Draws the player's experience bar, level bar, level text and a five-segment progress line;
     * GameScene.playerEntity must be non-null. With flag the frame images are drawn and content
     * moves 7 px down, otherwise content moves 19 px left.
     */
    public static void drawTopBar(Graphics2 g, int x, int y, boolean flag, TextRenderer font) {
        if (flag) {
            g.drawImage(hudFrame, 3, 3, 0);
            g.drawImage(hudFrameTop, 6, 23, 0);
            g.drawRegion(hudFrameTop, 0, 0, 23, 23, 3, 69, 5, 0);
            g.drawImage(hudFrameCorner, 10, 10, 0);
            y += 7;
        } else {
            x -= 19;
        }
        drawBar(g, (byte) 1, GameScene.playerEntity.savedExp, GameScene.playerEntity.totalExp, x + 18, y, 0, 9, 66, 0, false, GameScene.playerEntity.displayExp, flagAlpha);
        y += 11;
        drawBar(g, (byte) 2, GameScene.playerEntity.savedLevel, GameScene.playerEntity.nextLevel, x + 18, y, 0, 9, 66, 0, false, 0, flagBeta);
        y += 8;
        // maxHp is shown as a one-decimal percentage: 457 prints as "45,7%".
        font.drawString(g, new StringBuffer("Lv.").append(GameScene.playerEntity.levelNumber).append(" + ").append(GameScene.playerEntity.maxHp / 10).append(",").append(GameScene.playerEntity.maxHp % 10).append("%").toString(), x + 18, y, 0);
        y += 10;
        // The line is 65 px for 100 percent: maxHp 457 gives 45 * 65 / 100 = 29 px, and values of
        // 1020 or more are clamped to the full 65.
        int fill = GameScene.playerEntity.maxHp / 10 * 65 / 100;
        g.setColor(-15519213);
        g.fillRect(x + 18, y, 65, 2);
        if (fill > 65) fill = 65;
        if (GameScene.playerEntity.maxHp > 0) {
            g.setColor(-13263058);
            g.fillRect(x + 18, y, fill, 2);
        }
        // White 1 px ticks at 13 px steps split the line into five segments.
        for (int i = 1; i < 5; i++) {
            g.setColor(-1);
            g.fillRect(x + 18 + i * 13, y, 1, 2);
        }
    }

    /**
     * Draws the top status strip with three icon-and-number groups 70 and 125 px apart, then
     * advances the strip's slide; with flag it is drawn at row 0 whatever the slide offset, but
     * the slide still advances.
     */
    public static void drawStatusPanel(Graphics2 g, int x, int y, boolean flag) {
        if (flag || 0 + slideOffset + 18 > 0) {
            int row = 0 + slideOffset;
            if (flag) {
                row = 0;
            }
            Draw.drawPanel(g, x, row, rowWidth, 18, (byte) 1, 4);
            row += 9;
            Draw.headerIcons.drawFrame(0, x + iconOffset + Draw.headerIcons.frameWidth / 2, row, 0, 3, g);
            Draw.headerIcons.drawFrame(1, x + iconOffset + Draw.headerIcons.frameWidth / 2 + 70, row, 0, 3, g);
            Draw.headerIcons.drawFrame(2, x + iconOffset + Draw.headerIcons.frameWidth / 2 + 125, row, 0, 3, g);
            if (GameScene.playerEntity != null) {
                TextRenderer.textFont.drawString(g, new StringBuffer(" ").append(Draw.formatNumber(PlayerUnit.scrollOffset)).toString(), x + iconOffset + Draw.headerIcons.frameWidth, row - 5, 0);
                TextRenderer.textFont.drawString(g, new StringBuffer(" ").append(Draw.formatNumber(GameScene.playerEntity.comboCount)).toString(), x + iconOffset + Draw.headerIcons.frameWidth + 70, row - 5, 0);
                TextRenderer.textFont.drawString(g, new StringBuffer(" ").append(PlayerUnit.cooldownOne).append("/").append(PlayerUnit.cooldownFour).toString(), x + iconOffset + Draw.headerIcons.frameWidth + 125, row - 5, 0);
            }
        }
        // While slideTimer runs the strip drops 5 px per call to 0; afterwards it rises 3 px per
        // call to -25, where the strip's 18 px height is fully above the edge and the draw test
        // above skips it.
        if (slideTimer > 0) {
            slideTimer--;
            if (slideOffset < 0) {
                if ((slideOffset += 5) > 0) {
                    slideOffset = 0;
                    return;
                }
                return;
            }
            return;
        } else if (slideOffset > -25) {
            if ((slideOffset -= 3) < -25) {
                slideOffset = -25;
                return;
            }
            return;
        }
    }

    /**
     * Draws each buff in unitList whose cooldown still has time remaining, with its cooldown
     * overlay, at messagePos; along the way it recomputes flagAlpha and flagBeta from type 4
     * buffs, including those past the fifth position.
     */
    private static void drawArrows(Graphics2 g) {
        flagAlpha = false;
        flagBeta = false;
        for (int i = 0; i < unitList.size(); i++) {
            ItemInfo item;
            if ((item = (ItemInfo) unitList.get(i)) != null && Cooldown.get(item.width).remaining > 0) {
                if (item.type == 4) {
                    if (item.subCategory == 1) flagAlpha = true;
                    if (item.subCategory == 2) flagBeta = true;
                }
                if (i < messagePos.length) {
                    item.drawAt(g, messagePos[i][0], messagePos[i][1], 20);
                    Cooldown.get(item.width).draw(g, messagePos[i][0] - 10, messagePos[i][1] - 10, 20);
                }
            }
        }
    }

    /**
     * Marks the current target above its head (bodyHeight + jumpHeight + maxExp above posX, posY),
     * skipping types 0 and 1 and push-locked targets.
     */
    public static void drawTargetMarker(Graphics2 g) {
        if (GameScene.targetEntity != null && GameScene.targetEntity.type != 0 && GameScene.targetEntity.type != 1 && !GameScene.targetEntity.isPushLocked()) {
            CombatEntity target = GameScene.targetEntity;
            // A one-frame arrow bobs by frameCounter % 5 px instead of animating.
            if (Draw.targetArrow.frameCount == 1) {
                g.drawImage(Draw.targetArrow.image, target.posX, target.posY - target.bodyHeight - target.jumpHeight - target.maxExp - MainCanvas.frameCounter % 5, 3);
                return;
            }
            // Multi-frame arrows play forward and back, one step every third frame, turning at the
            // last frame and at frame 0.
            if (pulseUp) {
                if (MainCanvas.frameCounter % 3 == 0) {
                    pulseStep++;
                }
                if (pulseStep >= Draw.targetArrow.frameCount - 1) {
                    pulseUp = false;
                }
            } else {
                if (MainCanvas.frameCounter % 3 == 0) {
                    pulseStep--;
                }
                if (pulseStep <= 0) {
                    pulseUp = true;
                }
            }
            Draw.targetArrow.drawFrame(pulseStep, target.posX, target.posY - target.bodyHeight - target.jumpHeight - target.maxExp - 3, 0, 3, g);
        }
    }

    /**
     * Shows the target's info panel only for a target with a non-empty display name that is not
     * push-locked.
     */
    public static void drawName(Graphics2 g) {
        if (GameScene.targetEntity != null && !GameScene.targetEntity.isPushLocked() && GameScene.targetEntity.displayName.length() > 0) {
            GameScene.targetEntity.drawInfoPanel(g, targetInfoX - 2, 4);
        }
    }

    /**
     * Draws a horizontal value bar; fgColor fills the whole track and bgColor the filled part. The
     * fill is value * width / max, at least 1 px for a positive value and at most width, e.g. 30
     * of 120 on a 66 px bar gives 16 px. textMode picks the label, and values outside 0-3 draw no
     * text.
     */
    public static void drawBar(Graphics2 g, byte type, int value, int max, int x, int y, int yOffset, int height, int width, int textMode, boolean rightAlign, int pending, boolean stripes) {
        int shown = value;
        if (textMode == 1) {
            // In textMode 1 the fill uses value / 10, while the label still formats the full
            // value.
            shown = value / 10;
        }
        int bgColor = -3145696;
        int fgColor = -11325920;
        // Negative types keep the default colours unless their magnitude is 2, and they draw the
        // fill from Draw.barSheet, using row 9 for magnitude 2 and row 0 otherwise.
        if (type < 0) {
            if (MathUtil.abs(type) == 2) {
                bgColor = -14512428;
                fgColor = -11970730;
            }
        } else if (type == 2) {
            bgColor = -14512428;
            fgColor = -11970730;
        } else if (type == 3) {
            bgColor = -12990179;
            fgColor = -15846905;
        } else if (type == 99) {
            fgColor = -3145696;
            bgColor = -14644472;
        } else if (type == 100) {
            fgColor = -14644472;
            bgColor = -13823279;
        } else if (type == 101) {
            fgColor = -13823279;
            bgColor = -15219243;
        } else if (type == 102) {
            fgColor = -11523546;
            bgColor = -3145696;
        }
        g.setColor(fgColor);
        g.fillRect(x, y, width, height);
        if (max > 0 && shown > 0) {
            int fill;
            if ((fill = shown * width / max) <= 0) {
                fill = 1;
            } else if (fill > width) {
                fill = width;
            }
            // A pending amount is painted black first from the same edge, so the part beyond the
            // real fill shows as a dark band.
            if (pending > 0) {
                int pendingFill;
                if ((pendingFill = pending * width / max) <= 0) {
                    pendingFill = 1;
                } else if (pendingFill > width) {
                    pendingFill = width;
                }
                g.setColor(0);
                if (!rightAlign) {
                    g.fillRect(x, y, pendingFill, height);
                } else {
                    g.fillRect(x + width - pendingFill, y, pendingFill, height);
                }
            }
            g.setColor(bgColor);
            if (type < 0) {
                int stripe = 0;
                if (MathUtil.abs(type) == 2) {
                    stripe = 9;
                }
                g.drawRegion(Draw.barSheet, 0, stripe, fill, 9, 0, x, y, 0);
            } else if (!rightAlign) {
                g.fillRect(x, y, fill, height);
            } else {
                g.fillRect(x + width - fill, y, fill, height);
            }
            // Stripes run only when enabled and the shown value exceeds 8; the 7 px stripe is
            // drawn only while it fits inside the fill, and on a 66 px bar its offset walks 0, 2,
            // ... 58 and wraps to 0.
            if (stripes && shown > colorsA.length << 1) {
                if (type == 1) {
                    if (barOffsetA + (colorsA.length << 1) - 1 <= fill) {
                        for (int i = 0; i < colorsA.length; i++) {
                            g.setColor(colorsA[i]);
                            int w = 2;
                            if (i == colorsA.length - 1) w = 1;
                            g.fillRect(x + (i << 1) + barOffsetA, y, w, height);
                        }
                    }
                    if ((barOffsetA += 2) + (colorsA.length << 1) > width) barOffsetA = 0;
                } else {
                    if (barOffsetB + (colorsB.length << 1) - 1 <= fill) {
                        for (int i = 0; i < colorsB.length; i++) {
                            g.setColor(colorsB[i]);
                            int w = 2;
                            if (i == colorsB.length - 1) w = 1;
                            g.fillRect(x + (i << 1) + barOffsetB, y, w, height);
                        }
                    }
                    if ((barOffsetB += 2) + (colorsB.length << 1) > width) barOffsetB = 0;
                }
            }
        }
        if (textMode == 0) {
            TextRenderer.numberFont.drawString(g, new StringBuffer(String.valueOf(value)).append("/").append(max).toString(), x + width / 2, y - 1 + yOffset + (height - 9) / 2, 2);
            return;
        } else if (textMode == 1) {
            TextRenderer.numberFont.drawString(g, ItemInfo.formatValue(value, (byte) 1), x + width / 2, y - 1 + yOffset + (height - 9) / 2, 2);
            return;
        } else if (textMode == 2) {
            // Modes 2 and 3 print the text twice, first in smallFont 1 px right and down as a
            // shadow; mode 2 also shifts it 10 px left.
            TextRenderer.smallFont.drawString(g, new StringBuffer(String.valueOf(value)).append("/").append(max).toString(), x + width / 2 - 10 + 1, y - 1 + yOffset + (height - 9) / 2 + 1, 2);
            TextRenderer.numberFont.drawString(g, new StringBuffer(String.valueOf(value)).append("/").append(max).toString(), x + width / 2 - 10, y - 1 + yOffset + (height - 9) / 2, 2);
            return;
        } else if (textMode == 3) {
            TextRenderer.smallFont.drawString(g, new StringBuffer(String.valueOf(value)).append("/").append(max).toString(), x + width / 2 + 1, y - 1 + yOffset + (height - 9) / 2 + 1, 2);
            TextRenderer.numberFont.drawString(g, new StringBuffer(String.valueOf(value)).append("/").append(max).toString(), x + width / 2, y - 1 + yOffset + (height - 9) / 2, 2);
            return;
        }
        return;
    }

    /**
     * Draws a fixed 100 px bar 15 px below y inside a layered frame with cut corners; the fill is
     * cur * 100 / max clamped to 1..100, e.g. 45 of 180 gives 25 px.
     */
    public static void drawHpBar(Graphics2 g, int cur, int max, int x, int y, int yOffset, int height, int width) {
        g.setColor(-11775147);
        g.fillRect(x - 5, y + 1 + 15, 104, 10);
        g.fillRect(x - 2, y - 2 + 15, 98, 16);
        g.setColor(-14078674);
        g.fillRect(x - 4, y + 15, 102, 12);
        g.fillRect(x - 4 + 1, y + 14, 100, 1);
        g.fillRect(x - 4 + 1, y + 15 + 12, 100, 1);
        g.setColor(-13749709);
        g.fillRect(x - 4 + 1, y + 15, 100, 12);
        if (max > 0 && cur > 0) {
            int fill;
            if ((fill = cur * 100 / max) <= 0) {
                fill = 1;
            } else if (fill > 100) {
                fill = 100;
            }
            g.setColor(-6437568);
            g.fillRect(x - 4 + 1, y + 15, fill, 12);
        }
        g.setColor(-14078674);
        g.fillRect(x - 3, y + 12 + 3, 1, 1);
        g.fillRect(x - 3, y + 14 + 12, 1, 1);
        g.fillRect(x + 100 - 4, y + 12 + 3, 1, 1);
        g.fillRect(x + 100 - 4, y + 14 + 12, 1, 1);
        TextRenderer.labelFont.drawString(g, new StringBuffer(String.valueOf(cur)).append("/").append(max).toString(), x + 50 - 3, y + 15, 2);
    }

    /**
     * Reads the pointer once per tick: popup rows first, then corner buttons and the menu button,
     * then skill slots, then the map or pad depending on mode. Each consumer clears
     * MainCanvas.pointerClickFlag so later stages ignore the same tap.
     */
    public final void tick() {
        if (pressTimer > 0) {
            pressTimer--;
        }
        // Taps on the popup list of overlapping units.
        if (popupTimer > 0 && MainCanvas.pointerClickFlag) {
            // Rows use the same geometry as drawQueue: y from 60 in steps of lineSpacing + 6, in
            // the rightmost 70 px. A tap on a row is consumed even when that unit is push-locked,
            // but only an unlocked unit is targeted and closes the popup.
            int step = MainCanvas.lineSpacing + 6;
            for (int i = 0; i < queueList.size(); i++) {
                if (MainCanvas.pointInRect(Screen.width - 70, 60 + step * i, 70, step)) {
                    MainCanvas.pointerClickFlag = false;
                    CombatEntity entity;
                    if ((entity = (CombatEntity) queueList.get(i)) != null && !entity.isPushLocked()) {
                        GameScene.targetEntity = entity;
                        entity.onLoad();
                        itemPicked = true;
                        popupTimer = 0;
                    }
                    break;
                }
            }
        }
        // Path mode 3 turns off all touch handling below.
        if (Config.pathMode != 3) {
            BattleView self = this;
            selectFree = true;
            // A tap on a visible button runs its action and blocks the slots and map; a held or
            // dragged pointer only lights it through pressedId 100 + i.
            for (int i = 0; i < marksPos.length; i++) {
                if ((i != 3 || mode != 1) && (i != 2 || !MainCanvas.stageData.hasTypeId() || cooldown > 0) &&
                        MainCanvas.pointInRect(marksPos[i][0] - 2, marksPos[i][1] - 2, markSize[i][0] + 4, markSize[i][1] + 4)) {
                    if (MainCanvas.pointerClickFlag) {
                        MainCanvas.pointerClickFlag = false;
                        self.handleAction(i);
                        selectFree = false;
                        break;
                    } else if (MainCanvas.touchEnabled || MainCanvas.pointerDragging) {
                        pressedId = i + 100;
                        pressTimer = 3;
                        break;
                    }
                }
            }
            // The menu button's 22x22 box starts 3 px above buttonY and maps to action 5 and
            // pressedId 105.
            if (MainCanvas.pointInRect(buttonX, buttonY - 3, 22, 22)) {
                if (MainCanvas.pointerClickFlag) {
                    MainCanvas.pointerClickFlag = false;
                    self.handleAction(5);
                    selectFree = false;
                } else if (MainCanvas.touchEnabled || MainCanvas.pointerDragging) {
                    pressedId = 105;
                    pressTimer = 3;
                }
            }
            // Slots are tappable only when no tap was taken above and no swap is running.
            if (selectFree) {
                if (self.fireFrame == 0) {
                    for (int i = 0; i < pointPos.length; i++) {
                        // The test mirrors draw's slot visibility, except that slot 2 stays
                        // tappable in mode 0 where the flag icon is drawn, and cooldown is not
                        // checked.
                        if ((!MainCanvas.stageData.hasTypeId() || mode == 0 && i == 2 || PlayerUnit.paused2) && MainCanvas.pointInRect(pointPos[i][0] - pointSize / 2, pointPos[i][1] - pointSize / 2, pointSize, pointSize)) {
                            if (MainCanvas.pointerClickFlag) {
                                TargetSlot slot;
                                // A skill that is not self-targeted auto-selects a target first
                                // when none is set.
                                if (GameScene.targetEntity == null && (slot = PlayerUnit.slots[PlayerUnit.activeSet][i]).pendingMob != null && !slot.pendingMob.selfTarget) {
                                    GameScene.playerEntity.selectTarget(true);
                                }
                                PlayerUnit.nextSlot = i;
                                MainCanvas.pointerClickFlag = false;
                                GameScene.playerEntity.castSlotSkill(i);
                                break;
                            } else if (MainCanvas.touchEnabled || MainCanvas.pointerDragging) {
                                pressedId = numberLabels[i];
                                pressTimer = 3;
                            }
                        }
                    }
                }
                if (mode == 1) {
                    BattleView view = self;
                    if (!PlayerUnit.paused2) {
                        // Map coordinates are the pointer position plus the camera origin in
                        // MenuScreen.menuData.
                        int x = MainCanvas.pointerX + MenuScreen.menuData.x;
                        int y = MainCanvas.pointerY + MenuScreen.menuData.y;
                        CombatEntity hit = null;
                        if (MainCanvas.pointerClickFlag && view.dragX == 0) {
                            view.selectedFlag = false;
                            // Units are looked up only within sightRange - 15 of the player, or
                            // anywhere while the player's state is 4.
                            if (CombatEntity.distance(x, y, GameScene.playerEntity.posX, GameScene.playerEntity.posY) <= PlayerUnit.sightRange - 15 || GameScene.playerEntity.state == 4) {
                                hit = view.pickUnit(x, y);
                            }
                            if (hit != null && hit.type != 1) {
                                PlayerUnit.setAttackMode(false);
                            }
                            if (hit != null) {
                                GameScene.targetEntity = hit;
                                // A picked unit within full sightRange is entered and the tap
                                // consumed; attackable units and type 1 units also get an attack
                                // spawned and set selectedFlag.
                                if (CombatEntity.distance(hit.posX, hit.posY, GameScene.playerEntity.posX, GameScene.playerEntity.posY) <= PlayerUnit.sightRange && GameScene.playerEntity.state != 4) {
                                    MainCanvas.pointerClickFlag = false;
                                    GameScene.targetEntity.onEnter();
                                    itemPicked = true;
                                    if (GameScene.targetEntity.type == 1 || GameScene.playerEntity.canAttack(GameScene.targetEntity)) {
                                        GameScene.spawnAttack((short) 24, 0, GameScene.targetEntity.posX, GameScene.targetEntity.posY, GameScene.targetEntity.typeId, GameScene.targetEntity.type, (byte) 0, null);
                                        view.selectedFlag = true;
                                    }
                                    view.movePath = null;
                                }
                            }
                            int hitType;
                            // An unwalkable tap (walkableAt -1 or 1) is nudged: three points 24 px
                            // apart are probed in a row 24 px below, or above near the map's
                            // bottom 140 px, starting 24 px left. A tap at (300, 200) probes (276,
                            // 224), (300, 224) and (324, 224), and the first walkable one is used.
                            if ((hitType = MainCanvas.stageData.walkableAt(x, y)) == -1 || hitType == 1) {
                                int cx = x - 24;
                                int cy = y + 24;
                                if (y + MenuScreen.menuData.y > MainCanvas.stageData.pixelHeight - 140) {
                                    cy = y - 24;
                                }
                                for (int i = 0; i < 3; i++) {
                                    int nextType;
                                    if ((nextType = MainCanvas.stageData.walkableAt(cx + i * 24, cy)) != -1 && nextType != 1) {
                                        x = cx + i * 24;
                                        y = cy;
                                        hitType = MainCanvas.stageData.walkableAt(x, y);
                                        break;
                                    }
                                }
                            }
                            if (hitType != -1 && hitType != 1 && GameScene.playerEntity.state != 4) {
                                if (x > GameScene.playerEntity.posX) {
                                    view.pathDir = 2;
                                } else {
                                    view.pathDir = 0;
                                }
                                // The path runs from the destination tile to the player's tile
                                // with a limit of 100 passed to findPath; results longer than 100
                                // entries are dropped, and dragX starts the two-tick countdown.
                                view.movePath = MainCanvas.stageData.findPath(x / Config.tileSize, y / Config.tileSize, GameScene.playerEntity.posX / Config.tileSize, GameScene.playerEntity.posY / Config.tileSize, 100, GameScene.playerEntity);
                                view.targetPosX = x;
                                view.targetPosY = y;
                                if (view.movePath != null && view.movePath.length > 100) {
                                    view.movePath = null;
                                }
                                view.dragX = 2;
                            } else {
                                // A tap that found no walkable spot is consumed if the popup list
                                // has entries.
                                view.movePath = null;
                                if (queueList.size() > 0) {
                                    MainCanvas.pointerClickFlag = false;
                                }
                            }
                        }
                        // The handoff happens on the tick after the tap: the player's path
                        // stepping restarts from its current position, walkState becomes 2 when a
                        // path was already set, and the destination marker restarts via hitAnim.
                        if (view.dragX > 0) {
                            if (view.dragX == 1 && view.movePath != null && GameScene.playerEntity.state != 4 && GameScene.playerEntity.state != 2) {
                                GameScene.playerEntity.pathTimer = 0;
                                GameScene.playerEntity.pathStep = 0;
                                GameScene.playerEntity.targetX = GameScene.playerEntity.posX;
                                GameScene.playerEntity.targetY = GameScene.playerEntity.posY;
                                if (GameScene.playerEntity.path != null) {
                                    GameScene.playerEntity.walkState = 2;
                                }
                                GameScene.playerEntity.path = view.movePath;
                                GameScene.playerEntity.moveMode = view.pathDir;
                                int destX = view.targetPosX;
                                int destY = view.targetPosY;
                                int lastX = destX;
                                targetX = destX;
                                targetY = destY;
                                hitAnim = 0;
                                view.movePath = null;
                                // A plain walk with no unit selected also leaves attack mode and
                                // drops the player's current target.
                                if (!view.selectedFlag) {
                                    PlayerUnit.setAttackMode(false);
                                    if (itemPicked) {
                                        itemPicked = false;
                                    }
                                    if (GameScene.playerEntity.target != null) {
                                        GameScene.playerEntity.target = null;
                                    }
                                }
                                MainCanvas.pointerClickFlag = false;
                            }
                            view.dragX--;
                        }
                        // Camera drag tracking runs every tick in mode 1 while the unit is not
                        // paused.
                        syncCamera();
                    }
                    return;
                } else if (mode == 0) {
                    BattleView view = self;
                    // The pad reacts to a drag that began inside a square of 4 * moveStep px (120
                    // px) centred on it; the pointer angle is bucketed into four 90 degree
                    // sectors.
                    if ((MainCanvas.touchEnabled || MainCanvas.pointerDragging) && MainCanvas.wasDownInRect(moveX - 2 * moveStep, moveY - 2 * moveStep, moveStep << 2, moveStep << 2)) {
                        int angle;
                        int dir;
                        if ((angle = MathUtil.atan2Deg(MainCanvas.pointerX - moveX, MainCanvas.pointerY - moveY)) > 45 && angle <= 135) {
                            dir = 3;
                        } else if (angle > 135 && angle <= 225) {
                            dir = 0;
                        } else if (angle > 225 && angle <= 315) {
                            dir = 2;
                        } else {
                            dir = 1;
                        }
                        // Key flags are cleared first so only one pad direction is held at a time,
                        // and moving also leaves attack mode and drops the target.
                        MainCanvas.clearKeyPressed();
                        MainCanvas.touchEnabled = true;
                        MainCanvas.pointerClickFlag = false;
                        pressedId = view.moveOrder[dir];
                        MainCanvas.keyPressedFlags[pressedId] = true;
                        pressTimer = 3;
                        PlayerUnit.setAttackMode(false);
                        if (GameScene.playerEntity.target != null) {
                            GameScene.playerEntity.target = null;
                        }
                    }
                    CombatEntity tapped;
                    // In mode 0 a map tap only selects a unit and never walks.
                    if (MainCanvas.pointerClickFlag && (tapped = view.pickUnit(MainCanvas.pointerX + MenuScreen.menuData.x, MainCanvas.pointerY + MenuScreen.menuData.y)) != null) {
                        GameScene.targetEntity = tapped;
                        tapped.onEnter();
                    }
                    return;
                }
            }
            return;
        }
    }

    public final void updateView() {
        syncCamera();
    }

    /**
     * On the main menu, dragging past 48 px on either axis from the down point starts camera
     * dragging; the offsets follow the pointer and dragTimer is refreshed to 40. A touch without a
     * drag records the camera origin and zeroes the offsets.
     */
    private static void syncCamera() {
        if (MainCanvas.screenManager == MainCanvas.mainMenu) {
            if (MainCanvas.pointerDragging) {
                if (!GameScene.cameraDragging && (MathUtil.abs(MainCanvas.pointerX - MainCanvas.pointerDownX) > 48 || MathUtil.abs(MainCanvas.pointerY - MainCanvas.pointerDownY) > 48)) {
                    GameScene.cameraDragging = true;
                }
                GameScene.dragOffsetX = MainCanvas.pointerX - MainCanvas.pointerDownX;
                GameScene.dragOffsetY = MainCanvas.pointerY - MainCanvas.pointerDownY;
                GameScene.dragTimer = 40;
                return;
            } else if (MainCanvas.touchEnabled) {
                GameScene.dragStartX = MenuScreen.menuData.x;
                GameScene.dragStartY = MenuScreen.menuData.y;
                GameScene.dragOffsetX = 0;
                GameScene.dragOffsetY = 0;
            }
        }
        return;
    }

    /**
     * Runs a HUD action: 0-4 are the corner buttons by index, 5 the menu button.
     */
    public final void handleAction(int action) {
        switch (action) {
            case 0:
                MainCanvas.screenManager.questButton.activate();
                return;
            case 1:
                MainCanvas.screenManager.guildButton.activate();
                return;
            case 2:
                // The slot swap is ignored while one is running, while paused, or while the
                // player's state is 4.
                if (fireFrame > 0 || PlayerUnit.paused2 || GameScene.playerEntity.state == 4) {
                    return;
                }
                fireFrame = 1;
                // Touch in mode 0 slides the set out to the right edge; other setups slide it
                // down. Each offset is 200 / fireDuration times the distance, so the outgoing set
                // ends one full distance beyond the edge, mirroring pointBasePos.
                if (MainCanvas.hasPointerEvents && mode != 1) {
                    for (int i = 0; i < pointOffset.length; i++) {
                        pointOffset[i][0] = (Screen.width - pointPos[i][0]) * 200 / fireDuration;
                        pointOffset[i][1] = 0;
                    }
                } else {
                    for (int i = 0; i < pointOffset.length; i++) {
                        pointOffset[i][0] = 0;
                        pointOffset[i][1] = (Screen.height - pointPos[i][1]) * 200 / fireDuration;
                    }
                }
                // Pending input is dropped so the tap that started the swap does nothing else.
                MainCanvas.resetAllInput();
                return;
            case 3:
                MainCanvas.screenManager.startButton.activate();
                return;
            case 4:
                MainCanvas.messageBox.init();
                return;
            case 5:
                MainCanvas.tileMap.showFrom(MainCanvas.mainMenu);
                return;
            default:
                return;
        }
    }

    public static void closeMessage() {
        MainCanvas.messageBox.init();
    }

    /**
     * Places the five slots, their mirrored swap start points and the buff icon positions for the
     * current device and mode, then the combo row centre; it must rerun when mode changes, since
     * draw and tick read these grids.
     */
    public static void layoutPoints() {
        // Without pointer events the slots form a row pointSize (24) px apart starting 48 px left
        // of centre: on a 240 px screen their x values run 72, 96, 120, 144 and 168.
        if (!MainCanvas.hasPointerEvents) {
            panelX = Screen.centerX - 48;
            panelY = Screen.height - MainCanvas.lineHeightBase - 5;
            for (int i = 0; i < pointPos.length; i++) {
                pointPos[i][0] = panelX + i * pointSize;
                pointPos[i][1] = panelY;
                pointBasePos[i][0] = pointPos[i][0];
                pointBasePos[i][1] = (Screen.height << 1) - pointPos[i][1];
                messagePos[i][0] = panelX + i * pointSize;
                messagePos[i][1] = panelY - pointSize;
            }
        } else if (mode == 0) {
            panelX = Screen.width - 35;
            panelY = Screen.height - 50;
            int angle = orbitAngle;
            for (int i = 0; i < pointPos.length; i++) {
                // Slot 2 sits at the arc's corner anchor; the other four lie on a circle of
                // orbitRadius at 285, 240, 195 and 150 degrees, with sin and cos scaled by 1000.
                if (i == 2) {
                    pointPos[i][0] = panelX;
                    pointPos[i][1] = panelY;
                } else {
                    pointPos[i][0] = panelX + MathUtil.cos(MathUtil.normalizeAngle(angle)) * orbitRadius / 1000;
                    pointPos[i][1] = panelY + MathUtil.sin(MathUtil.normalizeAngle(angle)) * orbitRadius / 1000;
                    angle -= 45;
                }
                pointBasePos[i][0] = (Screen.width << 1) - pointPos[i][0];
                pointBasePos[i][1] = pointPos[i][1];
            }
            // panelX and panelY are reused for the buff column: a vertical strip at the left edge
            // starting at y 80.
            panelX = pointSize / 2;
            panelY = 80;
            for (int i = 0; i < pointPos.length; i++) {
                messagePos[i][0] = panelX;
                messagePos[i][1] = panelY + i * pointSize;
            }
        } else if (mode == 1) {
            // In mode 1 the row is right-aligned; with pointSize 32 it starts 176 px from the
            // right edge, 24 px above the bottom.
            panelX = Screen.width - pointSize * 5 - pointSize / 2;
            panelY = Screen.height - 24;
            for (int i = 0; i < pointPos.length; i++) {
                pointPos[i][0] = panelX + i * pointSize;
                pointPos[i][1] = panelY;
                pointBasePos[i][0] = pointPos[i][0];
                pointBasePos[i][1] = (Screen.height << 1) - pointPos[i][1];
                messagePos[i][0] = panelX + i * pointSize;
                messagePos[i][1] = panelY - pointSize;
            }
        }
        // The combo row sits 40 px below the banner column's top and is centred horizontally.
        centerY = panelH + 40;
        centerX = Screen.width / 2;
    }

    /**
     * Only mark 2's height depends on mode: 37 px above the bottom in mode 1, 30 in mode 0.
     */
    public static void layoutMarks() {
        if (mode == 1) {
            marksPos[2][1] = Screen.height - 37;
        } else if (mode == 0) {
            marksPos[2][1] = Screen.height - 30;
        }
    }

    /**
     * Finds the unit nearest the tap within pickRange, measured to mid-body, skipping the player,
     * push-locked units and type 1 units in state 4. Once a type 2 unit is picked, nearer units no
     * longer replace it.
     */
    private CombatEntity pickUnit(int x, int y) {
        CombatEntity picked = null;
        queueList.clear();
        int best = this.pickRange;
        for (int i = 0; i < GameScene.entities.size(); i++) {
            CombatEntity candidate;
            int dist;
            if ((candidate = (CombatEntity) GameScene.entities.get(i)) != null && candidate != GameScene.playerEntity && !candidate.isPushLocked() && (candidate.state != 4 || candidate.type != 1) && (dist = CombatEntity.distance(x, y, candidate.posX, candidate.posY - candidate.bodyHeight / 2)) <= this.pickRange) {
                if (picked == null) {
                    picked = candidate;
                    best = dist;
                } else if (dist < best && picked.type != 2) {
                    picked = candidate;
                    best = dist;
                }
                // Non-attackable units other than type 1 are queued for the popup when they are
                // type 0 or the pick is type 2; type 2 units go to the front, and the others stop
                // being added once five entries exist.
                if (candidate.type != 1 && !GameScene.playerEntity.canAttack(candidate) && (candidate.type == 0 || picked.type == 2)) {
                    if (candidate.type == 2) {
                        queueList.insert(candidate, 0);
                    } else if (queueList.size() < 5) {
                        queueList.add(candidate);
                    }
                }
            }
        }
        // Any queued unit opens the popup off the right edge for 80 ticks; with two or more, no
        // unit is returned, so the player chooses from the list.
        if (queueList.size() > 0) {
            popupX = Screen.width;
            popupVel = 0;
            popupTimer = 80;
            if (queueList.size() > 1) {
                picked = null;
            }
        }
        return picked;
    }

    /**
     * Adds a buff, replacing entries with the same type and width; i is stepped back after a
     * removal so the entry that shifts into that index is checked too. Null is ignored.
     */
    public static void addSkill(ItemInfo item) {
        if (item == null) {
            return;
        }
        for (int i = 0; i < unitList.size(); i++) {
            ItemInfo other;
            if ((other = (ItemInfo) unitList.get(i)).type == item.type && other.width == item.width) {
                unitList.remove(other);
                i--;
            }
        }
        if (item.type == 4) {
            unitList.insert(item, 0);
            return;
        } else {
            unitList.add(item);
            return;
        }
    }

    public static void addNotice(Notification notification) {
        noticeList.add(notification);
    }

    /**
     * The notice slot is centred with its bottom edge at noticeY, so it enters from the top edge.
     */
    public static void drawNotice(Graphics2 g) {
        if (notice != null) {
            ItemPanel.drawSlot(g, Screen.centerX, noticeY - ItemPanel.slotHeight, notice);
        }
    }

    /**
     * Draws effects of the requested layer in list order, stopping after the first blocking one so
     * the effects behind it wait; nothing is drawn when the list is null.
     */
    public static void drawEffects(Graphics2 g, boolean foreground) {
        if (GameScene.shakeEffects != null) {
            for (int i = 0; i < GameScene.shakeEffects.size(); i++) {
                Menu effect;
                if ((effect = (Menu) GameScene.shakeEffects.get(i)).foreground == foreground) {
                    effect.draw(g);
                    if (effect.blocking) {
                        return;
                    }
                }
            }
            return;
        }
    }

    /**
     * Updates effects in order, removing finished ones, and stops at the first unfinished blocking
     * effect of either layer.
     */
    public static void updateEffects() {
        if (GameScene.shakeEffects != null) {
            for (int i = 0; i < GameScene.shakeEffects.size(); i++) {
                Menu effect;
                (effect = (Menu) GameScene.shakeEffects.get(i)).update();
                if (effect.finished) {
                    GameScene.shakeEffects.remove(effect);
                } else if (effect.blocking) {
                    return;
                }
            }
            return;
        }
    }

    // Slides the current notice in and out, then takes the next queued one.
    public static void updateNotice() {
        if (notice != null) {
            // The notice slides down noticeSpeed (6) px per tick and is clamped at the slot
            // height; after noticeDuration (100) ticks it slides back up and is dropped at 0.
            if (++noticeTimer < noticeDuration) {
                if (noticeY < ItemPanel.slotHeight && (noticeY += noticeSpeed) > ItemPanel.slotHeight) {
                    noticeY = ItemPanel.slotHeight;
                }
            } else if (noticeY > 0) {
                noticeY -= noticeSpeed;
            } else {
                notice = null;
            }
            // Tapping the visible notice looks up the matching Notification by name and kind,
            // shows it through the tile map, and dismisses the notice.
            if (notice != null && MainCanvas.hasPointerEvents && MainCanvas.isRectClicked(Screen.centerX - ItemPanel.slotWidth / 2, noticeY - ItemPanel.slotHeight, ItemPanel.slotWidth, ItemPanel.slotHeight)) {
                MainCanvas.pointerClickFlag = false;
                Notification opened;
                if ((opened = Notification.findByName(notice.name, notice.kind)) != null) {
                    MainCanvas.tileMap.selectedItem = opened;
                    opened.show();
                }
                notice = null;
            }
        }
        // The next queued notice starts in the same tick the previous one ends.
        if (notice == null && noticeList.size() > 0) {
            notice = (Notification) noticeList.get(0);
            noticeY = 0;
            noticeTimer = 0;
            noticeList.removeAt(0);
        }
    }

    /**
     * Stacks the bottom banner row at panelH, then the top banner row under it, then the centre
     * banner; each occupied row adds rowHeight + its offsetY + 2 px. transformCanvas is called
     * before each row, and clipRect keeps the text inside its row.
     */
    public static void drawBanners(Graphics2 g) {
        int y = panelH;
        int x = panelLeft;
        if (bottomBanner != null) {
            MainCanvas.transformCanvas(g);
            drawBannerPlate(g, x, y + bottomBanner.offsetY);
            g.clipRect(x, y + bottomBanner.offsetY, panelWidth, rowHeight);
            bottomBanner.font.drawString(g, bottomBanner.text, x + panelWidth - bottomBanner.rightInset, y + bottomBanner.offsetY + MainCanvas.lineSpacing / 4, 0);
            y += rowHeight + bottomBanner.offsetY + 2;
        }
        if (topBanner != null) {
            MainCanvas.transformCanvas(g);
            drawBannerPlate(g, x, y + topBanner.offsetY);
            g.clipRect(x, y + topBanner.offsetY, panelWidth, rowHeight);
            topBanner.font.drawString(g, topBanner.text, x + panelWidth - topBanner.rightInset, y + topBanner.offsetY + MainCanvas.lineSpacing / 4, 0);
            y += rowHeight + topBanner.offsetY + 2;
        }
        if (centerBanner != null && !centerBanner.done) {
            MainCanvas.transformCanvas(g);
            drawBannerFill(g, Screen.centerX, y + centerBanner.offsetY, bannerWidth);
            g.clipRect(Screen.centerX - bannerWidth / 2, y + centerBanner.offsetY, bannerWidth, rowHeight);
            centerBanner.font.drawString(g, centerBanner.text, Screen.centerX, y + centerBanner.offsetY + MainCanvas.lineSpacing / 4 + bannerOffsetY, 2);
        }
        MainCanvas.transformCanvas(g);
    }

    /**
     * The texture is 140 px wide; wider menus add a second piece of it at x + 140, e.g. 180 px
     * draws the full 140 plus a 40 px piece.
     */
    private static void drawBannerPlate(Graphics2 g, int x, int y) {
        if (panelWidth > 140) {
            g.drawImage(barTexture, x, y, 0);
            g.drawRegion(barTexture, 0, 0, panelWidth - 140, 20, 0, x + 140, y, 0);
            return;
        }
        g.drawRegion(barTexture, 0, 0, panelWidth, 20, 0, x, y, 0);
    }

    /**
     * Centred on x; widths of 141-280 use two pieces of the 140 px texture, and other widths use a
     * single region.
     */
    public static void drawBannerFill(Graphics2 g, int x, int y, int width) {
        if (width > 140 && width <= 280) {
            g.drawImage(barTexture, x - width / 2, y, 0);
            g.drawRegion(barTexture, 0, 0, width - 140, 20, 0, x - width / 2 + 140, y, 0);
            return;
        }
        g.drawRegion(barTexture, 0, 0, width, 20, 0, x - width / 2, y, 0);
    }

    /**
     * Fills each empty banner row from bonusList (bottom takes the first kind 1 or 2, top the
     * first kind 0), copying text and font and queueing a message with Strings.bannerSound;
     * occupied rows advance and are emptied when done.
     */
    public static void updateBanners() {
        if (bottomBanner == null) {
            for (int i = 0; i < bonusList.size(); i++) {
                Banner banner;
                if ((banner = (Banner) bonusList.get(i)).kind == 1 || banner.kind == 2) {
                    (bottomBanner = new Banner(banner.text, banner.kind)).setFont(banner.font);
                    MainCanvas.spriteLoader.addMessage(Strings.bannerSound, "", banner.text, (byte) 1, false);
                    bonusList.remove(banner);
                    break;
                }
            }
        } else {
            bottomBanner.advance();
            if (bottomBanner.done) {
                bottomBanner = null;
            }
        }
        if (topBanner == null) {
            for (int i = 0; i < bonusList.size(); i++) {
                Banner banner;
                if ((banner = (Banner) bonusList.get(i)).kind == 0) {
                    (topBanner = new Banner(banner.text, banner.kind)).setFont(banner.font);
                    MainCanvas.spriteLoader.addMessage(Strings.bannerSound, "", banner.text, (byte) 1, false);
                    bonusList.remove(banner);
                    break;
                }
            }
        } else {
            topBanner.advance();
            if (topBanner.done) {
                topBanner = null;
            }
        }
        // The centre banner's text rises 2 px per tick from the 20 px offset set by showBanner,
        // reaching rest after 10 ticks.
        if (centerBanner != null && !centerBanner.done) {
            centerBanner.advance();
            if (bannerOffsetY > 0) {
                bannerOffsetY -= 2;
            }
        }
    }

    /**
     * Kind 2 banners go to the front, so they reach the bottom row before queued kind 1 banners.
     */
    public static void addBanner(Banner banner) {
        if (banner.kind == 2) {
            bonusList.insert(banner, 0);
            return;
        }
        bonusList.add(banner);
    }

    /**
     * Reuses the centre banner with new text and font, sizes its plate to the text width plus 4
     * px, and drops the text 20 px so updateBanners can raise it.
     */
    public static void showBanner(String text, TextRenderer font) {
        centerBanner.text = text;
        centerBanner.setFont(font);
        bannerOffsetY = 20;
        bannerWidth = centerBanner.font.stringWidth(centerBanner.text) + 4;
    }

    /**
     * Draws the menu button, using the pressed 16 px row while pressedId is 105, plus the unread
     * count raised by bounce; counts above 9 show "9+". Without pointer events it also draws the
     * self button and moves the label 3 px left.
     */
    public static void drawCounter(Graphics2 g) {
        int counterOffset = 0;
        if (pressTimer > 0 && pressedId == 105) {
            counterOffset = 1;
        }
        if (MainCanvas.hasPointerEvents) {
            g.drawRegion(Draw.menuButton, 0, counterOffset << 4, 22, 16, 0, buttonX, buttonY, 0);
        } else {
            g.drawImage(Draw.menuButton, buttonX, buttonY, 0);
        }
        if (!MainCanvas.hasPointerEvents) {
            g.drawImage(Draw.selfButton, tipX, tipY, 0);
        }
        if (GameScene.unreadCount > 0) {
            int labelY = -3;
            if (MainCanvas.hasPointerEvents) {
                labelY = 0;
            }
            String label = new StringBuffer().append(GameScene.unreadCount).toString();
            if (GameScene.unreadCount > 9) {
                label = "9+";
            }
            TextRenderer.smallFont.drawString(g, label, buttonX + labelY, buttonY + bounce + 5, 2);
        }
    }

    /**
     * While unread items exist, a resting label may be kicked upward with speed 2-4 when
     * randomIndex(50) returns 0, and bounceVel grows by 1 each tick as gravity. A kick of 3 gives
     * offsets -3, -5, -6, -6, -5, -3, 0, then the label snaps back to rest on the tick after the
     * offset turns positive.
     */
    public static void tickBounce() {
        if (GameScene.unreadCount > 0) {
            if (bounce == 0) {
                if (MathUtil.randomIndex(50) == 0) {
                    bounceVel = -MathUtil.randomInRange(2, 4);
                    bounceOn = true;
                }
            } else if (bounce > 0) {
                bounceOn = false;
                bounceVel = 0;
                bounce = 0;
            }
            if (bounceOn || bounce != 0) {
                bounce += bounceVel;
            }
            bounceVel++;
        }
    }

    /**
     * Advances the destination marker, which drawHit shows for 10 ticks, two ticks per frame.
     */
    public static void tickHit() {
        if (hitAnim < 10) {
            hitAnim++;
        }
    }

    public static void drawHit(Graphics2 g) {
        if (hitAnim < 10) {
            Draw.dropEffect.drawFrame(hitAnim / 2, targetX, targetY, 0, 3, g);
        }
    }

    /**
     * Shows the stage name bubble as a 40 px panel whose bottom edge is bubbleY, only for players
     * above level 1.
     */
    public static void drawPopup(Graphics2 g) {
        if (bubbleY > 0 && GameScene.playerEntity != null && GameScene.playerEntity.levelNumber > 1) {
            Draw.drawPanel(g, Screen.centerX - bubbleWidth / 2, bubbleY - 40, bubbleWidth, 40, (byte) 1, 4);
            TextRenderer.labelFont.drawString(g, Config.nameAt(MainCanvas.stageData.typeId), Screen.centerX, bubbleY - 40 + MainCanvas.lineSpacing / 2, 2);
            TextRenderer.numberFont.drawString(g, new StringBuffer("- ").append(Strings.unknownName).append(" ").append(Config.increment(Config.reserved4)).append(" -").toString(), Screen.centerX, bubbleY - 40 + MainCanvas.lineSpacing * 3 / 2, 2);
        }
    }

    /**
     * A negative timer means idle, and setting it to 0 starts the bubble. It is held at a fifth of
     * the screen height (50 on small screens) for 100 ticks; then velocity 8 shrinking by 2 per
     * tick first dips it down and then lifts it until it leaves the top and the timer returns to
     * -1.
     */
    public static void tickBubble() {
        if (bubbleTimer < 0) {
            return;
        }
        if (++bubbleTimer <= 100) {
            bubbleY = Screen.height / 5;
            if (MainCanvas.smallScreen) {
                bubbleY = 50;
            }
        } else {
            bubbleVel -= 2;
            if ((bubbleY += bubbleVel) <= 0) {
                bubbleTimer = -1;
            }
        }
        if (bubbleTimer == 100) {
            bubbleVel = 8;
        }
    }

    /**
     * Lists queueList entries as panels at popupX, cutting names longer than 11 characters to 10;
     * type 2 units use panel style 3. Units with getEntityType 1 that are not in blockState 2 get
     * a left-aligned name with an equipment preview, and getEntityType 99 shows
     * Strings.unknownName.
     */
    public static void drawQueue(Graphics2 g) {
        if (popupTimer > -5) {
            int step = MainCanvas.lineSpacing + 6;
            for (int i = 0; i < queueList.size(); i++) {
                CombatEntity entity;
                String name = (entity = (CombatEntity) queueList.get(i)).displayName;
                if (entity.getEntityType() == 99) {
                    name = Strings.unknownName;
                }
                if (name.length() > 11) {
                    name = name.substring(0, 10);
                }
                int kind = 1;
                if (entity.type == 2) {
                    kind = 3;
                }
                int px = popupX;
                Draw.drawPanel(g, px, 60 + step * i, 68, step - 4, (byte) kind, 4);
                if (entity.getEntityType() == 1 && entity.blockState != 2) {
                    TextRenderer.numberFont.drawString(g, name, px + 21, 60 + MainCanvas.lineSpacing / 4 + step * i, 0);
                    entity.drawEquipPreview(g, px + 10, 60 + MainCanvas.lineSpacing / 2 + step * i, 2);
                } else {
                    TextRenderer.numberFont.drawString(g, name, px + 35, 60 + MainCanvas.lineSpacing / 4 + step * i, 2);
                }
            }
            return;
        }
        return;
    }

    /**
     * The popup timer counts down every tick, and while it is positive the list slides in with
     * speed 10, 20, 30, ... px; on a 240 px screen x goes 230, 210, 180 and is clamped to 170.
     * After that it accelerates back off the right edge.
     */
    public static void tickPopup() {
        if (--popupTimer > 0) {
            if (popupX > Screen.width - 70) {
                popupVel += 10;
                if ((popupX -= popupVel) < Screen.width - 70) {
                    popupX = Screen.width - 70;
                    popupVel = 0;
                    return;
                }
                return;
            }
            return;
        } else if (popupX < Screen.width) {
            popupVel += 10;
            popupX += popupVel;
            return;
        } else {
            return;
        }
    }

    /**
     * Nulls the images, grids, lists and banners and zeroes the counters; cinitclone and layout
     * have to run again before any draw or tick, since those dereference the grids and lists.
     */
    public static void clears() {
        movePointImages = null;
        firePointImages = null;
        otherImages = null;
        hudFrame = null;
        hudFrameTop = null;
        hudFrameCorner = null;
        barTexture = null;
        pointPos = null;
        pointBasePos = null;
        movePos = null;
        marksPos = null;
        markSize = null;
        pointOffset = null;
        messagePos = null;
        numberLabels = null;
        moveX = 0;
        moveY = 0;
        pressedId = 0;
        moveStep = 0;
        pressTimer = 0;
        orbitAngle = 0;
        orbitRadius = 0;
        targetInfoX = 0;
        panelX = 0;
        panelY = 0;
        pointSize = 0;
        panelH = 0;
        panelLeft = 0;
        rowHeight = 0;
        panelWidth = 0;
        centerX = 0;
        centerY = 0;
        itemPicked = false;
        mode = 0;
        selectFree = false;
        unitList = null;
        noticeList = null;
        bonusList = null;
        targetX = 0;
        targetY = 0;
        hitAnim = 0;
        cooldown = 0;
        cellSize = 0;
        scrollCount = 0;
        selectedIndex = 0;
        flashCount = 0;
        animCounter = 0;
        slideDone = false;
        flagAlpha = false;
        flagBeta = false;
        colorsA = null;
        colorsB = null;
        rowWidth = 0;
        iconOffset = 0;
        slideTimer = 0;
        slideOffset = 0;
        pulseStep = 0;
        pulseUp = false;
        barOffsetA = 0;
        barOffsetB = 0;
        queueList = null;
        noticeY = 0;
        noticeTimer = 0;
        noticeSpeed = 0;
        noticeDuration = 0;
        notice = null;
        topBanner = null;
        bottomBanner = null;
        centerBanner = null;
        bannerWidth = 0;
        bannerOffsetY = 0;
        buttonX = 0;
        buttonY = 0;
        bounce = 0;
        bounceVel = 0;
        tipX = 0;
        tipY = 0;
        bounceOn = false;
        bubbleY = 0;
        bubbleVel = 0;
        bubbleTimer = 0;
        bubbleWidth = 0;
        popupX = 0;
        popupVel = 0;
        popupTimer = 0;
    }
}
