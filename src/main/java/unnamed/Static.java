/*
 * Maps class numbers to static hooks: cinitclones(n) calls the cinitclone method of the class
 * numbered n, and clears(n) calls that class's clears. Both use a switch over the same number
 * table, so one number reaches the same class in each method. regClass collects numbers in one
 * static Vector, which every instance passes to the Stack constructor. Neither switch has a
 * default, so a number without a case does nothing in either method.
 */
package unnamed;

import com.dorverio.onepiece.GameMidlet;
import com.dorverio.onepiece.Graphics2;
import com.dorverio.onepiece.TextRenderer;

import ixtatec.microedition.lcdui.Form;
import ixtatec.microedition.lcdui.Kalvaz;
import ixtatec.microedition.midlet.MiDlet;

import java.util.Vector;

import lib.Stack;

/**
 * Registry of class indices: each index from 0 to 76 but 8, 23 and 41 (which no class holds)
 * names one class in both switches below, so cinitclones and clears stay paired by number.
 */
public final class Static extends Stack
{
    /**
     * Shared by every instance and by regClass. Entries are Integer objects in call order, and
     * repeats are kept because addElement does not check for them.
     */
    private static Vector classIds = new Vector();

    public Static()
    {
        // Every instance is built over this same static list rather than a list of its own.
        super(classIds);
    }

    /**
     * There is no range check: a number above 76, below 0 or without a case is stored, but later
     * matches nothing in either switch.
     */
    public static void regClass(int id)
    {
        classIds.addElement(new Integer(id));
    }

    /**
     * Each case calls one class's static cinitclone and breaks, so one call reaches at most one
     * class. A new class needs a case with the same number here and in clears.
     */
    public final void cinitclones(int clazz)
    {
        switch (clazz)
        {
        case 0:
            Avatar.cinitclone();
            break;

        case 1:
            ListPanel.cinitclone();
            break;

        case 2:
            Item2.cinitclone();
            break;

        case 3:
            Choice.cinitclone();
            break;

        case 4:
            ItemListScreen.cinitclone();
            break;

        case 5:
            ColorPalette.cinitclone();
            break;

        case 6:
            ItemInfo.cinitclone();
            break;

        case 7:
            StatUpgradeScreen.cinitclone();
            break;

        case 9:
            BattleView.cinitclone();
            break;

        case 10:
            Grid.cinitclone();
            break;

        // PacketSender is the class BasePanel uses to send its join, serial and byte-plus-serial
        // commands.
        case 11:
            PacketSender.cinitclone();
            break;

        case 12:
            ProtocolInfo.cinitclone();
            break;

        // MainCanvas is the class whose input flags, canvas transform and screen manager BasePanel
        // reads.
        case 13:
            MainCanvas.cinitclone();
            break;

        case 14:
            Flags.cinitclone();
            break;

        case 15:
            MapState.cinitclone();
            break;

        case 16:
            AttackOrder.cinitclone();
            break;

        case 17:
            EquipMenu.cinitclone();
            break;

        case 18:
            EntryLoader.cinitclone();
            break;

        case 19:
            Monster.cinitclone();
            break;

        case 20:
            ItemDb.cinitclone();
            break;

        case 21:
            PacketHandler.cinitclone();
            break;

        case 22:
            BattleWindow.cinitclone();
            break;

        case 24:
            ServerConnection.cinitclone();
            break;

        case 25:
            AnimationSprite.cinitclone();
            break;

        // This Screen is the one in this package, because no import names a Screen. The Screen at
        // 43 is a different, fully qualified class.
        case 26:
            Screen.cinitclone();
            break;

        case 27:
            NamedRef.cinitclone();
            break;

        case 28:
            EnemyAttack.cinitclone();
            break;

        case 29:
            BigSpriteCache.cinitclone();
            break;

        case 30:
            LoginScreen.cinitclone();
            break;

        // Draw provides the panel frame and the clamp BasePanel uses.
        case 31:
            Draw.cinitclone();
            break;

        case 32:
            PromptDialog.cinitclone();
            break;

        case 33:
            ChatBox.cinitclone();
            break;

        // Strings supplies the button labels and empty-list text BasePanel shows.
        case 34:
            Strings.cinitclone();
            break;

        case 35:
            ProgressBar.cinitclone();
            break;

        case 36:
            MainMenu.cinitclone();
            break;

        case 37:
            Storage.cinitclone();
            break;

        case 38:
            PlayerUnit.cinitclone();
            break;

        case 39:
            StoragePanel.cinitclone();
            break;

        // TextRenderer here, like GameMidlet at 42 and Graphics2 at 44, is the imported class
        // rather than a class of this package.
        case 40:
            TextRenderer.cinitclone();
            break;

        case 42:
            GameMidlet.cinitclone();
            break;

        // This is the Screen whose width, height and centre BasePanel imports to size and place
        // its panel, written in full so it does not clash with the Screen at 26.
        case 43:
            com.dorverio.onepiece.Screen.cinitclone();
            break;

        case 44:
            Graphics2.cinitclone();
            break;

        case 45:
            ItemPopup.cinitclone();
            break;

        case 46:
            Inventory.cinitclone();
            break;

        case 47:
            MenuScreen.cinitclone();
            break;

        case 48:
            MessageDispatcher.cinitclone();
            break;

        case 49:
            Tooltip.cinitclone();
            break;

        case 50:
            MathUtil.cinitclone();
            break;

        case 51:
            EffectImageCache.cinitclone();
            break;

        case 52:
            Attack.cinitclone();
            break;

        case 53:
            ListMenu.cinitclone();
            break;

        // UiButton is the button class BasePanel builds its button row from.
        case 54:
            UiButton.cinitclone();
            break;

        case 55:
            ItemMenu2.cinitclone();
            break;

        case 56:
            BattleShip.cinitclone();
            break;

        case 57:
            HomingMissile.cinitclone();
            break;

        case 58:
            EntryListScreen.cinitclone();
            break;

        case 59:
            ResourceIndex.cinitclone();
            break;

        case 60:
            BagScreen.cinitclone();
            break;

        case 61:
            CombatEntity.cinitclone();
            break;

        case 62:
            UnitPanel.cinitclone();
            break;

        // MenuPanel supplies the labelFont BasePanel gives its title-bar button.
        case 63:
            MenuPanel.cinitclone();
            break;

        case 64:
            ShopPanel.cinitclone();
            break;

        case 65:
            LoadingScreen.cinitclone();
            break;

        case 66:
            GameScene.cinitclone();
            break;

        case 67:
            ItemPanel.cinitclone();
            break;

        case 68:
            WeatherEffect.cinitclone();
            break;

        case 69:
            Config.cinitclone();
            break;

        case 70:
            PlayState.cinitclone();
            break;

        case 71:
            PacketDispatcher.cinitclone();
            break;

        case 72:
            ItemActions.cinitclone();
            break;

        // MessageDialog holds the waitAnim that BasePanel plays while loading.
        case 73:
            MessageDialog.cinitclone();
            break;

        // Numbers 74 to 76 are the imported lcdui and midlet classes, placed after all the others.
        case 74:
            Kalvaz.cinitclone();
            break;

        case 75:
            Form.cinitclone();
            break;

        // This is the highest number handled; anything above it is ignored.
        case 76:
            MiDlet.cinitclone();
            break;
        }
    }

    /**
     * Mirrors cinitclones case for case, so a number reaches the same class in both; edit the two
     * switches together.
     */
    public final void clears(int clazz)
    {
        switch (clazz)
        {
        case 0:
            Avatar.clears();
            break;

        case 1:
            ListPanel.clears();
            break;

        case 2:
            Item2.clears();
            break;

        case 3:
            Choice.clears();
            break;

        case 4:
            ItemListScreen.clears();
            break;

        case 5:
            ColorPalette.clears();
            break;

        case 6:
            ItemInfo.clears();
            break;

        case 7:
            StatUpgradeScreen.clears();
            break;

        case 9:
            BattleView.clears();
            break;

        case 10:
            Grid.clears();
            break;

        case 11:
            PacketSender.clears();
            break;

        case 12:
            ProtocolInfo.clears();
            break;

        case 13:
            MainCanvas.clears();
            break;

        case 14:
            Flags.clears();
            break;

        case 15:
            MapState.clears();
            break;

        case 16:
            AttackOrder.clears();
            break;

        case 17:
            EquipMenu.clears();
            break;

        case 18:
            EntryLoader.clears();
            break;

        case 19:
            Monster.clears();
            break;

        case 20:
            ItemDb.clears();
            break;

        case 21:
            PacketHandler.clears();
            break;

        case 22:
            BattleWindow.clears();
            break;

        case 24:
            ServerConnection.clears();
            break;

        case 25:
            AnimationSprite.clears();
            break;

        // Same package-local Screen as case 26 in cinitclones.
        case 26:
            Screen.clears();
            break;

        case 27:
            NamedRef.clears();
            break;

        case 28:
            EnemyAttack.clears();
            break;

        case 29:
            BigSpriteCache.clears();
            break;

        case 30:
            LoginScreen.clears();
            break;

        case 31:
            Draw.clears();
            break;

        case 32:
            PromptDialog.clears();
            break;

        case 33:
            ChatBox.clears();
            break;

        case 34:
            Strings.clears();
            break;

        case 35:
            ProgressBar.clears();
            break;

        case 36:
            MainMenu.clears();
            break;

        case 37:
            Storage.clears();
            break;

        case 38:
            PlayerUnit.clears();
            break;

        case 39:
            StoragePanel.clears();
            break;

        case 40:
            TextRenderer.clears();
            break;

        case 42:
            GameMidlet.clears();
            break;

        // The fully qualified Screen again, matching case 43 in cinitclones.
        case 43:
            com.dorverio.onepiece.Screen.clears();
            break;

        case 44:
            Graphics2.clears();
            break;

        case 45:
            ItemPopup.clears();
            break;

        case 46:
            Inventory.clears();
            break;

        case 47:
            MenuScreen.clears();
            break;

        case 48:
            MessageDispatcher.clears();
            break;

        case 49:
            Tooltip.clears();
            break;

        case 50:
            MathUtil.clears();
            break;

        case 51:
            EffectImageCache.clears();
            break;

        case 52:
            Attack.clears();
            break;

        case 53:
            ListMenu.clears();
            break;

        case 54:
            UiButton.clears();
            break;

        case 55:
            ItemMenu2.clears();
            break;

        case 56:
            BattleShip.clears();
            break;

        case 57:
            HomingMissile.clears();
            break;

        case 58:
            EntryListScreen.clears();
            break;

        case 59:
            ResourceIndex.clears();
            break;

        case 60:
            BagScreen.clears();
            break;

        case 61:
            CombatEntity.clears();
            break;

        case 62:
            UnitPanel.clears();
            break;

        case 63:
            MenuPanel.clears();
            break;

        case 64:
            ShopPanel.clears();
            break;

        case 65:
            LoadingScreen.clears();
            break;

        case 66:
            GameScene.clears();
            break;

        case 67:
            ItemPanel.clears();
            break;

        case 68:
            WeatherEffect.clears();
            break;

        case 69:
            Config.clears();
            break;

        case 70:
            PlayState.clears();
            break;

        case 71:
            PacketDispatcher.clears();
            break;

        case 72:
            ItemActions.clears();
            break;

        case 73:
            MessageDialog.clears();
            break;

        // Same imported lcdui and midlet classes as 74 to 76 in cinitclones.
        case 74:
            Kalvaz.clears();
            break;

        case 75:
            Form.clears();
            break;

        case 76:
            MiDlet.clears();
            break;
        }
    }
}
