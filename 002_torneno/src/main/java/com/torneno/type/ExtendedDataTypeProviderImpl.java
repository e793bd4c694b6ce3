/*
 * Resolves datatypes from a fixed local set first and falls back to an optional delegate provider
 * for anything not held locally, by id, qualified name or external id. Names in the XML Schema
 * namespace are mapped to a type id through XmlSchemaTypeMappings and then resolved by id. Batch
 * lookups collect the misses in input order, ask the delegate once, and put its answers back into
 * the empty slots in the same order. On top of these lookups it walks the reference graph breadth
 * first to gather every type that a set of root types depends on. That graph covers instance
 * properties, union members, and list element, base and list types.
 */
package com.torneno.type;

import com.torneno.suiteapi.type.Datatype;
import com.torneno.suiteapi.type.DatatypeProperties;
import com.torneno.suiteapi.type.NamedTypedValue;
import com.torneno.suiteapi.type.TypedValue;
import com.torneno.suiteapi.type.exceptions.InvalidTypeException;
import com.torneno.type.config.xsd.XmlSchemaTypeMappings;
import com.google.common.annotations.GwtCompatible;
import com.google.common.base.Strings;
import com.google.common.collect.Sets;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;

import javax.xml.namespace.QName;

@GwtCompatible
public class ExtendedDataTypeProviderImpl extends DataTypeProviderImpl<Datatype> implements ExtendedDataTypeProvider {
  /**
   * Ordered copy of the constructor's types. Every local scan walks it in insertion order, so when
   * two entries match, the first one wins.
   */
  private final Set<Datatype> datatypes;
  /**
   * May be null. A lookup that misses locally then returns null, throws, or leaves a null entry,
   * depending on the method.
   */
  protected ExtendedDataTypeProvider delegate;

  public ExtendedDataTypeProviderImpl(final Datatype... datatypes) {
    this(Arrays.asList(datatypes));
  }

  public ExtendedDataTypeProviderImpl(final ExtendedDataTypeProvider delegate, final Datatype... datatypes) {
    this(delegate, Arrays.asList(datatypes));
  }

  public ExtendedDataTypeProviderImpl(final Iterable<Datatype> datatypes) {
    this(null, datatypes);
  }

  /**
   * The same iterable goes to the superclass and is copied here. The LinkedHashSet drops
   * duplicates by equals while keeping first-seen order.
   */
  public ExtendedDataTypeProviderImpl(final ExtendedDataTypeProvider delegate, final Iterable<Datatype> datatypes) {
    super(delegate, datatypes);
    this.datatypes = Sets.newLinkedHashSet(datatypes);
    this.delegate = delegate;
  }

  /**
   * Sets the superclass's delegate and this field together so the two copies never differ.
   */
  protected final void setDatatypeProvider(ExtendedDataTypeProvider delegate) {
    super.setDatatypeProvider(delegate);
    this.delegate = delegate;
  }

  /**
   * Hands the local set to the superclass.
   */
  @Override
  protected final Set<Datatype> getDatatypes() {
    return datatypes;
  }

  @Override
  public Datatype getType(final Long datatypeId) throws InvalidTypeException {
    return super.getType(datatypeId);
  }

  @Override
  public final Datatype getTypeSafe(final Long datatypeId) {
    return super.getTypeSafe(datatypeId);
  }

  /**
   * A miss keeps its position as null. For example, with ids [5, 9, 7] and only 9 local, [5, 7] go
   * to the delegate, and its two answers fill slots 0 and 2 in that order. This needs the delegate
   * to return one entry per requested id, in request order. Without a delegate, the missing slots
   * stay null.
   */
  @Override
  public Datatype[] getTypes(final Long[] datatypeIds) throws InvalidTypeException {
    final Datatype[] result = new Datatype[datatypeIds.length];
    final List<Long> idsOfNonLocalTypes = new ArrayList<>();
    for (int i = 0; i < datatypeIds.length; i++) {
      for (Datatype datatype : datatypes) {
        if (datatype.getId().equals(datatypeIds[i])) {
          result[i] = datatype;
          break;
        }
      }

      if (result[i] == null) {
        idsOfNonLocalTypes.add(datatypeIds[i]);
      }
    }

    if (!idsOfNonLocalTypes.isEmpty() && delegate != null) {
      final Datatype[] dtsFromDelegate = delegate.getTypes(idsOfNonLocalTypes.toArray(new Long[idsOfNonLocalTypes
          .size()]));
      int j = 0;
      for (int i = 0; i < result.length; i++) {
        if (result[i] == null) {
          result[i] = dtsFromDelegate[j++];
        }
      }
    }
    return result;
  }

  /**
   * Checks in this order: local match, then the schema-namespace mapping, then the delegate. A
   * schema-namespace name that is not local never reaches the delegate; it throws
   * InvalidTypeException if the mapping has no id for its local part.
   */
  @Override
  public Datatype getTypeByQualifiedName(QName datatypeQName) {
    Datatype datatype = null;
    for (Datatype dt : datatypes) {
      if (dt.getQualifiedName().equals(datatypeQName)) {
        datatype = dt;
        return datatype;
      }
    }

    // After searching locally, see if it is an XSD type:
    if (XmlSchemaTypeMappings.isSchemaForSchemaNamespace(datatypeQName.getNamespaceURI())) {
      return getDatatypeFromKnownXsdType(datatypeQName);
    }
    if (delegate != null) {
      return delegate.getTypeByQualifiedName(datatypeQName);
    }
    return null;
  }

  /**
   * Maps the local part of a schema-namespace name to a type id and resolves it with getType. An
   * unmapped name throws instead of returning null.
   */
  private Datatype getDatatypeFromKnownXsdType(QName datatypeQName) {
    Long typeId = XmlSchemaTypeMappings.getAppianType(datatypeQName.getLocalPart());
    if (typeId != null) {
      return getType(typeId);
    } else {
      throw new InvalidTypeException("The type '" + datatypeQName.getLocalPart() + "' does not exist in the schema "
          + "for schema namespace '" + datatypeQName.getNamespaceURI() + "'");
    }
  }

  /**
   * Unlike the single-name lookup, schema-namespace names skip the local scan and are resolved at
   * once, so one unmapped schema name aborts the whole batch. Other names are handled like the ids
   * in getTypes: for [a, s, b] with s in the schema namespace and only a local, just [b] goes to
   * the delegate, and its answer fills slot 2.
   */
  @Override
  public Datatype[] getTypeByQualifiedNames(final QName[] datatypeQNames) {
    int length = datatypeQNames.length;
    final Datatype[] result = new Datatype[length];
    final List<QName> qNamesOfNonLocalTypes = new ArrayList<>();
    for (int i = 0; i < length; i++) {
      QName qName = datatypeQNames[i];
      if (!XmlSchemaTypeMappings.isSchemaForSchemaNamespace(qName.getNamespaceURI())) {
        for (Datatype dt : datatypes) {
          if (dt.getQualifiedName().equals(qName)) {
            result[i] = dt;
            break;
          }
        }
        if (result[i] == null) {
          qNamesOfNonLocalTypes.add(qName);
        }
      } else {
        result[i] = getDatatypeFromKnownXsdType(qName);

      }
    }

    if (!qNamesOfNonLocalTypes.isEmpty() && delegate != null) {
      final Datatype[] dtsFromDelegate = delegate.getTypeByQualifiedNames(qNamesOfNonLocalTypes.toArray(
          new QName[qNamesOfNonLocalTypes
              .size()]));
      int j = 0;
      for (int i = 0; i < result.length; i++) {
        if (result[i] == null) {
          result[i] = dtsFromDelegate[j++];
        }
      }
    }
    return result;
  }

  /**
   * A local Datatype is returned as its own properties object. Throws when the type is neither
   * local nor available through a delegate.
   */
  @Override
  public DatatypeProperties getDatatypeProperties(Long datatypeId) throws InvalidTypeException {
    for (Datatype datatype : datatypes) {
      if (datatype.getId().equals(datatypeId)) {
        return datatype;
      }
    }
    if (delegate != null) {
      return delegate.getDatatypeProperties(datatypeId);
    }
    throw new InvalidTypeException("Invalid Type " + datatypeId);
  }

  /**
   * Local types with a null or empty external id are skipped, so they can never match.
   */
  @Override
  public Datatype getTypeByExternalTypeId(String externalTypeId) {
    for (Datatype datatype : datatypes) {
      String eTypeId = datatype.getExternalTypeId();
      if (!Strings.isNullOrEmpty(eTypeId) && eTypeId.equals(externalTypeId)) {
        return datatype;
      }
    }
    if (delegate != null) {
      return delegate.getTypeByExternalTypeId(externalTypeId);
    }
    return null;
  }

  public final List<Datatype> getReferencedTypes(Long datatypeId)
      throws InvalidTypeException {
    return getReferencedTypes(new Long[] { datatypeId });
  }

  /**
   * Returns every type reachable from the given ids, roots included, in the order each was first
   * resolved.
   */
  public final List<Datatype> getReferencedTypes(Long[] datatypeIds)
      throws InvalidTypeException {
    final Map<Long, Datatype> resultsMap = getReferencedTypesMap(datatypeIds);

    final List<Datatype> resultsList = new ArrayList<>();
    resultsList.addAll(resultsMap.values());
    return resultsList;
  }

  /**
   * One map is shared across all roots, so a type reached from an earlier root is neither fetched
   * nor expanded again. The containsKey check also ends cycles, such as two types that refer to
   * each other. Each id goes through getType, so any reference that cannot be resolved throws and
   * aborts the walk.
   */
  protected final Map<Long, Datatype> getReferencedTypesMap(final Long... datatypeIds) {
    final LinkedHashMap<Long, Datatype> datatypesMap = new LinkedHashMap<>();
    for (int i = 0; i < datatypeIds.length; i++) {
      final Queue<Long> datatypeIdsBuffer = new LinkedList<>();
      datatypeIdsBuffer.add(datatypeIds[i]);

      while (!datatypeIdsBuffer.isEmpty()) {
        final Long datatypeId = datatypeIdsBuffer.remove();
        if (datatypesMap.containsKey(datatypeId)) {
          continue;
        }

        final Datatype dt = getType(datatypeId);
        datatypesMap.put(datatypeId, dt);
        populateDirectReferences(dt, datatypeIdsBuffer);
      }
    }
    return datatypesMap;
  }

  /**
   * Appends the ids this type refers to directly, without removing duplicates. These are each
   * instance property's type and a union's member ids. A list type adds its element type, its list
   * type if set, and its base unless the base is the LIST constant. Any other type adds its list
   * type if set and its base unless it is a foundation type.
   */
  private void populateDirectReferences(Datatype dt, Collection<Long> datatypeIdsBuffer) {
    final NamedTypedValue[] props = dt.getInstanceProperties();
    if (props != null) {
      for (int j = 0; j < props.length; j++) {
        datatypeIdsBuffer.add(props[j].getInstanceType());
      }
    }
    if (dt.isUnionType()) {
      final Long[] datatypeIds = getUnionTypes(dt);
      if (datatypeIds != null) {
        for (int k = 0; k < datatypeIds.length; k++) {
          datatypeIdsBuffer.add(datatypeIds[k]);
        }
      }
    }
    if (dt.isListType()) {
      datatypeIdsBuffer.add(dt.getTypeof());
      if (!AppianTypeLong.LIST.equals(dt.getBase())) { // AppianType 'List Of Element' will have base
        // 'List of Element' - don't add it here so we ensure we don't infinitely loop.
        datatypeIdsBuffer.add(dt.getBase());
      }
      if (dt.getList() != null) {
        datatypeIdsBuffer.add(dt.getList());
      }
    } else {
      final Long listType = dt.getList();
      if (listType != null) {
        datatypeIdsBuffer.add(listType);
      }
      if (!dt.isFoundationType()) {
        datatypeIdsBuffer.add(dt.getBase());
      }
    }
  }

  /**
   * Reads the member ids from the "types" type property. Throws IllegalArgumentException when that
   * property is absent, returns an empty array when its value is null, and fails the cast unless
   * the value is a Long[].
   */
  public static Long[] getUnionTypes(final Datatype datatype) {
    final NamedTypedValue typesNTV = datatype.getTypeProperty("types");
    if (typesNTV == null) {
      throw new IllegalArgumentException("The datatype provided is not a valid union type. Datatype: " + datatype);
    }
    Long[] types = (Long[]) typesNTV.getValue();
    types = types == null ? new Long[0] : types;

    return types;
  }

  /**
   * Goes only one level deep and keeps duplicates: a type with two properties of the same type
   * yields that type twice. All roots are expanded before any referenced id is resolved with
   * getType.
   */
  @Override
  public final List<Datatype> getDirectlyReferencedTypes(final Long... datatypeIds) {
    final Queue<Long> datatypeIdsBuffer = new LinkedList<>();
    for (int i = 0; i < datatypeIds.length; i++) {
      Datatype datatype = getType(datatypeIds[i]);
      populateDirectReferences(datatype, datatypeIdsBuffer);
    }

    final List<Datatype> resultsList = new ArrayList<>();
    for (final Long datatypeId : datatypeIdsBuffer) {
      final Datatype dt = getType(datatypeId);
      resultsList.add(dt);
    }
    return resultsList;
  }

  /**
   * The parent argument is ignored, here and in the two qualified-name overloads below.
   */
  public final Datatype getTypeByExternalTypeId(String externalTypeId, TypedValue parent) {
    return getTypeByExternalTypeId(externalTypeId);
  }

  public final Datatype getTypeByQualifiedName(QName qName, TypedValue parent) {
    return getTypeByQualifiedName(qName);
  }

  public final Datatype[] getTypeByQualifiedNames(QName[] qNames, TypedValue parent) {
    return getTypeByQualifiedNames(qNames);
  }

  /**
   * Filters the full reachable set, including typeId itself, down to the types that have the flag.
   * The HashSet discards traversal order, so the array's order is unspecified.
   */
  public final Long[] getReferencedTypeIds(Long typeId, int flag) {
    Set<Long> referencedTypeIds = new HashSet<>();
    Map<Long, Datatype> datatypeMap = getReferencedTypesMap(new Long[] { typeId });
    for (Datatype datatype : datatypeMap.values()) {
      if (datatype.hasFlag(flag)) {
        referencedTypeIds.add(datatype.getId());
      }
    }
    return referencedTypeIds.toArray(new Long[referencedTypeIds.size()]);
  }

  public NamedTypedValue[] getInstanceProperties(Long datatypeId) throws InvalidTypeException {
    return getType(datatypeId).getInstanceProperties();
  }

  /**
   * Follows instance property types only, depth first, and never bases, list types or union
   * members. The root id appears in the result only if some chain of properties leads back to it.
   */
  public final Set<Long> getInstancePropertyTypesRecursive(Long datatypeId) throws InvalidTypeException {
    Set referencedTypes = new HashSet();
    getInstancePropertyTypesRecursiveInternal(datatypeId, referencedTypes);
    return referencedTypes;
  }

  /**
   * The contains check before recursing keeps cycles finite and expands each type once.
   */
  private void getInstancePropertyTypesRecursiveInternal(Long datatypeId, Set referencedTypes)
      throws InvalidTypeException {
    Datatype dt = getType(datatypeId);
    NamedTypedValue[] ip = dt.getInstanceProperties();
    // A type with no instance properties adds nothing.
    if (ip == null) {
      return;
    }
    for (int i = 0; i < ip.length; i++) {
      Long instanceType = ip[i].getInstanceType();
      if (!referencedTypes.contains(instanceType)) {
        referencedTypes.add(instanceType);
        getInstancePropertyTypesRecursiveInternal(instanceType, referencedTypes);
      }
    }
  }

}
