package unnamed;

/**
 * Receiver that a UiButton may carry instead of a listener. While one is set, activate() hands
 * the press to no listener, dialog or screen.
 */
public interface ButtonCallback
{
}
