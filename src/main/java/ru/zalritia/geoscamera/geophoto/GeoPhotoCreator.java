package ru.zalritia.geoscamera.geophoto;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

class GeoPhotoCreator implements Parcelable.Creator {
	public GeoPhoto readGeoPhoto(Parcel in) {
		// The log text says writeToParcel although this path reads from a parcel.
		if (GeoPhoto.DEBUG)
			Log.d("GeosPhoto", "GeosPhoto writeToParcel");
		return new GeoPhoto(in);
	}

	public GeoPhoto[] newPhotoArray(int size) {
		return new GeoPhoto[size];
	}

	// методы, которые обходят стирание типов (type erasure)
	@Override
	public Object createFromParcel(Parcel in) {
		return readGeoPhoto(in);
	}// реализация из Parcelable.Creator

	@Override
	public Object[] newArray(int size) {
		return newPhotoArray(size);
	}// реализация из Parcelable.Creator

}
