/*
 * Default data adapter that subclasses override for one format. It resolves type identifiers or
 * type names to new objects through the two creation callbacks. Any read or write method left
 * unoverridden is a no-op.
 */
package android.scl.sclBaseClasses.io;

import android.scl.sclBaseClasses.exceptions.CreateObjectException;
import android.scl.sclBaseClasses.object.IBaseObject;
import android.scl.sclBaseClasses.object.IObjectCreate;
import android.scl.sclBaseClasses.object.IObjectCreateName;

/**
 * Base data adapter. Readers return null and writers do nothing unless a subclass overrides them;
 * objects named in the data are made through the creation callbacks set by the object list.
 */
public abstract class ACDataAdapter implements IDataAdapter {
	/**
	 * Set through the IObjectCreate overload; stays null until then.
	 */
	private IObjectCreate mCreateObjectFunc;
	/**
	 * Set through the IObjectCreateName overload; this is a separate slot, so setting one callback
	 * never clears the other.
	 */
	private IObjectCreateName mCreateObjectNameFunc;

	public void setCreateObjectFunction(IObjectCreate aCreateObjectFunc) {
		mCreateObjectFunc = aCreateObjectFunc;
	}

	public void setCreateObjectFunction(IObjectCreateName aCreateObjectFunc) {
		mCreateObjectNameFunc = aCreateObjectFunc;
	}

	/**
	 * Throws rather than returning null. That happens when no callback is set, or when the
	 * callback gives null. For example, type ID 7 with no callback set produces "Can not create
	 * object with type identificator: 7".
	 */
	protected Object createObjectByTypeID(int aTypeID) throws CreateObjectException {
		Object result = null;
		if (mCreateObjectFunc != null)
			result = mCreateObjectFunc.create(aTypeID);
		if (result == null)
			throw new CreateObjectException("Can not create object with type identificator: "
					+ String.valueOf(aTypeID));
		return result;
	}

	/**
	 * Same contract as the type ID lookup, but keyed by name. A null name reaches the callback as
	 * is, and on failure the message ends in "null".
	 */
	protected Object createObjectByTypeName(String aTypeName) throws CreateObjectException {
		Object result = null;
		if (mCreateObjectNameFunc != null)
			result = mCreateObjectNameFunc.create(aTypeName);
		if (result == null)
			throw new CreateObjectException("Can not create object with type name: " + aTypeName);
		return result;
	}

	/**
	 * Returning null here means the end of the object in the IDataAdapter contract, so a reader
	 * built on this default sees no fields.
	 */
	public String readFieldName() {
		return null;
	}

	public void goToNextField() {
	}

	public void close() {
	}

	public String readString() {
		return null;
	}

	public Integer readInteger() {
		return null;
	}

	public Long readLong() {
		return null;
	}

	public Double readDouble() {
		return null;
	}

	public Float readFloat() {
		return null;
	}

	public Boolean readBoolean() {
		return null;
	}

	public IBaseObject readObject() {
		return null;
	}

	public void writeString(String aValue) {
	}

	public void writeInteger(Integer aValue) {
	}

	public void writeLong(Long aValue) {
	}

	public void writeDouble(Double aValue) {
	}

	public void writeObject(IBaseObject aObject) {
	}

	public void writeNullObject() {
	}
}
