package com.pelnelix.ventures.tools;

import java.util.UUID;

public class TMText {
    /** A new unique file name ending in ".png". */
    public static String getFileName() {
        // A random UUID gives 32 hex digits once the dashes are removed.
        return UUID.randomUUID().toString().replace("-", "") + ".png";
    }
}
