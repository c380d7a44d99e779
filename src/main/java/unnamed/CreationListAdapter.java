package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * Shows the image of each saved file; it keeps the very list it is given, so a later change to
 * that list shows here too.
 */
public class CreationListAdapter extends ArrayAdapter<String> {

    public CreationListAdapter(Context context, ArrayList<String> paths) {
        // Resource 0, since getView builds its own views.
        super(context, 0, paths);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView image = (ImageView) convertView;
        // Only a new view gets its layout; a recycled one keeps the size it already had.
        if (image == null) {
            image = new ImageView(getContext());
            // 200 dp in pixels: density 2 gives 400.
            int height = (int) (200 * getContext().getResources().getDisplayMetrics().density);
            image.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height));
        }
        // The file is decoded on the calling thread each time a row is shown.
        ImageLoader.with(getContext()).load(getItem(position)).configure().placeholder().into(image);
        return image;
    }
}
