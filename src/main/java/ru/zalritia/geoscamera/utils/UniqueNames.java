package ru.zalritia.geoscamera.utils;

import java.io.File;

/** Suggested names for new logos, filters, selections and projects. */
public class UniqueNames {

    /**
     * The first of "base 1", "base 2", ... that no existing file takes once extension (with its dot,
     * may be null) is added, ignoring case. Returned without the extension.
     */
    public static String uniqueName(String base, String extension, File[] existing) {
        String suffix = extension != null ? extension : "";
        for (int n = 1; ; n++) {
            String name = base + " " + n;
            if (!isTaken(name + suffix, existing)) return name;
        }
    }

    private static boolean isTaken(String fileName, File[] existing) {
        if (existing == null) return false;
        for (File file : existing) {
            if (file.getName().equalsIgnoreCase(fileName)) return true;
        }
        return false;
    }
}
