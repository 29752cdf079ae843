// Stand-in for Google Play services' GooglePlayServicesNotAvailableException, as the app calls it.
package com.google.android.gms.common;

public final class GooglePlayServicesNotAvailableException extends Exception {
}
