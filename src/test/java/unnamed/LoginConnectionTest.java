package unnamed;

import static org.junit.Assert.assertTrue;

import java.net.ServerSocket;

import org.junit.BeforeClass;
import org.junit.Test;

import com.dorverio.onepiece.Harness;
import com.dorverio.onepiece.StandIn;

/**
 * Login through the game: a login where no server listens ends in the failure message, and the
 * quick-play login sends login type 1 with an empty name, then with the guest name the server gave.
 */
public class LoginConnectionTest {
    @BeforeClass
    public static void start() throws Exception {
        Harness.start();
    }

    @Test
    public void aLoginWhereNothingListensShowsTheFailureMessage() throws Exception {
        ServerSocket free = new ServerSocket(0);
        int port = free.getLocalPort();
        free.close();
        System.setProperty("server.port", String.valueOf(port));
        try {
            MainCanvas.worldMap.show();
            MainCanvas.worldMap.handleCommand(1, 0);
            MainCanvas.shopScreen.nameField.setText("ann");
            MainCanvas.shopScreen.passwordField.setText("secret");
            MainCanvas.shopScreen.handleCommand(0, 0);
            Harness.waitFor("the connection failure message", new Harness.Condition() {
                public boolean holds() {
                    MessageDialog dialog = (MessageDialog) MainCanvas.currentDialog;
                    return dialog != null && dialog.closeButton != null
                            && Strings.enterKeyMessage.equals(join(dialog.lines));
                }
            });
            assertTrue(MainCanvas.mainMenu == MainCanvas.shopScreen);
            ServerConnection connection = ServerConnection.getInstance();
            assertTrue(!connection.connected && !connection.connecting);
        } finally {
            System.setProperty("server.port", String.valueOf(Harness.server.port));
        }
    }

    @Test
    public void quickPlaySendsLoginTypeOneWithAnEmptyThenTheSavedName() throws Exception {
        final StandIn server = new StandIn("src/test/resources/unnamed/quickplay.script");
        System.setProperty("server.port", String.valueOf(server.port));
        try {
            // Play now, before and after the data versions are checked: login type 1, an empty
            // name and password, ..., no character chosen (-1), "Java".
            for (int i = 0; i < 2; i++) {
                loginFromTheFirstScreen(server, 2, i);
                String login = received(server, -2, i);
                assertTrue(login, login.matches("0100000000..0005302e312e3200ff00044a617661"));
            }
            // The server's guest name (-57) is kept; "continue" logs in with it.
            loginFromTheFirstScreen(server, 0, 2);
            assertTrue(received(server, -2, 2), received(server, -2, 2).startsWith("01000647756573743700000"));
        } finally {
            MainCanvas.worldMap.show();
            System.setProperty("server.port", String.valueOf(Harness.server.port));
            server.stop();
        }
    }

    static void loginFromTheFirstScreen(final StandIn server, int command, final int logins) throws Exception {
        MainCanvas.worldMap.show();
        MainCanvas.worldMap.handleCommand(command, 0);
        Harness.waitFor("the character list", new Harness.Condition() {
            public boolean holds() {
                return received(server, -2, logins) != null && MainCanvas.mainMenu == MainCanvas.animator
                        && ProtocolInfo.characters.size() == 1;
            }
        });
    }

    static String join(String[] lines) {
        StringBuffer text = new StringBuffer();
        for (int i = 0; lines != null && i < lines.length; i++) {
            text.append(i > 0 ? " " : "").append(lines[i]);
        }
        return text.toString();
    }

    /** The payload, in hex, of the n-th packet of this command the stand-in received, or null. */
    static String received(StandIn server, int command, int n) {
        String log = server.log();
        String mark = "recv cmd=" + command + " ";
        int at = -1;
        for (int i = 0; i <= n; i++) {
            at = log.indexOf(mark, at + 1);
            if (at < 0) {
                return null;
            }
        }
        int start = log.indexOf("bytes=", at) + 6;
        int end = log.indexOf(',', start);
        return log.substring(start, end < 0 ? log.length() - 1 : end);
    }
}
