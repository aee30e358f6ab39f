package com.pelnelix.ventures.tm_discover.web;

import android.os.Bundle;

/**
 * The web page fragment of the discover screens.
 */
public class H5Fragment extends BaseH5Fragment {

    /**
     * The args become the fragment's arguments, so they survive recreation.
     */
    public static BaseH5Fragment newInstance(Bundle args) {
        H5Fragment fragment = new H5Fragment();
        fragment.setArguments(args);
        return fragment;
    }
}
