package dotcom.lightingtextphotoframe.utility;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * A single scrolling row of adapter items whose taps go to the item click listener.
 */
public class HorizontalListView extends Gallery {

    /**
     * The three constructors let the row be built in code or inflated from layouts, with or
     * without a default style.
     */
    public HorizontalListView(Context context) {
        super(context);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HorizontalListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
