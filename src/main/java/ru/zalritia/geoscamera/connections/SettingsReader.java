package ru.zalritia.geoscamera.connections;

import android.scl.sclIO.dataAdapters.XMLStreamAdapter;
import android.scl.sclIO.info.FileMode;
import android.scl.sclIO.objects.CFileObjectList;
import android.scl.sclIO.storage.CFileStorageParameters;

import java.io.File;

/**
 * Reads and writes the connections file (Connections.gsys), an android.scl object file in XML.
 */
public class SettingsReader {

	/**
	 * Returns the settings object in the file, or null when the file is missing or unreadable.
	 */
	public static ConnectionSettingsObject load(File file) {
		CFileObjectList list = new CFileObjectList();
		list.setCreateObjectFunction(new ObjectByNameCreator());
		try {
			list.open(new CFileStorageParameters(file.getAbsolutePath(), FileMode.FILE_READ, new XMLStreamAdapter()));
			for (Object object : list.getObjects()) {
				if (object instanceof ConnectionSettingsObject) {
					return (ConnectionSettingsObject) object;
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
	 * Writes the settings over the file.
	 */
	public static void save(File file, ConnectionSettingsObject settings) {
		CFileObjectList list = new CFileObjectList();
		list.open(new CFileStorageParameters(file.getAbsolutePath(), FileMode.FILE_WRITE, new XMLStreamAdapter()));
		try {
			list.addObject(settings);
		} finally {
			list.close();
		}
	}
}
