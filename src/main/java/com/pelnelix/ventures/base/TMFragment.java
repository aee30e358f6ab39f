package com.pelnelix.ventures.base;

import android.support.v4.app.Fragment;

/**
 * The platform's base page: a support fragment.
 */
public class TMFragment extends Fragment {
}
