/*
 * Keeps temporary datatype models in an in-memory map layered over an optional delegate DAO.
 * Lookups try the map first and fall back to the delegate. Temporary models get negative IDs
 * counting down from -1. An overlay on another instance of this class continues that count, so
 * nested layers hand out distinct IDs. Most write and bulk operations throw
 * UnsupportedOperationException.
 */
package com.torneno.type.model;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

import javax.xml.namespace.QName;

/**
 * Implementation of {@link DatatypeModelDao} that keeps temporary datatype models in memory
 * as an overlay over an optional delegate DAO.
 */
public class TransientDatatypeModelDao implements DatatypeModelDao {

  private final DatatypeModelDao delegate;
  /**
   * Holds the next ID to assign. getAndDecrement yields -1, -2, -3 and so on.
   */
  private final AtomicLong nextDatatypeModelId = new AtomicLong(-1);
  /**
   * Holds only models made by createTemporaryDatatypes. It is a plain HashMap with no
   * synchronization.
   */
  private final Map<Long, DatatypeModel> cache = Maps.newHashMap();

  public TransientDatatypeModelDao() {
    this(null);
  }

  /**
   * Constructs a new instance of this class.
   * 
   * @param delegate the delegate data type models DAO
   */
  public TransientDatatypeModelDao(final DatatypeModelDao delegate) {
    // The counter is copied once, at construction. For example, if the delegate has issued -1 and
    // -2, this instance starts at -3. The delegate's later allocations are not seen.
    if (delegate instanceof TransientDatatypeModelDao) {
      final TransientDatatypeModelDao tdtmDao = (TransientDatatypeModelDao) delegate;
      final long delegateNextDtId = tdtmDao.nextDatatypeModelId.get();
      nextDatatypeModelId.set(delegateNextDtId);
    }
    this.delegate = delegate;
  }

  @Override
  public Long create(final DatatypeModel o) {
    throw new UnsupportedOperationException();
  }

  @Override
  public DatatypeModel get(final Long id) {
    DatatypeModel datatypeModel = cache.get(id);
    // A cached model shadows any delegate model with the same ID.
    if (datatypeModel == null && delegate != null) {
      datatypeModel = delegate.get(id);
    }
    return datatypeModel;
  }

  @Override
  public void update(final DatatypeModel o) {
    throw new UnsupportedOperationException();
  }

  @Override
  public DatatypeModel createOrUpdate(final DatatypeModel o) {
    throw new UnsupportedOperationException();
  }

  @Override
  public void delete(final Long id) {
    // Removes only from the overlay. Models from the delegate are left untouched and remain
    // visible through get.
    cache.remove(id);
  }

  @Override
  public void delete(final Set<Long> ids) {
    throw new UnsupportedOperationException();
  }

  @Override
  public void deleteAll() {
    throw new UnsupportedOperationException();
  }

  @Override
  public void deleteAllNonSystem() {
    throw new UnsupportedOperationException();
  }

  @Override
  public List<DatatypeModel> createTemporaryDatatypes(final int numDts) {
    if (numDts <= 0) {
      return Collections.emptyList();
    }
    final List<DatatypeModel> dtms = new ArrayList<DatatypeModel>();
    for (int i = 0; i < numDts; i++) {
      final String uuid = UUID.randomUUID().toString();
      final QName tempDtQName = new QName(uuid, uuid, uuid);
      final DatatypeModel dtm = new DatatypeModel(tempDtQName, "temporary");
      // Each model gets its ID here instead of from a database, and it is cached under that ID so
      // later lookups find it.
      final long dtModelId = nextDatatypeModelId.getAndDecrement();
      dtm.setId(dtModelId);
      dtms.add(dtm);
      cache.put(dtModelId, dtm);
    }
    return dtms;
  }

  @Override
  public DatatypeModel getOrException(final Long id) throws DatatypeModelNotFoundException {
    final DatatypeModel dtm = get(id);
    if (dtm == null) {
      throw new DatatypeModelNotFoundException(id);
    }
    return dtm;
  }

  @Override
  public List<DatatypeModel> getOrException(final Set<Long> ids) throws DatatypeModelNotFoundException {
    throw new UnsupportedOperationException();
  }

  @Override
  public List<DatatypeModel> get(final Set<Long> ids) {
    final List<DatatypeModel> dtms = Lists.newArrayListWithCapacity(ids.size());
    for(final Long id : ids) {
      // An ID found in neither the cache nor the delegate adds a null entry. The list follows the
      // set's iteration order.
      dtms.add(get(id));
    }
    return dtms;
  }

  @Override
  public Set<Long> getIdsByQName(final Set<QName> qnames) throws DatatypeModelNotFoundException {
    final Set<QName> remainingQNames = Sets.newHashSet(qnames);
    final Set<Long> ids = Sets.newHashSet();
    // Collect IDs from cache first
    for (final DatatypeModel model : cache.values()) {
      // Matched QNames are removed, so the delegate is asked only for the rest. For example, with
      // {a} cached as -1 and {b} requested too, only {b} goes to the delegate.
      if (remainingQNames.contains(model.getQName())) {
        ids.add(model.getId());
        remainingQNames.remove(model.getQName());
      }
    }
    // Collect IDs from delegate
    if (delegate != null && !remainingQNames.isEmpty()) {
      // The delegate may throw DatatypeModelNotFoundException for unmatched QNames. With no
      // delegate, unmatched QNames are simply left out of the result.
      ids.addAll(delegate.getIdsByQName(remainingQNames));
    }
    return ids;
  }

  @Override
  public Set<Long> getAllIds() {
    if (delegate != null) {
      // Guava's union is a live view over both sets, so later cache additions appear in it. The
      // no-delegate branch likewise returns the map's live key set.
      return Sets.union(cache.keySet(), delegate.getAllIds());
    } else {
      return cache.keySet();
    }
  }

  @Override
  public long count() {
    throw new UnsupportedOperationException();
  }

  public void flush() {
    throw new UnsupportedOperationException();
  }

  @Override
  public List<DatatypeModel> getAll() {
    throw new UnsupportedOperationException();
  }

  @Override
  public void evict(final DatatypeModel o) {
    throw new UnsupportedOperationException();
  }

  public void clear() {
    throw new UnsupportedOperationException();
  }

  @Override
  public void deleteByNamespace(final String namespace) {
    throw new UnsupportedOperationException();
  }

  @Override
  public Set<Long> getIdsByNamespace(final String... namespaces) {
    throw new UnsupportedOperationException();
  }
}
