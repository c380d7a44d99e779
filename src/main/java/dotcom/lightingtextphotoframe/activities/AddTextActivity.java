/*
 * Turns the text typed on this screen into a yellow bitmap cut to the text's size and hands it
 * back through a static field. The done button does nothing but show a toast while the trimmed
 * input is empty. Otherwise it renders the text, sets the result to OK and finishes, so the caller
 * reads textBitmap once that result arrives.
 */
package dotcom.lightingtextphotoframe.activities;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import dotcom.lightingtextphotoframe.R;

/**
 * The editor's text tool: the typed text is drawn into textBitmap, which the editor reads when
 * this screen returns RESULT_OK.
 */
public class AddTextActivity extends Activity {
    /**
     * Static, so the bitmap outlives this screen; each accepted done replaces the previous one.
     */
    public static Bitmap textBitmap;
    private EditText textInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_text);
        textInput = (EditText) findViewById(R.id.et_text);
        findViewById(R.id.btn_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming makes input of only spaces count as empty.
                String text = textInput.getText().toString().trim();
                if (text.isEmpty()) {
                    Toast.makeText(AddTextActivity.this, R.string.enter_text, Toast.LENGTH_SHORT).show();
                    return;
                }
                // The bitmap is stored before setResult and finish, so it is in place when the
                // result reaches the caller.
                textBitmap = drawText(text);
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    private Bitmap drawText(String text) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.YELLOW);
        paint.setTextSize(48);
        Paint.FontMetrics metrics = paint.getFontMetrics();
        // Width is the measured advance rounded up; height spans ascent to descent, so 48-pixel
        // glyphs fit without clipping.
        int width = (int) Math.ceil(paint.measureText(text));
        int height = (int) Math.ceil(metrics.descent - metrics.ascent);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // Ascent is negative, so a baseline at -ascent puts the top of the tallest glyphs at row
        // zero.
        new Canvas(bitmap).drawText(text, 0, -metrics.ascent, paint);
        return bitmap;
    }
}
