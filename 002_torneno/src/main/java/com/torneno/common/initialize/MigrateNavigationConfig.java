/*
 * Merges the default navigation configuration into the copy stored as a content document, and
 * removes legacy designer tabs. parse keeps the default config read from the resource in
 * baseConfig, and finish needs it. If baseConfig is still null, finish logs an error and returns
 * without doing either step. The merge runs only when the stored config has no version or an older
 * one than the running product, and the result is saved as a new document version stamped with the
 * current version. Tab removal has its own migration flag and still runs when the merge step
 * fails.
 */
package com.torneno.common.initialize;

import com.torneno.ap2.navigation.NavigationConfig;
import com.torneno.common.AppianVersion;
import com.torneno.common.config.ConfigObject;
import com.torneno.content.util.ContentUtils;
import com.torneno.services.ServiceContext;
import com.torneno.suite.SuiteConfiguration;
import com.torneno.suite.cfg.ConfigurationFactory;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.common.exceptions.AppianException;
import com.torneno.suiteapi.content.Content;
import com.torneno.suiteapi.content.ContentConstants;
import com.torneno.suiteapi.content.ContentService;
import com.torneno.suiteapi.knowledge.Document;
import com.torneno.suiteapi.portal.NavigationButton;
import com.torneno.suiteapi.portal.NavigationService;
import com.google.common.annotations.VisibleForTesting;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.log4j.Logger;

public class MigrateNavigationConfig extends ConfigObject {

    private static Logger LOG = Logger.getLogger(MigrateNavigationConfig.class);

    private NavigationConfig baseConfig = null;

    static final String MIGRATION_FLAG_NAME = "RemoveDesignerTabs";

    /**
     * The flag records how many entries have been handled, and entry i counts as done once version
     * i+1 has occurred. Appending keeps earlier entries from being processed again.
     */
    @VisibleForTesting
    static final List<String> TABS_TO_REMOVE = new ArrayList<String>(Arrays.asList(
            "/analytics/report/view/base.do?alias=active_tasks&$navContentId=tasksNav",
            "/forums/viewAllForums.do"));

    @Override
    public void parse(InputStream resource, String path) throws Exception {
        baseConfig = NavigationConfig.createFromStream(resource);
    }

    @Override
    public void finish() throws AppianException {
        if (baseConfig == null) {
            LOG.error("Default navigation-config could not be loaded. Migration cannot continue.");
            return;
        }

        final ServiceContext adminSc = ServiceLocator.getAdministratorServiceContext();
        final ContentService cs = ServiceLocator.getContentService(adminSc);

        try {
            // The stored config is found by its fixed document name at its current version, then
            // read straight from that version's internal file.
            final Document doc = (Document) cs.getVersion("SYSTEM_DOC_NAVIGATION_CONFIG", Content.VERSION_CURRENT);

            String path = cs.getInternalFilename(doc.getCurrentContentId());
            FileInputStream fis = new FileInputStream(new File(path));
            final NavigationConfig localConfig = NavigationConfig.createFromStream(fis);

            final AppianVersion currentAppianVersion = ConfigurationFactory.getConfiguration(SuiteConfiguration.class).getAppianVersionMetadata();
            // A stored config without a version is always merged. compareTo greater than zero
            // means the running version is newer; an equal or newer stored version leaves the
            // document unchanged.
            if (localConfig.getAppianVersion() == null
                    || (currentAppianVersion.compareTo(AppianVersion.parseVersion(localConfig.getAppianVersion()))) > 0) {
                localConfig.merge(baseConfig);
                localConfig.setAppianVersion(currentAppianVersion.toString());
                // The merged config is serialized to UTF-8 XML and saved as a new version of the
                // same document.
                InputStream inStream = new ByteArrayInputStream(localConfig.toXml(true).getBytes("UTF-8"));
                ContentUtils.createDocumentVersion(doc, inStream, ContentConstants.UNIQUE_FOR_PARENT, cs);
            }
        } catch (Exception e) {
            // Any failure while reading, merging or saving is only logged, so tab removal below
            // still runs.
            LOG.error("Could not merge navigation-config stored in content with the one provided by default.", e);
        }

        //Remove legacy tabs for designers
        final NavigationService adminNavigationService = ServiceLocator.getNavigationService(ServiceLocator.getAdministratorServiceContext());
        removeDesignerTabs(adminNavigationService);
    }

    /**
     * Removes tabs from the UI that were intended only for designers.
     */
    void removeDesignerTabs(NavigationService adminNavigationService) throws AppianException {
        final MigrationFlag migrationFlag = new DefaultMigrationFlag(MIGRATION_FLAG_NAME);
        final int size = TABS_TO_REMOVE.size();
        // With the two listed paths, the flag is checked for version 2. If that version has not
        // occurred, each path whose index+1 version has not occurred is removed from the full
        // button list. The list is then written back once, and the flag is set to 2.
        if (!migrationFlag.hasMigrationOccurred(size)) {
            final List<NavigationButton> designerTabs = new ArrayList<NavigationButton>(Arrays.asList(adminNavigationService.getAllNavigationButtons()));
            for (int i = 0; i < size; i++) {
                if (!migrationFlag.hasMigrationOccurred(i + 1)) {
                    removeTab(designerTabs, TABS_TO_REMOVE.get(i));
                }
            }
            adminNavigationService.updateNavigationButtons(designerTabs.toArray(new NavigationButton[designerTabs.size()]));
            migrationFlag.setMigrationOccurred(size);
        }
    }

    /**
     * Remove every tab with the specified path from the specified list of tabs.
     * @param tabs - The list of tabs from which to remove
     * @param path - The path of the tabs to remove
     */
    private void removeTab(List<NavigationButton> tabs, String path) {
        // Walks backwards so that removing index i does not shift the unvisited elements. A
        // forward loop would skip the element that follows each removal.
        for (int i = tabs.size() - 1; i >= 0; i--) {
            if (tabs.get(i).getPath().equals(path)) {
                tabs.remove(i);
            }
        }
    }

}
