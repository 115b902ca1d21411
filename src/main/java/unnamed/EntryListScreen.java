package unnamed;

import com.dorverio.onepiece.BitmapFont;
import com.dorverio.onepiece.GameGraphics;

/**
 * Shows GameData.itemList as a scrollable list with rows offsetX pixels high. The cursor row gets
 * marquees for its name and detail text.
 */
public final class EntryListScreen
extends FramedScreen {
    private Scroller scroll;
    private Marquee nameScroll = new Marquee(0);
    private Marquee detailScroll = new Marquee(0);
    private ListEntry selected;
    private ScrollBar scrollBar = new ScrollBar();
    private int visibleCount = 0;
    public static boolean active2;
    public static SoftButton sharedPanel;

    static {
        Static.regClass(58);
        cinitclone();
    }

    public static void cinitclone() {
        active2 = false;
    }

    public EntryListScreen(String string) {
        this.label = string;
        this.scroll = new Scroller();
        // offsetX is the row height here, set to 32. Paint, hit-testing and the scroll range all
        // multiply or divide by it.
        this.kind = 4;
        this.offsetX = 32;
        sharedPanel = new SoftButton(Strings.listActionLabel, 0, this);
        // Marquee widths leave out the margin, the 16-pixel icon column and the text indents of 14
        // and 20 that paint uses.
        this.nameScroll = new Marquee(this.innerWidth - (this.margin + 16 + 14));
        this.detailScroll = new Marquee(this.innerWidth - (this.margin + 16 + 20));
        // Rows that fit, plus one for a partly shown row. For example, innerHeight 200 gives 200 /
        // 32 + 1 = 7.
        this.visibleCount = this.innerHeight / this.offsetX + 1;
    }

    public final void activate() {
        // Scroll range is the full list height minus the viewport, plus three margins. For
        // example, 10 entries, innerHeight 200 and margin 4 give 320 - 200 + 12 = 132. A short
        // list gives a negative value.
        int n2 = GameData.itemList.size() * this.offsetX - this.innerHeight + this.margin * 3;
        this.scroll = new Scroller(this.leftX, this.topY, this.innerWidth, this.innerHeight, 0, 0, n2, true);
        this.scrollBar.setBounds(this.leftX + this.innerWidth + this.margin, this.topY + this.margin / 2, this.innerHeight - (this.margin << 1), -7967666);
        // Keypad mode selects row 0 and binds its action button. Pointer mode uses cursor -1, so
        // no row is highlighted until one is tapped.
        if (Game.isKeypadMode()) {
            this.cursor = 0;
            if (GameData.itemList.size() > 0) {
                this.selectEntry(this.cursor);
                if (this.selected != null) {
                    this.leftControl = this.selected.getActionButton();
                }
            } else {
                this.leftControl = null;
            }
            this.activeControl = this.leftControl;
        } else {
            this.cursor = -1;
        }
    }

    @Override
    public final void onAction(int n2, int n3) {
        switch (n2) {
            case 0: {
                if (this.selected == null) return;
                this.openSelected();
                return;
            }
        }
        return;
    }

    @Override
    public final void paint(GameGraphics i2) {
        Game.resetClip(i2);
        UiKit.drawPanel(i2, this.leftX, this.topY, this.innerWidth, this.innerHeight - this.margin, (byte)0, 4);
        this.applyListClip(i2);
        int n2 = this.margin << 1;
        int n3 = this.margin + 16;
        // First visible row comes from the scroll position. n6 is that row's y in list
        // coordinates, since applyListClip has already shifted by -position. For example, position
        // 70 gives row 2 at y = 2 * margin + 64.
        int n4 = this.scroll.position / this.offsetX;
        int n5 = n4 + this.visibleCount;
        int n6 = n2 + this.offsetX * n4;
        for (int i3 = n4; i3 < n5; ++i3) {
            // The drawing window can run past the end of the list, so out-of-range rows are
            // skipped, but n6 still advances.
            if (i3 >= 0 && i3 < GameData.itemList.size()) {
                ListEntry d2 = (ListEntry)GameData.itemList.get(i3);
                UiKit.entryIcons.drawFrame(d2.category + 1, n3 + 6, n6 + this.offsetX / 4, 0, 3, i2);
                // The clipped, offset drawing is used only for the cursor row, only while a
                // marquee runs, and only once the scroll has settled on its target.
                if (!this.nameScroll.scrolling && !this.detailScroll.scrolling || this.cursor != i3 || !Screen.isEquipped((byte)1) || this.scroll.position != this.scroll.targetPosition) {
                    if (d2.category == 0) {
                        StringBuffer stringBuffer = new StringBuffer(String.valueOf(Strings.systemEntryPrefix));
                        BitmapFont.accentFont.drawString(i2, stringBuffer.append(d2.titleMode == 0 ? d2.getTitle() : "").toString(), n3 + 14, n6 - 2, 0);
                    } else {
                        StringBuffer stringBuffer = new StringBuffer(String.valueOf(d2.prefix));
                        BitmapFont.plainFont.drawString(i2, stringBuffer.append(d2.getTitle()).toString(), n3 + 14, n6 - 2, 0);
                    }
                    BitmapFont.smallFont.drawString(i2, d2.detail, n3 + 20, n6 + Game.fontHeight - 2 - 2, 0);
                } else {
                    // Clip to the marquee width so the shifted text stays inside the row.
                    i2.setClip(n3 + 14, n6 - 2, this.nameScroll.width, this.offsetX);
                    if (d2.category == 0) {
                        StringBuffer stringBuffer = new StringBuffer(String.valueOf(Strings.systemEntryPrefix));
                        BitmapFont.accentFont.drawString(i2, stringBuffer.append(d2.titleMode == 0 ? d2.getTitle() : "").toString(), n3 + 14 - this.nameScroll.offset, n6 - 2, 0);
                    } else {
                        StringBuffer stringBuffer = new StringBuffer(String.valueOf(d2.prefix));
                        BitmapFont.plainFont.drawString(i2, stringBuffer.append(d2.getTitle()).toString(), n3 + 14 - this.nameScroll.offset, n6 - 2, 0);
                    }
                    BitmapFont.smallFont.drawString(i2, d2.detail, n3 + 20 - this.detailScroll.offset, n6 + Game.fontHeight - 2 - 2, 0);
                    // Restores the list clip for the rows that follow.
                    this.applyListClip(i2);
                }
                if (this.cursor == i3 && Screen.isEquipped((byte)1)) {
                    // The cursor arrow shifts 0–2 pixels left, changing every 2 frames.
                    i2.drawRegion(UiKit.cursorSprite, 0, 0, 12, 16, 4, n3 - Game.frameCounter / 2 % 3, n6 + 4, 10);
                }
            }
            n6 += this.offsetX;
        }
        if (Screen.isEquipped((byte)1)) {
            super.paint(i2);
            if (this.scroll.range > 0) {
                this.scrollBar.paint(i2);
            }
        }
    }

    private void applyListClip(GameGraphics i2) {
        Game.resetClip(i2);
        // One pixel wider on each side, and stops above the bottom margin.
        i2.setClip(this.leftX - 1, this.topY + 1, this.innerWidth + 2, this.innerHeight - 1 - this.margin - 1);
        // Origin moves to the list's top-left and then up by the scroll position, so rows are
        // drawn at content coordinates.
        i2.translate(this.leftX, this.topY);
        i2.translate(0, -this.scroll.position);
    }

    @Override
    public final void update() {
        this.scroll.update();
        this.scrollBar.setPosition(this.scroll.position, this.scroll.range);
        this.nameScroll.update();
        // advance the detail marquee after a short delay, restarting it once it has run past its end
        Marquee marquee = this.detailScroll;
        if (marquee.scrolling) {
            ++marquee.delayTicks;
            if (marquee.delayTicks > 10) {
                marquee.offset += marquee.speed;
            }
            if (marquee.offset < marquee.maxOffset) {
                return;
            }
        }
        // Reached when the marquee is idle or has reached maxOffset. Zeroing delayTicks brings
        // back the 10-update pause before it moves again.
        marquee.offset = 0;
        marquee.delayTicks = 0;
    }

    @Override
    public final void handleKeys() {
        boolean bl = false;
        // Keys 1 and 3 move the cursor one row. Keys 0 and 2 switch tab instead.
        if (Game.isKeyDown(1)) {
            --this.cursor;
            Game.clearKey(1);
            bl = true;
        } else if (Game.isKeyDown(3)) {
            ++this.cursor;
            Game.clearKey(3);
            bl = true;
        }
        if (Game.isKeyDown(0) || Game.isKeyDown(2)) {
            Screen.switchTab((byte)0);
            Game.clearKey(0);
            Game.clearKey(2);
        }
        if (bl) {
            this.cursor = UiKit.clamp(this.cursor, GameData.itemList.size() - 1, false);
            this.selectEntry(this.cursor);
            if (this.selected != null) {
                this.leftControl = this.selected.getActionButton();
                this.activeControl = this.leftControl;
            }
            if (Game.isKeypadMode()) {
                // Scrolls so the cursor row sits near mid-viewport. For example, cursor 5 with
                // innerHeight 200 targets 6 * 32 - 100 = 92.
                this.scroll.scrollTo((this.cursor + 1) * this.offsetX - this.innerHeight / 2);
            }
        }
        super.handleKeys();
    }

    @Override
    public final void handlePointer() {
        this.scroll.handleDrag();
        if (Game.pointerPressed && GameData.itemList.size() > 0 && Game.isPointerIn(this.leftX, this.topY, this.innerWidth, this.innerHeight)) {
            int n2;
            // Pointer y is turned into a content row. For example, 50 pixels below topY at
            // position 70 gives (50 + 70) / 32 = 3.
            if ((n2 = (Game.pointerY - this.topY + this.scroll.position) / this.offsetX) >= 0 && n2 < GameData.itemList.size()) {
                // Tapping the selected row opens it. Tapping any other row only selects it.
                if (n2 == this.cursor) {
                    this.openSelected();
                } else {
                    this.cursor = n2;
                }
                this.selectEntry(this.cursor);
                this.leftControl = this.selected.getActionButton();
            }
            Game.pointerPressed = false;
        }
        super.handlePointer();
    }

    /**
     * n2 must be a valid index into GameData.itemList.
     */
    private void selectEntry(int n2) {
        this.selected = (ListEntry)GameData.itemList.get(n2);
        if (this.selected != null) {
            String string = new StringBuffer(String.valueOf(this.selected.prefix)).append(this.selected.getTitle()).toString();
            if (this.selected.category == 0) {
                // Category 0 entries measure the name marquee on systemEntryPrefix alone.
                string = Strings.systemEntryPrefix;
            }
            this.nameScroll.setText(string, BitmapFont.titleFont);
            this.detailScroll.setText(this.selected.detail, BitmapFont.captionFont);
        }
    }

    private void openSelected() {
        EntryDetailScreen z2;
        (z2 = new EntryDetailScreen()).setEntry(this.selected, false);
        Game.setScreen(z2);
    }

    /**
     * Drops the shared button and resets the flag.
     */
    public static void clears() {
        EntryListScreen.sharedPanel = null;
        active2 = false;
    }
}
