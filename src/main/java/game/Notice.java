/*
 * Keeps one notice per sender name and type in Hero.inventoryC, and counts announced, still-active
 * notices in BattleScene.mode. addOrUpdate finds or creates the notice, stores the new text and
 * count, and sets an action code from the type. It queues a popup only for new notices and raises
 * the count when announcing. applyType later clears the active mark, lowering the count once, and
 * opens the screen for the notice's type.
 */
package game;

import com.dorverio.onepiece2.ObjectList;

public final class Notice {

	public final void setInfo(String name, short minLevel, byte dataType) {
		this.name = name;
		this.slot = minLevel;
		tier = dataType;
	}

	public final void setPosition(int i, int f, int props) {
		posX = i;
		posY = f;
		layer = props;
	}

	public static void addOrUpdate(int key, byte type, String name, String text, int count) {
		boolean announce = true;
		Notice notice;
		// The lookup matches both name and type, so one sender can have a separate notice for each
		// type.
		boolean isNew = ((notice = findByName(name, type)) == null);
		if (isNew) {
			notice = new Notice(key);
		} else if (notice.active) {
			announce = false;
		}

		notice.type = type;
		notice.name = name;
		notice.active = true;
		notice.text = text;
		notice.count = count;

		if (notice.type == 0) {
			notice.action = 1;
			if (isNew) {
				BattleScreen.enqueuePopup(notice);
			}
		} else if (notice.type == 1) {
			notice.action = 2;
			if (isNew) {
				BattleScreen.enqueuePopup(notice);
			}
		} else if (notice.type == 2) {
			notice.action = 0;
			if (!announce) {
				// the existing active notice was counted in BattleScene.mode
				BattleScene.mode--;
			}
			// Type 2 is shown and counted only when it is new, not from the system sender, and has
			// non-empty text. Otherwise it stays inactive and uncounted.
			notice.active = false;
			announce = false;
			if (isNew) {
				if (name.compareTo(Strings.systemSender) != 0) {
					if (text.length() > 0) {
						BattleScreen.enqueuePopup(notice);
						notice.active = true;
						announce = true;
					}
				}
			}
		} else if (notice.type == 3) {
			notice.action = 3;
			if (isNew) {
				BattleScreen.enqueuePopup(notice);
			}
		} else if (notice.type == 4) {
			notice.action = 4;
			if (isNew) {
				BattleScreen.enqueuePopup(notice);
			}
		} else if (notice.type == 5) {
			// keeps the full text for the popup and shows a shortened preview
			notice.action = 2;
			notice.fullText = new StringBuilder().append(name).append(text).toString();
			notice.text = name;
			// A name longer than 16 characters is cut to its first 15. For example, a 20-character
			// name keeps 15 characters.
			if (notice.text.length() > 16) {
				notice.text = notice.text.substring(0, 15);
			}
			notice.name = Strings.mailSender;
			if (isNew) {
				BattleScreen.enqueuePopup(notice);
			}
		}
		if (announce) {
			BattleScene.mode++;
		}
		if (isNew) {
			// Only new notices are appended; updates change the stored object in place.
			Hero.inventoryC.add(notice);
		}
	}


	public String name;
	public String text;
	public int posX;
	public int posY;
	public int layer;
	public byte type;
	public short slot;
	public byte tier = 0;
	public byte state = -1;
	private String fullText;
	private int count;
	public byte action;
	public boolean active = false;
	public int key;
	public short auxA;
	public short auxB;
	public short auxC;
	public boolean locked = false;
	public Notice(int i) {
		key = i;
		layer = -1;
	}

	/**
	 * Linear search of the given list; returns the first notice with this key, or null.
	 */
	public static Notice findByKey(int id, ObjectList notices) {
		for(int i = 0; i < notices.size(); i++) {
			Notice notice = (Notice) notices.get(i);
			if(notice.key == id) {
				return notice;
			}
		}
		return null;
	}

	public final void applyType() {
		// The active flag guards the decrement, so repeated calls lower the count only once.
		if(active) {
			BattleScene.mode--;
			active = false;
		}
		ObjectList items = new ObjectList();
		// Types outside 0 to 5 open nothing. Type 2 opens the chat screen instead of a
		// confirm-and-dismiss screen.
		switch(type) {
			case 0:
				items.add(GameCanvas.commands.confirmRequest);
				items.add(GameCanvas.commands.dismiss);
				GameCanvas.openScreen(new StringBuilder().append(name).append(" ").append(Strings.requestText).toString(), items, true);
				break;
			case 1:
				items.add(GameCanvas.commands.confirmInvite);
				items.add(GameCanvas.commands.dismiss);
				GameCanvas.openScreen(new StringBuilder().append(name).append(Strings.inviteText).toString(), items, true);
				break;
			case 2:
				GameCanvas.chatScreen.setup(name, "", "", (byte) 0, true);
				GameCanvas.chatScreen.show(GameCanvas.activeScreen);
				break;
			case 3:
				items.add(GameCanvas.commands.confirmOffer);
				items.add(GameCanvas.commands.dismiss);
				GameCanvas.openScreen(new StringBuilder().append(name).append(" ").append(Strings.offerText).append(" ").append(Strings.offerAmountText).append(count).append(".").toString(), items, true);
				break;
			case 4:
				items.add(GameCanvas.commands.confirmChallenge);
				items.add(GameCanvas.commands.dismiss);
				GameCanvas.openScreen(new StringBuilder().append(name).append(" ").append(Strings.challengeText).toString(), items, true);
				break;
			case 5:
				items.add(GameCanvas.commands.confirmMessage);
				items.add(GameCanvas.commands.dismiss);
				// Type 5 shows the name-plus-text string built in addOrUpdate, because text holds
				// only the shortened preview.
				GameCanvas.openScreen(fullText, items, true);
				break;
		}
	}
	public static Notice findByName(String name, byte type) {
		for(int i = 0; i < Hero.inventoryC.size(); i++) {
			Notice notice = (Notice) Hero.inventoryC.get(i);
			if(notice.name.compareTo(name) == 0 && notice.type == type) {
				return notice;
			}
		}
		return null;
	}
}
