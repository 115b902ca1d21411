package com.dorverio.onepiece;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;

import org.junit.BeforeClass;
import org.junit.Test;

import unnamed.ChatBox;
import unnamed.ChatEntry;
import unnamed.ChatMessage;
import unnamed.MainCanvas;
import unnamed.Strings;

/**
 * Chat from the world: the chat command opens the phone's text box; OK sends the text (command
 * 17) and shows it in the chat window, Cancel and an empty text send nothing.
 */
public class ChatTest {
    @BeforeClass
    public static void enterTheWorld() throws Exception {
        Harness.enterWorld();
    }

    @Test
    public void sendsTheTypedTextOnOkAndNothingOnCancelOrEmpty() throws Exception {
        type("hello", "OK");
        assertFalse(ChatBox.chatOpen);
        showing(GameMidlet.game);
        Harness.waitFor("the chat packet", new Harness.Condition() {
            public boolean holds() {
                return Harness.server.received(17) != null;
            }
        });
        assertEquals("000568656c6c6f", Harness.server.received(17));
        ChatMessage tab = null;
        for (int i = 0; i < MainCanvas.spriteLoader.tabs.size(); i++) {
            if (((ChatMessage) MainCanvas.spriteLoader.tabs.get(i)).text.equals(Strings.chatTitle)) {
                tab = (ChatMessage) MainCanvas.spriteLoader.tabs.get(i);
            }
        }
        assertEquals("Ann: hello", ((ChatEntry) tab.entries.get(tab.entries.size() - 1)).text);

        type("bye", "Cancel");
        assertFalse(ChatBox.chatOpen);
        type("", "OK");
        assertFalse(ChatBox.chatOpen);
        type("again", "OK");
        Harness.waitFor("the second chat packet", new Harness.Condition() {
            public boolean holds() {
                return Harness.server.log().indexOf("bytes=0005616761696e") > 0;
            }
        });
        // Packets arrive in order, so a sent "bye" or empty line would have come before "again".
        String log = Harness.server.log();
        String[] chats = log.split("recv cmd=17 ");
        assertEquals(log, 3, chats.length);
    }

    private static void showing(final Displayable screen) throws Exception {
        Harness.waitFor("the screen to show", new Harness.Condition() {
            public boolean holds() {
                return Display.getDisplay(GameMidlet.instance).getCurrent() == screen;
            }
        });
    }

    /**
     * Opens the chat from the world (command 17), types into the phone's text box and presses
     * one of its commands, as the phone hands it to the box's listener.
     */
    private static void type(String text, String label) throws Exception {
        MainCanvas.screenManager.handleCommand(17, 0);
        assertTrue(ChatBox.chatOpen);
        final TextBox box = ChatBox.getInstance().chatInput.textBox;
        showing(box);
        box.setString(text);
        Method commands = Displayable.class.getDeclaredMethod("getCommands", new Class[0]);
        Method listener = Displayable.class.getDeclaredMethod("getCommandListener", new Class[0]);
        commands.setAccessible(true);
        listener.setAccessible(true);
        Vector list = (Vector) commands.invoke(box, new Object[0]);
        assertEquals(2, list.size());
        for (int i = 0; i < list.size(); i++) {
            Command command = (Command) list.elementAt(i);
            if (command.getLabel().equals(label)) {
                ((CommandListener) listener.invoke(box, new Object[0])).commandAction(command, box);
            }
        }
    }
}
