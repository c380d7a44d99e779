/*
 * Turns each frame item into a bare ImageView of its thumb and reuses a recycled view when one is
 * given.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * Shows each frame's thumb, in the order of the list it is given.
 */
public class FrameAdapter extends ArrayAdapter<FrameItem> {

    public FrameAdapter(Context context, ArrayList<FrameItem> frames) {
        // Layout id 0 is passed because getView builds its own view.
        super(context, 0, frames);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView thumb = convertView != null ? (ImageView) convertView : new ImageView(getContext());
        thumb.setImageResource(getItem(position).thumbRes);
        return thumb;
    }
}
