/*
 * Describes one line of logo text: the string, its size, color, offset, bold and italic flags,
 * plus a visibility flag. Six values are registered as named fields bound by string to the private
 * members, and LogoGraphView passes each instance to LogoBitmapDecoder.drawText with the current
 * scale; Logo holds one for the top line and one for the bottom.
 */
package ru.zalritia.geoscamera.logo;

import android.scl.sclBaseClasses.object.ACPropertyObject;
import android.scl.sclIO.fields.CBooleanField;
import android.scl.sclIO.fields.CIntField;
import android.scl.sclIO.fields.CStringField;

import ru.zalritia.geoscamera.App;
import ru.zalritia.geoscamera.free.R;

public class LogoText extends ACPropertyObject {
    public LogoText() {
        super.initialize();

        CStringField textField = new CStringField();
        textField.setName("Text");
        // Each field name string must match the private member it binds to, so renaming a member
        // means changing its string too.
        textField.setAssociatedField(this, "mText");
        addField(textField);

        CIntField textSizeField = new CIntField();
        textSizeField.setName("TextSize");
        textSizeField.setAssociatedField(this, "mTextSize");
        addField(textSizeField);

        CIntField textColorField = new CIntField();
        textColorField.setName("TextColor");
        textColorField.setAssociatedField(this, "mTextColor");
        addField(textColorField);

        CIntField textOffsetField = new CIntField();
        textOffsetField.setName("TextOffset");
        textOffsetField.setAssociatedField(this, "mTextOffset");
        addField(textOffsetField);


        CBooleanField boldStyleField = new CBooleanField();
        boldStyleField.setName("BoldStyle");
        boldStyleField.setAssociatedField(this, "mBoldStyle");
        addField(boldStyleField);

        CBooleanField italicStyleField = new CBooleanField();
        italicStyleField.setName("ItalicStyle");
        italicStyleField.setAssociatedField(this, "mItalicStyle");
        addField(italicStyleField);
        // The color has no initializer, so it is set here from the geos_grey resource after
        // registration; size 12 and offset 0 come from the initializers below, which Java runs
        // before this body.
        mTextColor = App.getInstance().getResources().getColor(R.color.geos_grey);
    }

    private boolean mBoldStyle;
    private boolean mItalicStyle;
    /**
     * Starts null; no default text is given.
     */
    private String mText;
    private int mTextColor;
    private int mTextOffset = 0;
    private int mTextSize = 12;
    /**
     * Not registered like the others, so only setVisible changes it.
     */
    private boolean mIsVisible;

    public String getText() {
        return mText;
    }

    public int getTextColor() {
        return mTextColor;
    }

    public int getTextOffset() {
        return mTextOffset;
    }

    public int getTextSize() {
        return mTextSize;
    }

    public boolean isBoldStyle() {
        return mBoldStyle;
    }

    public boolean isItalicStyle() {
        return mItalicStyle;
    }

    public boolean isVisible() {
        return mIsVisible;
    }

    public void setBoldStyle(boolean pBoldStyle) {
        mBoldStyle = pBoldStyle;
    }

    public void setItalicStyle(boolean pItalicStyle) {
        mItalicStyle = pItalicStyle;
    }

    public void setText(String pText) {
        mText = pText;
    }

    public void setTextColor(int pTextColor) {
        mTextColor = pTextColor;
    }

    public void setTextOffset(int pTextOffset) {
        mTextOffset = pTextOffset;
    }

    public void setTextSize(int pTextSize) {
        mTextSize = pTextSize;
    }

    public void setVisible(boolean pIsVisible) {
        mIsVisible = pIsVisible;
    }
}
