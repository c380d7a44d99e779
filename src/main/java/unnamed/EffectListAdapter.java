/*
 * Builds each effect row in code, as a vertical layout with an image above a text, and refills a
 * recycled row's two children instead of building new ones.
 */
package unnamed;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Shows each effect as its thumb with its name below.
 */
public class EffectListAdapter extends ArrayAdapter<EffectItem> {

    public EffectListAdapter(Context context, ArrayList<EffectItem> effects) {
        // Layout id 0 is passed because getView never inflates a layout.
        super(context, 0, effects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row was built by this method, so child 0 is always the thumb and child 1 the
        // name.
        LinearLayout row = (LinearLayout) convertView;
        if (row == null) {
            row = new LinearLayout(getContext());
            row.setOrientation(LinearLayout.VERTICAL);
            row.setGravity(Gravity.CENTER_HORIZONTAL);
            row.addView(new ImageView(getContext()));
            row.addView(new TextView(getContext()));
        }
        EffectItem effect = getItem(position);
        ((ImageView) row.getChildAt(0)).setImageResource(effect.thumbRes);
        ((TextView) row.getChildAt(1)).setText(effect.name);
        return row;
    }
}
