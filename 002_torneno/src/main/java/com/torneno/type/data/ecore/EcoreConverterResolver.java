/*
 * Maps a datatype ID to the converter that moves its values to and from Ecore, using one shared
 * resolver instance. Callers go through getEcoreConverter, which looks the type up in the provider
 * and sends every list type to the single list converter. For other types it asks the inherited
 * getTypeMapping, whose system-level lookup is the fixed table built below.
 */
package com.torneno.type.data.ecore;

import com.torneno.suiteapi.type.Datatype;
import com.torneno.suiteapi.type.exceptions.InvalidTypeException;
import com.torneno.type.AppianTypeLong;
import com.torneno.type.ExtendedDataTypeProvider;
import com.torneno.type.TypeMappingResolver;

import java.util.HashMap;
import java.util.Map;

/**
 * System type ID to {@link EcoreConverter} mapping resolver.
 */
class EcoreConverterResolver extends TypeMappingResolver<EcoreConverter> {

  /**
   * Created when the class loads; the field initializer below builds its table once for it.
   */
  protected static EcoreConverterResolver INSTANCE = new EcoreConverterResolver();

  private final Map<Long, EcoreConverter> ecoreConverterMappings = createEcoreConverterMappings();

  protected EcoreConverterResolver() {
  }

  /**
   * Throws IllegalStateException instead of returning null, so callers never receive a missing
   * converter.
   */
  public static EcoreConverter getEcoreConverter(Long datatypeId, ExtendedDataTypeProvider dtProvider) {
    Datatype datatype = dtProvider.getType(datatypeId);
    // all lists are mapped to a list converter
    if (datatype.isListType()) {
      return INSTANCE.getTypeMapping(AppianTypeLong.LIST, dtProvider);
    }
    EcoreConverter mapping = INSTANCE.getTypeMapping(datatypeId, dtProvider);
    if (mapping == null) {
      throw new IllegalStateException("No handler class is mapped to the target datatype " +
          datatype + " or any of its base types.");
    }
    return mapping;
  }

  @Override
  protected EcoreConverter getSystemTypeMapping(Long typeId, ExtendedDataTypeProvider dtProvider) throws InvalidTypeException {
    // Returns null for an ID not in the table, and getEcoreConverter turns that null into an
    // exception.
    return ecoreConverterMappings.get(typeId);
  }

  private static Map<Long, EcoreConverter> createEcoreConverterMappings() {
    Map<Long, EcoreConverter> mappings = new HashMap<Long, EcoreConverter>();
    mappings.put(AppianTypeLong.STRING, new StringEcoreConverter());
    mappings.put(AppianTypeLong.INTEGER, new LongEcoreConverter());
    mappings.put(AppianTypeLong.DOUBLE, new DoubleEcoreConverter());
    mappings.put(AppianTypeLong.BOOLEAN, new BooleanEcoreConverter());
    mappings.put(AppianTypeLong.TIMESTAMP, new TimestampEcoreConverter());
    mappings.put(AppianTypeLong.DATE, new DateEcoreConverter());
    mappings.put(AppianTypeLong.TIME, new TimeEcoreConverter());
    mappings.put(AppianTypeLong.NULL, new NullEcoreConverter());
    mappings.put(AppianTypeLong.LIST, new ListEcoreConverter());
    mappings.put(AppianTypeLong.RECORD, new RecordEcoreConverter());
    mappings.put(AppianTypeLong.VARIANT, new VariantEcoreConverter());
    mappings.put(AppianTypeLong.UNION, new UnionEcoreConverter());
    mappings.put(AppianTypeLong.DOCUMENT, new DocumentEcoreConverter());
    // Integer and string keys get their own instances of the integer and string converters, while
    // USERNAME below shares the STRING_KEY instance itself.
    mappings.put(AppianTypeLong.INTEGER_KEY, new LongEcoreConverter());
    mappings.put(AppianTypeLong.STRING_KEY, new StringEcoreConverter());
    mappings.put(AppianTypeLong.USERNAME, mappings.get(AppianTypeLong.STRING_KEY));
    return mappings;
  }
}
