/*
 * Rebuilds ImageInfo objects from a Parcel and makes ImageInfo arrays for Android's Parcelable
 * handling.
 */
package ru.zalritia.geoscamera.geophoto;

import android.os.Parcel;
import android.os.Parcelable;

class ImageInfoCreator implements Parcelable.Creator {
	@Override
	public Object createFromParcel(Parcel in) {
		return new ImageInfo(in);
	}

	@Override
	public Object[] newArray(int size) {
		return new ImageInfo[size];
	}
}
