package com.tbruyelle.rxpermissions;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;

import rx.Observable;
import rx.Subscriber;

/**
 * Stand-in for RxPermissions 0.8 (com.tbruyelle.rxpermissions, RxJava 1; not served): request()
 * emits true at once when every permission is granted; otherwise an Activity asks the platform
 * (through a fragment without a view) and it emits whether the user granted them all.
 */
public class RxPermissions {
    private final Context context;

    private RxPermissions(Context context) {
        this.context = context;
    }

    public static RxPermissions getInstance(Context context) {
        return new RxPermissions(context);
    }

    public boolean isGranted(String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public Observable<Boolean> request(final String... permissions) {
        return Observable.unsafeCreate(subscriber -> {
            boolean all = true;
            for (String permission : permissions) {
                all &= isGranted(permission);
            }
            // With no Activity, this emits the current state without asking; RxPermissions 0.8
            // asks through its own activity, so any Context works.
            if (all || !(context instanceof Activity) || Build.VERSION.SDK_INT < 23) {
                subscriber.onNext(all);
                subscriber.onCompleted();
                return;
            }
            Asker asker = new Asker();
            asker.permissions = permissions;
            asker.subscriber = subscriber;
            ((Activity) context).getFragmentManager().beginTransaction().add(asker, "RxPermissions").commitAllowingStateLoss();
        });
    }

    /** Asks the platform once it is added, and reports the user's answer. */
    public static class Asker extends Fragment {
        String[] permissions;
        Subscriber<? super Boolean> subscriber;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (permissions != null) {
                requestPermissions(permissions, 42);
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] asked, int[] results) {
            boolean all = results.length > 0;
            for (int result : results) {
                all &= result == PackageManager.PERMISSION_GRANTED;
            }
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (subscriber != null) {
                subscriber.onNext(all);
                subscriber.onCompleted();
            }
        }
    }
}
