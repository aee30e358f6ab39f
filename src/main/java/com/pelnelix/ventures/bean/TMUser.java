package com.pelnelix.ventures.bean;

/**
 * The signed-in user as the platform's login leaves it.
 */
public class TMUser {
    /**
     * Gson fills these by field name; a missing key leaves null.
     */
    public String member_name;
    public String member_nickname;
    public String mobile;
}
