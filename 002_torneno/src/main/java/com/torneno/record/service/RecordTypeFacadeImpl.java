package com.torneno.record.service;

import com.torneno.core.data.RecordMapKeyData;
import com.torneno.exceptions.ObjectNotFoundException;
import com.torneno.rdbms.config.DataConfiguration;
import com.torneno.record.domain.RecordType;
import com.torneno.record.domain.RecordTypeSummary;
import com.torneno.record.persistence.RecordTypeDao;
import com.torneno.security.auth.SecurityContextProvider;
import com.torneno.suite.cfg.ConfigurationFactory;
import com.torneno.suiteapi.common.exceptions.ErrorCode;

/**
 * Reads the record types that the primary database keeps, through their DAO.
 */
public class RecordTypeFacadeImpl implements RecordTypeFacade {

  private final SecurityContextProvider securityContextProvider;

  public RecordTypeFacadeImpl(SecurityContextProvider securityContextProvider) {
    this.securityContextProvider = securityContextProvider;
  }

  @Override
  public RecordTypeSummary getRecordTypeByUuid(String uuid) throws ObjectNotFoundException {
    // The DAO is fetched on every call and bound to this facade's security context provider.
    RecordTypeDao dao = ConfigurationFactory.getConfiguration(DataConfiguration.class).getPrimaryDataSourceManager()
        .getDao(RecordTypeDao.class, securityContextProvider);
    // Every record type is read and scanned, so the cost grows with their number. Once any record
    // type exists, a null uuid throws NullPointerException.
    for (RecordType recordType : dao.getAll()) {
      if (uuid.equals(recordType.getUuid())) {
        return recordType;
      }
    }
    throw new ObjectNotFoundException(uuid, ErrorCode.GENERIC_ERROR);
  }

  /**
   * The record types kept here have no fields of their own, so a record type that exists has no
   * key data.
   */
  @Override
  public RecordMapKeyData[] getRecordMapKeyDataAsAdmin(String recordTypeUuid) throws ObjectNotFoundException {
    // This is called only for its ObjectNotFoundException; the record type it returns is not
    // needed.
    getRecordTypeByUuid(recordTypeUuid);
    return new RecordMapKeyData[0];
  }
}
