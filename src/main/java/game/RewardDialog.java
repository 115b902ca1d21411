/*
 * A popup that lists reward entries under a title and wrapped body text, with an OK button and,
 * for kind 1, an optional use-again button. open sizes and centres the panel from the line count
 * and entry count. paint draws the frame, body and entries, then the spawned effects and buttons.
 * For kind 1, update reveals the entries one at a time, spawning an effect before each appears.
 * handleInput moves the button selection and activates the selected button.
 */
package game;

import game.com.dorverio.onepiece.GameFont;
import game.com.dorverio.onepiece.Images;
import com.dorverio.onepiece2.ObjectList;
import com.dorverio.onepiece2.ScaledGraphics;
import game.com.dorverio.onepiece.Viewport;

public final class RewardDialog extends PopupPanel {

    /**
     * Set by callers before opening kind 1. Its type id and kind are matched against Hero.items to
     * decide whether to offer the use-again button. clears() resets it to null.
     */
    public static InventoryItem player;

    /**
     * Effects spawned during the reveal. They are updated and painted each frame and removed when
     * finished.
     */
    private ObjectList children = new ObjectList();
    private RewardEntry[] items2;
    private String header = "";
    private int itemsTop;
    /**
     * Number of entries painted: kind 0 shows them all at once, while kind 1 starts at 0 and grows
     * during update.
     */
    private int visibleCount = 0;
    /**
     * Tick counter that paces the kind-1 reveal.
     */
    private int last2 = 0;

    public final void open(byte kind,String title,String header,RewardEntry[] entries) {
        this.kind = kind;
        items2 = entries;
        this.title = title;
        // offsetX serves as the row height of the entry list: 22 by default, 26 for kind 1.
        offsetX = 22;

        children.clear();
        font = GameFont.regular;
        last2 = 0;
        hide();
        items = new ObjectList();
        if(kind == 0) {
            this.header = Strings.rewardsHeader;
            visibleCount = items2.length;
        }
        else if(kind == 1) {
            offsetX = 26;
            this.header = Strings.obtainedHeader;
            visibleCount = 0;
            boolean haveMore = false;
            for(int i = 0; i < Hero.items.size(); i++) {
                InventoryItem item = (InventoryItem)Hero.items.get(i);
                // Only the first stack matching both type id and kind is checked. The use-again
                // button appears when that stack holds more than one.
                if(item.typeId == player.typeId && item.kind == player.kind) {
                    haveMore = item.quantity > 1;
                    break;
                }
            }
            if(haveMore) {
                Button lastButton = new Button(Strings.useAgainLabel,11,this);
                items.add(lastButton);
            }
        }
        defaultButton = new Button(Strings.okLabel,10,this);
        items.add(defaultButton);
        bodyLines = null;
        panelWidth = 160;

        int lines = 0;
        // This uses the header parameter, which hides the field. The body lines come from the
        // parameter, while paint draws the field's header label above the entries.
        if(header != null && header.length() > 0) {
            bodyLines = font.wrap(header,panelWidth - 20);
            lines = bodyLines.length;
        }

        // Example: lineHeight 12, 2 lines, titleBarHeight 20, Button.defaultHeight 20, offsetX 22,
        // boxHeight 30 and 3 entries. That gives 24+20+42=86, plus 30 is 116, plus 3*22 is 182.
        panelHeight = GameCanvas.lineHeight * lines + PopupPanel.titleBarHeight + (Button.defaultHeight + offsetX);
        panelHeight += GameCanvas.boxHeight;
        if(items2 != null)
            panelHeight += items2.length * offsetX;
        targetWidth = panelWidth;
        // Starts 5 pixels wide; paint uses currentWidth for both the panel and its clip, so only
        // that width is visible.
        currentWidth = 5;
        panelX = Viewport.centerX - panelWidth / 2;
        panelY = Viewport.centerY - panelHeight / 2 - 5;
        layoutButtons(-2,false);
        return;
    }

    public final void paint(ScaledGraphics g) {
        GameCanvas.resetCamera(g);
        Drawing.drawPanel(g,Viewport.centerX - currentWidth / 2,panelY,currentWidth,
                panelHeight);
        GameCanvas.resetCamera(g);
        g.setClip(Viewport.centerX - currentWidth / 2,0,currentWidth,
                Viewport.screenHeight);
        g.setColor(-805042);
        g.fillRoundRect(panelX + 10,panelY + 12,panelWidth - 20,16,4,4);
        Drawing.drawTitle(g,title,panelX + panelWidth / 2,panelY + 15,2,6,5);
        int y = panelY + GameCanvas.boxHeight + 10;
        if(bodyLines != null) {
            for(int i = 0; i < bodyLines.length; i++) {
                // For kind 0 the first body line is centred in the highlight font; the other lines
                // are left-aligned.
                if((i == 0) && (kind == 0))
                    GameFont.highlight.drawString(g,bodyLines[i],panelX + panelWidth / 2,y,2);
                else
                    font.drawString(g,bodyLines[i],panelX + 15,y,0);
                y += GameCanvas.lineHeight;
            }
        }
        if(items2 != null) {
            font.drawString(g,header,panelX + 15,y,0);
            Drawing.drawFrame(g,panelX + 10,y + offsetX / 2 + 5,panelWidth - 20,items2.length * offsetX,
                    (byte) 0,4);
            y += offsetX;
            itemsTop = y;
            for(int i = 0; i < visibleCount; i++)
                if(i < items2.length) {
                    RewardEntry item = items2[i];
                    // Faction 99 draws a coin and the amount before the name. Faction 4 shows
                    // amount and name, ordered by whether nameColor is 5. Faction 3 shows the name
                    // only, and any other faction shows "x" and the amount.
                    if(item.faction == 99) {
                        g.drawImage(Drawing.coinIcon,panelX + 31,y + offsetX / 4 + 1,3);
                        Drawing.fontForColor(item.nameColor).drawString(g,
                                new StringBuilder().append(" ").append(item.amount).append(item.name).toString(),
                                panelX + 42,y,0);
                    }
                    else {
                        SpriteRef icon = item.loadSprite();
                        if(icon.image != null) {
                            // The icon height is read from the image once and cached on the entry.
                            if(item.height == 0)
                                item.height = Images.height(icon.image.raw);
                            g.drawImage(icon.image,panelX + 30,y + offsetX / 4,3);
                        }
                        String s = item.name;
                        if(item.faction == 4) {
                            if(item.nameColor == 5)
                                s = new StringBuilder().append(" ").append(item.amount).append(" ").append(
                                        item.name).toString();
                            else
                                s = new StringBuilder().append(" ").append(item.name).append(" x").append(
                                        item.amount).toString();
                        } else if(item.faction != 3)
                            s = new StringBuilder().append("x").append(item.amount).toString();
                        Drawing.fontForColor(item.nameColor).drawString(g,s,panelX + 42,y,0);
                    }
                    y += offsetX;
                }
        }
        for(int i = 0; i < children.size(); i++) {
            BossAi child = (BossAi)children.get(i);
            child.paint(g);
        }
        if(items != null)
            for(int i = 0; i < items.size(); i++) {
                Button button = (Button)items.get(i);
                button.paint(g,button.x,button.y);
            }
        return;
    }

    public final void update() {
        for(int i = 0; i < children.size(); i++) {
            BossAi child = (BossAi)children.get(i);
            child.update();
            // After a removal, i-- keeps the loop from skipping the next effect.
            if(child.finished) {
                children.remove(child);
                i--;
            }
        }
        // A dismissed popup collapses and takes no input.
        if(dismissed) {
            collapse();
            return;
        }
        expand();
        if(GameCanvas.canInteract())
            handleInput();
        super.updateButtons();
        // reveal the entries one by one, with an effect shortly before each one appears
        if((kind == 1) && (visibleCount < items2.length)) {
            // Each entry takes 10 ticks. An effect spawns at the next row on ticks 2, 12, 22 and
            // so on, and the row appears on ticks 10, 20, 30 and so on, 8 ticks later.
            last2 += 1;
            if(last2 % 10 == 2)
                children.add(BattleScene.spawnEffect((short) 53,0,panelX + 30,itemsTop + visibleCount * offsetX,
		                (byte) 0,null));
            if(last2 % 10 == 0)
                visibleCount += 1;
        }
    }

    public final void handleInput() {
        int oldSelected = selectedIndex;
        int count = items.size();
        if(GameCanvas.isGroupHeld(0)) {
            selectedIndex -= 1;
            GameCanvas.releaseGroup(0);
        } else if(GameCanvas.isGroupHeld(2)) {
            selectedIndex += 1;
            GameCanvas.releaseGroup(2);
        }
        selectedIndex = Drawing.clamp(selectedIndex,count - 1,false);
        if(oldSelected != selectedIndex)
            if(GameCanvas.canInteract()) {
                if(GameCanvas.pointerEnabled) {
                    // skip over the default button
                    Button button = (Button)items.get(selectedIndex);
                    if(button == defaultButton)
                        selectedIndex -= 1;
                    selectedIndex = Drawing.clamp(selectedIndex,count - 1,false);
                }
                for(int i = 0; i < count; i++) {
                    Button button = (Button)items.get(i);
                    // Exactly the selected button is marked hovered.
                    if(i == selectedIndex)
                        button.hovered = true;
                    else
                        button.hovered = false;
                }
            }
        // Key flag 5 is cleared first, so one hold activates the selected button only once.
        if(GameCanvas.keyHeldFlags[5]) {
            GameCanvas.clearKeyHeldAt(5);
            if((items != null) && (selectedIndex < items.size())) {
                Button button = (Button)items.get(selectedIndex);
                button.activate();
            }
        }
    }

    public final void updateButtons() {
        super.updateButtons();
    }

    static{
	    // Registers this class with Static under 45 before running the empty init hook.
	    Static.regClass(45);
	    cinitclone();
    }

	public static void cinitclone() {
	}

	public static void clears() {
		player = null;
	}}
