package com.torneno.common.monitoring;

import com.torneno.content.ContentPartition;
import com.torneno.content.ExtendedContentService;
import com.torneno.process.ProcessApplicationConfiguration;
import com.torneno.services.ServiceContextFactory;
import com.torneno.suite.SuiteConfiguration;
import com.torneno.suite.cfg.ConfigurationFactory;
import com.torneno.suiteapi.common.ServiceLocator;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.io.File;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Obtains disk usage information for the key directories on disk used by the
 * appserver. The monitored folders are set up once at class load and their
 * usage is updated on request ({@link #getDiskUsage()}).
 */
public class AppServerDiskUsageMetricsCollector extends DiskUsageMetricsCollector {
	private static final Logger LOG = Logger.getLogger(AppServerDiskUsageMetricsCollector.class);
	/**
	 * Resolved against the home folder passed to getSearchServerIndexFolder, so this is a relative
	 * path using the platform separator.
	 */
	private static final String SEARCH_INDEX_FOLDER_NAME = "search-server" + File.separator + "data";
	
	/**
	 * Store monitored folder information in a static member used across threads
	 */
	protected static final AppServerDiskUsageMetrics metrics = new AppServerDiskUsageMetrics();
	
	static {
		// The fixed folders are added before the partitions, so Logs, Process Models and Search
		// Indexes always occupy the first three positions of the list.
		initializeMonitoredFolders();
		initializeCollaborationFolders();
		
		if (LOG.isDebugEnabled()) {
			StringBuilder buffer = new StringBuilder("Folders to monitor: ").append(metrics.getFolders().size()).append(" folders|");
			for (SystemDiskPartition folder : metrics.getFolders()) {
				buffer.append(folder.getName()).append(":").append(folder.getFile().getAbsolutePath()).append("|");
			}
			LOG.debug(buffer.toString());
		}
	}
	
	/**
	 * Monitor the logs, process model and search index folders.
	 */
	private static void initializeMonitoredFolders() {
		SuiteConfiguration suiteConfig = ConfigurationFactory.getConfiguration(SuiteConfiguration.class);
		List<SystemDiskPartition> folders = metrics.getFolders();
		folders.add(new SystemDiskPartition(new File(suiteConfig.getAeLogs()), "Logs"));
		
		ProcessApplicationConfiguration paConfig = ConfigurationFactory.getConfiguration(ProcessApplicationConfiguration.class);
		String modelPath = paConfig.getProcessModelStoreRootPath();
		File modelFolder = new File(modelPath);
		if (!modelFolder.isAbsolute()) {
		    // A relative process model path is taken against the suite base path, not the working
		    // directory of the JVM.
		    modelFolder = new File(suiteConfig.getBasePath(), modelPath);
		}
		folders.add(new SystemDiskPartition(modelFolder, "Process Models"));
		
		folders.add(new SystemDiskPartition(getSearchServerIndexFolder(suiteConfig.getAeHome()), "Search Indexes"));
	}
	
	/**
	 * Creates a monitor for each partition for all the partitions of the server
	 */
	private static void initializeCollaborationFolders() {
		try {
			// Any runtime failure here is logged and skipped, so the class still loads and the
			// three fixed folders stay monitored without partitions.
			ExtendedContentService ecs = (ExtendedContentService) ServiceLocator.getService(ServiceContextFactory.getAdministratorServiceContext(), "extended-content-service");
			ContentPartition[] partitions = ecs.getPartitions();
			int index = 0;
			List<SystemDiskPartition> folders = metrics.getFolders();
			for (ContentPartition partition: partitions) {
				// Numbering starts at 1; three partitions are labelled "Document Partition 1"
				// through "Document Partition 3".
				index++;
				folders.add(new SystemDiskPartition(new File(partition.getName()), "Document Partition " + index));
			}
		} catch (RuntimeException e) {
			LOG.error("Appian failed to initialize the Collaboration folders for disk usage monitoring. These metrics will not be captured.", e);
		}
	}

	/**
	 * Compute disk usage for all monitored folders; used by clients from outside
	 * the class.
	 *
	 * @return {@link List} of {@link List<Object>} with the stats of each
	 * monitored folder
	 */
	public static List<List<Object>> getDiskUsage() {
		// Usage is recomputed on every call, so the returned stats reflect disk state at call time
		// rather than at class load.
		updatePartitionMetrics(metrics.getFolders());
		return metrics.getFoldersStatsAsLists();
	}
	
	public static List<SystemDiskPartition> getMonitoredFolders() {
		// This returns the shared list itself, so callers see and can alter the same folders that
		// getDiskUsage reports on.
		return metrics.getFolders();
	}
	
	@SuppressFBWarnings("PATH_TRAVERSAL_IN")
	private static File getSearchServerIndexFolder(File basePath) {
		File indexDir = new File(basePath, SEARCH_INDEX_FOLDER_NAME);
		// Taking the absolute path again makes the stored file independent of later changes to the
		// working directory.
		return new File(indexDir.getAbsolutePath());
	}
}
