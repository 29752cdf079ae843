package ru.zalritia.geoscamera.filters;

import android.scl.sclIO.dataAdapters.XMLStreamAdapter;
import android.scl.sclIO.info.FileMode;
import android.scl.sclIO.objects.CFileObjectList;
import android.scl.sclIO.storage.CFileStorageParameters;

import java.io.File;

/**
 * Reads and writes a filter file (.gdom), an android.scl object file in XML.
 */
public class FilterLoader {

	/**
	 * Returns the first filter in the file, or null when the file is missing or unreadable.
	 */
	public static Filter load(File file) {
		CFileObjectList list = new CFileObjectList();
		list.setCreateObjectFunction(new ObjectCreatorById());
		list.setCreateObjectFunction(new ObjectCreatorByName());
		try {
			list.open(new CFileStorageParameters(file.getAbsolutePath(), FileMode.FILE_READ, new XMLStreamAdapter()));
			for (Object object : list.getObjects()) {
				if (object instanceof Filter) {
					return (Filter) object;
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
	 * Writes the filter over the file.
	 */
	public static void save(File file, Filter filter) {
		CFileObjectList list = new CFileObjectList();
		list.open(new CFileStorageParameters(file.getAbsolutePath(), FileMode.FILE_WRITE, new XMLStreamAdapter()));
		try {
			list.addObject(filter);
		} finally {
			list.close();
		}
	}
}
