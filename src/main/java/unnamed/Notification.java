package unnamed;

import com.dorverio.onepiece.ObjectList;

public final class Notification
{
	public String name;
	public String text;
	public byte group;
	public short rank;
	public int exp;
	public int expire;
	public int limit;
	public byte kind;
	public byte phase;
	public short hitsA;
	public short hitsB;
	public short hitsC;
	public boolean active;
	public boolean pinned;
	private String message;
	public int serial;
	private int sourceId;
	
	public Notification(int serial)
	{
		this.group = 0;
		this.active = false;
		this.pinned = false;
		this.stateFlag = -1;
		this.serial = serial;
		this.limit = -1;
	}
	
	public final void setDetails(final String name, final short rank, final byte group) {
		this.name = name;
		this.rank = rank;
		this.group = group;
	}
	
	public final void setPosition(int x, int y, int width) {
		this.exp = x;
		this.expire = y;
		this.limit = width;
	}

	/**
	 * Entries are keyed by name and kind. A repeat reuses the entry and counts as unread again
	 * only if it was already read (inactive). Only a new entry is added to BattleView and to
	 * arrivals.
	 */
	public static void registerNotice(int serial, byte kind, String name, String text, int sourceId) {
		Notification notice = findByName(name, kind);
		int countFlag = 1;
		boolean isNew = false;

		// Pick or create the notification entry.
		if (notice == null) {
			notice = new Notification(serial);
			isNew = true;
		} else if (notice.active) {
			countFlag = 0;
		}

		notice.kind = kind;
		notice.name = name;
		notice.active = true;
		notice.text = text;
		notice.sourceId = sourceId;

		if (notice.kind == 0) {
			notice.phase = 1;
			if (isNew) {
				BattleView.addNotice(notice);
			}
		} else if (notice.kind == 1) {
			notice.phase = 2;
			if (isNew) {
				BattleView.addNotice(notice);
			}
		} else if (notice.kind == 2) {
			notice.phase = 0;
			if (countFlag == 0) {
				// the entry was active, so it was counted in GameScene.unreadCount
				GameScene.unreadCount--;
			}
			notice.active = false;
			countFlag = 0;
			// Kind 2 stays read and uncounted unless it is new, not from the system sender and has
			// non-empty text. A new system entry still joins arrivals but not BattleView.
			if (isNew && name.compareTo(Strings.SYSTEM_SENDER) != 0 && text.length() > 0) {
				BattleView.addNotice(notice);
				notice.active = true;
				countFlag = 1;
			}
		} else if (notice.kind == 3) {
			notice.phase = 3;
			if (isNew) {
				BattleView.addNotice(notice);
			}
		} else if (notice.kind == 4) {
			notice.phase = 4;
			if (isNew) {
				BattleView.addNotice(notice);
			}
		} else if (notice.kind == 5) {
			notice.phase = 2;
			notice.message = new StringBuffer(String.valueOf(name)).append(text).toString();
			notice.text = name;
			// Names longer than 16 characters are cut to 15. A 20-character name keeps 15
			// characters, while a 16-character one is kept whole.
			if (notice.text.length() > 16) {
				notice.text = notice.text.substring(0, 15);
			}
			// The stored name becomes ANONYMOUS, so later lookups by the sender's name do not find
			// this entry and each such call adds a new one.
			notice.name = Strings.ANONYMOUS;
			if (isNew) {
				BattleView.addNotice(notice);
			}
		}

		// A kind above 5 sets no phase but is still counted.
		if (countFlag != 0) {
			GameScene.unreadCount++;
		}

		if (isNew) {
			PlayerUnit.arrivals.addElement(notice);
		}
	}

	/**
	 * Linear search on serial; returns the first match or null.
	 */
	public static Notification findById(final int id, final ObjectList list) {
        for (int i = 0; i < list.size(); ++i) {
            final Notification element;
            if ((element = (Notification)list.elementAt(i)).serial == id) {
                return element;
            }
        }
        return null;
    }

	public final void show() {
		// Decrements only while active, matching the single increment in registerNotice so
		// unreadCount does not drift.
		if (this.active) {
			GameScene.unreadCount--;
			this.active = false;
		}

		final ObjectList list = new ObjectList();
		switch (this.kind) {
		case 0: {
			list.addElement(MainCanvas.tileMap.acceptButton);
			list.addElement(MainCanvas.tileMap.deleteButton);
			MainCanvas.showList(new StringBuffer(String.valueOf(this.name)).append(" ").append(Strings.LEVEL_UP).toString(), list, true);
			break;
		}
		case 1: {
			list.addElement(MainCanvas.tileMap.confirmButton);
			list.addElement(MainCanvas.tileMap.deleteButton);
			MainCanvas.showList(new StringBuffer(String.valueOf(this.name)).append(Strings.DEFEATED).toString(), list, true);
			break;
		}
		case 2: {
			MainCanvas.spriteLoader.addMessage(this.name, "", "", (byte)0, true);
			MainCanvas.spriteLoader.showFrom(MainCanvas.mainMenu);
			break;
		}
		case 3: {
			list.addElement(MainCanvas.tileMap.slotButton);
			list.addElement(MainCanvas.tileMap.deleteButton);
			// sourceId is shown as the points value for kind 3.
			MainCanvas.showList(new StringBuffer(String.valueOf(this.name)).append(" ").append(Strings.RANKED).append(" ").append(Strings.POINTS).append(this.sourceId).append(".").toString(), list, true);
			break;
		}
		case 4: {
			list.addElement(MainCanvas.tileMap.requestButton);
			list.addElement(MainCanvas.tileMap.deleteButton);
			MainCanvas.showList(new StringBuffer(String.valueOf(this.name)).append(" ").append(Strings.JOINED).toString(), list, true);
			break;
		}
		case 5: {
			list.addElement(MainCanvas.tileMap.optionButton);
			list.addElement(MainCanvas.tileMap.deleteButton);
			MainCanvas.showList(this.message, list, true);
			break;
		}
		}
	}

	/**
	 * Returns the first arrivals entry matching both name and kind, or null.
	 */
	public static Notification findByName(final String name, final byte kind) {
        for (int i = 0; i < PlayerUnit.arrivals.size(); ++i) {
            final Notification element;
            if ((element = (Notification)PlayerUnit.arrivals.elementAt(i)).name.compareTo(name) == 0 && element.kind == kind) {
                return element;
            }
        }
        return null;
    }
	public byte stateFlag;
}
