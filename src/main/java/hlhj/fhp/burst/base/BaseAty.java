package hlhj.fhp.burst.base;

import android.support.v7.app.AppCompatActivity;

/**
 * Base of the burst screens; TAG names the screen in its log lines.
 */
public class BaseAty extends AppCompatActivity {
    /**
     * getClass() is the subclass, so each screen logs under its own name, e.g. "VideoPlayAty".
     */
    protected final String TAG = getClass().getSimpleName();
}
