package murp.util;

/**
 * Listeners receive the new screen index each time the visible screen switches.
 */
public interface OnViewChangeListener {
    /**
     * Callback when the screen switches to another view
     * @param whichScreen The screen index
     */
    public void OnViewChange(int whichScreen);
}
