package com.torneno.process.execution.service;

import com.torneno.common.LoadPropertiesSupport;
import com.torneno.common.monitoring.EngineObjectSynchronization;
import com.torneno.globalization.BackendTimeZoneMultiple;
import com.torneno.globalization.TimezoneVersion;
import com.torneno.suiteapi.common.exceptions.PrivilegeException;

import java.util.List;
import java.util.Set;

/**
 * The process execution engine's service for the server's own work, over all its shards:
 * statistics, process history, time zones and the synchronization with the other engines
 * ("extended-process-execution-service").
 */
public interface ExtendedProcessExecutionService extends LoadPropertiesSupport {

  /**
   * Callers look the service up by this name, so changing it breaks every lookup.
   */
  String SERVICE_NAME = "extended-process-execution-service";

  /**
   * Each $UPDATES constant says whether the method after it changes engine state. Keep it true for
   * any method that writes and false for reads.
   */
  boolean getExecutionStats$UPDATES = false;

  ExecutionStats getExecutionStats();

  /**
   * false: this only counts the ids used, shard by shard.
   */
  boolean getUsedProcessIdCount$UPDATES = false;

  /**
   * @return for each shard, how many process ids it has used
   */
  Long[] getUsedProcessIdCount() throws PrivilegeException;

  boolean getEnginePerformanceCounter$UPDATES = false;

  /**
   * @return for each shard, the value of the engine's counter (e.g. "nodes")
   */
  Long[] getEnginePerformanceCounter(String key);

  boolean getProcessMemoryCalcStats$UPDATES = false;

  ProcessMemoryCalcStats getProcessMemoryCalcStats();

  /**
   * true: this clears the memory sizing stats that the getter above reports.
   */
  boolean resetProcessMemoryCalcStats$UPDATES = true;

  void resetProcessMemoryCalcStats();

  boolean processIdsByProcessModel$UPDATES = false;

  /**
   * @param historySource 0 for the process history kept in Kafka, 1 for the engine's own
   * @return the ids of the model's processes that the history source holds
   */
  Long[] processIdsByProcessModel(Long processModelId, int historySource);

  boolean getCurrentTopicVersion$UPDATES = false;

  /**
   * @return the Kafka topics that the process history is written to now
   */
  Set<String> getCurrentTopicVersion();

  boolean getTimezoneVersion$UPDATES = false;

  /**
   * @return the time zone data version of each shard
   */
  TimezoneVersion[] getTimezoneVersion() throws PrivilegeException;

  /**
   * true: this changes the time zone data version of the listed servers.
   */
  boolean setTimezoneVersion$UPDATES = true;

  void setTimezoneVersion(String timezoneVersion, List<Integer> serverIds);

  boolean setTimeZone$UPDATES = true;

  void setTimeZone(BackendTimeZoneMultiple timeZone);

  boolean removeSystemRulesInBlacklist$UPDATES = true;

  void removeSystemRulesInBlacklist(String[] ruleNames);

  /**
   * true: this deletes rules by their uuids.
   */
  boolean deleteRuleUuids$UPDATES = true;

  int deleteRuleUuids(String[] ruleUuids);

  boolean determineObjectSynchronization$UPDATES = false;

  EngineObjectSynchronization determineObjectSynchronization(String[] fields);

  /**
   * true: this makes the shard load what it is missing, so it changes engine state.
   */
  boolean catchupForce$UPDATES = true;

  /**
   * Makes the shard load the rules and types that it has not loaded yet.
   */
  void catchupForce(int shardId);

  /**
   * false: a health check only reads, whether or not it logs exceptions.
   */
  boolean isComponentHealthy$UPDATES = false;

  boolean isComponentHealthy(boolean logExceptions);
}
