/*
 * Resolves and caches TypeConverter instances keyed by Appian type id. A lookup by id checks the
 * shared map first; otherwise it builds a converter through the inherited type mapping, which
 * getSystemTypeMapping extends, and stores it for reuse. A lookup by Java class first turns the
 * class into a type id with guessAppianType and then takes the id path. The TypeService is fetched
 * once and held statically for every instance.
 */
package com.torneno.type.conversion;

import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.type.Datatype;
import com.torneno.suiteapi.type.TypeService;
import com.torneno.suiteapi.type.exceptions.InvalidTypeException;
import com.torneno.type.AppianTypeLong;
import com.torneno.type.ExtendedDataTypeProvider;
import com.torneno.type.TypeClassResolver;
import com.torneno.type.TypeMappingResolver;
import com.torneno.type.util.DatatypeUtils;
import com.sun.xml.bind.v2.runtime.IllegalAnnotationsException;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import javax.xml.datatype.XMLGregorianCalendar;
import javax.xml.namespace.QName;

import org.eclipse.xsd.util.XSDConstants;

public class TypeConverterResolver extends TypeMappingResolver<TypeConverter>
{
  protected ConcurrentMap<Long,TypeConverter> converters = new ConcurrentHashMap<Long,TypeConverter>();
  private static TypeService ts; 

  /**
   * Preloads converters for the basic scalar types and for usernames, so these ids are served from
   * the cache without asking the type service.
   */
  public TypeConverterResolver()
  {
    addConverter(new BooleanTypeConverter());
    addConverter(new IntegerTypeConverter());
    addConverter(new DoubleTypeConverter());
    addConverter(new StringTypeConverter());
    addConverter(new DateTypeConverter());
    addConverter(new TimeTypeConverter());
    addConverter(new TimestampTypeConverter());
    addConverter(new LocalStringIdTypeConverter(AppianTypeLong.USERNAME));
  }

  public TypeConverter getConverter(Long appianType) throws InvalidTypeException
  {
    // we're done if the converter already exists
    TypeConverter converter = converters.get(appianType);
    if (converter != null)
    {
      return converter;
    }

    // On a cache miss the new converter is stored, so a second call for the same id returns the
    // same instance.
    converter = getTypeMapping(appianType, getTypeService());
    if (converter != null)
    {
      addConverter(converter);
      return converter;
    }
    
    // couldn't find a converter type for appianType, give up...
    Datatype type = getTypeService().getType(appianType);
    throw new InvalidTypeException("couldn't locate/create converter for " + type.getName());
  }

  public void addConverter(TypeConverter converter)
  {
    // Keyed by the converter's own type id, so a later converter for the same id replaces the
    // earlier one.
    converters.put(converter.getAppianType(), converter);
  }

  @Override
  protected TypeConverter getSystemTypeMapping(Long appianType, ExtendedDataTypeProvider dtProvider) throws InvalidTypeException
  {
    Datatype type = getTypeService().getType(appianType);
    // The list check comes first, so a list of unions or keys gets a ListTypeConverter, which
    // receives this resolver; only non-list types reach the foundation checks.
    if (type.isListType())
    {
      return new ListTypeConverter(this, appianType);
    }
    
    if (AppianTypeLong.UNION.equals(type.getFoundation()))
    {
      return new UnionTypeConverter(appianType);
    }
    
    if (AppianTypeLong.INTEGER_KEY.equals(type.getFoundation()))
    {
      return new LocalIdTypeConverter(appianType);
    }
    
    if (AppianTypeLong.STRING_KEY.equals(type.getFoundation()))
    {
      return new LocalStringIdTypeConverter(appianType);
    }
    
    // Every type not matched above falls back to JAXB-based conversion.
    return new JaxbTypeConverter(getTypeService(), type);
  }

  public TypeConverter getConverter(Class<?> javaClass) throws InvalidTypeException
  {
    // XMLGregorianCalendar and its subclasses get a new converter on each call, and it is never
    // added to the cache.
    if (XMLGregorianCalendar.class.isAssignableFrom(javaClass))
    {
      return new XmlDateTimeConverter();
    }
    
    Long appianType = guessAppianType(javaClass);
    if (appianType == null)
    {
      throw new InvalidTypeException("couldn't locate/create converter for " + javaClass.getName());
    }

    return getConverter(appianType);
  }

  public Long guessAppianType(Class<?> javaClass)
  {
    // Checked before the array branch; otherwise byte[] and char[] would be unwrapped to their
    // component and give a list type instead of a single string.
    if (javaClass == char[].class || javaClass == byte[].class)
      return AppianTypeLong.STRING;
    
    boolean wrap = false;
    if (javaClass.isArray())
    {
      wrap = true;
      javaClass = javaClass.getComponentType();
    }
    
    Long appianType = null;
    // Example: int[] sets wrap, lookup widens the component int to Integer and finds INTEGER, and
    // the final step turns that id into its list type id. Catch-all switches such as ANY carry no
    // type id, so such classes fall through to the next lookups.
    TypeSwitch typeSwitch = TypeSwitch.lookup(javaClass);
    if (typeSwitch != null)
    {
      appianType = typeSwitch.getAppianType();
    }
    
    if (appianType == null)
    {
      appianType = TypeClassResolver.getTypeFromClass(javaClass);
    }
    
    if (appianType == null)
    {
      // try looking it up using jaxb
      QName qname = null;
      try
      {
        qname = JaxbTypeConverter.getQName(javaClass);
      }
      catch (IllegalAnnotationsException e)
      {
        // The type does not have an XML qname
        qname = null;
      }
      // Qnames in the XML schema namespace are skipped; only qnames from other namespaces are
      // looked up as data types.
      if (qname != null && !XSDConstants.isSchemaForSchemaNamespace(qname.getNamespaceURI()))
      {
        Datatype type = getTypeService().getTypeByQualifiedName(qname);
        if (type != null)
        {
          appianType = type.getId();
        }
      }
    }
    
    // Only one array level is unwrapped, and a null result stays null, which the class-based
    // getConverter turns into an exception.
    if (appianType != null && wrap)
    {
      appianType = DatatypeUtils.getDatatype(appianType).getList();
    }
    return appianType;
  }

  private static TypeService getTypeService() 
  {
    if ( ts == null ) {
      ts = ServiceLocator.getTypeService(ServiceLocator.getAdministratorServiceContext());
    }
    return ts;
  }
}
