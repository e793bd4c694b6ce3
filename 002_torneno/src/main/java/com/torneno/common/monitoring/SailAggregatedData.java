/*
 * Rolls up per-evaluation logging records for one monitored interface into counters and `Metric`
 * accumulators, then reports them as named columns. Each call to `recordData` adds to the overall
 * total-time metric and the client counters. It also routes the record to a per-endpoint
 * `EvaluationMetric` and feeds optional timing and size values into their own metrics.
 * `getValueForColumn` reads those aggregates back by `SailMetricColumn` name, and `getTraceLine`
 * builds one unaggregated row straight from a single record. `reset` clears every aggregate but
 * keeps the logging data passed to the constructor, so identifying columns survive across
 * reporting intervals.
 */
package com.torneno.common.monitoring;

import com.torneno.common.EnumeratedCounter;
import com.torneno.common.rest.ClientInteractionType;
import com.torneno.common.rest.OfflineRequestType;
import com.torneno.sail.contracts.SailXrayLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.log4j.Logger;

/**
 * Aggregates are kept in atomic counters and `Metric` objects that are updated in place, so one
 * instance accumulates many records until `reset` is called.
 */
class SailAggregatedData extends AggregatedData<SailXrayLoggingData> {
  private static final Logger LOG = Logger.getLogger(SailAggregatedData.class);

  /**
   * Counts evaluations by type for one endpoint category, plus how many of them a timer started.
   * The outer class keeps one overall instance and one per endpoint kind, and every one is fed
   * through `evaluation`.
   */
  private class EvaluationMetric {
    private AtomicInteger initialLoads = new AtomicInteger();
    private AtomicInteger saves = new AtomicInteger();
    private AtomicInteger submissions = new AtomicInteger();
    private AtomicInteger others = new AtomicInteger();
    private AtomicInteger timerInitiated = new AtomicInteger();

    /**
     * Adds one record to the per-type counters. A null `evaluationType` throws
     * `NullPointerException` at the switch, so callers must always supply a type. Types not listed
     * below reach the default branch, which adds nothing to any per-type counter.
     */
    void evaluation(SailXrayLoggingData.EvaluationType evaluationType, EvaluationInitiatorType initType) {
      switch (evaluationType) {
      case INITIAL_LOAD:
        initialLoads.incrementAndGet();
        break;
      case SAVE:
        saves.incrementAndGet();
        break;
      case SUBMISSION:
        submissions.incrementAndGet();
        break;
      case REEVALUATION:
        others.incrementAndGet();
        break;
      default:
        break;
      }

      // The timer count is independent of the type switch. A timer-started evaluation of an
      // unlisted type still counts here even though it adds nothing to `getTotal`.
      if (initType == EvaluationInitiatorType.TIMER) {
        timerInitiated.incrementAndGet();
      }
    }

    /**
     * Starts every counter at zero by swapping in fresh `AtomicInteger` objects rather than
     * setting the existing ones.
     */
    void reset() {
      initialLoads = new AtomicInteger();
      saves = new AtomicInteger();
      submissions = new AtomicInteger();
      others = new AtomicInteger();
      timerInitiated = new AtomicInteger();
    }

    Integer getInitialLoads() {
      return initialLoads.get();
    }

    Integer getSaves() {
      return saves.get();
    }

    Integer getSubmissions() {
      return submissions.get();
    }

    /**
     * Sums the four per-type counters and leaves out `timerInitiated`. For example, 2 initial
     * loads, 1 save, 0 submissions and 1 reevaluation give 4.
     */
    Integer getTotal() {
      return initialLoads.get() + saves.get() + submissions.get() + others.get();
    }

    /**
     * Backs the `TOTAL_INTERVAL_*` columns.
     */
    Integer getTimerInitiated() {
      return timerInitiated.get();
    }
  }

  /**
   * Takes one value per record, because `recordData` always records total time first. Its count is
   * therefore the number of records since the last reset, which is what `isEmpty` and
   * `EVALUATIONS_TOTAL` rely on.
   */
  private Metric totalTime = new Metric();

  /**
   * Incremented by the client switch in `recordData`. A client value outside these three
   * increments none of them, so their sum can be below the total evaluation count.
   */
  private AtomicInteger clientWeb = new AtomicInteger();
  private AtomicInteger clientIos = new AtomicInteger();
  private AtomicInteger clientAndroid = new AtomicInteger();

  /**
   * Bumped only when a record's stateful flag is non-null. Records without the flag count in
   * neither field.
   */
  private AtomicInteger uiStateStateless = new AtomicInteger();
  private AtomicInteger uiStateStateful = new AtomicInteger();

  /**
   * Overall per-type counts across all endpoints; they feed the `INITIAL_LOADS`, `SAVES` and
   * `SUBMISSIONS` columns.
   */
  private EvaluationMetric evaluations = new EvaluationMetric();

  /**
   * Filled through `recordIfNotNull`, so records that lack a value leave these metrics and their
   * counts unchanged.
   */
  private Metric contextBytes = new Metric();
  private Metric interfaceBytes = new Metric();
  private Metric componentCount = new Metric();

  /**
   * The next four per-endpoint counters are each fed by one branch of the endpoint switch in
   * `recordData`. Start forms and task forms each also collect their related-action variants.
   */
  private EvaluationMetric recordDashboardEvaluations = new EvaluationMetric();

  private EvaluationMetric reportDashboardEvaluations = new EvaluationMetric();

  private EvaluationMetric startFormEvaluations = new EvaluationMetric();

  private EvaluationMetric taskFormEvaluations = new EvaluationMetric();
  /**
   * UI state timings are recorded only when the record carries them; see
   * `recordUiStateStatistics`.
   */
  private Metric uiStateDatabaseWrites = new Metric();
  private Metric uiStateDatabaseReads = new Metric();
  private Metric uiStateEncryption = new Metric();
  private Metric uiStateCompression = new Metric();

  /**
   * Filled only for start-form records that carry an offline request type. Action-form requests
   * feed the first two metrics and offline submissions feed the last two.
   */
  private Metric actionFormCacheEvaluationTime = new Metric();
  private Metric actionFormCacheSize = new Metric();
  private Metric offlineSubmissionEvaluationTime = new Metric();
  private Metric offlineSubmissionsSize = new Metric();

  /**
   * Set by the tri-state partially-rendered flag in `recordPartialRenderingStatistics`. A null
   * flag counts as neither partial nor full.
   */
  private AtomicInteger uiPartialRenders = new AtomicInteger();
  private AtomicInteger uiFullRenders = new AtomicInteger();
  private Metric partialRenderDiff = new Metric();
  private Metric partialRenderUiCompression = new Metric();

  /**
   * Per-value tallies. Their total counts back the `TOTAL_ACTION_FORM_CACHE_COUNT` and
   * `OFFLINE_SUBMISSIONS_ATTEMPTED` columns.
   */
  private EnumeratedCounter<ClientInteractionType> actionFormCacheInteractionTypes = new EnumeratedCounter<>();
  private EnumeratedCounter<SailXrayLogger.OfflineFormSubmissionResult> offlineSubmissionResult = new EnumeratedCounter<>();

  /**
   * Records total time only for timer-initiated evaluations, so its count is the number of
   * interval evaluations since the last reset.
   */
  private Metric intervalTotalTime = new Metric();

  /**
   * Defines every output column with a display name and three visibility flags in the order trace,
   * summary, details. For example, `INTERFACE_TYPE` (true, false, true) appears in trace and
   * details output but not in summary. Declaration order matters, because `getTraceLine` walks
   * `values()` in this order to build each row.
   */
  public static enum SailMetricColumn implements AggregatedColumn {
    INTERFACE_TYPE("Interface Type", true, false, true),
    CLIENT("Client", true, false, false),
    EVALUATION_TYPE("Evaluation Type", true, false, false),
    USERNAME("Username", true, false, false),
    EVALUATION_TIME("Server Evaluation Time (ms)", true, false, false),
    CONTEXT_BYTES("Context Size (bytes)", true, false, false),
    INTERFACE_BYTES("Interface Size (bytes)", true, false, false),
    COMPONENT_COUNT("Component Count", true, false, false),
    EVALUATIONS_TOTAL("Total Evaluations", false, true, true),
    EVALUATIONS_WEB("Web Client Evaluations", false, true, true),
    EVALUATIONS_IOS("IOS Client Evaluations", false, true, true),
    EVALUATIONS_ANDROID("Android Client Evaluations", false, true, true),
    INITIAL_LOADS("Initial Loads", false, false, true),
    SAVES("Saves", false, false, true),
    SUBMISSIONS("Submissions", false, false, true),
    EVALUATION_TIME_MEAN("Mean Total Evaluation Time (ms)", false, true, true),
    EVALUATION_TIME_MIN("Minimum Total Evaluation Time (ms)", false, true, true),
    EVALUATION_TIME_MAX("Maximum Total Evaluation time (ms)", false, true, true),
    CONTEXT_BYTES_MEAN("Mean Context Size (bytes)", false, true, true),
    CONTEXT_BYTES_MIN("Minimum Context Size (bytes)", false, true, true),
    CONTEXT_BYTES_MAX("Maximum Context Size (bytes)", false, true, true),
    INTERFACE_BYTES_MEAN("Mean Interface Size (bytes)", false, true, true),
    INTERFACE_BYTES_MIN("Minimum Interface Size (bytes)", false, true, true),
    INTERFACE_BYTES_MAX("Maximum Interface Size (bytes)", false, true, true),
    COMPONENT_COUNT_MEAN("Mean Component Count", false, true, true),
    COMPONENT_COUNT_MIN("Minimum Component Count", false, true, true),
    COMPONENT_COUNT_MAX("Maximum Component Count", false, true, true),
    RECORD_TYPE("Record Type", true, false, true),
    RECORD_ID("Record ID", true, false, true),
    RECORD_DASHBOARD_ID("Record Dashboard ID", true, false, true),
    RECORD_DASHBOARD_EVALUATIONS_TOTAL("Total Record Dashboard Evaluations", false, true, false),
    RECORD_DASHBOARD_INITIAL_LOADS("Total Record Dashboard Initial Loads", false, true, false),
    REPORT_URL_STUB("Report URL Stub", true, false, true),
    REPORT_DASHBOARD_EVALUATIONS_TOTAL("Total Report Dashboard Evaluations", false, true, false),
    REPORT_DASHBOARD_INITIAL_LOADS("Total Report Dashboard Initial Loads", false, true, false),
    PROCESS_MODEL_ID("Process Model ID", true, false, true),
    PROCESS_ID("Process ID", true, false, true),
    START_FORM_EVALUATIONS_TOTAL("Total Start Form Evaluations", false, true, false),
    START_FORM_INITIAL_LOADS("Total Start Form Initial Loads", false, true, false),
    START_FORM_SUBMISSIONS("Total Start Form Submissions", false, true, false),
    TASK_ID("Task ID", true, false, true),
    TASK_FORM_EVALUATIONS_TOTAL("Total Task Form Evaluations", false, true, false),
    TASK_FORM_INITIAL_LOADS("Total Task Form Initial Loads", false, true, false),
    TASK_FORM_SAVES("Total Task Form Saves", false, true, false),
    TASK_FORM_SUBMISSIONS("Total Task Form Submission", false, true, false),
    INTERNAL_ID("Internal Code", true, false, true),
    UI_STATE_DB_WRITE_TIME("UI State Database Update Time (ms)", true, false, false),
    UI_STATE_DB_READ_TIME("UI State Database Fetch Time (ms)", true, false, false),
    UI_STATE_DB_WRITES_MEAN("Mean UI State Database Update Time (ms)", false, true, true),
    UI_STATE_DB_WRITES_MIN("Minimum UI State Database Update Time (ms)", false, true, true),
    UI_STATE_DB_WRITES_MAX("Maximum UI State Database Update Time (ms)", false, true, true),
    UI_STATE_DB_READS_MEAN("Mean UI State Database Fetch Time (ms)", false, true, true),
    UI_STATE_DB_READS_MIN("Minimum UI State Database Fetch Time (ms)", false, true, true),
    UI_STATE_DB_READS_MAX("Maximum UI State Database Fetch Time (ms)", false, true, true),
    UI_STATE_COMPRESSION_TIME("UI State Compression Time (ms)", true, false, false),
    UI_STATE_ENCRYPTION_TIME("UI State Encryption Time (ms)", true, false, false),
    UI_STATE_COMPRESSION_MEAN("Mean UI State Compression Time (ms)", false, true, true),
    UI_STATE_COMPRESSION_MIN("Minimum UI State Compression Time (ms)", false, true, true),
    UI_STATE_COMPRESSION_MAX("Maximum UI State Compression Time (ms)", false, true, true),
    UI_STATE_ENCRYPTION_MEAN("Mean UI State Encryption Time (ms)", false, true, true),
    UI_STATE_ENCRYPTION_MIN("Minimum UI State Encryption Time (ms)", false, true, true),
    UI_STATE_ENCRYPTION_MAX("Maximum UI State Encryption Time (ms)", false, true, true),
    RESPONSES_STATEFUL("Evaluations With Stateful Context", false, true, true),
    RESPONSES_STATELESS("Evaluations With Stateless Context", false, true, true),
    TOTAL_ACTION_FORM_CACHE_COUNT("Total Action Form Cache Count", false, true, true),
    SCHEDULED_ACTION_FORM_CACHE_COUNT("Scheduled Action Form Cache Count", false, true, true),
    FOREGROUND_ACTION_FORM_CACHE_COUNT("Foreground Action Form Cache Count", false, true, true),
    REQUESTED_ACTION_FORM_CACHE_COUNT("Requested Action Form Cache Count", false, true, true),
    MEAN_ACTION_FORM_CACHE_EVAL_TIME("Mean Action Form Cache Evaluation Time (ms)", false, true, true),
    MIN_ACTION_FORM_CACHE_EVAL_TIME("Minimum Action Form Cache Evaluation Time (ms)", false, true, true),
    MAX_ACTION_FORM_CACHE_EVAL_TIME("Maximum Action Form Cache Evaluation Time (ms)", false, true, true),
    MEAN_ACTION_FORM_CACHE_SIZE("Mean Action Form Cache Size (bytes)", false, true, true),
    MIN_ACTION_FORM_CACHE_SIZE("Minimum Action Form Cache Size (bytes)", false, true, true),
    MAX_ACTION_FORM_CACHE_SIZE("Maximum Action Form Cache Size (bytes)", false, true, true),
    OFFLINE_SUBMISSIONS_ATTEMPTED("Offline Submissions Attempted", false, true, true),
    OFFLINE_SUBMISSIONS_SUCCEEDED("Offline Submissions Succeeded", false, true, true),
    OFFLINE_SUBMISSION_VALIDATION_FAILURES("Offline Submission Validation Failures", false, true, true),
    OFFLINE_SUBMISSION_FORM_MISMATCH_FAILURES("Offline Submission Form Mismatch Failures", false, true, true),
    MEAN_OFFLINE_SUBMISSIONS_EVAL_TIME("Mean Offline Submissions Evaluation Time (ms)", false, true, true),
    MIN_OFFLINE_SUBMISSIONS_EVAL_TIME("Minimum Offline Submissions Evaluation Time (ms)", false, true, true),
    MAX_OFFLINE_SUBMISSIONS_EVAL_TIME("Maximum Offline Submissions Evaluation Time (ms)", false, true, true),
    MEAN_OFFLINE_SUBMISSIONS_SIZE("Mean Offline Submissions Size (bytes)", false, true, true),
    MIN_OFFLINE_SUBMISSIONS_SIZE("Minimum Offline Submissions Size (bytes)", false, true, true),
    MAX_OFFLINE_SUBMISSIONS_SIZE("Maximum Offline Submissions Size (bytes)", false, true, true),
    RESPONSES_PARTIALLY_RENDERED("Evaluations With Partial Rendering", false, true, true),
    RESPONSES_FULLY_RENDERED("Evaluations With Full Rendering", false, true, true),
    PARTIAL_RENDER_DIFF_TIME("Partial Rendering Diff Time (ms)", true, false, false),
    PARTIAL_RENDER_UI_COMPRESSION_TIME("Partial Rendering UI Compression Time (ms)", true, false, false),
    PARTIAL_RENDER_DIFF_MEAN("Mean Partial Rendering Diff Time (ms)", false, true, true),
    PARTIAL_RENDER_DIFF_MIN("Minimum Partial Rendering Diff Time (ms)", false, true, true),
    PARTIAL_RENDER_DIFF_MAX("Maximum Partial Rendering Diff Time (ms)", false, true, true),
    PARTIAL_RENDER_UI_COMPRESSION_MEAN("Mean Partial Rendering UI Compression Time (ms)", false, true, true),
    PARTIAL_RENDER_UI_COMPRESSION_MIN("Minimum Partial Rendering UI Compression Time (ms)", false, true, true),
    PARTIAL_RENDER_UI_COMPRESSION_MAX("Maximum Partial Rendering UI Compression Time (ms)", false, true, true),
    EVALUATION_INITIATOR("Evaluation Initiator", true, false, false),
    INTERVAL_EVALUATIONS("Interval Evaluations", false, true, true),
    INTERVAL_TOTAL_EVALUATION_TIME_MEAN("Mean Total Evaluation Time for Interval Evaluations (ms)", false, true, true),
    INTERVAL_TOTAL_EVALUATION_TIME_MIN("Minimum Total Evaluation Time for Interval Evaluations (ms)", false, true, true),
    INTERVAL_TOTAL_EVALUATION_TIME_MAX("Maximum Total Evaluation Time for Interval Evaluations (ms)", false, true, true),
    TOTAL_INTERVAL_RECORD_DASHBOARD_EVALUATIONS("Total Interval Record Dashboard Evaluations", false, true, false),
    TOTAL_INTERVAL_REPORT_EVALUATIONS("Total Interval Report Evaluations", false, true, false),
    TOTAL_INTERVAL_START_FORM_EVALUATIONS("Total Interval Start Form Evaluations", false, true, false),
    TOTAL_INTERVAL_TASK_FORM_EVALUATIONS("Total Interval Task Form Evaluations", false, true, false),
    TASK_UUID("Task UUID", true, false, true);

    /**
     * Flags are fixed per constant; changing one moves a column in or out of that output level
     * without touching the switches below.
     */
    private final String columnName;
    private final boolean showInTrace;
    private final boolean showInSummary;
    private final boolean showInDetails;

    /**
     * Arguments are the display name, then shown in trace, summary and details.
     */
    private SailMetricColumn(String columnName, boolean showInTrace, boolean showInSummary, boolean showInDetails) {
      this.columnName = columnName;
      this.showInTrace = showInTrace;
      this.showInSummary = showInSummary;
      this.showInDetails = showInDetails;
    }

    @Override
    public String getColumnName() {
      return columnName;
    }

    public boolean isShownInTrace() {
      return showInTrace;
    }

    public boolean isShownInSummary() {
      return showInSummary;
    }

    public boolean isShownInDetails() {
      return showInDetails;
    }
  }

  /**
   * Record given at construction. The identifying columns (interface type, record, report, process
   * and task ids) are read from it and not from later recorded data, and `reset` leaves it in
   * place.
   */
  private SailXrayLoggingData data;

  /**
   * The constructor only stores the record and does not aggregate it. Its values reach the
   * counters only if `recordData` is called with it.
   */
  SailAggregatedData(SailXrayLoggingData loggingData) {
    this.data = loggingData;
  }

  /**
   * Tests the total-time count because every `recordData` call records into `totalTime`. Zero
   * therefore means nothing has been recorded since construction or the last reset.
   */
  @Override
  public boolean isEmpty() {
    return totalTime.getCount() == 0;
  }

  /**
   * Clears every aggregate so a new interval starts from zero, but leaves `data` alone. A field
   * added to this class must be cleared here too, or its values will carry over into the next
   * interval.
   */
  @Override
  protected void reset() {
    totalTime.reset();

    evaluations.reset();

    contextBytes.reset();
    interfaceBytes.reset();
    componentCount.reset();

    recordDashboardEvaluations.reset();

    reportDashboardEvaluations.reset();

    startFormEvaluations.reset();

    taskFormEvaluations.reset();
    uiStateDatabaseWrites.reset();
    uiStateDatabaseReads.reset();
    uiStateCompression.reset();
    uiStateEncryption.reset();

    // Plain atomic counters are zeroed in place, while `EvaluationMetric` and `Metric` fields use
    // their own `reset`.
    uiStateStateless.set(0);
    uiStateStateful.set(0);

    actionFormCacheEvaluationTime.reset();
    actionFormCacheSize.reset();
    offlineSubmissionEvaluationTime.reset();
    offlineSubmissionsSize.reset();
    offlineSubmissionResult.reset();
    actionFormCacheInteractionTypes.reset();

    clientWeb.set(0);
    clientIos.set(0);
    clientAndroid.set(0);

    partialRenderDiff.reset();
    partialRenderUiCompression.reset();
    uiPartialRenders.set(0);
    uiFullRenders.set(0);

    intervalTotalTime.reset();
  }

  /**
   * Returns all constants in declaration order, so the full column list is the same for every
   * instance.
   */
  @Override
  public AggregatedColumn[] getColumns() {
    return SailMetricColumn.values();
  }

  /**
   * Looks up a column by its enum constant name, which is not the display name. For example
   * "SAVES" works but "Saves" does not. An unknown name makes `valueOf` throw
   * `IllegalArgumentException`, which is logged and turned into null. A null name makes `valueOf`
   * throw `NullPointerException`, which this catch does not handle.
   */
  @Override
  public Object getValueForColumn(String col) {
    try {
      switch (SailMetricColumn.valueOf(col)) {
      case INTERFACE_TYPE:
        return this.data.getInterfaceType();
      // Uses the total-time count instead of `evaluations.getTotal()`, so records whose evaluation
      // type lands in the default branch still count here.
      case EVALUATIONS_TOTAL:
        return this.totalTime.getCount();
      case EVALUATIONS_WEB:
        return this.clientWeb.get();
      case EVALUATIONS_IOS:
        return this.clientIos.get();
      case EVALUATIONS_ANDROID:
        return this.clientAndroid.get();
      case INITIAL_LOADS:
        return this.evaluations.getInitialLoads();
      case SAVES:
        return this.evaluations.getSaves();
      case SUBMISSIONS:
        return this.evaluations.getSubmissions();
      case EVALUATION_TIME_MEAN:
        return this.totalTime.getMean();
      case EVALUATION_TIME_MIN:
        return this.totalTime.getMin();
      case EVALUATION_TIME_MAX:
        return this.totalTime.getMax();
      case CONTEXT_BYTES_MEAN:
        return this.contextBytes.getMean();
      case CONTEXT_BYTES_MIN:
        return this.contextBytes.getMin();
      case CONTEXT_BYTES_MAX:
        return this.contextBytes.getMax();
      case INTERFACE_BYTES_MEAN:
        return this.interfaceBytes.getMean();
      case INTERFACE_BYTES_MIN:
        return this.interfaceBytes.getMin();
      case INTERFACE_BYTES_MAX:
        return this.interfaceBytes.getMax();
      case COMPONENT_COUNT_MEAN:
        return this.componentCount.getMean();
      case COMPONENT_COUNT_MIN:
        return this.componentCount.getMin();
      case COMPONENT_COUNT_MAX:
        return this.componentCount.getMax();
      case RECORD_TYPE:
        return this.data.getRecordType();
      case RECORD_ID:
        return this.data.getRecordTypeId();
      case RECORD_DASHBOARD_ID:
        return this.data.getRecordDashboardId();
      case RECORD_DASHBOARD_EVALUATIONS_TOTAL:
        return this.recordDashboardEvaluations.getTotal();
      case RECORD_DASHBOARD_INITIAL_LOADS:
        return this.recordDashboardEvaluations.getInitialLoads();
      case REPORT_URL_STUB:
        return this.data.getReportUrlStub();
      case REPORT_DASHBOARD_EVALUATIONS_TOTAL:
        return this.reportDashboardEvaluations.getTotal();
      case REPORT_DASHBOARD_INITIAL_LOADS:
        return this.reportDashboardEvaluations.getInitialLoads();
      case PROCESS_MODEL_ID:
        return this.data.getProcessModelId();
      case PROCESS_ID:
        return this.data.getProcessId();
      case START_FORM_EVALUATIONS_TOTAL:
        return this.startFormEvaluations.getTotal();
      case START_FORM_INITIAL_LOADS:
        return this.startFormEvaluations.getInitialLoads();
      case START_FORM_SUBMISSIONS:
        return this.startFormEvaluations.getSubmissions();
      case TASK_ID:
        return this.data.getTaskId();
      case TASK_FORM_EVALUATIONS_TOTAL:
        return this.taskFormEvaluations.getTotal();
      case TASK_FORM_INITIAL_LOADS:
        return this.taskFormEvaluations.getInitialLoads();
      case TASK_FORM_SAVES:
        return this.taskFormEvaluations.getSaves();
      case TASK_FORM_SUBMISSIONS:
        return this.taskFormEvaluations.getSubmissions();
      case TASK_UUID:
        return this.data.getTaskUuid();
      case INTERNAL_ID:
        // Always yields the same fixed string, matching the value `getTraceLine` writes for this
        // column.
        return "";
      case UI_STATE_DB_WRITES_MAX:
        return uiStateDatabaseWrites.getMax();
      case UI_STATE_DB_WRITES_MEAN:
        return uiStateDatabaseWrites.getMean();
      case UI_STATE_DB_WRITES_MIN:
        return uiStateDatabaseWrites.getMin();
      case UI_STATE_DB_READS_MAX:
        return uiStateDatabaseReads.getMax();
      case UI_STATE_DB_READS_MEAN:
        return uiStateDatabaseReads.getMean();
      case UI_STATE_DB_READS_MIN:
        return uiStateDatabaseReads.getMin();
      case UI_STATE_COMPRESSION_MAX:
        return uiStateCompression.getMax();
      case UI_STATE_COMPRESSION_MEAN:
        return uiStateCompression.getMean();
      case UI_STATE_COMPRESSION_MIN:
        return uiStateCompression.getMin();
      case UI_STATE_ENCRYPTION_MAX:
        return uiStateEncryption.getMax();
      case UI_STATE_ENCRYPTION_MEAN:
        return uiStateEncryption.getMean();
      case UI_STATE_ENCRYPTION_MIN:
        return uiStateEncryption.getMin();
      case RESPONSES_STATEFUL:
        return uiStateStateful.get();
      case RESPONSES_STATELESS:
        return uiStateStateless.get();
      case FOREGROUND_ACTION_FORM_CACHE_COUNT:
        return actionFormCacheInteractionTypes.getCount(ClientInteractionType.FOREGROUND);
      case MAX_ACTION_FORM_CACHE_EVAL_TIME:
        return actionFormCacheEvaluationTime.getMax();
      case MAX_ACTION_FORM_CACHE_SIZE:
        return actionFormCacheSize.getMax();
      case MAX_OFFLINE_SUBMISSIONS_EVAL_TIME:
        return offlineSubmissionEvaluationTime.getMax();
      case MAX_OFFLINE_SUBMISSIONS_SIZE:
        return offlineSubmissionsSize.getMax();
      case MEAN_ACTION_FORM_CACHE_EVAL_TIME:
        return actionFormCacheEvaluationTime.getMean();
      case MEAN_ACTION_FORM_CACHE_SIZE:
        return actionFormCacheSize.getMean();
      case MEAN_OFFLINE_SUBMISSIONS_EVAL_TIME:
        return offlineSubmissionEvaluationTime.getMean();
      case MEAN_OFFLINE_SUBMISSIONS_SIZE:
        return offlineSubmissionsSize.getMean();
      case MIN_ACTION_FORM_CACHE_EVAL_TIME:
        return actionFormCacheEvaluationTime.getMin();
      case MIN_ACTION_FORM_CACHE_SIZE:
        return actionFormCacheSize.getMin();
      case MIN_OFFLINE_SUBMISSIONS_EVAL_TIME:
        return offlineSubmissionEvaluationTime.getMin();
      case MIN_OFFLINE_SUBMISSIONS_SIZE:
        return offlineSubmissionsSize.getMin();
      case OFFLINE_SUBMISSIONS_ATTEMPTED:
        return offlineSubmissionResult.getTotalCount();
      case OFFLINE_SUBMISSIONS_SUCCEEDED:
        return offlineSubmissionResult.getCount(SailXrayLogger.OfflineFormSubmissionResult.SUCCEEDED);
      case OFFLINE_SUBMISSION_FORM_MISMATCH_FAILURES:
        return offlineSubmissionResult.getCount(SailXrayLogger.OfflineFormSubmissionResult.MISMATCH_FAILURE);
      case OFFLINE_SUBMISSION_VALIDATION_FAILURES:
        return offlineSubmissionResult.getCount(SailXrayLogger.OfflineFormSubmissionResult.VALIDATION_FAILURE);
      case REQUESTED_ACTION_FORM_CACHE_COUNT:
        return actionFormCacheInteractionTypes.getCount(ClientInteractionType.REQUESTED);
      case SCHEDULED_ACTION_FORM_CACHE_COUNT:
        return actionFormCacheInteractionTypes.getCount(ClientInteractionType.SCHEDULED);
      case TOTAL_ACTION_FORM_CACHE_COUNT:
        return actionFormCacheInteractionTypes.getTotalCount();
      case RESPONSES_PARTIALLY_RENDERED:
        return uiPartialRenders.get();
      case RESPONSES_FULLY_RENDERED:
        return uiFullRenders.get();
      case PARTIAL_RENDER_DIFF_MIN:
        return partialRenderDiff.getMin();
      case PARTIAL_RENDER_DIFF_MEAN:
        return partialRenderDiff.getMean();
      case PARTIAL_RENDER_DIFF_MAX:
        return partialRenderDiff.getMax();
      case PARTIAL_RENDER_UI_COMPRESSION_MIN:
        return partialRenderUiCompression.getMin();
      case PARTIAL_RENDER_UI_COMPRESSION_MEAN:
        return partialRenderUiCompression.getMean();
      case PARTIAL_RENDER_UI_COMPRESSION_MAX:
        return partialRenderUiCompression.getMax();
      // Interval columns come from `intervalTotalTime`, which only timer-initiated records reach.
      case INTERVAL_EVALUATIONS:
        return intervalTotalTime.getCount();
      case INTERVAL_TOTAL_EVALUATION_TIME_MEAN:
        return intervalTotalTime.getMean();
      case INTERVAL_TOTAL_EVALUATION_TIME_MIN:
        return intervalTotalTime.getMin();
      case INTERVAL_TOTAL_EVALUATION_TIME_MAX:
        return intervalTotalTime.getMax();
      // These four read each endpoint's `timerInitiated` count, which includes timer-started
      // records of any evaluation type.
      case TOTAL_INTERVAL_RECORD_DASHBOARD_EVALUATIONS:
        return this.recordDashboardEvaluations.getTimerInitiated();
      case TOTAL_INTERVAL_REPORT_EVALUATIONS:
        return this.reportDashboardEvaluations.getTimerInitiated();
      case TOTAL_INTERVAL_START_FORM_EVALUATIONS:
        return this.startFormEvaluations.getTimerInitiated();
      case TOTAL_INTERVAL_TASK_FORM_EVALUATIONS:
        return this.taskFormEvaluations.getTimerInitiated();
      // Reached by the trace-only columns (trace flag set, the other two clear), such as `CLIENT`,
      // `USERNAME` and `EVALUATION_TIME`. They describe one record, so they have no aggregate
      // value.
      default:
        return null;
      }
    } catch (IllegalArgumentException iae) {
      LOG.error("Attempt to access invalid SAIL data column [" + col + "]");
      return null;
    }
  }

  /**
   * Skips absent values so a missing measurement does not count as a zero sample. Values are
   * narrowed with `longValue`, which truncates any fractional part.
   */
  private void recordIfNotNull(Metric m, Number v) {
    if (v != null) {
      m.record(v.longValue());
    }
  }

  /**
   * Folds one record into every aggregate. Overall metrics are updated first, then the
   * endpoint-specific counters, then the optional sizes and UI-state and rendering timings.
   * `getClient()`, `getEvaluationType()` and `getEndpointType()` must be non-null, because
   * switching on a null enum throws `NullPointerException` partway through the update.
   */
  @Override
  public void recordData(SailXrayLoggingData loggingData) {
    // Recorded for every record, and this is what makes `totalTime`'s count the record count used
    // by `isEmpty`.
    totalTime.record(loggingData.getTotalTime());
    // A timer-started record lands in both `totalTime` and `intervalTotalTime`, so interval
    // figures are a subset of the overall ones.
    if (loggingData.getEvaluationInitiator() == EvaluationInitiatorType.TIMER) {
      intervalTotalTime.record(loggingData.getTotalTime());
    }

    // The switch has no default branch, so any other client value is counted only in `totalTime`.
    switch(loggingData.getClient()) {
    case WEB:
      clientWeb.incrementAndGet();
      break;
    case ANDROID:
      clientAndroid.incrementAndGet();
      break;
    case IOS:
      clientIos.incrementAndGet();
    }

    // Type and initiator are read once here and reused for both the overall counter and the
    // endpoint counter below.
    SailXrayLoggingData.EvaluationType evaluationType = loggingData.getEvaluationType();
    EvaluationInitiatorType initiatorType = loggingData.getEvaluationInitiator();
    evaluations.evaluation(evaluationType, initiatorType);

    // An endpoint type not listed below still counts in the overall totals above but in no
    // per-endpoint counter.
    switch (loggingData.getEndpointType()) {
    case START_FORM:
      // Only start-form records can carry offline cache or submission figures. A null request type
      // skips them, but the record is still counted as a start-form evaluation after the inner
      // switch.
      OfflineRequestType offlineRequestType = loggingData.getOfflineRequestType();
      if (offlineRequestType != null) {
        switch (offlineRequestType) {
        case ACTION_FORM:
          actionFormCacheEvaluationTime.record(loggingData.getTotalTime());
          // Size is interface bytes plus context bytes, with a missing context counted as zero.
          // For example, 1200 interface bytes and no context give 1200, while 1200 and 300 give
          // 1500. Interface bytes must be non-null on this path, or `intValue()` throws.
          actionFormCacheSize.record(loggingData.getInterfaceBytes().intValue() +
                  (loggingData.getContextBytes() == null ? 0 : loggingData.getContextBytes().intValue())
          );
          // The interaction type is optional, so the cache size and time can be recorded without a
          // matching interaction-type count.
          ClientInteractionType interactionType = loggingData.getInteractionType();
          if (interactionType != null) {
            actionFormCacheInteractionTypes.increment(interactionType);
          }
          break;
        case OFFLINE_SUBMISSION:
          offlineSubmissionEvaluationTime.record(loggingData.getTotalTime());
          offlineSubmissionsSize.record(loggingData.getInterfaceBytes().intValue() +
                  (loggingData.getContextBytes() == null ? 0 : loggingData.getContextBytes().intValue())
          );
          // A null result still records time and size but does not add to the attempted total.
          // `OFFLINE_SUBMISSIONS_ATTEMPTED` can therefore trail the offline submission time count.
          SailXrayLogger.OfflineFormSubmissionResult submissionResult = loggingData.getSubmissionResult();
          if (submissionResult != null) {
            offlineSubmissionResult.increment(submissionResult);
          }
          break;
        }
      }
      // Runs for every start-form record, whether or not it was an offline request.
      startFormEvaluations.evaluation(evaluationType, initiatorType);
      break;
    case RECORD_DASHBOARD:
      recordDashboardEvaluations.evaluation(evaluationType, initiatorType);
      break;
    case REPORT_DASHBOARD:
      reportDashboardEvaluations.evaluation(evaluationType, initiatorType);
      break;
    case TASK_FORM:
    // Related-action task forms share the task-form counter, so task-form columns include them.
    case RELATED_ACTION_TASK_FORM:
      taskFormEvaluations.evaluation(evaluationType, initiatorType);
      break;
    // Related-action start forms count as start forms but never reach the offline request handling
    // above.
    case RELATED_ACTION_START_FORM:
      startFormEvaluations.evaluation(evaluationType, initiatorType);
      break;
    }

    // These run for every endpoint type, including those the switch above ignored.
    recordIfNotNull(contextBytes, loggingData.getContextBytes());
    recordIfNotNull(interfaceBytes, loggingData.getInterfaceBytes());
    recordIfNotNull(componentCount, loggingData.getComponentCount());
    // Optional per-record measurements are handled in two helpers that share the null-skipping
    // rules.
    recordUiStateStatistics(loggingData);
    recordPartialRenderingStatistics(loggingData);
  }

  /**
   * Splits a tri-state flag across two counters: true bumps the first, false the second, and null
   * changes neither.
   */
  private static void incrementCounterIfNotNull(Boolean b, AtomicInteger trueCounter, AtomicInteger falseCounter) {
    if (b != null) {
      if (b) {
        trueCounter.incrementAndGet();
      } else {
        falseCounter.incrementAndGet();
      }
    }
  }

  /**
   * A stateful flag of true counts as stateful and false as stateless. Each timing is added only
   * when present, so every metric's count can differ from the total evaluations.
   */
  private void recordUiStateStatistics(SailXrayLoggingData loggingData) {
    incrementCounterIfNotNull(loggingData.getStatefulResponse(), uiStateStateful, uiStateStateless);

    recordIfNotNull(uiStateCompression, loggingData.getUiStateCompressionTimeMillis());
    recordIfNotNull(uiStateEncryption, loggingData.getUiStateEncryptionTimeMillis());
    recordIfNotNull(uiStateDatabaseWrites, loggingData.getWriteStateToDbElapsedTimeMs());
    recordIfNotNull(uiStateDatabaseReads, loggingData.getReadStateFromDbElapsedTimeMs());
  }

  /**
   * Same pattern as the UI state statistics: the partially-rendered flag splits partial from full
   * renders, and diff and compression timings are recorded only when present.
   */
  private void recordPartialRenderingStatistics(SailXrayLoggingData loggingData) {
    incrementCounterIfNotNull(loggingData.getPartiallyRendered(), uiPartialRenders, uiFullRenders);

    recordIfNotNull(partialRenderDiff, loggingData.getPartialRenderDiffTimeMillis());
    recordIfNotNull(partialRenderUiCompression, loggingData.getPartialRenderUiCompressionTimeMillis());
  }

  /**
   * The three layouts differ only in the monitoring level they pass with the full column list.
   */
  public static class TraceLayout extends AbstractLogLayout {
    public TraceLayout() {
      super(SailMetricColumn.values(), AggregatedData.MonitoringLevel.TRACE);
    }
  }

  public static class SummaryLayout extends AbstractLogLayout {
    public SummaryLayout() {
      super(SailMetricColumn.values(), AggregatedData.MonitoringLevel.SUMMARY);
    }
  }

  public static class DetailsLayout extends AbstractLogLayout {
    public DetailsLayout() {
      super(SailMetricColumn.values(), AggregatedData.MonitoringLevel.DETAILS);
    }
  }

  /**
   * Keeps exactly one entry per column even when the value is missing, so later cells stay aligned
   * with their headers.
   */
  private static void addEmptyIfNull(List<Object> list, Object o) {
    list.add(o == null ? "" : o);
  }

  /**
   * Builds one unaggregated row from the given record, which may differ from the stored `data`
   * field. Every trace-flagged column has a case here, so each one adds exactly one entry, in enum
   * declaration order.
   */
  @Override
  public List<Object> getTraceLine(SailXrayLoggingData data) {
    // Capacity is the full column count, an upper bound, since only trace columns are added.
    SailMetricColumn[] cols = SailMetricColumn.values();
    List<Object> traceLine = new ArrayList<Object>(cols.length);
    // Skipping non-trace columns here keeps the row aligned with a trace layout built from the
    // same flags.
    for (SailMetricColumn columnId : cols) {
      if (columnId.isShownInTrace()) {
        switch(columnId) {
        case INTERFACE_TYPE:
          traceLine.add(data.getInterfaceType());
          break;
        case RECORD_TYPE:
          traceLine.add(data.getRecordType());
          break;
        case RECORD_ID:
          traceLine.add(data.getRecordTypeId());
          break;
        case RECORD_DASHBOARD_ID:
          traceLine.add(data.getRecordDashboardId());
          break;
        case REPORT_URL_STUB:
          traceLine.add(data.getReportUrlStub());
          break;
        case PROCESS_MODEL_ID:
          traceLine.add(data.getProcessModelId());
          break;
        case PROCESS_ID:
          traceLine.add(data.getProcessId());
          break;
        case TASK_ID:
          traceLine.add(data.getTaskId());
          break;
        case TASK_UUID:
          traceLine.add(data.getTaskUuid());
          break;
        case INTERNAL_ID:
          traceLine.add("");
          break;
        case CLIENT:
          // Uses the lower-cased text of the client value; a null client throws here.
          traceLine.add(data.getClient().toString().toLowerCase());
          break;
        case COMPONENT_COUNT:
          // Measurement columns that can be absent go through `addEmptyIfNull`, while the
          // identifier columns above are added as returned.
          addEmptyIfNull(traceLine, data.getComponentCount());
          break;
        case CONTEXT_BYTES:
          addEmptyIfNull(traceLine, data.getContextBytes());
          break;
        case EVALUATION_TIME:
          // Added directly, since total time is also recorded unconditionally in `recordData`.
          traceLine.add(data.getTotalTime());
          break;
        case EVALUATION_TYPE:
          addEmptyIfNull(traceLine, data.getEvaluationTypeString());
          break;
        case INTERFACE_BYTES:
          addEmptyIfNull(traceLine, data.getInterfaceBytes());
          break;
        case PARTIAL_RENDER_DIFF_TIME:
          addEmptyIfNull(traceLine, data.getPartialRenderDiffTimeMillis());
          break;
        case PARTIAL_RENDER_UI_COMPRESSION_TIME:
          addEmptyIfNull(traceLine, data.getPartialRenderUiCompressionTimeMillis());
          break;
        case UI_STATE_COMPRESSION_TIME:
          addEmptyIfNull(traceLine, data.getUiStateCompressionTimeMillis());
          break;
        case UI_STATE_DB_READ_TIME:
          addEmptyIfNull(traceLine, data.getReadStateFromDbElapsedTimeMs());
          break;
        case UI_STATE_DB_WRITE_TIME:
          addEmptyIfNull(traceLine, data.getWriteStateToDbElapsedTimeMs());
          break;
        case UI_STATE_ENCRYPTION_TIME:
          addEmptyIfNull(traceLine, data.getUiStateEncryptionTimeMillis());
          break;
        case USERNAME:
          traceLine.add(data.getUser());
          break;
        case EVALUATION_INITIATOR:
          traceLine.add(data.getEvaluationInitiatorString());
        default:
          break;
        }
      }
    }

    return traceLine;
  }
}
