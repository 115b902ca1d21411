package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import com.dorverio.onepiece.GameMidlet;
import com.dorverio.onepiece.Harness;
import com.dorverio.onepiece.StandIn;

/**
 * Login recovery by taps: a server that goes away in the world offers "back" (to the login form) and
 * "reconnect"; back and a new login reach the world again from a server started anew. A refused
 * login (-26) shows the server's text; a new start logs in with the saved name and password, and
 * after a quick-play login with the saved guest name.
 */
public class LoginRecoveryTest {
    @BeforeClass
    public static void start() throws Exception {
        Harness.start();
    }

    @Test
    public void aLostConnectionLeadsBackToTheLoginFormAndANewStartUsesTheSavedLogin() throws Exception {
        StandIn server = serve("stubs/server/login.script");
        StandIn again = null;
        try {
            logIn("ann", "secret");
            waitForCharacterList();
            Harness.tap(175, 191);
            waitForMenu("the world", MainCanvas.screenManager);

            server.stop();
            MessageDialog lost = waitForDialog("the connection-lost list", Strings.bagTitle);
            assertEquals(2, lost.menuItems.size());
            assertTrue(lost.menuItems.get(0) == MainCanvas.screenManager.backButton);
            assertTrue(lost.menuItems.get(1) == MainCanvas.screenManager.helpButton);
            lost.paint(Harness.offScreen());

            again = serve("stubs/server/login.script");
            Thread.sleep(500);
            Harness.tap(136, 341);
            waitForMenu("the login form", MainCanvas.shopScreen);
            Harness.tap(175, 275);
            waitForCharacterList();
            Harness.tap(175, 191);
            waitForMenu("the world again", MainCanvas.screenManager);

            // A new start: empty fields, then the start's own auto-login.
            newStart();
            waitForCharacterList();
            assertTrue(login(again, 1), login(again, 1).startsWith("000003616e6e000673656372657401"));
        } finally {
            MainCanvas.worldMap.show();
            server.stop();
            if (again != null) {
                again.stop();
            }
            System.setProperty("server.port", String.valueOf(Harness.server.port));
        }
    }

    @Test
    public void aRefusedLoginShowsTheServersTextAndQuickPlayKeepsNoEmptyLogin() throws Exception {
        StandIn server = serve("src/test/resources/unnamed/refused.script");
        final StandIn quick = new StandIn("src/test/resources/unnamed/quickplay.script");
        try {
            logIn("ann", "bad");
            waitForDialog("the refusal", "Wrong password");
            assertTrue(MainCanvas.mainMenu == MainCanvas.shopScreen);

            GameMidlet.deleteRecord("MAIN_user_pass");
            System.setProperty("server.port", String.valueOf(quick.port));
            MainCanvas.worldMap.show();
            Harness.tap(136, 357);
            waitForCharacterList();
            newStart();
            Harness.waitFor("the second login", new Harness.Condition() {
                public boolean holds() {
                    return login(quick, 1) != null;
                }
            });
            // Login type 1 with the guest name the server gave (-57), no password.
            assertTrue(quick.log(), login(quick, 1).startsWith("01000647756573743700000"));
        } finally {
            MainCanvas.worldMap.show();
            server.stop();
            quick.stop();
            System.setProperty("server.port", String.valueOf(Harness.server.port));
        }
    }

    private static StandIn serve(String script) throws Exception {
        StandIn server = new StandIn(script);
        System.setProperty("server.port", String.valueOf(server.port));
        return server;
    }

    /** From the first screen: "Log in", the two fields, then the form's "Log in" button. */
    static void logIn(String name, String password) throws Exception {
        MainCanvas.worldMap.show();
        Harness.tap(216, 357);
        waitForMenu("the login form", MainCanvas.shopScreen);
        Thread.sleep(500);
        MainCanvas.shopScreen.nameField.setText(name);
        MainCanvas.shopScreen.passwordField.setText(password);
        Harness.tap(175, 275);
    }

    private static void newStart() {
        MainCanvas.shopScreen.nameField.setText("");
        MainCanvas.shopScreen.passwordField.setText("");
        MainCanvas.worldMap.show();
        MainCanvas.worldMap.autoLogin();
    }

    static void waitForMenu(String what, final Object menu) throws Exception {
        Harness.waitFor(what, new Harness.Condition() {
            public boolean holds() {
                return MainCanvas.mainMenu == menu && MainCanvas.currentDialog == null;
            }
        });
    }

    /** The character list: ProtocolInfo makes MainCanvas.animator when the first list arrives. */
    static void waitForCharacterList() throws Exception {
        Harness.waitFor("the character list", new Harness.Condition() {
            public boolean holds() {
                return MainCanvas.mainMenu != null && MainCanvas.mainMenu == MainCanvas.animator
                        && MainCanvas.currentDialog == null;
            }
        });
    }

    private static MessageDialog waitForDialog(String what, final String text) throws Exception {
        Harness.waitFor(what, new Harness.Condition() {
            public boolean holds() {
                MessageDialog dialog = (MessageDialog) MainCanvas.currentDialog;
                return dialog != null && dialog.lines != null && dialog.lines.length > 0
                        && text.equals(dialog.lines[0]);
            }
        });
        return (MessageDialog) MainCanvas.currentDialog;
    }

    /** The payload, in hex, of the n-th login (-2) the server received, or null. */
    private static String login(StandIn server, int n) {
        return LoginConnectionTest.received(server, -2, n);
    }
}
