package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

/**
 * Record-store saving: data tables with their versions, the login, the last name and the player
 * settings.
 */
public final class Storage {

	public static String userName;
	public static String savedName;

	static {
		Static.regClass(37);
		cinitclone();
	}

	public static void cinitclone() {
		userName = "";
		savedName = "";
	}

	public static void clears() {
		userName = null;
		savedName = null;
	}

	public Storage() {
	}

	/**
	 * Reads the stored table versions and the saved settings. A missing version stays -1, so the
	 * server's version always differs from it.
	 */
	public final void start() {
		PacketSender.lastTarget = loadVersion("VerdataMon");
		PacketSender.lastX = loadVersion("VerdataPotion");
		PacketSender.lastY = loadVersion("VerdataAttri");
		PacketSender.lastItem = loadVersion("VerdataCharPart");
		PacketSender.lastSkill = loadVersion("VerdataNameMap");
		PacketSender.lastMap = loadVersion("VerdataNamePotionquest");
		PacketSender.lastLevel = loadVersion("VerdataItemMap");
		PacketSender.lastCount = loadVersion("VerdataImageSave");
		PacketSender.lastIndex = loadVersion("VerdataUpgradeSave");
		loadSettings();
	}

	public static void saveData(byte[] data, String name) {
		MathUtil.saveRecord(name, data);
	}

	/**
	 * Returns null when the record is missing, which makes the table loaders request the table.
	 */
	public static DataInputStream loadData(String name) {
		byte[] data = MathUtil.loadRecord(name);
		if (data == null) {
			return null;
		}
		return new DataInputStream(new ByteArrayInputStream(data));
	}

	public static void saveVersion(short version, String name) {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(out);
			dos.writeShort(version);
			MathUtil.saveRecord(name, out.toByteArray());
			dos.close();
		} catch (Exception ex) {
		}
	}

	private static short loadVersion(String name) {
		try {
			DataInputStream in;
			if ((in = loadData(name)) != null) {
				return in.readShort();
			}
		} catch (Exception ex) {
		}
		return -1;
	}

	/**
	 * Saves nothing for an empty name: a quick-play login keeps the saved guest name instead.
	 */
	public static void saveLogin(String user, String password) {
		if (user.length() == 0) {
			return;
		}
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(out);
			dos.writeUTF(user);
			dos.writeUTF(password);
			MathUtil.saveRecord("MAIN_user_pass", out.toByteArray());
			dos.close();
		} catch (Exception ex) {
		}
		saveName(user);
	}

	/**
	 * Puts the saved login into the login form's name and password fields.
	 */
	public static void loadLogin() {
		try {
			DataInputStream in;
			if ((in = loadData("MAIN_user_pass")) != null) {
				MainCanvas.shopScreen.nameField.setText(in.readUTF());
				MainCanvas.shopScreen.passwordField.setText(in.readUTF());
			}
		} catch (Exception ex) {
		}
	}

	/**
	 * Keeps the name as the last user and as savedName.
	 */
	public static void saveName(String name) {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(out);
			dos.writeUTF(name);
			MathUtil.saveRecord("MAIN_user_last", out.toByteArray());
			dos.close();
			savedName = name;
		} catch (Exception ex) {
		}
	}

	/**
	 * Loads the last user name into userName; it stays as it was when no name is saved.
	 */
	public static void reset() {
		try {
			DataInputStream in;
			if ((in = loadData("MAIN_user_last")) != null) {
				userName = in.readUTF();
				savedName = userName;
			}
		} catch (Exception ex) {
		}
	}

	/**
	 * True while a login with a password is saved.
	 */
	public static boolean isBlocked() {
		return MathUtil.loadRecord("MAIN_user_pass") != null;
	}

	/**
	 * Saves the player settings: the auto-potion levels and mode, the HUD flag, the
	 * two notice flags and the pickup rules.
	 */
	public static void refresh() {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(out);
			dos.writeInt(StatUpgradeScreen.defenseLevel);
			dos.writeInt(StatUpgradeScreen.attackLevel);
			dos.writeInt(StatUpgradeScreen.mode);
			dos.writeBoolean(PlayerUnit.showHud);
			dos.writeBoolean(PlayerUnit.allowSpecial);
			dos.writeBoolean(PlayerUnit.allowAttacks);
			dos.writeByte(Diplomacy.pickupRules.length);
			for (int i = 0; i < Diplomacy.pickupRules.length; i++) {
				dos.writeByte(Diplomacy.pickupRules[i]);
			}
			MathUtil.saveRecord("MAIN_setting", out.toByteArray());
			dos.close();
		} catch (Exception ex) {
		}
	}

	/**
	 * A missing or short record leaves the remaining settings at their defaults.
	 */
	private static void loadSettings() {
		try {
			DataInputStream in;
			if ((in = loadData("MAIN_setting")) != null) {
				StatUpgradeScreen.defenseLevel = in.readInt();
				StatUpgradeScreen.attackLevel = in.readInt();
				StatUpgradeScreen.mode = in.readInt();
				PlayerUnit.showHud = in.readBoolean();
				PlayerUnit.allowSpecial = in.readBoolean();
				PlayerUnit.allowAttacks = in.readBoolean();
				byte count = in.readByte();
				for (int i = 0; i < count && i < Diplomacy.pickupRules.length; i++) {
					Diplomacy.pickupRules[i] = in.readByte();
				}
			}
		} catch (Exception ex) {
		}
	}

	public static void refreshSlots() {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(out);
			for (int set = 0; set < PlayerUnit.slots.length; set++) {
				for (int i = 0; i < PlayerUnit.slots[set].length; i++) {
					TargetSlot slot = PlayerUnit.slots[set][i];
					dos.writeShort(slot.pendingMob != null ? slot.pendingMob.skillId : -1);
					dos.writeShort(slot.pendingTarget != null ? slot.pendingTarget.itemId : -1);
				}
			}
			MathUtil.saveRecord(new StringBuffer("MAIN_slot_").append(savedName).toString(), out.toByteArray());
			dos.close();
		} catch (Exception ex) {
		}
	}

	public static void clearStatNotice() {
		refresh();
	}

	public static void clearDiplomacyNotice() {
		refresh();
	}
}
