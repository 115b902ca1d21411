/*
 * Shows PlayerUnit.itemList as a scrolling list inside a panel. Each row is offsetX (32) px tall
 * and holds an icon, a title and a detail line. The cursor row's texts scroll as marquees when
 * they are too long. activate must run after the list changes so the scroll range and starting
 * selection match it. Keys move the cursor, and a tap selects a row; tapping the selected row
 * again, or command 0, opens it in a MessageDialog.
 */
package unnamed;

import com.dorverio.onepiece.TextRenderer;
import com.dorverio.onepiece.Graphics2;

public final class EntryListScreen
extends MenuPanel {
    private ScrollPhysics scroll;
    private Marquee nameScroll = new Marquee(0);
    private Marquee detailScroll = new Marquee(0);
    private Skill selected;
    private ProgressBar scrollBar = new ProgressBar();
    private int visibleCount = 0;
    /**
     * Both cinitclone and clears set this to false.
     */
    public static boolean active2;
    public static UiButton sharedPanel;

    static {
        Static.regClass(58);
        cinitclone();
    }

    public static void cinitclone() {
        active2 = false;
    }

    public EntryListScreen(String string) {
        this.label = string;
        this.scroll = new ScrollPhysics();
        this.kind = 4;
        // offsetX is used as the row height throughout this class.
        this.offsetX = 32;
        sharedPanel = new UiButton(Strings.listActionLabel, 0, this);
        // Marquee widths are the inner width minus where each text starts: margin + 30 for the
        // title and margin + 36 for the detail line.
        this.nameScroll = new Marquee(this.innerWidth - (this.margin + 16 + 14));
        this.detailScroll = new Marquee(this.innerWidth - (this.margin + 16 + 20));
        // The extra row covers a partly visible row at the bottom; for example innerHeight 150
        // gives 150 / 32 + 1 = 5.
        this.visibleCount = this.innerHeight / this.offsetX + 1;
    }

    public final void activate() {
        // Maximum scroll is total row height minus the viewport plus three margins. For example 10
        // entries, innerHeight 200 and margin 4 give 320 - 200 + 12 = 132; short lists give a
        // negative value.
        int n2 = PlayerUnit.itemList.size() * this.offsetX - this.innerHeight + this.margin * 3;
        this.scroll = new ScrollPhysics(this.leftX, this.labelY, this.innerWidth, this.innerHeight, 0, 0, n2, true);
        this.scrollBar.setBounds(this.leftX + this.innerWidth + this.margin, this.labelY + this.margin / 2, this.innerHeight - (this.margin << 1), -7967666);
        // In pointer mode the first entry is selected and its action becomes the left soft key. In
        // key mode the cursor is -1 until a key is pressed.
        if (MainCanvas.canUsePointer()) {
            this.cursor = 0;
            if (PlayerUnit.itemList.size() > 0) {
                this.selectEntry(this.cursor);
                if (this.selected != null) {
                    this.leftSoftKey = this.selected.getActionButton();
                }
            } else {
                this.leftSoftKey = null;
            }
            this.savedLeft = this.leftSoftKey;
        } else {
            this.cursor = -1;
        }
    }

    @Override
    public final void handleCommand(int n2, int n3) {
        switch (n2) {
            case 0: {
                // Command 0 does nothing until an entry is selected.
                if (this.selected == null) return;
                this.openSelected();
                return;
            }
        }
        return;
    }

    @Override
    public final void paint(Graphics2 i2) {
        MainCanvas.transformCanvas(i2);
        Draw.drawPanel(i2, this.leftX, this.labelY, this.innerWidth, this.innerHeight - this.margin, (byte)0, 4);
        this.applyListClip(i2);
        int n2 = this.margin << 1;
        int n3 = this.margin + 16;
        // Drawing starts at row displayPosition / 32. Its y is 2 * margin plus 32 per skipped row,
        // and y keeps advancing past rows outside the list.
        int n4 = this.scroll.displayPosition / this.offsetX;
        int n5 = n4 + this.visibleCount;
        int n6 = n2 + this.offsetX * n4;
        for (int i3 = n4; i3 < n5; ++i3) {
            if (i3 >= 0 && i3 < PlayerUnit.itemList.size()) {
                Skill d2 = (Skill)PlayerUnit.itemList.get(i3);
                Draw.entryIcons.drawFrame(d2.questType + 1, n3 + 6, n6 + this.offsetX / 4, 0, 3, i2);
                // Text is drawn unmoved unless this row is the cursor with a running marquee, the
                // screen is in state 1, and the scroll has settled. In that case it is clipped to
                // the marquee width and shifted by the marquee offsets.
                if (!this.nameScroll.scrolling && !this.detailScroll.scrolling || this.cursor != i3 || !MenuScreen.isEquipped((byte)1) || this.scroll.displayPosition != this.scroll.position) {
                    // Rows with questType 0 show the system prefix, plus the suffix only when
                    // suffixMode is 0.
                    if (d2.questType == 0) {
                        StringBuffer stringBuffer = new StringBuffer(String.valueOf(Strings.systemEntryPrefix));
                        TextRenderer.accentFont.drawString(i2, stringBuffer.append(d2.suffixMode == 0 ? d2.suffix() : "").toString(), n3 + 14, n6 - 2, 0);
                    } else {
                        StringBuffer stringBuffer = new StringBuffer(String.valueOf(d2.title));
                        TextRenderer.plainFont.drawString(i2, stringBuffer.append(d2.suffix()).toString(), n3 + 14, n6 - 2, 0);
                    }
                    TextRenderer.smallFont.drawString(i2, d2.detail, n3 + 20, n6 + MainCanvas.lineSpacing - 2 - 2, 0);
                } else {
                    i2.setClip(n3 + 14, n6 - 2, this.nameScroll.width, this.offsetX);
                    if (d2.questType == 0) {
                        StringBuffer stringBuffer = new StringBuffer(String.valueOf(Strings.systemEntryPrefix));
                        TextRenderer.accentFont.drawString(i2, stringBuffer.append(d2.suffixMode == 0 ? d2.suffix() : "").toString(), n3 + 14 - this.nameScroll.offset, n6 - 2, 0);
                    } else {
                        StringBuffer stringBuffer = new StringBuffer(String.valueOf(d2.title));
                        TextRenderer.plainFont.drawString(i2, stringBuffer.append(d2.suffix()).toString(), n3 + 14 - this.nameScroll.offset, n6 - 2, 0);
                    }
                    TextRenderer.smallFont.drawString(i2, d2.detail, n3 + 20 - this.detailScroll.offset, n6 + MainCanvas.lineSpacing - 2 - 2, 0);
                    // Restores the list clip that the marquee clip replaced.
                    this.applyListClip(i2);
                }
                if (this.cursor == i3 && MenuScreen.isEquipped((byte)1)) {
                    // The cursor arrow shifts 0 to 2 px left as frameCounter / 2 cycles modulo 3.
                    i2.drawRegion(Draw.cursorSprite, 0, 0, 12, 16, 4, n3 - MainCanvas.frameCounter / 2 % 3, n6 + 4, 10);
                }
            }
            n6 += this.offsetX;
        }
        // Soft keys and the scroll bar are drawn only in state 1, and the bar only when the list
        // can scroll.
        if (MenuScreen.isEquipped((byte)1)) {
            super.paint(i2);
            if (this.scroll.maxPosition > 0) {
                this.scrollBar.paint(i2);
            }
        }
    }

    /**
     * Clips to the inner panel and translates by the panel origin and the scroll position, so rows
     * are drawn at their list y.
     */
    private void applyListClip(Graphics2 i2) {
        MainCanvas.transformCanvas(i2);
        i2.setClip(this.leftX - 1, this.labelY + 1, this.innerWidth + 2, this.innerHeight - 1 - this.margin - 1);
        i2.translate(this.leftX, this.labelY);
        i2.translate(0, -this.scroll.displayPosition);
    }

    @Override
    public final void onUpdate() {
        this.scroll.animate();
        this.scrollBar.setValue(this.scroll.displayPosition, this.scroll.maxPosition);
        this.nameScroll.update();
        // advance the detail marquee after a short delay, restarting it once it has run past its end
        Marquee marquee = this.detailScroll;
        // A non-scrolling marquee is reset every update. Otherwise the offset moves after more
        // than 10 delay ticks and resets once it reaches maxOffset.
        if (marquee.scrolling) {
            ++marquee.delayTicks;
            if (marquee.delayTicks > 10) {
                marquee.offset += marquee.speed;
            }
            if (marquee.offset < marquee.maxOffset) {
                return;
            }
        }
        marquee.offset = 0;
        marquee.delayTicks = 0;
    }

    @Override
    public final void onOpen() {
        boolean bl = false;
        // Action 1 moves up and action 3 moves down; actions 0 and 2 leave the list by setting
        // state 0.
        if (MainCanvas.isActionHeld(1)) {
            --this.cursor;
            MainCanvas.clearActionKeys(1);
            bl = true;
        } else if (MainCanvas.isActionHeld(3)) {
            ++this.cursor;
            MainCanvas.clearActionKeys(3);
            bl = true;
        }
        if (MainCanvas.isActionHeld(0) || MainCanvas.isActionHeld(2)) {
            MenuScreen.setEquipState((byte)0);
            MainCanvas.clearActionKeys(0);
            MainCanvas.clearActionKeys(2);
        }
        if (bl) {
            // The cursor goes through Draw.clamp against the last index. An empty list clears the
            // selection.
            this.cursor = Draw.clamp(this.cursor, PlayerUnit.itemList.size() - 1, false);
            if (PlayerUnit.itemList.size() > 0) this.selectEntry(this.cursor); else this.selected = null;
            if (this.selected != null) {
                this.leftSoftKey = this.selected.getActionButton();
                this.savedLeft = this.leftSoftKey;
            }
            if (MainCanvas.canUsePointer()) {
                // In pointer mode the list scrolls so the bottom of the cursor row sits mid-view;
                // for example cursor 4 with innerHeight 200 gives 160 - 100 = 60.
                this.scroll.setPosition((this.cursor + 1) * this.offsetX - this.innerHeight / 2);
            }
        }
        super.onOpen();
    }

    @Override
    public final void onClose() {
        this.scroll.updateHorizontal();
        if (MainCanvas.pointerClickFlag && PlayerUnit.itemList.size() > 0 && MainCanvas.pointInRect(this.leftX, this.labelY, this.innerWidth, this.innerHeight)) {
            int n2;
            // The tapped row is (pointerY - labelY + displayPosition) / 32; for example a tap 50
            // px into the panel at scroll 40 gives 90 / 32 = row 2. Tapping the cursor row opens
            // it, and tapping another row moves the cursor there.
            if ((n2 = (MainCanvas.pointerY - this.labelY + this.scroll.displayPosition) / this.offsetX) >= 0 && n2 < PlayerUnit.itemList.size()) {
                if (n2 == this.cursor) {
                    this.openSelected();
                } else {
                    this.cursor = n2;
                }
                this.selectEntry(this.cursor);
                this.leftSoftKey = this.selected.getActionButton();
            }
            // The click is consumed for any tap inside the panel, even one below the last row.
            MainCanvas.pointerClickFlag = false;
        }
        super.onClose();
    }

    private void selectEntry(int n2) {
        // The name marquee gets title plus suffix, or only the system prefix for questType 0.
        this.selected = (Skill)PlayerUnit.itemList.get(n2);
        if (this.selected != null) {
            String string = new StringBuffer(String.valueOf(this.selected.title)).append(this.selected.suffix()).toString();
            if (this.selected.questType == 0) {
                string = Strings.systemEntryPrefix;
            }
            this.nameScroll.setText(string, TextRenderer.titleFont);
            this.detailScroll.setText(this.selected.detail, TextRenderer.captionFont);
        }
    }

    private void openSelected() {
        MessageDialog z2;
        (z2 = new MessageDialog()).showDetail(this.selected, false);
        MainCanvas.setDialog(z2);
    }

    /**
     * Clears the shared button and the flag; cinitclone sets the flag again.
     */
    public static void clears() {
        EntryListScreen.sharedPanel = null;
        active2 = false;
    }
}
