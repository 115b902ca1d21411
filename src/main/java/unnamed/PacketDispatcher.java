/*
 * Routes each server packet to the code that handles it, chosen only by the packet's command id,
 * and also offers two small menu actions. A single shared dispatcher is created lazily by
 * getInstance, and clears drops it so that the next getInstance call builds a new one. dispatch
 * keeps no state of its own. Most ids go to static methods on PacketHandler, others go to instance
 * methods on MainCanvas.battleScreen, and a few start a call that takes no packet. enter and
 * openBag read MainCanvas's current menu and mode flags to decide what to show.
 */
package unnamed;

import com.dorverio.onepiece.ObjectList;

public final class PacketDispatcher extends PacketWriter implements PacketHandler2 {
	private MessageQueue commandQueue = new MessageQueue();
	private static PacketDispatcher instance;

	static {
		Static.regClass(71);
		// Passes 71 to Static.regClass, then runs cinitclone, whose body here is empty.
		cinitclone();
	}

	public static PacketDispatcher getInstance() {
		// Built on the first call and after each clears. Every other call returns the same object.
		if (instance == null) {
			instance = new PacketDispatcher();
		}

		return instance;
	}

	/**
	 * Shows a message unless the help screen is the current menu.
	 */
	public final void enter() {
		if (MainCanvas.mainMenu != MainCanvas.helpScreen) {
			MainCanvas.showMessage(Strings.enterKeyMessage);
		}
	}

	/**
	 * Opens the bag menu unless the chat is visible. The items option is left
	 * out on the ranking screen and the root menu group.
	 */
	public final void openBag() {
		// While MainCanvas.serverMode is set, no list is shown at all.
		if (!MainCanvas.serverMode) {
			ObjectList options = new ObjectList();
			// The back button is included unless the current menu is the shop or quest screen. The
			// help button is always added, so the list holds one or two entries.
			if (MainCanvas.mainMenu != MainCanvas.shopScreen && MainCanvas.mainMenu != MainCanvas.questScreen) {
				options.add(MainCanvas.screenManager.backButton);
			}

			options.add(MainCanvas.screenManager.helpButton);
			MainCanvas.showList(Strings.bagTitle, options, false);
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
		// The ids are not contiguous. Gaps such as -65, -52 and 8 have no case and go to the
		// default branch, like any other unlisted value.
		switch (packet.command) {
			case -100:
				PacketHandler.onRawData(packet);
				break;
			case -69:
				PacketHandler.onTimedAlert(packet);
				break;
			case -67:
				PacketHandler.onUpgradeUpdate(packet);
				break;
			case -66:
				PacketHandler.onRankInfo(packet);
				break;
			case -64:
				PacketHandler.onHint(packet);
				break;
			case -63:
				PacketHandler.onMiniGame(packet);
				break;
			case -62:
				PacketHandler.onOutfitUpdate(packet);
				break;
			case -61:
				PacketHandler.onTabCapacity(packet);
				break;
			case -60:
				PacketHandler.onStatChange(packet);
				break;
			case -59:
				PacketHandler.onAccountCreated(packet);
				break;
			case -58:
				PacketHandler.onSelectList(packet);
				break;
			case -57:
				PacketHandler.onAccountReset(packet);
				break;
			case -56:
				PacketHandler.onAvatarList(packet);
				break;
			case -55:
				PacketHandler.onTransform(packet);
				break;
			case -54:
				// These cases call instance methods on MainCanvas.battleScreen, so that field must
				// already hold a screen when such a packet is dispatched.
				MainCanvas.battleScreen.onNpcTalk(packet);
				break;
			case -53:
				PacketHandler.onRewardNotice(packet);
				break;
			case -51:
				MainCanvas.battleScreen.onDataBlock(packet);
				break;
			case -50:
				MainCanvas.battleScreen.onTradeUpdate(packet);
				break;
			case -49:
				MainCanvas.battleScreen.onExchangeUpdate(packet);
				break;
			case -48:
				MainCanvas.battleScreen.onRefineUpdate(packet);
				break;
			case -47:
				PacketHandler.onWeatherUpdate(packet);
				break;
			case -45:
				PacketHandler.onDefenseUpdate(packet);
				break;
			case -44:
				PacketHandler.onBagData(packet);
				break;
			case -42:
				MainCanvas.battleScreen.onPlayerDetail(packet);
				break;
			case -41:
				PacketHandler.onLoadProgress(packet);
				break;
			case -40:
				// -40 calls a method that takes no packet, so the packet's contents are not passed
				// on.
				PacketHandler.onLoadComplete();
				break;
			case -39:
				PacketHandler.onImageData(packet);
				break;
			case -37:
				PacketHandler.onInvite(packet);
				break;
			case -35:
				PacketHandler.onPartyUpdate(packet);
				break;
			case -34:
				PacketHandler.onRewardList(packet);
				break;
			case -33:
				PacketHandler.onCustomData(packet);
				break;
			case -32:
				MainCanvas.battleScreen.onMemberList(packet);
				break;
			case -31:
				PacketHandler.onBanner(packet);
				break;
			case -30:
				MainCanvas.battleScreen.onGuildUpdate(packet);
				break;
			case -29:
				MainCanvas.battleScreen.onQuestItemUpdate(packet);
				break;
			case -28:
				MainCanvas.battleScreen.onEquipmentUpdate(packet);
				break;
			case -26:
				PacketHandler.onRedirect(packet);
				break;
			case -25:
				PacketHandler.onEventList(packet);
				break;
			case -24:
				PacketHandler.onLockUpdate(packet);
				break;
			case -23:
				MainCanvas.battleScreen.onQuestUpdate(packet);
				break;
			case -20:
				MainCanvas.battleScreen.onMenuDialog(packet);
				break;
			case -19:
				MainCanvas.battleScreen.onShopOpen(packet);
				break;
			case -15:
				MainCanvas.battleScreen.onBattleBagUpdate(packet);
				break;
			case -14:
				PacketHandler.onHpMpUpdate(packet);
				break;
			case -13:
				PacketHandler.onItemQuantity(packet);
				break;
			case -12:
				MainCanvas.battleScreen.onBagUpdate(packet);
				break;
			case -11:
				MainCanvas.battleScreen.onDialog(packet);
				break;
			case -10:
				MainCanvas.battleScreen.onEnterGame(packet);
				break;
			case -7:
				MainCanvas.battleScreen.onGameData(packet);
				break;
			case -6:
				PacketHandler.onDataVersions(packet);
				break;
			case -5:
				MainCanvas.battleScreen.onCharInfo(packet);
				break;
			case -4:
				PacketHandler.onLoginSave(packet);
				break;
			case -2:
				// -2 also passes nothing from the packet. It only requests a character refresh.
				PacketHandler.requestCharacterRefresh();
				break;
			case 0:
				MainCanvas.battleScreen.onLoginInfo(packet);
				break;
			case 1:
				PacketHandler.onDataBytes(packet);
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
				PacketHandler.onDropItems(packet);
				break;
			case 12:
				PacketHandler.onHitResult(packet);
				break;
			case 13:
				PacketHandler.onDead(packet);
				break;
			case 14:
				PacketHandler.onPkUpdate(packet);
				break;
			case 15:
				PacketHandler.onUnlockedList(packet);
				break;
			case 16:
				PacketHandler.onNpcList(packet);
				break;
			case 17:
				PacketHandler.onEntityChat(packet);
				break;
			case 18:
				PacketHandler.onChatMessage(packet);
				break;
			case 19:
				MainCanvas.battleScreen.onEntityAction(packet);
				break;
			case 20:
				PacketHandler.onSkillCast(packet);
				break;
			case 21:
				PacketHandler.onMoveEffect(packet);
				break;
			case 22:
				PacketHandler.onAreaEffect(packet);
				break;
			case 23:
				PacketHandler.onTeleport(packet);
				break;
			case 24:
				PacketHandler.onMonsterRemove(packet);
				break;
			case 25:
				PacketHandler.onHpChange(packet);
				break;
			case 26:
				PacketHandler.onProgressNotice(packet);
				break;
			case 27:
				PacketHandler.onStateBytes(packet);
				break;
			case 28:
				PacketHandler.onNpcInfo(packet);
				break;
			case 29:
				PacketHandler.onBuffList(packet);
				break;
			case 30:
				// 30 likewise takes no packet and only calls PacketHandler.sendReadyIfIdle.
				PacketHandler.sendReadyIfIdle();
				break;
			case 31:
				PacketHandler.onNpcDescription(packet);
				break;
			case 32:
				PacketHandler.onTempBonuses(packet);
				break;
			default:
				// No handler runs for an unknown id. The only work done is building a string that
				// contains the id.
				new StringBuffer(">>>>>>>>client k co cmd=").append(packet.command).toString();
		}
	}

	public static void cinitclone() {
	}

	public static void clears() {
		// The next getInstance call then builds a fresh dispatcher. Any caller that still holds
		// the old reference keeps using that object.
		instance = null;
	}
}
