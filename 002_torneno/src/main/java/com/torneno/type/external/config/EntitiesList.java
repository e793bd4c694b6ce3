/*
 * ArrayList of persisted entities that refuses an entity whose uuid or name matches one already in
 * the list. Each add and addAll override checks the incoming uuids and names against every current
 * element before handing off to ArrayList, and throws IllegalArgumentException on a clash.
 */
package com.torneno.type.external.config;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * List of only unique Persisted Entity
 */
public class EntitiesList extends ArrayList<PersistedEntity> {

  @Override
  public boolean add(PersistedEntity e) {
    guardDuplicateEntity(e.getUuid(), e.getName());
    return super.add(e);
  }

  @Override
  public void add(int index, PersistedEntity e) {
    guardDuplicateEntity(e.getUuid(), e.getName());
    super.add(index, e);
  }

  @Override
  public boolean addAll(Collection<? extends PersistedEntity> c) {
    guardDuplicateEntity(getUuids(c), getNames(c));
    return super.addAll(c);
  }

  @Override
  public boolean addAll(int index, Collection<? extends PersistedEntity> c) {
    guardDuplicateEntity(getUuids(c), getNames(c));
    return super.addAll(index, c);
  }

  /**
   * Null uuids are skipped, so an entity without a uuid never clashes on uuid.
   */
  private Set<String> getUuids(Collection<? extends PersistedEntity> c) {
    Set<String> uuids = new HashSet<String>();
    for(PersistedEntity entity : c) {
      if(entity.getUuid()!=null) uuids.add(entity.getUuid());
    }
    return uuids;
  }

  /**
   * Null names are kept, so a null name clashes with an existing entity whose name is also null.
   */
  private Set<String> getNames(Collection<? extends PersistedEntity> c) {
    Set<String> names = new HashSet<String>();
    for(PersistedEntity entity : c) {
      names.add(entity.getName());
    }
    return names;
  }

  /**
   * A null uuid becomes singleton(null), but the check skips existing entities whose uuid is null,
   * so it never matches.
   */
  private void guardDuplicateEntity(String uuid, String name) {
    guardDuplicateEntity(Collections.singleton(uuid), Collections.singleton(name));
  }

  /**
   * Compares incoming values only with elements already present, in a single pass over the list. A
   * clash throws before anything is added, so the list is left unchanged.
   */
  private void guardDuplicateEntity(Set<String> uuids, Set<String> names) {
    for(PersistedEntity entity : this) {
      String uuid = entity.getUuid();
      if(uuid!=null && uuids.contains(uuid)) throw new IllegalArgumentException("The list of entities already contains an entity with this uuid: "+uuid);
      String name = entity.getName();
      if(names.contains(name)) throw new IllegalArgumentException("The list of entities already contains an entity with this name: "+name);
    }
  }

}
