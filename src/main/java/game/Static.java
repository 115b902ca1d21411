package game;

import game.com.dorverio.onepiece.Fonts;
import com.dorverio.onepiece2.GameMidlet;
import game.com.dorverio.onepiece.GameModule;
import com.dorverio.onepiece2.ScaledGraphics;
import game.com.dorverio.onepiece.Viewport;
import game.javak.microedition.lcdui.Form;
import game.javak.microedition.lcdui.Kalvaz;
import game.javak.microedition.midlet.MiDlet;

import java.util.Vector;

import lib.Stack;

/**
 * Registry of class indices: each index from 0 to 76 names one class in both switches below, so
 * cinitclones and clears stay paired by number.
 */
public final class Static extends Stack
{
    /**
     * One static list shared by every instance; regClass adds to it and each constructor passes
     * this same list to the superclass.
     */
    private static Vector classIds = new Vector();

    /**
     * Every instance is built on the shared classIds list.
     */
    public Static()
    {
        super(classIds);
    }

    /**
     * Duplicate ids are not filtered, so registering an id twice stores it twice.
     */
    public static void regClass(int id)
    {
        classIds.addElement(new Integer(id));
    }

    /**
     * Calls cinitclone on the class at this index. The numbering must match clears exactly, or an
     * index would set up one class and clear another.
     */
    public final void cinitclones(int clazz)
    {
        // An index outside 0..76 matches no case and does nothing.
        switch (clazz)
        {
        case 0:
            Pet.cinitclone();
            break;

        case 1:
            ShopScreen.cinitclone();
            break;

        case 2:
            Item2.cinitclone();
            break;

        case 3:
            MenuEntry.cinitclone();
            break;

        case 4:
            ListScreen.cinitclone();
            break;

        case 5:
            Bootstrap.cinitclone();
            break;

        case 6:
            Item3.cinitclone();
            break;

        case 7:
            OptionsMenu.cinitclone();
            break;

        case 8:
            GameState.cinitclone();
            break;

        case 9:
            BattleScreen.cinitclone();
            break;

        case 10:
            Character.cinitclone();
            break;

        case 11:
            ServerSender.cinitclone();
            break;

        case 12:
            Controls.cinitclone();
            break;

        case 13:
            Game.cinitclone();
            break;

        case 14:
            Icons.cinitclone();
            break;

        case 15:
            GameConfig.cinitclone();
            break;

        case 16:
            AttackOrder.cinitclone();
            break;

        case 17:
            ItemMenuScreen.cinitclone();
            break;

        case 18:
            PartLibrary.cinitclone();
            break;

        case 19:
            MovableUnit.cinitclone();
            break;

        case 20:
            Assets.cinitclone();
            break;

        case 21:
            PlayerData.cinitclone();
            break;

        case 22:
            BattleEntity.cinitclone();
            break;

        case 23:
            spawnQueue.cinitclone();
            break;

        case 24:
            NetManager.cinitclone();
            break;

        case 25:
            SpriteAnimation.cinitclone();
            break;

        case 26:
            Screen.cinitclone();
            break;

        case 27:
            TypedRef.cinitclone();
            break;

        case 28:
            EnemyActor.cinitclone();
            break;

        case 29:
            SpriteTable.cinitclone();
            break;

        case 30:
            LoginScreen.cinitclone();
            break;

        case 31:
            Drawing.cinitclone();
            break;

        case 32:
            DialogBox.cinitclone();
            break;

        case 33:
            ChatBox.cinitclone();
            break;

        case 34:
            Strings.cinitclone();
            break;

        case 35:
            HealthBar.cinitclone();
            break;

        case 36:
            EffectSpawner.cinitclone();
            break;

        case 37:
            Confirm.cinitclone();
            break;

        case 38:
            Hero.cinitclone();
            break;

        case 39:
            Shop.cinitclone();
            break;

        case 40:
            Fonts.cinitclone();
            break;

        case 41:
            GameModule.cinitclone();
            break;

        case 42:
            GameMidlet.cinitclone();
            break;

        case 43:
            Viewport.cinitclone();
            break;

        case 44:
            ScaledGraphics.cinitclone();
            break;

        case 45:
            ItemDialog.cinitclone();
            break;

        case 46:
            Overlay.cinitclone();
            break;

        case 47:
            GameScreen.cinitclone();
            break;

        case 48:
            MessageDispatcher.cinitclone();
            break;

        case 49:
            MessageBox.cinitclone();
            break;

        case 50:
            MathUtil.cinitclone();
            break;

        case 51:
            EffectCache.cinitclone();
            break;

        case 52:
            Command2.cinitclone();
            break;

        case 53:
            MenuScreen.cinitclone();
            break;

        case 54:
            Button.cinitclone();
            break;

        case 55:
            CommandMenu.cinitclone();
            break;

        case 56:
            Chaser.cinitclone();
            break;

        case 57:
            Projectile.cinitclone();
            break;

        case 58:
            GameList.cinitclone();
            break;

        case 59:
            RecordTable.cinitclone();
            break;

        case 60:
            CharacterMenu.cinitclone();
            break;

        case 61:
            BattleUnit.cinitclone();
            break;

        case 62:
            Barracks.cinitclone();
            break;

        case 63:
            TargetPanel.cinitclone();
            break;

        case 64:
            ItemMenuScreen3.cinitclone();
            break;

        case 65:
            LoadingScreen.cinitclone();
            break;

        case 66:
            BattleScene.cinitclone();
            break;

        case 67:
            InventoryScreen.cinitclone();
            break;

        case 68:
            Dialog.cinitclone();
            break;

        case 69:
            TileMap.cinitclone();
            break;

        case 70:
            AutoPlayState.cinitclone();
            break;

        case 71:
            ServerCommandHandler.cinitclone();
            break;

        case 72:
            ItemTypes.cinitclone();
            break;

        case 73:
            PopupDialog.cinitclone();
            break;

        case 74:
            Kalvaz.cinitclone();
            break;

        case 75:
            Form.cinitclone();
            break;

        case 76:
            MiDlet.cinitclone();
            break;
        }
    }

    /**
     * Calls clears on the class at this index, using the same numbering as cinitclones.
     */
    public final void clears(int clazz)
    {
        // An index outside 0..76 matches no case and does nothing.
        switch (clazz)
        {
        case 0:
            Pet.clears();
            break;

        case 1:
            ShopScreen.clears();
            break;

        case 2:
            Item2.clears();
            break;

        case 3:
            MenuEntry.clears();
            break;

        case 4:
            ListScreen.clears();
            break;

        case 5:
            Bootstrap.clears();
            break;

        case 6:
            Item3.clears();
            break;

        case 7:
            OptionsMenu.clears();
            break;

        case 8:
            GameState.clears();
            break;

        case 9:
            BattleScreen.clears();
            break;

        case 10:
            Character.clears();
            break;

        case 11:
            ServerSender.clears();
            break;

        case 12:
            Controls.clears();
            break;

        case 13:
            Game.clears();
            break;

        case 14:
            Icons.clears();
            break;

        case 15:
            GameConfig.clears();
            break;

        case 16:
            AttackOrder.clears();
            break;

        case 17:
            ItemMenuScreen.clears();
            break;

        case 18:
            PartLibrary.clears();
            break;

        case 19:
            MovableUnit.clears();
            break;

        case 20:
            Assets.clears();
            break;

        case 21:
            PlayerData.clears();
            break;

        case 22:
            BattleEntity.clears();
            break;

        case 23:
            spawnQueue.clears();
            break;

        case 24:
            NetManager.clears();
            break;

        case 25:
            SpriteAnimation.clears();
            break;

        case 26:
            Screen.clears();
            break;

        case 27:
            TypedRef.clears();
            break;

        case 28:
            EnemyActor.clears();
            break;

        case 29:
            SpriteTable.clears();
            break;

        case 30:
            LoginScreen.clears();
            break;

        case 31:
            Drawing.clears();
            break;

        case 32:
            DialogBox.clears();
            break;

        case 33:
            ChatBox.clears();
            break;

        case 34:
            Strings.clears();
            break;

        case 35:
            HealthBar.clears();
            break;

        case 36:
            EffectSpawner.clears();
            break;

        case 37:
            Confirm.clears();
            break;

        case 38:
            Hero.clears();
            break;

        case 39:
            Shop.clears();
            break;

        case 40:
            Fonts.clears();
            break;

        case 41:
            GameModule.clears();
            break;

        case 42:
            GameMidlet.clears();
            break;

        case 43:
            Viewport.clears();
            break;

        case 44:
            ScaledGraphics.clears();
            break;

        case 45:
            ItemDialog.clears();
            break;

        case 46:
            Overlay.clears();
            break;

        case 47:
            GameScreen.clears();
            break;

        case 48:
            MessageDispatcher.clears();
            break;

        case 49:
            MessageBox.clears();
            break;

        case 50:
            MathUtil.clears();
            break;

        case 51:
            EffectCache.clears();
            break;

        case 52:
            Command2.clears();
            break;

        case 53:
            MenuScreen.clears();
            break;

        case 54:
            Button.clears();
            break;

        case 55:
            CommandMenu.clears();
            break;

        case 56:
            Chaser.clears();
            break;

        case 57:
            Projectile.clears();
            break;

        case 58:
            GameList.clears();
            break;

        case 59:
            RecordTable.clears();
            break;

        case 60:
            CharacterMenu.clears();
            break;

        case 61:
            BattleUnit.clears();
            break;

        case 62:
            Barracks.clears();
            break;

        case 63:
            TargetPanel.clears();
            break;

        case 64:
            ItemMenuScreen3.clears();
            break;

        case 65:
            LoadingScreen.clears();
            break;

        case 66:
            BattleScene.clears();
            break;

        case 67:
            InventoryScreen.clears();
            break;

        case 68:
            Dialog.clears();
            break;

        case 69:
            TileMap.clears();
            break;

        case 70:
            AutoPlayState.clears();
            break;

        case 71:
            ServerCommandHandler.clears();
            break;

        case 72:
            ItemTypes.clears();
            break;

        case 73:
            PopupDialog.clears();
            break;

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
