/*
 * Holds the per-conversion state that XML conversion calls share. This covers the type service, a
 * namespace prefix generator made once per context, the xsi:type-on-root flag, a document counter
 * and marker token, and a cache of storage-key-to-record-map-key maps keyed by datatype id. The
 * constructors all chain to the three-argument constructor. Only the ones taking tokenizeDocuments
 * then set tokenization and create a random marker; the others leave tokenization off and the
 * marker null.
 */
package com.torneno.type.xmlconversion;

import com.torneno.common.xml.NamespacePrefixGenerator;
import com.torneno.core.data.RecordMapKeyData;
import com.torneno.core.expr.portable.Type;
import com.torneno.exceptions.ObjectNotFoundException;
import com.torneno.record.service.RecordTypeFacade;
import com.torneno.suiteapi.type.TypeService;
import com.torneno.suiteapi.type.exceptions.InvalidTypeException;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.Function;
import java.util.stream.Collectors;

/**
 *
 * Stores auxiliary objects required to correctly do the XML-to-internal and
 * internal-to-XML conversions. For example, an instance of NamespacePrefixGenerator
 * will be stored here to generate namespace prefixes for a conversion in progress.
 *
 */
public class XmlConversionContext {

  private final TypeService typeService;
  private final boolean addXsiTypeToRootElement;
  private final NamespacePrefixGenerator gen;
  /**
   * Filled only by getStorageKeyToRecordMapKeyMap when a lookup succeeds, so a failed lookup is
   * tried again on the next call for the same id.
   */
  private final Map<Long, Map<String, RecordMapKeyData>> datatypeIdToRecordMapKeyMapping;
  private final RecordTypeFacade recordTypeFacade;

  private boolean tokenize = false;
  /**
   * A random UUID string, set only by the constructors that take tokenizeDocuments; it stays null
   * otherwise.
   */
  private String documentMarkerToken;
  /**
   * Only changed by incrementDocumentCounter, which callers must invoke themselves; nothing here
   * counts documents automatically.
   */
  private int serializedDocumentsCounter = 0;

  public XmlConversionContext(TypeService typeService) {
    // A null RecordTypeFacade means any record map key lookup on a cache miss throws
    // IllegalStateException.
    this(typeService, null, false);
  }

  public XmlConversionContext(TypeService typeService, boolean addXsiTypeToRootElement) {
    this(typeService, null, addXsiTypeToRootElement);
  }

  public XmlConversionContext(TypeService typeService, boolean addXsiTypeToRootElement, boolean tokenizeDocuments) {
    this(typeService, null, addXsiTypeToRootElement);
    this.tokenize = tokenizeDocuments;
    // Each context draws its own UUID, so markers differ between contexts but stay fixed for the
    // life of one context.
    this.documentMarkerToken = generateDocumentMarker();
  }

  public XmlConversionContext(TypeService typeService, RecordTypeFacade recordTypeFacade, boolean addXsiTypeToRootElement, boolean tokenizeDocuments) {
    this(typeService, recordTypeFacade, addXsiTypeToRootElement);
    this.tokenize = tokenizeDocuments;
    this.documentMarkerToken = generateDocumentMarker();
  }

  public XmlConversionContext(TypeService typeService, RecordTypeFacade recordTypeFacade, boolean addXsiTypeToRootElement) {
    this.typeService = typeService;
    this.addXsiTypeToRootElement = addXsiTypeToRootElement;
    // One generator per context keeps namespace prefixes consistent across all values serialized
    // with this context.
    this.gen = NamespacePrefixGenerator.newGen();
    this.recordTypeFacade = recordTypeFacade;
    this.datatypeIdToRecordMapKeyMapping = new HashMap<>();
  }

  public boolean isTokenize() {
    return tokenize;
  }

  public TypeService getTypeService() {
    return typeService;
  }

  public boolean isAddXsiTypeToRootElement() {
    return addXsiTypeToRootElement;
  }

  public NamespacePrefixGenerator getGen() {
    return gen;
  }

  public RecordTypeFacade getRecordTypeFacade() {
    return recordTypeFacade;
  }

  @Override
  public String toString() {
    // Leaves out the record type facade, the tokenization flag, the marker and the counter.
    return "XmlConversionContext[" +
            "typeService=" + typeService +
            ", nsPrefixes=" + getGen().toString() +
            ", addXsiTypeToRootElement=" + addXsiTypeToRootElement +
            "]";
  }

  private String generateDocumentMarker() {
    return UUID.randomUUID().toString();
  }

  public void incrementDocumentCounter() {
    serializedDocumentsCounter++;
  }

  public int getNumberOfSerializedDocuments() {
    return serializedDocumentsCounter;
  }

  public String getDocumentMarkerToken() {
    return documentMarkerToken;
  }

  /**
   * Given a type ID, we fetch the storage key to record map key mapping for the type,
   * cache it, and return it.
   * 
   * @param typeId Type ID of the datatype whose storage key to record map key mapping
   * should be fetched for the current XML conversion.
   */
  public Map<String, RecordMapKeyData> getStorageKeyToRecordMapKeyMap(Long typeId) {
    // On a hit, returns the same Map instance that was cached, so callers see shared contents.
    Map<String, RecordMapKeyData> storageKeyToRecordMapKeyMap = datatypeIdToRecordMapKeyMapping.get(typeId);
    if (storageKeyToRecordMapKeyMap != null) {
      return storageKeyToRecordMapKeyMap;
    }

    // Checked only after the cache lookup, so ids cached earlier still resolve when the facade is
    // absent.
    if (recordTypeFacade == null) {
      throw new IllegalStateException("Cannot XML-encode a RecordMap because no RecordTypeFacade was provided");
    }

    try {
      Type proxyType = Type.getType(typeId);
      // The record type is looked up by the local part of the type's QName; for example, a QName
      // {ns}Customer is looked up as "Customer".
      RecordMapKeyData[] recordMapKeyData = recordTypeFacade.getRecordMapKeyDataAsAdmin(proxyType.getQName().getLocalPart());
      // Collectors.toMap throws IllegalStateException if two entries share a storage key; in that
      // case nothing is cached.
      storageKeyToRecordMapKeyMap = Arrays.stream(recordMapKeyData)
          .collect(Collectors.toMap(
              RecordMapKeyData::getStorageKey,
              Function.identity()
          ));
      datatypeIdToRecordMapKeyMapping.put(typeId, storageKeyToRecordMapKeyMap);
    } catch (InvalidTypeException|ObjectNotFoundException e) {
      // Both lookup failures surface as IllegalStateException naming only the type id.
      throw new IllegalStateException("Cannot map storage keys to their RecordMapKeyData for type " + typeId);
    }
    return storageKeyToRecordMapKeyMap;
  }
}
