package ru.zalritia.geoscamera.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Arrays;

/** Intents that hand photos and reports to other apps. */
public class ReportIntentFactory {

    /** A chooser of the apps that take several files of that format. */
    public static Intent createSendIntent(ArrayList<Uri> uris, ImageFormat format, Context context) {
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        intent.setType(format.getMimeType());
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        return Intent.createChooser(intent, null);
    }

    public static Intent createSendIntent(Uri[] uris, ImageFormat format, Context context) {
        return createSendIntent(new ArrayList<Uri>(Arrays.asList(uris)), format, context);
    }

    /** The area of a width by a length in meters, as text. */
    public static String formatArea(float width, float length, Context context) {
        return SizeFormatter.format(width * length);
    }
}
