package ru.zalritia.geoscamera.utils;

import java.io.File;
import java.io.FileFilter;
import java.util.Locale;

/** Accepts files with one of the extensions (any case), and folders when asked to. */
public class ExtensionFileFilter implements FileFilter {

    private final String[] extensions;
    private boolean acceptDirectories;

    public ExtensionFileFilter(String... extensions) {
        this.extensions = extensions;
    }

    /** Lets folders through too, so that a picker can walk into them. */
    public void setAcceptDirectories(boolean acceptDirectories) {
        this.acceptDirectories = acceptDirectories;
    }

    @Override
    public boolean accept(File file) {
        if (file.isDirectory()) return acceptDirectories;
        String name = file.getName().toLowerCase(Locale.US);
        for (String extension : extensions) {
            if (name.endsWith("." + extension.toLowerCase(Locale.US))) return true;
        }
        return false;
    }
}
