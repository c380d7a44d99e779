package dotcom.lightingtextphotoframe.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import dotcom.lightingtextphotoframe.R;

/**
 * Home screen: starts a new creation from the frame list, or opens the saved creations. A saved
 * creation comes back as RESULT_OK from the frame list and opens the final screen.
 */
public class MainActivity extends Activity implements View.OnClickListener {
    /**
     * Only a RESULT_OK for this request opens the final screen. Cancelling the frame list simply
     * returns here.
     */
    private static final int REQUEST_FRAME = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        findViewById(R.id.btnStart).setOnClickListener(this);
        findViewById(R.id.btnMyCreation).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnStart:
                // Started for a result so that a saved creation can lead on to the final screen.
                startActivityForResult(new Intent(this, FrameList.class), REQUEST_FRAME);
                break;
            case R.id.btnMyCreation:
                // No result is awaited from the saved creations.
                startActivity(new Intent(this, MyCreation.class));
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The returned intent is not read; the final screen gets nothing from it.
        if (requestCode == REQUEST_FRAME && resultCode == RESULT_OK) {
            startActivity(new Intent(this, ImageSaveFinalActivity.class));
        }
    }
}
