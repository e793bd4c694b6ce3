/*
 * Fills in disk measurements in place on each SystemDiskPartition passed in: partition total,
 * partition used, and the size of the folder itself, all read from the file system at call time.
 */
package com.torneno.common.monitoring;

import com.torneno.common.ArrayUtil;

import java.util.List;

import org.apache.commons.io.FileUtils;
import org.apache.log4j.Logger;

public class DiskUsageMetricsCollector {

	private static Logger LOG = Logger.getLogger(DiskUsageMetricsCollector.class);

	/**
	 * This method sets the partition total size, partition used size and folder size for each folder passed as parameter
	 *
	 */
	protected static void updatePartitionMetrics (List <? extends SystemDiskPartition> folders) {
		// An empty list returns without touching anything.
		if(ArrayUtil.isEmpty(folders)) {
			return;
		}
		for (SystemDiskPartition folder: folders){
				if (folder.getFile().exists()) {
					folder.setPartitionTotalSize(folder.getFile().getTotalSpace());
					// Used space is total minus the space usable by this JVM, e.g. 100 GB total
					// with 30 GB usable gives 70 GB used.
					folder.setPartitionUsedSize(folder.getPartitionTotalSize() - folder.getFile().getUsableSpace());
					folder.setFolderSize(FileUtils.sizeOfDirectory(folder.getFile().getAbsoluteFile()));
				} else {
					LOG.info("The folder " + folder.getFile().getPath() +
							" does not exist. This folder may not have been created by Appian yet" );
					// -1 in all three sizes marks a folder that does not exist.
					folder.setPartitionTotalSize(-1); 
					folder.setPartitionUsedSize(-1); 
					folder.setFolderSize(-1); 
				}
		}
	}
}
