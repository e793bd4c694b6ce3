package com.torneno.ix.binding;

import com.torneno.ix.Type;
import com.torneno.services.ServiceContext;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.type.refs.DocumentRef;
import com.torneno.type.refs.Ref;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Binds the uuids of design objects to their ids on this server, and back, through the binding
 * service of the objects' type, as the user of the service context it is made with.
 */
public class BinderFacade {
  private final BindingServiceManager bindingServiceManager;

  public BinderFacade(ServiceContext sc) {
    this.bindingServiceManager = new BindingServiceManager(ServiceLocator.getServiceManager(), sc);
  }

  /**
   * @return the id of the object of the type with the uuid
   * @throws UnresolvedException if there is no such object
   */
  public <I, U> I getIdFromUuid(Type<?, I, U> type, U uuid) throws UnresolvedException {
    // Wraps the single uuid in an array of the type's uuid class, as the binding service expects
    // typed arrays.
    return getIdsFromUuids(type, newArray(type.getUuidClass(), Collections.singletonList(uuid)))[0];
  }

  /**
   * @return the ids of the objects of the type with the uuids, in the order of the uuids
   * @throws UnresolvedException if a uuid names no object
   */
  public <I, U> I[] getIdsFromUuids(Type<?, I, U> type, U[] uuids) throws UnresolvedException {
    // Same length as uuids. Empty input returns here without acquiring the binding service.
    I[] ids = newArray(type.getIdClass(), Collections.<I>emptyList(), uuids.length);
    if (uuids.length == 0) {
      return ids;
    }
    Object[] found = getBindingService(type).getIdsFromUuids(uuids);
    for (int i = 0; i < uuids.length; i++) {
      // A null result counts every uuid as unresolved, so the first uuid is reported.
      Object id = found == null ? null : found[i];
      if (id == null) {
        throw new UnresolvedException(uuids[i], null);
      }
      // Throws ClassCastException if the service answers with an object of another class than the
      // type's id class.
      ids[i] = type.getIdClass().cast(id);
    }
    return ids;
  }

  /**
   * @return the uuids of the objects of the type with the ids; ids that name no object add nothing
   */
  public <I, U> Set<U> getUuidsFromIds(Type<?, I, U> type, Collection<I> ids) {
    return new LinkedHashSet<U>(getBindingsForIds(type, ids).values());
  }

  /**
   * @return the uuid of each object of the type with one of the ids, by its id; ids that name no
   *         object are left out
   */
  public <I, U> Map<I, U> getBindingsForIds(Type<?, I, U> type, Collection<I> ids) {
    // Duplicates are removed before the call, keeping first order, so position i of the answer
    // belongs to keys.get(i). For example, ids [5, 7, 5] give keys [5, 7]; an answer ["a", null]
    // gives {5="a"}.
    List<I> keys = Lists.newArrayList(Sets.newLinkedHashSet(ids));
    Map<I, U> bindings = Maps.newLinkedHashMap();
    if (keys.isEmpty()) {
      return bindings;
    }
    Object[] uuids = getBindingService(type).getUuidsFromIds(newArray(type.getIdClass(), keys));
    for (int i = 0; i < keys.size(); i++) {
      Object uuid = uuids == null ? null : uuids[i];
      if (uuid != null) {
        bindings.put(keys.get(i), type.getUuidClass().cast(uuid));
      }
    }
    return bindings;
  }

  /**
   * @return the id of each object of the type with one of the uuids, by its uuid; uuids that name
   *         no object are left out
   */
  public <I, U> Map<U, I> getBindingsForUuids(Type<?, I, U> type, Collection<U> uuids) {
    // Same deduplication and position rule as getBindingsForIds, here from uuids to ids.
    List<U> keys = Lists.newArrayList(Sets.newLinkedHashSet(uuids));
    Map<U, I> bindings = Maps.newLinkedHashMap();
    if (keys.isEmpty()) {
      return bindings;
    }
    Object[] ids = getBindingService(type).getIdsFromUuids(newArray(type.getUuidClass(), keys));
    for (int i = 0; i < keys.size(); i++) {
      Object id = ids == null ? null : ids[i];
      if (id != null) {
        bindings.put(keys.get(i), type.getIdClass().cast(id));
      }
    }
    return bindings;
  }

  /**
   * Binds references by their ids: each reference whose id names an object is bound to a
   * reference with the same id and the object's uuid.
   *
   * @return the bound reference by the given reference; references that are not bound are left
   *         out
   */
  public <R extends Ref<Long, String>> Map<R, R> bindRefIdsToUuids(List<R> refs) {
    Map<R, R> bindings = Maps.newHashMap();
    if (refs.isEmpty()) {
      return bindings;
    }
    // References without an id are not looked up and never bound.
    Set<Long> ids = Sets.newLinkedHashSet();
    for (R ref : refs) {
      if (ref.getId() != null) {
        ids.add(ref.getId());
      }
    }
    // The type is taken from the first reference only, so all references in the list must be of
    // one kind.
    Map<Long, String> uuidsById = getBindingsForIds(getRefType(refs), ids);
    for (R ref : refs) {
      String uuid = ref.getId() == null ? null : uuidsById.get(ref.getId());
      if (uuid != null) {
        bindings.put(ref, build(ref, ref.getId(), uuid));
      }
    }
    return bindings;
  }

  /**
   * Binds references by their uuids: each reference whose uuid names an object is bound to a
   * reference with the object's id and the same uuid.
   *
   * @return the bound reference by the given reference; references that are not bound are left
   *         out
   */
  public <R extends Ref<Long, String>> Map<R, R> bindRefUuidsToIds(List<R> refs) {
    Map<R, R> bindings = Maps.newHashMap();
    if (refs.isEmpty()) {
      return bindings;
    }
    // References without a uuid are not looked up and never bound.
    Set<String> uuids = Sets.newLinkedHashSet();
    for (R ref : refs) {
      if (ref.getUuid() != null) {
        uuids.add(ref.getUuid());
      }
    }
    Map<String, Long> idsByUuid = getBindingsForUuids(getRefType(refs), uuids);
    for (R ref : refs) {
      Long id = ref.getUuid() == null ? null : idsByUuid.get(ref.getUuid());
      if (id != null) {
        bindings.put(ref, build(ref, id, ref.getUuid()));
      }
    }
    return bindings;
  }

  /**
   * @return the binding of each key, in the order of the keys (null for a key with no binding)
   */
  public static <K, V> List<V> get(Map<K, V> bindings, List<? extends K> keys) {
    // A null key list gives an empty list. The result has one entry for each key, including
    // duplicates.
    List<V> values = Lists.newArrayListWithCapacity(keys == null ? 0 : keys.size());
    if (keys != null) {
      for (K key : keys) {
        values.add(bindings.get(key));
      }
    }
    return values;
  }

  /**
   * @return the keys that have no binding, in their order
   */
  public static <K> List<K> selectAbsentKeys(Map<K, ?> bindings, List<K> keys) {
    List<K> absent = Lists.newArrayList();
    for (K key : keys) {
      // A key bound to null counts as absent, just like a key that is missing from the map.
      if (bindings.get(key) == null) {
        absent.add(key);
      }
    }
    return absent;
  }

  private BindingService getBindingService(Type<?, ?, ?> type) {
    return bindingServiceManager.getBindingService(type.getKey());
  }

  /**
   * @return the type of the objects that the references name
   */
  private static Type<?, Long, String> getRefType(List<? extends Ref<Long, String>> refs) {
    Ref<Long, String> ref = refs.get(0);
    // Only document references are supported; any other first reference throws.
    if (ref instanceof DocumentRef) {
      return Type.CONTENT;
    }
    throw new IllegalArgumentException("References of " + ref.getClass().getName() + " cannot be bound");
  }

  @SuppressWarnings("unchecked")
  private static <R extends Ref<Long, String>> R build(R ref, Long id, String uuid) {
    return (R) ref.build(id, uuid);
  }

  private static <T> T[] newArray(Class<T> c, List<T> elements) {
    return newArray(c, elements, elements.size());
  }

  @SuppressWarnings("unchecked")
  private static <T> T[] newArray(Class<T> c, List<T> elements, int length) {
    // Positions past elements.size() stay null. elements must not be longer than length.
    T[] array = (T[]) Array.newInstance(c, length);
    for (int i = 0; i < elements.size(); i++) {
      array[i] = elements.get(i);
    }
    return array;
  }
}
