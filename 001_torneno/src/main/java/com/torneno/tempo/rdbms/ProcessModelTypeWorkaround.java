package com.torneno.tempo.rdbms;

import com.torneno.core.expr.portable.Type;
import com.torneno.suiteapi.process.ProcessDataType;
import com.torneno.record.domain.RecordId;
import com.torneno.record.domain.RecordTypeSummary;
import com.torneno.record.persistence.RecordTypeDao;
import com.torneno.type.refs.ProcessModelRef;
import com.torneno.type.refs.RecordReferenceRef;
import com.torneno.type.refs.RecordReferenceRefImpl;
import com.torneno.type.refs.ReadOnlyRecordTypeRef;
import com.torneno.type.refs.Ref;
import com.torneno.type.refs.TaskRef;
import com.google.common.collect.ImmutableList;

import java.util.Collection;

import javax.xml.namespace.QName;

/**
 * Workaround for record references of Process Model and Task backed record types, whose record instance id may be
 * typed either as an INTEGER or as another type (process data or task). Alternate references with the other
 * instance id type are added so both forms match.
 */
public final class ProcessModelTypeWorkaround {
  private ProcessModelTypeWorkaround() {}

  /**
   * Apply workaround - add an INTEGER-typed alternate if the source was a Process Model or a Task
   * @param rId reference point for associating record instance type qname with a def source
   * @param rrRef record reference for the display reference
   * @param rrrList updated with alternate record reference
   */
  public static void applyWorkaround(RecordId<? extends RecordTypeSummary> rId,
      RecordReferenceRef rrRef,
      Collection<RecordReferenceRef> rrrList) {
    // Same check as the overload below, but always adds an INTEGER-typed alternate whatever the
    // current type is.
    Ref source = rId.getRecordType().getSource();
    if (source instanceof ProcessModelRef || source instanceof TaskRef ) {
      // The alternate keeps the same record type and id string; only the instance id type changes.
      RecordReferenceRef alternate = new RecordReferenceRefImpl(rrRef.getRecordTypeRef(), Type.INTEGER.getQName(), rrRef.getRecordInstanceIdStr());
      rrrList.add(alternate);
    }
  }

  public static void applyWorkaround(RecordReferenceRef rrRef,
      RecordTypeSummary recordTypeSummary,
      Collection<RecordReferenceRef> rrrList) {

    Ref source = recordTypeSummary.getSource();
    if (source instanceof ProcessModelRef || source instanceof TaskRef ) {
      ReadOnlyRecordTypeRef rtRef = rrRef.getRecordTypeRef();
      QName recordTypeRefQName = rrRef.getRecordInstanceIdType();
      QName alternameQName = null;
      // The alternate type is the other of the two forms: INTEGER becomes the source's own type,
      // anything else becomes INTEGER.
      if (source instanceof ProcessModelRef) {
        alternameQName = alternateQName(recordTypeRefQName, ProcessDataType.QNAME);
      } else if (source instanceof TaskRef) {
        alternameQName = alternateQName(recordTypeRefQName, TaskRef.QNAME);
      }
      // Always non-null inside this branch, since one of the two source types matched.
      if (alternameQName != null ) {
        rrrList.add(new RecordReferenceRefImpl(rtRef, alternameQName, rrRef.getRecordInstanceIdStr()));
      }
    }
  }

  /**
   * Apply workaround to record refs in a collection
   * Add an alternate if the source was a Process Model or a Task
   * @param rtDao needed to look up a record type by Id in recordRefs; will find record's record source
   * @param rrRefs running collection of record refs that may be updated by this method
   */
  public static void applyWorkaround(RecordTypeDao rtDao,
      Collection<RecordReferenceRef> rrRefs) {
    // Iterate over a copy since rrRefs is added to
    for (RecordReferenceRef rrRef : ImmutableList.copyOf(rrRefs)) {
      // Alternates added here are not themselves processed again, because iteration runs over the
      // snapshot.
      applyWorkaround(rrRef,
          rtDao.getRecordType((Long) rrRef.getRecordTypeRef().getId(), RecordTypeDao.View.Summary),
          rrRefs);
    }
  }

  /**
   * Only Process Model sources are corrected to the process data type; Task sources and already
   * correct refs are returned unchanged.
   */
  public static RecordReferenceRef correctRecordInstanceIdType(RecordReferenceRef rrRef, RecordTypeSummary recordTypeSummary) {
    Ref source = recordTypeSummary.getSource();
    if (source instanceof ProcessModelRef && !ProcessDataType.QNAME.equals(rrRef.getRecordInstanceIdType())) {
      ReadOnlyRecordTypeRef rtRef = rrRef.getRecordTypeRef();
      return new RecordReferenceRefImpl(rtRef, ProcessDataType.QNAME, rrRef.getRecordInstanceIdStr());
    } else {
      return rrRef;
    }
  }

  private static QName alternateQName(QName recordTypeRefQName, QName alternateQName) {
    // Swaps INTEGER with the given type, e.g. INTEGER gives the task type while the task type
    // gives INTEGER.
    return Type.INTEGER.getQName().equals(recordTypeRefQName) ? alternateQName : Type.INTEGER.getQName();
  }
}
