/*
 * Reflection maps each public field to the JSON key of the same name. The constructor reads values
 * through fromJson, which converts scalars, arrays element by element and nested BaseJsonObj types
 * through newNested. toJSONObject walks the same fields back out through toJson. Subclasses get
 * their mapping by passing their JSONObject to this constructor.
 */
package com.solrivel.qyxxcx.api;

import java.io.Serializable;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of every JSON model: fills the public instance fields of the runtime class (and its
 * superclasses) from a JSONObject by field name. A missing key, or a null object, keeps the default.
 */
public class BaseJsonObj implements Serializable {

	private static final long serialVersionUID = -2718420915405528601L;

	public BaseJsonObj(JSONObject jo) {
		if (jo == null) {
			return;
		}
		// getFields returns public fields only, inherited ones included, so private fields are
		// never filled.
		for (Field field : getClass().getFields()) {
			if (Modifier.isStatic(field.getModifiers()) || Modifier.isFinal(field.getModifiers())
					|| !jo.has(field.getName()) || jo.isNull(field.getName())) {
				continue;
			}
			try {
				field.set(this, fromJson(field.getType(), jo.get(field.getName())));
			} catch (Exception e) {
				// A value of another shape than the field leaves the default.
			}
		}
	}

	private Object fromJson(Class<?> type, Object value) throws Exception {
		if (type == String.class) {
			// Any value becomes its text: 12 gives "12" and true gives "true".
			return String.valueOf(value);
		} else if (type == int.class || type == Integer.class) {
			// Numbers are narrowed, so 3.9 gives 3; text is trimmed and parsed, so " 42 " gives 42
			// and "abc" throws, leaving the field's default.
			return value instanceof Number ? ((Number) value).intValue() : Integer.parseInt(value.toString().trim());
		} else if (type == long.class || type == Long.class) {
			return value instanceof Number ? ((Number) value).longValue() : Long.parseLong(value.toString().trim());
		} else if (type == double.class || type == Double.class) {
			return value instanceof Number ? ((Number) value).doubleValue() : Double.parseDouble(value.toString().trim());
		} else if (type == float.class || type == Float.class) {
			return value instanceof Number ? ((Number) value).floatValue() : Float.parseFloat(value.toString().trim());
		} else if (type == boolean.class || type == Boolean.class) {
			// true, "TRUE" and "1" give true; 0, "0" and "yes" give false.
			return value instanceof Boolean ? value : Boolean.parseBoolean(value.toString().trim()) || "1".equals(value.toString().trim());
		} else if (type.isArray()) {
			// The cast throws unless the value is a JSONArray, leaving the default; null elements
			// keep the component default, so [1,null,3] into int[] gives {1,0,3}.
			JSONArray array = (JSONArray) value;
			Class<?> component = type.getComponentType();
			Object result = Array.newInstance(component, array.length());
			for (int i = 0; i < array.length(); i++) {
				if (!array.isNull(i)) {
					Array.set(result, i, fromJson(component, array.get(i)));
				}
			}
			return result;
		} else if (BaseJsonObj.class.isAssignableFrom(type)) {
			// Likewise the value must be a JSONObject, or the cast throws and the field keeps its
			// default.
			return newNested(type, (JSONObject) value);
		}
		// Any other field type gets the raw JSON value; field.set then throws if it does not fit.
		return value;
	}

	/**
	 * Static nested classes take the JSONObject alone; inner classes take their enclosing instance
	 * first, which is this object when it is of that type.
	 */
	private Object newNested(Class<?> type, JSONObject value) throws Exception {
		Class<?> outer = type.getEnclosingClass();
		if (outer != null && !Modifier.isStatic(type.getModifiers())) {
			// An inner class needs a declared (outer, JSONObject) constructor; without one this
			// throws and the field keeps its default.
			Constructor<?> ctor = type.getDeclaredConstructor(outer, JSONObject.class);
			ctor.setAccessible(true);
			// When this object is not of the outer type, the inner instance gets a null enclosing
			// instance.
			return ctor.newInstance(outer.isInstance(this) ? this : null, value);
		}
		Constructor<?> ctor = type.getDeclaredConstructor(JSONObject.class);
		ctor.setAccessible(true);
		return ctor.newInstance(value);
	}

	public JSONObject toJSONObject() throws JSONException {
		JSONObject jo = new JSONObject();
		for (Field field : getClass().getFields()) {
			// Unlike the constructor, this loop writes final fields too.
			if (Modifier.isStatic(field.getModifiers())) {
				continue;
			}
			try {
				// A null field is written as JSONObject.NULL, so every field appears as a key.
				jo.put(field.getName(), toJson(field.get(this)));
			} catch (IllegalAccessException e) {
				throw new JSONException(e.toString());
			}
		}
		return jo;
	}

	private static Object toJson(Object value) throws JSONException {
		if (value == null) {
			return JSONObject.NULL;
		} else if (value instanceof BaseJsonObj) {
			return ((BaseJsonObj) value).toJSONObject();
		} else if (value.getClass().isArray()) {
			JSONArray array = new JSONArray();
			for (int i = 0; i < Array.getLength(value); i++) {
				array.put(toJson(Array.get(value, i)));
			}
			return array;
		}
		// Strings, numbers and booleans go in unchanged.
		return value;
	}
}
