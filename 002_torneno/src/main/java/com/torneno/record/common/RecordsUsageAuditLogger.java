package com.torneno.record.common;

import com.torneno.security.auth.SpringSecurityContextHelper;
import com.torneno.type.refs.RecordReferenceRef;
import com.google.common.collect.Lists;

import java.util.List;

import org.apache.log4j.Logger;

/**
 * The usage log of records: one row for each record whose related news a user views.
 */
public class RecordsUsageAuditLogger {
  static final Logger USAGE_LOG = Logger.getLogger("com.appian.audit.records-usage");

  static final String VIEW_RECORD_RELATED_NEWS = "View Record Related News";

  /**
   * Logs the viewing of the news related to each of the records; no records (null or empty) logs
   * nothing.
   */
  public static void logViewRecordRelatedNewsUsage(List<RecordReferenceRef> relatedRecords) {
    // Returns before reading the current user when info logging is off.
    if (relatedRecords == null || relatedRecords.isEmpty() || !USAGE_LOG.isInfoEnabled()) {
      return;
    }
    String userUuid = SpringSecurityContextHelper.getCurrentUserUuid();
    for (RecordReferenceRef record : relatedRecords) {
      // A record with no type ref logs a null type rather than failing.
      String recordType = record.getRecordTypeRef() == null ? null : record.getRecordTypeRef().getUuid();
      // Each row is the user uuid, the action and the record type uuid, in that order.
      List<String> data = Lists.newArrayList(userUuid, VIEW_RECORD_RELATED_NEWS, recordType);
      USAGE_LOG.info(data);
    }
  }
}
