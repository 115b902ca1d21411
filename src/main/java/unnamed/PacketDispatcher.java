package unnamed;

import com.dorverio.onepiece.ObjectList;

/**
 * Singleton that routes incoming packets by command id to PacketHandler or to the battle screen.
 */
public final class PacketDispatcher extends Controller implements PacketHandler2 {
	private MessageQueue commandQueue = new MessageQueue();
	private static PacketDispatcher instance;

	static {
		Static.regClass(71);
		cinitclone();
	}

	/**
	 * Built lazily on first use. After clears(), the next call builds a new instance with a new
	 * command queue.
	 */
	public static PacketDispatcher getInstance() {
		if (instance == null) {
			instance = new PacketDispatcher();
		}

		return instance;
	}

	/**
	 * Shows a message unless the help screen is the current menu.
	 */
	public final void enter() {
		// No message is shown while the help screen is the current menu.
		if (MainCanvas.mainMenu != MainCanvas.helpScreen) {
			MainCanvas.showMessage(Strings.enterKeyMessage);
		}
	}

	/**
	 * Opens the bag menu unless the chat is visible. The items option is left
	 * out on the ranking screen and the root menu group.
	 */
	public final void openBag() {
		// Does nothing while the chat is visible. When the items option is present it comes before
		// the equip option, which is always added.
		if (!MainCanvas.chatVisible) {
			ObjectList options = new ObjectList();
			if (MainCanvas.mainMenu != MainCanvas.rankingScreen && MainCanvas.mainMenu != MainCanvas.rootMenuGroup) {
				options.add(MainCanvas.screenManager.itemsOption);
			}

			options.add(MainCanvas.screenManager.equipOption);
			MainCanvas.openScreen(Strings.bagTitle, options, false);
		}
	}

	/**
	 * Routes a received packet to its handler by command id; unknown ids are
	 * ignored.
	 *
	 * @param packet
	 *            The packet to be processed
	 */
	public final void dispatch(Packet packet) {
		// Each id has exactly one target. Ids without a case, such as 8, -1 and -3, call no
		// handler. Cases routed to MainCanvas.battleScreen need it to be non-null, or a
		// NullPointerException is thrown.
		switch (packet.command) {
			case -100:
				PacketHandler.onDataBytes(packet);
				break;
			case -69:
				PacketHandler.onCmdNeg69(packet);
				break;
			case -67:
				PacketHandler.onCmdNeg67(packet);
				break;
			case -66:
				PacketHandler.onCmdNeg66(packet);
				break;
			case -64:
				PacketHandler.onCmdNeg64(packet);
				break;
			case -63:
				PacketHandler.onCmdNeg63(packet);
				break;
			case -62:
				PacketHandler.onCmdNeg62(packet);
				break;
			case -61:
				PacketHandler.onCmdNeg61(packet);
				break;
			case -60:
				PacketHandler.onCmdNeg60(packet);
				break;
			case -59:
				PacketHandler.onCmdNeg59(packet);
				break;
			case -58:
				PacketHandler.onCmdNeg58(packet);
				break;
			case -57:
				PacketHandler.onLoginSave(packet);
				break;
			case -56:
				PacketHandler.onCmdNeg56(packet);
				break;
			case -55:
				PacketHandler.onCmdNeg55(packet);
				break;
			case -54:
				MainCanvas.battleScreen.onCmdNeg54(packet);
				break;
			case -53:
				PacketHandler.onCmdNeg53(packet);
				break;
			case -51:
				MainCanvas.battleScreen.onCmdNeg51(packet);
				break;
			case -50:
				MainCanvas.battleScreen.onCmdNeg50(packet);
				break;
			case -49:
				MainCanvas.battleScreen.onCmdNeg49(packet);
				break;
			case -48:
				MainCanvas.battleScreen.onCmdNeg48(packet);
				break;
			case -47:
				PacketHandler.onCmdNeg47(packet);
				break;
			case -45:
				PacketHandler.onCmdNeg45(packet);
				break;
			case -44:
				PacketHandler.onCmdNeg44(packet);
				break;
			case -42:
				MainCanvas.battleScreen.onCmdNeg42(packet);
				break;
			case -41:
				PacketHandler.onCmdNeg41(packet);
				break;
			case -40:
				// This handler and those for -2 and 30 take no packet, so nothing is read from the
				// payload for these ids.
				PacketHandler.onCmdNeg40();
				break;
			case -39:
				PacketHandler.onCmdNeg39(packet);
				break;
			case -37:
				PacketHandler.onCmdNeg37(packet);
				break;
			case -35:
				PacketHandler.onCmdNeg35(packet);
				break;
			case -34:
				PacketHandler.onCmdNeg34(packet);
				break;
			case -33:
				PacketHandler.onCmdNeg33(packet);
				break;
			case -32:
				MainCanvas.battleScreen.onCmdNeg32(packet);
				break;
			case -31:
				PacketHandler.onCmdNeg31(packet);
				break;
			case -30:
				MainCanvas.battleScreen.onCmdNeg30(packet);
				break;
			case -29:
				MainCanvas.battleScreen.onCmdNeg29(packet);
				break;
			case -28:
				MainCanvas.battleScreen.onCmdNeg28(packet);
				break;
			case -26:
				PacketHandler.onCmdNeg26(packet);
				break;
			case -25:
				PacketHandler.onCmdNeg25(packet);
				break;
			case -24:
				PacketHandler.onCmdNeg24(packet);
				break;
			case -23:
				MainCanvas.battleScreen.onCmdNeg23(packet);
				break;
			case -20:
				MainCanvas.battleScreen.onCmdNeg20(packet);
				break;
			case -19:
				MainCanvas.battleScreen.onCmdNeg19(packet);
				break;
			case -15:
				MainCanvas.battleScreen.onCmdNeg15(packet);
				break;
			case -14:
				PacketHandler.onCmdNeg14(packet);
				break;
			case -13:
				PacketHandler.onCmdNeg13(packet);
				break;
			case -12:
				MainCanvas.battleScreen.onCmdNeg12(packet);
				break;
			case -11:
				MainCanvas.battleScreen.onCmdNeg11(packet);
				break;
			case -10:
				MainCanvas.battleScreen.onCmdNeg10(packet);
				break;
			case -7:
				MainCanvas.battleScreen.onCmdNeg7(packet);
				break;
			case -6:
				PacketHandler.onCmdNeg6(packet);
				break;
			case -5:
				MainCanvas.battleScreen.onCmdNeg5(packet);
				break;
			case -4:
				PacketHandler.onCmdNeg4(packet);
				break;
			case -2:
				PacketHandler.onCmdNeg2();
				break;
			case 0:
				MainCanvas.battleScreen.onCmd0(packet);
				break;
			case 1:
				PacketHandler.onDrop(packet);
				break;
			case 2:
				PacketHandler.onNpcSpawn(packet);
				break;
			case 3:
				PacketHandler.onHit(packet);
				break;
			case 4:
				PacketHandler.onSpawn(packet);
				break;
			case 5:
				PacketHandler.onRemoveEntity(packet);
				break;
			case 6:
				PacketHandler.onHpUpdate(packet);
				break;
			case 7:
				PacketHandler.onSkillEffect(packet);
				break;
			case 9:
				PacketHandler.onStatsRange(packet);
				break;
			case 10:
				PacketHandler.onXpGain(packet);
				break;
			case 11:
				PacketHandler.onDialog(packet);
				break;
			case 12:
				PacketHandler.onHitResult(packet);
				break;
			case 13:
				PacketHandler.onDead(packet);
				break;
			case 14:
				PacketHandler.onCmd14(packet);
				break;
			case 15:
				PacketHandler.onCmd15(packet);
				break;
			case 16:
				PacketHandler.onCmd16(packet);
				break;
			case 17:
				PacketHandler.onCmd17(packet);
				break;
			case 18:
				PacketHandler.onCmd18(packet);
				break;
			case 19:
				MainCanvas.battleScreen.onCmd19(packet);
				break;
			case 20:
				PacketHandler.onCmd20(packet);
				break;
			case 21:
				PacketHandler.onCmd21(packet);
				break;
			case 22:
				PacketHandler.onCmd22(packet);
				break;
			case 23:
				PacketHandler.onCmd23(packet);
				break;
			case 24:
				PacketHandler.onCmd24(packet);
				break;
			case 25:
				PacketHandler.onCmd25(packet);
				break;
			case 26:
				PacketHandler.onCmd26(packet);
				break;
			case 27:
				PacketHandler.onCmd27(packet);
				break;
			case 28:
				PacketHandler.onCmd28(packet);
				break;
			case 29:
				PacketHandler.onCmd29(packet);
				break;
			case 30:
				PacketHandler.onGameTick();
				break;
			case 31:
				PacketHandler.onCmd31(packet);
				break;
			case 32:
				PacketHandler.onCmd32(packet);
				break;
			default:
				// Unknown ids end here without any handler being called.
				new StringBuffer(">>>>>>>>client k co cmd=").append(packet.command).toString();
		}
	}

	public static void cinitclone() {
	}

	public static void clears() {
		instance = null;
	}
}
