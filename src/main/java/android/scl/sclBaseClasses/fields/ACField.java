package android.scl.sclBaseClasses.fields;

import android.scl.sclBaseClasses.io.IDataAdapter;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Базовый класс поля.
 * 
 */
public class ACField implements IField {
	private IFieldValueConverter mValueConverter;
	private Object mObj;
	protected Field mFieldInfo;
	protected Object mFieldValue;
	/**
	 * Имя данного поля.
	 */
	private String mName = null;
	/**
	 * Set to the declared type of the associated attribute by the three-argument constructor.
	 */
	final Class typeParameterClass;

	/**
	 * @param aTypeParameterClass
	 *            Тип значений поля
	 */
	public ACField(Class aTypeParameterClass) {
		typeParameterClass = aTypeParameterClass;
	}

	/**
	 * Создаёт новый экземпляр класса ACField.
	 * 
	 * @param aName
	 *            Имя поля
	 * @param aObject
	 *            Объект, заполняемый данным полем
	 * @param aFieldName
	 *            Имя атрибута объекта, который будет содержать данные поля
	 */
	public ACField(String aName, Object aObject, String aFieldName) {
		// aObject must be non-null: the type of its attribute aFieldName sets typeParameterClass,
		// and a null object would leave the field unassociated.
		mName = aName;
		setAssociatedField(aObject, aFieldName);
		typeParameterClass = mFieldInfo.getType();
	}

	/**
	 * Попытка получения поля класса по имени.
	 * 
	 * @param aClass
	 *            класс, на котором проиходит поиск поля
	 * @param aFieldName
	 *            имя искомого поля
	 * @return найденное поле класса или его предков
	 */
	private static Field getField(Class aClass, String aFieldName) {
		// getDeclaredField sees only fields declared on that exact class, so inherited fields are
		// found by walking up the superclasses; reaching past Object throws RuntimeException.
		Class clazz = aClass;
		while (true) {
			try {
				return clazz.getDeclaredField(aFieldName);
			} catch (NoSuchFieldException e) {
				clazz = clazz.getSuperclass();
				if (clazz == null)
					throw new RuntimeException("Field '" + aFieldName
							+ "' not found on class " + aClass);
			}
		}
	}

	/**
	 * Re-reads the associated object's field so the cached value tracks changes made to the object
	 * directly; on reflection errors the previous cached value is kept.
	 */
	private void synchronizeField() {
		if (mFieldInfo != null)
			try {
				mFieldValue = mFieldInfo.get(mObj);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
	}

	/**
	 * Фабричный метод для получения конвертера между типом данных и
	 * строковыми представлениями значений данного типа. Производные от ACField
	 * классы должны переопределить этот метод для использования специфичных
	 * конвертеров.
	 * 
	 * @return Возвращает конвертер значений поля.
	 */
	protected IFieldValueConverter CreateValueConverter() {
		return new CDefaultValueConverter();
	}

	/**
	 * Функция для разбора строкового представления значения поля. Данная
	 * функция пытается найти вызвать у типа статический метод Parse(string).
	 * Если метод найден, результат вызова возвращается, в противном cлучае
	 * возвращается aString.
	 * 
	 * @param aString
	 *            Преобразуемая строка
	 * @return Возвращает разобранное значение поля.
	 */
	protected Object Parse(String aString) {
		Object result = aString;

		try {
			Method parseMethod = typeParameterClass.getDeclaredMethod("Parse",
					new Class[] { String.class });
			if (parseMethod != null)
				result = parseMethod.invoke(null, new String[] { aString });
		} catch (Exception e) {
		}

		// Any failure while looking up or invoking Parse is swallowed, and the input string is
		// returned unchanged.
		return result;
	}

	/**
	 * Вызывается после установки нового значения поля. Может переопределяться
	 * дочерними классами.
	 */
	protected void onFieldValueChanged() {

	}

	@Override
	public String getName() {
		return mName;
	}

	/**
	 * Возвращает значение поля.
	 * 
	 * @return Возвращает значение поля.
	 */
	@Override
	public Object getValue() {
		synchronizeField();
		return mFieldValue;
	}

	/**
	 * Возвращает конвертер между типом данных и его строковыми представлениями.
	 * 
	 * @return Возвращает конвертер между типом данных и его строковыми
	 *         представлениями.
	 */
	@Override
	public IFieldValueConverter getValueConverter() {
		// Created once on first use through the overridable CreateValueConverter, then reused.
		if (mValueConverter == null)
			mValueConverter = CreateValueConverter();
		return mValueConverter;
	}

	@Override
	public void readData(IDataAdapter aDataAdapter) {
		// Only refreshes mFieldValue from the associated object.
		synchronizeField();
	}

	/**
	 * Устанавливает связанное с полем поле класса
	 * 
	 * @param aObj
	 *            Объект, данные которого будет хранить данное поле.
	 * @param aFieldName
	 *            Имя месте хранения данных поля (атрибут объекта)
	 */
	@Override
	public void setAssociatedField(Object aObj, String aFieldName) {
		// A null object leaves any earlier association and cached value in place.
		if (aObj != null) {
			mObj = aObj;
			mFieldInfo = getField(aObj.getClass(), aFieldName);
			// Needed so private fields of the object can be read and written by reflection.
			mFieldInfo.setAccessible(true);
		}
	}

	/**
	 * Устанавливает значение поля в переданное.
	 * 
	 * @param aValue
	 *            Нективное значение поля
	 */
	protected void setFieldValue(Object aValue) {
		try {
			// A null value is ignored entirely: nothing is stored and onFieldValueChanged is not
			// called.
			if (aValue != null) {
				/*
				 * Если значение поля логически должно меняться, то переменная
				 * mFieldValue должна быть полем класса, а не получаться через
				 * Reflections, аналогично mFieldInfo.
				 */
				mFieldValue = aValue;
				if (mFieldInfo != null)
					// TODO проверить и переписать
					mFieldInfo.set(mObj, aValue);
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}

		// Runs even when the reflective write failed, because those exceptions are only printed.
		if (aValue != null)
			onFieldValueChanged();
	}

	@Override
	public void setName(String aName) {
		mName = aName;
	}

	/**
	 * Устанавливает значение поля. Если передан объект типа, отличающегося от
	 * хранимого, но его строковое представление (объекта) может быть разобрано
	 * клиентом библиотеки, то допустимо передать это строковое представление.
	 * Автоматически, путём рефлексии будет произведён парсинг значения.
	 * 
	 * @param aValue
	 *            Новое значение поля
	 */
	@Override
	public void setValue(Object aValue) {
		// Any value that is not an instance of typeParameterClass is cast to String, so other
		// types throw ClassCastException; a null result from Parse is then ignored by
		// setFieldValue.
		if (typeParameterClass.isInstance(aValue))
			setFieldValue(aValue);
		else
			setFieldValue(Parse((String) aValue));
	}

	@Override
	public void writeData(IDataAdapter aDataAdapter) {
		// Only refreshes mFieldValue from the associated object.
		synchronizeField();
	}
}
