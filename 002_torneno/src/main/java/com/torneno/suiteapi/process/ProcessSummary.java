/*
 * Holds the summary data for one process instance on top of ProcessProperties: status, model,
 * timing, task counts, parent, permissions, exception, dashboard and favorite flag. Every field is
 * a plain value set and read through its accessor pair, with no checks and no derivation between
 * fields. The class also carries the sort-key codes and state codes that go with these fields.
 * toXML writes only the inherited id and name.
 */
package com.torneno.suiteapi.process;

import com.torneno.process.xmlconversion.XMLStringBuilderUtils;
import com.torneno.suiteapi.process.security.ProcessPermissions;

import java.sql.Timestamp;

public class ProcessSummary
  extends ProcessProperties {
  private static final long serialVersionUID = -6066680078722624207L;

  /**
   * Sort-key codes are boxed with new Integer, so each constant is its own object and must be
   * compared with equals, not ==. The codes skip 2, 12, 13 and 15 to 18, so they do not form a
   * contiguous index range.
   */
  public static final Integer SORT_BY_PROCESS_NAME = new Integer(0);
  public static final Integer SORT_BY_PROCESS_INITIATOR = new Integer(1);
  public static final Integer SORT_BY_PROCESS_STATUS_NAME = new Integer(3);
  public static final Integer SORT_BY_PROCESS_PRIORITY_NAME = new Integer(4);
  public static final Integer SORT_BY_PROCESS_MODEL_NAME = new Integer(5);
  public static final Integer SORT_BY_PROCESS_START_TIME = new Integer(6);
  public static final Integer SORT_BY_PROCESS_END_TIME = new Integer(7);
  public static final Integer SORT_BY_PROCESS_ELAPSED_MILLISECONDS = new Integer(8);
  public static final Integer SORT_BY_PROCESS_CURRENT_TASK_COUNT = new Integer(9);
  public static final Integer SORT_BY_PROCESS_COMPLETED_TASK_COUNT = new Integer(10);
  public static final Integer SORT_BY_PROCESS_ID = new Integer(11);
  public static final Integer SORT_BY_PROCESS_PARENT_NAME = new Integer(14);
  public static final Integer SORT_BY_PROCESS_PRIORITY = new Integer(19);

  /**
   * Values for _status; the field starts at 0, so a summary that is never given a status reads as
   * STATE_ACTIVE.
   */
  public static final int STATE_ACTIVE = 0;
  public static final int STATE_COMPLETED = 1;
  public static final int STATE_PAUSED = 2;
  public static final int STATE_CANCELLED = 3;
  public static final int STATE_PAUSED_BY_EXCEPTION = 4;

  /**
   * setStatus does no range check, so a value outside 0 to 4 is stored and returned as given.
   */
  private int _status = 0;
  /**
   * Set separately from _status; nothing in this class keeps the name in step with the numeric
   * code.
   */
  private String _statusName;
  private Long _processModelId;
  private String _processModelName;
  /**
   * Start, end and elapsed time are stored independently, and nothing here computes elapsed time
   * from the two timestamps.
   */
  private Timestamp _startTime;
  private Timestamp _endTime;
  private Long _elapsedMilliseconds;
  private Integer _currentTaskCount;
  private Integer _completedTaskCount;
  private ProcessPermissions _permissions;
  private String _parentName;
  private Long _parentId;
  /**
   * Primitive boolean, so it reads false until setMutablePriority is called; _favorite behaves the
   * same way.
   */
  private boolean _mutablePriority;
  private String _processModelVersion;
  private ProcessException _exception;
  private Long _dashboardId;
  private boolean _favorite;
  
  public boolean getFavorite() {
		return _favorite;
	}

	public void setFavorite(boolean favorite_) {
		this._favorite = favorite_;
	}

public ProcessException getException() {
    return _exception;
  }

  public void setException(ProcessException exception_) {
    _exception = exception_;
  }

  public String getProcessModelVersion() {
    return _processModelVersion;
  }

  public void setProcessModelVersion(String version_) {
    _processModelVersion = version_;
  }

  public boolean getMutablePriority() {
    return _mutablePriority;
  }

  public void setMutablePriority(boolean mutablePriority_) {
    _mutablePriority = mutablePriority_;
  }

  public Long getParentId() {
    return _parentId;
  }

  public void setParentId(Long parentId_) {
    _parentId = parentId_;
  }

  public String getParentName() {
    return _parentName;
  }

  public void setParentName(String parentName_) {
    _parentName = parentName_;
  }

  public Integer getCompletedTaskCount() {
    return _completedTaskCount;
  }

  public void setCompletedTaskCount(Integer taskCount_) {
    _completedTaskCount = taskCount_;
  }

  public Integer getCurrentTaskCount() {
    return _currentTaskCount;
  }

  public void setCurrentTaskCount(Integer taskCount_) {
    _currentTaskCount = taskCount_;
  }

  public Long getElapsedMilliseconds() {
    return _elapsedMilliseconds;
  }

  public void setElapsedMilliseconds(Long milliseconds_) {
    _elapsedMilliseconds = milliseconds_;
  }

  public Timestamp getEndTime() {
    return _endTime;
  }

  public void setEndTime(Timestamp time_) {
    _endTime = time_;
  }

  public Long getProcessModelId() {
    return _processModelId;
  }

  public void setProcessModelId(Long modelId_) {
    _processModelId = modelId_;
  }

  public String getProcessModelName() {
    return _processModelName;
  }

  public void setProcessModelName(String modelName_) {
    _processModelName = modelName_;
  }

  public Timestamp getStartTime() {
    return _startTime;
  }

  public void setStartTime(Timestamp time_) {
    _startTime = time_;
  }

  public String getStatusName() {
    return _statusName;
  }

  public void setStatusName(String name_) {
    _statusName = name_;
  }

  public int getStatus() {
    return _status;
  }

  public void setStatus(int status_) {
    _status = status_;
  }

  public ProcessPermissions getPermissions() {
    return _permissions;
  }

  public void setPermissions(ProcessPermissions permissions_) {
    _permissions = permissions_;
  }

  /**
   * Only the id and name are written; status, times, counts and permissions are left out. The id
   * goes into the attribute as appended with no escaping, while the name goes through addCData.
   * For id 42 the output starts <process id="42"><name>, then the name as addCData writes it, then
   * </name> and </process>, each followed by a newline.
   */
  public void toXML(StringBuilder buffer_) {
    buffer_.append("<process id=\"");
    buffer_.append(getId());
    buffer_.append("\">");
    buffer_.append("<name>");
    XMLStringBuilderUtils.addCData(buffer_, getName());
    buffer_.append("</name>\n");
    buffer_.append("</process>\n");
  }

  public Long getDashboardId() {
    return _dashboardId;
  }

  public void setDashboardId(Long dashboardId_) {
    _dashboardId = dashboardId_;
  }
}
