/*
 * Turns each sticker drawable id into an ImageView and reuses a recycled view when one is given.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * Shows each sticker image of the list it is given.
 */
public class StickerListAdapter extends ArrayAdapter<Integer> {

    public StickerListAdapter(Context context, ArrayList<Integer> stickers) {
        super(context, 0, stickers);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView sticker = convertView != null ? (ImageView) convertView : new ImageView(getContext());
        // getItem gives the boxed Integer, unboxed here to a resource id.
        sticker.setImageResource(getItem(position));
        return sticker;
    }
}
