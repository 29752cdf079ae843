/*
 * Holds a saved photo selection: name, description, first and last time, a latitude and longitude
 * box, and the list of photo file names. The constructor binds each private member to a typed
 * field with its own external name, such as "SelectionName" or "TopLatitude", by passing the
 * member's name as a string, so that string must keep matching the member exactly. Getters and
 * setters only read and write the members.
 */
package ru.zalritia.geoscamera.selections;

import android.scl.sclBaseClasses.object.ACPropertyObject;
import android.scl.sclIO.fields.CDoubleField;
import android.scl.sclIO.fields.CLongField;
import android.scl.sclIO.fields.CStringArrayField;
import android.scl.sclIO.fields.CStringField;

public class Selection extends ACPropertyObject {
    private String mSelectionName;
    private String mSelectionDesc;
    /**
     * Numeric members are boxed, so each may be null until set or bound; callers that unbox them
     * must check for null first.
     */
    private Long mTimeFirst;
    private Long mTimeLast;
    /**
     * Top and bottom latitude plus left and right longitude form the bounding box; nothing here
     * checks that top lies above bottom or that left lies west of right.
     */
    private Double mTopLat;
    private Double mBottomLat;
    private Double mLeftLong;
    private Double mRightLong;
    private String[] mPhotosNames;
    public Selection() {
        super.initialize();
        CStringField currentStringField = new CStringField();
        // setName gives the external key, which differs from the member name passed to
        // setAssociatedField on the next line.
        currentStringField.setName("SelectionName");
        currentStringField.setAssociatedField(this, "mSelectionName");
        addField(currentStringField);
        currentStringField = new CStringField();
        currentStringField.setName("Description");
        currentStringField.setAssociatedField(this, "mSelectionDesc");
        addField(currentStringField);
        // One local variable is reused for each Long field after addField has registered the
        // previous one.
        CLongField currentField = new CLongField();
        currentField.setName("TimeFirst");
        currentField.setAssociatedField(this, "mTimeFirst");
        addField(currentField);
        currentField = new CLongField();
        currentField.setName("TimeLast");
        currentField.setAssociatedField(this, "mTimeLast");
        addField(currentField);
        CDoubleField currentDoubleField = new CDoubleField();
        currentDoubleField.setName("TopLatitude");
        currentDoubleField.setAssociatedField(this, "mTopLat");
        addField(currentDoubleField);
        currentDoubleField = new CDoubleField();
        currentDoubleField.setName("BottomLatitude");
        currentDoubleField.setAssociatedField(this, "mBottomLat");
        addField(currentDoubleField);
        currentDoubleField = new CDoubleField();
        currentDoubleField.setName("LeftLongitude");
        currentDoubleField.setAssociatedField(this, "mLeftLong");
        addField(currentDoubleField);
        currentDoubleField = new CDoubleField();
        currentDoubleField.setName("RightLongitude");
        currentDoubleField.setAssociatedField(this, "mRightLong");
        addField(currentDoubleField);
        // The photo list uses the array field type to match the String[] member.
        CStringArrayField currentStringArrayField = new CStringArrayField();
        currentStringArrayField.setName("PhotosList");
        currentStringArrayField.setAssociatedField(this,"mPhotosNames");
        addField(currentStringArrayField);
    }

    public Double getBottomLat() {
        return mBottomLat;
    }

    public Double getLeftLong() {
        return mLeftLong;
    }

    /**
     * Returns the stored array itself, so changes the caller makes show up in this selection.
     */
    public String[] getPhotosNames() {
        return mPhotosNames;
    }

    public Double getRightLong() {
        return mRightLong;
    }

    public String getSelectionDesc() {
        return mSelectionDesc;
    }

    public String getSelectionName() {
        return mSelectionName;
    }

    public Long getTimeFirst() {
        return mTimeFirst;
    }

    public Long getTimeLast() {
        return mTimeLast;
    }

    public Double getTopLat() {
        return mTopLat;
    }

    public void setBottomLat(Double bottomLat) {
        this.mBottomLat = bottomLat;
    }

    public void setLeftLong(Double leftLong) {
        this.mLeftLong = leftLong;
    }

    /**
     * Stores the caller's array without copying it.
     */
    public void setPhotosNames(String[] photosNames) {
        this.mPhotosNames = photosNames;
    }

    public void setRightLong(Double rightLong) {
        this.mRightLong = rightLong;
    }

    public void setSelectionDesc(String selectionDesc) {
        this.mSelectionDesc = selectionDesc;
    }

    public void setSelectionName(String selectionName) {
        this.mSelectionName = selectionName;
    }

    public void setTimeFirst(Long timeFirst) {
        this.mTimeFirst = timeFirst;
    }

    public void setTimeLast(Long timeLast) {
        this.mTimeLast = timeLast;
    }

    public void setTopLat(Double topLat) {
        this.mTopLat = topLat;
    }
}
