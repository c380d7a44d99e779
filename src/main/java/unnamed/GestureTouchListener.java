package unnamed;

import android.view.MotionEvent;
import android.view.View;

/**
 * Moves and scales the view it is set on: a touch first tells the clear listener, one finger then
 * drags the view and two fingers pinch-scale it.
 */
public class GestureTouchListener implements View.OnTouchListener {
    private final EditClearListener clearListener;
    /**
     * lastX and lastY are raw screen positions. View positions shift as the view moves, which
     * would feed the drag back into itself.
     */
    private float lastX, lastY, startSpacing, startScale;
    private boolean dragging;

    public GestureTouchListener(EditClearListener clearListener) {
        this.clearListener = clearListener;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                clearListener.clear();
                lastX = event.getRawX();
                lastY = event.getRawY();
                dragging = true;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // On screen, the fingers' distance is their distance in the view times its scale.
                startSpacing = spacing(event) * view.getScaleX();
                startScale = view.getScaleX();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The finger left may not be the one that was dragging; the next move starts anew.
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() > 1) {
                    // startSpacing is 0 when no second finger went down or both fingers started on
                    // one spot. The division is skipped then.
                    if (startSpacing > 0) {
                        // The scale follows the fingers' on-screen spread. Starting at scale 1
                        // with fingers 40 apart, moving them 80 apart gives scale 2.
                        float scale = startScale * spacing(event) * view.getScaleX() / startSpacing;
                        view.setScaleX(scale);
                        view.setScaleY(scale);
                    }
                } else {
                    // After a finger lifts, this first move only records the position, so the view
                    // does not jump by the gap between the fingers.
                    if (dragging) {
                        view.setTranslationX(view.getTranslationX() + event.getRawX() - lastX);
                        view.setTranslationY(view.getTranslationY() + event.getRawY() - lastY);
                    }
                    lastX = event.getRawX();
                    lastY = event.getRawY();
                    dragging = true;
                }
                break;
        }
        // Always consumes the event, so the rest of the gesture keeps coming here.
        return true;
    }

    private static float spacing(MotionEvent event) {
        // Uses the first two pointers only, and needs at least two.
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }
}
