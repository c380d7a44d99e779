/*
 * Stand-in for the support library's AppCompatActivity (android.support.v7.app), which this build
 * cannot use: a plain Activity with the one member the app calls, getSupportActionBar(), answered
 * by the platform's own action bar.
 */
package android.support.v7.app;

import android.app.ActionBar;
import android.app.Activity;

public class AppCompatActivity extends Activity {

    public ActionBar getSupportActionBar() {
        return getActionBar();
    }
}
