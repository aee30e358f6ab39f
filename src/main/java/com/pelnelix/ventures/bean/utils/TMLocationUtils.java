package com.pelnelix.ventures.bean.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Where the device is: its last known location, named by the map geocoder.
 */
public class TMLocationUtils {
    public static final String GEOCODER = "http://api.map.baidu.com/geocoder";

    public static class TMLocation {
        public AddressComponent addressComponent;
    }

    public static class AddressComponent {
        public String city;
        public String district;
        public String street;
    }

    private static class Reply {
        int status;
        TMLocation result;
    }

    /**
     * Blocking (call it off the main thread): null without a last known location or a place for it.
     * Needs a location permission.
     */
    @SuppressLint("MissingPermission")
    public static TMLocation getLocation(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location last = null;
        // Only enabled providers count. Among their last fixes, the one with the latest time wins.
        for (String provider : manager.getProviders(true)) {
            Location location = manager.getLastKnownLocation(provider);
            if (location != null && (last == null || location.getTime() > last.getTime())) {
                last = location;
            }
        }
        if (last == null) {
            return null;
        }
        // Latitude comes before longitude, e.g. location=39.9,116.4. Both values are
        // Double.toString output.
        Request request = new Request.Builder().url(GEOCODER + "?location=" + last.getLatitude() + ","
                + last.getLongitude() + "&output=json").build();
        // Try-with-resources closes the response. Each call builds a new client.
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            // The body is parsed whatever the HTTP status; parse turns an unreadable reply into
            // null.
            return parse(response.body().string());
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** The place of a geocoder reply, or null unless its status is 0 and it names a place. */
    public static TMLocation parse(String json) {
        try {
            // An empty body makes Gson return null, hence the null check below.
            Reply reply = new Gson().fromJson(json, Reply.class);
            // A result without addressComponent counts as no place, just like a non-zero status.
            return reply != null && reply.status == 0 && reply.result != null
                    && reply.result.addressComponent != null ? reply.result : null;
        } catch (JsonParseException e) {
            e.printStackTrace();
            return null;
        }
    }
}
