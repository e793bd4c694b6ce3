/*
 * Records design errors without blocking the caller. Both log overloads wrap their arguments in a
 * LogErrorRunnable and hand it to the executor. On that thread the runnable resolves the object's
 * owning applications through the dependency search and application services. It writes one
 * list-shaped row to the design errors log, then bumps product metric counts per object type and
 * per client environment. Site columns are filled only when the client state names a non-Tempo
 * site whose URL stub can be found.
 */
package com.torneno.common.monitoring;

import com.torneno.common.clientstate.ClientMode;
import com.torneno.common.clientstate.ClientState;
import com.torneno.core.evaluationstatus.ESMemorySnapshot;
import com.torneno.ix.analysis.index.DesignObjectSearchService;
import com.torneno.ix.analysis.index.IaType;
import com.torneno.ix.analysis.index.ObjectDependents;
import com.torneno.ix.analysis.index.TypedUuid;
import com.torneno.services.ServiceContextFactory;
import com.torneno.sites.SiteDescriptor;
import com.torneno.sites.backend.SiteDao;
import com.torneno.sites.backend.SiteService;
import com.torneno.suiteapi.applications.ApplicationNotFoundException;
import com.torneno.suiteapi.applications.ApplicationService;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.common.exceptions.AppianException;
import com.torneno.suiteapi.common.exceptions.AppianRuntimeException;
import com.torneno.suiteapi.common.exceptions.PrivilegeException;
import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Joiner;
import com.google.common.collect.Lists;
import com.google.common.util.concurrent.ThreadFactoryBuilder;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.apache.log4j.Logger;

public class DesignErrorLogger {
    /**
     * Placeholder written in place of the object name, UUID, application name or error code
     * whenever the real value is missing or cannot be resolved.
     */
    private static final String INACCESSIBLE_OBJECT = "Inaccessible Object";
    private static final Logger APP_SERVER_LOG = Logger.getLogger(DesignErrorLogger.class);
    /**
     * Rows go to this named logger, while lookup failures go to the class logger APP_SERVER_LOG.
     */
    private static final Logger EVAL_ERRORS_LOG = Logger.getLogger("com.appian.DesignErrors");
    /**
     * Several owning applications are joined with semicolons, e.g. "A" and "B" become "A;B".
     */
    private static final Joiner APPLICATION_NAME_JOINER = Joiner.on(';');

    /**
     * run() appends the lower-cased client mode value, e.g. a mode whose value is "TEMPO" gives
     * "designErrors.environment.tempo".
     */
    public static final String ENVIRONMENT_PRODUCT_METRIC_PREFIX = "designErrors.environment.";

    private final Executor executor;

    private final DesignObjectSearchService relationshipsService;
    private final ApplicationService appService;
    private final SiteService siteService;

    /**
     * Kind of design object where the error happened; the label goes into the log row and the
     * metric key counts errors per kind.
     */
    public enum ObjectType {
        RECORD_VIEW("Record View", "recordView"),
        RELATED_ACTION("Related Action", "relatedAction"),
        REPORT("Report", "report"),
        START_FORM("Start Form", "startForm"),
        TASK_FORM("Task Form", "taskForm"),
        WEB_API("Web API", "webApi"),
        PROCESS_MODEL("Process Model", "processModel"),
        RECORD_LIST("Record List", "recordList"),
        OTHER("Other", "other"),
        INTERFACE("Interface", "interface");

        private String label;
        private String productMetricKey;

        ObjectType(String label, String productMetricKey) {
            this.label = label;
            // The key is stored already prefixed, so RECORD_VIEW yields "designErrors.recordView".
            this.productMetricKey = "designErrors." + productMetricKey;
        }

        public String getLabel() {
            return label;
        }

        public String getProductMetricKey() {
            return productMetricKey;
        }
    }

    /**
     * Throws NullPointerException at once if either service is null. Looks up the application
     * service under an administrator context. Builds a cached pool that starts daemon threads on
     * demand, named design-errors-0, design-errors-1 and so on, so queued log tasks never keep the
     * JVM alive.
     */
    public DesignErrorLogger(DesignObjectSearchService relationshipsService, SiteService siteService) {
        this(
                Objects.requireNonNull(relationshipsService),
                ServiceLocator.getApplicationService(ServiceContextFactory.getAdministratorServiceContext()),
                Objects.requireNonNull(siteService),
                Executors.newCachedThreadPool(new ThreadFactoryBuilder().setDaemon(true).setNameFormat("design-errors-%d").build()));
    }

    /**
     * Takes every collaborator as given, without null checks, so a test can pass a synchronous
     * Executor and mocked services.
     */
    @VisibleForTesting
    DesignErrorLogger(
            DesignObjectSearchService relationshipsService,
            ApplicationService appService,
            SiteService siteService,
            Executor executor) {
        this.relationshipsService = relationshipsService;
        this.appService = appService;
        this.siteService = siteService;
        this.executor = executor;
    }

    /**
     * For errors with no identifiable object: name and UUID become the placeholder, and the
     * process instance id is null. Because the UUID is null, run() skips the application lookup.
     */
    public void log(String username, ObjectType objectType, ESMemorySnapshot memorySnapshot, Exception error, ClientState clientState) {
        log(
                username,
                INACCESSIBLE_OBJECT,
                objectType,
                null,
                memorySnapshot,
                error,
                null,
                clientState);
    }

    /**
     * Returns immediately; lookups and logging happen on an executor thread. With the production
     * pool, callers never wait on the search or application services.
     */
    public void log(String username,
                    String objectName,
                    ObjectType objectType,
                    TypedUuid objectUuid,
                    ESMemorySnapshot memorySnapshot,
                    Exception error,
                    Long processInstanceId,
                    ClientState clientState) {
        executor.execute(new LogErrorRunnable(username, objectName, objectType, objectUuid, memorySnapshot, error, processInstanceId, clientState));
    }

    /**
     * Holds the arguments captured at call time so the work can run later on another thread.
     */
    private final class LogErrorRunnable implements Runnable {
        private final String username;
        private final String objectName;
        private final ObjectType objectType;
        private final TypedUuid objectUuid;
        private final ESMemorySnapshot memorySnapshot;
        private final Exception error;
        private final Long processInstanceId;
        private final ClientState clientState;

        public LogErrorRunnable(String username,
                                String objectName,
                                ObjectType objectType,
                                TypedUuid objectUuid,
                                ESMemorySnapshot memorySnapshot,
                                Exception exception,
                                Long processInstanceId,
                                ClientState clientState) {
            this.username = username;
            this.objectName = objectName;
            this.objectType = objectType;
            this.objectUuid = objectUuid;
            this.memorySnapshot = memorySnapshot;
            error = exception;
            this.processInstanceId = processInstanceId;
            this.clientState = clientState;
        }

        @Override
        public void run() {
            // These locals shadow fields of the same name; the field is reached through
            // this.objectUuid.
            String objectUuid;
            String applicationName;
            // Without a UUID, both the UUID and application columns get the placeholder and no
            // service is queried.
            if (this.objectUuid == null) {
                objectUuid = INACCESSIBLE_OBJECT;
                applicationName = INACCESSIBLE_OBJECT;
            } else {
                applicationName = getApplicationName(this.objectUuid);
                objectUuid = this.objectUuid.getUuid();
            }

            logDesignError(username, objectName, objectType, applicationName, objectUuid, memorySnapshot, error,
                    processInstanceId, clientState);

            // One count per object type for each logged error, recorded after the row is written.
            ProductMetricsAggregatedDataCollector.recordData(objectType.getProductMetricKey());

            // The environment metric needs client state; a SITES client on a Tempo site is counted
            // as TEMPO.
            if (clientState != null) {
                ClientMode clientModeForLogging = getClientModeForLogging(clientState);
                ProductMetricsAggregatedDataCollector.recordData(ENVIRONMENT_PRODUCT_METRIC_PREFIX +
                        clientModeForLogging.getValue().toLowerCase());
            }
        }
    }

    /**
     * Asks the dependency search for APPLICATION-typed entries linked to the object, then resolves
     * each UUID to a display name. Applications that cannot be read or no longer exist are logged
     * and skipped. If none resolve, including when none are linked, the placeholder is returned.
     * Example: two linked applications, one missing, give just the other's name with no separator.
     */
    @VisibleForTesting
    String getApplicationName(TypedUuid objectUuid) {
        Map<TypedUuid, ObjectDependents> map = relationshipsService.getDependentsFiltered(
                Collections.singleton(objectUuid),
                Collections.singleton(IaType.APPLICATION));
        // The result map is keyed by the same TypedUuid that was queried.
        Set<String> applicationUuids = TypedUuid.getUuids(map.get(objectUuid).getAllTypedUuids());
        List<String> applicationNames = Lists.newArrayListWithCapacity(applicationUuids.size());

        for (String uuid : applicationUuids) {
            try {
                applicationNames.add(appService.getApplicationByUuid(uuid).getDisplayName());
            } catch (PrivilegeException | ApplicationNotFoundException e) {
                APP_SERVER_LOG.error("Unable to retrieve design object application name.", e);
            }
        }

        return applicationNames.isEmpty() ? INACCESSIBLE_OBJECT : APPLICATION_NAME_JOINER.join(applicationNames);
    }

    /**
     * Writes one row of sixteen values with a fixed column order, the same in both branches; null
     * fills columns that have no value. The order is user, object name, type label, application,
     * error code, message, evaluation id, object UUID, record instance, record view stub, process
     * id, client mode, site UUID, site name, site page URL, site application.
     */
    @VisibleForTesting
    void logDesignError(String username,
                        String objectName,
                        ObjectType objectType,
                        String applicationName,
                        String objectUuid,
                        ESMemorySnapshot memorySnapshot,
                        Exception error,
                        Long processInstanceId,
                        ClientState clientState) {
        
        // Site columns stay null unless client state names a non-Tempo site whose URL stub
        // resolves.
        ClientMode clientModeForLogging = null;
        String sitePageUrl = null;
        String siteUuid = null;
        String siteName = null;
        String siteApplicationName = null;
        if (clientState != null) {
            clientModeForLogging = getClientModeForLogging(clientState);

            // Boolean.parseBoolean treats a missing field or any text other than "true" (any case)
            // as false, so that state counts as a regular site.
            boolean isTempoSite = Boolean.parseBoolean(clientState.getClientStateField(ClientState.StateField.IS_TEMPO_SITE));
            if (!isTempoSite) {
                sitePageUrl = clientState.getClientStateField(ClientState.StateField.SITE_PAGE_URL_STUB);
                String urlStub = clientState.getClientStateField(ClientState.StateField.SITE_URL_STUB);
                // Every lookup failure is turned into an empty Optional, leaving the site columns
                // null.
                Optional<SiteDescriptor> optionalSiteDescriptor = getSiteDescriptorByUrlStub(urlStub);

                if (optionalSiteDescriptor.isPresent()) {
                    SiteDescriptor siteDescriptor = optionalSiteDescriptor.get();
                    siteUuid = siteDescriptor.getUuid();
                    siteName = siteDescriptor.getName();
                    // The site's owning applications are found the same way as the object's, with
                    // the site UUID typed as SITE.
                    siteApplicationName = getApplicationName(new TypedUuid(IaType.SITE, siteUuid));
                }
            }
        }

        // With no snapshot, the evaluation id, record instance and record view columns are null,
        // and the process column takes processInstanceId as given.
        if (memorySnapshot == null) {
            EVAL_ERRORS_LOG.error(Lists.newArrayList(username, objectName, objectType.getLabel(), applicationName,
                    getErrorCode(error), error.getMessage(), null, objectUuid, null, null, processInstanceId,
                    clientModeForLogging, siteUuid, siteName, sitePageUrl, siteApplicationName));
        } else {
            String processId = memorySnapshot.getProcessId();
            // The snapshot's process id takes precedence; processInstanceId is used only when it
            // is null or empty, e.g. "" with 42L logs "42".
            if ((processId == null || processId.isEmpty()) && processInstanceId != null) {
                processId = processInstanceId.toString();
            }

            EVAL_ERRORS_LOG.error(Lists.newArrayList(username, objectName, objectType.getLabel(), applicationName,
                    getErrorCode(error), error.getMessage(), memorySnapshot.getEsId(), objectUuid,
                    memorySnapshot.getRecordInstanceId(), memorySnapshot.getRecordViewStub(),
                    processId, clientModeForLogging, siteUuid, siteName, sitePageUrl, siteApplicationName));
        }
    }

    /**
     * Returns empty both when nothing is found and when the service throws, so a failed site
     * lookup never stops the row from being written.
     */
    private Optional<SiteDescriptor> getSiteDescriptorByUrlStub(String urlStub) {
        try {
            SiteDescriptor siteDescriptor = siteService.findByUrlStub(urlStub, SiteDao.View.Summary);
            return Optional.ofNullable(siteDescriptor);
        } catch (Exception ignored) {
            return Optional.empty();
        }
    }

    /**
     * Reads the code from AppianRuntimeException or AppianException through toString; any other
     * exception type gives the placeholder.
     */
    @VisibleForTesting
    String getErrorCode(Exception error) {
        if (error instanceof AppianRuntimeException) {
            return ((AppianRuntimeException) error).getErrorCode().toString();
        } else if (error instanceof AppianException) {
            return ((AppianException) error).getErrorCode().toString();
        } else {
            return INACCESSIBLE_OBJECT;
        }
    }

    /**
     * Maps a SITES client on a Tempo site to TEMPO; every other mode, and SITES on a regular site,
     * is returned unchanged.
     */
    private ClientMode getClientModeForLogging(ClientState clientState) {
        ClientMode clientMode = clientState.getClientMode();
        if (ClientMode.SITES.equals(clientState.getClientMode())) {
            boolean isTempoSite = Boolean.parseBoolean(clientState.getClientStateField(ClientState.StateField.IS_TEMPO_SITE));
            if (isTempoSite) {
                return ClientMode.TEMPO;
            }
        }
        return clientMode;
    }
}
