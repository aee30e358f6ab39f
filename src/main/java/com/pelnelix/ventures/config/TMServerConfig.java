package com.pelnelix.ventures.config;

/**
 * Where the platform's servers are: the host sets BASE_URL (the server address, without a trailing slash) before it shows a screen.
 */
public class TMServerConfig {
    /**
     * Api copies this on first use, so later changes miss it.
     */
    public static String BASE_URL = "http://localhost";
}
