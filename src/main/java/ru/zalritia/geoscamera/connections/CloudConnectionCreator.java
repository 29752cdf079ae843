/*
 * Parcelable factory for CloudConnection: rebuilds one through its Parcel constructor and
 * allocates arrays of the requested length, whose slots start null.
 */
package ru.zalritia.geoscamera.connections;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Позволяет создать объект CloudConnection из Parcel
 */
class CloudConnectionCreator implements Parcelable.Creator<CloudConnection> {
    @Override
    public CloudConnection createFromParcel(Parcel parcel) {
        return new CloudConnection(parcel);
    }

    @Override
    public CloudConnection[] newArray(int i) {
        return new CloudConnection[i];
    }
}
