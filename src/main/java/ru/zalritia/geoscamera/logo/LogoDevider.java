/*
 * Describes the divider line drawn between the logo's top and bottom text: height, color, style,
 * width, offset and a visibility flag. Five int values are registered as named fields bound by
 * string to the private members, and the color default comes from application resources;
 * LogoGraphView hands an instance to LogoBitmapDecoder.drawDevider along with the current scale.
 */
package ru.zalritia.geoscamera.logo;

import android.scl.sclBaseClasses.object.ACPropertyObject;
import android.scl.sclIO.fields.CIntField;

import ru.zalritia.geoscamera.App;
import ru.zalritia.geoscamera.free.R;

public class LogoDevider extends ACPropertyObject
{
    public LogoDevider() {
        super.initialize();

        CIntField deviderHeightField = new CIntField();
        deviderHeightField.setName("DeviderHeight");
        deviderHeightField.setAssociatedField(this,"mDeviderHeight");
        addField(deviderHeightField);

        CIntField deviderColorField = new CIntField();
        deviderColorField.setName("DeviderColor");
        deviderColorField.setAssociatedField(this,"mDeviderColor");
        addField(deviderColorField);

        CIntField deviderStyleField = new CIntField();
        deviderStyleField.setName("DeviderStyle");
        deviderStyleField.setAssociatedField(this,"mDeviderStyle");
        addField(deviderStyleField);

        CIntField deviderWidthField = new CIntField();
        deviderWidthField.setName("DeviderWidth");
        deviderWidthField.setAssociatedField(this,"mDeviderWidth");
        addField(deviderWidthField);

        CIntField deviderOffsetField = new CIntField();
        deviderOffsetField.setName("DeviderOffset");
        deviderOffsetField.setAssociatedField(this,"mDeviderOffset");
        addField(deviderOffsetField);
        // Java runs the field initializers below before this body, so offset 0 and width 280 are
        // already in place; the color has no initializer and is set here from the geos_grey
        // resource, which needs App.getInstance() to be reachable whenever a divider is built.
        mDeviderColor = App.getInstance().getResources().getColor(R.color.geos_grey);
    }

    public int getDeviderColor() {
        return mDeviderColor;
    }

    public int getDeviderHeight() {
        return mDeviderHeight;
    }

    public int getDeviderOffset() {
        return mDeviderOffset;
    }

    public int getDeviderStyle() {
        return mDeviderStyle;
    }

    public int getDeviderWidth() {
        return mDeviderWidth;
    }

    public boolean isVisible() {
        return mIsVisible;
    }

    public void setDeviderColor(int pDeviderColor) {
        mDeviderColor = pDeviderColor;
    }

    public void setDeviderHeight(int pDeviderHeight) {
        mDeviderHeight = pDeviderHeight;
    }

    public void setDeviderOffset(int pDeviderOffset) {
        mDeviderOffset = pDeviderOffset;
    }

    public void setDeviderStyle(int pDeviderStyle) {
        mDeviderStyle = pDeviderStyle;
    }

    public void setDeviderWidth(int pDeviderWidth) {
        mDeviderWidth = pDeviderWidth;
    }

    public void setVisible(boolean pIsVisible) {
        mIsVisible = pIsVisible;
    }

    private int mDeviderColor;
    private int mDeviderHeight;
    private int mDeviderOffset = 0;
    private int mDeviderStyle = 0;
    /**
     * Equals the 280 used as LOGO_VIEW_WIDTH in LogoGraphView.
     */
    private int mDeviderWidth = 280;
    /**
     * Not among the registered fields, so it is set only through setVisible.
     */
    private boolean mIsVisible;
}
