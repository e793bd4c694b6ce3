/*
 * Maps a Java class, optionally with a Type annotation, to a Datatype from the TypeService.
 * inferReturnType resolves a method's generic return class and annotation, then hands both to
 * inferAppianType. inferAppianType picks one lookup: by the annotation's qualified name, by the
 * restricted table-plus-JAXB path, or by the legacy class resolvers. It falls back to the
 * JAXB-derived type when nothing was found or the result is DEFERRED, then makes the result a list
 * or single type to match whether the class is an array. The only shared state is the
 * KNOWN_CLASSES table, built once when the class loads.
 */
package com.torneno.type.util;

import com.torneno.core.expr.portable.Value;
import com.torneno.plugins.AnnotationUtils;
import com.torneno.suiteapi.process.TypedVariable;
import com.torneno.suiteapi.type.Datatype;
import com.torneno.suiteapi.type.NamedTypedValue;
import com.torneno.suiteapi.type.Type;
import com.torneno.suiteapi.type.TypeService;
import com.torneno.suiteapi.type.TypedValue;
import com.torneno.suiteapi.type.exceptions.InvalidTypeException;
import com.torneno.type.AppianTypeLong;
import com.torneno.type.TypeClassResolver;
import com.torneno.util.Jaxb;
import com.sun.xml.bind.v2.model.runtime.RuntimeNonElement;
import com.sun.xml.bind.v2.model.runtime.RuntimeTypeInfoSet;
import com.sun.xml.bind.v2.runtime.JAXBContextImpl;

import java.lang.reflect.Method;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.xml.namespace.QName;

import org.apache.commons.lang.ClassUtils;
import org.apache.log4j.Logger;
import org.eclipse.xsd.util.XSDConstants;
import org.springframework.core.GenericTypeResolver;

public class AppianTypeResolver {

  /**
   * Used only for trace output when a JAXB lookup fails.
   */
  static final Logger LOG = Logger.getLogger(AppianTypeResolver.class);
  
  /**
   * Lookup table for getRestrictedType, keyed by classes after simplifyClass, so primitives appear
   * as their wrappers. Integer and Long both map to INTEGER, Locale maps to STRING, and the
   * value-wrapper classes map to VARIANT.
   */
  static final Map<Class<?>, Long> KNOWN_CLASSES;
  static {
    Map<Class<?>, Long> m = new HashMap<Class<?>, Long>();
    m.put(TypedValue.class, AppianTypeLong.VARIANT);
    m.put(NamedTypedValue.class, AppianTypeLong.VARIANT);
    m.put(Boolean.class, AppianTypeLong.BOOLEAN);
    m.put(Double.class, AppianTypeLong.DOUBLE);
    m.put(Integer.class, AppianTypeLong.INTEGER);
    m.put(Long.class, AppianTypeLong.INTEGER);
    m.put(String.class, AppianTypeLong.STRING);
    m.put(Date.class, AppianTypeLong.DATE);
    m.put(Time.class, AppianTypeLong.TIME);
    m.put(Timestamp.class, AppianTypeLong.TIMESTAMP);
    m.put(Locale.class, AppianTypeLong.STRING);
    m.put(Value.class, AppianTypeLong.VARIANT);

    // Made unmodifiable so the shared static table cannot change after class initialization.
    KNOWN_CLASSES = Collections.unmodifiableMap(m);
  }
  
  /**
   * The return class is resolved against declaredClass, so a return type declared as a type
   * variable in a superclass becomes the binding chosen by the subclass. A Type annotation on the
   * method takes precedence over one on the returned class.
   */
  public static Datatype inferReturnType(TypeService typeService, Class<?> declaredClass, Method m, boolean restricted) throws InvalidTypeException {
    Type type = AnnotationUtils.getAnnotation(m, Type.class);
    return inferAppianType(typeService, GenericTypeResolver.resolveReturnType(m, declaredClass), type, restricted);
  }
  
  public static Datatype inferAppianType(TypeService typeService, Class<?> typeClass, Type type, boolean restricted) throws InvalidTypeException {

    // With no explicit annotation, arrays are checked on their element class, so an annotated Foo
    // and a Foo[] both find Foo's annotation.
    if (type == null && typeClass != null) {
      type = AnnotationUtils.findAnnotation(typeClass.isArray()?typeClass.getComponentType():typeClass, Type.class);
    }
    
    Datatype result = null; 
    
    // try using annotation, otherwise fallback to old class logic
    if (type != null) {
      result = getAnnotationType(typeService, type);
    } else if (restricted) {
      result = getRestrictedType(typeService, typeClass);
    } else {
      result = getLegacyType(typeService, typeClass);
    }
    
    // try to get jaxb type
    if (result == null || result.getId().equals(AppianTypeLong.DEFERRED)) {
      Datatype dt = getJaxbType(typeService, typeClass);
      if (dt != null) {
        result = dt;
      }
    }

    // handle array case
    if (result != null) {
      // For a String[] that resolved to the single text type, getList turns it into the list type.
      // A non-array class that resolved to a list is narrowed to its element type through
      // getTypeof. TypedValue is the exception and keeps its list type.
      if (typeClass.isArray()) {
        if (!result.isListType()) {
          result = typeService.getType(result.getList());
        }
      } else {
        if (result.isListType() && typeClass != TypedValue.class) {
          result =  typeService.getType(result.getTypeof());
        }
      }
    }

    return result;
  }
  
  /**
   * Throws rather than returning null, so an annotation naming an unknown type stops inference
   * with InvalidTypeException.
   */
  private static Datatype getAnnotationType(TypeService typeService, Type type) throws InvalidTypeException {
    QName qname = new QName(type.namespace(), type.name());
    Datatype result = typeService.getTypeByQualifiedName(qname);
    if (result == null) {
      throw new InvalidTypeException("Unable to determine type with QName of [" + qname + "]");
    }
    return result;
  }
  
  /**
   * Accepts only classes in KNOWN_CLASSES or classes known through JAXB. For example, int[]
   * simplifies to Integer and yields the INTEGER type, while any unlisted class without a JAXB
   * type throws.
   */
  private static Datatype getRestrictedType(TypeService typeService, Class<?> javaClass) throws InvalidTypeException {

    Class<?> lookupClass = simplifyClass(javaClass);
    
    Long typeId = KNOWN_CLASSES.get(lookupClass);
    if (typeId != null) {
      return typeService.getType(typeId);
    }
    
    Datatype jaxbResult = getJaxbType(typeService, lookupClass);
    if (jaxbResult != null) {
      return jaxbResult;
    }

    throw new InvalidTypeException("Unsupported type " + javaClass.getName());
  }
  
  /**
   * TypeClassResolver is consulted first, and TypedVariable's class mapping only when it has no
   * id. Whatever id results is passed to getType.
   */
  private static Datatype getLegacyType(TypeService typeService, Class<?> javaClass) throws InvalidTypeException {
    Long typeId = TypeClassResolver.getTypeFromClass(javaClass);
    if (typeId == null) {
      typeId = TypedVariable.getTypeForClass(javaClass);
    }
    return typeService.getType(typeId);
  }
  
  /**
   * Returns null on any exception, including a failed cast to JAXBContextImpl. Names in the XML
   * Schema namespace are skipped, so built-in schema types are never looked up by qualified name.
   */
  private static Datatype getJaxbType(TypeService typeService, Class<?> javaClass) {
    Class<?> lookupClass = simplifyClass(javaClass);
    Datatype result = null;
    try {
      RuntimeTypeInfoSet model =((JAXBContextImpl) Jaxb.getJAXBContext(lookupClass)).getRuntimeTypeInfoSet();
      if (model != null) {
        RuntimeNonElement elt = model.getTypeInfo(lookupClass);
        if (elt != null) {
          QName typeName = elt.getTypeName();
          if (!XSDConstants.isSchemaForSchemaNamespace(typeName.getNamespaceURI())) {
            result = typeService.getTypeByQualifiedName(typeName);
          }
        }
      }
    } catch (Exception e) {
      if (LOG.isTraceEnabled()) {
        LOG.trace("error getting JAXB type for " + javaClass.getName(), e);
      }
    }
    
    return result;
  }
  
  /**
   * Strips one array level and boxes primitives, so int[] becomes Integer. A two-dimensional array
   * comes out as a one-dimensional array class.
   */
  private static Class<?> simplifyClass(Class<?> javaClass) {
    if (javaClass.isArray()) {
      javaClass = javaClass.getComponentType();
    }
    if (javaClass.isPrimitive()) {
      javaClass = ClassUtils.primitiveToWrapper(javaClass);
    }
    return javaClass;
  }
}
