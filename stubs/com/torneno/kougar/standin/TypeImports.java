/*
 * Stands in for the functions of the process design engine server that create and change data
 * types: those that a type import calls (create, update, lock, finish). Part of the engine
 * stand-in, see InMemoryEngines; it changes the types that the TypeEngine keeps, the way the
 * program's own in-memory type creator (type.DataTypeCreatorImpl) does.
 */
package com.torneno.kougar.standin;

import com.torneno.suiteapi.common.ResultList;
import com.torneno.suiteapi.type.Datatype;
import com.torneno.suiteapi.type.DatatypeProperties;
import com.torneno.suiteapi.type.NamedTypedValue;
import com.torneno.suiteapi.type.TypedValue;
import com.torneno.suiteapi.type.config.xsd.XsdDatatypeConstants;
import com.torneno.suiteapi.type.exceptions.InvalidTypeException;
import com.torneno.type.AppianTypeLong;
import com.torneno.type.TypeModificationImpacts;
import com.torneno.type.TypeModificationImpactsWithResultIds;
import com.torneno.type.TypeModificationImpactsWithResultList;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import javax.xml.namespace.QName;

/**
 * The type functions that create and change types.
 */
public class TypeImports {
  /**
   * The flag of a type whose import is not complete.
   */
  static final int FLAG_IMPORTING = 16;
  /**
   * The flag of a temporary type.
   */
  static final int FLAG_TEMPORARY = 64;
  /**
   * The ids below this one are the engine's own types.
   */
  private static final long FIRST_CREATED_ID = 500;

  /**
   * The ids of the types locked for an import.
   */
  private final Set<Long> locked = new LinkedHashSet<>();

  private static TypeEngine engine() {
    return InMemoryEngines.engine("process-design", TypeEngine.class);
  }

  public TypeModificationImpactsWithResultIds createType(Datatype dt) throws InvalidTypeException {
    TypeEngine engine = engine();
    synchronized (engine) {
      Datatype type = Copies.copy(dt);
      type.setId(Math.max(engine.nextId(), FIRST_CREATED_ID));
      if (type.getFoundation() == null) {
        type.setFoundation(engine.getType(type.getBase()).getFoundation());
      }
      type.setDefault(new TypedValue(type.getId(), null));
      type.setNull(new TypedValue(type.getId(), null));
      if (type.getName() == null) {
        type.setName(type.getQualifiedName().getLocalPart());
      }
      type.setVersionId(-1L);
      type.setVersions(new Long[0]);
      if (type.getInstanceProperties() == null) {
        type.setInstanceProperties(new NamedTypedValue[0]);
      }
      List<Datatype> impacted = new ArrayList<>();
      impacted.add(type);
      if (DatatypeProperties.AUTO_GENERATE_LIST.equals(type.getList())) {
        // the list type of the type: "Order" gets "Order?list"
        engine.add(type);
        Datatype list = new Datatype();
        QName qName = type.getQualifiedName();
        list.setQualifiedName(qName.getLocalPart().isEmpty() ? qName
            : new QName(qName.getNamespaceURI(), qName.getLocalPart() + XsdDatatypeConstants.LIST_TYPE_NAME_SUFFIX));
        list.setName(list.getQualifiedName().getLocalPart());
        list.setId(engine.nextId());
        list.setBase(AppianTypeLong.LIST);
        list.setFoundation(AppianTypeLong.LIST);
        list.setTypeof(type.getId());
        list.setFlags(type.getFlags());
        list.setDefault(new TypedValue(list.getId(), new Object[0][]));
        list.setNull(new TypedValue(list.getId(), null));
        list.setVersionId(-1L);
        list.setVersions(new Long[0]);
        list.setInstanceProperties(new NamedTypedValue[0]);
        engine.add(list);
        type.setList(list.getId());
        impacted.add(list);
      }
      engine.add(type);
      return impacts(impacted, new Long[] {type.getId()});
    }
  }

  /**
   * @return the impacts on the types, with the result ids (the results are looked up by them)
   */
  private static TypeModificationImpactsWithResultIds impacts(List<Datatype> impacted, Long[] resultIds) {
    TypeModificationImpactsWithResultIds impacts = new TypeModificationImpactsWithResultIds(resultIds);
    for (Datatype dt : impacted) {
      impacts.add(Copies.copy(dt));
    }
    return impacts;
  }

  public TypeModificationImpactsWithResultIds createSystemType(Datatype dt) throws InvalidTypeException {
    Datatype type = Copies.copy(dt);
    type.addFlag(TypeEngine.FLAG_SYSTEM);
    return createType(type);
  }

  /**
   * Replaces the type of the same id.
   */
  public TypeModificationImpacts updateType(Datatype dt) throws InvalidTypeException {
    return new TypeModificationImpacts(new Datatype[] {update(dt)});
  }

  /**
   * Replaces the type of the same id (the engine keeps no audit information, so the first
   * argument changes nothing).
   */
  public TypeModificationImpacts updateType(boolean updateAuditInfo, Datatype dt) throws InvalidTypeException {
    return updateType(dt);
  }

  private static Datatype update(Datatype dt) throws InvalidTypeException {
    TypeEngine engine = engine();
    synchronized (engine) {
      Datatype existing = engine.getType(dt.getId());
      Datatype type = Copies.copy(dt);
      if (type.getFoundation() == null) {
        type.setFoundation(existing.getFoundation());
      }
      if (type.getList() == null || DatatypeProperties.AUTO_GENERATE_LIST.equals(type.getList())) {
        type.setList(existing.getList());
      }
      if (type.getName() == null) {
        type.setName(existing.getName());
      }
      if (type.getInstanceProperties() == null) {
        type.setInstanceProperties(new NamedTypedValue[0]);
      }
      engine.add(type);
      return Copies.copy(type);
    }
  }

  public TypeModificationImpacts updateSystemType(Datatype dt) throws InvalidTypeException {
    Datatype type = Copies.copy(dt);
    type.addFlag(TypeEngine.FLAG_SYSTEM);
    return updateType(type);
  }

  /**
   * Takes the importing flag off the types.
   */
  public TypeModificationImpacts markTypeImportsComplete(Long[] typeIds) throws InvalidTypeException {
    return new TypeModificationImpacts(removeFlag(FLAG_IMPORTING, typeIds));
  }

  /**
   * Takes the temporary flag off the types and the types they refer to.
   */
  public TypeModificationImpactsWithResultIds markTypesPermanent(Long[] typeIds) throws InvalidTypeException {
    TypeEngine engine = engine();
    synchronized (engine) {
      Set<Long> referenced = new LinkedHashSet<>();
      for (Long id : typeIds == null ? new Long[0] : typeIds) {
        addReferenced(engine, id, referenced);
      }
      Long[] ids = referenced.toArray(new Long[0]);
      return impacts(Arrays.asList(removeFlag(FLAG_TEMPORARY, ids)), ids);
    }
  }

  private static void addReferenced(TypeEngine engine, Long id, Set<Long> referenced) throws InvalidTypeException {
    if (id == null || !referenced.add(id)) {
      return;
    }
    for (Datatype dt : engine.getDirectlyReferencedTypes(id)) {
      addReferenced(engine, dt.getId(), referenced);
    }
  }

  private static Datatype[] removeFlag(int flag, Long[] typeIds) throws InvalidTypeException {
    TypeEngine engine = engine();
    List<Datatype> changed = new ArrayList<>();
    synchronized (engine) {
      for (Long id : typeIds) {
        Datatype dt = engine.getType(id);
        dt.removeFlag(flag);
        engine.add(dt);
        changed.add(Copies.copy(dt));
      }
    }
    return changed.toArray(new Datatype[0]);
  }

  /**
   * Updates the types, then marks the new types complete and the types to keep permanent.
   */
  public TypeModificationImpactsWithResultIds finishTypeImport(Datatype[] updatedTypes, Long[] typeIdsToMarkComplete,
      Long[] typeIdsToMarkPermanent) throws InvalidTypeException {
    TypeEngine engine = engine();
    synchronized (engine) {
      List<Datatype> impacted = new ArrayList<>();
      for (Datatype type : updatedTypes) {
        impacted.add(update(type));
      }
      TreeSet<Long> ids = new TreeSet<>();
      if (typeIdsToMarkComplete != null && typeIdsToMarkComplete.length > 0) {
        impacted.addAll(Arrays.asList(removeFlag(FLAG_IMPORTING, typeIdsToMarkComplete)));
        ids.addAll(Arrays.asList(typeIdsToMarkComplete));
      }
      Set<Long> permanent = new LinkedHashSet<>();
      for (Long id : typeIdsToMarkPermanent == null ? new Long[0] : typeIdsToMarkPermanent) {
        addReferenced(engine, id, permanent);
      }
      impacted.addAll(Arrays.asList(removeFlag(FLAG_TEMPORARY, permanent.toArray(new Long[0]))));
      ids.addAll(permanent);
      return impacts(impacted, ids.toArray(new Long[0]));
    }
  }

  /**
   * Gives the types (by id) the external type ids of the given ones.
   */
  public TypeModificationImpacts setExternalTypeIdForTypes(Datatype[] datatypes) throws InvalidTypeException {
    TypeEngine engine = engine();
    List<Datatype> changed = new ArrayList<>();
    synchronized (engine) {
      for (Datatype given : datatypes) {
        Datatype dt = engine.getType(given.getId());
        dt.setExternalTypeId(given.getExternalTypeId());
        engine.add(dt);
        changed.add(Copies.copy(dt));
      }
    }
    return new TypeModificationImpacts(changed.toArray(new Datatype[0]));
  }

  /**
   * Deletes those of the types whose import is not complete.
   */
  public TypeModificationImpacts deleteIncompleteTypes(Long[] typeIds) {
    TypeEngine engine = engine();
    List<Datatype> deleted = new ArrayList<>();
    synchronized (engine) {
      for (Long id : typeIds) {
        Datatype dt = engine.getTypeSafe(id);
        if (dt != null && dt.hasFlag(FLAG_IMPORTING)) {
          engine.remove(id);
          deleted.add(dt);
        }
      }
    }
    return new TypeModificationImpacts(deleted.toArray(new Datatype[0]));
  }

  public TypeModificationImpacts deleteIncompleteType(Long typeId) {
    return deleteIncompleteTypes(new Long[] {typeId});
  }

  /**
   * Locks the types that have the qualified names; the names of no type are left out.
   */
  public synchronized TypeModificationImpactsWithResultIds lockTypes(QName[] typeQNames) {
    TypeEngine engine = engine();
    List<Long> ids = new ArrayList<>();
    for (QName qName : typeQNames) {
      Datatype dt = engine.getTypeByQualifiedName(qName);
      if (dt != null) {
        locked.add(dt.getId());
        ids.add(dt.getId());
      }
    }
    return new TypeModificationImpactsWithResultIds(ids.toArray(new Long[0]));
  }

  /**
   * Locks the types that refer to the changing types (directly or through other types), other
   * than the changing and the unchanging types themselves.
   */
  public synchronized TypeModificationImpactsWithResultIds lockDependentTypes(Long[] changingTypeIds, Long[] unchangingTypeIds)
      throws InvalidTypeException {
    TypeEngine engine = engine();
    Set<Long> changing = new LinkedHashSet<>(Arrays.asList(changingTypeIds));
    Set<Long> excluded = new LinkedHashSet<>(changing);
    excluded.addAll(Arrays.asList(unchangingTypeIds));
    Set<Long> dependents = new LinkedHashSet<>();
    boolean found = !changing.isEmpty();
    while (found) {
      found = false;
      for (Datatype dt : engine.all()) {
        if (excluded.contains(dt.getId()) || dependents.contains(dt.getId())) {
          continue;
        }
        for (Datatype ref : engine.getDirectlyReferencedTypes(dt.getId())) {
          if (changing.contains(ref.getId()) || changing.contains(ref.getTypeof())) {
            dependents.add(dt.getId());
            changing.add(dt.getId());
            found = true;
            break;
          }
        }
      }
    }
    locked.addAll(dependents);
    return new TypeModificationImpactsWithResultIds(dependents.toArray(new Long[0]));
  }

  /**
   * Creates an empty type for each new name, with the flags, importing; the locked and the dependent types
   * follow the new ones in the results.
   */
  public TypeModificationImpactsWithResultIds createImportingTypes(Long[] lockedTypeIds, Long[] dependentIds, QName[] newQNames,
      int flags) throws InvalidTypeException {
    List<Datatype> impacted = new ArrayList<>();
    List<Long> ids = new ArrayList<>();
    for (QName qName : newQNames) {
      Datatype dt = new Datatype();
      dt.setQualifiedName(qName);
      dt.setBase(AppianTypeLong.RECORD);
      dt.setFlags(flags | FLAG_IMPORTING);
      dt.setList(DatatypeProperties.AUTO_GENERATE_LIST);
      Long id = createType(dt).getResultId();
      impacted.add(engine().getType(id));
      ids.add(id);
    }
    ids.addAll(Arrays.asList(lockedTypeIds));
    ids.addAll(Arrays.asList(dependentIds));
    return impacts(impacted, ids.toArray(new Long[0]));
  }

  /**
   * Deletes the types whose import is not complete and releases the locks; the results are the
   * types deleted.
   */
  public synchronized TypeModificationImpactsWithResultList cleanupTypes() {
    TypeEngine engine = engine();
    List<Long> incomplete = new ArrayList<>();
    List<Datatype> incompleteTypes = new ArrayList<>();
    for (Datatype dt : engine.all()) {
      if (dt.hasFlag(FLAG_IMPORTING)) {
        incomplete.add(dt.getId());
        incompleteTypes.add(dt);
      }
    }
    deleteIncompleteTypes(incomplete.toArray(new Long[0]));
    locked.clear();
    // each type deleted, with its result code, as the type service and its lock log read them
    ResultList results = new ResultList();
    results.setResults(incompleteTypes.toArray(new Datatype[0]));
    Integer[] codes = new Integer[incompleteTypes.size()];
    Arrays.fill(codes, com.torneno.type.ExtendedTypeService.REACTIVATE_SUCCESS);
    results.setResultCodes(codes);
    return new TypeModificationImpactsWithResultList(new Datatype[0], results);
  }

  public synchronized TypeModificationImpactsWithResultIds unlockTypes(Long[] typeIds) {
    List<Long> unlocked = new ArrayList<>();
    for (Long id : typeIds) {
      if (locked.remove(id)) {
        unlocked.add(id);
      }
    }
    return new TypeModificationImpactsWithResultIds(unlocked.toArray(new Long[0]));
  }

  /**
   * @return the last deactivated type of the name, else null
   */
  public Datatype getLastVersionOfDeactivatedTypeByQualifiedName(QName qName) {
    Datatype last = null;
    for (Datatype dt : engine().all()) {
      if (dt.hasFlag(TypeDeactivations.FLAG_DEACTIVATED) && dt.getQualifiedName() != null && dt.getQualifiedName().equals(qName)) {
        last = dt;
      }
    }
    return last == null ? null : Copies.copy(last);
  }
}
