/*
 * Holds basic image metadata (dimensions, orientation, size and two date strings) and carries it
 * across Android Parcels. writeToParcel and the Parcel constructor must use the same field order,
 * four ints then two strings, because fields are read back by position. The platform rebuilds
 * instances through the CREATOR field.
 */
package ru.zalritia.geoscamera.geophoto;

import android.os.Parcel;
import android.os.Parcelable;

public class ImageInfo implements Parcelable{
	private int mWidth;
	private int mHeight;
	private int mOrientation;
	private int mSize;
	private String mDateTimeOriginal;
	private String mDateTimeLastModified;

	public int getWidth() {
		return mWidth;
	}
	public void setWidth(int width) {
		this.mWidth = width;
	}
	public int getHeight() {
		return mHeight;
	}
	public void setHeight(int height) {
		this.mHeight = height;
	}
	public int getOrientation() {
		return mOrientation;
	}
	public void setOrientation(int orientation) {
		this.mOrientation = orientation;
	}
	public int getSize() {
		return mSize;
	}
	public void setSize(int size) {
		this.mSize = size;
	}
	public String getDateTimeOriginal() {
		return mDateTimeOriginal;
	}
	public void setDateTimeOriginal(String dateTimeOriginal) {
		this.mDateTimeOriginal = dateTimeOriginal;
	}
	public String getDateTimeLastModified() {
		return mDateTimeLastModified;
	}
	public void setDateTimeLastModified(String dateTimeLastModified) {
		this.mDateTimeLastModified = dateTimeLastModified;
	}
	/**
	 * The platform finds this static field by name when unparcelling, so it must stay public,
	 * static and named CREATOR.
	 */
	public static final Parcelable.Creator CREATOR = new ImageInfoCreator();

	@Override
	public int describeContents() {
		// 0 means the parcel carries no file descriptors.
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.getWidth());
		dest.writeInt(this.getHeight());
		dest.writeInt(this.getOrientation());
		dest.writeInt(this.getSize());
		dest.writeString(this.getDateTimeOriginal());
		dest.writeString(this.getDateTimeLastModified());
	}
	
	public ImageInfo(){

	}
	/**
	 * Reads the fields in exactly the order writeToParcel wrote them; a new field must be added at
	 * the same position in both methods.
	 */
	public ImageInfo(Parcel in){
		this.setWidth(in.readInt());
		this.setHeight(in.readInt());
		this.setOrientation(in.readInt());
		this.setSize(in.readInt());
		this.setDateTimeOriginal(in.readString());
		this.setDateTimeLastModified(in.readString());
	}
}
