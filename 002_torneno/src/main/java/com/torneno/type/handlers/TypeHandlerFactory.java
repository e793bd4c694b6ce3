/*
 * Maps datatype ids to shared TypeHandler instances. A single static INSTANCE builds one
 * id-to-handler map when the class loads. Lookups go through getTypeMapping, inherited from
 * TypeMappingResolver. This class supplies getSystemTypeMapping, which reads that map. When a
 * lookup returns null, the static getters throw IllegalStateException. Several ids point to one
 * handler object, so handlers are shared across ids and across callers.
 */
package com.torneno.type.handlers;

import com.torneno.core.type.CoreTypeLong;
import com.torneno.expr.server.ServerTypeProvider;
import com.torneno.suiteapi.type.exceptions.InvalidTypeException;
import com.torneno.type.AppianTypeLong;
import com.torneno.type.ExtendedDataTypeProvider;
import com.torneno.type.TypeMappingResolver;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

public class TypeHandlerFactory extends TypeMappingResolver<TypeHandler> {
  /**
   * LOG is declared before INSTANCE, so it is already set when building INSTANCE fills the map.
   * Moving INSTANCE above it would leave the logging calls with a null field.
   */
  private static final Logger LOG = Logger.getLogger(TypeHandlerFactory.class.getName());

  // Construct the map of datatype Ids to handlers once
  protected static final TypeHandlerFactory INSTANCE = new TypeHandlerFactory();

  private final Map<Long, TypeHandler> typeHandlerMappings = createTypeHandlersMappings();

  protected TypeHandlerFactory() {
  }
  
  /**
   * Tries to retrieve a {@link PrimitiveTypeHandler} for the given datatypeId
   * 
   * @param datatypeId
   *            a valid Appian type
   * @return a {@link PrimitiveTypeHandler} for the datatypeId
   * @throws InvalidTypeException
   *             Exception if the Datatype is invalid, or if no handler exists
   *             for the Datatype.
   */
  public static PrimitiveTypeHandler getPrimitiveTypeHandler(final Long datatypeId) throws InvalidTypeException {
    TypeHandler handler = getTypeHandler(datatypeId);
    if (!(handler instanceof PrimitiveTypeHandler)) {
      // A mapped but non-primitive handler gives IllegalArgumentException. An unmapped id gives
      // IllegalStateException from getTypeHandler.
      throw new IllegalArgumentException("The given datatype id " + datatypeId + " is not a primitive type.");
    }

    return (PrimitiveTypeHandler) handler;
  }

  public static TypeHandler getTypeHandler(final Long datatypeId, final ExtendedDataTypeProvider dtProvider) throws InvalidTypeException {
    // The caller's provider is passed to the resolver; the deprecated overload uses the server
    // type service instead.
    final TypeHandler mapping = INSTANCE.getTypeMapping(datatypeId, dtProvider);
    if (mapping != null) {
      return mapping;
    }
    else {
      throw new IllegalStateException("No handler class is mapped to the target datatype id " + datatypeId + " or any of its base types.");
    }
  }

  /** @deprecated use {@link #getTypeHandler(Long, ExtendedDataTypeProvider)} */
  @Deprecated
  public static TypeHandler getTypeHandler(final Long datatypeId) throws InvalidTypeException {
    final TypeHandler mapping = INSTANCE.getTypeMapping(datatypeId, ServerTypeProvider.getTypeService());
    if (mapping != null) {
      return mapping;
    }
    else {
      throw new IllegalStateException("No handler class is mapped to the target datatype id " + datatypeId + " or any of its base types.");
    }
  }

  @Override
  protected TypeHandler getSystemTypeMapping(Long typeId, ExtendedDataTypeProvider dtProvider) throws InvalidTypeException {
    // This is an exact-id lookup and returns null for any id not put in the map below.
    return typeHandlerMappings.get(typeId);
  }

  private static Map<Long, TypeHandler> createTypeHandlersMappings() {
    if (LOG.isDebugEnabled()) {
      LOG.debug("Creating map of datatype handlers (mapping datatype ids to datatype handlers)...");
    }

    Map<Long, TypeHandler> mappings = new HashMap<Long, TypeHandler>();

    mappings.put(AppianTypeLong.STRING, new StringHandler());
    mappings.put(AppianTypeLong.INTEGER, new LongHandler());
    mappings.put(AppianTypeLong.DOUBLE, new DoubleHandler());
    mappings.put(AppianTypeLong.BOOLEAN, new BooleanHandler());
    mappings.put(AppianTypeLong.TIMESTAMP, new TimestampHandler());
    // The with-timezone ids get their own subclasses rather than sharing the plain timestamp and
    // date handlers.
    mappings.put(CoreTypeLong.TIMESTAMP_WITH_TZ, new TimestampWithTzHandler());
    mappings.put(AppianTypeLong.DATE, new DateHandler());
    mappings.put(CoreTypeLong.DATE_WITH_TZ, new DateWithTzHandler());
    mappings.put(AppianTypeLong.TIME, new TimeHandler());
    mappings.put(AppianTypeLong.NULL, new NullHandler());
    mappings.put(AppianTypeLong.LIST, new ListHandler());
    mappings.put(AppianTypeLong.RECORD, new RecordHandler());
    mappings.put(AppianTypeLong.VARIANT, new VariantHandler());
    mappings.put(AppianTypeLong.UNION, new UnionHandler());
    mappings.put(AppianTypeLong.DICTIONARY, new DictionaryHandler());
    // MAP and DICTIONARY each get a separate DictionaryHandler instance, unlike the shared entries
    // below.
    mappings.put(AppianTypeLong.MAP, new DictionaryHandler());
    mappings.put(AppianTypeLong.ID_REFERENCE, new IdHandler());
    mappings.put(CoreTypeLong.RECORD_TYPE_REFERENCE, new RecordType2Handler());
    mappings.put(AppianTypeLong.INTEGER_KEY, new IntegerKeyHandler());
    mappings.put(AppianTypeLong.STRING_KEY, new StringKeyHandler());
    mappings.put(AppianTypeLong.LIST_OF_INTEGER_KEY, new IntegerKeyListHandler());
    // This reuses the handler put earlier, so the entry it copies must be registered first;
    // otherwise get returns null and null is stored. USERNAME values are therefore written as id
    // attributes.
    mappings.put(AppianTypeLong.USERNAME, mappings.get(AppianTypeLong.STRING_KEY));
    mappings.put(AppianTypeLong.GROUP, new GroupHandler());
    mappings.put(AppianTypeLong.DOCUMENT, new DocumentHandler());
    mappings.put(AppianTypeLong.FOLDER, new FolderHandler());
    // The day-to-second interval shares the double handler, and PASSWORD and FIXED share the
    // string handler.
    mappings.put(AppianTypeLong.INTERVAL_D_S, mappings.get(AppianTypeLong.DOUBLE));
    mappings.put(AppianTypeLong.PASSWORD, mappings.get(AppianTypeLong.STRING));
    mappings.put(AppianTypeLong.FIXED, mappings.get(AppianTypeLong.STRING));
    // One instance serves both single beans and lists of beans.
    TypeHandler beanHandler = new AcpBeanArrayHandler();
    mappings.put(AppianTypeLong.BEAN, beanHandler);
    mappings.put(AppianTypeLong.LIST_OF_BEAN, beanHandler);
    mappings.put(AppianTypeLong.TYPE, new TypeTypeHandler());
    // One instance serves all three local-object ids.
    TypeHandler loTypeHandler = new LocalObjectTypeHandler();
    mappings.put(AppianTypeLong.USER_OR_GROUP, loTypeHandler);
    mappings.put(AppianTypeLong.DOCUMENT_OR_FOLDER, loTypeHandler);
    mappings.put(AppianTypeLong.EMAIL_RECIPIENT, loTypeHandler);
    mappings.put(AppianTypeLong.DEFERRED, new DeferredTypeHandler());
    mappings.put(AppianTypeLong.BIG_RATIONAL, new BigRationalHandler());
    mappings.put(AppianTypeLong.DECRYPTED_TEXT, new DecryptedTextHandler());
    // Type id 68 is handled as a plain string
    mappings.put(new Long(68L), new StringHandler());
    if (LOG.isDebugEnabled()) {
      LOG.debug("Created handlers map: " + mappings);
    }

    // The map is private and only read by getSystemTypeMapping after it is built.
    return mappings;
  }
}
