package unnamed;

import com.dorverio.onepiece.Graphics2;
import com.dorverio.onepiece.Screen;
import com.dorverio.onepiece.ScreenUtil;
import com.dorverio.onepiece.TextRenderer;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

/**
 * Base of every screen, panel and actor: it holds the soft keys and the button callback, the
 * shared UI images and the drawing helpers for panels, boxes and styled text.
 */
public class Draw {
    public static AnimFrame animSprite;
    public static AnimFrame badgeSprite;
    public static AnimFrame barDrawer;
    public static AnimFrame buttonIcons;
    public static AnimFrame checkSprite;
    public static AnimFrame combatFlashFrame;
    public static AnimFrame defaultAnim;
    public static AnimFrame loadingIcon;
    public static AnimFrame dropEffect;
    public static AnimFrame entryIcons;
    public static AnimFrame hatSprite;
    public static AnimFrame headerIcons;
    public static AnimFrame highlight;
    public static AnimFrame iconSheet;
    public static AnimFrame markerArrow;
    public static AnimFrame markerGlow;
    public static AnimFrame notificationIcons;
    public static AnimFrame reviveAnim;
    public static AnimFrame slotFrames;
    public static AnimFrame sparkAnim;
    public static AnimFrame sparkSprite;
    public static AnimFrame statusIconSecondary;
    public static AnimFrame statusIconSprite;
    public static AnimFrame statusIcons;
    public static AnimFrame statusSheet;
    public static AnimFrame targetArrow;
    public static AnimFrame statIcons;
    public static ScreenUtil CURSOR;
    public static ScreenUtil arrowIcon;
    public static ScreenUtil arrowImage;
    public static ScreenUtil badgeImage;
    public static ScreenUtil barSheet;
    public static ScreenUtil blinkSprite;
    public static ScreenUtil centerMarkImage;
    public static ScreenUtil cursorSprite;
    public static ScreenUtil emptySlotImage;
    public static ScreenUtil flagIcon;
    public static ScreenUtil highlightMark;
    public static ScreenUtil hpBarSprite;
    public static ScreenUtil lockIcon;
    public static ScreenUtil logoImage;
    public static ScreenUtil logoSprite;
    public static ScreenUtil markImage;
    public static ScreenUtil menuBackground;
    public static ScreenUtil menuButton;
    public static ScreenUtil menuLogo;
    public static ScreenUtil readyMarkImage;
    public static ScreenUtil selectedBadge;
    public static ScreenUtil selfButton;
    public static ScreenUtil shadowSprite;
    public static ScreenUtil skillFrames;
    public static ScreenUtil slotBackground;
    public static ScreenUtil slotFrame;
    public static ScreenUtil slotIcons;
    public static ScreenUtil slotOverlay;
    public static ScreenUtil specialEntryIcon;
    public static ScreenUtil stackBadge;
    public static ScreenUtil titleSprite;
    public static ScreenUtil toggleImage;
    public static ScreenUtil slotImage;
    /**
     * The colours that text styles and panels index.
     */
    public static int[] colors;
    private static TextRenderer[] styleFonts;
    private static TextRenderer[] smallFonts;
    private static TextRenderer[] largeFonts;

    public UiButton leftSoftKey;
    public UiButton rightSoftKey;
    public UiButton middleSoftKey;
    public UiButton savedSelected;
    public UiButton savedLeft;

    static {
        Static.regClass(31);
        cinitclone();
    }

    public Draw() {
    }

    public static void cinitclone() {
        colors = new int[] {0xFFFFFF, 0x000000, 0xFF4040, 0x40FF40, 0x4080FF, 0xFFFF00, 0xFFE080, 0x3A2000, 0x808080, 0xFF80FF};
        styleFonts = new TextRenderer[colors.length];
        smallFonts = new TextRenderer[colors.length];
        largeFonts = new TextRenderer[colors.length];
        animSprite = blankStrip(16, 16, 3);
        badgeSprite = blankStrip(16, 16, 4);
        barDrawer = blankStrip(16, 16, 3);
        buttonIcons = blankStrip(16, 16, 3);
        checkSprite = blankStrip(16, 16, 3);
        combatFlashFrame = blankStrip(16, 16, 3);
        defaultAnim = blankStrip(16, 16, 3);
        loadingIcon = blankStrip(16, 16, 3);
        dropEffect = blankStrip(16, 16, 3);
        entryIcons = blankStrip(16, 16, 3);
        hatSprite = blankStrip(16, 16, 3);
        headerIcons = blankStrip(16, 16, 3);
        highlight = blankStrip(16, 16, 3);
        iconSheet = blankStrip(16, 16, 3);
        markerArrow = blankStrip(16, 16, 3);
        markerGlow = blankStrip(16, 16, 3);
        notificationIcons = blankStrip(16, 16, 3);
        reviveAnim = blankStrip(16, 16, 3);
        slotFrames = blankStrip(16, 16, 3);
        sparkAnim = blankStrip(16, 16, 3);
        sparkSprite = blankStrip(16, 16, 3);
        statusIconSecondary = blankStrip(16, 16, 3);
        statusIconSprite = blankStrip(16, 16, 3);
        statusIcons = blankStrip(16, 16, 30);
        statusSheet = blankStrip(16, 16, 3);
        targetArrow = blankStrip(16, 16, 3);
        statIcons = blankStrip(16, 16, 3);
        CURSOR = blank(16, 16);
        arrowIcon = blank(16, 16);
        arrowImage = blank(16, 16);
        badgeImage = blank(16, 16);
        barSheet = blank(128, 32);
        blinkSprite = blank(16, 16);
        centerMarkImage = blank(16, 16);
        cursorSprite = blank(16, 16);
        emptySlotImage = blank(16, 16);
        flagIcon = blank(16, 16);
        highlightMark = blank(16, 16);
        hpBarSprite = blank(64, 16);
        lockIcon = blank(20, 20);
        logoImage = blank(16, 16);
        logoSprite = blank(16, 16);
        markImage = blank(16, 16);
        menuBackground = blank(16, 16);
        menuButton = blank(22, 32);
        menuLogo = blank(16, 16);
        readyMarkImage = blank(16, 16);
        selectedBadge = blank(16, 16);
        selfButton = blank(16, 16);
        shadowSprite = blank(16, 16);
        skillFrames = blank(132, 132);
        slotBackground = blank(16, 16);
        slotFrame = blank(128, 64);
        slotIcons = blank(110, 66);
        slotOverlay = blank(64, 64);
        specialEntryIcon = blank(16, 16);
        stackBadge = blank(16, 16);
        titleSprite = blank(16, 16);
        toggleImage = blank(16, 16);
        slotImage = blank(16, 16);
        // The other screens' shared images, which no file loads either.
        BattleView.hudFrame = blank(92, 45);
        BattleView.hudFrameTop = blank(23, 23);
        BattleView.hudFrameCorner = blank(16, 20);
        BattleView.barTexture = blank(160, 20);
        Avatar.idleSprite = blank(59, 39);
        Avatar.walkSprite = blank(78, 24);
        Avatar.attackSprite = blank(78, 24);
        Avatar.fxSprite = blankStrip(40, 40, 8);
        CombatEntity.sprites = blank(16, 16);
        HomingMissile.sharedImage = new AnimState(blank(16, 16));
    }

    /**
     * A transparent image of the given size.
     */
    static ScreenUtil blank(int width, int height) {
        return new ScreenUtil(Image.createRGBImage(new int[width * height], width, height, true));
    }

    static AnimFrame blankStrip(int width, int height, int frames) {
        return new AnimFrame(blank(width, height * frames), width, height);
    }

    /**
     * Called with the command and sub-command of a pressed button that names this as its owner.
     */
    public void handleCommand(int command, int sub) {
    }

    /**
     * The soft keys: touch buttons on pointer devices, labels along the bottom edge otherwise.
     */
    public void paint(Graphics2 g) {
        if (MainCanvas.hasPointerEvents) {
            drawPointerControls(g);
        } else {
            drawSoftKeys(g);
        }
    }

    public void update() {
    }

    /**
     * The left soft key, the right soft key and the select key press the screen's soft keys.
     */
    public void handleInput() {
        if (MainCanvas.keyPressedFlags[12] && leftSoftKey != null) {
            MainCanvas.clearKeyPressedAt(12);
            leftSoftKey.activate();
        } else if (MainCanvas.keyPressedFlags[13] && rightSoftKey != null) {
            MainCanvas.clearKeyPressedAt(13);
            rightSoftKey.activate();
        } else if (MainCanvas.keyPressedFlags[5] && middleSoftKey != null) {
            MainCanvas.clearKeyPressedAt(5);
            middleSoftKey.activate();
        }
    }

    /**
     * A key press for the topmost screen that takes keys; the base ignores it.
     */
    public void onKey(int key) {
    }

    public void refresh() {
    }

    public void reset() {
    }

    /**
     * The soft keys as touch buttons; a button without a position of its own goes to its slot.
     */
    public void drawPointerControls(Graphics2 g) {
        UiButton[] keys = {leftSoftKey, rightSoftKey, middleSoftKey};
        for (int slot = 0; slot < keys.length; slot++) {
            if (keys[slot] != null) {
                if (!keys[slot].hasPosition()) {
                    placeButton(keys[slot], slot);
                }
                keys[slot].render(g, keys[slot].posX, keys[slot].posY);
            }
        }
    }

    /**
     * The soft-key labels along the bottom edge: left, right and centre.
     */
    public void drawSoftKeys(Graphics2 g) {
        int y = Screen.height - UiButton.defaultHeight / 2 - 2;
        if (leftSoftKey != null) {
            drawText(g, leftSoftKey.label, 2, y, 0);
        }
        if (rightSoftKey != null) {
            drawText(g, rightSoftKey.label, Screen.width - 2, y, 1);
        }
        if (middleSoftKey != null) {
            drawText(g, middleSoftKey.label, Screen.centerX, y, 2);
        }
    }

    /**
     * Puts savedSelected and savedLeft (the soft keys as laid out for pointer use) back into
     * their emptied slots, and lets the soft keys follow the pointer.
     */
    public void refreshLayout() {
        if (middleSoftKey == null && savedSelected != null) {
            middleSoftKey = savedSelected;
        }
        if (leftSoftKey == null && savedLeft != null) {
            leftSoftKey = savedLeft;
        }
        if (MainCanvas.hasPointerEvents) {
            if (leftSoftKey != null) {
                leftSoftKey.updateHover();
            }
            if (rightSoftKey != null) {
                rightSoftKey.updateHover();
            }
            if (middleSoftKey != null) {
                middleSoftKey.updateHover();
            }
        }
    }

    /**
     * Runs after a subclass has handled its input.
     */
    public void postInput() {
        refreshLayout();
    }

    private static int colorAt(int index) {
        if (index < 0 || index >= colors.length) {
            return colors[0];
        }
        return colors[index];
    }

    /**
     * The outlined font of palette colour index.
     */
    public static TextRenderer getFont(int index) {
        int i = index < 0 || index >= colors.length ? 0 : index;
        if (styleFonts[i] == null) {
            styleFonts[i] = new TextRenderer(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM), colors[i], i == 1 ? 0xFFFFFF : 0x000000, false);
        }
        return styleFonts[i];
    }

    public static TextRenderer getSmallFont(int index) {
        int i = index < 0 || index >= colors.length ? 0 : index;
        if (smallFonts[i] == null) {
            smallFonts[i] = new TextRenderer(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL), colors[i], i == 1 ? 0xFFFFFF : 0x000000, true);
        }
        return smallFonts[i];
    }

    public static TextRenderer getLargeFont(int index) {
        int i = index < 0 || index >= colors.length ? 0 : index;
        if (largeFonts[i] == null) {
            largeFonts[i] = new TextRenderer(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE), colors[i], i == 1 ? 0xFFFFFF : 0x000000, false);
        }
        return largeFonts[i];
    }

    /**
     * value limited to 0..max; with wrap, stepping past either end comes round to the other.
     */
    public static int clamp(int value, int max, boolean wrap) {
        if (value < 0) {
            return wrap ? max : 0;
        }
        if (value > max) {
            return wrap ? 0 : max;
        }
        return value;
    }

    /**
     * Puts a button on a soft key: 0 left, 1 right, 2 centre. Returns the button.
     */
    public static UiButton placeButton(UiButton button, int slot) {
        int y = Screen.height - UiButton.defaultHeight / 2 - 2;
        int x;
        if (slot == 0) {
            x = UiButton.defaultWidth / 2 + 2;
        } else if (slot == 1) {
            x = Screen.width - UiButton.defaultWidth / 2 - 2;
        } else {
            x = Screen.centerX;
        }
        button.setLayout(x, y, null, button.label);
        return button;
    }

    /**
     * Grouped thousands: 1234567 gives "1,234,567".
     */
    public static String formatNumber(long value) {
        String digits = String.valueOf(value < 0 ? -value : value);
        StringBuffer sb = new StringBuffer();
        int n = digits.length();
        for (int i = 0; i < n; i++) {
            if (i > 0 && (n - i) % 3 == 0) {
                sb.append(',');
            }
            sb.append(digits.charAt(i));
        }
        if (value < 0) {
            sb.insert(0, '-');
        }
        return sb.toString();
    }

    /**
     * A framed panel in the default style.
     */
    public static void drawPanel(Graphics2 g, int x, int y, int width, int height) {
        drawPanel(g, x, y, width, height, (byte) 0, 4);
    }

    /**
     * A framed panel: style picks the fill colour, border the border thickness.
     */
    public static void drawPanel(Graphics2 g, int x, int y, int width, int height, byte style, int border) {
        int fill;
        if (style == 1) {
            fill = 0x2A3A5A;
        } else if (style == 2) {
            fill = 0x4A2A1A;
        } else {
            fill = 0x1A2A3A;
        }
        g.setColor(0xC8A050);
        g.fillRoundRect(x, y, width, height, 4, 4);
        g.setColor(0x3A2000);
        g.fillRoundRect(x + 1, y + 1, width - 2, height - 2, 4, 4);
        g.setColor(fill);
        int b = border < 2 ? 2 : border;
        g.fillRect(x + b, y + b, width - (b << 1), height - (b << 1));
    }

    /**
     * One slot box; state 1 is the selected slot.
     */
    /**
     * A panel whose content strip of innerWidth is centred in it.
     */
    public static void drawPanelFrame(Graphics2 g, int x, int y, int width, int height, int innerWidth) {
        drawPanel(g, x, y, width, height, (byte) 0, 4 + (width - innerWidth) / 2);
    }

    public static void drawSlotBox(Graphics2 g, int x, int y, int width, int height, int state) {
        g.setColor(state == 1 ? 0xFFE080 : 0x806040);
        g.fillRect(x, y, width, height);
        g.setColor(0x202020);
        g.fillRect(x + 1, y + 1, width - 2, height - 2);
    }

    /**
     * A highlight outline.
     */
    public static void drawRect(Graphics2 g, int x, int y, int width, int height) {
        g.setColor(0xFFE080);
        g.drawRect(x, y, width, height);
    }

    /**
     * The box of a button; frames 1 and 2 are the pressed looks.
     */
    public static void drawButton(Graphics2 g, int x, int y, int width, int height, int frame) {
        g.setColor(frame == 0 ? 0xC8A050 : 0xFFE080);
        g.fillRoundRect(x, y, width, height, 4, 4);
        g.setColor(frame == 2 ? 0x6A4A20 : 0x4A3010);
        g.fillRoundRect(x + 2, y + 2, width - 4, height - 4, 4, 4);
    }

    /**
     * Plain text in the default font; anchor 0 left, 1 right, 2 centre.
     */
    public static void drawText(Graphics2 g, String text, int x, int y, int anchor) {
        TextRenderer.defaultFont.drawString(g, text, x, y, anchor);
    }

    /**
     * Text in the outlined font of palette colour style.
     */
    public static void drawString(Graphics2 g, String text, int x, int y, int anchor, byte style) {
        getFont(style).drawString(g, text, x, y, anchor);
    }

    /**
     * Text in palette colour color with an outline in palette colour outline.
     */
    public static void drawTitle(Graphics2 g, String text, int x, int y, int anchor, int color, int outline) {
        TextRenderer font = new TextRenderer(TextRenderer.boldFont.face, colorAt(color), colorAt(outline), false);
        font.drawString(g, text, x, y, anchor);
    }

    /**
     * A title in colour color (palette index) with an outline in palette colour outline.
     */
    public static void drawTitleColored(Graphics2 g, String text, byte color, int x, int y, int anchor, int unused, int outline) {
        drawTitle(g, text, x, y, anchor, color, outline);
    }

    /**
     * A floating label that rises as it ages.
     */
    public static void drawLabel(Graphics2 g, String text, int x, int y, int age) {
        TextRenderer.labelFont.drawString(g, text, x, y - age, 2);
    }

    public static void clears() {
        colors = null;
        styleFonts = null;
        smallFonts = null;
        largeFonts = null;
        animSprite = null;
        badgeSprite = null;
        barDrawer = null;
        buttonIcons = null;
        checkSprite = null;
        combatFlashFrame = null;
        defaultAnim = null;
        loadingIcon = null;
        dropEffect = null;
        entryIcons = null;
        hatSprite = null;
        headerIcons = null;
        highlight = null;
        iconSheet = null;
        markerArrow = null;
        markerGlow = null;
        notificationIcons = null;
        reviveAnim = null;
        slotFrames = null;
        sparkAnim = null;
        sparkSprite = null;
        statusIconSecondary = null;
        statusIconSprite = null;
        statusIcons = null;
        statusSheet = null;
        targetArrow = null;
        statIcons = null;
        CURSOR = null;
        arrowIcon = null;
        arrowImage = null;
        badgeImage = null;
        barSheet = null;
        blinkSprite = null;
        centerMarkImage = null;
        cursorSprite = null;
        emptySlotImage = null;
        flagIcon = null;
        highlightMark = null;
        hpBarSprite = null;
        lockIcon = null;
        logoImage = null;
        logoSprite = null;
        markImage = null;
        menuBackground = null;
        menuButton = null;
        menuLogo = null;
        readyMarkImage = null;
        selectedBadge = null;
        selfButton = null;
        shadowSprite = null;
        skillFrames = null;
        slotBackground = null;
        slotFrame = null;
        slotIcons = null;
        slotOverlay = null;
        specialEntryIcon = null;
        stackBadge = null;
        titleSprite = null;
        toggleImage = null;
        slotImage = null;
    }
}
