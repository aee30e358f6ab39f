package com.pelnelix.ventures.base;

import android.support.v7.app.AppCompatActivity;

/**
 * The platform's base screen: a support activity, so screens can host support fragments.
 */
public class TMActivity extends AppCompatActivity {
}
