package com.torneno.common;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.ArrayUtils;

public class ArrayUtil {

	private static Map _wrapperMap = new HashMap();

	static {
		_wrapperMap.put(int.class, Integer.class);
		_wrapperMap.put(byte.class, Byte.class);
		_wrapperMap.put(long.class, Long.class);
		_wrapperMap.put(short.class, Short.class);
		_wrapperMap.put(double.class, Double.class);
		_wrapperMap.put(float.class, Float.class);
		_wrapperMap.put(boolean.class, Boolean.class);
		_wrapperMap.put(char.class, Character.class);
	}

  /**
   * Returns true if the array is not <code>null</code>, not empty
   * and contains no <code>null</code> value.
   *
   * @param items the array to check
   * @return whether the array is non-empty and free of nulls
   */
  public static boolean isNonEmptyWithoutNull(Object[] items) {
    return !ArrayUtils.isEmpty(items) && !ArrayUtils.contains(items, null);
  }

  /**
   * NOTE: duplicates will get merged
   **/
  public static <T> T[] unionSet(T[] a1, T[] a2) {
    if (a1 == null && a2 == null) {
      return null;
    }
    Set<T> unionSet = new HashSet<T>();
    if (a1 != null) {
      Collections.addAll(unionSet, a1);
    }
    if (a2 != null) {
      Collections.addAll(unionSet, a2);
    }

    // The zero-length copy of whichever input is non-null keeps the runtime array type of the
    // result; order is not kept, because a HashSet collects the elements.
    return unionSet.toArray(Arrays.copyOf(a1 != null ? a1 : a2, 0));
  }

  /**
   * Removes the {@code elementsToRemove} from {@code a}
   * @param a the array to have elements removed from
   * @param elementsToRemove the elements to be removed
   * @return an array containing the same elements as {@code a} with {@code elementsToRemove} removed;
   *         {@code a} itself if there is nothing to remove
   */
  public static <T> T[] removeAll(T[] a, T[] elementsToRemove){
      if(a == null){
          return null;
      }
      if(elementsToRemove == null || elementsToRemove.length == 0){
          return a;
      }

      List<T> l = new ArrayList<T>();
      l.addAll(Arrays.asList(a));
      // Every occurrence of each listed element is removed, by equals, not only the first one.
      l.removeAll(Arrays.asList(elementsToRemove));
      return l.toArray(Arrays.copyOf(a, 0));
  }

	public static List<Object> asList(Object[] array_) {
		List<Object> l = new ArrayList<Object>();
		if(array_ != null) {
			for(int i = 0; i<array_.length; i++) {
				l.add(array_[i]);
			}
		}
		return l;
	}

	public static Object[] getObjectArray(Object o_) {

		if(o_ == null) {
			// Null becomes a one-element array holding null, never an empty array.
			return new Object[]{ null };
		}

		if(o_ instanceof Object[]) {
			return (Object[]) o_;
		}

		if(!o_.getClass().isArray()) {
			// A single non-array value goes into a one-element array of its own runtime class.
			Object[] ret = (Object[]) Array.newInstance(o_.getClass(), 1);
			ret[0] = o_;
			return ret;
		}

		int len = Array.getLength(o_);
		Class primitiveClass = o_.getClass().getComponentType();
		// Primitive arrays are boxed using the wrapper map.
		Class wrapperClass = (Class)_wrapperMap.get(primitiveClass);
		Object[] ret = (Object[]) Array.newInstance(wrapperClass, len);
		for(int i = 0; i<len; i++) {
			ret[i] = Array.get(o_, i);
		}
		return ret;
	}

	public static boolean isEmpty(Object value) {
		return (value == null || (value.getClass().isArray() && (Array.getLength(value) == 0)));
	}

	public static LinkedHashMap createMap(Object[] keys_, Object[] values_) {

		// This throws a NullPointerException when either array is null; later keys overwrite
		// earlier equal keys, and insertion order is kept.
		if(keys_.length != values_.length) {
			throw new IllegalArgumentException("keys and values are expected to have same length; " +
					"keys - " + ArrayUtils.toString(keys_) + ", values - " + ArrayUtils.toString(values_));
		}

		LinkedHashMap m = new LinkedHashMap();
		for(int i = 0; i<keys_.length; i++) {
			m.put(keys_[i], values_[i]);
		}

		return m;

	}

	public static String[] toStringArray(Object[] o_) {
		String[] s = new String[o_.length];
		for(int i = 0; i<o_.length; i++) {
			// A null element throws a NullPointerException.
			s[i] = o_[i].toString();
		}
		return s;
	}

	/**
	 * Retrieve a string containing the objects within the object which may itself be an array or collection.
	 *
	 * @param obj that might be a collection/array
	 * @param sb that will be appended to
	 * @return the string builder with data appended
	 */
	public static StringBuilder deepToString(Object obj, StringBuilder sb) {
		// recursive - if element is an array, call deepToString and append
		if (obj == null) {
			return sb.append("null");
		} else if (obj instanceof Object[]) {
			Object[] objList = (Object[]) obj;
			sb.append("[");
			String delim = "";
			for (Object child : objList) {
				sb.append(delim);
				deepToString(child, sb);
				delim = ",";
			}
			sb.append("]");
		} else if (obj instanceof Collection) {
			Collection objCollection = (Collection) obj;
			sb.append("[");
			String delim = "";
			for (Object item : objCollection) {
				sb.append(delim);
				deepToString(item, sb);
				delim = ",";
			}
			sb.append("]");
		} else if (obj.getClass().isArray()) {
			// primitive array
			sb.append("[");
			String delim = "";
			for (int i = 0; i < Array.getLength(obj); i++) {
				// Primitive elements are boxed by Array.get and appended directly, since they
				// cannot nest.
				sb.append(delim).append(Array.get(obj, i));
				delim = ",";
			}
			sb.append("]");
		} else {
			sb.append(obj.toString());
		}
		return sb;
	}
}
