/*
 * Lazily created singleton that turns each incoming server packet into a call on PlayerData or
 * Game.assets, chosen only by the packet's commandId. The same object answers the back and refresh
 * actions by opening the exit confirmation or a small command menu. onItemSelected does no
 * decoding of its own; each handler reads the payload itself. A few ids ignore the payload and
 * trigger a reply or refresh instead. Unlisted ids fall through to a default that dispatches
 * nothing. clears drops the instance so the next getInstance builds a new one.
 */
package game;

import com.dorverio.onepiece2.ObjectList;

public final class ServerCommandHandler extends SenderBase
        implements MenuListener
{
    private Placeholder sceneState = new Placeholder();
    private static ServerCommandHandler instance;

    static {
        Static.regClass(71);
        cinitclone();
    }

    /**
     * Builds the instance on first use; after clears, the next call creates a fresh one.
     */
    public static ServerCommandHandler getInstance() {
        if(instance == null)
            instance = new ServerCommandHandler();
        return instance;
    }

    /**
     * On the Game.timer screen the back action is ignored; on any other screen it asks before
     * exiting.
     */
    public final void onBack()
    {
        if(Game.activeScreen != Game.timer)
            Game.openSimpleScreen(MessageType.confirmExit);
    }

    /**
     * Nothing happens when Game.useSecondPort is set. Otherwise the menu always offers the menu
     * command, and offers back only when the active screen is neither hudState nor resources.
     */
    public final void onRefresh()
    {
        if(!Game.useSecondPort)
        {
            ObjectList list = new ObjectList();
            if(Game.activeScreen != Game.hudState && Game.activeScreen != Game.resources)
                list.addElement(Game.sceneState.backCommand);
            list.addElement(Game.sceneState.menuCommand);
            Game.openScreen(MessageType.menuTitle, list, false);
        }
    }

    /**
     * Maps one packet to exactly one handler, chosen by commandId. Cases appear in no numeric
     * order, so search for the id rather than scanning by position when adding or changing one.
     */
    public final void onItemSelected(PacketBuffer packet)
    {
        switch(packet.commandId)
        {

        case -64:
            PlayerData.onChatPopup(packet);
            break;

        case -61:
            PlayerData.onPartyUpdate(packet);
            break;

        case -60:
            PlayerData.onPartyMemberAction(packet);
            break;

        case -51:
            Game.assets.onCharacterList(packet);
            break;

        case -67:
            PlayerData.onTrade(packet);
            break;

        case -53:
            PlayerData.onSystemMessage(packet);
            break;

        case -4:
            PlayerData.loadSnapshot(packet);
            break;

        case -5:
            Game.assets.onMapChange(packet);
            break;

        case -6:
            PlayerData.onKicked(packet);
            break;

        case -7:
            Game.assets.onTeleport(packet);
            break;

        // The ids 0 to 32 are grouped here, mostly entity and combat updates on PlayerData. There
        // is no case for 8, so that id reaches the default and is dropped.
        case 0:
            Game.assets.onMapData(packet);
            break;

        case 1:
            PlayerData.onDropSpawn(packet);
            break;

        case 2:
            PlayerData.onEntityItems(packet);
            break;

        case 3:
            PlayerData.onHit(packet);
            break;

        case 4:
            PlayerData.onSpawnEntity(packet);
            break;

        case 5:
            PlayerData.onRemoveEntity(packet);
            break;

        case 6:
            PlayerData.onStats(packet);
            break;

        case 7:
            PlayerData.onDamage(packet);
            break;

        case 9:
            PlayerData.setServerTime(packet);
            break;

        case 10:
            PlayerData.onXp(packet);
            break;

        case 11:
            PlayerData.onShopItems(packet);
            break;

        case 12:
            PlayerData.onDeath(packet);
            break;

        case 13:
            PlayerData.onUnitUpdate(packet);
            break;

        case 14:
            PlayerData.onEntityState(packet);
            break;

        case 15:
            PlayerData.onMapFlags(packet);
            break;

        case 16:
            PlayerData.onEntityList(packet);
            break;

        case 17:
            PlayerData.onEntityName(packet);
            break;

        case 18:
            PlayerData.onChatMessage(packet);
            break;

        case 24:
            PlayerData.onEntityRemove(packet);
            break;

        case 25:
            PlayerData.onHpReport(packet);
            break;

        case 26:
            PlayerData.onHitReport(packet);
            break;

        case 27:
            PlayerData.onBonusReport(packet);
            break;

        case 28:
            PlayerData.onEntityXp(packet);
            break;

        case 29:
            PlayerData.onBuffTimer(packet);
            break;

        // Id 30 ignores the payload and only triggers a state refresh.
        case 30:
            PlayerData.refreshState();
            break;

        case 31:
            PlayerData.onEntityText(packet);
            break;

        case 32:
            PlayerData.onEntitySkillList(packet);
            break;

        case 23:
            PlayerData.onEntityMove(packet);
            break;

        case 22:
            PlayerData.onEntityAttack(packet);
            break;

        case 21:
            PlayerData.onEntityEffect(packet);
            break;

        case 20:
            PlayerData.onEntitySkill(packet);
            break;

        case 19:
            Game.assets.onNpcList(packet);
            break;

        // Id -2 reads nothing from the packet and answers with a time sync.
        case -2:
            PlayerData.sendTimeSync();
            break;

        case -12:
            Game.assets.onShopOpen(packet);
            break;

        case -10:
            Game.assets.onBagUpdate(packet);
            break;

        case -11:
            Game.assets.onEquipUpdate(packet);
            break;

        case -14:
            PlayerData.onEntityHp(packet);
            break;

        case -13:
            PlayerData.onSkillCooldown(packet);
            break;

        case -15:
            Game.assets.onGoldUpdate(packet);
            break;
        case -19:
            Game.assets.onFriendList(packet);
            break;

        case -20:
            Game.assets.onFriendUpdate(packet);
            break;

        case -23:
            Game.assets.onGuildInfo(packet);
            break;

        case -24:
            PlayerData.onSkillUse(packet);
            break;

        case -25:
            PlayerData.onCombatLog(packet);
            break;

        case -26:
            PlayerData.onLogin(packet);
            break;

        case -28:
            Game.assets.onMailList(packet);
            break;

        case -29:
            Game.assets.onMailContent(packet);
            break;

        case -30:
            Game.assets.onMailResult(packet);
            break;

        case -31:
            PlayerData.onNoticeBoard(packet);
            break;

        case -32:
            Game.assets.onRankList(packet);
            break;

        case -33:
            PlayerData.onWeather(packet);
            break;

        case -34:
            PlayerData.onRewardTable(packet);
            break;

        case -35:
            PlayerData.onMessageRead(packet);
            break;

        case -37:
            PlayerData.onEntityPrice(packet);
            break;

        case -42:
            Game.assets.onTaskList(packet);
            break;

        case -45:
            PlayerData.onExp(packet);
            break;

        case -47:
            PlayerData.onLightInfo(packet);
            break;

        case -48:
            Game.assets.onBoxOpen(packet);
            break;

        case -49:
            Game.assets.onGiftList(packet);
            break;

        case -50:
            Game.assets.onGiftResult(packet);
            break;

        case -55:
            PlayerData.onPetInfo(packet);
            break;

        case -54:
            Game.assets.onEventInfo(packet);
            break;

        case -58:
            PlayerData.onTextChoices(packet);
            break;

        case -59:
            PlayerData.onAccountInfo(packet);
            break;

        case -56:
            PlayerData.onQuickSlots(packet);
            break;

        case -69:
            PlayerData.onServerMessage(packet);
            break;

        case -100:
            PlayerData.storeData(packet);
            break;

        case -63:
            PlayerData.onQuestTrack(packet);
            break;

        // Id -40 reads nothing from the packet and replies with the client version.
        case -40:
            PlayerData.sendVersion();
            break;

        case -66:
            PlayerData.onEntityStats(packet);
            break;

        case -57:
            PlayerData.onSaveLogin(packet);
            break;
        // These cases end with return instead of break, which behaves the same because no code
        // follows the switch.
        case -62:
            PlayerData.onEntityItemList(packet);
            return;
        case -39:
            PlayerData.onRawData(packet);
            return;
        case -44:
            PlayerData.onCompressed(packet);
            return;
        case -41:
            PlayerData.onLanguage(packet);
            return;
        // Ids without a case, such as 8, -1 or -3, end here and call no handler.
        default:
            new StringBuffer(">>>>>>>>client k co cmd=").append(packet.commandId).toString();
            return;
        }
    }

    public static void cinitclone() {}

    /**
     * Forgets the singleton so the next getInstance builds a fresh handler.
     */
    public static void clears() {
        instance = null;
    }

}
