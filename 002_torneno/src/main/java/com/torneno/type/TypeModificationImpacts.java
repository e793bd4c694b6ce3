/*
 * Records which datatypes a type modification touches and uses that record to evict them from
 * caches and to filter them out of datatype collections. Each touched datatype occupies one index
 * across five parallel arrays (system flag, id, namespace, local name, external id), which the
 * array constructor fills and add grows. The removeTypesFrom overloads work in one of two ways.
 * For caches, they turn the record into cache keys, remove those keys from a map or coupled cache,
 * and then drop system type cache entries by id. For collections, they test each datatype against
 * the record and keep only those matching none of id, qualified name or external id.
 */
package com.torneno.type;

import com.torneno.cache.CoupledCache;
import com.torneno.cache.CoupledElements;
import com.torneno.cache.CoupledKey;
import com.torneno.cache.CoupledKeyIndependent;
import com.torneno.cache.CoupledKeyShared;
import com.torneno.core.expr.portable.CoupledValuesForType;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.environment.EvaluationEnvironment;
import com.torneno.core.util.PortableArrayUtils;
import com.torneno.suiteapi.type.Datatype;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import javax.xml.namespace.QName;

public class TypeModificationImpacts {
  
  /**
   * Zero-length starting values shared by every instance; add never writes into them, since it
   * passes a fresh array one slot longer each time.
   */
  protected static final Long[] EMPTY_LONG_ARRAY = {};
  protected static final String[] EMPTY_STRING_ARRAY = {};
  protected static final boolean[] EMPTY_BOOLEAN_ARRAY = {};
  
  /**
   * The five arrays below are indexed alike, so index i describes one datatype; the constructors
   * and add keep them the same length, while each setter replaces a single array on its own.
   */
  private boolean[] systemType;
  private Long[] typeIdImpacted;
  private String[] typeExternalTypeIdImpacted;
  
  protected String[] typeQNameNamespace;
  protected String[] typeQNameNameWithinNamespace;
  
  /**
   * Stays 0 unless setCountOfTypesToPublish is called, since no constructor sets it, which keeps
   * shouldProcessWorkQueue false.
   */
  private int countOfTypesToPublish;
  

  public TypeModificationImpacts() {
    this.systemType = EMPTY_BOOLEAN_ARRAY;
    this.typeIdImpacted = EMPTY_LONG_ARRAY;
    this.typeExternalTypeIdImpacted = EMPTY_STRING_ARRAY;
    this.typeQNameNamespace = EMPTY_STRING_ARRAY;
    this.typeQNameNameWithinNamespace = EMPTY_STRING_ARRAY;
  }
  
  public TypeModificationImpacts(Datatype[] datatypes) {
    this();

    // A null array keeps the empty arrays set by this(), so the instance reads as empty of types.
    if (datatypes == null) {
      return;
    }
    
    int length = datatypes.length;
    this.systemType = new boolean[ length ];
    this.typeIdImpacted = new Long[ length ];
    this.typeExternalTypeIdImpacted = new String[ length ];
    this.typeQNameNamespace = new String[ length ];
    this.typeQNameNameWithinNamespace = new String[ length ];
    
    for (int i = 0; i < length; ++i) {
      Datatype datatype = datatypes[i];
      // Every element must be non-null, as its methods are called directly.
      systemType[i] = datatype.isSystemType();
      typeIdImpacted[i] = datatype.getId();
      QName qName = datatype.getQualifiedName();
      // Without a qualified name both name slots stay null, and isTypeQNameDeleted never matches
      // such a slot.
      if (qName != null) {
        typeQNameNamespace[i] = qName.getNamespaceURI() ;
        typeQNameNameWithinNamespace[i] = qName.getLocalPart();
      }
      typeExternalTypeIdImpacted[i] = datatype.getExternalTypeId();
    }
    
  }

  public void add(Datatype datatype) {
    if (datatype == null) {
      return;
    }
    // append iff id not already present
    Long typeId = datatype.getId();
    for (Long check: typeIdImpacted) {
      if ( Objects.equals(check, typeId) ) {
        return;
      }
    }
    
    QName qName = datatype.getQualifiedName();
    
    // All five arrays grow by one in the same call, keeping index alignment; a null qName puts
    // null in both name slots.
    this.systemType = PortableArrayUtils.appendElementInto( this.systemType, datatype.isSystemType(), new boolean[1+systemType.length] );
    this.typeIdImpacted = PortableArrayUtils.appendElementInto( this.typeIdImpacted, datatype.getId(), new Long[1+typeIdImpacted.length] );
    this.typeQNameNamespace = PortableArrayUtils.appendElementInto( this.typeQNameNamespace, (qName != null ? qName.getNamespaceURI() : null), new String[1+typeQNameNamespace.length] );
    this.typeQNameNameWithinNamespace = PortableArrayUtils.appendElementInto( this.typeQNameNameWithinNamespace, (qName != null ? qName.getLocalPart() : null), new String[1+typeQNameNameWithinNamespace.length] );
    this.typeExternalTypeIdImpacted = PortableArrayUtils.appendElementInto( this.typeExternalTypeIdImpacted, datatype.getExternalTypeId(), new String[1+typeExternalTypeIdImpacted.length] );
    
  }

  
  
  

  /**
   * @return true if any impacted type is a system type
   */
  public boolean isAnySystemType() {
    // A null array, which setSystemType can install, counts as having no system type.
    if (systemType != null) {
      // return true if any element is true
      for (boolean check: systemType) {
        if (check) {
          return true;
        }
      }
    }
    return false;
  }


  public int getCountOfTypesToPublish() {
    return countOfTypesToPublish;
  }


  public void setCountOfTypesToPublish(int countOfTypesToPublish) {
    this.countOfTypesToPublish = countOfTypesToPublish;
  }


  /**
   * This and the other getters return the stored array itself, not a copy, so writes by the caller
   * change this object.
   */
  public boolean[] getSystemType() {
    return systemType;
  }


  public void setSystemType(boolean[] systemType) {
    this.systemType = systemType;
  }


  public Long[] getTypeIdImpacted() {
    return typeIdImpacted;
  }


  public void setTypeIdImpacted(Long[] typeIdImpacted) {
    this.typeIdImpacted = typeIdImpacted;
  }


  public String[] getTypeQNameNamespace() {
    return typeQNameNamespace;
  }


  public void setTypeQNameNamespace(String[] typeQNameNamespace) {
    this.typeQNameNamespace = typeQNameNamespace;
  }


  public String[] getTypeQNameNameWithinNamespace() {
    return typeQNameNameWithinNamespace;
  }


  public void setTypeQNameNameWithinNamespace(String[] typeQNameNameWithinNamespace) {
    this.typeQNameNameWithinNamespace = typeQNameNameWithinNamespace;
  }


  public String[] getTypeExternalTypeIdImpacted() {
    return typeExternalTypeIdImpacted;
  }


  public void setTypeExternalTypeIdImpacted(String[] typeExternalTypeIdImpacted) {
    this.typeExternalTypeIdImpacted = typeExternalTypeIdImpacted;
  }

  
  /**
   * Namespaces and system flags are not consulted, and an array counts as non-empty by length
   * alone, so ids set to new Long[]{null} make this false.
   */
  public boolean isEmptyOfTypes() {
    return empty(typeIdImpacted) &&
           empty(typeQNameNameWithinNamespace) &&
           empty(typeExternalTypeIdImpacted);
  }
  
  private static boolean empty(Object[] o) {
    return (o == null ? true : o.length == 0);
  }

  /**
   * Both conditions must hold: a count of 3 with no ids, local names or external ids gives false,
   * and so do recorded types with a count of 0.
   */
  public boolean shouldProcessWorkQueue() {
    return countOfTypesToPublish > 0 &&
           !isEmptyOfTypes();
  }


  /**
   * Builds the cache keys for the impacted type ids, qualified names and
   * external type ids.
   */
  private Set<CoupledKey> getTypeCoupledKeys() {
    
    // Keeps insertion order (ids first, then qualified names, then external ids) and does not add
    // a key equal to one already present.
    Set<CoupledKey> coupledKeys = new LinkedHashSet<CoupledKey>();
    
    if (typeIdImpacted != null) {
      for (Long type: typeIdImpacted) {
        if (type != null) {
          // The first argument tags the key kind: 0 for ids, 1 for qualified names, 2 for external
          // ids.
          coupledKeys.add( new CoupledKeyIndependent(0, type) );
        }
      }
    }
    
    if (typeQNameNameWithinNamespace != null) {
      // Loops over local names and reads the namespace at the same index, so typeQNameNamespace
      // must be at least as long; a null local name still adds a kind-1 key holding null.
      int length = typeQNameNameWithinNamespace.length;
      for (int i=0; i < length; ++i) {
        String ns = typeQNameNamespace[i], nwns = typeQNameNameWithinNamespace[i];
        QName qName = (nwns != null ? new QName(ns,nwns) : null);
        coupledKeys.add( new CoupledKeyIndependent(1, qName) );
      }
    }

    if (typeExternalTypeIdImpacted != null) {
      for (String type : typeExternalTypeIdImpacted) {
        // Null or zero-length external ids produce no key.
        if (type != null && type.length() > 0) {
          coupledKeys.add( new CoupledKeyIndependent(2, type) );
        }
      }
    }
    
    return coupledKeys;
  }

  
  /**
   * For each cached value that has the requested element type, adds one shared key per element
   * type present in that value's coupled keys; the HashSet collapses repeats across values, and
   * the map must be non-null.
   */
  protected Set<CoupledKey> getKnownKeysOfValueType(Map<CoupledKey, CoupledValuesForType> map, int valueElementType) {
    Set<CoupledKey> intoSet = new HashSet<CoupledKey>();
    Collection<CoupledValuesForType> coupledValues = map.values();
    for (CoupledValuesForType coupledValue: coupledValues) {
      if (coupledValue.isElementTypePresent(valueElementType)) {
        final CoupledElements coupledKeys = coupledValue.getCoupledKeys();
        if (coupledKeys != null) {
          int length = coupledKeys.getCountOfElementTypes();
          for (int i = 0; i < length; ++i) {
            if (coupledKeys.isElementTypePresent(i)) {
              intoSet.add(new CoupledKeyShared(i, coupledKeys));
            }
          }
        }
      }
      
    } // for
    
    return intoSet;
  }


  public void removeTypesFrom(Map map) {

    // A CoupledCache goes to the batched overload, which also clears the system type cache, so
    // this path returns at once.
    if (map instanceof CoupledCache) {
      removeTypesFrom((CoupledCache) map);
      return;
    }
    // else a conventional Map
    
    if (map != null) {

      // Get targeted typeKeys
      Set<CoupledKey> coupledKeys = getTypeCoupledKeys();
      // Keys are removed one by one, and a key absent from the map is simply not found.
      for (CoupledKey coupledKey: coupledKeys) {
        map.remove(coupledKey);
      }
      
    }
    
    // we must clear the system type cache
    if (EvaluationEnvironment.isConfigured()) {
      if (typeIdImpacted != null) {
        for (Long typeId: typeIdImpacted) {
          Type.removeSystemTypeFromCache(typeId);
        }
      }
    }
  }

  public void removeTypesFrom(CoupledCache coupledCache) {

    if (coupledCache != null) {

      // Get targeted typeKeys
      Set<CoupledKey> coupledKeys = getTypeCoupledKeys();
      // All keys reach the cache in one remove call, as an array in the set's order.
      coupledCache.remove(coupledKeys.toArray(new CoupledKey[0]));
    }
    
    // we must clear the system type cache
    if (EvaluationEnvironment.isConfigured()) {
      if (typeIdImpacted != null) {
        for (Long typeId: typeIdImpacted) {
          Type.removeSystemTypeFromCache(typeId);
        }
      }
    }
  }

  public Datatype[] removeTypesFrom(Datatype[] datatypes) {
    if (datatypes == null) {
      return null;
    }
    // With no impacted ids the input array is returned as is, without checking qualified names or
    // external ids.
    if (typeIdImpacted == null || typeIdImpacted.length == 0) {
      return datatypes;
    }
    
    // Copying into a list lets the list overload delete without touching the caller's array; the
    // result is a new array, and null elements are absent from it because isDeleted counts them as
    // deleted.
    List<Datatype> list = new ArrayList<Datatype>( datatypes.length );
    for (Datatype datatype: datatypes) {
      list.add(datatype);
    }

    return removeTypesFrom(list).toArray( new Datatype[0]);
  }

  
  /**
   * A datatype counts as deleted if any one of its id, qualified name or external id matches; a
   * null datatype always does.
   */
  private boolean isDeleted(Datatype datatype) {
    // null is deleted
    if (datatype == null) {
      return true;
    }
    
    if (isTypeIdDeleted(datatype.getId())) {
      return true;
    }

    if (isTypeQNameDeleted(datatype.getQualifiedName())) {
      return true;
    }

    if (isExternalTypeIdDeleted(datatype.getExternalTypeId())) {
      return true;
    }
    
    return false;
  }

  
  private boolean isExternalTypeIdDeleted(String externalTypeId) {
    // no externalTypeId is not deleted
    if (externalTypeId == null) {
      return false;
    }
    
    // typeExternalTypeIdImpacted must be non-null here; the match is exact, case-sensitive String
    // equality.
    for (String check: typeExternalTypeIdImpacted) {
      // matched so datatype is deleted
      if (externalTypeId.equals(check)) {
        return true;
      }
    }
    return false;
  }

  private boolean isTypeIdDeleted(Long typeId) {
    // no typeId is not deleted
    if (typeId == null) {
      return false;
    }
    
    // typeIdImpacted must be non-null here; null entries in it never match, since typeId is
    // non-null at this point.
    for (Long check: typeIdImpacted) {
      // matched so datatype is deleted
      if (typeId.equals(check)) {
        return true;
      }
    }
    return false;
  }
  
  private boolean isTypeQNameDeleted(QName qName) {
    // no qName is not deleted
    if (qName == null) {
      return false;
    }
    
    String localPart = qName.getLocalPart(); // nwns
    String ns = qName.getNamespaceURI();
    if (ns == null || localPart == null) {
      return false; // null in or not deleted
    }
    
    // Taking the shorter length keeps the loop in bounds when the two name arrays differ in length
    // or one is null.
    int length = Math.min( 
        typeQNameNameWithinNamespace != null ? typeQNameNameWithinNamespace.length : 0, 
        typeQNameNamespace != null ? typeQNameNamespace.length : 0
        );
    
    for (int i=0; i < length; ++i) {
      
      // Match on both namespace and name
      if (localPart.equals(typeQNameNameWithinNamespace[i]) &&
          ns.equals(typeQNameNamespace[i])) {
        return true; // Deleted
      }
    
    } // for
    return false;
  }

  
  /**
   * Changes the given list in place and returns that same list, so it must support removal by
   * index.
   */
  private List<Datatype> removeTypesFrom(List<Datatype> datatypes) {
    if (datatypes == null) {
      return datatypes;
    }
    if (datatypes.size() == 0) {
      return datatypes;
    }
    
    // Check each entry for impacts
    int length = datatypes.size();
    // Indices are gathered first so that isDeleted sees every element before the list changes.
    List<Integer> indices = new ArrayList<Integer>();
    for (int i=0; i < length; ++i) {
      if (isDeleted( datatypes.get(i))) {
        indices.add(i);
      }
    }
    
    // Go from back to front, so removals don't affect the next index
    int lengthToRemove = indices.size();
    // Example: deleting indices 1 and 3 from five elements removes 3, then 1; removing 1 first
    // would shift the old element 3 to index 2. intValue() makes Java pick remove(int) by position
    // rather than remove(Object).
    for (int i = lengthToRemove-1; i >= 0; --i)  {
      datatypes.remove( indices.get(i).intValue() );
    }
    
    return datatypes;
    
  }

  /**
   * 
   * @return the datatypes not impacted by this modification
   */
  public Set<Datatype> removeTypesFrom(Set<Datatype> datatypes) {
    // Null in, null out
    if (datatypes == null) {
      return datatypes;
    }
    // No elements in, no elements out
    if (datatypes.size() == 0) {
      return datatypes;
    }

    // Preserve only those not impacted by modification
    Set<Datatype> result = new HashSet<Datatype>();
    // Builds a new HashSet instead of removing from the input, so the caller's set is untouched; a
    // null element is dropped because isDeleted treats it as deleted.
    for (Datatype dataype: datatypes) {
      if (!isDeleted(dataype)) {
        result.add(dataype);
      }
    }
    
    return result; // reduced size Set (possibly same)
  }

  
  /**
   * Writes elements separated by ", " with no brackets; a null array writes nothing, and null
   * elements print as null.
   */
  protected void appendElements(StringBuilder sb, Object[] objects) {
    if (objects == null) {
      return;
    }
    
    int length = objects.length;
    for (int i = 0; i < length; ++i) {
      if (i > 0) {
        sb.append(", ");
      }
      sb.append( objects[i] );
    }

  }

  /**
   * A separate overload is needed because a boolean[] is not an Object[]; the output format is the
   * same.
   */
  protected void appendElements(StringBuilder sb, boolean[] objects) {
    if (objects == null) {
      return;
    }
    
    int length = objects.length;
    for (int i = 0; i < length; ++i) {
      if (i > 0) {
        sb.append(", ");
      }
      sb.append( objects[i] );
    }

  }
  
  /**
   * The result has the input's length, with a null id at each null datatype, so positions still
   * line up.
   */
  protected static Long[] typeIdsFromDatatypes(Datatype[] datatypes) {
    if (datatypes == null) {
      return null;
    }
    
    int length = datatypes.length;
    Long[] resultIds = new Long[length];
    for (int i = 0; i < length; ++i) {
      Datatype datatype = datatypes[i];
      if (datatype != null) {
        resultIds[i] = datatype.getId();
      }
    }
    
    return resultIds;
  }

  @Override
  public String toString() {
    // Two datatypes with ids 5 and 7 and no qualified names give text beginning [[idImpacted 5,
    // 7], [qname ns null, null], [qname nwns null, null] and ending with the system flags.
    StringBuilder sb = new StringBuilder();
    sb.append("[[idImpacted ");
    appendElements(sb, typeIdImpacted);
    sb.append("], [qname ns ");
    appendElements(sb, typeQNameNamespace);
    sb.append("], [qname nwns ");
    appendElements(sb, typeQNameNameWithinNamespace);
    sb.append("], [external ");
    appendElements(sb, typeExternalTypeIdImpacted);
    sb.append("], [system ");
    appendElements(sb, systemType);
    sb.append("]]");
    return sb.toString();
  }
  
}
