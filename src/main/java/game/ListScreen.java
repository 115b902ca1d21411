/*
 * Shows a column of TargetPanel entries beside the selected panel, drawn over the parent screen,
 * plus a static queue of floating messages. Mode 0 browses the list and mode 1 hands input to the
 * panel; pointer input starts in mode 1 and key input in mode 0. selectItem keeps currentPanel
 * equal to the entry at selectedIndex, and refreshPanel rebuilds the action buttons from it. The
 * static dirty flag lets other code request the current panel's onEnter on the next tick.
 */
package game;

import com.dorverio.onepiece2.ObjectList;
import com.dorverio.onepiece2.ScaledGraphics;

public final class ListScreen extends GameScreen {
    public ObjectList items;
    /**
     * Shared across instances. showPopup fills it, and drawOverlay and tick run its live entries.
     */
    private static ObjectList pending;
    /**
     * Press id 0 in onPress. In key mode its label switches between exit and back.
     */
    public static Button backButton;
    public byte mode;
    public int selectedIndex;
    public TargetPanel currentPanel;
    
    public static boolean dirty;
    
    public ListScreen() {
        this.items = new ObjectList();
        this.currentPanel = null;
        this.mode = 0;
        this.selectedIndex = 0;

        backButton = new Button(Strings.exitLabel, 0, this);
        // Example: panelX 0 and panelWidth 100 give 0 + 22 + 39 - 37 + 75 = 99.
        final int buttonX = TargetPanel.panelX + 22 + (TargetPanel.panelWidth - 22) / 2 - TargetPanel.panelWidth / 4 * 3 / 2 + TargetPanel.panelWidth / 4 * 3;
        if (Game.pointerEnabled) {
            backButton.setLayout(buttonX, TargetPanel.panelY + 7 + 8, TargetPanel.backdrop, "");
        }
        super.primaryButton = backButton;
        super.focusButton = backButton;
        
    }
    
    /**
     * setItems must already have supplied a non-empty list, since selectItem indexes items
     * directly.
     */
    public final void enterWith(GameScreen par) {
        
        if (!Game.pointerEnabled) {
            this.mode = 0;
            this.selectItem();
            this.refreshPanel();
        }
        else {
            this.mode = 1;
            this.selectItem();
            // Pointer input skips refreshPanel, so the action buttons are not rebuilt here.
            this.currentPanel.hide();
        }
        super.enterWith(par);
        
    }
    
    public final void onPress(int button, int param2) {
        switch (button) {
            case 0: {
                if (Game.pointerEnabled) {
                    // Returns to the parent's parent.
                    super.parent.enterWith(super.parent.parent);
                    if (BattleScene.stageId == 16) {
                        // Stage 16 also queues popup 16 with argument 1 after leaving.
                        BattleScene.addPopup(16, 1);
                        return;
                    }
                    break;
                } else {
                    if (this.mode == 0) {
                        super.parent.enterWith(super.parent.parent);
                        return;
                    }
                    else if (this.mode == 1 ) {
                        this.mode = 0;
                    }
                }
                break;
            }
        }
    }
    
    
    public final void setItems(final ObjectList objectList) {
        this.items = objectList;
        // Only the first non-empty list picks panel 0. Later calls keep the existing currentPanel
        // and selectedIndex.
        if (this.currentPanel == null && this.items.size() > 0) {
            this.currentPanel = (TargetPanel) items.get(0);
            this.selectedIndex = 0;
        }
    }
    
    public final void drawOverlay(final ScaledGraphics g) {

        // The parent is drawn first so this screen appears on top of it.
        if( super.parent != null)
            super.parent.drawOverlay(g);
        Game.resetCamera(g);

        TargetPanel.drawSidebar(g);
        TargetPanel.drawPartyList(g, this.items, this.selectedIndex);
        super.drawOverlay(g);
        
        if (this.currentPanel != null) {
            this.currentPanel.paint(g);
            // The back button is drawn only over a kind 2 panel, and only with pointer input.
            if (this.currentPanel.kind == 2 && Game.pointerEnabled) {
                backButton.draw(g, backButton.anchorX, backButton.anchorY);
            }
        }
        for( int a=0; a<pending.size(); a++ ) {
            BossAi msg = (BossAi)pending.get(a);
            if( msg != null ) {
                if( !msg.dead && !msg.hidden )
                    msg.onInit(g);
            }
        }
    }
    
    
    public final void tick() {
        // Advances the highlight blink; handleInput resets it to 0 on each selection change.
        ++TargetPanel.blinkTick;

        // Ticks the parent so it keeps animating underneath.
        if( super.parent != null )
            super.parent.tick();
        if (!Game.pointerEnabled) {
            if (this.mode == 0) {
                // Labels are compared by reference, so a label is reassigned only when a different
                // String object is in place.
                if (backButton.label != Strings.exitLabel) {
                    backButton.label = Strings.exitLabel;
                }
            }
            else if (this.mode == 1) {
                if (backButton.label != Strings.backLabel) {
                    backButton.label = Strings.backLabel;
                }
            }
        }
        if (this.currentPanel != null) {
            this.currentPanel.onFrame();
            // dirty is consumed once, making the current panel re-run onEnter.
            if (dirty) {
                dirty = false;
                this.currentPanel.onEnter();
            }
        }
        for( int a=0; a<pending.size(); a++ ) {
            BossAi msg = (BossAi)pending.get(a);
            if( msg != null ) {
                if( !msg.dead && !msg.hidden )
                    msg.update();
            }
        }
    }
    
    public final void handleInput() {
        if (this.mode == 0) {
            final int previousIndex = this.selectedIndex;
            // Groups 1 and 3 move the selection up or down. Each group is released so that one
            // press moves one row.
            if (Game.isGroupHeld(1)) {
                --this.selectedIndex;
                Game.releaseGroup(1);
            }
            else if (Game.isGroupHeld(3)) {
                ++this.selectedIndex;
                Game.releaseGroup(3);
            }
            // Group 0 or 2 switches to mode 1 and hides the panel.
            if (Game.isGroupHeld(0) || Game.isGroupHeld(2)) {
                this.mode = 1;
                this.currentPanel.hide();
                Game.releaseGroup(0);
                Game.releaseGroup(2);
            }
            if (previousIndex != this.selectedIndex) {
                TargetPanel.blinkTick = 0;
                // Bounded by Drawing.clampIndex with the last index as limit, before the panel is
                // reselected.
                this.selectedIndex = Drawing.clampIndex(this.selectedIndex, this.items.size() - 1, true);
                this.selectItem();
                this.refreshPanel();
                this.currentPanel.hide();
            }
        }
        else {
            if (this.currentPanel != null) {
                this.currentPanel.refresh();
            }
            if (this.mode == 0) {
                this.refreshPanel();
            }
        }
        super.handleInput();
        super.processPointer();
    }
    
    public final void handleTouch() {
        // The hit column is one row wide and centered on panelX + 22. Rows start half a row above
        // panelY + 36.
        final int px = TargetPanel.panelX + 22 - TargetPanel.rowHeight / 2;
        final int py = TargetPanel.panelY + 36 - TargetPanel.rowHeight / 2;

        if( Game.hoveredInRect(px, py, TargetPanel.rowHeight, TargetPanel.rowHeight * this.items.size())) {
            // Example: panelY 0 and rowHeight 20 give py 26, so pointerY 75 selects (75 - 26) / 20
            // = 2, the third row.
            int a = (Game.pointerY - py) / TargetPanel.rowHeight;
            if( a >= 0 && a < this.items.size()) {
                // Consumes the click so nothing else handles it.
                Game.pointerClicked = false;
                if (a != this.selectedIndex) {
                    this.selectedIndex = a;
                    this.selectItem();
                    this.currentPanel.hide();
                }
                if (!GameScreen.isState((byte)1)) {
                    GameScreen.setState((byte)1);
                }
            }
        }
        if( this.currentPanel != null )
            this.currentPanel.reset();
        super.handleTouch();
    }
    
    public final void selectItem() {
        this.currentPanel = ((TargetPanel) this.items.get(this.selectedIndex));
    }
    
    /**
     * The primary button falls back to back, and the action button comes from the current panel.
     */
    private void refreshPanel() {
        super.actionButton = null;
        super.pendingButton = null;
        super.primaryButton = backButton;
        if (this.currentPanel != null) {
            super.actionButton = this.currentPanel.getAction();
        }
    }

    public static void showPopup(final String message, final int y, final int param3, final byte param4, final Animation param5, final int param6) {
        final FloatingText msg = new FloatingText(message, y, param3, 10, param5, param6);
        int index;
        // Reuses a slot found by BattleScene.findFreeIndex. An index equal to the size means no
        // slot is free, so the message is appended.
        if ((index = BattleScene.findFreeIndex(pending)) == pending.size()) {
            pending.add(msg);
            return;
        }
        pending.set(msg, index);
    }
    
    public static void clears() {
        dirty = false;
        pending = null;
        backButton = null;
    }
    
    static {
        Static.regClass(4);
        cinitclone();
    }

    public static void cinitclone() {
        dirty = false;
        pending = new ObjectList();
    }
    
}
