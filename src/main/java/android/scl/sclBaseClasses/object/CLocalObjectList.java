package android.scl.sclBaseClasses.object;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Локальное хранилище объектов.
 * 
 */
public class CLocalObjectList extends ACObjectList {
	/**
	 * Created in initialize(); calling initialize again discards all stored objects.
	 */
	List mObjects;

	/**
	 * Добавление объекта в хранилище.
	 * 
	 * @param anObject
	 *            Добавляемый объект
	 */
	public void addObject(Object anObject) {
		// Null objects are ignored here, but addObjects keeps null elements of the array.
		if (anObject != null)
			synchronized (mObjects) {
				mObjects.add(anObject);
			}
	}

	/**
	 * Добавление набора объектов в хранилище.
	 * 
	 * @param objList
	 *            Добавляемый массив объектов
	 */
	public void addObjects(Object[] objList) {
		if (objList != null)
			synchronized (mObjects) {
				mObjects.addAll(Arrays.asList(objList));
			}
	}

	/**
	 * Удаление всех данных, хранимых в хранилище.
	 */
	public void clear() {
		synchronized (mObjects) {
			mObjects.clear();
		}
	}

	public Object[] getObjects() {
		synchronized (mObjects) {
			// Returns a copy, so later changes to the store do not affect the array.
			return mObjects.toArray();
		}
	}

	@Override
	public void initialize() {
		mObjects = new ArrayList();
	}

	public void restoreAfterLoad() {
		synchronized (mObjects) {
			// Every element is cast to IBaseObject, so any other stored object throws
			// ClassCastException and stops the loop; nulls are skipped.
			for (int i = 0; i < mObjects.size(); i++) {
				IBaseObject object = (IBaseObject) mObjects.get(i);
				if (object != null)
					object.afterLoad(this);
			}
		}
	}
}
