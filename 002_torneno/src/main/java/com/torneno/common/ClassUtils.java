package com.torneno.common;

import com.google.common.base.Defaults;
import com.google.common.base.Function;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.apache.commons.lang.StringUtils;

/**
 * Static Utility Class to support generic class operations (outside normal reflection/transform realms)
 */
public final class ClassUtils {

  /**
   * Private constructor, since the class holds only static helpers and is never instantiated.
   */
  private ClassUtils(){}

  /**
   * Get's the name of the class in a more "presentable" format (against canonical). Won't return null,
   * will return String "null" instead.
   *
   * @param cls
   * @return String name of the class.
   */
  public static String getReadableClassName(Class<?> cls) {
    if (cls == null) {
      return "null";
    }
    // Canonical names give nested classes a dot rather than the binary '$' form.
    String className = org.apache.commons.lang.ClassUtils.getShortCanonicalName(cls);
    String packageName = org.apache.commons.lang.ClassUtils.getPackageCanonicalName(cls);
    // Classes in the default package have no package part, so only the short name is returned
    // there.
    if (packageName == null || "".equals(packageName)) {
      return className;
    } else {
      return packageName + org.apache.commons.lang.ClassUtils.PACKAGE_SEPARATOR + className;
    }
  }

  /**
   * @see #getReadableClassName(Class)
   * @param object
   * @return String name of the class of the object.
   */
  public static String getReadableClassName(Object object) {
    if (object == null) {
      return "null";
    } else {
      return getReadableClassName(object.getClass());
    }
  }

  /**
   * Called to get the value of a private field on a target object. Note, this bypasses type checking, so can have
   * strange results.
   *
   * @param target object that we are getting private field from.
   * @param fieldName name of the field to get.
   * @return value, as Object, of field value.
   */
  public static Object getDeclaredFieldValue(Object target, String fieldName) {
    // The target is checked before the try, so a null target fails with this message rather than a
    // wrapped one.
    if (target == null) {
      throw new IllegalArgumentException("Null class not allowed");

    }
    try {
      return getDeclaredFieldValue(target.getClass(), target, fieldName);
    } catch (Exception e) {
      throw new IllegalStateException("Could not get the value of the private field \"" + fieldName
          + "\" in a bean of type " + target.getClass().getName(), e);
    }
  }

  /**
   * Only fields declared directly on privateClass are found; inherited fields need their declaring
   * class passed in here.
   */
  public static Object getDeclaredFieldValue(Class<?> privateClass, Object target, String fieldName)
      throws SecurityException, NoSuchFieldException, IllegalArgumentException, IllegalAccessException {
    if (privateClass == null || target == null || StringUtils.isBlank(fieldName)) {
      throw new IllegalArgumentException("Null or empty arguments not allowed");
    }

    // getDeclaredField sees fields of any access level but not those of superclasses.
    Field f = privateClass.getDeclaredField(fieldName);
    f.setAccessible(true);
    return f.get(target);
  }

  /**
   * Called to set the value of a private field on a target object. Note, this bypasses type checking, so can have
   * strange results.
   *
   * @param target object that we are setting private field on.
   * @param fieldName name of the field to set.
   * @param value value of the field to set.
   */
  public static void setDeclaredField(Object target, String fieldName, Object value) {
    if (target == null) {
      throw new IllegalArgumentException("Null class not allowed");
    }
    try {
      // Looks the field up on the runtime class of the target, so a field declared in a superclass
      // is not found.
      setDeclaredField(target.getClass(), target, fieldName, value);
    } catch (Exception e) {
      throw new IllegalArgumentException("Could not set the value of the private field \"" + fieldName
          + "\" in an bean of type " + target.getClass().getName(), e);
    }
  }

  /**
   * Unlike the getter overload, this one wraps all reflective failures in
   * IllegalArgumentException.
   */
  public static void setDeclaredField(Class<?> privateClass, Object target, String fieldName, Object value) {
    if (privateClass == null || target == null || StringUtils.isBlank(fieldName)) {
      throw new IllegalArgumentException("Null or empty arguments not allowed");
    }
    try {
      Field f = privateClass.getDeclaredField(fieldName);
      f.setAccessible(true);
      f.set(target, value);
    } catch (Exception e) {
      throw new IllegalArgumentException("Could not set the value of the private field \"" + fieldName
          + "\" in an bean of type " + privateClass.getName(), e);
    }
  }

  /**
   * Called to get the value of a private static field of a class.
   *
   * @param privateClass to get private static field from.
   * @param fieldName of private static field to get.
   * @return static field value.
   */
  public static Object getStaticField(Class privateClass, String fieldName) throws SecurityException,
                                                                        NoSuchFieldException,
                                                                        IllegalArgumentException,
                                                                        IllegalAccessException {
    Field f = privateClass.getDeclaredField(fieldName);
    f.setAccessible(true);
    // The object argument is ignored for a static field; a non-static field name here fails
    // because the new Object is not an instance of privateClass.
    return f.get(new Object());
  }


  /**
   * Called to set the value of a private static field of a class.
   *
   * @param privateClass to set private static field on.
   * @param fieldName of private static field to set.
   * @param value to set private static field to. Field type has to match type of param. If both the field and the
   *        param are primitives, then apparently there is much more leeway in types. I'm going to encourage the use of
   *        object types for consistency here.
   */
  public static void setStaticField(Class<?> privateClass, String fieldName, Object value)
      throws SecurityException, NoSuchFieldException, IllegalArgumentException, IllegalAccessException {
    Field f = privateClass.getDeclaredField(fieldName);
    f.setAccessible(true);
    Class<?> fieldType = f.getType();
    // Primitive fields are set through typed setters so any Number can be narrowed to the field's
    // width. For example, an Integer 300 on a byte field stores 44.
    if (fieldType.isPrimitive()) {
      // A null value or a wrong wrapper type throws from the cast or unboxing below.
      if (fieldType == Character.TYPE) {
        f.setChar(null, (Character) value);
      } else if (fieldType == Boolean.TYPE) {
        f.setBoolean(null, (Boolean) value);
      } else {
        Number n = (Number) value;
        if (fieldType == Byte.TYPE) {
          f.setByte(null, n.byteValue());
        } else if (fieldType == Short.TYPE) {
          f.setShort(null, n.shortValue());
        } else if (fieldType == Integer.TYPE) {
          f.setInt(null, n.intValue());
        } else if (fieldType == Long.TYPE) {
          f.setLong(null, n.longValue());
        } else if (fieldType == Float.TYPE) {
          f.setFloat(null, n.floatValue());
        } else if (fieldType == Double.TYPE) {
          f.setDouble(null, n.doubleValue());
        }
      }
    } else {
      // For reference fields the value must be assignable to the field type, or set throws
      // IllegalArgumentException.
      f.set(null, value);
    }
  }

  /**
   * Used in unit tests to test against nonpublic methods.
   * <p>
   * Convenience method for
   * {@link #invokeDeclaredMethod(Object, String, Class[], Object[])} with
   * paremterClasses and parameterObjects left null.
   * 
   * @param instance
   *          object to call method on
   * @param nonpublicMethodName
   *          method name to call
   * @return object returned by method
   */
  public static Object invokeDeclaredMethod(Object instance, String nonpublicMethodName)
      throws Exception {
    // Null parameter classes and arguments select and call a no-argument method.
    return invokeDeclaredMethod(instance, nonpublicMethodName, null, null);
  }

  /**
   * Used in unit tests to test against nonpublic methods.
   * 
   * @param instance
   *          object to call method on
   * @param nonpublicMethodName
   *          method name to call
   * @param parameterClasses
   *          list of parameter classes
   * @param parameterObjects
   *          list of parameter objects values
   * @return object returned by method
   */
  @SuppressWarnings({ "rawtypes", "unchecked" })
  public static Object invokeDeclaredMethod(Object instance, String nonpublicMethodName, Class[] parameterClasses,
      Object[] parameterObjects) throws Exception {
    // Only methods declared on the runtime class itself are found, not inherited ones.
    Class clazz = instance.getClass();
    Method privMethod = clazz.getDeclaredMethod(nonpublicMethodName, parameterClasses);
    privMethod.setAccessible(true);

    // Exceptions thrown by the method come back wrapped in InvocationTargetException.
    return privMethod.invoke(instance, parameterObjects);
  }

  /**
   * Calls a named static method in a given class, bypassing access checks
   * @param clazz Class of static method to access
   * @param methodName Name of static method to access
   */
  @SuppressWarnings("rawtypes")
  public static Object invokeStaticMethod(Class clazz, String methodName)
      throws SecurityException, IllegalArgumentException, NoSuchMethodException, IllegalAccessException,
      InvocationTargetException {
    return invokeStaticMethod(clazz, methodName, null, null);
  }

  /**
   * Calls a named static method in a given class, bypassing access checks
   * @param clazz Class of static method to access
   * @param methodName Name of static method to access
   * @param paramTypes Types of params to pass to static method
   * @param paramValues Values of params to pass to static method
   */
  @SuppressWarnings({ "rawtypes" })
  public static Object invokeStaticMethod(Class clazz, String methodName, Class[] paramTypes, Object[] paramValues)
      throws SecurityException, NoSuchMethodException, IllegalArgumentException, IllegalAccessException,
      InvocationTargetException {
    Method privMethod = clazz.getDeclaredMethod(methodName, paramTypes);
    privMethod.setAccessible(true);
    // A null receiver is used, so methodName must name a static method.
    return privMethod.invoke(null, paramValues);
  }

  /**
   * Used in unit tests and to instantiate classes that have private constructors
   *
   * @param clazz
   *          class to instantiate
   * @return clazz invoked as declared constructor
   */
  public static <T> T invokeConstructor(Class<T> clazz) throws SecurityException, NoSuchMethodException, IllegalArgumentException,
      InstantiationException, IllegalAccessException, InvocationTargetException {

    // Needs a no-argument constructor of any access level declared on clazz.
    Constructor<T> constr = clazz.getDeclaredConstructor();
    constr.setAccessible(true);

    return constr.newInstance();
  }

  /**
   * Create an instance of the given class using the given constructor parameters.
   *
   * @param clazz
   *          class to instantiate
   * @param paramClasses
   *          the constructor parameter types
   * @param paramObjects
   *          the constructor parameter values
   * @return clazz invoked as declared constructor
   */
  public static <T> T invokeConstructor(Class<T> clazz, Class<?>[] paramClasses, Object[] paramObjects) throws SecurityException, NoSuchMethodException, IllegalArgumentException,
      InstantiationException, IllegalAccessException, InvocationTargetException {

    Constructor<T> constr = clazz.getDeclaredConstructor(paramClasses);
    constr.setAccessible(true);

    return constr.newInstance(paramObjects);
  }

  /**
   * Builds one argument per parameter: zero or false for primitives and null for reference types,
   * so the method can be invoked without real inputs.
   */
  public static Object[] getDefaultArgs(Method method) {
    Class<?>[] types = method.getParameterTypes();
    Object[] args = new Object[types.length];

    for (int i = 0; i < types.length; i++) {
      args[i] = Defaults.defaultValue(types[i]);
    }

    return args;
  }
  
  /**
   * Shared stateless function mapping a method to its simple name, for use in Guava transforms.
   */
  public static final Function<Method, String> selectMethodName = new Function<Method, String>() {
    @Override
    public String apply(Method input) {
      return input.getName();
    }
  };
}
