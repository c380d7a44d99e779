/*
 * Draws one bitmap centred in the view and decides for each touch whether that touch belongs to
 * it. The bitmap's bounds are recomputed from the view size and bitmap size on every draw and
 * every down, so they follow the bitmap set last. A down on the delete corner in edit mode tells
 * the listener to remove. A down outside the bitmap returns false, so the parent offers it to the
 * views beneath. Every other event goes to the gesture listener, whose first down selects and
 * raises this overlay.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

/**
 * An overlay that draws one bitmap at its centre. In edit mode it draws a border and a delete
 * corner. A touch on the bitmap selects it and brings it to the front, then drags or pinch-scales
 * it; a touch elsewhere passes to the views beneath.
 */
public class StickerOverlayView extends View {

    public interface StickerOverlayListener {
        void remove();

        void select(StickerOverlayView view);

        void bringToFront(StickerOverlayView view);
    }

    /**
     * Side of the square delete corner; it is centred on the bitmap's top-right corner, so half of
     * it lies outside the bitmap.
     */
    private static final float CORNER_SIZE = 40f;
    private final Paint borderPaint = new Paint();
    private final Paint cornerPaint = new Paint();
    private Bitmap bitmap;
    private boolean inEdit;
    private StickerOverlayListener listener;
    /**
     * The gesture listener calls clear on each down before anything else, so a touch that reaches
     * it selects this view and lifts it above its siblings before any drag.
     */
    private final GestureTouchListener gestures = new GestureTouchListener(new EditClearListener() {
        @Override
        public void clear() {
            listener.select(StickerOverlayView.this);
            listener.bringToFront(StickerOverlayView.this);
            bringToFront();
        }
    });

    public StickerOverlayView(Context context) {
        super(context);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(3f);
        borderPaint.setColor(Color.rgb(30, 136, 229));
        cornerPaint.setColor(Color.rgb(229, 57, 53));
    }

    public void setImageResource(int resId) {
        // The drawn area is the decoded bitmap's own size, not the view's size.
        setBitmap(BitmapFactory.decodeResource(getResources(), resId));
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        invalidate();
    }

    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }

    public void setOperationListener(StickerOverlayListener listener) {
        this.listener = listener;
    }

    private RectF bitmapBounds() {
        float halfWidth = bitmap.getWidth() / 2f;
        float halfHeight = bitmap.getHeight() / 2f;
        // Example: a 96x96 bitmap in a 400x300 view gives left 152, top 102, right 248, bottom
        // 198.
        return new RectF(getWidth() / 2f - halfWidth, getHeight() / 2f - halfHeight,
                getWidth() / 2f + halfWidth, getHeight() / 2f + halfHeight);
    }

    private static RectF deleteCorner(RectF bounds) {
        return new RectF(bounds.right - CORNER_SIZE / 2, bounds.top - CORNER_SIZE / 2,
                bounds.right + CORNER_SIZE / 2, bounds.top + CORNER_SIZE / 2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        RectF bounds = bitmapBounds();
        canvas.drawBitmap(bitmap, null, bounds, null);
        if (inEdit) {
            canvas.drawRect(bounds, borderPaint);
            canvas.drawRect(deleteCorner(bounds), cornerPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            RectF bounds = bitmapBounds();
            // The corner is tested before the bitmap bounds, so a tap on its outer half, beyond
            // the bitmap, still deletes.
            if (inEdit && deleteCorner(bounds).contains(event.getX(), event.getY())) {
                listener.remove();
                return true;
            }
            if (!bounds.contains(event.getX(), event.getY())) {
                // Returning false on the down means this view gets none of the rest of that
                // gesture.
                return false;
            }
        }
        // The drag and pinch move and scale this whole view, around the bitmap at its centre.
        return gestures.onTouch(this, event);
    }
}
