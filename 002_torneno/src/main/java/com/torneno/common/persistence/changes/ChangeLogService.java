package com.torneno.common.persistence.changes;

import com.appian.dl.txn.TxnIdOutOfTrackedRangeException;
import com.appian.dl.txn.TxnOpType;
import com.torneno.kougar.mapper.parameters.UuidParameterConverter;
import com.torneno.kougar.mapper.parameters.annotations.ConvertWith;
import com.torneno.kougar.mapper.returns.KTxnMetadata;
import com.torneno.services.ContextSensitiveService;

@SuppressWarnings("squid:S1214") // Constant field in interfaces are ok for constants
public interface ChangeLogService extends ContextSensitiveService {

  /**
   * Each $UPDATES constant is paired with the method of the same name and marks whether that call
   * modifies data: the two reads are false and the two change-log calls are true.
   */
  static final boolean getMaxNumChangeLogRows$UPDATES = false;
  static final boolean getMaxChangeLogId$UPDATES = false;
  static final boolean getLoggedChanges$UPDATES = true;
  static final boolean appendToChangeLog$UPDATES = true;

  /**
   * Returns the maximum number of change log rows stored in the change log table.
   */
  int getMaxNumChangeLogRows();

  /**
   * Returns the highest id that has been assigned to a change log entry.
   */
  Long getMaxChangeLogId();

  /**
   * Get a batch of log entries. If the requested entries are outside the tracked range then a
   * {@link TxnIdOutOfTrackedRangeException} is thrown.
   *
   * @param txnId Obtain changes made after the specified transaction id.
   * @param limit Caps the number of changes returned.
   * @throws TxnIdOutOfTrackedRangeException If the {@code txnId} is outside the tracked range.
   */
  KTxnMetadata[] getLoggedChanges(long txnId, int limit) throws TxnIdOutOfTrackedRangeException;

  /**
   * appendToChangeLog appends to the change log.  The three arrays must have the same length, and each index represents one record to append.
   *
   * @param ops List of TxnOpType
   * @param typeIds List of IDs that map to each of {@code ops}
   * @param uuids List of UUIDs that map to each element in {@code ops}
   */
  void appendToChangeLog(TxnOpType[] ops, Long[] typeIds, @ConvertWith(UuidParameterConverter[][].class) String[][] uuids);
}
