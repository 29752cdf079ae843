package ru.zalritia.geoscamera.selections;

import android.scl.sclIO.dataAdapters.XMLStreamAdapter;
import android.scl.sclIO.info.FileMode;
import android.scl.sclIO.objects.CFileObjectList;
import android.scl.sclIO.storage.CFileStorageParameters;

import java.io.File;

/**
 * Reads and writes a selection file (.glst), an android.scl object file in XML.
 */
public class SelectionLoader {

    /**
     * Returns the first selection in the file, or null when the file is missing or unreadable.
     */
    public static Selection load(File file) {
        CFileObjectList list = new CFileObjectList();
        list.setCreateObjectFunction(new IdObjectCreator());
        list.setCreateObjectFunction(new NameObjectCreator());
        try {
            list.open(new CFileStorageParameters(file.getAbsolutePath(), FileMode.FILE_READ, new XMLStreamAdapter()));
            for (Object object : list.getObjects()) {
                if (object instanceof Selection) {
                    return (Selection) object;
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
     * Writes the selection over the file.
     */
    public static void save(File file, Selection selection) {
        CFileObjectList list = new CFileObjectList();
        list.open(new CFileStorageParameters(file.getAbsolutePath(), FileMode.FILE_WRITE, new XMLStreamAdapter()));
        try {
            list.addObject(selection);
        } finally {
            list.close();
        }
    }
}
