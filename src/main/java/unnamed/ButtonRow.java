/*
 * Places a menu's buttons in rows of two along the bottom of the rectangle set by originX,
 * originY, width and height, through each button's setLayout. With three buttons the third is
 * centred alone, and hover is reset on every button and moved to the first when there is no
 * pointer input. render and onButton do nothing here.
 */
package unnamed;

import com.dorverio.onepiece.Graphics2;
import com.dorverio.onepiece.ObjectList;

public class ButtonRow
    extends MenuScreen
{

    public byte layout;
    public int originX;
    public int originY;
    public int width;
    public int height;
    public int spacing;
    private int startX;
    private int gap;

    public ButtonRow(byte layout)
    {
    	this.layout = layout;
    }

    public final void layoutButtons(int i, ObjectList menu)
    {
        // A null or empty list returns without changing anything.
        if(menu == null)
        {
            return;
        }
        if(menu.size() > 0)
        {
            int mSize = menu.size();
            if(mSize == 1)
            {
                // A single button sits at the centre of the rectangle.
                startX = originX + width / 2;
                gap = 0;
            } else
            {
                gap = 10;
                // Centres a pair of columns separated by gap; for example, originX 0, width 200
                // and a default width of 60 give startX = 65, the second column at 135, and
                // buttons spanning 35 to 165.
                startX = originX + width / 2 - gap / 2 - UiButton.defaultWidth / 2;
            }
            for(int m = 0; m < mSize; m++)
            {
                UiButton button = (UiButton)menu.get(m);
                button.hovered = false;
                if(mSize == 3 && m == 2)
                {
                    // a third button is centred on its own row
                    button.setLayout((originX + width / 2), ((originY + height) - UiButton.defaultHeight) - ((mSize - 1) / 2) * (UiButton.defaultHeight + 5) + UiButton.defaultHeight / 2 + 2 + (m / 2) * (UiButton.defaultHeight + 5) - 5, null, button.label);
                } else
                {
                    // m % 2 picks the column and m / 2 picks the row, stepping down by the button
                    // height plus 5.
                    button.setLayout(startX + (m % 2) * (UiButton.defaultWidth + gap), ((originY + height) - UiButton.defaultHeight / 2 - (((mSize - 1) / 2) * UiButton.defaultHeight + 5)) + 2 + (m / 2) * (UiButton.defaultHeight + 5) - 5, null, button.label);
                }
                // Without a pointer the first button is pre-hovered, so key navigation has a
                // starting focus.
                if(m == 0 && !MainCanvas.hasPointerEvents)
                {
                    button.hovered = true;
                }
            }

            return;
        } else
        {
            return;
        }
    }

    public void render(Graphics2 g)
    {
    }

    public void onButton(int i, int j)
    {
    }
}
