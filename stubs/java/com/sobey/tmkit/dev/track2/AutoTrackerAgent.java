package com.sobey.tmkit.dev.track2;

import android.view.View;

/**
 * Stand-in for the TMKit click tracker (an analytics service, not served): records nothing.
 */
public class AutoTrackerAgent {
    public static void onViewClick(View view) {
    }
}
