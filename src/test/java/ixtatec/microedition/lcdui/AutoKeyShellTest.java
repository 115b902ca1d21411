package ixtatec.microedition.lcdui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.event.KeyEvent;
import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Enumeration;

import javax.microedition.lcdui.Gauge;

import org.microemu.device.impl.DeviceImpl;
import org.microemu.device.j2se.J2SEButton;
import org.microemu.device.j2se.J2SEDevice;

import org.junit.BeforeClass;
import org.junit.Test;

import com.dorverio.onepiece.GameMidlet;
import com.dorverio.onepiece.Harness;

import ixtatec.microedition.midlet.MiDlet;
import unnamed.MainCanvas;

/**
 * The auto-key shell under the game canvas, through the keys of the device under stubs/device
 * (F8, F9): the toggle key starts and stops the auto-press thread, holding it opens the settings
 * form, holding the light key steps the light, the light gauges agree.
 */
public class AutoKeyShellTest {
    @BeforeClass
    public static void start() throws Exception {
        Harness.start();
        Harness.waitFor("the first screen", new Harness.Condition() {
            public boolean holds() {
                return MainCanvas.mainMenu == MainCanvas.worldMap;
            }
        });
    }

    @Test
    public void toggleKeyStartsAndStopsTheAutoPressThread() throws Exception {
        final MiDlet m = MiDlet.m;
        Kalvaz canvas = GameMidlet.game;
        // '#' (35) every 20 ms; the game keeps its held flag in slot 11 after the release.
        m.tfkey.setString("35:0");
        m.tfdur.setString("20");
        MainCanvas.keyHeldFlags[11] = false;
        Harness.press(deviceKey(KeyEvent.VK_F8));
        assertTrue(canvas.auto);
        Thread presser = canvas.autoThread;
        Harness.waitFor("the auto-pressed key to reach the game", new Harness.Condition() {
            public boolean holds() {
                return MainCanvas.keyHeldFlags[11];
            }
        });

        Harness.press(deviceKey(KeyEvent.VK_F8));
        assertFalse(canvas.auto);
        presser.join(2000);
        assertFalse(presser.isAlive());
        MainCanvas.keyHeldFlags[11] = false;
        Thread.sleep(300);
        assertFalse(MainCanvas.keyHeldFlags[11]);
    }

    @Test
    public void holdingTheToggleKeyShowsTheSettingsFormAndItsCommandReturns() throws Exception {
        final MiDlet m = MiDlet.m;
        Harness.key("keyRepeated", deviceKey(KeyEvent.VK_F8));
        Harness.waitFor("the settings form", new Harness.Condition() {
            public boolean holds() {
                return m.d.getCurrent() == m.f;
            }
        });
        assertFalse(((Kalvaz) GameMidlet.game).auto);
        m.commandAction(null, m.f);
        Harness.waitFor("the game canvas again", new Harness.Condition() {
            public boolean holds() {
                return m.d.getCurrent() == GameMidlet.game;
            }
        });
    }

    @Test
    public void lightKeyStepsTheLevelAndTheGaugesAgree() throws Exception {
        Kalvaz canvas = GameMidlet.game;
        assertEquals(80, canvas.lightLevel);
        int[] steps = {90, 100, 0, 10};
        for (int i = 0; i < steps.length; i++) {
            Harness.key("keyRepeated", deviceKey(KeyEvent.VK_F9));
            assertEquals(steps[i], canvas.lightLevel);
        }

        Form f = MiDlet.m.f;
        Gauge fine = (Gauge) f.get(0);
        Gauge coarse = (Gauge) f.get(1);
        fine.setValue(57);
        f.itemStateChanged(fine);
        assertEquals(5, coarse.getValue());
        assertEquals(57, Form.iLight);
        coarse.setValue(7);
        f.itemStateChanged(coarse);
        assertEquals(70, fine.getValue());
        assertEquals(70, Form.iLight);
    }

    /** The key code that a keyboard key sends on the device that the README's start command uses. */
    private static int deviceKey(int keyboardKey) throws Exception {
        ClassLoader stubs = new URLClassLoader(new URL[] {new File("stubs").toURI().toURL()});
        DeviceImpl device = DeviceImpl.create(DeviceImpl.getEmulatorContext(), stubs, "device/device.xml", J2SEDevice.class);
        for (Enumeration e = device.getButtons().elements(); e.hasMoreElements();) {
            J2SEButton button = (J2SEButton) e.nextElement();
            int[] keys = button.getKeyboardKeyCodes();
            for (int i = 0; keys != null && i < keys.length; i++) {
                if (keys[i] == keyboardKey) {
                    return button.getKeyCode();
                }
            }
        }
        throw new AssertionError("the device has no key " + keyboardKey);
    }
}
