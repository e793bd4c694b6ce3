/*
 * Deep-copies an object graph by dispatching on runtime type. Number, String and Boolean values
 * are shared, dates are copied, and DeepCloneable objects copy themselves. Collections and maps
 * get a container from tryClone that is then cleared and refilled. Arrays are copied element by
 * element, and any other object is rebuilt through its no-arg constructor and bean properties.
 * Each nested element, map value or property passes back through clone, and failures are logged
 * and yield null.
 */
package com.torneno.process.analytics2.display;

import com.torneno.suiteapi.common.DeepCloneable;

import java.beans.PropertyDescriptor;
import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.sql.Timestamp;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.commons.beanutils.PropertyUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Cloner {
    private static final Logger LOG = LoggerFactory.getLogger(Cloner.class);

    /**
     * @param <T> type
     *
     * @param src src
     *
     * @return clone of src object
     */
    @SuppressWarnings("unchecked")
    public static <T> T clone(T src) {
        if (src == null) {
            return null;
        }
        // These instances are returned as-is rather than copied.
        if (src instanceof Number || src instanceof String || src instanceof Boolean) {
            return src;
        }

        if ((src instanceof Date)) {
            try {
                return (T) ((Date) src).clone();
            } catch (Exception e) {
                // If Date.clone fails, a Timestamp is rebuilt from its millisecond time. Any other
                // Date subclass is built with its no-arg constructor and given the same time. If
                // that also fails, control falls through to the later type checks.
                if (src instanceof Timestamp) {
                    return (T) new Timestamp(((Timestamp) src).getTime());
                } else if (src instanceof Date) {
                    try {
                        Date date = (Date) src.getClass().newInstance();
                        date.setTime(((Date) src).getTime());
                        return (T) date;
                    } catch (InstantiationException | IllegalAccessException ie) {
                    }
                }
            }
        }

        if (src instanceof DeepCloneable) {
            return (T) ((DeepCloneable) src).clone();
        }
        if (src instanceof Collection) {
            // tryClone supplies a container of the same class; if it returns null, control falls
            // through to the bean-copy path below.
            Collection target = (Collection) tryClone(src);
            if (target != null) {
                target.clear();
                // toArray gives an Object[], which clone handles in the generic array branch, so
                // each element is cloned recursively. The elements are then re-added in the
                // source's iteration order.
                Object[] array = clone(((Collection) src).toArray());
                for (int i = 0, length = array.length; i < length; i++) {
                    target.add(array[i]);
                }
                return (T) target;
            }
        }

        if (src instanceof Map) {
            Map source = (Map) src;
            Map target = (Map) tryClone(source);
            if (target != null) {
                target.clear();
                Set set = source.entrySet();
                for (Iterator iterator = set.iterator(); iterator.hasNext();) {
                    Map.Entry mapEntry = (Map.Entry) iterator.next();
                    // Keys are reused as they are; only the values are cloned.
                    target.put(mapEntry.getKey(), clone(mapEntry.getValue()));
                }
                return (T) target;
            }
        }

        // Declared outside the try so the error log can name the property being copied when a
        // failure occurs.
        String propertyName = null;
        try {

            if (src.getClass().isArray()) {
                Class componentType = src.getClass().getComponentType();
                // Primitive elements are plain values, so a shallow array clone is already a full
                // copy.
                if (componentType.isPrimitive()) {
                    if (src instanceof int[]) {
                        return (T) ((int[]) src).clone();
                    } else if (src instanceof long[]) {
                        return (T) ((long[]) src).clone();
                    } else if (src instanceof boolean[]) {
                        return (T) ((boolean[]) src).clone();
                    } else if (src instanceof double[]) {
                        return (T) ((double[]) src).clone();
                    } else if (src instanceof float[]) {
                        return (T) ((float[]) src).clone();
                    } else if (src instanceof short[]) {
                        return (T) ((short[]) src).clone();
                    } else if (src instanceof byte[]) {
                        return (T) ((byte[]) src).clone();
                    } else if (src instanceof char[]) {
                        return (T) ((char[]) src).clone();
                    }
                }
                // Arrays of these immutable element types are also copied shallowly.
                if (src instanceof Integer[]) {
                    return (T) ((Integer[]) src).clone();
                }
                if (src instanceof Long[]) {
                    return (T) ((Long[]) src).clone();
                }
                if (src instanceof String[]) {
                    return (T) ((String[]) src).clone();
                }
                if (src instanceof Double[]) {
                    return (T) ((Double[]) src).clone();
                }

                int length = Array.getLength(src);
                // The new array keeps the source's component type, so an Integer-typed or custom
                // element array stays assignable to the original type.
                Object destArray = Array.newInstance(componentType, length);
                for (int j = 0; j < length; j++) {
                    Array.set(destArray, j, clone(Array.get(src, j)));
                }
                return (T) destArray;
            } else {

                // This needs an accessible no-arg constructor; otherwise the exception is caught
                // below and null is returned.
                Object dest = src.getClass().newInstance();
                
                PropertyDescriptor d[] = PropertyUtils.getPropertyDescriptors(src.getClass());
                for (int i = 0; i < d.length; i++) {
                    propertyName = d[i].getName();
                    // Only properties with both a getter and a setter are copied, so read-only
                    // ones such as getClass's "class" property are skipped.
                    if (d[i].getWriteMethod() != null && d[i].getReadMethod() != null) {
                        Object property = PropertyUtils.getProperty(src, propertyName);
                        Object copy = clone(property);
                        PropertyUtils.setProperty(dest, propertyName, copy);
                    }
                }

                return (T) dest;
            }
        } catch (Exception e) {
            // Any reflective or cloning failure ends here; the method then returns null instead of
            // throwing.
            LOG.error("Cannot clone object " + src + " with property " + propertyName, e);

        }
        return (T) null;
    }

    /**
     * getMethod finds only public methods, so a Cloneable class that keeps Object's protected
     * clone fails this lookup. Errors are ignored, and the method then tries the no-arg
     * constructor. It returns null if both routes fail.
     */
    private static <T> T tryClone(Object src) {
        if (src instanceof Cloneable) {
            try {
                return (T) src.getClass().getMethod("clone").invoke(src);
            } catch (IllegalAccessException | IllegalArgumentException | SecurityException | InvocationTargetException | NoSuchMethodException e) {
            }
        }
        try {
            return (T) src.getClass().newInstance();
        } catch (InstantiationException | IllegalAccessException e) {
        }
        return null;
    }

}
