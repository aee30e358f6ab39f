/*
 * Each call sends one statistics record through the discover Api to PATH. The record holds the
 * stored member name (or ""), the Android release, the module name, the device's first
 * non-loopback IPv4 address and an empty last field. The request runs on an IO thread, its reply
 * is ignored, and errors are only printed.
 */
package com.pelnelix.ventures.tm_discover.common;

import android.content.Context;
import android.os.Build;

import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.tm_discover.network.Api;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

import io.reactivex.schedulers.Schedulers;

/**
 * Counts a visit of the discover page: posts the statistics form to the platform.
 */
public class CountUtils {
    public static final String PATH = "fcfind/Api/tongji";
    public static final String MODULE = "tm_discover";

    public static void upload(Context context) {
        String user = TMSharedPUtil.getTMUser(context).member_name;
        Api.getInstance().service.tongji(PATH, user == null ? "" : user, "Android " + Build.VERSION.RELEASE,
                MODULE, ip(), "")
                .subscribeOn(Schedulers.io())
                .subscribe(res -> {
                }, Throwable::printStackTrace);
    }

    private static String ip() {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    if (address instanceof Inet4Address && !address.isLoopbackAddress()) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
