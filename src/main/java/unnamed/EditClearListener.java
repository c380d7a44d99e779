package unnamed;

/**
 * Told when the editor's overlays are to leave edit mode.
 */
public interface EditClearListener {
    /**
     * Called at the start of each touch, before the view is moved.
     */
    void clear();
}
