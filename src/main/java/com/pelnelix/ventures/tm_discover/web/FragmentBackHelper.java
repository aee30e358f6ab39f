package com.pelnelix.ventures.tm_discover.web;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

/**
 * Offers the back press to an activity's fragments before the activity takes it.
 */
public class FragmentBackHelper {

    /** A fragment that can take a back press. */
    public interface BackHandler {
        /** True when the fragment took the press. */
        boolean onBackPressed();
    }

    /**
     * Fragments are asked in the manager's order, and the first one that takes the press ends the
     * loop, so later ones never see it. A null entry fails instanceof and is skipped.
     */
    public static boolean handleBackPress(FragmentActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof BackHandler && ((BackHandler) fragment).onBackPressed()) {
                return true;
            }
        }
        return false;
    }
}
