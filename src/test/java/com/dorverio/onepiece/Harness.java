package com.dorverio.onepiece;

import java.lang.reflect.Method;

import unnamed.GameScene;
import unnamed.MainCanvas;
import unnamed.ProtocolInfo;

/**
 * Starts GameMidlet once per test run in MicroEmulator's headless host, with its record stores
 * in memory, against the stand-in server on 127.0.0.1 running stubs/server/login.script.
 */
public final class Harness {
    public static StandIn server;

    public interface Condition {
        boolean holds() throws Exception;
    }

    public static synchronized void start() throws Exception {
        if (server != null) {
            return;
        }
        server = new StandIn("stubs/server/login.script");
        System.setProperty("server.host", "127.0.0.1");
        System.setProperty("server.port", String.valueOf(server.port));
        Thread emulator = new Thread() {
            public void run() {
                org.microemu.app.Headless.main(new String[] {"--appclassloader", "system", "--rms", "memory",
                        "--resizableDevice", "352", "416", "com.dorverio.onepiece.GameMidlet"});
            }
        };
        emulator.setDaemon(true);
        emulator.start();
        waitFor("the game to start", new Condition() {
            public boolean holds() {
                return GameMidlet.game != null && MainCanvas.mainMenu != null;
            }
        });
    }

    /**
     * Logs in from the first screen with a name and a password, chooses the first character and
     * waits for the world (the steps GameFlowTest checks one by one).
     */
    public static void enterWorld() throws Exception {
        start();
        waitFor("the first screen", new Condition() {
            public boolean holds() {
                return MainCanvas.mainMenu == MainCanvas.worldMap;
            }
        });
        MainCanvas.worldMap.handleCommand(1, 0);
        MainCanvas.shopScreen.nameField.setText("ann");
        MainCanvas.shopScreen.passwordField.setText("secret");
        MainCanvas.shopScreen.handleCommand(0, 0);
        waitFor("the character list", new Condition() {
            public boolean holds() {
                return MainCanvas.mainMenu == MainCanvas.animator && ProtocolInfo.characters.size() == 1;
            }
        });
        MainCanvas.animator.handleCommand(0, 0);
        waitFor("the world", new Condition() {
            public boolean holds() {
                return MainCanvas.mainMenu == MainCanvas.screenManager && GameScene.playerEntity != null;
            }
        });
    }

    public static void waitFor(String what, Condition condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what + "; server log: " + server.log());
            }
            Thread.sleep(20);
        }
    }

    /**
     * A key press and release on the game canvas, as the device hands them on.
     */
    public static void press(int keyCode) throws Exception {
        key("keyPressed", keyCode);
        Thread.sleep(200);
        key("keyReleased", keyCode);
    }

    public static void key(String name, int keyCode) throws Exception {
        Method method = javax.microedition.lcdui.Canvas.class.getDeclaredMethod(name, new Class[] {int.class});
        method.setAccessible(true);
        method.invoke(GameMidlet.game, new Object[] {new Integer(keyCode)});
    }

    /**
     * A tap on the game canvas at (x, y): a press, a short hold and a release, as the device
     * hands them on.
     */
    public static void tap(int x, int y) throws Exception {
        pointer("pointerPressed", x, y);
        Thread.sleep(200);
        pointer("pointerReleased", x, y);
        Thread.sleep(200);
    }

    public static void pointer(String name, int x, int y) throws Exception {
        Method method = javax.microedition.lcdui.Canvas.class.getDeclaredMethod(name, new Class[] {int.class, int.class});
        method.setAccessible(true);
        method.invoke(GameMidlet.game, new Object[] {new Integer(x), new Integer(y)});
    }

    /**
     * A Graphics2 that draws into a fresh off-screen image the size of the canvas, for painting
     * one screen through its own paint, outside MainCanvas's catch.
     */
    public static Graphics2 offScreen() {
        Graphics2 g = new Graphics2();
        g.graphics = javax.microedition.lcdui.Image.createImage(352, 416).getGraphics();
        return g;
    }
}
