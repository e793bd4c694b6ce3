/*
 * Stands in for the type part of the process design engine server (the data types): knows the
 * system types (those of AppianTypeLong and CoreTypeLong, described as the expression core's
 * Type knows them) and keeps the types it is given. Part of the engine stand-in, see
 * InMemoryEngines.
 */
package com.torneno.kougar.standin;

import com.torneno.core.expr.portable.Type;
import com.torneno.core.type.CoreTypeLong;
import com.torneno.suiteapi.common.ResultPage;
import com.torneno.suiteapi.type.Datatype;
import com.torneno.suiteapi.type.DatatypeProperties;
import com.torneno.suiteapi.type.NamedTypedValue;
import com.torneno.suiteapi.type.TypedValue;
import com.torneno.suiteapi.type.exceptions.InvalidTypeException;
import com.torneno.type.AppianTypeLong;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.namespace.QName;

/**
 * The functions of the type service that read types. A type is kept with its id and qualified
 * name; lists of a type are types of their own, with the list foundation and the item type.
 */
public class TypeEngine {
  /**
   * The flag of a system type (DatatypeProperties.isSystemType).
   */
  static final int FLAG_SYSTEM = 8;

  private final Map<Long, Datatype> types = new LinkedHashMap<>();
  private final Map<QName, Long> byName = new HashMap<>();
  /** The types forgotten, still found by their ids (ids are not used again). */
  private final Map<Long, Datatype> removed = new HashMap<>();
  private long lastId;

  public TypeEngine() {
    for (Class<?> ids : new Class<?>[] {AppianTypeLong.class, CoreTypeLong.class}) {
      for (Field f : ids.getFields()) {
        if (Modifier.isStatic(f.getModifiers()) && f.getType() == Long.class) {
          try {
            Long id = (Long) f.get(null);
            if (id != null && Type.isSystemType(id) && !types.containsKey(id)) {
              add(systemDatatype(Type.getType(id)));
            }
          } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
          }
        }
      }
    }
    QueryTypes.addTo(this);
  }

  private static Datatype systemDatatype(Type<?> t) {
    Datatype dt = new Datatype();
    dt.setId(t.getTypeId());
    dt.setQualifiedName(t.getQName());
    dt.setFlags(FLAG_SYSTEM);
    if (t.isListType()) {
      dt.setFoundation(AppianTypeLong.LIST);
      dt.setBase(AppianTypeLong.LIST);
      dt.setTypeof(t.typeOf().getTypeId());
    } else {
      Long foundation = t.getFoundation() == null ? t.getTypeId() : t.getFoundation().getTypeId();
      // the object ids (groups, folders, documents, processes...) are integer keys, as the engine
      // has them (Datatype.getValidFoundation)
      if (t.getTypeId() <= 63 && AppianTypeLong.INTEGER_KEY.equals(Datatype.getFoundation(t.getTypeId()))) {
        foundation = AppianTypeLong.INTEGER_KEY;
      }
      dt.setFoundation(foundation);
      // the record map is the base of the record proxy types, not one of them
      dt.setBase(CoreTypeLong.RECORD_MAP.equals(t.getTypeId()) ? null : foundation);
      Type<?> list = t.listOf();
      dt.setList(list == null ? null : list.getTypeId());
    }
    dt.setInstanceProperties(new NamedTypedValue[0]);
    return dt;
  }

  /**
   * Keeps the type under its id and qualified name.
   */
  synchronized void add(Datatype dt) {
    if (dt.getTypeof() == null) {
      // a type that is no list of another type is its own item type
      dt.setTypeof(dt.getId());
    }
    // a type without a default or null value gets the value without storage, as the types that
    // DataTypeCreatorImpl creates have
    if (dt.getDefault() == null) {
      dt.setDefault(new TypedValue(dt.getId(), null));
    }
    if (dt.getNull() == null) {
      dt.setNull(new TypedValue(dt.getId(), null));
    }
    types.put(dt.getId(), dt);
    if (dt.getQualifiedName() != null) {
      byName.put(dt.getQualifiedName(), dt.getId());
      if (dt.getName() == null) {
        // a system type is named as the type engine's imports name theirs
        dt.setName(dt.getQualifiedName().getLocalPart());
      }
    }
    lastId = Math.max(lastId, dt.getId());
  }

  /**
   * Forgets the type: it is no longer found by name nor listed, but its id still gives it (the
   * import action describes the types of a preview after the preview has deleted them).
   */
  synchronized void remove(Long id) {
    Datatype dt = types.remove(id);
    if (dt != null) {
      removed.put(id, dt);
    }
    if (dt != null && dt.getQualifiedName() != null && id.equals(byName.get(dt.getQualifiedName()))) {
      byName.remove(dt.getQualifiedName());
    }
  }

  /**
   * @return an id that no type has
   */
  synchronized Long nextId() {
    return ++lastId;
  }

  private synchronized Datatype find(Long id) throws InvalidTypeException {
    Datatype dt = id == null ? null : types.getOrDefault(id, removed.get(id));
    if (dt == null) {
      throw new InvalidTypeException("No type with the id " + id);
    }
    return dt;
  }

  synchronized List<Datatype> all() {
    return new ArrayList<>(types.values());
  }

  public Datatype getType(Long instanceTypeId) throws InvalidTypeException {
    return Copies.copy(find(instanceTypeId));
  }

  /**
   * @return the type, or null when there is none
   */
  public synchronized Datatype getTypeSafe(Long instanceTypeId) {
    Datatype dt = instanceTypeId == null ? null : types.get(instanceTypeId);
    return dt == null ? null : Copies.copy(dt);
  }

  public Datatype[] getTypes(Long[] instanceTypeIds) throws InvalidTypeException {
    Datatype[] found = new Datatype[instanceTypeIds.length];
    for (int i = 0; i < instanceTypeIds.length; i++) {
      found[i] = getType(instanceTypeIds[i]);
    }
    return found;
  }

  /**
   * @return the last version of each type: the type that now has its qualified name (the engine
   *         keeps no other versions), or null for an id of no type
   */
  public synchronized Datatype[] getLastVersionOfTypes(Long[] typeIds) {
    Datatype[] found = new Datatype[typeIds.length];
    for (int i = 0; i < typeIds.length; i++) {
      Datatype dt = typeIds[i] == null ? null : types.get(typeIds[i]);
      Long last = dt == null || dt.getQualifiedName() == null ? null : byName.get(dt.getQualifiedName());
      found[i] = dt == null ? null : Copies.copy(last == null ? dt : types.get(last));
    }
    return found;
  }

  public DatatypeProperties getDatatypeProperties(Long instanceTypeId) throws InvalidTypeException {
    return getType(instanceTypeId);
  }

  public NamedTypedValue[] getInstanceProperties(Long instanceTypeId) throws InvalidTypeException {
    return getType(instanceTypeId).getInstanceProperties();
  }

  /**
   * @return the type with the qualified name, or null when there is none (a type whose import is
   *         not complete, flag 16, or that is deactivated, flag 128, is not found by its name)
   */
  public synchronized Datatype getTypeByQualifiedName(QName qname) {
    Long id = qname == null ? null : byName.get(qname);
    Datatype dt = id == null ? null : types.get(id);
    return dt == null || dt.hasFlag(TypeImports.FLAG_IMPORTING) || dt.hasFlag(TypeDeactivations.FLAG_DEACTIVATED)
        ? null : Copies.copy(dt);
  }

  public Datatype getTypeByQualifiedName(QName qname, TypedValue context) {
    return getTypeByQualifiedName(qname);
  }

  public Datatype[] getTypeByQualifiedNames(QName[] qnames) {
    Datatype[] found = new Datatype[qnames.length];
    for (int i = 0; i < qnames.length; i++) {
      found[i] = getTypeByQualifiedName(qnames[i]);
    }
    return found;
  }

  public Datatype[] getTypeByQualifiedNames(QName[] qnames, TypedValue context) {
    return getTypeByQualifiedNames(qnames);
  }

  public Datatype[] getTypesByNamespace(String namespace) {
    List<Datatype> found = new ArrayList<>();
    for (Datatype dt : all()) {
      if (namespace != null && namespace.equals(dt.getNamespace())) {
        found.add(Copies.copy(dt));
      }
    }
    return found.toArray(new Datatype[0]);
  }

  public Datatype[] getTypesByNamespace(String namespace, TypedValue context) {
    return getTypesByNamespace(namespace);
  }

  /**
   * @return the system types (the engine keeps no folders of types, so the parent is not used)
   */
  public Datatype[] getSystemTypesByParent(TypedValue parent) {
    List<Datatype> found = new ArrayList<>();
    for (Datatype dt : all()) {
      if (dt.isSystemType()) {
        found.add(Copies.copy(dt));
      }
    }
    return found.toArray(new Datatype[0]);
  }

  /**
   * @return a page of the types, in the order of their ids (the engine keeps no folders of types,
   *         so the parent is not used)
   */
  public ResultPage getTypesByParentPaging(TypedValue parent, int pageStart, int pageSize, Integer sortField, Integer sortOrder) {
    List<Datatype> list = all();
    int from = Math.min(Math.max(pageStart, 0), list.size());
    int to = pageSize < 0 ? list.size() : Math.min(list.size(), from + pageSize);
    Datatype[] results = new Datatype[to - from];
    for (int i = from; i < to; i++) {
      results[i - from] = Copies.copy(list.get(i));
    }
    ResultPage page = new ResultPage();
    page.setResults(results);
    page.setAvailableItems(list.size());
    return page;
  }

  /**
   * @return the system types that are their own foundation, lists excepted
   */
  public Datatype[] getPrimitiveTypes() {
    List<Datatype> found = new ArrayList<>();
    for (Datatype dt : all()) {
      if (dt.isSystemType() && dt.isFoundationType() && !dt.isListType()) {
        found.add(Copies.copy(dt));
      }
    }
    return found.toArray(new Datatype[0]);
  }

  /**
   * @return the types of the fields of the types (and the item types of list types), each once
   */
  public List<Datatype> getDirectlyReferencedTypes(Long... parentTypeIds) throws InvalidTypeException {
    Set<Long> ids = new LinkedHashSet<>();
    for (Long parent : parentTypeIds) {
      Datatype dt = find(parent);
      if (dt.getTypeof() != null && !dt.getTypeof().equals(parent)) {
        ids.add(dt.getTypeof());
      }
      if (dt.getInstanceProperties() != null) {
        for (NamedTypedValue field : dt.getInstanceProperties()) {
          ids.add(field.getInstanceType());
        }
      }
    }
    List<Datatype> found = new ArrayList<>();
    for (Long id : ids) {
      found.add(getType(id));
    }
    return found;
  }
}
