package unnamed;

/**
 * A tab of the item list screen that shows only its label.
 */
public class LabelPanel extends MenuPanel
{

    public LabelPanel(String label)
    {
        this.label = label;
    }
}
