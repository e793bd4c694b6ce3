package com.torneno.process.design;

import com.torneno.common.LoadPropertiesSupport;
import com.torneno.common.monitoring.ActivityClassParameterQuery;
import com.torneno.common.monitoring.EngineObjectSynchronization;
import com.torneno.common.paging.DictionarySubset;
import com.torneno.common.query.Filter;
import com.torneno.core.expr.portable.Value;
import com.torneno.object.selector.Transform;
import com.torneno.suiteapi.common.exceptions.PrivilegeException;
import com.torneno.suiteapi.common.paging.PagingInfo;
import com.torneno.suiteapi.portal.BackendTimeZoneSimple;
import com.torneno.suiteapi.process.ProcessModel;
import com.torneno.suiteapi.type.TypedValue;

/**
 * The process design engine's service for the server's own work: statistics, data type references
 * of the models, the system groups, time zones and the synchronization with the other engines
 * ("extended-process-design-service").
 */
public interface ExtendedProcessDesignService extends LoadPropertiesSupport {

  String SERVICE_NAME = "extended-process-design-service";

  /**
   * Each method has a $UPDATES flag beside it, as in OceanService: true next to the calls that
   * change the engine and false next to reads.
   */
  boolean getAllProcessModelIds$UPDATES = false;

  Long[] getAllProcessModelIds();

  boolean getProcessModelForDependencyAnalysis$UPDATES = false;

  /**
   * @return the latest version of the model, read without the caller's rights on it
   */
  ProcessModel getProcessModelForDependencyAnalysis(Long processModelId);

  boolean setDataTypeReferencesForProcessModel$UPDATES = true;

  void setDataTypeReferencesForProcessModel(Long processModelId, String version, Long[] datatypeIds);

  boolean getProcessModelStats$UPDATES = false;

  ProcessModelStats getProcessModelStats();

  boolean getProcessModelFavoritedCounts$UPDATES = false;

  /**
   * @return for each model, how many users have made it a favorite
   */
  int[] getProcessModelFavoritedCounts(Long[] processModelIds);

  boolean checkActionsOfflineEnabled$UPDATES = false;

  /**
   * @return for each model, whether it can be started offline
   */
  boolean[] checkActionsOfflineEnabled(Long[] processModelIds);

  boolean getAllSqlQueryActivityClassParameterSchemata$UPDATES = false;

  /**
   * @return the parameters of the query nodes of all models that use the data source
   */
  ActivityClassParameterQuery[] getAllSqlQueryActivityClassParameterSchemata(String dataSourceKey);

  boolean getAppianObjects$UPDATES = false;

  /**
   * @return the properties of the objects (by type and uuid, or local type and id) that pass the
   *         filter, transformed and paged
   */
  DictionarySubset getAppianObjects(Long[] typeIds, String[] uuids, Long[] localTypeIds, Long[] localIds, Transform[] transforms,
      PagingInfo pagingInfo, Value pagingInfoLimit, Filter<TypedValue> filter, String[] properties);

  boolean activateProcessModelCreatorsGroup$UPDATES = true;

  void activateProcessModelCreatorsGroup(Long groupId);

  boolean activateQuickAppCreatorsGroup$UPDATES = true;

  void activateQuickAppCreatorsGroup(Long groupId);

  boolean getTimezoneVersion$UPDATES = false;

  /**
   * Returns a single version, where the sharded analytics service returns one per shard.
   */
  String getTimezoneVersion() throws PrivilegeException;

  boolean setTimezoneVersion$UPDATES = true;

  void setTimezoneVersion(String timezoneVersion);

  boolean setTimeZone$UPDATES = true;

  /**
   * Takes BackendTimeZoneSimple, where the analytics service takes BackendTimeZoneMultiple.
   */
  void setTimeZone(BackendTimeZoneSimple timeZone);

  boolean removeSystemRulesInBlacklist$UPDATES = true;

  void removeSystemRulesInBlacklist(String[] ruleNames);

  boolean deleteRuleUuids$UPDATES = true;

  /**
   * @return the number of rules deleted
   */
  int deleteRuleUuids(String[] ruleUuids);

  boolean determineObjectSynchronization$UPDATES = false;

  EngineObjectSynchronization determineObjectSynchronization(String[] fields);

  boolean catchupForce$UPDATES = true;

  void catchupForce();

  boolean isComponentHealthy$UPDATES = false;

  boolean isComponentHealthy(boolean logExceptions);
}
