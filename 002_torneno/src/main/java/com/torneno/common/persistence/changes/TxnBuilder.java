/*
 * Builds UPSERT transactions from typed refs, each with a single op on at most a given number of
 * refs. Every txn gets id -1, to be assigned on append, and the timestamp taken when the builder
 * was created. upsertRetryable keeps only the retryable failures, groups their refs by type, and
 * sizes each group's batches with the given function. MaxNumRefsPerTxnFunction is one such
 * function, based on the loader's batch size. build returns a snapshot of what has been built so
 * far.
 */
package com.torneno.common.persistence.changes;

import com.appian.dl.replicator.Loader;
import com.appian.dl.replicator.Replicators;
import com.appian.dl.replicator.Source;
import com.appian.dl.replicator.TxnIdAndTypedRef;
import com.appian.dl.repo.ErrorMetadata;
import com.appian.dl.repo.TypedRef;
import com.appian.dl.txn.TxnMetadata;
import com.appian.dl.txn.TxnMetadataImpl;
import com.appian.dl.txn.TxnOp;
import com.appian.dl.txn.TxnOpImpl;
import com.appian.dl.txn.TxnOpType;
import com.google.common.base.Function;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/** Converts typed refs into transactions. */
public class TxnBuilder {
  /** Id used for a txn that will be assigned an id when it is appended to a txn store. */
  private static final long TXN_ID_ASSIGN_ON_APPEND = -1;

  private final List<TxnMetadata<Object, Object>> txns = new ArrayList<>();
  /**
   * This is taken once at construction, so every txn from one builder shares the same timestamp.
   */
  private final Timestamp ts = new Timestamp(System.currentTimeMillis());

  /** Returns a list containing the txns that were built up. */
  public ImmutableList<TxnMetadata<Object, Object>> build() {
    // The list is a copy, so later upserts on this builder do not change lists already returned.
    return ImmutableList.copyOf(txns);
  }

  /** Appends {@code txns} from upserting {@code refs} limited to {@code maxNumRefsPerTxn} refs per transaction. */
  public TxnBuilder upsert(Iterable<TypedRef<Object, Object>> refs, int maxNumRefsPerTxn) {
    upsertRefs(refs, maxNumRefsPerTxn);
    return this;
  }

  /**
   * Adds transactions for retryable entries from an async replicator.
   */
  public TxnBuilder upsertRetryable(Map<TxnIdAndTypedRef<Object, Object>, ErrorMetadata> failed,
      Function<Object, Integer> getMaxNumRefsPerTxnProvider) {

    Map<Object, Set<TypedRef<Object, Object>>> refsByType = getRetryableRefsByType(failed);
    for (Map.Entry<Object, ? extends Set<TypedRef<Object, Object>>> entry : refsByType.entrySet()) {
      // The provider's Integer is unboxed here, so a null result throws NullPointerException.
      upsertRefs(entry.getValue(), getMaxNumRefsPerTxnProvider.apply(entry.getKey()));
    }
    return this;
  }

  private void upsertRefs(Iterable<TypedRef<Object, Object>> refs, int maxNumRefsPerTxn) {
    // For example, 5 refs with a maximum of 2 split into batches of 2, 2 and 1, giving three txns.
    // Empty refs give none. A non-positive maximum makes Lists.partition throw
    // IllegalArgumentException.
    List<List<TypedRef<Object, Object>>> refBatches = Lists.partition(ImmutableList.copyOf(refs), maxNumRefsPerTxn);
    for (List<TypedRef<Object, Object>> refsBatch : refBatches) {
      // Equal refs within one batch collapse, so a txn can hold fewer refs than its batch.
      TxnOp<Object, Object> op = new TxnOpImpl<>(TxnOpType.UPSERT, ImmutableSet.copyOf(refsBatch));
      txns.add(new TxnMetadataImpl<>(TXN_ID_ASSIGN_ON_APPEND, ts, ImmutableList.of(op)));
    }
  }

  /**
   * Linked collections keep types and refs in the failed map's iteration order. The same ref
   * failing under several txn ids is added only once.
   */
  private static Map<Object, Set<TypedRef<Object, Object>>> getRetryableRefsByType(Map<TxnIdAndTypedRef<Object, Object>, ErrorMetadata> failed) {
    Map<Object, Set<TypedRef<Object, Object>>> refsByType = new LinkedHashMap<>();
    for (Map.Entry<TxnIdAndTypedRef<Object, Object>, ErrorMetadata> entry : failed.entrySet()) {
      if (!entry.getValue().isRetryable()) {
        continue;
      }
      TypedRef<Object, Object> ref = entry.getKey().getTypedRef();
      Object type = ref.getType();
      Set<TypedRef<Object, Object>> refs = refsByType.get(type);
      if (refs == null) {
        refs = new LinkedHashSet<>();
        refsByType.put(type, refs);
      }
      refs.add(ref);
    }
    return refsByType;
  }

  public static int getBatchSize(Source src, Object type) {
    // The loader lookup for the type is unwrapped with get(), and its loading batch size is
    // returned.
    Loader<Object, Object, Object> loader = (Loader) Replicators.getLoaderForType(src, type).get();
    return loader.getLoadingBatchSize();
  }

  public static class MaxNumRefsPerTxnFunction implements Function<Object, Integer> {
    private final Source src;

    public MaxNumRefsPerTxnFunction(Source src) {
      this.src = Objects.requireNonNull(src);
    }

    @Override
    public Integer apply(Object input) {
      // Used as the provider for upsertRetryable, this limits each type's txns to that type's
      // loader batch size.
      return getBatchSize(src, input);
    }
  }
}
