package com.pelnelix.ventures.login;

import android.content.Context;
import android.widget.Toast;

/**
 * Stand-in for the platform's sign-in service: its login screen belongs to the host app, so this
 * only asks the user to sign in there.
 */
public class TMLoginUtil {
    public static void goLogin(Context context) {
        Toast.makeText(context, "请先登录", Toast.LENGTH_SHORT).show();
    }
}
