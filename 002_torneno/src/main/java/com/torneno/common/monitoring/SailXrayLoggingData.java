/*
 * Collects per-request diagnostics for an interface rendered on the server: which endpoint it
 * served, who asked, what kind of evaluation ran, and the sizes and timings of state handling and
 * rendering. A request binds one instance to its thread with setActive. Code that cannot reach
 * that instance then reports through the static notify methods and setOutputDataCounts, which
 * write to the thread's active object and do nothing when none is bound. Endpoint identity lives
 * in the nested Key, which the instance notify methods reshape and which defines equality over the
 * endpoint type and nine of its strings. A separate thread-local holds an untyped object through
 * setLoggingData and getLoggingData.
 */
package com.torneno.common.monitoring;

import com.torneno.common.rest.ClientInteractionType;
import com.torneno.common.rest.OfflineRequestType;
import com.torneno.core.evaluationstatus.SailEndpointData;
import com.torneno.sail.contracts.SailXrayLogger;
import com.torneno.security.auth.UserAgent;
import com.torneno.suiteapi.type.TypeService;
import com.torneno.suiteapi.type.TypedValue;
import com.torneno.type.value.Facade;
import com.torneno.type.value.TvFacade;
import com.google.common.annotations.VisibleForTesting;

import org.apache.log4j.Logger;

/**
 * Used to log diagnostics information for interfaces rendered on the server.
 */
public class SailXrayLoggingData extends LoggingData {
    /**
     * Stays REEVALUATION unless notifyInitialLoad, notifySave or notifySubmission replaces it; the
     * last of those calls wins.
     */
    public static enum EvaluationType {
        INITIAL_LOAD,
        REEVALUATION,
        SAVE,
        SUBMISSION
    }

    /**
     * Starts with endpoint type UNSET and every string empty; the instance notify methods below
     * change it in place, and getSailEndpointData hands out this same object.
     */
    private Key identification = new Key();
    /**
     * Defaults to an empty user and the web client until setClientData overwrites both together.
     */
    private String user = "";
    private UserAgent.Client client = UserAgent.Client.WEB;
    private EvaluationType evaluationType = EvaluationType.REEVALUATION;

    /**
     * These boxed fields stay null until a notify method or setter supplies a value, so getters
     * can return null for anything not reported during the request.
     */
    private Boolean statefulResponse = null;
    private Integer contextBytes = null;
    private Integer interfaceBytes = null;
    private Integer componentCount = null;
    private Long writeStateToDbElapsedTimeMs = null;
    private Long readStateFromDbElapsedTimeMs = null;
    private Long uiStateCompressionTimeMillis = null;
    private Long uiStateEncryptionTimeMillis = null;
    private SailXrayLogger.OfflineFormSubmissionResult submissionResult = null;
    private ClientInteractionType interactionType = null;
    private OfflineRequestType offlineRequestType = null;

    private Boolean partiallyRendered = null;
    private Long partialRenderDiffTimeMillis= null;
    private Long partialRenderUiCompressionTimeMillis = null;

    /**
     * Incremented only through notifyIsAsyncRequest: an async request counts toward timerSaveCount
     * and any other request toward userSaveCount; getEvaluationInitiator reads them.
     */
    private int userSaveCount = 0;
    private int timerSaveCount = 0;

    private static final Logger LOG = Logger.getLogger(SailXrayLoggingData.class);

    /**
     * Separate from the active slot below: it holds any object per thread, and no other member of
     * this class reads it.
     */
    private static final ThreadLocal<Object> loggingData = new ThreadLocal<Object>() {
        @Override
        protected Object initialValue() {
            return null;
        }
    };

    /**
     * Binds the object to the calling thread only; other threads keep their own value.
     */
    public static void setLoggingData(Object accessLoggingData) {
        SailXrayLoggingData.loggingData.set(accessLoggingData);
    }

    /**
     * The cast is unchecked, so a T that does not match the stored object fails with
     * ClassCastException where the caller assigns the result, not here.
     */
    @SuppressWarnings("unchecked")
    public static <T> T getLoggingData() {
        return (T) SailXrayLoggingData.loggingData.get();
    }

    /**
     * Clears this thread's slot, so the next get returns null from initialValue.
     */
    public static void removeLoggingData() {
        SailXrayLoggingData.loggingData.remove();
    }

    /**
     * Thread-local SailXrayLoggingData that the static notify*() methods below write to.
     */
    private static ThreadLocal<SailXrayLoggingData> active = new ThreadLocal<SailXrayLoggingData>() {
        @Override
        protected SailXrayLoggingData initialValue() {
            return null;
        }
    };

    /**
     * Inject a SailXrayLoggingData object if you wish to use the notify* static methods below to interface with
     * this one instance. It is assumed that once the SailXrayLoggingData has been activated, a caller will remove
     * it via setActive(null). Leaving a data object active can result in cross-contamination of request information.
     *
     * @param data the object to activate, or null to unset.
     */
    public static void setActive(SailXrayLoggingData data) {
        // Affects only the calling thread, so notify calls made on another thread do not see this
        // object.
        active.set(data);
    }

    /**
     * Determines if a SailXrayLoggingData object is active and logs if not.
     *
     * @return True if no active object is found (and therefore all notify*() calls should be skipped).
     */
    private static boolean logIfNoActive() {
        if (active.get() == null) {
            // Logged at debug level only, so a missing active object is silent at higher log
            // levels.
            LOG.debug(SailXrayLoggingData.class.getName() + ".notify*() called when the current " +
                    "thread has no active SailXrayLoggingData object");
            return true;
        }
        return false;
    }

    //::: Convenience methods for interacting with thread-local object "active" :::

    public static void notifyStateDatabaseWrite(Long elapsedTimeMs) {
        // Each notify method begins with this check and returns early when the thread has no
        // active object, so a call outside an activated request changes nothing.
        if (logIfNoActive()) {
            return;
        }
        active.get().setWriteStateToDbElapsedTimeMs(elapsedTimeMs);
    }

    public static void notifyStateDatabaseRead(Long elapsedTimeMs) {
        if (logIfNoActive()) {
            return;
        }
        active.get().setReadStateFromDbElapsedTimeMs(elapsedTimeMs);
    }

    public static void notifyStateCompressed(Long timeInMillis) {
        if (logIfNoActive()) {
            return;
        }
        active.get().setUiStateCompressionTimeMillis(timeInMillis);
    }

    public static void notifyStateEncrypted(Long timeInMillis) {
        if (logIfNoActive()) {
            return;
        }
        active.get().setUiStateEncryptionTimeMillis(timeInMillis);
    }

    public static void notifyStateStateful(Boolean isStateful) {
        if (logIfNoActive()) {
            return;
        }
        active.get().setStatefulResponse(isStateful);
    }

    public static void notifySubmission() {
        if (logIfNoActive()) {
            return;
        }
        // Overwrites whatever evaluation type was set before; for example, notifyInitialLoad
        // followed by notifySubmission leaves SUBMISSION.
        active.get().setEvaluationType(EvaluationType.SUBMISSION);
    }

    public static void notifySave() {
        if (logIfNoActive()) {
            return;
        }
        active.get().setEvaluationType(EvaluationType.SAVE);
    }

    public static void notifyInitialLoad() {
        if (logIfNoActive()) {
            return;
        }
        active.get().setEvaluationType(EvaluationType.INITIAL_LOAD);
    }

    public static void notifyOfflineRequestType(OfflineRequestType requestType) {
        if (logIfNoActive()) {
            return;
        }
        active.get().setOfflineRequestType(requestType);
    }

    /**
     * Notifies the active object that an offline form submission occurred with its respective
     * result.
     * @param offlineResult offline form submission's result
     */
    public static void notifyOfflineFormSubmission(SailXrayLogger.OfflineFormSubmissionResult offlineResult) {
        if (logIfNoActive()) {
            return;
        }
        active.get().setSubmissionResult(offlineResult);
    }

    public static void notifyOfflineActionCacheInteraction(ClientInteractionType interaction) {
        if (logIfNoActive()) {
            return;
        }
        // Marks the request as an action form before recording the interaction, replacing any
        // offline request type set earlier; the nested call repeats the active check, which has
        // already passed.
        notifyOfflineRequestType(OfflineRequestType.ACTION_FORM);
        active.get().setInteractionType(interaction);
    }

    public static void notifyPartiallyRendered(Boolean isPartiallyRendered) {
        if (logIfNoActive()) {
            return;
        }
        active.get().setPartiallyRendered(isPartiallyRendered);
    }

    public static void notifyPartialRenderDiff(Long timeInMillis) {
        if (logIfNoActive()) {
            return;
        }
        active.get().setPartialRenderDiffTimeMillis(timeInMillis);
    }

    public static void notifyPartialRenderDiffCompressed(Long timeInMillis) {
        if (logIfNoActive()) {
            return;
        }
        active.get().setPartialRenderUiCompressionTimeMillis(timeInMillis);
    }

    public static void notifyIsAsyncRequest(boolean isAsyncRequest) {
        if (logIfNoActive()) {
            return;
        }
        // For example, two user requests and one async request leave userSaveCount 2 and
        // timerSaveCount 1, which getEvaluationInitiator reports as MULTIPLE.
        active.get().increaseSaveTypeCount(isAsyncRequest);
    }

    /**
     * Returns the active object's Key itself, so later notify calls on that object show through
     * it; returns null when no object is active.
     */
    public static Key getSailEndpointData() {
        if (logIfNoActive()) {
            return null;
        }
        return active.get().getKey();
    }

    /**
     * Package-private, so only code in this package can reach the Key through the instance;
     * outside callers use the delegating getters below or the static getSailEndpointData.
     */
    Key getKey() {
        return identification;
    }

    public SailEndpointData.EndpointType getEndpointType() {
        return identification.getEndpointType();
    }
    public String getInterfaceType() {
        return identification.getInterfaceType();
    }
    public String getRecordType() {
        return identification.getRecordType();
    }
    public String getRecordTypeId() {
        return identification.getRecordTypeId();
    }
    public String getRecordDashboardId() {
        return identification.getRecordDashboardId();
    }
    public String getRecordInstanceId() {
        return identification.getRecordInstanceId();
    }
    public String getReportUrlStub() {return identification.getReportUrlStub();}
    public String getReportUuid() {return identification.getReportUuid();}
    public String getProcessModelId() {return identification.getProcessModelId();}
    public String getProcessId() {
        return identification.getProcessId();
    }
    public String getTaskId() {
        return identification.getTaskId();
    }
    public String getTaskUuid() {
        return identification.getTaskUuid();
    }

    public String getRecordTypeUuid() {return identification.getRecordTypeUuid();}
    public String getUser() {
        return user;
    }
    public UserAgent.Client getClient() {
        return client;
    }
    public EvaluationType getEvaluationType() {
        return evaluationType;
    }
    /**
     * Maps each constant to a readable label; the default branch is not reached by the four
     * current constants, and a null evaluationType makes the switch throw NullPointerException.
     */
    public String getEvaluationTypeString() {
        switch (evaluationType) {
            case INITIAL_LOAD:
                return "initial load";
            case REEVALUATION:
                return "re-evaluation";
            case SAVE:
                return "save";
            case SUBMISSION:
                return "submission";
            default:
                return null;
        }
    }
    public Long getWriteStateToDbElapsedTimeMs() {
        return writeStateToDbElapsedTimeMs;
    }
    public Long getReadStateFromDbElapsedTimeMs() {
        return readStateFromDbElapsedTimeMs;
    }
    public Boolean getStatefulResponse() {
        return statefulResponse;
    }
    public Integer getContextBytes() {
        return contextBytes;
    }
    public Integer getInterfaceBytes() {
        return interfaceBytes;
    }
    public Integer getComponentCount() {
        return componentCount;
    }

    public SailXrayLogger.OfflineFormSubmissionResult getSubmissionResult() {
        return submissionResult;
    }

    public void setSubmissionResult(SailXrayLogger.OfflineFormSubmissionResult submissionResult) {
        this.submissionResult = submissionResult;
    }

    public ClientInteractionType getInteractionType() {
        return interactionType;
    }

    public void setInteractionType(ClientInteractionType interactionType) {
        this.interactionType = interactionType;
    }

    public OfflineRequestType getOfflineRequestType() {
        return offlineRequestType;
    }

    public void setOfflineRequestType(OfflineRequestType offlineRequestType) {
        this.offlineRequestType = offlineRequestType;
    }

    /**
     * Replaces both values at once, so passing only a new user still requires passing the client.
     */
    public void setClientData(String user, UserAgent.Client client) {
        this.user = user;
        this.client = client;
    }

    @VisibleForTesting
    public void setEvaluationType(EvaluationType evaluationType) {
        this.evaluationType = evaluationType;
    }

    public void setWriteStateToDbElapsedTimeMs(Long writeStateToDbElapsedTimeMs) {
        this.writeStateToDbElapsedTimeMs = writeStateToDbElapsedTimeMs;
    }

    public void setReadStateFromDbElapsedTimeMs(Long readStateFromDbElapsedTimeMs) {
        this.readStateFromDbElapsedTimeMs = readStateFromDbElapsedTimeMs;
    }

    public Long getUiStateCompressionTimeMillis() {
        return uiStateCompressionTimeMillis;
    }

    public void setUiStateCompressionTimeMillis(Long uiStateCompressionTimeMillis) {
        this.uiStateCompressionTimeMillis = uiStateCompressionTimeMillis;
    }

    public Long getUiStateEncryptionTimeMillis() {
        return uiStateEncryptionTimeMillis;
    }

    public void setUiStateEncryptionTimeMillis(Long uiStateEncryptionTimeMillis) {
        this.uiStateEncryptionTimeMillis = uiStateEncryptionTimeMillis;
    }

    public void setStatefulResponse(Boolean statefulResponse) {
        this.statefulResponse = statefulResponse;
    }

    public void setContextBytes(Integer contextBytes) {
        this.contextBytes = contextBytes;
    }

    public void setInterfaceBytes(Integer interfaceBytes) {
        this.interfaceBytes = interfaceBytes;
    }

    public void setComponentCount(Integer componentCount) {
        this.componentCount = componentCount;
    }

    public Boolean getPartiallyRendered() {
        return partiallyRendered;
    }

    public void setPartiallyRendered(Boolean partiallyRendered) {
        this.partiallyRendered = partiallyRendered;
    }

    public Long getPartialRenderDiffTimeMillis() {
        return partialRenderDiffTimeMillis;
    }

    public void setPartialRenderDiffTimeMillis(Long partialRenderDiffTimeMillis) {
        this.partialRenderDiffTimeMillis = partialRenderDiffTimeMillis;
    }

    public Long getPartialRenderUiCompressionTimeMillis() {
        return partialRenderUiCompressionTimeMillis;
    }

    public void setPartialRenderUiCompressionTimeMillis(Long partialRenderUiCompressionTimeMillis) {
        this.partialRenderUiCompressionTimeMillis = partialRenderUiCompressionTimeMillis;
    }

    /**
     * A non-zero count of both kinds yields MULTIPLE; otherwise whichever count is non-zero
     * decides. Example: userSaveCount 0 and timerSaveCount 3 gives TIMER, and both zero gives
     * null.
     */
    public EvaluationInitiatorType getEvaluationInitiator() {
        if(userSaveCount != 0 && timerSaveCount != 0) {
            return EvaluationInitiatorType.MULTIPLE;
        } else if(userSaveCount != 0) {
            return EvaluationInitiatorType.USER;
        } else if(timerSaveCount != 0) {
            return EvaluationInitiatorType.TIMER;
        } else {
            return null;
        }
    }

    /**
     * Turns the null case into an empty string so callers can log the result without a null check.
     */
    public String getEvaluationInitiatorString() {
        EvaluationInitiatorType evaluationInitiatorType = getEvaluationInitiator();
        return (null == evaluationInitiatorType) ? "" : evaluationInitiatorType.getEvaluationInitiatorType();
    }

    @VisibleForTesting
    public void setUserSaveCount(int userSaveCount) {
        this.userSaveCount = userSaveCount;
    }

    @VisibleForTesting
    public void setTimerSaveCount(int timerSaveCount) {
        this.timerSaveCount = timerSaveCount;
    }

    /**
     * Called only by notifyIsAsyncRequest on the active object.
     */
    private void increaseSaveTypeCount(boolean isAsyncRequest) {
        if (isAsyncRequest) {
            timerSaveCount += 1;
        } else {
            userSaveCount += 1;
        }
    }

    /**
     * Records the record dashboard designation for an interface.
     * @param recordTypeUuid Not for logging.
     */
    public void notifyRecordDashboard(String recordType, String recordTypeId, String recordTypeUuid, String recordDashboardId,
                                      String recordInstanceId) {
        // Switches the endpoint type to RECORD_DASHBOARD; recordTypeUuid is stored on the Key but
        // left out of its equals, hashCode and toString.
        identification.setRecordDashboardId(recordType, recordTypeId, recordTypeUuid, recordDashboardId, recordInstanceId);
    }

    /**
     * Records the report dashboard designation for an interface.
     */
    public void notifyReportDashboard(String reportUrlStub, String reportUuid) {
        // Switches the endpoint type to REPORT_DASHBOARD; reportUuid is stored but does not take
        // part in Key equality or hashing.
        identification.setReportDashboardId(reportUrlStub, reportUuid);
    }

    /**
     * Records the process start form designation for an interface.
     */
    public void notifyProcessStartForm(String processModelId, String processModelUuid) {
        // Switches the endpoint type to START_FORM; processModelUuid is kept on the Key, which has
        // no delegating getter on this class for it.
        identification.setProcessStartFormId(processModelId, processModelUuid);
    }


    /**
     * Records the task form designation for an interface.
     */
    public void notifyTaskForm(String processModelId, String processId, String taskId, String taskUuid) {
        // Switches the endpoint type to TASK_FORM and stores all four identifiers, every one of
        // which takes part in Key equality and hashing.
        identification.setTaskFormId(processModelId, processId, taskId, taskUuid);
    }

    /**
     * Records the related action form designation for an interface.
     */
    public void notifyRelatedAction(String processModelId, String processModelUuid, String processId, String recordType) {
        // Nulls become empty strings because Key.setRelatedActionId calls isEmpty on processId and
        // Key's equals and hashCode call methods on every stored string.
        identification.setRelatedActionId(
                processModelId == null ? "" : processModelId,
                processModelUuid == null ? "" : processModelUuid,
                processId == null ? "" : processId,
                recordType == null ? "" : recordType);
    }

    /**
     * Records the interface designer designation for an interface.
     */
    public void notifyInterfaceDesigner() {
        // Only the endpoint type changes; identifiers stored by an earlier notify call stay on the
        // Key.
        identification.setInterfaceDesigner();
    }

    /**
     * Records the designer endpoint designation for an interface.
     */
    public void notifyDesigner() {
        // As with the interface designer, only the endpoint type changes and earlier identifiers
        // remain.
        identification.setDesigner();
    }

    /**
     * Method for recording output data on the active SailXrayLoggingData object from a component-tree.
     */
    public static void setOutputDataCounts(TypeService ts, TypedValue tv, int componentCount, int bytes) {
        // Reads the active slot directly instead of through logIfNoActive, so with no active
        // object it returns without writing or logging.
        SailXrayLoggingData data = SailXrayLoggingData.active.get();
        if (data != null) {
            data.setInterfaceBytes(bytes);
            data.setComponentCount(componentCount);
            // Wraps the component tree with the type service so its "context" field can be looked
            // up by name.
            Facade<TypedValue> tvf = TvFacade.create(tv, ts);
            // get rule parameters context
            TypedValue contextValue = (TypedValue) tvf.valAt("context").value();
            // Both the field and its inner value must be present; the recorded figure is the
            // character length of the value's string form, so a context that prints as "abcde"
            // records 5.
            if (contextValue != null && contextValue.getValue() != null) {
                data.setContextBytes(contextValue.getValue().toString().length());
            }
        }
    }

    /**
     * SailEndpointData implementation identifying the endpoint an interface was rendered for.
     */
    static class Key implements SailEndpointData {
        /**
         * UNSET until one of the set methods below runs; getInterfaceType reports it as
         * "uninitialized".
         */
        private EndpointType endpointType = EndpointType.UNSET;
        private String recordType = "";
        private String recordTypeId = "";
        private String recordTypeUuid = "";
        private String recordDashboardId = "";
        private String recordInstanceId = "";
        private String reportUrlStub = "";
        private String reportUuid = "";
        private String processModelId = "";
        private String processModelUuid = "";
        private String processId = "";
        private String taskId = "";
        private String taskUuid = "";
        /**
         * Filled on the first hashCode call and reused by every later call.
         */
        private Integer hashCode = null;

        public EndpointType getEndpointType() {
            return endpointType;
        }
        public String getInterfaceType() {
            // Gives each endpoint type a readable label; the default branch returns the same label
            // as UNSET for any constant not listed.
            switch (endpointType) {
                case UNSET:
                    return "uninitialized";
                case RECORD_DASHBOARD:
                    return "record dashboard";
                case REPORT_DASHBOARD:
                    return "report dashboard";
                case START_FORM:
                    return "start form";
                case TASK_FORM:
                    return "task form";
                case RELATED_ACTION_START_FORM:
                    return "related action (process start)";
                case RELATED_ACTION_TASK_FORM:
                    return "related action (quick task)";
                case INTERFACE_DESIGNER:
                    return "interface designer";
                case EXPRESSION_RULE_DESIGNER:
                    return "expression rule designer";
                case DESIGNER:
                    return "designer";
                 default:
                    return "uninitialized";
            }
        }
        public String getRecordType() {
            return recordType;
        }
        public String getRecordTypeId() {
            return recordTypeId;
        }
        public String getRecordTypeUuid() {return recordTypeUuid;}
        public String getRecordDashboardId() {
            return recordDashboardId;
        }
        public String getRecordInstanceId() {
            return recordInstanceId;
        }
        public String getReportUrlStub() {
            return reportUrlStub;
        }
        public String getReportUuid() {
            return reportUuid;
        }
        public String getProcessModelId() {
            return processModelId;
        }
        public String getProcessModelUuid() {
            return processModelUuid;
        }
        public String getProcessId() {
            return processId;
        }
        public String getTaskId() {
            return taskId;
        }
        public String getTaskUuid() {
            return taskUuid;
        }

        void setRecordDashboardId(String recordType, String recordTypeId, String recordTypeUuid, String recordDashboardId,
                                  String recordInstanceId) {
            // Each set method sets the endpoint type and its own identifiers but does not clear
            // identifiers left by another designation, so a Key moved from a task form to a record
            // dashboard keeps its taskId.
            this.endpointType = EndpointType.RECORD_DASHBOARD;
            this.recordType = recordType;
            this.recordTypeId = recordTypeId;
            this.recordTypeUuid = recordTypeUuid;
            this.recordDashboardId = recordDashboardId;
            this.recordInstanceId = recordInstanceId;
        }

        void setReportDashboardId(String reportUrlStub, String reportUuid) {
            this.endpointType = EndpointType.REPORT_DASHBOARD;
            this.reportUrlStub = reportUrlStub;
            this.reportUuid = reportUuid;
        }

        void setProcessStartFormId(String processModelId, String processModelUuid) {
            this.endpointType = EndpointType.START_FORM;
            this.processModelId = processModelId;
            this.processModelUuid = processModelUuid;
        }

        void setTaskFormId(String processModelId, String processId, String taskId, String taskUuid) {
            this.endpointType = EndpointType.TASK_FORM;
            this.processModelId = processModelId;
            this.processId = processId;
            this.taskId = taskId;
            this.taskUuid = taskUuid;
        }

        void setRelatedActionId(String processModelId, String processModelUuid, String processId, String recordType) {
            // The endpoint type depends only on whether a process id was given:
            // notifyRelatedAction with a null or empty processId gives RELATED_ACTION_START_FORM,
            // while "42" gives RELATED_ACTION_TASK_FORM.
            if (processId.isEmpty()) {
                this.endpointType = EndpointType.RELATED_ACTION_START_FORM;
            } else {
                this.endpointType = EndpointType.RELATED_ACTION_TASK_FORM;
            }
            this.processModelId = processModelId;
            this.processModelUuid = processModelUuid;
            this.processId = processId;
            this.recordType = recordType;
        }

        void setInterfaceDesigner() {
            this.endpointType = EndpointType.INTERFACE_DESIGNER;
        }

        void setDesigner() {
            this.endpointType = EndpointType.DESIGNER;
        }

        @Override
        public int hashCode() {
            // Folds the endpoint type and nine strings with multiplier 11; recordTypeUuid,
            // reportUuid and processModelUuid are left out, matching equals, which skips the same
            // three fields.
            if (hashCode == null) {
                hashCode = endpointType.hashCode();
                hashCode = 11 * hashCode + recordType.hashCode();
                hashCode = 11 * hashCode + recordTypeId.hashCode();
                hashCode = 11 * hashCode + recordInstanceId.hashCode();
                hashCode = 11 * hashCode + recordDashboardId.hashCode();
                hashCode = 11 * hashCode + reportUrlStub.hashCode();
                hashCode = 11 * hashCode + processModelId.hashCode();
                hashCode = 11 * hashCode + processId.hashCode();
                hashCode = 11 * hashCode + taskId.hashCode();
                hashCode = 11 * hashCode + taskUuid.hashCode();
            }
            return hashCode;
        }

        @Override
        public boolean equals(Object obj) {
            // The instanceof test also returns false for null, so no separate null check is
            // needed.
            if (!(obj instanceof Key)) {
                return false;
            }

            Key that = (Key) obj;
            // Compares exactly the fields hashed in hashCode, so two Keys differing only in a
            // left-out uuid are equal and hash alike; a field added to one method needs adding to
            // the other.
            return this.endpointType.equals(that.endpointType)
                    && this.recordType.equals(that.recordType)
                    && this.recordTypeId.equals(that.recordTypeId)
                    && this.recordInstanceId.equals(that.recordInstanceId)
                    && this.recordDashboardId.equals(that.recordDashboardId)
                    && this.reportUrlStub.equals(that.reportUrlStub)
                    && this.processModelId.equals(that.processModelId)
                    && this.processId.equals(that.processId)
                    && this.taskId.equals(that.taskId)
                    && this.taskUuid.equals(that.taskUuid)
                    ;
        }

        @Override
        public String toString() {
            // Lists the same ten values that equality uses, which omits the three uuid fields that
            // equals skips.
            return "SailXrayLoggingData ID: ["
                    + "endpointType: " + this.endpointType + "; "
                    + "recordType: " + this.recordType + "; "
                    + "recordTypeId: " + this.recordTypeId + "; "
                    + "recordDashboardId: " + this.recordDashboardId + "; "
                    + "recordInstanceId: " + this.recordInstanceId + "; "
                    + "reportUrlStub: " + this.reportUrlStub + "; "
                    + "processModelId: " + this.processModelId + "; "
                    + "processId: " + this.processId + "; "
                    + "taskId: " + this.taskId + "; "
                    + "taskUuid: " + this.taskUuid
                    + "]";
        }
    }
}
