package unnamed;

/**
 * Holds the event button that item lines offer by default (ItemInfo.buildDefaultList).
 */
public class EventScreen extends MenuScreen
{

    public UiButton entries;

    public EventScreen()
    {
        entries = new UiButton(Strings.selectLabel, 0, this);
    }
}
