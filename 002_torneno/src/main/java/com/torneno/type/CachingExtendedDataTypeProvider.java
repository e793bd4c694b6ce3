package com.torneno.type;

import com.torneno.cache.CoupledElements;
import com.torneno.cache.CoupledKey;
import com.torneno.cache.CoupledKeyIndependent;
import com.torneno.cache.CoupledKeyShared;
import com.torneno.core.expr.portable.CoupledValuesForType;
import com.torneno.core.expr.portable.InstanceProperties;
import com.torneno.core.expr.portable.LatestType;
import com.torneno.suiteapi.type.Datatype;
import com.torneno.suiteapi.type.DatatypeProperties;
import com.torneno.suiteapi.type.exceptions.InvalidTypeException;
import com.torneno.type.json.CachingDataTypeProvider;
import com.google.common.annotations.GwtCompatible;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import javax.xml.namespace.QName;

import org.apache.log4j.Logger;

/**
 * Simple implementation of an extended data type provider which caches retrieved
 * values for future lookups. There is no automatic cache invalidation.
 * Because of this, the caching type provider cannot easily be used as a
 * long-lived object. One possible use case is to use this object to cache
 * types for the duration of an interaction.
 */
@GwtCompatible
public class CachingExtendedDataTypeProvider extends
  ExtendedDataTypeProviderImpl implements CachingDataTypeProvider {

  private static final Logger LOG = Logger
    .getLogger(CachingExtendedDataTypeProvider.class);

  public CachingExtendedDataTypeProvider(Datatype... datatypes) {
    this(Arrays.asList(datatypes));
  }

  public CachingExtendedDataTypeProvider(ExtendedDataTypeProvider delegate,
    Datatype... datatypes) {
    this(delegate, Arrays.asList(datatypes));
  }

  public CachingExtendedDataTypeProvider(Iterable<Datatype> datatypes) {
    this(null, datatypes);
  }

  public CachingExtendedDataTypeProvider(ExtendedDataTypeProvider delegate,
    Iterable<Datatype> datatypes) {
    super(delegate, datatypes);
  }

  /**
   * Builds a Collection of all keys of a given type for which the CoupledKey present in the cache has
   * a key type that matches the parameter passed into the method.
   */
  private <C> Collection<C> retrieveKnownKeysOfKeyTypeInto(int keyType, Collection<C> intoSet) {
    // Walks every cached key; the result holds only keys whose key type equals keyType, cast
    // unchecked to C, so a wrong C fails only when the caller reads an element.
    Set<CoupledKey> coupledKeys = getDatatypeCache().keySet();
    for (CoupledKey coupledKey : coupledKeys) {
      if (keyType == coupledKey.getKeyType()) {
        intoSet.add((C) coupledKey.getKey());
      }
    }
    return intoSet;
  }

  /**
   * Builds a Collection of all values of a given element type present in any of the cache's values.
   */
  private <C> Collection<C> retrieveKnownValuesOfElementTypeInto(int elementType, Collection<C> intoSet) {
    // Null elements are skipped, so an entry whose element slot is present but empty adds nothing
    // to the result.
    Collection<CoupledValuesForType> coupledValues = getDatatypeCache().values();
    for (CoupledValuesForType coupledValue : coupledValues) {
      if (coupledValue.isElementTypePresent(elementType)) {
        Object object = coupledValue.getElement(elementType);
        
        if (object != null) {
          intoSet.add((C) object);
        }
      }
    }
    return intoSet;
  }

  /**
   * Builds a TreeSet of all keys associated with the provided key type that are currently cached.
   * (Example: for key type 0 a TreeSet of all cached datatype ids is returned.)
   */
  protected TreeSet getKnownKeysOfKeyType(int keyType) {
    // The TreeSet sorts the keys, so every key of one key type must be mutually comparable or the
    // add throws ClassCastException.
    return (TreeSet) retrieveKnownKeysOfKeyTypeInto(keyType, new TreeSet<Object>());
  }

  public TreeSet<Long> getKnownDatatypeIds() {
    // Key type 0 is the datatype id, matching lookupKeyByTypeId.
    return getKnownKeysOfKeyType(0);
  }

  /**
   * Returns a shared key for every key type present in each entry holding the given value type, so
   * one entry can yield several keys.
   */
  protected Set<CoupledKey> getKnownKeysOfValueType(int valueElementType) {
    Set<CoupledKey> intoSet = new HashSet<CoupledKey>();
    Collection<CoupledValuesForType> coupledValues = getDatatypeCache().values();
    for (CoupledValuesForType coupledValue : coupledValues) {
      if (coupledValue.isElementTypePresent(valueElementType)) {
        CoupledElements coupledKeys = coupledValue.getCoupledKeys();
        if (coupledKeys != null) {
          int length = coupledKeys.getCountOfElementTypes();
          for (int i = 0; i < length; ++i) {
            if (coupledKeys.isElementTypePresent(i)) {
              intoSet.add(new CoupledKeyShared(i, coupledKeys));
            }
          }
        }
      }
    }
    return intoSet;
  }

  /**
   * Element type 2 holds DatatypeProperties; each non-system type contributes its id, qualified
   * name and external type id keys (types 0, 1 and 2).
   */
  protected Set<CoupledKey> getKnownNonSystemDatatypeIds() {
    Set<CoupledKey> nonSystemIds = new HashSet<CoupledKey>();

    Set<DatatypeProperties> datatypePropertiesSet = new HashSet<DatatypeProperties>();
    retrieveKnownValuesOfElementTypeInto(2, datatypePropertiesSet);
    for (DatatypeProperties datatypeProperties : datatypePropertiesSet) {
      if (!datatypeProperties.isSystemType()) {
        nonSystemIds.add(new CoupledKeyIndependent(0, datatypeProperties.getId()));
        nonSystemIds.add(new CoupledKeyIndependent(1, datatypeProperties.getQualifiedName()));
        nonSystemIds.add(new CoupledKeyIndependent(2, datatypeProperties.getExternalTypeId()));
      }
    }
    return nonSystemIds;
  }

  @Override
  public void onDatatypeAdded(Datatype datatype) {
    addToCache(datatype);
  }

  protected CoupledKey lookupKeyByTypeId(Long datatypeId) {
    return new CoupledKeyIndependent(0, datatypeId);
  }

  protected CoupledKey lookupKeyByExternalTypeId(String externalTypeId) {
    return new CoupledKeyIndependent(2, externalTypeId);
  }

  protected CoupledKey lookupKeyByQName(QName qname) {
    return new CoupledKeyIndependent(1, qname);
  }
  
  private Serializable getCachedElement(CoupledKey coupledKey, int elementType) {
    Map<CoupledKey, CoupledValuesForType> cache = getDatatypeCache();
    CoupledValuesForType coupledValuesForType = cache.get(coupledKey);
    if (coupledValuesForType== null) {
      return null;
    } else {
      return coupledValuesForType.getElement(elementType);
    }
  }
  
  protected Datatype getCachedDatatype(CoupledKey coupledKey) {
    return (Datatype) getCachedElement(coupledKey, 1);
  }
  
  protected DatatypeProperties getCachedDatatypeProperties(CoupledKey coupledKey) {
    return (DatatypeProperties) getCachedElement(coupledKey, 2);
  }

  @Override
  public final Datatype getType(Long datatypeId)
    throws InvalidTypeException {
    // The cached entry is checked against the requested id before use; a mismatch is logged and
    // falls through to the superclass lookup, whose result is cached again.
    Datatype cachedDatatype = getCachedDatatype(lookupKeyByTypeId(datatypeId));
    if (cachedDatatype != null) {
      
      // Add runtime assert to avoid passing a bad value
      Long cachedDatatypeId = cachedDatatype.getId();
      if (cachedDatatypeId != null && cachedDatatypeId.equals(datatypeId)) {
      
        return cachedDatatype;
      } else {
      
        LOG.error("Found invalid entry in Type Coupled Cache when retrieving a Datatype. " +
          "Expected Datatype " + datatypeId + " but got " +  cachedDatatypeId + " with QName " + cachedDatatype.getQualifiedName());
      }
    }

    // Cache was not populated or had invalid values: perform the lookup and cache the result
    Datatype dt = super.getType(datatypeId);
    addToCache(dt);
    return dt;
  }

  /**
   * Same check as getType, applied to the DatatypeProperties element.
   */
  @Override
  public final DatatypeProperties getDatatypeProperties(Long datatypeId)
      throws InvalidTypeException {
    DatatypeProperties cachedDatatypeProperties = getCachedDatatypeProperties(lookupKeyByTypeId(datatypeId));
    if (cachedDatatypeProperties != null) {
      
      // Add runtime assert to avoid passing a bad value
      Long cachedDatatypePropertiesId = cachedDatatypeProperties.getId();
      if (cachedDatatypePropertiesId != null && cachedDatatypePropertiesId.equals(datatypeId)) {
      
        return cachedDatatypeProperties;
      } else {
      
        LOG.error("Found invalid entry in Type Coupled Cache when retrieving a DatatypeProperties. " +
          "Expected DatatypeProperties " + datatypeId + " but got " +  cachedDatatypePropertiesId + " with QName " + cachedDatatypeProperties.getQualifiedName());
      }
    }

    // Cache was not populated or had invalid values: perform the lookup and cache the result
    DatatypeProperties dt = super.getDatatypeProperties(datatypeId);
    addToCache(dt);
    return dt;
  }

  @Override
  public final Datatype[] getTypes(Long[] datatypeIds)
    throws InvalidTypeException {

    // A null array is rejected up front rather than failing later on length.
    if (null == datatypeIds) {
      throw new NullPointerException("datatypeIds");
    }
    
    int length = datatypeIds.length;
    Datatype[] datatypes = new Datatype[length];
    
    // Retrieve all datatypes stored in cache. If any are not stored in cache, 
    // then request that list from superclass.
    List<Long> missingTypeIds = new ArrayList<Long>();
    for (int i = 0; i < length; i++) {
      Datatype cachedDatatype = getCachedDatatype(lookupKeyByTypeId(datatypeIds[i]));
      if (cachedDatatype == null) {
        missingTypeIds.add(datatypeIds[i]);
      } else {
        
        // Add runtime assert to avoid passing a bad value
        Long cachedDatatypeId = cachedDatatype.getId();
        if (cachedDatatypeId != null && cachedDatatypeId.equals(datatypeIds[i])) {

          datatypes[i] = cachedDatatype;
        } else {
          
          missingTypeIds.add(datatypeIds[i]);
          
          LOG.error("Found invalid entry in Type Coupled Cache when retrieving multiple Datatypes. Expected datatype " + datatypeIds[i] +
            " but got " + cachedDatatypeId + " with QName " + cachedDatatype.getQualifiedName());
        }
      }
    }

    if (missingTypeIds.isEmpty()) {
      // All were found in cache
      return datatypes;
    }

    // Get the remaining types from the super-class and insert into the cache.
    // Populate any null elements of the datatypes array with the results of the lookup.
    Long[] ids = missingTypeIds.toArray(new Long[missingTypeIds.size()]);
    // Assumes the superclass returns one datatype per requested id, in the same order; the merge
    // fills the null slots in order, so for requests [5, 7, 9] with only 7 cached, results for 5
    // and 9 go to slots 0 and 2.
    Datatype[] newDatatypes = super.getTypes(ids);
    addToCache(newDatatypes);
    int j = 0;
    for (int i = 0; i < length; i++) {
      if (datatypes[i] == null) {
        datatypes[i] = newDatatypes[j++];
      }
    }

    return datatypes;
  }
  
  private Datatype getCachedDatatypeByQnameTypeId(QName qname) {
    String localPart = qname.getLocalPart();
    // Only a QName with an empty or null local part is treated as a numeric-id lookup.
    if (localPart != null && localPart.length() > 0) {
      // Don't even bother trying to parse, if the localPart is not empty
      return null;
    }

    // With an empty (or null) local part, the namespace may hold a numeric datatype id
    try {
      // A namespace that is not a valid long, or any other failure, yields null so the caller
      // falls back to the qualified-name lookup.
      return getCachedDatatype(lookupKeyByTypeId(Long.parseLong(qname.getNamespaceURI())));
    } catch(Exception e) {
      return null;
    }
  }

  @Override
  public final Datatype getTypeByQualifiedName(QName qname) {
    
    // The numeric-id form is tried first, then the QName key, and only then the superclass, whose
    // result is cached.
    Datatype datatypeNumericId = getCachedDatatypeByQnameTypeId(qname);
    if(datatypeNumericId != null) {
      return datatypeNumericId;
    }

    Datatype cachedDatatype = getCachedDatatype(lookupKeyByQName(qname));
    if (cachedDatatype != null) {
      return cachedDatatype;
    }

    Datatype datatypeFromK = super.getTypeByQualifiedName(qname);
    addToCache(datatypeFromK);
    return datatypeFromK;
  }
  
  @Override
  public final Datatype[] getTypeByQualifiedNames(QName[] qnames) {
    int length = qnames.length;
    Datatype[] result = new Datatype[length];
    
    // Retrieve all datatypes stored in cache. If any are not stored in cache, 
    // then request that list from superclass.
    List<QName> qNamesOfTypesNotInCache = null;
    // A QName is queued for the superclass only when both cache lookups miss.
    for (int i = 0; i < length; i++) {
      QName qname = qnames[i];
      Datatype cachedDatatypeByTypeId = getCachedDatatypeByQnameTypeId(qname);
      if(cachedDatatypeByTypeId != null) {
        result[i] = cachedDatatypeByTypeId;
        continue;
      }

      Datatype cachedDatatypeByQName = getCachedDatatype(lookupKeyByQName(qname));
      if(cachedDatatypeByQName != null) {
        result[i] = cachedDatatypeByQName;
        continue;
      }

      if(result[i] == null) {
        if(qNamesOfTypesNotInCache == null) {
          qNamesOfTypesNotInCache = new ArrayList<QName>();
        }        
        qNamesOfTypesNotInCache.add(qname);
      }
    }

    if (qNamesOfTypesNotInCache == null) {
      // All were found in cache
      return result;
    }

    // Get the remaining types from the super-class and insert into the cache.
    // Populate any null elements of the datatypes array with the results of the lookup.
    Datatype[] datatypesFromK = super.getTypeByQualifiedNames(qNamesOfTypesNotInCache.toArray(new QName[0]));
    addToCache(datatypesFromK);
    int resultLength = result.length;
    int j = 0;
    for (int i = 0; i < resultLength; i++) {
      if (result[i] == null) {
        result[i] = datatypesFromK[j++];
      }
    }

    return result;
  }
  
  @Override
  public final Datatype getTypeByExternalTypeId(String externalTypeId)
      throws InvalidTypeException {
    Datatype cachedDatatype = getCachedDatatype(lookupKeyByExternalTypeId(externalTypeId));
    if (cachedDatatype != null) {
      return cachedDatatype;
    }

    Datatype datatype = super.getTypeByExternalTypeId(externalTypeId);
    addToCache(datatype);
    return datatype;
  }

  private final Map<CoupledKey, CoupledValuesForType> datatypeCache =
    new HashMap<CoupledKey, CoupledValuesForType>();

  protected Map<CoupledKey, CoupledValuesForType> getDatatypeCache() {
    return datatypeCache;
  }

  protected void removeFromCache(CoupledKey coupledKey) {
    getDatatypeCache().remove(coupledKey);
  }

  /**
   * A null array throws; null elements inside it are skipped by the single-datatype overload.
   */
  protected final void addToCache(Datatype[] datatypes) {
    for (Datatype datatype : datatypes) {
      addToCache(datatype);
    }
  }

  protected final void addToCache(LatestType latestType) {
    if (latestType != null) {
      // Each value decides which keys it registers in the cache map.
      latestType.addToCache(getDatatypeCache());
    }
  }

  protected final void addToCache(Datatype datatype) {
    if (datatype != null) {
      datatype.addToCache(getDatatypeCache());
    }
  }

  private final void addToCache(DatatypeProperties datatype) {
    if (datatype != null) {
      datatype.addToCache(getDatatypeCache());
    }
  }

  protected final void addToCache(InstanceProperties instanceProperties) {
    if (instanceProperties != null) {
      instanceProperties.addToCache(getDatatypeCache());
    }
  }

  /**
   * The callback runs only after the map is emptied, so subclasses observe an empty cache.
   */
  public final void clearCache() {
    getDatatypeCache().clear();
    onCacheCleared();
  }

  /**
   * Callback invoked immediately after the cache has been cleared.
   */
  protected void onCacheCleared() {}

}
