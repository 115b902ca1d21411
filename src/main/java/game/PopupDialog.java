/*
 * Builds, lays out, animates and paints a popup panel of word-wrapped text and a list of Buttons
 * drawn over the game. Each show method calls reset, sets kind, caps the width at 200 or 160,
 * wraps the text, derives panelHeight and position, then places the buttons, mostly through
 * layoutButtons. Each frame, update collapses a dismissed panel, runs the timeout or countdown for
 * kinds 1 and 6, grows the width or applies scroll momentum, then handles input, updates buttons
 * and steps the effects. paint switches on kind to draw one panel variant, then draws every
 * button; handleAction receives the button codes. The effect list, sprites, padding and effect
 * anchor are static and shared by every instance.
 */
package game;

import game.com.dorverio.onepiece.GameFont;
import com.dorverio.onepiece2.GameMidlet;
import game.com.dorverio.onepiece.ObjectList;
import com.dorverio.onepiece2.ScaledGraphics;
import game.com.dorverio.onepiece.ScreenMetrics;

/**
 * A notification panel with optional action buttons.
 * Dialogs can be plain text, timed (auto-dismiss),
 * list displays and info panes.
 */
public class PopupDialog extends OverlayBase {
    /**
     * Index into items of the hovered button; layoutButtons and key navigation set it, and the
     * confirm key in handleInput activates the button at this index.
     */
    public int selectedIndex;
	/**
	 * Show methods replace this list, and showItems adopts the caller's list as it is, so the
	 * close button is appended to that caller-owned list.
	 */
	public ObjectList items = new ObjectList();
	/**
	 * Shared by every dialog: reset clears it, and clears sets it to null, after which cinitclone
	 * must run before update, paint or addEffect touch it again.
	 */
	private static ObjectList effects;
	
	/** The default button that closes the panel */
	public Button defaultButton;
	public Button infoButton;
	public GameFont font = GameFont.normal;
	
	/**
	 * Drawn only by kind 1 in paint, so it must be assigned before a waiting dialog is painted.
	 */
	public static Animation spinnerSprite;
	public static Animation buttonSprite;
	/**
	 * Frames counted since the last reset; it picks the spinner frame and triggers the kind 1
	 * timeout after 1200 frames.
	 */
	private int frameCounter = 0;
	
	public int offsetX, offsetY;
	
	/**
	 * Extra height added to most panelHeight formulas; clears sets it back to 0.
	 */
	public static int padding;
	/**
	 * Set by showInfo before it calls reset, which leaves it alone; action code 1 and kind 2
	 * painting read it.
	 */
	private ListItem info; // The content of the dialog
    /**
     * Set by action code 2; once true, update only collapses, and handleInput and updateButtons do
     * nothing.
     */
    public boolean dismissed = false;
    /**
     * Only showItemsTitled sets this, and only on pointer devices; kind 0 painting then adds a
     * header row above panelY with the title.
     */
    private boolean modal = false;
    /**
     * Only showTrade gives this a scroll range; other dialogs keep an empty controller.
     */
    public ScrollController scrollBar = new ScrollController();
    
    public String title = "";
    
	// Where new effects are placed
	private static int anchorX, anchorY;
	
	// Tooltips
	private String tooltipText = "";
	/**
	 * Text width plus a 6 px margin, used as the banner width in paintTooltip.
	 */
	private int tooltipWidth = 0;
	/**
	 * Frames left before tickTooltip clears the tooltip; showTooltip starts it at 100.
	 */
	private int tooltipTimer = 0;
	
	/**
	 * Created only by showTimed when seconds is positive; reset does not clear it.
	 */
	private CountdownTimer timer;
	
	/**
	 * Opened by action code 0; showWithUrl sets it.
	 */
	private String url = "";
	
	/**
	 * Width actually drawn; expand grows it toward targetWidth and collapse shrinks it down to 5.
	 */
	public int currentWidth;
	public int targetWidth = 160;
	/**
	 * Width step per frame; expand and collapse add 15 per call up to 100, and set it to 15 when a
	 * bound is hit.
	 */
	private int slideSpeed = 6;
	/**
	 * Set by showTrade and read by kind 4 painting and action code 5.
	 */
	private Item2 itemPanel;
	/**
	 * X of the left button column, derived in layoutButtons.
	 */
	private int buttonTargetX;
	private int gapX;
	/**
	 * Kinds 0, 1, 5 and 6 draw their panel this far beyond panelY and panelHeight on each side.
	 */
	public int borderPadding = 5;
	
	static {
		// Registers the class with Static and then creates the shared effect list.
		Static.regClass(73);
		cinitclone();
	}
	
	/**
	 * Re-creates the shared effect list; it must be called after clears before effects are used.
	 */
	public static void cinitclone() {
		effects = new ObjectList();
	}
	
	/**
	 * Processes a button action. Codes:
	 * -1 = close, 0 = open the URL,
	 * 1, 5 and 11 = send a request to the server,
	 * 2 = dismiss dialog, 10 = use the selected inventory item.
	 */
	public void handleAction(int code, int index) {
		// Input is reset for every code, including unknown codes that return straight away.
		Game.resetInput();
		switch (code) {

		// Closes everything at once; the close button of showTrade uses this code.
		case -1:
			Game.closeAll();
			return;

		case 0:
			// An empty url is ignored and the popup stays open.
			if (url.length() > 0) GameMidlet.openUrl(url);
			return;
			
		case 1:
			// Without info nothing is sent and the popup stays, because return skips the closeAll
			// at the end.
			if (info == null) return;
			ServerSender.getInstance().sendByteShortC((byte) 2, info.id);
			// break falls out to the closeAll after the switch.
			break;
			
		case 2: // Dismiss dialog (shared by many contexts)
			// Only marks the dialog; update then calls collapse every frame, and the popup is
			// removed once the width has shrunk to 5.
			dismissed = true;
			// An info dialog on stage 18 also disables Effect2.
			if (kind == 2 && BattleScene.stageId == 18) {
				Effect2.setEnabled(false);
				return;
			}
			return;
			
		case 5:
			// As with code 1, a missing itemPanel returns without closing.
			if (itemPanel != null) {
                ServerSender.getInstance().sendItemAction((byte) 0, itemPanel.id);
			} else return;
			break;

		case 10: // Use the selected inventory item
            // Closes first, then uses the item only when its id matches lastBuffId; setting
            // lastBuffId to -1 afterwards makes a repeated activation do nothing.
            Game.closeAll();
			if (Inventory.selectedItem != null && Inventory.lastBuffId == Inventory.selectedItem.id) {
                Game.panel.visible = false;
                Game.panel.selection = null;
                Inventory.selectedItem.use((short) Inventory.selectedItem.id);
                Inventory.lastBuffId = -1;
			}
			return;

        case 11:
            // When player is null nothing is sent, but break still reaches closeAll.
            if (ItemDialog.player != null) ServerSender.getInstance().sendShortD(ItemDialog.player.id);
            break;

        // Unknown codes do nothing beyond the input reset.
        default:
                return;

		}
		// Reached only by codes 1, 5 and 11.
		Game.closeAll();
	}
	
	/**
	 * Clears dialog state: buttons, items and effects,
	 * and refreshes the battle session if there is one.
	 */
    public final void reset() {
        // reset leaves kind, title, font, url, timer, info and itemPanel unchanged, so each show
        // method sets whichever of these it needs.
        leftButton = null;
		rightButton = null;
        hoverButton = null;
		modal = false;
		dismissed = false;
		frameCounter = 0;
		// Empties the current list in place; showItems and the other show methods then put their
		// own list or buttons in it.
		items.clear();
		effects.clear();

		if (BattleScene.session != null) BattleScene.session.refresh();
	}
	
	/**
	 * Puts a link button with action code 0 before the close button, which showItems appends
	 * because close is true.
	 */
	public final void showWithUrl(String text, String url) {this.url = url;
		ObjectList buttons = new ObjectList();
		buttons.add(new Button(Strings.linkLabel, 0, this));
		showItems(text, buttons, true);
	}
	
	/**
	 * Shows a dialog with a text message and an optional close button.
	 * @param msg The message to display (word-wrapped to panel width)
	 * @param items The action buttons to display (null for none)
	 * @param close Whether to show the default close button
	 */
	public final void showItems(String msg, ObjectList items, boolean close) {
		reset();
		kind = 0;
		
		// The caller's list is used directly, not copied.
		if (items != null) this.items = items;
		else this.items = new ObjectList();
		
		if (close) {
			defaultButton = new Button(Strings.closeLabel, 2, this);
			this.items.add(defaultButton);
			focusButton = defaultButton;
		}

		// With no buttons and no close button the dialog is not shown at all; closeAll runs
		// instead.
		if (this.items.size() == 0) {
			Game.closeAll();
			return;
		}

        // Screen width minus 30, capped at 200: a 206 px screen gives 176, a 320 px screen gives
        // 200.
        panelWidth = ScreenMetrics.width - 30;
		if (panelWidth > 200) panelWidth = 200;
		targetWidth = panelWidth;
		// When no popup is showing, the panel starts 5 px wide so expand slides it open; otherwise
		// it appears at full width at once.
		currentWidth = (Game.popup == null)? 5 : targetWidth;
        int numItems = this.items.size();
		
		lines = font.wrap(msg, panelWidth - 20);
        // One button row per pair of buttons, since (n - 1) / 2 + 1 rounds n / 2 up: 3 buttons
        // give 2 rows, so height = lineHeight × lines + padding + 2 × (defaultHeight + 5).
        panelHeight = (Game.lineHeight * lines.length) + padding + (((numItems - 1) / 2) + 1) * (Button.defaultHeight + 5);

        panelX = ScreenMetrics.centerX - panelWidth / 2;
        // The panel's bottom edge sits 5 px above two rows from the screen bottom.
        panelY = ScreenMetrics.height - (Game.rowHeight << 1) - panelHeight - 5;

		layoutButtons(0, false);
	}
	
	/**
	 * On pointer devices this builds a titled modal panel with all buttons on one row; otherwise
	 * it falls back to showItems without a title. The effect anchor is set in both cases.
	 */
	public final void showItemsTitled(String msg, ObjectList items, boolean close, String title) {
		if (Game.pointerEnabled) {
			reset();
			modal = true;
			this.title = title;
			kind = 0;

			if (items != null) this.items = items;
			else this.items = new ObjectList();

            panelWidth = ScreenMetrics.width - 30;
			if (panelWidth > 200) panelWidth = 200;
			targetWidth = panelWidth;
			currentWidth = (Game.popup == null)? 5 : targetWidth;
            int numItems = this.items.size();

			lines = font.wrap(msg, panelWidth - 20);
            // Only one button row is reserved, whatever the count, because these buttons are laid
            // out side by side.
            panelHeight = (Game.lineHeight * lines.length) + padding + (Button.defaultHeight + 5);

            panelX = ScreenMetrics.centerX - panelWidth / 2;
            panelY = ScreenMetrics.height - (Game.rowHeight << 1) - panelHeight - 5;

            int buttonOffset = 0;
            // With 2 buttons of width W the x values are cx - W + W/2 and cx + W/2, symmetric
            // about cx; with 3 they are cx - W, cx and cx + W, so no shift is needed.
            if (numItems % 2 == 0) buttonOffset = Button.defaultWidth / 2;

            for (int i = 0; i < numItems; i++) {
                Button btn = (Button) this.items.get(i);
                btn.hovered = false;
                // Every button goes on a single row, one row above the panel's bottom edge.
                btn.setLayout(ScreenMetrics.centerX - this.items.size() / 2 * Button.defaultWidth + (i * Button.defaultWidth) + buttonOffset, panelY + panelHeight - Game.rowHeight, null, btn.label);
                // The first button starts hovered when input is allowed.
                if (i == 0 && Game.canInteract()) {
                    btn.hovered = true;
                }
            }
            // The close button is added after the loop, so it is not placed in the row; it sits at
            // the top right of the header with a backdrop and no label.
            if (close) {
                defaultButton = new Button(Strings.closeLabel, 2, this);
                defaultButton.setLayout(ScreenMetrics.centerX + (panelWidth - 50) / 2, panelY - Game.rowHeight / 2 + 7, TargetPanel.backdrop, "");
                this.items.add(defaultButton);
                focusButton = defaultButton;
            }
        } else {
			showItems(msg, items, close);
		}
		// New effects will appear at the panel's horizontal centre, three rows above its bottom
		// edge.
		anchorX = panelX + panelWidth / 2;
		anchorY = panelY + panelHeight - (Game.rowHeight * 3);
	}
	
	/**
	 * Displays a dialog of the given kind, optionally with a countdown timer.
	 * @param msg The message text
	 * @param close Whether to show a close button
	 * @param dialogKind The dialog kind
	 * @param seconds Countdown duration (0 = no timer)
	 */
	public final void showTimed(String msg, boolean close, byte dialogKind, short seconds) {
		// reset has emptied items, so the only button is the close button, if requested.
		reset();
		this.kind = dialogKind;
		
		// With seconds at 0 or below no new timer is made, and kind 6 update then works with
		// whatever timer the field already holds, clearing the popup if it is null.
		if (seconds > 0) {
			timer = new CountdownTimer();
			timer.setSeconds(seconds);
		}

		if (close) {
			defaultButton = new Button(Strings.closeLabel, 2, this);
			items.add(defaultButton);
			focusButton = defaultButton;
		}
		
		panelWidth = ScreenMetrics.width - 30;
		if (panelWidth > 200) panelWidth = 200;
		targetWidth = panelWidth;
		// No slide-in; the panel opens at full width.
		currentWidth = targetWidth;

		lines = font.wrap(msg, panelWidth - 20);
		// 28 px is reserved below the text for the spinner or countdown, plus the button height
		// when there is a close button.
		panelHeight = (Game.lineHeight * lines.length)
                    + (close? Button.defaultHeight : 0) + 28 + padding;

        panelX = ScreenMetrics.centerX - panelWidth / 2;
        panelY = ScreenMetrics.height - (Game.rowHeight << 1) - panelHeight - 5;
		
		layoutButtons(0, false);
	}
	
	/**
	 * Shows the info panel for a list item, with its description
	 * and requirements, and an optional action button.
	 */
	public final void showInfo(ListItem infoItem, boolean showChat) {
		info = infoItem;
		font = GameFont.normal;
		reset();
		
		// The dialog's components
		kind = 2;
		items = new ObjectList();
		
		defaultButton = new Button(Strings.closeLabel, 2, this);
		defaultButton.depth = 1;
		// The query button (code 1) appears only when category and status are both nonzero and
		// showChat is false; it is added before close, so close is always last.
		if (infoItem.category != 0 && infoItem.status != 0 && !showChat) { // Optional action button
            Button attackButton = new Button(Strings.queryLabel, 1, this);
            attackButton.depth = 1;
            items.add(attackButton);
		}
		items.add(defaultButton);
		focusButton = defaultButton;
		
        panelWidth = ScreenMetrics.width - 30;
		if (panelWidth > 160) panelWidth = 160;
		targetWidth = panelWidth;
		currentWidth = (Game.popup == null)? 5 : targetWidth;
        int numItems = items.size();
		
		String textToShow = "";
		title = Strings.infoTitle;
		// Status 2 shows name, description, one requirement note if any requirement is of type 1
		// or 2, and the extra text; other nonzero statuses list each type 1 or 2 requirement as
		// progress/goal; status 0 builds the title and text from the label and extraText.
		if (infoItem.status != 0) {
			if (infoItem.status == 2) {
				textToShow = infoItem.name + "\n" + infoItem.description;
				for (int i = 0; i < infoItem.requirements.size(); i++) {
					Requirement req = (Requirement) infoItem.requirements.get(i);
					if (req.type == 2 || req.type == 1) {
						textToShow = textToShow + "\n " + Strings.requirementNote;
						break;
					}
				}
				textToShow = textToShow + "\n " + Strings.extraPrefix + infoItem.extraText;
			} else {
				textToShow = infoItem.name + "\n" + infoItem.description;
				boolean isShowingName = false;
				for (int i = 0; i < infoItem.requirements.size(); i++) {
					Requirement req = (Requirement) infoItem.requirements.get(i);
					if (req.type == 2 || req.type == 1) {
						// The location and the header are added only once, before the first
						// matching requirement.
						if (!isShowingName) {
							if (infoItem.category != 2) textToShow = textToShow + "(" + TileMap.nameAt(infoItem.locationId) + ")";
							textToShow = textToShow + "\n " + Strings.requirementsHeader;
							isShowingName = true;
						}
						if (req.type == 2) textToShow = textToShow + "\n  " + req.name + ": " + req.progress + "/" + req.goal;
						if (req.type == 1) textToShow = textToShow + "\n  " + req.name + ": " + req.progress + "/" + req.goal;
					}
				}
			}
		} else {
			title = Strings.titlePrefix + ((infoItem.category == 0)? infoItem.getLabel() : "");
			textToShow = Strings.textPrefix + " " + infoItem.extraText + " " + Strings.textSuffix;
		}
		lines = font.wrap(textToShow, panelWidth - 20);
        panelHeight = (Game.lineHeight * lines.length) + padding + (((numItems - 1) / 2) + 1) * (Button.defaultHeight + 5);

		// One more row for the title bar drawn by kind 2 painting.
		panelHeight += Game.rowHeight;

        panelX = ScreenMetrics.centerX - panelWidth / 2;
        // Info panels are centred vertically, unlike the bottom-anchored kinds.
        panelY = ScreenMetrics.height / 2 - panelHeight / 2;
		
		// focusLast starts the hover on the last button, which is always the close button here.
		layoutButtons(0, true);
	}
	
	/**
	 * Shows an item's details in a pane that scrolls
	 * when the text does not fit on screen.
	 */
	public final void showTrade(Item2 itemInfo) {
		itemPanel = itemInfo;
		font = GameFont.normal;
		reset();
		
		// The dialog's components
		kind = 4;
		items = new ObjectList();

        Button mainBtn = new Button(Strings.itemActionLabel, 5, this);
		mainBtn.depth = 1;
		items.add(mainBtn);
		
		// Code -1 closes everything at once instead of setting dismissed and collapsing.
		defaultButton = new Button(Strings.closeLabel, -1, this);
		defaultButton.depth = 1;
		items.add(defaultButton);
		focusButton = defaultButton;
		
        panelWidth = ScreenMetrics.width - 30;
		if (panelWidth > 160) panelWidth = 160;
		targetWidth = panelWidth;
        int numItems = items.size();
		
		// layout fills entries for this width; the height counts entries, not wrapped lines.
		itemInfo.layout(panelWidth);
		
        panelHeight = (Game.lineHeight * itemInfo.entries.size()) + padding + (((numItems - 1) / 2) + 1) * (Button.defaultHeight + 5);

		panelHeight += Game.rowHeight;
        int excessHeight = 0;

        // Height is capped at the screen height minus two rows, and the overflow becomes the
        // scroll range: 300 px of content on a 240 px screen with 20 px rows gives a 200 px panel
        // and 100 px of scroll.
        int maxHeight = ScreenMetrics.height - (Game.rowHeight << 1);
		if (panelHeight > maxHeight) {
			excessHeight = panelHeight - maxHeight;
			panelHeight = maxHeight;
		}
		
        panelX = ScreenMetrics.centerX - panelWidth / 2;
        panelY = ScreenMetrics.centerY - panelHeight / 2;
		
		if (excessHeight > 0) scrollBar = new ScrollController(panelX, panelY, panelWidth, panelHeight, 0, 0, excessHeight, true);
		else scrollBar = new ScrollController();
		// Kind 4 is never expanded in update, so it starts at full width here.
		currentWidth = targetWidth;
		
		layoutButtons(0, false);
		// lastButton points at the close button.
		lastButton = defaultButton;
	}
	
	/**
	 * Shows a list of status effect descriptions.
	 */
	public final void showList(ObjectList list) {
        // An empty or null list leaves the current dialog as it is.
        if (list == null || list.size() == 0) return;
		reset();
		
		font = GameFont.small;
		title = Strings.listTitle;
		kind = 5;
		
        defaultButton = new Button(Strings.closeLabel, 2, this);
		items.add(defaultButton);
		focusButton = defaultButton;
		
        panelWidth = ScreenMetrics.width - 30;
		if (panelWidth > 160) panelWidth = 160;
		targetWidth = panelWidth;
		currentWidth = (Game.popup == null)? 5 : targetWidth;
        int numItems = items.size();
		
		lines = new String[list.size()];
		for (int i = 0; i < list.size(); i++) {
			StatusEffect status = (StatusEffect) list.get(i);
			lines[i] = Item3.describe(status);
		}
        // Uses 15 px button spacing instead of the 5 used elsewhere.
        panelHeight = (Game.lineHeight * lines.length) + padding + (((numItems - 1) / 2) + 1) * (Button.defaultHeight + 15);

		// In pointer mode the close button moves to the corner, so no button row is reserved.
		if (Game.pointerEnabled) panelHeight = (Game.lineHeight * lines.length) + padding + 20;

        panelX = ScreenMetrics.centerX - panelWidth / 2;
        panelY = ScreenMetrics.centerY - panelHeight / 2;
		
		if (Game.pointerEnabled) {
			defaultButton.setLayout(panelX + panelWidth - 25, panelY + 4 + 8, TargetPanel.backdrop, "");
		} else {
			layoutButtons(0, false);
		}
	}
	
	/**
	 * Places buttons in a two-column grid: column i % 2, row i / 2, with the last row near the
	 * panel bottom and yOffset shifting all rows. A third button of three is centred on its own
	 * row. 4 buttons give rows 0, 0, 1, 1.
	 */
	public final void layoutButtons(int yOffset, boolean focusLast) {
        selectedIndex = 0;
		if (items.size() > 0) {
            int btnCount = items.size();
			if (btnCount == 1) {
                buttonTargetX = panelX + panelWidth / 2;
                gapX = 0;
			} else {
                gapX = 10;
                // The two columns are centred as a pair: the left sits gap/2 + W/2 left of centre,
                // and the right, W + gap further on, sits gap/2 + W/2 right of it.
                buttonTargetX = panelX + panelWidth / 2 - gapX / 2 - Button.defaultWidth / 2;
			}
			
			for (int i = 0; i < btnCount; i++) {
				Button btn = (Button) items.get(i);
				btn.hovered = false;
				
				if (btnCount == 3 && i == 2) {
                    // The third of three buttons is centred on row 1 instead of taking the left
                    // column.
                    btn.setLayout(panelX + panelWidth / 2, panelY + panelHeight - Button.defaultHeight - ((btnCount - 1) / 2 * (Button.defaultHeight + 5)) + Button.defaultHeight / 2 + 2 + ((i / 2) * (Button.defaultHeight + 5)) + yOffset - 8, null, btn.label);
				} else {
                    btn.setLayout(buttonTargetX + (i % 2 * (Button.defaultWidth + gapX)), panelY + panelHeight - Button.defaultHeight / 2 - ((btnCount - 1) / 2 * (Button.defaultHeight + 5)) + 2 + ((i / 2) * (Button.defaultHeight + 5)) + yOffset - 8, null, btn.label);
				}
				
				// Hover starts on the last or the first button, and only when input is allowed;
				// otherwise no button is hovered and selectedIndex stays 0.
				if (focusLast) {
					if (i == btnCount - 1 && Game.canInteract()) {
						btn.hovered = true;
                        selectedIndex = i;
					}
				} else {
					if (i == 0 && Game.canInteract()) {
						btn.hovered = true;
                        selectedIndex = 0;
					}
				}
			}
		}
	}
	
	public void paint(ScaledGraphics g) {
		Game.resetCamera(g);
		
		int headerOffset = 0;
		switch (kind) {
			case 0:
                // A modal panel grows upward by one row to hold its title bar.
                headerOffset = modal? Game.rowHeight : 0;
				Drawing.drawPanel(g, ScreenMetrics.centerX - currentWidth / 2, panelY - borderPadding - headerOffset, currentWidth, panelHeight + (borderPadding << 1) + headerOffset);
                // Clipping to the current width reveals the text as the panel expands.
                g.setClip(ScreenMetrics.centerX - currentWidth / 2, 0, currentWidth, ScreenMetrics.height);
				if (modal) {
					g.setColor(0xfff3b74e);
					g.fillRoundedRect(panelX + 25, panelY - headerOffset + 12, panelWidth - 50, 16, 4, 4);
					Drawing.drawLabel(g, title, panelX + panelWidth / 2, panelY + 15 - headerOffset, 2, 6, 5);
				}
				for (int i = 0; i < lines.length; i++) {
					font.drawString(g, lines[i], ScreenMetrics.width / 2, panelY + 10 + i * Game.lineHeight, 2);
				}
				// Draw any special effects
				for (int i = 0; i < effects.size(); i++) {
					BossAi effect = (BossAi) effects.get(i);
					// Effects are drawn, through onInit, only in kind 0 panels.
					effect.onInit(g);
				}
				break;
			
			case 1:
			case 6:
				Drawing.drawPanel(g, ScreenMetrics.centerX - currentWidth / 2, panelY - borderPadding, currentWidth, panelHeight + (borderPadding << 1));
                g.setClip(ScreenMetrics.centerX - currentWidth / 2, 0, currentWidth, ScreenMetrics.height);
				for (int i = 0; i < lines.length; i++) {
					font.drawString(g, lines[i], ScreenMetrics.width / 2, panelY + 10 + i * Game.lineHeight, 2);
				}
				// The spinner frame follows frameCounter modulo the sprite's frame count.
				if (kind == 1) spinnerSprite.drawFrame(frameCounter % spinnerSprite.frameCount, ScreenMetrics.centerX, panelY + 22 + lines.length * Game.lineHeight, 0, 3, g);
                else if (kind == 6 && timer != null) timer.draw(g, GameFont.emphasis, ScreenMetrics.centerX, panelY + 18 + lines.length * Game.lineHeight, 2);
				break;
				
			case 2:
				Drawing.drawPanel(g, ScreenMetrics.centerX - currentWidth / 2, panelY, currentWidth, panelHeight);

				Game.resetCamera(g);
                g.setClip(ScreenMetrics.centerX - currentWidth / 2, 0, currentWidth, ScreenMetrics.height);
				g.setColor(0xfff3b74e);
				g.fillRoundedRect(panelX + 10, panelY + 12, panelWidth - 20, 16, 4, 4);
				if (info != null) {
					Drawing.drawLabel(g, title, panelX + panelWidth / 2, panelY + 15, 2, 6, 5);
				}
				for (int i = 0; i < lines.length; i++) {
					// When status is nonzero the first line is drawn centred in the emphasis font;
					// the others are left-aligned.
					if (i == 0 && info.status != 0) {
                        GameFont.emphasis.drawString(g, lines[i], ScreenMetrics.width/2, panelY + Game.rowHeight + 10 + i * Game.lineHeight, 2);
					} else {
						font.drawString(g, lines[i], panelX + 10, panelY + Game.rowHeight + 10 + i * Game.lineHeight, 0);
					}
				}
				break;
                
            case 4:
                Drawing.drawPanel(g, ScreenMetrics.centerX - currentWidth / 2, panelY, currentWidth, panelHeight);

                g.setColor(0xffd8ba89);
                g.fillRoundedRect(panelX + 10, panelY + 12, panelWidth - 20, 16, 4, 4);
                if (itemPanel != null) {
                    Drawing.drawStyledLabel(g, itemPanel.title, itemPanel.titleStyle, panelX + panelWidth / 2, panelY + 15, 2, 3, 5);
                    // Clips to the area between the title bar and the buttons, then shifts the
                    // content up by the scroll position; resetCamera follows the loop.
                    g.setClip(panelX, panelY + Game.rowHeight + 10, panelWidth, panelHeight - (Game.rowHeight + Button.defaultHeight + 20));
                    if (scrollBar != null) g.translate(0, -scrollBar.displayPosition);
                    
                    for (int i = 0; i < itemPanel.entries.size(); i++) {
                        MenuEntry item = (MenuEntry) itemPanel.entries.get(i);
                        font.drawString(g, item.text, panelX + 12, panelY + Game.rowHeight + 10 + i * Game.lineHeight, 0);
                    }
                }

                Game.resetCamera(g);
                break;	
			
			case 5:
				Drawing.drawStyledPanel(g, ScreenMetrics.centerX - currentWidth / 2, panelY - borderPadding, currentWidth, panelHeight + (borderPadding << 1) - 5, (byte) 1, 4);
                g.setClip(ScreenMetrics.centerX - currentWidth / 2, 0, currentWidth, ScreenMetrics.height);
				g.setColor(0xfff3b74e);
				g.fillRoundedRect(panelX + 25, panelY + 4, panelWidth - 50, 16, 4, 4);
				Drawing.drawLabel(g, title, panelX + panelWidth / 2, panelY + 7, 2, 6, 5);
				for (int i = 0; i < lines.length; i++) {
					font.drawString(g, lines[i], panelX + 4, panelY + 27 + i * Game.lineHeight, 0);
				}
				break;
			
			default:
				break;
		}
		// Buttons are drawn for every kind, at the anchors set during layout.
		if (items != null) {
			for (int i = 0; i < items.size(); i++) {
				final Button btn = (Button) items.get(i);
				btn.draw(g, btn.anchorX, btn.anchorY);
			}
		}
	}
	
	/** Animates the dialog panel expanding horizontally. */
	public final void expand() {
		// Starting at width 5 with speed 6 and target 160, successive calls give widths 11, 32, 68
		// and 119, then 185 is clamped to 160 and the speed ends at 30.
		if (currentWidth < targetWidth) {
			currentWidth += slideSpeed;
			if (currentWidth > targetWidth) {
				currentWidth = targetWidth;
				slideSpeed = 15;
			}
			if (slideSpeed < 100) {
				slideSpeed += 15;
				if (slideSpeed > 100) slideSpeed = 100;
			}
		}
	}
	
	/** Animates the dialog panel collapsing horizontally.
     * Clears the overlay when fully collapsed. */
	public final void collapse() {
		if (currentWidth > 0) {
			// Removes the popup on the call that starts with the width already at 5, which is the
			// call after it reached that floor.
			if (currentWidth <= 5) clearPendingState();
			currentWidth -= slideSpeed;
			// The width never goes below 5.
			if (currentWidth < 5) {
				currentWidth = 5;
				slideSpeed = 15;
			}
			if (slideSpeed < 100) {
				slideSpeed += 15;
				if (slideSpeed > 100) slideSpeed = 100;
			}
		}
	}

	public void update() {
		// A dismissed dialog only collapses; input, buttons and effects are not updated.
		if (dismissed) {
			collapse();
			return;
		}

        // Handle auto-dismiss for the waiting (1) and timed (6) kinds
		if (kind == 1) {
			frameCounter++;
			// After 1200 frames of waiting the popup is removed and a message screen opens.
			if (frameCounter > 1200) {
				clearPendingState();
                // Connected and not on the HUD or resources screen shows a timeout message;
                // otherwise an offline screen opens with the scene options, including the extra
                // one when not on the HUD.
                if (Connection.getInstance().isConnected() && Game.activeScreen != Game.hudState && Game.activeScreen != Game.resources) {
                    Game.openSimpleScreen(Strings.timeoutMessage);
                } else {
                    ObjectList previousStates = new ObjectList();
                    if (Game.activeScreen != Game.hudState) previousStates.add(Game.sceneState.extraOption);
                    previousStates.add(Game.sceneState.mainOption);
                    Game.openScreen(Strings.offlineMessage, previousStates, false);
				}
			}
        } else if (kind == 6) {
            if (timer != null) {
                timer.update();
                // A countdown that reaches zero, or a missing timer, removes the popup.
                if (timer.seconds <= 0) clearPendingState();
            } else clearPendingState();
        }
		// The item pane never animates its width; it applies scroll momentum instead.
		if (kind == 4) {
			if (scrollBar != null) scrollBar.applyMomentum();
		} else {
			this.expand();
		}
		handleInput();
		updateButtons();
		
		// Update special effects
		for (int i = 0; i < effects.size(); i++) {
			BossAi effect = (BossAi) effects.get(i);
            effect.update();
			// Decrementing i after removal keeps the next effect from being skipped.
			if (effect.hidden) {
				effects.remove(effect);
				i--;
			}
		}
	}

	public void handleInput() {
		if (dismissed) return;

        // Scrolling for the item pane (1 = up, 3 = down)
        if (kind == 4 && scrollBar != null) {
            // Up and down scroll by one line; the group is released so the navigation below does
            // not read the same press.
            if (Game.isGroupHeld(1)) {
                Game.releaseGroup(1);
                scrollBar.setPosition(scrollBar.position - Game.lineHeight);
            } else if (Game.isGroupHeld(3)) {
                Game.releaseGroup(3);
                scrollBar.setPosition(scrollBar.position + Game.lineHeight);
            }
        }

        // Button navigation
        if (items != null) {
            final int buttonCount = items.size();
            if (Game.canInteract() && buttonCount > 0) {
                int prevIndex = selectedIndex;

                // Two-column grid navigation (left/right columns)
                if (Game.isGroupHeld(0)) {
                    selectedIndex--;
                    Game.releaseGroup(0);
                } else if (Game.isGroupHeld(2)) {
                    selectedIndex++;
                    Game.releaseGroup(2);
                }
                if (scrollBar == null || scrollBar.maxPosition <= 0) {
                    if (Game.isGroupHeld(1)) {
                        Game.releaseGroup(1);
                        selectedIndex -= 2;
                    }
                    else if (Game.isGroupHeld(3)) {
                        Game.releaseGroup(3);
                        selectedIndex += 2;
                    }
                }
                selectedIndex = Drawing.clampIndex(selectedIndex, buttonCount - 1, false);
                
                if (prevIndex != selectedIndex && Game.canInteract()) {
                    // Skip default close button in pointer mode
                    if (Game.pointerEnabled) {
                        Button selectedBtn = (Button) items.get(selectedIndex);
                        if (selectedBtn == defaultButton) {
                            selectedIndex--;
                        }
                        selectedIndex = Drawing.clampIndex(selectedIndex, buttonCount - 1, false);
                    }
                    
                    // Update hover state across all buttons
                    for (int i = 0; i < buttonCount; i++) {
                        Button btn = (Button) items.get(i);
                        if (i == selectedIndex) {
                            btn.hovered = true;
                        } else {
                            btn.hovered = false;
                        }
                    }
                }
            }
        }
        
        // Confirm selected button on key press
        if (Game.keyHeldFlags[5] && items != null && selectedIndex < items.size()) {
            Button selectedBtn = (Button) items.get(selectedIndex);
            selectedBtn.activate();
            Game.clearKeyHeldAt(5);
		}
		// The base class handles its input before the layout is refreshed.
		super.handleInput();
		refreshLayout();
	}
    
    public void updateButtons() {
        if (dismissed) return;
        
        // showTrade always assigns a controller, so kind 4 can use scrollBar directly.
        if (kind == 4) scrollBar.updateX();
        
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                Button btn = (Button) items.get(i);
                btn.updateInput();
            }
        }
	}
	
	/** Clears the active popup or overlay (called on dismiss). */
	private static void clearPendingState() {
		// Only one is removed per call: the popup if there is one, otherwise the overlay.
		if (Game.popup != null) {
			Game.popup = null;
		} else {
			Game.overlay = null;
		}
	}
	
	/** Adds a special effect at the dialog's anchor position. */
	public static void addEffect(BossAi effect) {
		if (effect != null) {
			// Each effect takes the anchor from the last showItemsTitled call.
			effect.posX = anchorX;
			effect.posY = anchorY;
			effects.add(effect);
		}
	}
	
	/** Shows a tooltip line below the dialog that auto-dismisses. */
	public final void showTooltip(String text) {
		tooltipText = text;
		// 6 px wider than the text, matching the banner drawn below the panel.
		tooltipWidth = GameFont.small.stringWidth(text) + 6;
		tooltipTimer = 100;
	}
	
	public final void paintTooltip(ScaledGraphics g) {
		if (tooltipText.length() > 0) {
            // Drawn 5 px below the panel's bottom edge, centred on the panel.
            BattleScreen.drawBannerBgWide(g, panelX + panelWidth / 2, panelY + panelHeight + 5, tooltipWidth);
			GameFont.small.drawString(g, tooltipText, panelX + panelWidth / 2, panelY + panelHeight + 10, 2);
		}
	}
	
	public final void tickTooltip() {
		if (tooltipText.length() > 0) {
			tooltipTimer--;
			// The tooltip disappears after 100 calls, counted from showTooltip.
			if (tooltipTimer == 0) tooltipText = "";
		}
	}
	
	public static void clears() {
		// After this the effect list is null until cinitclone runs again.
		effects = null;
		spinnerSprite = null;
		buttonSprite = null;
		padding = 0;
		anchorX = 0;
		anchorY = 0;
	}
}
