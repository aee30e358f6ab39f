package com.pelnelix.ventures.bean.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the platform's account (sign-in) screens: starts an intent with the action below,
 * which no app here answers.
 */
public class TMEnterUtil {
    public static final String ACTION_BINDING_MOBILE = "com.pelnelix.ventures.action.BINDING_MOBILE";

    /** Opens the screen that binds a mobile number to the signed-in account. */
    public static void gotoBindingmobile(Context context, String a, String b, String c) {
        // With no activity answering the action, the failure is only logged, so the caller gets no
        // sign of it.
        try {
            // The three arguments travel together as one String array extra named args.
            context.startActivity(new Intent(ACTION_BINDING_MOBILE).putExtra("args", new String[]{a, b, c}));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
