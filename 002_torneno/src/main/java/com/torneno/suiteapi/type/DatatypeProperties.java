/*
 * Holds the metadata of one datatype (id, qualified name, description, the foundation, base,
 * typeof and list type ids, and a bit set of flags), plus further details kept only in memory, and
 * registers itself in a cache under up to three keys. Id, namespace, local part, description, the
 * type-id fields and flags carry XML annotations, and the qualified name is also written as a uuid
 * attribute string. The list, record and union checks compare the foundation or base id with fixed
 * type constants, and flag tests all go through hasFlag. For caching, addToCache first runs
 * isValidToCache, then builds one shared key set and one value set and writes a map entry per key,
 * while putAtCoupledKeys fills sets supplied by the caller instead. A TypeService is fetched
 * lazily into a static field, shared by all instances and dropped again by clearCache.
 */
package com.torneno.suiteapi.type;

import com.torneno.cache.CoupledElements;
import com.torneno.cache.CoupledKey;
import com.torneno.cache.CoupledKeyShared;
import com.torneno.cache.CoupledValue;
import com.torneno.common.config.ApplicationContextHolder;
import com.torneno.core.expr.portable.CoupledKeysForType;
import com.torneno.core.expr.portable.CoupledValuesForType;
import com.torneno.core.type.CoreTypeLong;
import com.torneno.features.FeatureToggleClient;
import com.torneno.kougar.mapper.Transient;
import com.torneno.suiteapi.common.LocaleString;
import com.torneno.suiteapi.type.exceptions.InvalidTypeException;
import com.torneno.type.AppianTypeLong;
import com.torneno.type.DataTypeProperties;
import com.torneno.type.TypeServiceAccessor;
import com.google.common.annotations.GwtCompatible;
import com.google.common.base.Strings;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentMap;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.namespace.QName;

import org.apache.log4j.Logger;

@XmlTransient
@GwtCompatible
public class DatatypeProperties implements AppianType, Serializable, DataTypeProperties, CoupledValue {

  /**
   * Within this class it only debug-logs failures of the feature toggle lookup in isValidToCache.
   */
  public static final Logger LOG = Logger.getLogger(DatatypeProperties.class);

  public static final Long AUTO_GENERATE_LIST = -1L;

  public static final String SUGGEST_PROPERTY_NAME = "display";
  public static final String SUGGEST_PROPERTY_DESCRIPTION = "description";
  public static final String SUGGEST_PROPERTY_QUALIFIED_NAME = "qualifiedName";

  public static final Integer
      SORT_BY_ID =
      17,
      SORT_BY_NAME = 7,
      SORT_BY_DESCRIPTION = 8,
      SORT_BY_NAMESPACE = 23,
      SORT_BY_CREATION_TIME = 19,
      SORT_BY_CREATOR = 20,
      SORT_BY_VISIBILITY = 21,
      SORT_BY_ORIGIN = 22,
      SORT_BY_FOUNDATION = 18,
      SORT_BY_BASE = 1,
      SORT_BY_TYPEOF = 2,
      SORT_BY_LIST = 5,
      SORT_BY_VERSIONS = 15,
      SORT_BY_VERSION_ID = 16;

  /**
   * Shared by every instance and set on the first getType call; volatile so that a reset in
   * clearCache or a fresh fetch is seen by other threads.
   */
  private static transient volatile TypeService cachedTypeService = null;

  @Deprecated
  public static final int DYNAMIC_TYPE_HAS_VARIANT = 1;

  @Deprecated
  public static final int DYNAMIC_TYPE_HAS_USERNAME = 2;

  /**
   * The id is the only input to equals and hashCode and the mandatory first cache key, and it is
   * written as a required XML attribute.
   */
  @XmlAttribute(name = "id",
      namespace = "http://www.appian.com/ae/types/2009",
      required = true)
  private Long id;

  /**
   * Kept out of the XML; getLocalizedName falls back to it and toString prints it.
   */
  @XmlTransient
  private String name;
  @XmlElement(namespace = "http://www.appian.com/ae/types/2009")
  private String namespace;
  @XmlElement(name = "localPart",
      namespace = "http://www.appian.com/ae/types/2009")
  private String nameWithinNamespace;

  @XmlElement(namespace = "http://www.appian.com/ae/types/2009")
  private String description;
  @XmlElement(namespace = "http://www.appian.com/ae/types/2009")
  private Long base;
  @XmlElement(namespace = "http://www.appian.com/ae/types/2009")
  private Long foundation;
  @XmlElement(namespace = "http://www.appian.com/ae/types/2009")
  private Long typeof;
  @XmlElement(namespace = "http://www.appian.com/ae/types/2009")
  private Long list;
  /**
   * Bit set read through hasFlag: bits 4, 8 and 128 are tested by isHidden, isSystemType and
   * isValidToCache, and bits 16 and 64 also block caching.
   */
  @XmlElement(namespace = "http://www.appian.com/ae/types/2009")
  private int flags;
  /**
   * These and the fields below are transient, so Java serialization drops them and a deserialized
   * copy has false in the booleans and null in the object fields.
   */
  private transient boolean latestVersionModeOnForDataStores;
  private transient boolean latestVersionModeOnForDataTypes;
  private transient boolean latestVersionModeOnForProcessModels;
  private transient boolean latestVersionModeOnForRules;

  private transient String mask;
  private transient TypeResource resource;
  private transient Long versionId;
  private transient Integer stableVersionNumber;
  private transient Long[] versions;
  private transient LocaleString localName;
  private transient LocaleString localDescription;
  private transient Timestamp creationTime;
  private transient String creator;
  private transient Long boundType;
  private transient String externalTypeId;

  private transient Integer dynamic;

  @Override
  public Long getId() {
    return id;
  }

  public void setId(Long id_) {
    id = id_;
  }

  /**
   * Opaque data defining where a type is located in an external system.
   */
  public Long getBoundType() {
    return boundType;
  }

  /**
   * Sets the type as external and specifies the identifier of an external source function that can
   * be used to retrieve a type definition.
   *
   * @param boundType null for locally defined types, and an identifier of an external source function for externally defined types.
   */
  public void setBoundType(Long boundType) {
    this.boundType = boundType;
  }

  /**
   * @return true if and only if the definition of this type can only be retrieved from an external
   * source
   */
  public boolean isExternal() {
    // Any non-null bound type, zero included, marks the type as external.
    return getBoundType() != null;
  }

  /**
   * A secondary identifier for accessing an external type.
   */
  public String getExternalTypeId() {
    return externalTypeId;
  }

  public void setExternalTypeId(String externalTypeId_) {
    externalTypeId = externalTypeId_;
  }

  @Deprecated
  public Integer getDynamic() {
    return dynamic;
  }

  @Deprecated
  public void setDynamic(Integer dynamic) {
    this.dynamic = dynamic;
  }

  @Override
  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  /**
   * The namespace of the type's qualified name.
   */
  @Override
  public String getNamespace() {
    return namespace;
  }

  /**
   * The local part of the type's qualified name. Does not have to equal the name of the type.
   */
  @Override
  public String getNameWithinNamespace() {
    return nameWithinNamespace;
  }

  @Override
  public QName getQualifiedName() {
    // A namespace without a local part still yields null; a null namespace with a local part
    // becomes the empty namespace URI inside QName.
    if (nameWithinNamespace == null) return null;
    return new QName(namespace, nameWithinNamespace);
  }

  public void setQualifiedName(QName qualifiedName) {
    // A null argument clears both parts, so getQualifiedName returns null afterwards.
    if (qualifiedName == null) {
      namespace = null;
      nameWithinNamespace = null;
    } else {
      namespace = qualifiedName.getNamespaceURI();
      nameWithinNamespace = qualifiedName.getLocalPart();
    }
  }

  /**
   * Getter/Setter pair exposing the qualified name as a string for the XML representation.
   */
  @Transient
  @XmlAttribute(name = "uuid",
      namespace = "http://www.appian.com/ae/types/2009")
  String getUuid() {
    // QName prints as {namespace}localPart, e.g. namespace urn:t and local part Order give
    // {urn:t}Order, and an empty namespace gives just Order.
    QName qName = getQualifiedName();
    return qName == null ? null : qName.toString();
  }

  void setUuid(String uuid) {
    // Parsing the string is left to the datatype utilities; null clears the qualified name through
    // setQualifiedName.
    setQualifiedName(uuid == null ? null : TypeServiceAccessor.datatypeUtilsAccessor().valueOf(uuid));
  }

  @Override
  public String getDescription() {
    return description;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  public Long getBase() {
    return base;
  }

  public void setBase(Long base) {
    this.base = base;
  }

  /**
   * The foundation type of a datatype is the type from which the type is derived.
   */
  @Override
  public Long getFoundation() {
    return foundation;
  }

  /**
   * The foundation type of a datatype is the type from which the type is derived.
   *
   * @see DatatypeProperties#getFoundation()
   */
  public void setFoundation(Long foundation) {
    this.foundation = foundation;
  }

  public Timestamp getCreationTime() {
    return creationTime;
  }


  public void setCreationTime(Timestamp creationTime) {
    this.creationTime = creationTime;
  }

  public String getCreator() {
    return creator;
  }

  public void setCreator(String creator) {
    this.creator = creator;
  }

  @Override
  public Long getTypeof() {
    return typeof;
  }

  public void setTypeof(Long typeof) {
    this.typeof = typeof;
  }

  @Override
  public boolean isListType() {
    // Like isRecordType and isUnionType this compares the foundation id, so a null foundation
    // gives false.
    return AppianTypeLong.LIST.equals(getFoundation());
  }

  @Override
  public boolean isRecordType() {
    return AppianTypeLong.RECORD.equals(getFoundation());
  }

  /**
   * @return true if the base of this type is <code>RecordMap</code>
   */
  public boolean isRecordProxyType() {
    // Unlike the foundation-based checks, this one looks at the base id.
    return CoreTypeLong.RECORD_MAP.equals(getBase());
  }

  /**
   * @return true if {@link #isRecordType()} or {@link #isRecordProxyType()} is true
   */
  public boolean isRecordTypeOrProxyType() {
    return isRecordProxyType() || isRecordType();
  }

  public boolean isUnionType() {
    return AppianTypeLong.UNION.equals(getFoundation());
  }

  /**
   * @return true if this is the definition of a foundation type
   */
  public boolean isFoundationType() {
    // True when the type is its own foundation, e.g. id 12 with foundation 12; a null id is never
    // a foundation type.
    return id != null && id.equals(getFoundation());
  }

  public boolean isSystemType() {
    // The same bit 8 test gates the localized name and description lookups.
    return hasFlag(8);
  }

  @Override
  public Long getList() {
    return list;
  }

  public void setList(Long list_) {
    list = list_;
  }

  public String getMask() {
    return mask;
  }

  public void setMask(String mask) {
    this.mask = mask;
  }

  public TypeResource getResource() {
    return resource;
  }

  public void setResource(TypeResource resource) {
    this.resource = resource;
  }

  @Deprecated
  public Long getVersionId() {
    return versionId;
  }

  @Deprecated
  public void setVersionId(Long versionId) {
    this.versionId = versionId;
  }

  @Deprecated
  public Integer getStableVersionNumber() {
    return stableVersionNumber;
  }

  @Deprecated
  public void setStableVersionNumber(Integer stableVersionNumber) {
    this.stableVersionNumber = stableVersionNumber;
  }

  /**
   * @return the version ids for this datatype, or {@code null} if the information is not available.
   */
  @Deprecated
  public Long[] getVersions() {
    return versions;
  }

  /**
   * Set the available versions for this object.
   *
   * @see #getVersions()
   */
  @Deprecated
  public void setVersions(Long[] versions) {
    this.versions = versions;
  }

  @Override
  public int getFlags() {
    return flags;
  }

  public void setFlags(int flags_) {
    flags = flags_;
  }

  @Override
  public boolean hasFlag(int flag_) {
    // Every bit of the argument must be set: with flags 12, hasFlag(4), hasFlag(8) and hasFlag(12)
    // are true but hasFlag(5) is false, and hasFlag(0) is always true.
    return (flag_ & flags) == flag_;
  }

  public void addFlag(int flag_) {
    // Sets the given bits and leaves the others: addFlag(4) on flags 8 gives 12.
    flags |= flag_;
  }

  public void removeFlag(int flag_) {
    // Clears only the given bits: removeFlag(4) on flags 12 gives 8.
    flags &= ~flag_;
  }

  public LocaleString getLocalName() {
    return localName;
  }

  public void setLocalName(LocaleString localName_) {
    localName = localName_;
  }

  /**
   * Returns the localized name for the locale, or the plain name if no localized name is available.
   */
  public String getLocalizedName(Locale locale_) {
    // only system types carry localized names
    if (hasFlag(8) && locale_ != null && localName != null) {
      String temp = localName.get(locale_);
      // A null or empty translation for the locale falls through to the plain name.
      if (!Strings.isNullOrEmpty(temp)) return temp;
    }
    return name;
  }

  public LocaleString getLocalDescription() {
    return localDescription;
  }

  public void setLocalDescription(LocaleString localDescription_) {
    localDescription = localDescription_;
  }

  /**
   * Returns the localized description for the locale, or the plain description if no localized
   * description is available.
   */
  public String getLocalizedDescription(Locale locale_) {
    // only system types carry localized descriptions
    if (hasFlag(8) && locale_ != null && localDescription != null) {
      String temp = localDescription.get(locale_);
      // A null or empty translation for the locale falls through to the plain description.
      if (!Strings.isNullOrEmpty(temp)) return temp;
    }
    return description;
  }

  @Override
  public String toString() {
    // A null name prints as the text null, e.g. null (id=5).
    return name + " (id=" + id + ")";
  }

  public static Long[] getIds(Datatype[] dts_) {

    // Returns one id per datatype in the same order; an empty array gives an empty array.
    int numDts = dts_.length;
    Long[] ids = new Long[numDts];

    for (int i = 0; i < numDts; i++) {
      ids[i] = dts_[i].getId();
    }

    return ids;
  }

  protected static Datatype getType(Long type_) throws InvalidTypeException {

    // Fetched on first use and then reused; concurrent first calls may each fetch a service, and
    // the last assignment stays.
    if (cachedTypeService == null) {
      TypeService typeService = TypeServiceAccessor.typeService();
      cachedTypeService = typeService;
    }

    return cachedTypeService.getType(type_);
  }

  static boolean clearCache() {
    // Reports whether a service was cached before the reset; the next getType fetches it anew.
    boolean used = (cachedTypeService != null);
    cachedTypeService = null;
    return used;
  }

  @Override
  public boolean isHidden() {
    return hasFlag(4);
  }

  @Override
  public boolean equals(final Object o_) {

    // identical references are always equal
    if (this == o_) {
      return true;
    }

    // instanceof also accepts subclasses and rejects null.
    if (!(o_ instanceof DatatypeProperties)) {
      return false;
    }

    final DatatypeProperties dp = (DatatypeProperties) o_;

    // Equality rests only on the id: two instances with null ids are equal, whatever their other
    // fields hold.
    if (id == null) {
      return (dp.getId() == null);
    }

    return id.equals(dp.getId());
  }

  @Override
  public int hashCode() {
    // Matches equals by hashing only the id; the long is narrowed to int, so id 42 hashes to 42,
    // and every null id hashes to Integer.MIN_VALUE.
    return id == null ? Integer.MIN_VALUE : id.intValue();
  }

  public boolean isLatestVersionModeOnForDataStores() {
    return latestVersionModeOnForDataStores;
  }

  public void setLatestVersionModeOnForDataStores(boolean latestVersionModeOnForDataStores) {
    this.latestVersionModeOnForDataStores = latestVersionModeOnForDataStores;
  }

  public boolean isLatestVersionModeOnForProcessModels() {
    return latestVersionModeOnForProcessModels;
  }

  public void setLatestVersionModeOnForProcessModels(boolean latestVersionModeOnForProcessModels) {
    this.latestVersionModeOnForProcessModels = latestVersionModeOnForProcessModels;
  }

  public boolean isLatestVersionModeOnForRules() {
    return latestVersionModeOnForRules;
  }

  public void setLatestVersionModeOnForRules(boolean latestVersionModeOnForRules) {
    this.latestVersionModeOnForRules = latestVersionModeOnForRules;
  }

  public boolean putAtCoupledKeys(CoupledElements coupledKeys, CoupledElements coupledValues, ConcurrentMap intoCacheMap) {
    // The value set is filled first, and any add returning false ends the method with false,
    // leaving entries already written to intoCacheMap in place; unlike addToCache, isValidToCache
    // is not consulted here.
    if (!coupledValues.addCoupledElement(getCoupledValueType(), this)) return false;
    Long typeId = getId();
    if (!coupledKeys.addCoupledElement(0, typeId)) return false;
    // A null map means only the key and value sets are filled; each entry wraps the same key set
    // with a different slot, so every key written leads to the one value set.
    if (intoCacheMap != null) intoCacheMap.put(new CoupledKeyShared(0, coupledKeys), coupledValues);
    QName qname = getQualifiedName();
    // The qualified name gets its own map entry here, as it does in addToCache.
    if (com.torneno.core.expr.portable.Type.isValidQNameForCache(qname)) {
      // The qualified name key is added only when isValidQNameForCache accepts it.
      if (!coupledKeys.addCoupledElement(1, qname)) return false;
      if (intoCacheMap != null) intoCacheMap.put(new CoupledKeyShared(1, coupledKeys), coupledValues);
    }
    String externalTypeId = getExternalTypeId();
    // An empty external id counts as absent, as it does in addToCache.
    if (externalTypeId != null && externalTypeId.length() > 0) {
      if (!coupledKeys.addCoupledElement(2, externalTypeId)) return false;
      if (intoCacheMap != null) intoCacheMap.put(new CoupledKeyShared(2, coupledKeys), coupledValues);
    }
    return true;
  }

  public CoupledElements newCoupledKeys() {
    // Starts empty; the caching methods add keys at slot 0 for the id, 1 for the qualified name
    // and 2 for the external type id.
    return new CoupledKeysForType(new CoupledKey[] {});
  }

  public CoupledElements newCoupledValues() {
    return new CoupledValuesForType(new CoupledValue[] {});
  }

  public int getCoupledValueType() {
    // Value slot used by putAtCoupledKeys, equal to the literal 2 that addToCache stores this
    // object under.
    return 2;
  }

  public boolean isKeyedBy(CoupledKey coupledKey) {
    // The key type picks the field to compare (0 id, 1 qualified name, 2 external type id); any
    // other key type never matches.
    switch(coupledKey.getKeyType()) {
    case 0:
      return coupledKey.getKey().equals(this.getId());
    case 1:
      return coupledKey.getKey().equals(this.getQualifiedName());
    case 2:
      return coupledKey.getKey().equals(this.getExternalTypeId());
    default:
      return false;
    }
  }

  protected boolean isValidToCache() {
    Long typeId = getId();
    // No id means no mandatory first key, so the type is not cached.
    if (typeId == null) return false;

    // flag 128 marks a deactivated type
    boolean shouldIgnoreDeactivatedTypes = hasFlag(128);
    // Without an application context a set bit 128 always blocks caching; with one, the feature
    // toggle decides, and if the bean lookup or toggle call throws, the value stays true and the
    // error is only debug-logged.
    if (shouldIgnoreDeactivatedTypes && ApplicationContextHolder.get() != null) {
      try {
        FeatureToggleClient featureToggleClient = ApplicationContextHolder.getBean(FeatureToggleClient.class);
        shouldIgnoreDeactivatedTypes =
            featureToggleClient.isFeatureEnabled("ae.incident-management.ignore-deactivated-datatypes");
      } catch (Exception e) {
        if (LOG.isDebugEnabled()) {
          LOG.debug(e);
        }
      }
    }
    // Bits 16 and 64 block caching whatever the toggle says.
    if (hasFlag(16) || hasFlag(64) || shouldIgnoreDeactivatedTypes) return false;
    return true;
  }

  public void addToCache(Map cache) {
    // Types rejected by isValidToCache add nothing to the map.
    if (!isValidToCache()) return;
    Long typeId = getId();

    // The cast holds because newCoupledKeys returns a CoupledKeysForType.
    CoupledKeysForType coupledKeysForType = (CoupledKeysForType) newCoupledKeys();
    // All keys go into one set before any map write, so each entry written below shares the
    // complete key set.
    coupledKeysForType.addCoupledElementOrError(0, typeId, "Could not add DatatypeProperties to new CoupledKeysForType at KEY_ID");

    String externalTypeId = getExternalTypeId();
    boolean hasExternalTypeId = (externalTypeId != null && externalTypeId.length() > 0);
    if (hasExternalTypeId) {
      coupledKeysForType.addCoupledElementOrError(2, externalTypeId, "Could not add DatatypeProperties to new CoupledKeysForType at KEY_EXTERNAL_TYPE_ID");
    }

    QName qName = getQualifiedName();
    // The same isValidQNameForCache check guards the map write for this key further down.
    if (com.torneno.core.expr.portable.Type.isValidQNameForCache(qName)) {
      // The qualified name is added to the key set, and a cache entry is written under it below.
      coupledKeysForType.addCoupledElementOrError(1, qName, "Could not add DatatypeProperties to new CoupledKeysForType at KEY_QNAME");
    }

    CoupledValuesForType coupledValuesForType = (CoupledValuesForType) newCoupledValues();
    // Slot 2 is the value slot that getCoupledValueType reports.
    coupledValuesForType.addCoupledElementOrError(2, this, "Could not add DatatypeProperties to new CoupledValuesForType at VALUE_DATATYPE_PROPERTIES");

    // Only the id entry is always written, and the qualified name and external id entries are
    // written only when one was added.
    cache.put(new CoupledKeyShared(0, coupledKeysForType), coupledValuesForType);
    if (com.torneno.core.expr.portable.Type.isValidQNameForCache(qName)) {
      cache.put(new CoupledKeyShared(1, coupledKeysForType), coupledValuesForType);
    }
    if (hasExternalTypeId) {
      cache.put(new CoupledKeyShared(2, coupledKeysForType), coupledValuesForType);
    }
  }
}
