package com.dorverio.onepiece;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import unnamed.GameScene;
import unnamed.MainCanvas;
import unnamed.ProtocolInfo;

/**
 * From the program's start to the world, as a player goes: the first screen, the login form,
 * the stand-in's character list, the choice, the map, and a step to the right.
 */
public class GameFlowTest {
    @BeforeClass
    public static void start() throws Exception {
        Harness.start();
    }

    @Test
    public void logsInChoosesTheCharacterEntersTheWorldAndMoves() throws Exception {
        Harness.waitFor("the first screen", new Harness.Condition() {
            public boolean holds() {
                return MainCanvas.mainMenu == MainCanvas.worldMap;
            }
        });
        MainCanvas.worldMap.handleCommand(1, 0);
        assertTrue(MainCanvas.mainMenu == MainCanvas.shopScreen);
        MainCanvas.shopScreen.nameField.setText("ann");
        MainCanvas.shopScreen.passwordField.setText("secret");
        MainCanvas.shopScreen.handleCommand(0, 0);
        Harness.waitFor("the character list", new Harness.Condition() {
            public boolean holds() {
                return MainCanvas.mainMenu == MainCanvas.animator && ProtocolInfo.characters.size() == 1;
            }
        });
        // The login packet: type 0, the name, the password, ... and no character chosen yet (-1).
        String login = Harness.server.received(-2);
        assertTrue(login, login.startsWith("000003616e6e0006736563726574"));
        assertTrue(login, login.indexOf("00ff00044a617661") > 0);

        MainCanvas.animator.handleCommand(0, 0);
        Harness.waitFor("the world", new Harness.Condition() {
            public boolean holds() {
                return MainCanvas.mainMenu == MainCanvas.screenManager && GameScene.playerEntity != null
                        && GameScene.playerEntity.posX == 48;
            }
        });
        assertEquals("Ann", GameScene.playerEntity.displayName);
        Harness.key("keyPressed", -4);
        Harness.waitFor("the player to walk right", new Harness.Condition() {
            public boolean holds() {
                return GameScene.playerEntity.posX > 48;
            }
        });
        Harness.key("keyReleased", -4);
        Harness.waitFor("the new position to reach the server", new Harness.Condition() {
            public boolean holds() {
                return Harness.server.received(-17) != null;
            }
        });
    }
}
