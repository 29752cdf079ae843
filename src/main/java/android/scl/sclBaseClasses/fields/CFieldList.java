/*
 * Keeps named fields in a map, locking on that map, and drives reading and writing them through a
 * data adapter. readData asks the adapter for field names until it returns null and hands the
 * adapter to each known field. writeData lets every stored field write itself.
 */
package android.scl.sclBaseClasses.fields;

import android.scl.sclBaseClasses.io.IDataAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CFieldList {
	Map mFields = new HashMap();

	public void add(IField aField) {
		if (aField != null) {
			String name = aField.getName();
			// Fields with a null or empty name are ignored, and a later field with a name already
			// in use is dropped, so the first one added wins.
			if (name != null && !name.isEmpty()) {
				synchronized (mFields) {
					if (!mFields.containsKey(name)) {
						mFields.put(name, aField);
					}
				}
			}
		}
	}

	/**
	 * Возвращает список полей, хранимых целевым объектом.
	 * 
	 * @return Возвращает список полей, хранимых целевым объектом.
	 */
	public List getAllFields() {
		synchronized (mFields) {
			// A copy is returned, so callers can iterate over it without holding the lock.
			return new ArrayList(mFields.values());
		}
	}

	/**
	 * Получение поля по его имени.
	 * 
	 * @param aName
	 *            Искомое имя поля
	 * @return Возвращает объект поля либо null.
	 */
	public IField getField(String aName) {
		synchronized (mFields) {
			IField result = null;
			if (mFields.containsKey(aName))
				result = (IField) mFields.get(aName);

			return result;
		}
	}

	public void readData(IDataAdapter aDataAdapter) {
		if (aDataAdapter != null) {
			String fieldName;
			synchronized (mFields) {
				do {
					fieldName = aDataAdapter.readFieldName();
					IField field = getField(fieldName);
					if (field != null) {
						field.readData(aDataAdapter);
					} else {
						// For an unknown name the adapter is told to skip that field's data; a
						// null name ends the loop.
						if (fieldName != null)
							aDataAdapter.goToNextField();
					}
				} while (fieldName != null);
			}
		}
	}

	public void writeData(IDataAdapter aDataAdapter) {
		if (aDataAdapter != null) {
			synchronized (mFields) {
				for (Iterator iterator = mFields.entrySet().iterator(); iterator
						.hasNext();) {
					Map.Entry entry = (Map.Entry) iterator.next();
					IField field = (IField) entry.getValue();
					if (field != null)
						field.writeData(aDataAdapter);
				}
			}
		}
	}
}
