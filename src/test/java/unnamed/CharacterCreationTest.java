package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;

import org.junit.BeforeClass;
import org.junit.Test;

import com.dorverio.onepiece.GameMidlet;
import com.dorverio.onepiece.Harness;
import com.dorverio.onepiece.StandIn;

/**
 * Character creation as a player goes through it: a login whose character list is empty
 * opens the creation screen; confirming without a name is refused; the down key steps the class
 * and its preview, each class with its own label; the name is typed in the phone's text box;
 * confirming sends the name and class (-8), and the server's new list shows the character list.
 */
public class CharacterCreationTest {
    @BeforeClass
    public static void start() throws Exception {
        Harness.start();
    }

    @Test
    public void createsTheNamedCharacterOfTheChosenClassAndRefusesAnEmptyName() throws Exception {
        final StandIn server = new StandIn("src/test/resources/unnamed/creation.script");
        System.setProperty("server.port", String.valueOf(server.port));
        try {
            Harness.waitFor("the first screen", new Harness.Condition() {
                public boolean holds() {
                    return MainCanvas.mainMenu == MainCanvas.worldMap;
                }
            });
            MainCanvas.worldMap.handleCommand(1, 0);
            MainCanvas.shopScreen.nameField.setText("ann");
            MainCanvas.shopScreen.passwordField.setText("secret");
            MainCanvas.shopScreen.handleCommand(0, 0);
            Harness.waitFor("the creation screen", new Harness.Condition() {
                public boolean holds() {
                    return MainCanvas.mainMenu == BagScreen.getInstance();
                }
            });
            BagScreen.getInstance().paint(Harness.offScreen());

            // Confirm (the right soft key on this touch device) with the empty name: a message.
            Harness.press(-7);
            Harness.waitFor("the name message", new Harness.Condition() {
                public boolean holds() {
                    return MainCanvas.currentDialog != null;
                }
            });
            MessageDialog dialog = (MessageDialog) MainCanvas.currentDialog;
            assertEquals(Strings.nameRequiredMessage, dialog.lines[0]);
            dialog.closeButton.activate();
            Harness.waitFor("the message to close", new Harness.Condition() {
                public boolean holds() {
                    return MainCanvas.currentDialog == null;
                }
            });
            assertTrue(MainCanvas.mainMenu == BagScreen.getInstance());

            // Down steps the class, 5 wrapping to 1; a tap on the second row of the column of
            // previews chooses class 2, and the large preview takes that class's parts.
            int kind = preview().kind;
            Harness.press(-2);
            assertEquals(kind % 5 + 1, preview().kind);
            // Each of the five classes shows its own label over the preview.
            Set labels = new HashSet();
            for (int i = 0; i < 5; i++) {
                labels.add(label());
                Harness.press(-2);
            }
            assertEquals(5, labels.size());
            Harness.tap(15, 45);
            assertEquals(2, preview().kind);
            assertEquals(24, preview().shieldSlot);
            assertEquals(5, preview().weaponSlot);

            // A tap focuses the name field, a second one opens the phone's text box; OK keeps the
            // name; confirm sends it.
            com.dorverio.onepiece.TextField field = (com.dorverio.onepiece.TextField) field("list");
            Harness.tap(field.x + 5, field.y + 3);
            Harness.tap(field.x + 5, field.y + 3);
            type("Bo");
            Harness.press(-7);
            Harness.waitFor("the new character list", new Harness.Condition() {
                public boolean holds() {
                    return MainCanvas.mainMenu == MainCanvas.animator && ProtocolInfo.characters.size() == 1;
                }
            });
            // The name "Bo", class 2 and its two preview parts (0, 24): the first -8 the server got.
            assertEquals("0002426f0200000018", server.received(-8));
            assertEquals("Bo", ((CombatEntity) ProtocolInfo.characters.get(0)).displayName);
        } finally {
            server.stop();
            System.setProperty("server.port", String.valueOf(Harness.server.port));
        }
    }

    private static Monster2 preview() throws Exception {
        return (Monster2) field("selectedItem");
    }

    private static Object field(String name) throws Exception {
        return field(BagScreen.getInstance(), name);
    }

    private static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /** The text of the bubble over the preview, once the preview's label has gone into it. */
    private static String label() throws Exception {
        Harness.waitFor("the class label", new Harness.Condition() {
            public boolean holds() throws Exception {
                return preview().pendingMessage == null && preview().bubble != null;
            }
        });
        return Arrays.asList((String[]) field(preview().bubble, "lines")).toString();
    }

    /** Types into the phone's text box that is showing and presses its OK, as the phone does. */
    private static void type(String text) throws Exception {
        Harness.waitFor("the text box", new Harness.Condition() {
            public boolean holds() {
                return Display.getDisplay(GameMidlet.instance).getCurrent() instanceof TextBox;
            }
        });
        TextBox box = (TextBox) Display.getDisplay(GameMidlet.instance).getCurrent();
        box.setString(text);
        Method commands = Displayable.class.getDeclaredMethod("getCommands", new Class[0]);
        Method listener = Displayable.class.getDeclaredMethod("getCommandListener", new Class[0]);
        commands.setAccessible(true);
        listener.setAccessible(true);
        Vector list = (Vector) commands.invoke(box, new Object[0]);
        for (int i = 0; i < list.size(); i++) {
            Command command = (Command) list.elementAt(i);
            if (command.getLabel().equals("OK")) {
                ((CommandListener) listener.invoke(box, new Object[0])).commandAction(command, box);
            }
        }
    }
}
