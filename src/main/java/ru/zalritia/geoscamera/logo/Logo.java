/*
 * Holds a logo's description: an icon file name plus top text, divider and bottom text parts, each
 * part being its own property object. The constructor registers one named field per member so the
 * base class can reach the values by name, while getters and setters give direct access; the icon
 * visibility flag is kept outside that registered set.
 */
package ru.zalritia.geoscamera.logo;

import android.scl.sclBaseClasses.object.ACPropertyObject;
import android.scl.sclIO.fields.CObjectField;
import android.scl.sclIO.fields.CStringField;

public class Logo extends ACPropertyObject {
    public Logo() {
        super.initialize();

        CStringField iconFileNameField = new CStringField();
        iconFileNameField.setName("IconFile");
        // The second argument names the private field declared below, so renaming either that
        // field or this string breaks the link between them.
        iconFileNameField.setAssociatedField(this, "mIconFileName");
        addField(iconFileNameField);

        CObjectField topTextField = new CObjectField();
        topTextField.setName("TopText");
        topTextField.setAssociatedField(this, "mTopText");
        addField(topTextField);

        CObjectField deviderField = new CObjectField();
        deviderField.setName("Devider");
        deviderField.setAssociatedField(this, "mDevider");
        addField(deviderField);

        CObjectField bottomTextField = new CObjectField();
        bottomTextField.setName("BottomText");
        bottomTextField.setAssociatedField(this, "mBottomText");
        addField(bottomTextField);

    }

    private String mIconFileName;

    private LogoText mTopText;

    private LogoDevider mDevider;

    private LogoText mBottomText;

    /**
     * No field is registered for this flag, unlike the four members above, so it changes only
     * through setIconVisible.
     */
    private boolean mIsIconVisible;

    public LogoText getBottomText() {
        return mBottomText;
    }

    public LogoDevider getDevider() {
        return mDevider;
    }

    public String getIconFileName() {
        return mIconFileName;
    }

    public String getIconName() {
        // A null file name yields null without calling the helper.
        return mIconFileName == null ? null :
                org.apache.commons.io.FilenameUtils.getBaseName(mIconFileName);
    }

    public LogoText getTopText() {
        return mTopText;
    }

    public boolean isIconVisible() {
        return mIsIconVisible;
    }

    public void setBottomText(LogoText pBottomText) {
        mBottomText = pBottomText;
    }

    public void setDevider(LogoDevider pDevider) {
        mDevider = pDevider;
    }

    public void setIconFileName(String pIconFileName) {
        mIconFileName = pIconFileName;
    }

    public void setIconVisible(boolean pIsIconVisible) {
        mIsIconVisible = pIsIconVisible;
    }

    public void setTopText(LogoText pTopText) {
        mTopText = pTopText;
    }

}
