package com.torneno.process.analytics2.config;

import static com.torneno.suiteapi.content.ContentConstants.*;

import com.torneno.common.config.ConfigObject;
import com.torneno.services.ServiceContext;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.content.ContentService;

import java.util.Map;

import org.apache.commons.lang.ArrayUtils;

/**
 * Resolves the aliases of the system process reports to report ids. An alias is the file name of
 * the report resource without the extension (e.g. "all_tasks"); the report is found through the
 * fixed UUID it is stored under. The system task and process views are the reports of the task
 * and process report folders.
 */
public class AnalyticsConfig extends ConfigObject {

  /**
   * Each name must be a key of ALIAS_TO_UUID. A name that is not gives a null id in its slot of
   * getSystemTaskViewsIds, not an error.
   */
  private static final String[] SYSTEM_TASK_VIEWS = {"active_tasks", "active_tasks_group",
      "active_tasks_group_members", "all_tasks", "completed_tasks", "current_tasks_per_process",
      "favorite_tasks", "high_priority_tasks", "overdue_tasks", "tasks_due_today", "tasks_for_user",
      "tasks_per_pm"};

  /**
   * The same rule holds here: each name must have a row in ALIAS_TO_UUID, or its slot in
   * getSystemProcessViewsIds is null.
   */
  private static final String[] SYSTEM_PROCESS_VIEWS = {"active_processes", "all_processes",
      "cancelled_processes", "completed_processes", "favorite_processes", "my_processes",
      "paused_processes", "problem_processes", "subprocesses_per_process"};

  /**
   * Maps alias to the fixed UUID of the report content. A new system report needs its row here,
   * and an alias missing here resolves to null. toMap fills a HashMap, so a repeated alias keeps
   * only its last row.
   */
  static final Map<String, String> ALIAS_TO_UUID = ArrayUtils.toMap(new String[][] {
      {"all_process_models", UUID_ALL_PROCESS_MODELS_REPORT},
      {"process_details_per_process_model", UUID_PROCESS_DETAILS_PER_PROCESS_MODEL_REPORT},
      {"running_processes_per_model", UUID_RUNNING_PROCESSES_PER_MODEL_REPORT},
      {"process_instances_per_model", UUID_PROCESS_INSTANCES_PER_MODEL_REPORT},
      {"versions_per_process_model", UUID_VERSIONS_PER_PROCESS_MODEL_REPORT},
      {"node_stats_per_pm", UUID_NODE_STATS_PER_PROCESS_MODEL_REPORT},
      {"node_stats_per_process", UUID_NODE_STATS_PER_PROCESS_REPORT},
      {"active_processes", UUID_ACTIVE_PROCESSES_REPORT},
      {"all_processes", UUID_ALL_PROCESSES_REPORT},
      {"cancelled_processes", UUID_CANCELED_PROCESSES_REPORT},
      {"completed_processes", UUID_COMPLETED_PROCESSES_REPORT},
      {"favorite_processes", UUID_FAVORITE_PROCESSES_REPORT},
      {"my_processes", UUID_PROCESSES_STARTED_BY_ME_REPORT},
      {"paused_processes", UUID_PAUSED_PROCESSES_REPORT},
      {"problem_processes", UUID_PROCESSES_WITH_PROBLEMS_REPORT},
      {"subprocesses_per_process", UUID_SUBPROCESSES_PER_PROCESS_REPORT},
      {"favorite_process_models", UUID_FAVORITE_PROCESS_MODELS_REPORT},
      {"most_active_process_models", UUID_MOST_ACTIVE_PROCESS_MODELS_REPORT},
      {"statistics_across_processes", UUID_STATISTICS_ACROSS_PROCESSES_REPORT},
      {"active_tasks", UUID_ACTIVE_TASKS_REPORT},
      {"active_tasks_group", UUID_ACTIVE_TASKS_GROUP_REPORT},
      {"active_tasks_group_members", UUID_ACTIVE_TASKS_GROUP_MEMBERS_REPORT},
      {"all_tasks", UUID_ALL_TASKS_REPORT},
      {"completed_tasks", UUID_COMPLETED_TASKS_REPORT},
      {"current_tasks_per_process", UUID_CURRENT_TASKS_PER_PROCESS_REPORT},
      {"favorite_tasks", UUID_FAVORITE_TASKS_REPORT},
      {"high_priority_tasks", UUID_HIGH_PRIORITY_TASKS_REPORT},
      {"overdue_tasks", UUID_OVERDUE_TASKS_REPORT},
      {"tasks_due_today", UUID_TASKS_DUE_TODAY_REPORT},
      {"tasks_for_user", UUID_TASKS_FOR_USER_REPORT},
      {"tasks_per_pm", UUID_TASKS_PER_PROCESS_MODEL_REPORT}
  });

  /**
   * @return the id of the folder that holds the system reports, null when it does not exist
   */
  public static Long getSystemReportFolderId() {
    // Runs as administrator, so the result does not depend on the caller's rights.
    ServiceContext ctx = ServiceLocator.getAdministratorServiceContext();
    return ServiceLocator.getContentService(ctx).getIdByUuid(UUID_SYSTEM_REPORTS_FOLDER);
  }

  /**
   * @return the id of the report with the alias, null when the alias or the report is not known
   */
  public Long getReportId(String alias) {
    // An unknown alias gives null here rather than an exception, the same as a missing report.
    return getReportIds(new String[] {alias})[0];
  }

  /**
   * @return the ids of the reports with the aliases, in the same order
   */
  public Long[] getReportIds(String[] aliases) {
    // Both services are fetched once per call, even for an empty alias array.
    ServiceContext ctx = ServiceLocator.getAdministratorServiceContext();
    ContentService cs = ServiceLocator.getContentService(ctx);
    // One slot per alias, in the same order. An empty array gives an empty array without any
    // content lookup.
    Long[] ids = new Long[aliases.length];
    for (int i = 0; i < aliases.length; i++) {
      // There are two steps: the UUID gives a content id, and that content id gives the document
      // id that is returned. A null at either step leaves the slot null.
      String uuid = ALIAS_TO_UUID.get(aliases[i]);
      Long contentId = uuid == null ? null : cs.getIdByUuid(uuid);
      ids[i] = contentId == null ? null : ServiceLocator.getDocumentService(ctx).getDocumentIdForContentId(contentId);
    }
    return ids;
  }

  public Long[] getSystemTaskViewsIds() {
    return getReportIds(SYSTEM_TASK_VIEWS);
  }

  public Long[] getSystemProcessViewsIds() {
    return getReportIds(SYSTEM_PROCESS_VIEWS);
  }
}
