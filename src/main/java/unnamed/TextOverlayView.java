/*
 * Adapts the sticker overlay's listener to a text listener, so callers get the TextOverlayView
 * itself in select and bringToFront.
 */
package unnamed;

import android.content.Context;

/**
 * The text overlay: a sticker overlay of the text bitmap, whose listener is told of this view.
 */
public class TextOverlayView extends StickerOverlayView {

    public interface TextOverlayListener {
        void remove();

        void select(TextOverlayView view);

        void bringToFront(TextOverlayView view);
    }

    public TextOverlayView(Context context) {
        super(context);
    }

    public void setOperationListener(final TextOverlayListener listener) {
        // Wraps the text listener and installs the wrapper through the base class's setter, which
        // this method overloads.
        setOperationListener(new StickerOverlayListener() {
            @Override
            public void remove() {
                listener.remove();
            }

            @Override
            public void select(StickerOverlayView view) {
                // The view passed in by the base class is set aside for TextOverlayView.this, the
                // same object typed as a text overlay.
                listener.select(TextOverlayView.this);
            }

            @Override
            public void bringToFront(StickerOverlayView view) {
                listener.bringToFront(TextOverlayView.this);
            }
        });
    }
}
