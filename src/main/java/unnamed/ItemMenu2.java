/*
 * A grid of inventory items whose numbered command codes drive item actions such as sell or drop
 * confirmation, moving a chosen amount, bulk selection and a HUD toggle. Each UiButton it builds
 * passes `this` as listener, so pressing it calls handleCommand with the button's action code and
 * sub-code, and one code often opens a prompt whose button fires the next code (8 to 9, 12 to 13,
 * 14 or 15 to 16, 21 to 22 or 12). These steps share the inherited selectedItem, the selected list
 * and inputDialog, so a follow-up code acts on whatever the earlier step left there. Requests go
 * to the server through PacketSender.
 */
package unnamed;

import com.dorverio.onepiece.DeviceConfig;
import com.dorverio.onepiece.ObjectList;

public final class ItemMenu2 extends Grid
{
    /**
     * Category passed to ItemInfo.getEntries when building the action list for the selected item;
     * 0 until setFilter changes it.
     */
    private byte filterType;
    public UiButton closeButton;
    public UiButton backButton;
    public UiButton useButton;
    public UiButton dropButton;
    public UiButton sellButton;
    public UiButton upgradeButton;
    public UiButton equipButton;
    public UiButton unequipButton;
    public UiButton cancelButton;
    public UiButton confirmButton;
    public UiButton removeButton;
    public UiButton repairButton;
    public UiButton infoButton;
    public UiButton statsButton;
    /**
     * Coefficients of the sell price shown in the code 8 prompt; clears zeroes all three.
     */
    public static short costStep;
    public static short costMax;
    public static short costBase;
    /**
     * Filled by codes 14 and 15 and consumed by code 16, so the confirm button acts on the set
     * gathered when the prompt opened.
     */
    private ObjectList selected = new ObjectList();
    /**
     * Stored by code 12 so that code 13 can read the typed amount from the same prompt.
     */
    private PromptDialog inputDialog;

    static
    {
        Static.regClass(55);
        cinitclone();
    }
    
    public ItemMenu2(String strings, ObjectList list, byte qty)
    {
        super(strings, list, PlayerUnit.alertThreshold);
        filterType = 0;
        scrollOffset = 0;
    }

    public final void setFilter(byte filter)
    {
        filterType = filter;    
    }

    /**
     * Command dispatcher; `code` is a button's action code and `actionValue` its sub-code (-1 for
     * buttons built without one). Codes not listed return without effect.
     */
    public final void handleCommand(int code, int actionValue)
    {
        switch(code)
        {
        default:
            return;

        case 0: // '\0'
            // Type 4 items are the ones codes 0 and 2 act on; any other type is ignored.
            if(selectedItem != null && selectedItem.type == 4)
                selectedItem.reset();
            return;
            
        case 1: // '\001'
            ObjectList list = new ObjectList();
            UiButton button;
            // Builds two buttons for k = 3 and 4, each firing code 2 with k as the slot. With
            // pointer input the labels end in 4 and 5, with a QWERTY keyboard in optionNames[3]
            // and [4], otherwise in 7 and 9 from (k << 1) + 1.
            for(int k = 3; k < 5; k++)
            {
                if(MainCanvas.hasPointerEvents)
                    button = new UiButton((new StringBuffer()).append(Strings.optionPrefix).append(" ").append(k + 1).toString(), 2, k, this);
                else
                if(DeviceConfig.qwertyKeyboard)
                    button = new UiButton((new StringBuffer()).append(Strings.optionPrefix).append(" ").append(Strings.optionNames[k]).toString(), 2, k, this);
                else
                    button = new UiButton((new StringBuffer()).append(Strings.optionPrefix).append(" ").append((k << 1) + 1).toString(), 2, k, this);
                list.add(button);

            }

            MainCanvas.transitionOverlay.show(list, 2, Strings.optionTitle);
            return;
           
        case 2: // '\002'
            if(selectedItem != null && selectedItem.type == 4)
            {
            	// actionValue is the slot index k chosen by a code 1 button.
            	PlayerUnit.setSlot(actionValue, null, selectedItem);
                BattleView.cooldown = 100;
            }
            return;

        case 7: // '\007'
            if(selectedItem == null)
            	return; 
            PacketSender.getInstance().sendShortByte(selectedItem.itemId, selectedItem.type);
            return;
            
        case 8: // '\b'
            String msg;
            int cost;
            if(selectedItem == null)
            	return;
            if(actionValue == 0)
            {
                // Sub-code 0 builds a sell prompt, any other value a drop prompt; the two confirm
                // buttons both fire code 9 with sub-codes 0 and 1.
                if(selectedItem.type == 3)
                {
                    // Example: spriteRow 2, level 25, costStep 10 gives 30 + (4 + 2 + 1) * 10 =
                    // 100, then capped at costMax. The price is only shown in the text; code 9
                    // does not send it.
                    cost = 30 + ((selectedItem.spriteRow << 1) + selectedItem.level / 10 + 1) * costStep;
                    if(cost > costMax)
                        cost = costMax;
                } else
                {
                    // Non-type-3 items are priced by stack size, e.g. a stack of 5 at costBase 8
                    // shows 40.
                    cost = selectedItem.stack * costBase;
                }
                msg = (new StringBuffer()).append(Strings.sellPrompt).append(selectedItem.stack).append(" ").append(selectedItem.name).append(" ").append(Strings.sellFor).append(" \n").append(cost).append(" ").append(Strings.currencyName).append("?").toString();
                MainCanvas.showListWithButton(msg, new UiButton(Strings.yesLabel, 9, 0, this), true);
            } else
            {
                msg = (new StringBuffer()).append(Strings.dropPrompt).append(selectedItem.stack).append(" ").append(selectedItem.name).append("?").toString();
                MainCanvas.showListWithButton(msg, new UiButton(Strings.dropLabel, 9, 1, this), true);
            }
            return;

        case 9: // '\t'
        	if(selectedItem == null)
            	return;
            // The sub-code, 0 for sell or 1 for drop, is sent as the leading byte with the item's
            // id and type.
            PacketSender.getInstance().sendByteShortByte((byte)actionValue, selectedItem.itemId, selectedItem.type);
            MainCanvas.clearScreens();
            return;
            
        case 10: // '\n'
        	// Shows the selected item's action list; getFilteredItems returns null when nothing is
        	// selected, and then nothing opens.
        	if ((list = getFilteredItems()) == null)
        		return;
        	MainCanvas.transitionOverlay.show(list, 2, Strings.menuTitle);
            return;

        case 11: // '\013'
        	if(selectedItem == null)
        		return;
            // Sends the same leading-byte-1 message as the amount paths below, with the amount
            // fixed at 1.
            PacketSender.getInstance().sendByteShortByteInt((byte)1, selectedItem.itemId, selectedItem.type, 1);
            return;

        case 12: // '\f'
            MainCanvas.clearScreens();
            if(selectedItem == null)
            	return;
            // A single item needs no amount prompt; larger stacks open an input prompt whose OK
            // button fires code 13.
            if(selectedItem.stack == 1)
                PacketSender.getInstance().sendByteShortByteInt((byte)1, selectedItem.itemId, selectedItem.type, 1);
            else
            	inputDialog = MainCanvas.showInputPrompt(Strings.amountPrompt, new UiButton(Strings.okLabel, 13, 0, this), true, selectedItem.label);
            MainCanvas.overlayDialog = inputDialog;
            return;

        case 13: // '\r'
        	if(selectedItem == null)
        		return;
        	
            int amount;
            try
            {
                // Non-numeric input falls back to 1 and negatives are raised to 1; 0 passes
                // through.
                amount = Integer.parseInt(inputDialog.inputField.getText());
                if(amount < 0)
                    amount = 1;
            }
            catch(Exception ex)
            {
                amount = 1;
            }
            // Looks the item up again in PlayerUnit.army by type and id so the clamp uses its
            // current stack; if it is gone, nothing is sent and the screens stay open.
            ItemInfo item = ItemInfo.findByTypeAndId(selectedItem.type, selectedItem.itemId, PlayerUnit.army);
            if(item != null)
            {
                // Example: typing 50 for a stack of 12 sends 12.
                if(amount > item.stack)
                    amount = item.stack;
                MainCanvas.clearScreens();
                PacketSender.getInstance().sendByteShortByteInt((byte)1, selectedItem.itemId, selectedItem.type, amount);
                return;
            }
            return;

        case 14: // '\016'
            selected.clear();
            for(int i = 0; i < items.size(); i++)
            {
                ItemInfo candidate = (ItemInfo)items.get(i);
                // Code 14 gathers type 3 items with spriteRow 0; code 15 below also takes
                // spriteRow 1.
                if(candidate.type == 3 && candidate.spriteRow == 0)
                    selected.add(candidate);
            }

            if(selected.size() > 0)
            {
                // The confirm button carries code 16 and no sub-code.
                UiButton button2 = new UiButton(Strings.yesLabel, 16, this);
                MainCanvas.showListWithButton((new StringBuffer()).append(Strings.bulkPrompt).append(selected.size()).append(" ").append(Strings.itemsWord).append(" ").append(Strings.bulkLowest).append("?").toString(), button2, true);
            } else
            {
                // No matching item shows a message instead of a prompt, so code 16 is not reached.
                MainCanvas.showMessage(Strings.bulkLowestEmpty);
            }
            return;

        case 15: // '\017'
            selected.clear();
            for(int j = 0; j < items.size(); j++)
            {
                ItemInfo candidate = (ItemInfo)items.get(j);
                if(candidate.type == 3 && (candidate.spriteRow == 0 || candidate.spriteRow == 1))
                    selected.add(candidate);
            }

            if(selected.size() > 0)
            {
                UiButton button3 = new UiButton(Strings.yesLabel, 16, this);
                MainCanvas.showListWithButton((new StringBuffer()).append(Strings.bulkPrompt).append(selected.size()).append(" ").append(Strings.itemsWord).append(" ").append(Strings.bulkLow).append("?").toString(), button3, true);
            } else
            {
                MainCanvas.showMessage(Strings.bulkLowEmpty);
            }
            return;

        case 16: // '\020'
            for(int l = 0; l < selected.size(); l++)
            {
                ItemInfo candidate = (ItemInfo)selected.get(l);
                // Each gathered item is sent with leading byte 0, the same message the sell
                // confirmation of code 9 sends.
                PacketSender.getInstance().sendByteShortByte((byte)0, candidate.itemId, candidate.type);
            }

            MainCanvas.clearScreens();
            return;

        case 17: // '\021'
            ObjectList options = new ObjectList();
            // Offers the two bulk filters, which fire codes 14 and 15.
            options.add(new UiButton(Strings.bulkLowest, 14, this));
            options.add(new UiButton(Strings.bulkLow, 15, this));
            MainCanvas.transitionOverlay.show(options, 2, Strings.bulkTitle);
            return;

        case 18: // '\022'
        	if(selectedItem == null)
        		return;
            PacketSender.getInstance().sendTradeOffer((byte)1, selectedItem.itemId, (byte)0);
            return;
           
        case 19: // '\023'
            ObjectList hudOptions = new ObjectList();
            hudOptions.add(new UiButton(Strings.showLabel, 20, 1, this));
            hudOptions.add(new UiButton(Strings.hideLabel, 20, 2, this));
            MainCanvas.showList(Strings.hudTitle, hudOptions, false);
            return;

        case 20: // '\024'
            // Sub-code 1 shows the HUD and continues to the shared ending below; 2 hides it and
            // returns early. Both save through Storage.refresh.
            if(actionValue == 1)
            {
                PlayerUnit.showHud = true;
                Storage.refresh();
            } else
            if(actionValue == 2)
            {
                PlayerUnit.showHud = false;
                Storage.refresh();
                MainCanvas.clearScreens();
                return;
            }
            PlayerUnit.isMounted();
            MainCanvas.clearScreens();
            return;

        case 21: // '\025'
        	if(selectedItem == null)
        		return;
            ObjectList box = new ObjectList();
            // "All" fires code 22 with sub-code 0 to move the whole stack; "part" fires code 12 to
            // ask for an amount.
            box.add(new UiButton(Strings.allLabel, 22, 0, this));
            box.add(new UiButton(Strings.partLabel, 12, 0, this));
            MainCanvas.showTitledList((new StringBuffer()).append(Strings.stackPrompt).append(selectedItem.label).toString(), box, true, selectedItem.name);
            return;

        case 22: // '\026'
        	if(selectedItem == null)
        		return;
        	
            // Only sub-code 0 sends; any other value just closes the screens.
            if(actionValue == 0)
                PacketSender.getInstance().sendByteShortByteInt((byte)1, selectedItem.itemId, selectedItem.type, selectedItem.stack);
            MainCanvas.clearScreens();
            return;

        case 23: // '\027'
            ObjectList layoutList = new ObjectList();
            // Codes 23 to 25 list prebuilt public buttons, so the menu holds whatever those fields
            // reference at that moment.
            layoutList.add(confirmButton);
            layoutList.add(cancelButton);
            MainCanvas.transitionOverlay.show(layoutList, 2, Strings.menuTitle);
            return;

        case 24: // '\030'
            ObjectList massTransmuteList = new ObjectList();
            massTransmuteList.add(dropButton);
            MainCanvas.transitionOverlay.show(massTransmuteList, 2, Strings.menuTitle);
            return;

        case 25: // '\031'
            ObjectList transmuteList = new ObjectList();
            transmuteList.add(sellButton);
            MainCanvas.transitionOverlay.show(transmuteList, 2, Strings.menuTitle);
            break;
        }
    }

    /**
     * Takes the grid row at selectedIndex as the selection, or keeps the previous selectedItem
     * when that row is null, then returns its entries for filterType. It also recomputes statDiff
     * for the selection and returns null when nothing is selected.
     */
    public final ObjectList getFilteredItems()
    {
        ObjectList filtered = null;
        ItemInfo item = (ItemInfo)items.get(selectedIndex);
        if(item != null)
            selectedItem = item;
        if(selectedItem != null)
        {
            filtered = selectedItem.getEntries(filterType);
            statDiff = ItemInfo.buildStatDiff(selectedItem);
        }
        return filtered;
    }

    public static void cinitclone() {}

	/**
	 * Resets the price coefficients to zero, after which a type 3 price in code 8 works out to 30
	 * and other items to 0.
	 */
	public static void clears() {
		costStep = 0;
		costMax = 0;
		costBase = 0;
	}
}
