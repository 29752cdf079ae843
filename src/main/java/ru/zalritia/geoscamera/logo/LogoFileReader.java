package ru.zalritia.geoscamera.logo;

import android.scl.sclBaseClasses.exceptions.CreateObjectException;
import android.scl.sclBaseClasses.object.IObjectCreateName;
import android.scl.sclIO.dataAdapters.XMLStreamAdapter;
import android.scl.sclIO.info.FileMode;
import android.scl.sclIO.objects.CFileObjectList;
import android.scl.sclIO.storage.CFileStorageParameters;

import java.io.File;

import ru.zalritia.geoscamera.helpers.ObjectTypeRegistry;

/**
 * Reads and writes a logo template file (.lgtp), an android.scl object file in XML.
 */
public class LogoFileReader {

    /**
     * Creates an object from a type name through the ObjectTypeRegistry; on failure it prints the
     * stack trace and returns null.
     */
    private static class ObjectByNameCreator implements IObjectCreateName {
        @Override
        public Object create(String name) {
            Object result = null;
            try {
                result = ObjectTypeRegistry.getInstance().createObject(name);
            } catch (CreateObjectException e) {
                e.printStackTrace();
            }
            return result;
        }
    }

    /**
     * Returns the logo in the file, or null when the file is missing or unreadable. The visibility
     * flags are not stored: every saved part was visible (hidden parts are dropped before saving),
     * so each part read back is marked visible.
     */
    public static Logo read(File file) {
        CFileObjectList list = new CFileObjectList();
        list.setCreateObjectFunction(new ObjectByNameCreator());
        try {
            list.open(new CFileStorageParameters(file.getAbsolutePath(), FileMode.FILE_READ, new XMLStreamAdapter()));
            for (Object object : list.getObjects()) {
                if (object instanceof Logo) {
                    Logo logo = (Logo) object;
                    logo.setIconVisible(logo.getIconFileName() != null);
                    if (logo.getTopText() != null)
                        logo.getTopText().setVisible(true);
                    if (logo.getDevider() != null)
                        logo.getDevider().setVisible(true);
                    if (logo.getBottomText() != null)
                        logo.getBottomText().setVisible(true);
                    return logo;
                }
            }
            return null;
        } catch (RuntimeException e) {
            return null;
        } finally {
            list.close();
        }
    }

    /**
     * Writes the logo over the file.
     */
    public static void saveLogo(File file, Logo logo) {
        CFileObjectList list = new CFileObjectList();
        list.open(new CFileStorageParameters(file.getAbsolutePath(), FileMode.FILE_WRITE, new XMLStreamAdapter()));
        try {
            list.addObject(logo);
        } finally {
            list.close();
        }
    }
}
