package unnamed;

/**
 * One frame of the frame list: its thumb, shown in the list, and the frame drawn over the photo.
 */
public class FrameItem {
    final int thumbRes;
    /**
     * Read only through getFrameId, while FrameAdapter reads thumbRes directly.
     */
    private final int frameRes;

    public FrameItem(int thumbRes, int frameRes) {
        this.thumbRes = thumbRes;
        this.frameRes = frameRes;
    }

    public int getFrameId() {
        return frameRes;
    }
}
