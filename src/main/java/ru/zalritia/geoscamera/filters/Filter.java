package ru.zalritia.geoscamera.filters;

import android.scl.sclBaseClasses.object.ACPropertyObject;
import android.scl.sclIO.fields.CDoubleField;
import android.scl.sclIO.fields.CLongField;
import android.scl.sclIO.fields.CStringField;

import ru.zalritia.geoscamera.geophoto.GeoPhoto;
import ru.zalritia.geoscamera.geophoto.GeoPhotoUtils;
import ru.zalritia.geoscamera.geophoto.GeoSpatialData;
import ru.zalritia.geoscamera.utils.DateFormatter;

/**
 * A property object whose fields are bound by name to the members below, as in Selection. The
 * file of a filter is its name plus ".gdom". A null member is an unset bound: a filter without a
 * time bound or without a region lets every photo through on that part.
 */
public class Filter extends ACPropertyObject {
    private String mName;
    private String mDesc;
    private Long mTimeStartPeriod;
    private Long mTimeEndPeriod;
    private Double mTopLat;
    private Double mBottomLat;
    private Double mLeftLong;
    private Double mRightLong;
    private Double mCenterLat;
    private Double mCenterLong;

    public Filter() {
        // initialize must run before any addField call.
        super.initialize();
        CStringField currentStringField = new CStringField();
        currentStringField.setName("Name");
        currentStringField.setAssociatedField(this, "mName");
        addField(currentStringField);
        currentStringField = new CStringField();
        currentStringField.setName("Description");
        currentStringField.setAssociatedField(this, "mDesc");
        addField(currentStringField);
        CLongField currentField = new CLongField();
        currentField.setName("TimeStartPeriod");
        currentField.setAssociatedField(this, "mTimeStartPeriod");
        addField(currentField);
        currentField = new CLongField();
        currentField.setName("TimeEndPeriod");
        currentField.setAssociatedField(this, "mTimeEndPeriod");
        addField(currentField);
        addDoubleField("TopLatitude", "mTopLat");
        addDoubleField("BottomLatitude", "mBottomLat");
        addDoubleField("LeftLongitude", "mLeftLong");
        addDoubleField("RightLongitude", "mRightLong");
        addDoubleField("CenterLatitude", "mCenterLat");
        addDoubleField("CenterLongitude", "mCenterLong");
    }

    private void addDoubleField(String name, String member) {
        CDoubleField currentDoubleField = new CDoubleField();
        currentDoubleField.setName(name);
        currentDoubleField.setAssociatedField(this, member);
        addField(currentDoubleField);
    }

    /**
     * True when the photo passes both parts: its date lies in the period (either end may be open)
     * and its position lies in the region. Times are compared in whole seconds, as photo dates
     * carry no milliseconds. A photo without a readable date, or without a position (none, or
     * 0/0), does not pass a part that is set.
     */
    public boolean match(GeoPhoto photo) {
        if (mTimeStartPeriod != null || mTimeEndPeriod != null) {
            long time = DateFormatter.parseDate(photo.getDateTime(), "yyyy:MM:dd HH:mm:ss");
            if (time == 0) {
                return false;
            }
            long seconds = time / 1000;
            if (mTimeStartPeriod != null && seconds < mTimeStartPeriod / 1000) {
                return false;
            }
            if (mTimeEndPeriod != null && seconds > mTimeEndPeriod / 1000) {
                return false;
            }
        }
        if (getRegion() != null) {
            GeoSpatialData data = GeoPhotoUtils.getSpatialData(photo);
            if (data == null || (data.getLatitude() == 0 && data.getLongitude() == 0)) {
                return false;
            }
            return data.getLatitude() >= mBottomLat && data.getLatitude() <= mTopLat
                    && data.getLongitude() >= mLeftLong && data.getLongitude() <= mRightLong;
        }
        return true;
    }

    /**
     * The length of the period in milliseconds, negative when the end lies before the start; null
     * unless both ends are set.
     */
    public Long getTimePeriod() {
        if (mTimeStartPeriod == null || mTimeEndPeriod == null) {
            return null;
        }
        return mTimeEndPeriod - mTimeStartPeriod;
    }

    /**
     * The region as {top, left, bottom, right}, or null unless all four edges are set.
     */
    public Double[] getRegion() {
        if (mTopLat == null || mBottomLat == null || mLeftLong == null || mRightLong == null) {
            return null;
        }
        return new Double[] {mTopLat, mLeftLong, mBottomLat, mRightLong};
    }

    /**
     * Stores the midpoint of the region, or null when the region is not complete.
     */
    public void setCenter() {
        if (getRegion() == null) {
            mCenterLat = null;
            mCenterLong = null;
        } else {
            mCenterLat = (mTopLat + mBottomLat) / 2;
            mCenterLong = (mLeftLong + mRightLong) / 2;
        }
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public String getDesc() {
        return mDesc;
    }

    public void setDesc(String desc) {
        this.mDesc = desc;
    }

    public Long getTimeStartPeriod() {
        return mTimeStartPeriod;
    }

    public void setTimeStartPeriod(Long timeStartPeriod) {
        this.mTimeStartPeriod = timeStartPeriod;
    }

    public Long getTimeEndPeriod() {
        return mTimeEndPeriod;
    }

    public void setTimeEndPeriod(Long timeEndPeriod) {
        this.mTimeEndPeriod = timeEndPeriod;
    }

    public Double getTopLat() {
        return mTopLat;
    }

    public void setTopLat(Double topLat) {
        this.mTopLat = topLat;
    }

    public Double getBottomLat() {
        return mBottomLat;
    }

    public void setBottomLat(Double bottomLat) {
        this.mBottomLat = bottomLat;
    }

    public Double getLeftLong() {
        return mLeftLong;
    }

    public void setLeftLong(Double leftLong) {
        this.mLeftLong = leftLong;
    }

    public Double getRightLong() {
        return mRightLong;
    }

    public void setRightLong(Double rightLong) {
        this.mRightLong = rightLong;
    }
}
