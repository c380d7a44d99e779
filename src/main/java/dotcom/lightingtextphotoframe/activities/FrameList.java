/*
 * Shows a horizontal strip of 26 frame choices, opens the image editor for the tapped frame, and
 * closes itself once the editor reports success. onCreate sets up ads, fills the frames list, and
 * then binds it to the adapter. Taps index into the same list the adapter shows, so its order is
 * the display order. The editor is started with request code 101, and onActivityResult matches
 * that code to pass RESULT_OK on to whatever opened this screen.
 */
package dotcom.lightingtextphotoframe.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import dotcom.lightingtextphotoframe.R;
import dotcom.lightingtextphotoframe.utility.HorizontalListView;

import java.util.ArrayList;

import unnamed.FrameAdapter;
import unnamed.FrameItem;

public class FrameList extends BaseAdActivity {
    HorizontalListView frameGrid;
    FrameAdapter adapter;
    /**
     * Filled by loadFrames and shared by the adapter and the click listener.
     */
    ArrayList<FrameItem> frames;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar();
        setContentView(R.layout.activity_frame_list);
        initAds();
        loadAd();
        // Must run before the adapter is built on the next lines, or the adapter would receive a
        // null list.
        loadFrames();
        frameGrid = (HorizontalListView) findViewById(R.id.grid_Frame);
        adapter = new FrameAdapter(this, frames);
        frameGrid.setAdapter(adapter);

        frameGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent i = new Intent(FrameList.this, ImageEditingActivity.class);
                // position maps straight into frames because the adapter was built from this same
                // list; the editor reads the id from the "FrmID" extra.
                i.putExtra("FrmID", frames.get(position).getFrameId());
                startActivityForResult(i, 101);
                // The ad is shown after the editor launch has been requested.
                showAd();
            }
        });
    }

    private void loadFrames() {
        // A fresh list each call; entries appear in insertion order, so position 0 is the t1/f1
        // pair.
        frames = new ArrayList<>();

        frames.add(new FrameItem(R.mipmap.t1, R.mipmap.f1));
        frames.add(new FrameItem(R.mipmap.t2, R.mipmap.f2));
        frames.add(new FrameItem(R.mipmap.t3, R.mipmap.f3));
        frames.add(new FrameItem(R.mipmap.t4, R.mipmap.f4));
        frames.add(new FrameItem(R.mipmap.t5, R.mipmap.f5));
        frames.add(new FrameItem(R.mipmap.t6, R.mipmap.f6));
        frames.add(new FrameItem(R.mipmap.t7, R.mipmap.f7));
        frames.add(new FrameItem(R.mipmap.t8, R.mipmap.f8));
        frames.add(new FrameItem(R.mipmap.t9, R.mipmap.f9));
        frames.add(new FrameItem(R.mipmap.t10, R.mipmap.f10));
        frames.add(new FrameItem(R.mipmap.t11, R.mipmap.f11));
        frames.add(new FrameItem(R.mipmap.t12, R.mipmap.f12));
        frames.add(new FrameItem(R.mipmap.t13, R.mipmap.f13));
        frames.add(new FrameItem(R.mipmap.t14, R.mipmap.f14));
        frames.add(new FrameItem(R.mipmap.t15, R.mipmap.f15));
        frames.add(new FrameItem(R.mipmap.t16, R.mipmap.f16));
        frames.add(new FrameItem(R.mipmap.t17, R.mipmap.f17));
        frames.add(new FrameItem(R.mipmap.t18, R.mipmap.f18));
        frames.add(new FrameItem(R.mipmap.t19, R.mipmap.f19));
        frames.add(new FrameItem(R.mipmap.t20, R.mipmap.f20));
        frames.add(new FrameItem(R.mipmap.t21, R.mipmap.f21));
        frames.add(new FrameItem(R.mipmap.t22, R.mipmap.f22));
        frames.add(new FrameItem(R.mipmap.t23, R.mipmap.f23));
        frames.add(new FrameItem(R.mipmap.t24, R.mipmap.f24));
        frames.add(new FrameItem(R.mipmap.t25, R.mipmap.f25));
        frames.add(new FrameItem(R.mipmap.t26, R.mipmap.f26));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK is ignored and this screen stays open.
        if (resultCode == RESULT_OK) {

            switch (requestCode) {

                case 101:
                    // Passes the editor's success back to this screen's caller, then control falls
                    // into default, which only breaks.
                    setResult(RESULT_OK);
                    finish();


                default:

                    break;
            }
        }


    }


}
