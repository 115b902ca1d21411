/*
 * Character-creation screen where the player types a name and picks one of five presets. The
 * presets appear as a column of radio-framed slots on the left, and the chosen one also appears as
 * a larger preview mob next to the name box. The action 2 button, keys 8 and 2, and taps on the
 * slot column each change selected.mapKind, keep it within 1..5, and then call configureSlot to
 * reload the preview's part indices and speech text. Action 0 sends the name, the preset and two
 * part indices to the server, and action 1 goes back. One instance is cached in Game.networkState
 * and reused on later visits.
 */
package game;

import game.com.dorverio.onepiece.Layout;
import game.com.dorverio.onepiece.ObjectList;
import com.dorverio.onepiece2.ScaledGraphics;
import game.com.dorverio.onepiece.TextBox;

public final class CharacterMenu extends GameScreen
{
    private TextBox nameInput;
    private Button tabLeft;
    private Button tabRight;
    private int top;
    private Mob selected;
    private ObjectList slots = new ObjectList();
    private int cellSize = 30;
    private static short[][] layoutTable;

    /**
     * Builds the screen only on the first call and then returns the stored object, so its slot
     * list and text box survive between visits.
     */
    public static CharacterMenu getInstance()
    {
        if (Game.networkState == null)
        {
            Game.networkState = new CharacterMenu();
        }
        return Game.networkState;
    }

    /**
     * Each visit builds a new preview mob at Layout.rightEdge, ten pixels above the name box row,
     * gives it a random preset and clears the name field so the last entry is not sent again.
     */
    public final void enterWith(GameScreen previous)
    {
        super.enterWith(previous);
        selected = new Mob((short) 0, (byte) 0, "", Layout.rightEdge, top - 10);
        selected.mapKind = (byte) MathUtil.randomRange(1, 6);
        selected = configureSlot(selected, false);
        nameInput.setText("");
    }

    public CharacterMenu()
    {
        // The name box and the preview are both placed relative to top, which sits 55 pixels above
        // the bottom edge.
        top = Layout.bottomEdge - 55;
        nameInput = new TextBox(Layout.rightEdge - 40, top, 80);
        nameInput.setLabel(Strings.nameLabel);
        tabLeft = new Button(Strings.confirmLabel, 0, this);
        tabRight = new Button(Strings.backLabel, 1, this);
        // Without a pointer, the confirm button goes through Drawing.layoutButton twice:
        // activeItem takes the result of the first call, made with slot 2, before tabLeft is
        // replaced by the second, made with slot 0. The focus links join the name field to the
        // buttons. With a pointer, confirm and back get slots 1 and 2.
        if (!Game.pointerEnabled)
        {
            tabRight = Drawing.layoutButton(tabRight, 1);
            tabLeft = Drawing.layoutButton(tabLeft, 2);
            activeItem = tabLeft;
            tabLeft = Drawing.layoutButton(tabLeft, 0);
            downFocus = nameInput.field;
            upFocus = tabRight;
        }
        else
        {
            tabRight = Drawing.layoutButton(tabRight, 2);
            tabLeft = Drawing.layoutButton(tabLeft, 1);
            upFocus = tabLeft;
            downFocus = tabRight;
            rightFocus = tabRight;
            focusItem = tabLeft;
        }
        if (Game.canInteract())
        {
            nameInput.setActive(true);
        }
        // slots is created empty by its field initializer, so on construction this loop fills it
        // with one configured Mob per preset 1..5, and slot index i holds mapKind i + 1. selected
        // is overwritten on each pass and is rebuilt again in enterWith.
        if (slots.size() == 0)
        {
            for (int i = 1; i < 6; i++)
            {
                selected = new Mob((short) 0, (byte) 0, "", 0, 0);
                selected.mapKind = (byte) i;
                selected = configureSlot(selected, false);
                slots.addElement(selected);
            }
            return;
        }
    }

    public final void handleAction(int action, int param)
    {
        // Action 0 confirms, 1 goes back and 2 steps to the next preset; every action code is
        // still passed to super.handleAction after the switch.
        switch (action)
        {
            case 0:
            {
                // Only the length is checked, so an empty name opens a message screen instead of
                // being sent.
                if (nameInput.getText().length() > 0)
                {
                    Network.getInstance().sendCreateCharacter(nameInput.getText(), selected.mapKind, selected.bodyPartIndex, selected.shieldPartIndex);
                }
                else
                {
                    Game.openSimpleScreen(Strings.nameRequiredMessage);
                }
                break;
            }
            case 1:
            {
                // Goes back to the screen that opened this one and passes on that screen's own
                // parent so the chain stays intact; with no parent the HUD is shown instead.
                if (parent != null)
                {
                    parent.enterWith(parent.parent);
                }
                else
                {
                    Game.hudState.show();
                }
                break;
            }
            case 2:
            {
                selected.mapKind++;
                // Any value above 5 after the increment starts again at 1, so 5 steps to 1.
                if (selected.mapKind > 5)
                {
                    selected.mapKind = 1;
                }
                selected = configureSlot(selected, false);
                break;
            }
        }
        super.handleAction(action, param);
    }

    public final void paint(ScaledGraphics g)
    {
        if (Game.backdrop != null)
        {
            Game.backdrop.drawBackground(g);
            Game.backdrop.drawObjects(g);
            Game.backdrop.drawForeground(g);
        }
        // Slot i is drawn at x = cellSize / 2 with its centre at cellSize / 2 + i * cellSize, and
        // its equipment 37 pixels lower. With cellSize 30, slot 2 has its frame at (15, 75) and
        // its equipment at (17, 112). Frame 1 marks the slot whose mapKind matches the preview,
        // and frame 0 marks the others.
        for (int i = 0; i < slots.size(); i++)
        {
            Actor slot = (Mob) slots.elementAt(i);
            if (slot.mapKind == selected.mapKind)
            {
                Drawing.radioFrames.drawFrame(1, cellSize / 2, cellSize / 2 + i * cellSize, 0, 3, g);
            }
            else
            {
                Drawing.radioFrames.drawFrame(0, cellSize / 2, cellSize / 2 + i * cellSize, 0, 3, g);
            }
            Actor.drawEquipment(g, slot.bodyPartIndex, slot.shieldPartIndex, slot.facePartIndex, cellSize / 2 + 2, cellSize / 2 + i * cellSize + 37, 2);
        }
        // The camera is reset after the slot column and before the name box and the preview are
        // drawn.
        Game.resetCamera(g);
        nameInput.paint(g);
        selected.drawShadow(g, selected.posX);
        selected.drawEffectsAt(g, selected.posX, selected.posY, 0);
        if (selected.speechBubble != null)
        {
            selected.speechBubble.paint(g);
        }
        super.paint(g);
    }

    public final void tick()
    {
        nameInput.update();
        selected.updateSpeechBubble(10);
        if (Game.backdrop != null)
        {
            Game.backdrop.update();
        }
    }

    public final void handleInput()
    {
        // The preset is read before super.handleInput so a change can be detected afterwards. Key
        // 8 wins if both keys are held, and each key's held flag is cleared after use.
        int mapKind = selected.mapKind;
        super.handleInput();
        if (Game.keyHeldFlags[8])
        {
            Game.clearKeyHeldAt(8);
            mapKind++;
        }
        else if (Game.keyHeldFlags[2])
        {
            Game.clearKeyHeldAt(2);
            mapKind--;
        }
        // Values past either end wrap around, so 6 becomes 1 and 0 becomes 5. configureSlot runs
        // only when the value actually changed.
        if (mapKind != selected.mapKind)
        {
            if (mapKind > 5)
            {
                selected.mapKind = 1;
            }
            else if (mapKind <= 0)
            {
                selected.mapKind = 5;
            }
            else
            {
                selected.mapKind = (byte) mapKind;
            }
            selected = configureSlot(selected, false);
        }
    }

    public final void handleTouch()
    {
        nameInput.handleTouch();
        // The slot column is cellSize wide and five cells tall. The row is pointerY / cellSize
        // capped at 4, so pointerY 95 gives row 3 and preset 4. The click is cleared before
        // super.handleTouch runs.
        if (Game.hoveredInRect(0, 0, cellSize, cellSize * 5))
        {
            int slotIndex;
            if ((slotIndex = Game.pointerY / cellSize) > 4)
            {
                slotIndex = 4;
            }
            selected.mapKind = (byte) (slotIndex + 1);
            selected = configureSlot(selected, false);
            Game.pointerClicked = false;
        }
        super.handleTouch();
    }

    public final void setScroll(int offset)
    {
        nameInput.setScroll(offset);
    }

    /**
     * Changes and returns the same Mob. Presets 1 to 6 each set the body, shield, face, head, back
     * and weapon part indices and spriteSet, and any other mapKind keeps the parts it already had.
     * The mob's speech text is then taken from Strings.slotSpeeches at index mapKind.
     */
    private static Mob configureSlot(Mob mob, boolean flag)
    {
        switch (mob.mapKind)
        {
            case 1:
            {
                mob.bodyPartIndex = 0;
                mob.shieldPartIndex = 1;
                mob.facePartIndex = -1;
                mob.headPartIndex = 3;
                mob.backPartIndex = 4;
                mob.weaponPartIndex = -1;
                mob.spriteSet = 33;
                break;
            }
            case 2:
            {
                mob.bodyPartIndex = 0;
                mob.shieldPartIndex = 24;
                mob.facePartIndex = -1;
                mob.headPartIndex = 26;
                mob.backPartIndex = 27;
                mob.weaponPartIndex = 5;
                mob.spriteSet = 15;
                break;
            }
            case 3:
            {
                mob.bodyPartIndex = 0;
                mob.shieldPartIndex = 28;
                mob.facePartIndex = -1;
                mob.headPartIndex = 30;
                mob.backPartIndex = 31;
                mob.weaponPartIndex = 180;
                mob.spriteSet = 44;
                break;
            }
            case 4:
            {
                mob.bodyPartIndex = 0;
                mob.shieldPartIndex = 32;
                mob.facePartIndex = -1;
                mob.headPartIndex = 34;
                mob.backPartIndex = 35;
                mob.weaponPartIndex = 6;
                mob.spriteSet = 51;
                break;
            }
            case 5:
            {
                mob.bodyPartIndex = 0;
                mob.shieldPartIndex = 36;
                mob.facePartIndex = -1;
                mob.headPartIndex = 38;
                mob.backPartIndex = 39;
                mob.weaponPartIndex = 7;
                mob.spriteSet = 7;
                break;
            }
            case 6:
            {
                mob.bodyPartIndex = 8;
                mob.shieldPartIndex = -1;
                mob.facePartIndex = 11;
                mob.headPartIndex = 9;
                mob.backPartIndex = 10;
                mob.weaponPartIndex = -1;
                mob.spriteSet = 7;
                break;
            }
        }
        // The length check means a preset with no entry in the speech array keeps its current
        // speechText.
        if (mob.mapKind < Strings.slotSpeeches.length)
        {
            mob.speechText = Strings.slotSpeeches[mob.mapKind];
        }
        return mob;
    }

    /**
     * Drops the layout table; cinitclone builds it again.
     */
    public static void clears()
    {
        layoutTable = null;
    }

    static
    {
        // Registers the class under id 60, then fills the layout table.
        Static.regClass(60);
        cinitclone();
    }

    public static void cinitclone()
    {
        layoutTable = new short[][]
        {
            {
                1, 41
            },
            {
                -1, 2, 42
            },
            {
                3, 43
            },
            {
                44, 4
            },
            {
                45, 24
            },
            {
                -1, 46, 25
            },
            {
                47, 26
            },
            {
                48, 27
            },
            {
                49, 28
            },
            {
                -1, 29, 50
            },
            {
                30, 51
            },
            {
                31, 52
            },
            {
                32, 53
            },
            {
                -1, 33, 58
            },
            {
                34, 55
            },
            {
                35, 56
            },
            {
                36, 57
            },
            {
                -1, 37
            },
            {
                38, 59
            },
            {
                39, 60
            }
        };
    }
}
