package ru.zalritia.geoscamera.utils;

/** The kinds of files the app shares, with their MIME types. */
public enum ImageFormat {
    JPG("image/jpeg"), PDF("application/pdf");

    private final String mimeType;

    ImageFormat(String mimeType) {
        this.mimeType = mimeType;
    }

    public String getMimeType() {
        return mimeType;
    }
}
