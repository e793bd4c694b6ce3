/*
 * Maps datatype ids to the TypeConverter objects that turn values into parameter form and back.
 * One shared INSTANCE holds an unmodifiable id-to-converter table, built once when that instance
 * is constructed. The static lookups go through the inherited getTypeMapping, passing a
 * TypeService that is fetched lazily. This class overrides the getSystemTypeMapping hook so that
 * it answers from the table. getTypeConverter never hands back null: it substitutes a
 * NullValueConverter and logs an error. The nested converters first wrap raw dates, timestamps or
 * type names into timezone-aware or Type objects, then give them to the conversion map.
 */
package com.torneno.suiteapi.common;

import com.torneno.core.TimeZoneConstants;
import com.torneno.core.data.DateWithTimezone;
import com.torneno.core.data.TimestampWithTimezone;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.type.CoreTypeLong;
import com.torneno.kougar.mapper.parameters.ParameterConversionMap;
import com.torneno.suiteapi.type.TypeService;
import com.torneno.suiteapi.type.exceptions.InvalidTypeException;
import com.torneno.type.AppianTypeLong;
import com.torneno.type.ExtendedDataTypeProvider;
import com.torneno.type.TypeMappingResolver;

import java.sql.Timestamp;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

public class TypeConverterResolver extends TypeMappingResolver<TypeConverter>
{
  private static final Logger LOG = Logger.getLogger(TypeConverterResolver.class.getName());

  /**
   * Static initialization runs LOG first, then this constructor, which fills the instance field
   * typeConverterMappings. As a result, the table exists before any static lookup can run.
   */
  protected final static TypeConverterResolver INSTANCE = new TypeConverterResolver();

  /**
   * Each resolver instance gets its own unmodifiable table, so a put on it throws
   * UnsupportedOperationException instead of changing the shared mappings.
   */
  private final Map<Long, TypeConverter> typeConverterMappings = createTypeConverterMappings();
  /**
   * This field has no initializer and is set only by getTypeService on the first lookup. After
   * that, the cached service is reused for the rest of the class's life.
   */
  private static TypeService ts;

  protected TypeConverterResolver()
  {
  }

  /**
   * The result is never null. When the lookup finds nothing, an error is logged with an
   * IllegalArgumentException attached (for its stack trace), and a new NullValueConverter is
   * returned, so the value is passed on as null instead of failing. An InvalidTypeException from
   * the lookup itself still propagates.
   */
  static public TypeConverter getTypeConverter(Long datatypeId) throws InvalidTypeException
  {
    TypeConverter mapping = INSTANCE.getTypeMapping(datatypeId, getTypeService());
    if (mapping == null)
    {
      //this should never happen
      LOG.error("No type converter class is mapped to the target datatype id " + datatypeId + " or any of its base types. " +
                "Using a null-value converter.",
                new IllegalArgumentException("No Type Converter for " + datatypeId));
      return new NullValueConverter();
    }
    else
    {
      return mapping;
    }
  }

  /**
   * Performs the same lookup as getTypeConverter but reports a missing mapping as false, where
   * getTypeConverter would substitute a null-value converter.
   */
  static public boolean hasTypeConverter(Long datatypeId)
  {
    return INSTANCE.getTypeMapping(datatypeId, getTypeService()) != null;
  }

  /**
   * The answer comes only from the fixed table, and dtProvider is not consulted. Any id absent
   * from the table yields null.
   */
  @Override
  protected final TypeConverter getSystemTypeMapping(Long datatypeId, ExtendedDataTypeProvider dtProvider) throws InvalidTypeException
  {
    return typeConverterMappings.get(datatypeId);
  }

  /**
   * The table is filled in a HashMap and then wrapped read-only, so the object stored in the field
   * cannot be modified afterwards.
   */
  private static Map<Long, TypeConverter> createTypeConverterMappings()
  {
    Map<Long, TypeConverter> m = new HashMap<>();
    createTypeConverterMappings(m);
    return Collections.unmodifiableMap(m);
  }

  /**
   * This method is public, so other code can fill its own map with the same defaults. One
   * converter object often serves several ids: the default converter covers STRING, INTEGER,
   * DOUBLE, ID_REFERENCE and BEAN, and one list converter covers both ARRAY and LIST.
   */
  public static void createTypeConverterMappings(Map<Long, TypeConverter> m)
  {
    // STRING, INTEGER and DOUBLE use the default converter
    TypeConverter defaultConverter = new TypeConverter();
    m.put(AppianTypeLong.STRING, defaultConverter);
    m.put(AppianTypeLong.INTEGER, defaultConverter);
    m.put(AppianTypeLong.DOUBLE, defaultConverter);

    m.put(AppianTypeLong.BOOLEAN, new BooleanConverter());

    m.put(AppianTypeLong.DATE, new DateConverter());
    m.put(AppianTypeLong.TIME, new TimeConverter());
    m.put(AppianTypeLong.TIMESTAMP, new DateTimeConverter());

    m.put(AppianTypeLong.ID_REFERENCE, defaultConverter);

    // ARRAY and LIST share the list converter
    TypeConverter listConverter = new ListConverter();
    m.put(AppianTypeLong.ARRAY, listConverter);
    m.put(AppianTypeLong.LIST, listConverter);

    m.put(AppianTypeLong.RECORD, new RecordConverter());

    // UNION and VARIANT share the variant converter
    TypeConverter variantConverter = new VariantConverter();
    m.put(AppianTypeLong.UNION, variantConverter);
    m.put(AppianTypeLong.VARIANT, variantConverter);

    // Dictionaries
    m.put(AppianTypeLong.DICTIONARY, new DictionaryConverter());
    m.put(AppianTypeLong.LIST_OF_DICTIONARY, new ListOfDictionaryConverter());
    m.put(AppianTypeLong.MAP, new MapConverter());
    m.put(AppianTypeLong.LIST_OF_MAP, new ListOfMapConverter());

    // NULL parameter is passed as a null object
    TypeConverter nullValueConverter = new NullValueConverter();
    m.put(AppianTypeLong.NULL, nullValueConverter);

    // DEFERRED parameters are treated as null values.
    m.put(AppianTypeLong.DEFERRED, nullValueConverter);

    // ALIAS parameters can be ignored
    m.put(AppianTypeLong.ALIAS, nullValueConverter);

    // Subclasses of integers and strings:
    m.put(AppianTypeLong.INTEGER_KEY, m.get(AppianTypeLong.INTEGER));
    // These alias entries copy whatever converter is already stored under another key, so the
    // order of the puts matters. STRING_KEY must be stored before USERNAME reads it. Reading a key
    // that has not been put yet would store null for the alias.
    m.put(AppianTypeLong.STRING_KEY, m.get(AppianTypeLong.STRING));
    m.put(AppianTypeLong.USERNAME, m.get(AppianTypeLong.STRING_KEY));
    // INTERVAL_D_S and FIXED resolve to the default converter, through the DOUBLE and STRING
    // entries put above.
    m.put(AppianTypeLong.INTERVAL_D_S, m.get(AppianTypeLong.DOUBLE));
    m.put(AppianTypeLong.FIXED, m.get(AppianTypeLong.STRING));

    // A BEAN parameter uses the default converter
    m.put(AppianTypeLong.BEAN, defaultConverter);

    // LOCALOBJ datatypes
    TypeConverter localObjectConverter = new LocalObjectConverter();
    m.put(AppianTypeLong.USER_OR_GROUP, localObjectConverter);
    m.put(AppianTypeLong.DOCUMENT_OR_FOLDER, localObjectConverter);

    // Email recipient
    m.put(AppianTypeLong.EMAIL_RECIPIENT, localObjectConverter);

    // Password
    TypeConverter passwordConverter = new PasswordConverter();
    m.put(AppianTypeLong.PASSWORD, passwordConverter);
    m.put(AppianTypeLong.LIST_OF_PASSWORD, passwordConverter);

    m.put(AppianTypeLong.LIST_OF_BEAN, new ListOfBeanConverter());

    // Character string
    m.put(CoreTypeLong.CHARSTRING, new CharStringConverter());

    // Date with timezone
    m.put(CoreTypeLong.DATE_WITH_TZ, new DateWithTimezoneConverter());

    // Timestamp with timezone
    m.put(CoreTypeLong.TIMESTAMP_WITH_TZ, new TimestampWithTimezoneConverter());

    // Type type
    m.put(AppianTypeLong.TYPE, new TypeTypeConverter());

    // All opaque integer types treated as integers
    m.put(CoreTypeLong.OPAQUE_INTEGER_KEY, m.get(AppianTypeLong.INTEGER));
    // OPAQUE_PROCESS reads the INTEGER entry, so it ends up with the shared default converter.
    m.put(CoreTypeLong.OPAQUE_PROCESS, m.get(AppianTypeLong.INTEGER));

    // All opaque string types treated as string keys
    m.put(CoreTypeLong.OPAQUE_STRING_KEY, m.get(AppianTypeLong.STRING_KEY));

    // User ID
    m.put(CoreTypeLong.DEPRECATED_USERID, new UserIdConverter());

    // Context references are passed as null values
    m.put(CoreTypeLong.CONTEXT_REFERENCE, nullValueConverter);

    // REACTION_TREE, SIGNAL and EVALUATION_ERROR share the single null-value converter with NULL,
    // DEFERRED, ALIAS and CONTEXT_REFERENCE.
    m.put(CoreTypeLong.REACTION_TREE, nullValueConverter);
    m.put(AppianTypeLong.BIG_RATIONAL, new BigRationalConverter());
    m.put(CoreTypeLong.SIGNAL, nullValueConverter);
    m.put(CoreTypeLong.EVALUATION_ERROR, nullValueConverter);
    m.put(CoreTypeLong.KEYWORD, new KeywordConverter());
  }

  /**
   * The raw value is first normalized to a TimestampWithTimezone. The conversion map then converts
   * it as that class.
   */
  private static class TimestampWithTimezoneConverter extends TypeConverter
  {
    @Override
    public Object convertParameter(ParameterConversionMap m, Long typeId, Object value) throws InvalidTypeException 
    {
      return m.convert(TimestampWithTimezone.class, toTimestampWithTimezone(value));
    }

    /**
     * A null value stays null, and an existing TimestampWithTimezone passes through unchanged.
     * Otherwise a new one is built in GMT. If the value is of any other type, target stays null,
     * and the result wraps a null timestamp. Example: new Date(0) becomes Timestamp(0) in GMT,
     * with an error logged.
     */
    private TimestampWithTimezone toTimestampWithTimezone(Object value) 
    {
      if(value == null)
      {
        return null;
      }
      else if(value instanceof TimestampWithTimezone) 
      {
        return (TimestampWithTimezone)value;
      }
      else
      {
        Timestamp target = null;
        // Timestamp extends Date, so without the exclusion every proper Timestamp would be copied
        // and logged as an incorrect type.
        if (value instanceof Date && !(value instanceof Timestamp))
        {
          target = new Timestamp(((Date)value).getTime());
          String receivedClassName = value.getClass().getName();
          LOG.error("Incorrect type (" + receivedClassName + ") for DateTime variable (" + value + "). Expected Type: " + Timestamp.class.getName() + ". Auto-correcting to \"" + target + "\"");
        }
        else if (value instanceof Timestamp)
        {
          target = (Timestamp)value;
        }
        // Default timezone is GMT
        return new TimestampWithTimezone(target, TimeZoneConstants.GMT);
      }
    }
  }

  /**
   * Follows the same steps as the timestamp converter, but produces a DateWithTimezone. Even so,
   * it builds a Timestamp from the incoming Date or Timestamp.
   */
  private static class DateWithTimezoneConverter extends TypeConverter
  {
    @Override
    public Object convertParameter(ParameterConversionMap m, Long typeId, Object value) throws InvalidTypeException 
    {
      return m.convert(DateWithTimezone.class, toDateWithTimezone(value));
    }
    
    private DateWithTimezone toDateWithTimezone(Object value) 
    {
      if(value == null)
      {
        return null;
      }
      else if(value instanceof DateWithTimezone) 
      {
        return (DateWithTimezone)value;
      }
      else
      {
        Timestamp target = null;
        if (value instanceof Date && !(value instanceof Timestamp))
        {
          target = new Timestamp(((Date)value).getTime());
          String receivedClassName = value.getClass().getName();
          LOG.error("Incorrect type (" + receivedClassName + ") for DateTime variable (" + value + "). Expected Type: " + Timestamp.class.getName() + ". Auto-correcting to \"" + target + "\"");
        }
        else if (value instanceof Timestamp)
        {
          target = (Timestamp)value;
        }
        // Default timezone is GMT
        return new DateWithTimezone(target, TimeZoneConstants.GMT);
      }
    }
  }
  
  /**
   * The service is obtained with the administrator service context on the first call and cached in
   * ts. Later calls return the cached service without asking ServiceLocator again.
   */
  private static TypeService getTypeService()
  {
    if (ts == null)
    {
      ts = ServiceLocator.getTypeService(ServiceLocator.getAdministratorServiceContext());
    }
    return ts;
  }
  
  /**
   * Normalizes a value to a Type before the conversion map converts it as Type.class.
   */
  private static class TypeTypeConverter extends TypeConverter
  {
    @Override
    public Object convertParameter(ParameterConversionMap m, Long typeId, Object value) throws InvalidTypeException
    {
      return m.convert(Type.class, toType(value));
    }

    /**
     * A null value stays null, and a Type passes through. Any other value is turned into its
     * toString form and given to Type.getType; for example, an Integer 5 is looked up as "5".
     */
    private Type toType(Object value) throws InvalidTypeException
    {
      if(value == null)
      {
        return null;
      }
      else if(value instanceof Type) 
      {
        return (Type)value;
      }
      else
      {
        String string = value.toString();
        return Type.getType( string);
      }
    }
  }

}
