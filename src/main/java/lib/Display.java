package lib;

import javax.microedition.midlet.MIDlet;

/**
 * The display of a MIDlet, looked up through the host's javax.microedition.lcdui.Display.
 */
public final class Display {
    private Display() {
    }

    public static javax.microedition.lcdui.Display getDisplay(MIDlet midlet) {
        return javax.microedition.lcdui.Display.getDisplay(midlet);
    }
}
