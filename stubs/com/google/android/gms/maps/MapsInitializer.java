// Stand-in for Google Play services' MapsInitializer, as the app calls it.
package com.google.android.gms.maps;

import android.content.Context;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;

public final class MapsInitializer {
    private MapsInitializer() {
    }

    /** The stand-in maps need no services and nothing set up, so this never fails. */
    public static void initialize(Context context) throws GooglePlayServicesNotAvailableException {
    }
}
