package ru.zalritia.geoscamera.utils;

import android.net.Uri;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ArrayUtils {

    public static String[] toPaths(File[] files) {
        String[] paths = new String[files.length];
        for (int i = 0; i < files.length; i++) {
            paths[i] = files[i].getAbsolutePath();
        }
        return paths;
    }

    public static String[] toNames(File[] files) {
        String[] names = new String[files.length];
        for (int i = 0; i < files.length; i++) {
            names[i] = files[i].getName();
        }
        return names;
    }

    /** The index of value in array, or -1. */
    public static int indexOf(String[] array, String value) {
        return Arrays.asList(array).indexOf(value);
    }

    /** The elements of a that are not in b, in their order. */
    public static String[] subtract(String[] a, String[] b) {
        List<String> removed = Arrays.asList(b);
        ArrayList<String> result = new ArrayList<String>();
        for (String s : a) {
            if (!removed.contains(s)) result.add(s);
        }
        return result.toArray(new String[result.size()]);
    }

    /** A copy of array without its first element that equals value once trimmed. */
    public static String[] remove(String[] array, String value) {
        ArrayList<String> result = new ArrayList<String>(Arrays.asList(array));
        for (int i = 0; i < result.size(); i++) {
            if (result.get(i).trim().equals(value)) {
                result.remove(i);
                break;
            }
        }
        return result.toArray(new String[result.size()]);
    }

    /** file:// URIs of the files, for sharing. */
    public static ArrayList<Uri> toShareList(File[] files) {
        ArrayList<Uri> uris = new ArrayList<Uri>();
        for (File file : files) {
            uris.add(Uri.fromFile(file));
        }
        return uris;
    }
}
