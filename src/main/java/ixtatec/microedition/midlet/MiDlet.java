package ixtatec.microedition.midlet;

import ixtatec.microedition.lcdui.Form;
import ixtatec.microedition.lcdui.Kalvaz;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

import unnamed.Static;

/**
 * MIDlet base holding the auto-key settings: the toggle key, the loop period, the keys to press
 * ("code:seconds,..."), whether toggling shows an alert, and the form that edits them with the
 * light gauges.
 */
public abstract class MiDlet extends MIDlet implements CommandListener {
    public static MiDlet m;
    public TextField setkey;
    public TextField tfdur;
    public TextField tfkey;
    public ChoiceGroup sa;
    public Display d;
    public Form f;

    static {
        Static.regClass(76);
        cinitclone();
    }

    public MiDlet() {
        m = this;
        d = Display.getDisplay(this);
        setkey = new TextField("Toggle key", "-8", 6, TextField.ANY);
        tfdur = new TextField("Loop (ms)", "1000", 8, TextField.NUMERIC);
        tfkey = new TextField("Keys (code:seconds,...)", "53:1", 100, TextField.ANY);
        sa = new ChoiceGroup("Alert", ChoiceGroup.EXCLUSIVE, new String[] {"Off", "On"}, null);
        f = new Form("Auto");
        f.append(setkey);
        f.append(tfdur);
        f.append(tfkey);
        f.append(sa);
        f.addCommand(new Command("OK", Command.OK, 1));
        f.setCommandListener(this);
    }

    // Back to the game canvas.
    public void commandAction(Command c, Displayable s) {
        d.setCurrent(Kalvaz.kv);
    }

    public static void cinitclone() {
    }

    public static void clears() {
        m = null;
    }
}
