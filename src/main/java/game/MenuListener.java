package game;

/**
 * Callbacks for a menu: an item picked with its Event, a back action, and a refresh request.
 */
public interface MenuListener {
    void onItemSelected(Event event);
    void onBack();
    void onRefresh();
}
