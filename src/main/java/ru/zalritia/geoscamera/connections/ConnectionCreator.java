/*
 * Rebuilds Connection objects from a Parcel for the Parcelable mechanism: createFromParcel passes
 * the parcel to the Connection(Parcel) constructor, and newArray allocates an array of the
 * requested size with null slots.
 */
package ru.zalritia.geoscamera.connections;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Позволяет сгенерировать объект типа Connection из Parcel
 */
class ConnectionCreator implements Parcelable.Creator<Connection> {
    public Connection createConnection(Parcel parcel) {
        return new Connection(parcel);
    }

    public Connection[] newConnectionArray(int i) {
        return new Connection[i];
    }

    @Override
    public Connection createFromParcel(Parcel parcel) {
        return createConnection(parcel);
    }

    @Override
    public Connection[] newArray(int i) {
        return newConnectionArray(i);
    }
}
