/*
 * Serves the TxnTracker interface from a ChangeLogService. Reads turn the service's KTxnMetadata
 * arrays into TxnMetadata lists through the static asTxnMetadata, asTxnOp and asTypedRef
 * functions. Appends flatten each transaction into parallel arrays of op type, type id and uuid
 * array for appendToChangeLog. The stored-transaction limit is fetched once and kept in a static
 * field.
 */
package com.torneno.common.persistence.changes;

import com.torneno.common.collect.Collections3;
import com.appian.dl.repo.TypedRef;
import com.appian.dl.repo.TypedRefImpl;
import com.appian.dl.repo.TypedRefs;
import com.appian.dl.txn.TxnIdOutOfTrackedRangeException;
import com.appian.dl.txn.TxnMetadata;
import com.appian.dl.txn.TxnMetadataImpl;
import com.appian.dl.txn.TxnOp;
import com.appian.dl.txn.TxnOpImpl;
import com.appian.dl.txn.TxnOpType;
import com.appian.dl.txn.TxnTracker;
import com.torneno.kougar.mapper.returns.KTxnMetadata;
import com.torneno.kougar.mapper.returns.KTxnOp;
import com.torneno.kougar.mapper.returns.KTypedRef;
import com.google.common.base.Function;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Iterables;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Adapts a {@link ChangeLogService} to satisfy a libdl {@link TxnTracker}.
 */
public class ChangeLogServiceToTxnTrackerAdapter implements TxnTracker {
  private final ChangeLogService changeLogService;
  /**
   * The field is static, so the first value fetched is shared by every adapter instance. -1 means
   * it has not been fetched yet.
   */
  private static int maxStoredTxns = -1;

  public ChangeLogServiceToTxnTrackerAdapter(ChangeLogService changeLogService) {
    this.changeLogService = Preconditions.checkNotNull(changeLogService);
  }

  @Override
  public long getMaxTxnId() {
    // The service returns a Long, which is unboxed here, so a null from the service throws
    // NullPointerException.
    return changeLogService.getMaxChangeLogId();
  }

  /**
   * To avoid repeatedly requesting this for constant value, so we will cache locally once
   */
  @Override
  public int getMaxStoredTxns() {
    // Any negative value, including a negative one returned by the service, leads to another fetch
    // on the next call.
    if (maxStoredTxns < 0) {
      maxStoredTxns = changeLogService.getMaxNumChangeLogRows();
    }
    return maxStoredTxns;
  }



  @Override
  public List<TxnMetadata<Object, Object>> getTxns(long sinceId, int batchSize) throws TxnIdOutOfTrackedRangeException {
    KTxnMetadata[] mds = this.getKTxnMetadata(sinceId, batchSize);
    // An empty array gives an empty new list. TxnIdOutOfTrackedRangeException from the service
    // passes straight through.
    return Collections3.transformIntoNewArrayList(Arrays.asList(mds), asTxnMetadata);
  }

  public KTxnMetadata[] getKTxnMetadata(long sinceId, int batchSize) throws TxnIdOutOfTrackedRangeException {
    return changeLogService.getLoggedChanges(sinceId, batchSize);
  }


  @Override
  public boolean supportsAppend() {
    return true;
  }

  @Override
  public void appendTxns(List<TxnMetadata<Object, Object>> txns) {
    int size = txns.size();
    // An empty list returns without calling the service.
    if (size == 0) {
      return;
    }
    TxnOpType[] ops = new TxnOpType[size];
    Long[] typeIds = new Long[size];
    String[][] uuids = new String[size][];
    int i = 0;

    for (TxnMetadata<Object, Object> txn : txns) {
      // getOnlyElement needs each txn to have exactly one op, and below exactly one ref type.
      // Otherwise it throws IllegalArgumentException for several or NoSuchElementException for
      // none. The txn ids and timestamps of the input are not passed on.
      TxnOp<Object, Object> op = Iterables.getOnlyElement(txn.getOps());
      ops[i] = op.getOp();
      Map<Object, List<String>> uuidsByType = TypedRefs.getUuidsByType(op.getRefs());
      Map.Entry<Object, List<String>> entry = Iterables.getOnlyElement(uuidsByType.entrySet());
      typeIds[i] = (Long) entry.getKey();
      // For example, one UPSERT op on refs of type 7 with uuids "a" and "b" gives ops[i]=UPSERT,
      // typeIds[i]=7 and uuids[i]={"a","b"}. The cast above requires type keys to be Long.
      uuids[i] = entry.getValue().toArray(new String[entry.getValue().size()]);
      i++;
    }
    changeLogService.appendToChangeLog(ops, typeIds, uuids);
  }

  //
  // Conversions from the change log service model.
  //
  public static final Function<KTxnMetadata, TxnMetadata<Object, Object>> asTxnMetadata = new Function<KTxnMetadata, TxnMetadata<Object, Object>>() {
    public TxnMetadata<Object, Object> apply(KTxnMetadata input) {
      // The raw cast is needed because asTxnOp yields TxnOp<Long, Long>, while the metadata holds
      // TxnOp<Object, Object>.
      List<TxnOp<Object, Object>> ops = (List) Collections3.transformIntoNewArrayList(Arrays.asList(input.getOps()), asTxnOp);
      return new TxnMetadataImpl<Object, Object>(input.getId(), input.getTs(), ops);
    }
  };

  private static final Function<KTxnOp, TxnOp<Long, Long>> asTxnOp = new Function<KTxnOp, TxnOp<Long, Long>>() {
    public TxnOp<Long, Long> apply(KTxnOp input) {
      TxnOpType op = toTxnOpType(input.getOp());
      // ImmutableSet.copyOf keeps the refs in order of first occurrence and drops equal refs.
      Set<TypedRef<Long, Long>> refs = ImmutableSet.copyOf(Iterables.transform(Arrays.asList(input.getRefs()), asTypedRef));
      return new TxnOpImpl<Long, Long>(op, refs);
    }
  };


  /**
   * Only UPSERT and DELETE map. Any other op type throws, which fails the whole getTxns call.
   */
  private static TxnOpType toTxnOpType(KTxnOp.KTxnOpType op) {
    switch (op) {
      case UPSERT:
          return TxnOpType.UPSERT;
      case DELETE:
          return TxnOpType.DELETE;
      //$CASES-OMITTED$
      default:
          throw new RuntimeException("Unexpected op type: " + op);
    }
  }

  private static final Function<KTypedRef, TypedRef<Long, Long>> asTypedRef = new Function<KTypedRef, TypedRef<Long, Long>>() {
    public TypedRef<Long, Long> apply(KTypedRef input) {
      // Only the type and uuid are carried over; the second constructor argument is null.
      return new TypedRefImpl<Long, Long>(input.getType(), null, input.getUuid());
    }
  };


}
