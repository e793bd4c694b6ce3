/*
 * Reflection helpers over Spring's BeanUtils that look up JavaBean property descriptors, turn them
 * into getter methods, and test classes for a no-argument constructor. The methods build their
 * results by applying the static function fields to descriptors or names and then filtering out
 * nulls with Guava predicates. The lists of all properties also leave out the "class" property.
 * The comparators order methods and descriptors by name.
 */
package com.torneno.common;

import static com.appian.core.collections.Iterables2.select;
import static com.torneno.common.collect.Comparators.fromComparable;
import static com.torneno.common.collect.ObjectArrays2.any;
import static com.google.common.base.Preconditions.checkNotNull;
import static com.google.common.base.Predicates.and;
import static com.google.common.base.Predicates.isNull;
import static com.google.common.base.Predicates.not;
import static com.google.common.base.Strings.isNullOrEmpty;
import static com.google.common.collect.Iterables.filter;
import static java.util.Arrays.asList;

import com.appian.core.collections.Iterables2;
import com.appian.core.collections.Iterables2.Function2;
import com.google.common.base.Function;
import com.google.common.base.Predicate;
import com.google.common.base.Predicates;

import java.beans.PropertyDescriptor;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.Comparator;

import org.springframework.beans.BeanUtils;

/**
 * Utility class for bean manipulation.	All functions provided in this class are expected to handle {@code null}
 * in a reasonable manner.
 * @see {@link org.springframework.beans.BeanUtils}
 */
public class BeanUtils2 {
	/**
	 * Only static members; no instances are made.
	 */
	private BeanUtils2() { }

	/**
	 * Bean introspection reports getClass from Object as a property named "class", which this lets
	 * callers exclude.
	 */
	private static final Predicate<PropertyDescriptor> isClassProperty =
		new Predicate<PropertyDescriptor>() {
			public boolean apply(PropertyDescriptor pd) {
				return "class".equals(pd.getName());
			}
		};

	/**
	 * The null check runs first, so the name test never sees a null descriptor.
	 */
	private static final Predicate<PropertyDescriptor> isNeitherNullNorClassProperty =
		and(not(isNull()), not(isClassProperty));

	/**
	 * Returns null both when the class has no such property and when the property has no getter.
	 */
	public static Method getPropertyAccessor(Class<?> clazz, String propertyName) {
		PropertyDescriptor pd = getPropertyDescriptorFn.apply(clazz, propertyName);

		if (null == pd) {
			return null;
		}
		return getReadMethodFn.apply(pd);
	}

	public static Iterable<Method> getAllPropertyAccessors(Class<?> clazz) {
		checkNotNull(clazz);
		// Descriptors without a read method map to null, and the filter removes those, so
		// write-only properties are left out.
		final Iterable<Method> accessors = select(getAllPropertyDescriptors(clazz), getReadMethodFn);
		return filter(accessors, not(Predicates.<Method>isNull()));
	}

	public static Iterable<PropertyDescriptor> getAllPropertyDescriptors(Class<?> clazz) {
		checkNotNull(clazz);
		PropertyDescriptor[] properties = BeanUtils.getPropertyDescriptors(clazz);
		return filter(asList(properties), isNeitherNullNorClassProperty);

	}

	/**
	 * Names the class does not have map to null and are filtered out; a null or empty name throws
	 * instead.
	 */
	public static Iterable<PropertyDescriptor> getPropertyDescriptors(Class<?> clazz, Iterable<String> propertyNames) {
		checkNotNull(clazz);
		final Iterable<PropertyDescriptor> descriptors =
			Iterables2.select(propertyNames, getPropertyDescriptorFn(clazz));
		return filter(descriptors, not(isNull())) ;
	}

	public static Iterable<Method> getReadMethods(Iterable<PropertyDescriptor> propertyDescriptors) {
		return filter(select(propertyDescriptors, getReadMethodFn), not(isNull()));
	}

	public static boolean hasPublicParameterlessConstructor(Class<?> clazz) {
		// getConstructors sees only public constructors.
		return any(clazz.getConstructors(), parameterlessConstructor);
	}

	public static boolean hasDeclaredParameterlessConstructor(Class<?> clazz) {
		// getDeclaredConstructors includes non-public constructors, so a private no-argument
		// constructor counts here.
		return any(clazz.getDeclaredConstructors(), parameterlessConstructor);
	}

	public static boolean hasParameterlessConstructor(Class<?> clazz) {
		return hasPublicParameterlessConstructor(clazz) || hasDeclaredParameterlessConstructor(clazz);
	}

	/**
	 * Fixes the class so the two-argument lookup can be used where a one-argument Function is
	 * needed.
	 */
	public static Function<String, PropertyDescriptor> getPropertyDescriptorFn(final Class<?> clazz) {
		checkNotNull(clazz);
		return new Function<String, PropertyDescriptor>() {
			public PropertyDescriptor apply(String propertyName) {
				return getPropertyDescriptorFn.apply(clazz, propertyName);
			}
		};
	}

	public static final Function2<Class<?>, String, PropertyDescriptor> getPropertyDescriptorFn =
		new Function2<Class<?>, String, PropertyDescriptor>() {
			public PropertyDescriptor apply(Class<?> clazz, String propertyName) {
				checkNotNull(clazz);
				// A null name fails here with NullPointerException, so the next check only rejects
				// the empty string.
				checkNotNull(propertyName);

				if (isNullOrEmpty(propertyName)) {
					throw new IllegalArgumentException("propertyName must not be blank.");
				}

				return BeanUtils.getPropertyDescriptor(clazz, propertyName);
			}
		};

	public static final Function<PropertyDescriptor, Method> getReadMethodFn =
		new Function<PropertyDescriptor, Method>() {
			public Method apply(PropertyDescriptor pd) {
				// Null for write-only properties, which is why callers filter nulls after mapping.
				return pd.getReadMethod();
			}
		};

	private static final Comparator<String> stringComparator = fromComparable();

	/**
	 * Compares names only, so overloads of the same method compare as equal.
	 */
	public static final Comparator<Method> methodNameComparator = new Comparator<Method>() {
		public int compare(Method a, Method b) {
			String aName = a.getName();
			String bName = b.getName();

			return stringComparator.compare(aName, bName);
		}
	};

	public static final Comparator<PropertyDescriptor> propertyDescriptorNameComparator =
		new Comparator<PropertyDescriptor>() {
		public int compare(PropertyDescriptor a, PropertyDescriptor b) {
			String aName = a.getName();
			String bName = b.getName();

			return stringComparator.compare(aName, bName);
		}
	};

	public static final Predicate<Constructor<?>> parameterlessConstructor = new Predicate<Constructor<?>>() {
		public boolean apply(Constructor<?> c) {
			// A constructor counts only when it takes no parameters at all.
			return 0 == c.getParameterTypes().length;
		}
	};
}
