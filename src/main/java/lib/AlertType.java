package lib;

public final class AlertType {
    public static final javax.microedition.lcdui.AlertType INFO = javax.microedition.lcdui.AlertType.INFO;

    private AlertType() {
    }
}
