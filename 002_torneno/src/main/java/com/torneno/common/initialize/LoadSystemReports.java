/*
 * Installs the bundled system process reports into the content repository. parse only records each
 * resource path it is handed, and finish then runs uploadReport on every recorded path, in the
 * order received, under the administrator context. For each report, the file is deserialized and
 * skipped if its mapped UUID already resolves. Otherwise it gets threshold icon ids, is placed in
 * a folder chain rebuilt from the path segments after system-reports/, and is stored as a new
 * document or a new version. Each stored report yields an Alias pairing the file's base name with
 * the document id, exposed through getAliases.
 */
package com.torneno.common.initialize;

import com.torneno.ac.FileUploader;
import com.torneno.common.config.ConfigObject;
import com.torneno.common.config.ResourceLoader;
import com.torneno.process.analytics2.config.Alias;
import com.torneno.process.analytics2.config.AnalyticsConfig;
import com.torneno.process.analytics2.service.AppianReportFileSerializer;
import com.torneno.services.ServiceContext;
import com.torneno.suiteapi.collaboration.Document;
import com.torneno.suiteapi.collaboration.DocumentService;
import com.torneno.suiteapi.collaboration.Folder;
import com.torneno.suiteapi.collaboration.FolderService;
import com.torneno.suiteapi.common.Constants;
import com.torneno.suiteapi.common.ResultPage;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.content.ContentService;
import com.torneno.suiteapi.process.analytics2.ProcessReport;
import com.torneno.suiteapi.process.analytics2.Threshold;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class LoadSystemReports extends ConfigObject {

    private static final Logger LOG = Logger.getLogger(LoadSystemReports.class);

    private static final String BASE_DIRECTORY = "system-reports/";

    /**
     * Filled only by finish, so it is null until then; each finish call replaces it with a fresh
     * list.
     */
    List<Alias> aliases = null;

    /**
     * Maps a report display name or folder path segment to the UUID it is stored under. These
     * lookups drive the already-created check and the reuse of existing folders and documents.
     * Keys absent from the map give null.
     */
    static final Map<String, String> REPORT_NAME_TO_UUID = ArrayUtils.toMap(new String[][] {
        { "##!folder.process_model_reports", "SYSTEM_FOLDER_PROCESS_MODEL_REPORTS" },
        { "##!all_process_models", "SYSTEM_REPORT_ALL_PROCESS_MODELS" },
        { "##!process_details_per_process_model", "SYSTEM_REPORT_PROCESS_DETAILS_PER_PROCESS_MODEL" },
        { "##!running_processes_per_model", "SYSTEM_REPORT_RUNNING_PROCESSES_PER_PROCESS_MODEL" },
        { "##!process_instances_per_model", "SYSTEM_REPORT_PROCESS_INSTANCES_PER_PROCESS_MODEL" },
        { "##!versions_per_process_model", "SYSTEM_REPORT_VERSIONS_PER_PROCESS_MODEL" },
        { "##!folder.process_optimization_reports", "SYSTEM_FOLDER_PROCESS_OPTIMIZATION_REPORTS" },
        { "##!node_stats_per_pm", "SYSTEM_REPORT_NODE_STATS_PER_PROCESS_MODEL" },
        { "##!node_stats_per_process", "SYSTEM_REPORT_NODE_STATS_PER_PROCESS" },
        { "##!folder.process_reports", "SYSTEM_FOLDER_PROCESS_REPORTS" },
        { "##!active_processes", "SYSTEM_REPORT_ACTIVE_PROCESSES" },
        { "##!all_processes", "SYSTEM_REPORT_ALL_PROCESSES" },
        { "##!cancelled_processes", "SYSTEM_REPORT_CANCELED_PROCESSES" },
        { "##!completed_processes", "SYSTEM_REPORT_COMPLETED_PROCESSES" },
        { "##!favorite_processes", "SYSTEM_REPORT_FAVORITE_PROCESSES" },
        { "##!my_processes", "SYSTEM_REPORT_PROCESSES_STARTED_BY_ME" },
        { "##!paused_processes", "SYSTEM_REPORT_PAUSED_PROCESSES" },
        { "##!problem_processes", "SYSTEM_REPORT_PROCESSES_WITH_PROBLEMS" },
        { "##!subprocesses_per_process", "SYSTEM_REPORT_SUBPROCESSES_PER_PROCESS" },
        { "##!folder.summary_repots", "SYSTEM_FOLDER_SUMMARY_REPORTS" },
        { "##!favorite_process_models", "SYSTEM_REPORT_FAVORITE_PROCESS_MODELS" },
        { "##!most_active_process_models", "SYSTEM_REPORT_MOST_ACTIVE_PROCESS_MODELS" },
        { "##!statistics_across_processes", "SYSTEM_REPORT_STATISTICS_ACROSS_PROCESSES" },
        { "##!folder.task_reports", "SYSTEM_FOLDER_TASK_REPORTS" },
        { "##!active_tasks", "SYSTEM_REPORT_ACTIVE_TASKS" },
        { "##!active_tasks_group", "SYSTEM_REPORT_ACTIVE_TASKS_GROUP" },
        { "##!active_tasks_group_members", "SYSTEM_REPORT_ACTIVE_TASKS_GROUP_MEMBERS" },
        { "##!all_tasks", "SYSTEM_REPORT_ALL_TASKS" },
        { "##!completed_tasks", "SYSTEM_REPORT_COMPLETED_TASKS" },
        { "##!current_tasks_per_process", "SYSTEM_REPORT_CURRENT_TASKS_PER_PROCESS" },
        { "##!favorite_tasks", "SYSTEM_REPORT_FAVORITE_TASKS" },
        { "##!high_priority_tasks", "SYSTEM_REPORT_HIGH_PRIORITY_TASKS" },
        { "##!overdue_tasks", "SYSTEM_REPORT_OVERDUE_TASKS" },
        { "##!tasks_due_today", "SYSTEM_REPORT_TASKS_DUE_TODAY" },
        { "##!tasks_for_user", "SYSTEM_REPORT_TASKS_FOR_USER" },
        { "##!tasks_per_pm", "SYSTEM_REPORT_TASKS_PER_PROCESS_MODEL" }
    });

    /**
     * Paths are collected by parse and consumed by finish. uploadReport expects each one to
     * contain system-reports/ so it can split out folders and the alias name.
     */
    private final List<String> paths = new ArrayList<>();

    protected List<Alias> getAliases() {
        return aliases;
    }

    @Override
    public void parse(InputStream is, String path) throws Exception {
        // The stream is not read here, because uploadReport reopens each resource through the
        // loader.
        paths.add(path);
    }

    @Override
    public void finish() throws Exception {
        ServiceContext ctx = ServiceLocator.getAdministratorServiceContext();
        aliases = new ArrayList<Alias>();

        for (int i = 0; i < paths.size(); i++) {
            String resource = paths.get(i);
            // A failure on one resource propagates and stops the remaining uploads; aliases added
            // before it stay in the list.
            uploadReport(resource, ctx, aliases, getLoader());
        }
    }

    static void uploadReport(String resource, ServiceContext ctx, List<Alias> aliases, ResourceLoader loader) throws Exception {
        FolderService fs = ServiceLocator.getFolderService(ctx);
        DocumentService ds = ServiceLocator.getDocumentService(ctx);
        ContentService cs = ServiceLocator.getContentService(ctx);
        Long systemFolderId = AnalyticsConfig.getSystemReportFolderId();

        ProcessReport pr = null;
        int size;
        try (InputStream inputStream = loader.accessResource(resource)) {
            // The size later recorded on the document is the count available() reports before
            // deserializing, not a length taken from the serialized text written at the end.
            size = inputStream.available();
            pr = AppianReportFileSerializer.deserialize(inputStream);
        }
        // Returning here, before any folder or document work, means an already-installed report
        // adds no alias.
        if (hasProcessReportBeenCreatedAlready(pr, cs)) {
            return;
        }
        LOG.info("Creating process report " + pr.getDisplay().getName());
        setThresholdIcons(pr, cs);
        List<String> folders = new ArrayList<String>();

        // Keeps only the part after system-reports/. For example, x/system-reports/a/b/report.arf
        // becomes a/b/report.arf, which splits into [a, b, report.arf], giving the folder list [a,
        // b] and the alias name report.
        resource = resource.substring(resource.indexOf(BASE_DIRECTORY) + BASE_DIRECTORY.length());
        String[] parsedResources = resource.split("/");

        for (int j = 0; j < parsedResources.length - 1; j++) {
            folders.add(parsedResources[j]);
        }

        Long folderId = ensureFolderStructure(cs, fs, systemFolderId, folders);

        Document report = uploadReport(cs, ds, fs, pr, folderId, size);

        String name = parsedResources[parsedResources.length - 1];
        // Cuts at the first dot, so my.report.arf gives my; a last segment with no dot makes
        // substring throw.
        name = name.substring(0, name.indexOf('.'));
        Alias alias = new Alias();
        alias.setName(name);
        alias.setReportId(report.getId());
        aliases.add(alias);
    }

    // A report whose UUID already resolves to content is not created again.
    private static boolean hasProcessReportBeenCreatedAlready(ProcessReport pr, ContentService cs) {
        String docName = pr.getDisplay().getName();
        // The key is the report's display name, not its file name; a name missing from the map
        // passes a null UUID to getIdByUuid.
        String reportUuid = REPORT_NAME_TO_UUID.get(docName);
        Long contentId = cs.getIdByUuid(reportUuid);
        return contentId != null;
    }

    private static void setThresholdIcons(ProcessReport pr, ContentService cs) {
        if (pr.getDisplay().getThresholds() != null) {
            for (int i = 0; i < pr.getDisplay().getThresholds().length; i++) {
                Threshold t = pr.getDisplay().getThresholds()[i];
                // Each threshold's default icon name is resolved to a UUID through the indicator
                // icon table, then to a content id that becomes the threshold's icon.
                String iconUuid = LoadIndicatorIcons.PERFORMANCE_INDICATOR_NAME_TO_UUID.get(t.getDefaultIconName());
                t.setIcon(cs.getIdByUuid(iconUuid));
            }
        }
    }

    /**
     * Walks the list head-first by recursion and removes each segment as it goes, so the caller's
     * list ends up empty. Returns the id of the deepest folder, or parent itself when the list is
     * empty.
     */
    private static Long ensureFolderStructure(ContentService cs, FolderService fs, Long parent, List<String> folders) throws Exception {
        if (folders.size() == 0) {
            return parent;
        }

        String next = folders.remove(0);
        String reportFolderUuid = REPORT_NAME_TO_UUID.get(next);
        if (StringUtils.isNotBlank(reportFolderUuid)) {
            Long reportFolderId = cs.getIdByUuid(reportFolderUuid);
            // A folder already stored under its known UUID is reused, and the walk continues
            // below it for any folders remaining in the list.
            if (reportFolderId != null) {
                // A UUID hit is taken as found wherever that folder lives; its parent is not
                // compared with the parent passed in.
                return ensureFolderStructure(cs, fs, reportFolderId, folders);
            }
        }

        // Fetches all child folders in one page (count -1), sorted by name, and matches the
        // segment by exact String equality; the first match wins.
        ResultPage childFolders = fs.getChildFoldersPaging(parent, 0, -1, Folder.SORT_BY_NAME, Constants.SORT_ORDER_ASCENDING);
        Folder[] existing = (Folder[]) childFolders.getResults();

        Folder found = null;
        for (int i = 0; i < existing.length; i++) {
            if (existing[i].getName().equals(next)) {
                found = existing[i];
                break;
            }
        }

        if (found == null) {
            found = new Folder();
            // New folders inherit security from the parent and take the mapped UUID, which is null
            // for segments not in the map. The created id is stored back so the recursion can
            // descend into the new folder.
            found.setParentFolderId(parent);
            found.setName(next);
            found.setSearchable(true);
            found.setInheritSecurityFromParent(true);
            found.setUuid(reportFolderUuid);
            Long newFolderId = fs.createFolder(found); // Need to create the folder for the subfolders.
            found.setId(newFolderId);
        }
        return ensureFolderStructure(cs, fs, found.getId(), folders);
    }

    /**
     * Reuses an existing document, found first by mapped UUID and then by the first same-named
     * document in the target folder, and adds a version to it. Otherwise it creates a new arf
     * document under the UUID. Either way the report file content is then uploaded to that
     * document.
     */
    private static Document uploadReport(ContentService cs, DocumentService ds, FolderService fs, ProcessReport pr, Long folderId, int size) throws Exception {
        Long docId = null;
        Document doc = null;

        // Try to first obtain the document by UUID
        String docName = pr.getDisplay().getName();
        String reportUuid = REPORT_NAME_TO_UUID.get(docName);
        Long contentId = cs.getIdByUuid(reportUuid);
        if (contentId != null) {
            docId = ds.getDocumentIdForContentId(contentId);
            doc = ds.getDocument(docId);
        }

        // Unable to obtain the document by UUID. Try an Alternative way to obtain it by name
        if (docId == null) {
            // The name fallback searches only the target folder, so a same-named document
            // elsewhere is not matched.
            Document[] documents = fs.getDocumentsByName(folderId, docName);
            if (documents != null && documents.length > 0) {
                doc = documents[0];
                if (doc != null) {
                    LOG.warn("Could not obtain report '" + docName + "' via UUID, obtained via name instead.");
                    docId = doc.getId();
                }
            }
        }

        // If the doc is not null, update with latest changes
        if (docId != null && doc != null) {
            doc.setName(docName);
            doc.setDescription(pr.getDisplay().getDescription());
            doc.setSize(size);
            doc.setStatus(1);
            // docId from the lookup is kept as the report id; only name, description, size and
            // status are set before versioning.
            doc = ds.createVersion(doc);
        } else { // Document does not exist yet. Create it
            doc = new Document();
            doc.setName(pr.getDisplay().getName());
            doc.setDescription(pr.getDisplay().getDescription());
            doc.setSize(size);
            doc.setFolderId(folderId);
            doc.setStatus(1);
            doc.setExtension("arf");
            doc.setUuid(reportUuid);
            doc = ds.createDocument(doc);
            docId = doc.getId();
        }

        // The report is stamped with its document id before serializing, so the stored file
        // carries the id of the document that holds it.
        pr.setId(docId);
        final String serialize = AppianReportFileSerializer.serialize(pr);
        // getBytes encodes with the platform default charset.
        try (InputStream inputStream = new ByteArrayInputStream(serialize.getBytes())) {
            FileUploader.uploadFile(inputStream, doc, true);
        }
        return doc;
    }
}
