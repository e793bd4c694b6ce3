/*
 * Holds one service's configuration and resolves from it, on first request, the classes,
 * constructor or factory method and argument values needed to build and configure the service.
 * Each class name from the config is loaded once and kept in a field, and a matching "no..." flag
 * records that the name was absent, so that case is not checked again. fillFunctionParameters
 * derives parameter types and values together, and that type list picks both the constructor and
 * the factory method. populateProperties then sets the configured properties on an instance. The
 * static typeCache is shared by all instances and maps type keys and class names to classes.
 */
package com.torneno.services;

import com.torneno.util.AppianPropertyDescriptor;
import com.torneno.util.ClassLoaderUtils;
import com.torneno.util.PropertyDescriptorStore;

import java.beans.IntrospectionException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import org.apache.commons.beanutils.ConstructorUtils;
import org.apache.commons.beanutils.ConvertUtils;
import org.apache.commons.beanutils.MethodUtils;
import org.apache.log4j.Logger;

/**
 * Hold information for a Service. This includes a {@link ServiceConfiguration}
 * and lazy-loaded {@link Class} and dependencies.
 * 
 */
@Deprecated
public class ServiceInfo {

  private final static Logger LOG = Logger.getLogger(ServiceInfo.class);
  private final static String STRINGKEY = "String";
  private final static String PRIMITIVECHARACTERKEY = "char";
  private final static String PRIMITIVEBYTEKEY = "byte";
  private final static String PRIMITIVESHORTKEY = "short";
  private final static String PRIMITIVEINTEGERKEY = "int";
  private final static String PRIMITIVELONGKEY = "long";
  private final static String PRIMITIVEFLOATKEY = "float";
  private final static String PRIMITIVEDOUBLEKEY = "double";
  private final static String PRIMITIVEBOOLEANKEY = "boolean";
  private final static String CHARACTERKEY = "Character";
  private final static String BYTEKEY = "Byte";
  private final static String SHORTKEY = "Short";
  private final static String INTEGERKEY = "Integer";
  private final static String LONGKEY = "Long";
  private final static String FLOATKEY = "Float";
  private final static String DOUBLEKEY = "Double";
  private final static String BOOLEANKEY = "Boolean";

  private final ServiceConfiguration config;
  /**
   * Null with noFactory false means the factory class is not resolved yet. Null with noFactory
   * true means the config names no factory. The same pairing holds for serviceClass and
   * interfaceClass with their flags.
   */
  private Class<?> factoryClass = null;
  private Method factoryMethod = null;
  private Class<?>[] functionSignature = null;
  /**
   * Filled from the config by fillFunctionParameters or replaced through setFunctionParameters.
   * Replacing it leaves functionSignature as it was.
   */
  private Object[] functionParameters = null;
  /**
   * Set when the config's parameter list is null, so both arrays stay null and are never rebuilt.
   */
  private boolean noFactory = false;
  private boolean noParameters = false;
  private boolean noServiceClass = false;
  private Class<?> serviceClass = null;
  private boolean noInterfaceClass= false;
  private Class<?> interfaceClass=null;
  private Constructor<?> constructor=null;
  private Object singletonInstance=null;
  
  /**
   * Maps type keys to their classes. The built-in keys are registered up
   * front; any other key is loaded from the classpath on first use and
   * cached here.
   */
  private final static  ConcurrentMap<String,Class<?>> typeCache = new ConcurrentHashMap<String,Class<?>>();
   
  static {
    typeCache.put(STRINGKEY, java.lang.String.class);
    typeCache.put(PRIMITIVECHARACTERKEY, char.class);
    typeCache.put(PRIMITIVEBYTEKEY, byte.class);
    typeCache.put(PRIMITIVESHORTKEY, short.class);
    typeCache.put(PRIMITIVEINTEGERKEY, int.class);
    typeCache.put(PRIMITIVELONGKEY, long.class);
    typeCache.put(PRIMITIVEFLOATKEY, float.class);
    typeCache.put(PRIMITIVEDOUBLEKEY, double.class);
    typeCache.put(PRIMITIVEBOOLEANKEY, boolean.class);
    typeCache.put(CHARACTERKEY, Character.class);
    typeCache.put(BYTEKEY, Byte.class);
    typeCache.put(SHORTKEY, Short.class);
    typeCache.put(INTEGERKEY, Integer.class);
    typeCache.put(LONGKEY, Long.class);
    typeCache.put(FLOATKEY, Float.class);
    typeCache.put(DOUBLEKEY, Double.class);
    typeCache.put(BOOLEANKEY, Boolean.class);
  }
  
  /**
   * Resolves a parameter or property type key. Built-in short names such as "int" or "Integer" hit
   * the cache. Any other key is loaded as a class name and cached. An unknown key becomes an
   * UnsupportedOperationException, which is unchecked, so callers do not declare it.
   */
  private final static Class<?> getClassForKey(String key) {
    Class <?> c=typeCache.get(key);
    if (c==null) { //use find
      try {
        //One case where it may not be in the cache is if the
        //key is actually a class name
        c=ClassLoaderUtils.loadClassFromClasspath(key);
        //Another thread may have cached the key meanwhile; keep the existing entry.
        c=typeCache.putIfAbsent(key, c);
        // putIfAbsent returns null only when this thread's class was stored, and the re-get then
        // reads it back. Otherwise c already holds the entry another thread stored first.
        if (c==null) { //put succeeded
          c=typeCache.get(key);  //re-get
        }
      }
      catch (ClassNotFoundException cnfe) {
        //Since this isn't an allowed type to begin with,
        //assume that it's an incorrect type that
        //needs to be fixed.
        throw new UnsupportedOperationException("Type key <"+key+"> not valid");
      }
    }
    return c;
  }

  public ServiceInfo(ServiceConfiguration config) {
    this.config=config;
  }

  /**
   * @return the config
   */
  public final ServiceConfiguration getConfig() {
    return config;
  }

  /**
   * If loading fails, factoryClass stays null and noFactory stays false, so the next call tries to
   * load again. The rethrown exception carries only the original message, not its cause.
   */
  public final Class<?> getFactoryClass() throws ClassNotFoundException {
    if (factoryClass == null && !noFactory ) { 
      if (config.getFactoryName() == null) {
        factoryClass = null;
        noFactory = true;
      }
      else {
        try {
          factoryClass = (Class<?>)ClassLoaderUtils.loadClassFromClasspath(config.getFactoryName());
        }
        catch (ClassNotFoundException cnfe) {
          LOG.error(cnfe, cnfe);
          throw new ClassNotFoundException("Factory class not found: " + cnfe.getMessage());
        }
      }
    }

    return factoryClass;
  }

  /**
   * Prefers the configured service class. Without one, it falls back to the factory method's
   * declared return type, and returns null when neither is configured.
   */
  public final Class<?> getEffectiveServiceClass() throws NoSuchMethodException, ClassNotFoundException {
    Class<?> effectiveServiceClass = getServiceClass();
    if(effectiveServiceClass==null) {
        Method factoryMethod = getFactoryMethod();
        if(factoryMethod != null) {
            effectiveServiceClass = factoryMethod.getReturnType();
        }
    }
    return effectiveServiceClass;
}
  
  /**
   * A configured interface name wins. Otherwise the candidate is the factory method's return type
   * when a factory class exists, else the service class. An interface candidate is returned as is;
   * a class gives its first directly declared interface. For example, a class declared "implements
   * Runnable, Serializable" gives Runnable, and one declaring none gives null, even if a
   * superclass implements some. Any exception is rethrown as an IllegalStateException.
   */
  public Class<?> getServiceInterface(){
    try {
        Class<?> service = getInterfaceClass();
        if (service != null)
        	return service;
        
        Class<?> factoryClass = getFactoryClass();
        if(factoryClass != null) {
            Method factoryMethod = getFactoryMethod();
            service = factoryMethod.getReturnType();
        } else {
            service = getServiceClass();
        }
        if(service.isInterface()) {
            return service;
        }
        Class<?>[] interfaces = service.getInterfaces();
        if(interfaces==null || interfaces.length==0) {
            return null;
        } else {
            return interfaces[0];
        }
    } catch (Exception e) {
        throw new IllegalStateException("Invalid service config. " + this, e);
    }
  }

  /**
   * Follows the same resolve-once pattern as getServiceClass, but it keeps the original exception
   * as the cause and does not log.
   */
  private final Class<?> getInterfaceClass() throws ClassNotFoundException {
    if(!noInterfaceClass && interfaceClass==null) {
      if(config.getInterfaceName()==null) {
        interfaceClass=null;
        noInterfaceClass=true;
      } else {
        try {
          interfaceClass=(Class<?>) ClassLoaderUtils.loadClassFromClasspath(config.getInterfaceName());
        } catch (ClassNotFoundException ex) {
          throw new ClassNotFoundException("Interface class not found. config=" + config, ex);
        }
      }
    }
    return interfaceClass;
  }
  
  /**
   * @return serviceClass
   * @throws ClassNotFoundException
   */
  public final Class<?> getServiceClass() throws ClassNotFoundException {
    if (!noServiceClass && serviceClass == null) {
      if (config.getClassName() == null) {
        serviceClass = null;
        noServiceClass = true;
      }
      else {
        try {
          serviceClass = (Class<?>)ClassLoaderUtils.loadClassFromClasspath(config.getClassName());
        }
        catch (ClassNotFoundException cnfe) {
          LOG.error(cnfe, cnfe);
          throw new ClassNotFoundException("Service class not found.  " + cnfe.getMessage());
        }
      } 
    }
    return serviceClass;
  }

  /**
   * @return constructor
   * @throws ClassNotFoundException
   */
  public final Constructor<?> getConstructor() throws ClassNotFoundException, NoSuchMethodException {
    // Returns null when no service class is configured. A found constructor is cached; a missing
    // one throws on every call, because nothing is cached then. The parameter types come from
    // getFunctionSignature, so the chosen constructor matches the configured parameter list.
    if (constructor==null) {
      Class<?> serviceClass=getServiceClass();
      if (serviceClass!=null) {
        constructor=ConstructorUtils.getAccessibleConstructor(serviceClass,getFunctionSignature());
        if (constructor == null) {
          throw new NoSuchMethodException("Constructor(" + getFunctionSignatureString() + ") not found on class " + serviceClass);
        }
      }
    }
    return constructor;
  }
  
  /**
   * Looks up the configured factory method name with the same parameter types used for the
   * constructor. It returns null without a factory class and throws NoSuchMethodException when no
   * accessible match exists.
   */
  public final Method getFactoryMethod() throws NoSuchMethodException, ClassNotFoundException {
    if (factoryMethod == null) {
      Class<?> factoryClass = getFactoryClass();
      if (factoryClass != null) {
        factoryMethod = MethodUtils.getAccessibleMethod(factoryClass,config.getFactoryMethodName(),getFunctionSignature());
        if (factoryMethod == null) {
          throw new NoSuchMethodException("Method " + config.getFactoryMethodName() + "(" + getFunctionSignatureString() + ") not found on factory " + factoryClass);
        }
      }
    }
    return factoryMethod;
  }
  
  /**
   * Joins the parameter class names with commas, e.g. [int, String] gives "int,java.lang.String".
   * With no parameters configured, the result is the empty string. It is used only in error
   * messages.
   */
  public final String getFunctionSignatureString() {
    String functionSignatureString = "";
    final Class<?>[] functionSignature = getFunctionSignature();
    if (functionSignature!=null) {
      for (int i=0;i<functionSignature.length;i++) {
        if (i!=0) functionSignatureString += ",";
        functionSignatureString += functionSignature[i].getName();
      }
    }
    return functionSignatureString;
  }
  
  public final Class<?>[] getFunctionSignature() {
    if (!noParameters && functionSignature == null) fillFunctionParameters();
    return functionSignature;
  }

  public final Object[] getFunctionParameters() {
    if (!noParameters && functionParameters == null) fillFunctionParameters();
    return functionParameters;
  }

  /**
   * Replaces only the argument values. Passing null makes the next getFunctionParameters rebuild
   * them from the config, unless noParameters is set.
   */
  public final void setFunctionParameters(Object[] parameters) {
    functionParameters=parameters;
  }
  
  /**
   * Each configured parameter adds one type and one value at the same index, so the two arrays
   * stay aligned. For example, a parameter typed "int" with value "42" gives int.class and the
   * Integer 42.
   */
  private final void fillFunctionParameters() {
    List<ServiceParameter> parameters=config.getParameters();
    if (parameters!=null) {
      List<Class<?>> functionSignatureList=new ArrayList<Class<?>>();
      List<Object> functionParametersList=new ArrayList<Object>();
      for (int i = 0;i < parameters.size(); i++) {
        String typeKey = parameters.get(i).getType();
        Class<?> type = null;
        Object value = null;
        if (typeKey != null) {
          // The key may be a built-in short name or a fully qualified class name.
          type = getClassForKey(typeKey);
          //If primitive or there is a value, attempt to convert
          //value to the specified type.  If there is no value,
          //let the value be null.
          if (type.isPrimitive() ||
              parameters.get(i).getValue() != null) {
            // A non-primitive type with a null value skips conversion, so a typed null argument
            // keeps its declared class for method lookup.
            value = ConvertUtils.convert(parameters.get(i).getValue(), type);
          }
        }
        else {
          //No type specified: convert the value and use the class
          //of the converted value as the parameter type. A null
          //value leaves the type null.
          value=ConvertUtils.convert(parameters.get(i).getValue());
          // The one-argument ConvertUtils.convert converts to a String, so an untyped non-null
          // value always ends up typed as String.
          if (value!=null) type=value.getClass();
        }
        functionSignatureList.add(i,type);
        functionParametersList.add(i, value);
      }
      functionSignature = new Class<?>[functionSignatureList.size()];
      functionSignature=functionSignatureList.toArray(functionSignature);
      functionParameters = new Object[functionParametersList.size()];
      // Uses the no-argument toArray, which returns a plain Object[], so the presized array on the
      // line above is discarded.
      functionParameters=functionParametersList.toArray();
    } else {
      // From here on, both getters return null without calling this method again.
      noParameters=true;
    }
  }
  
  // Sets each configured property on the service through its cached
  // write method, converting the value to the configured type if any.
  public final void populateProperties(Object service) throws IntrospectionException, IllegalAccessException, InvocationTargetException {

    List<ServiceProperty> properties = config.getProperties();

    // With no properties configured, the method returns before touching the service, so even a
    // null service passes here.
    if (properties == null || properties.size() == 0) return;
    Class<?> c = service.getClass();

    for (int i = 0, size = properties.size(); i < size; i++) {
      ServiceProperty serviceProperty = properties.get(i);
      String name = serviceProperty.getName();
      String typeKey = serviceProperty.getType();
      Method writeMethod = null;
      try {
        // Get descriptor
        AppianPropertyDescriptor pd = PropertyDescriptorStore.getPropertyDescriptor(c, name);
        // A null descriptor or a null write method causes a NullPointerException below. That is
        // caught and reported as an IntrospectionException naming the property.
        writeMethod = pd.getCachedWriteMethod();
        // Convert value
        Object value = null;
        if (typeKey != null) {
          // An unknown type key throws UnsupportedOperationException, which none of the catches
          // below handle, so it propagates as is.
          value = ConvertUtils.convert(serviceProperty.getValue(), getClassForKey(typeKey));
        } else {
          value = ConvertUtils.convert(serviceProperty.getValue());
        }
        // Invoke write method with value
        writeMethod.invoke(service, value);
      } catch (NullPointerException e) {
        // Properties are applied in list order, so ones set before a failure stay set. Each
        // failure is logged and rethrown with the property name. Only the
        // InvocationTargetException keeps the original exception.
        LOG.error(e, e);
        throw new IntrospectionException("Unable to set property <" + name + ">");
      } catch (IntrospectionException e) {
        LOG.error(e, e);
        throw new IntrospectionException("Unable to set property <" + name + ">");
      } catch (IllegalAccessException e) {
        LOG.error(e, e);
        throw new IllegalAccessException("Unable to set property <" + name + ">");
      } catch (InvocationTargetException e) {
        LOG.error(e, e);
        throw new InvocationTargetException(e, "Unable to set property <" + name + ">");
      }
    }
  }
  
  /**
   * Only stores the instance. Nothing in this class creates it or checks that it matches the
   * service class.
   */
  public void setSingletonInstance(Object singletonInstance) {
    this.singletonInstance=singletonInstance;
  }
  
  public Object getSingletonInstance() {
    return singletonInstance;
  }

  public String getFactoryMethodName() {
    return config.getFactoryMethodName();
  }
  
  @Override
  public String toString() {
    // The text depends wholly on the config's own toString. getServiceInterface puts it into its
    // error message.
    StringBuilder sb = new StringBuilder("ServiceInfo[").append(config).append("]");
    return sb.toString();
  }
}
