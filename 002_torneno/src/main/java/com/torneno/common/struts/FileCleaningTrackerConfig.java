/*
 * Holds one commons-io FileCleaningTracker, which is created when finish runs. getInstance throws
 * IllegalStateException before that, and each later finish call replaces the instance.
 */
package com.torneno.common.struts;

import com.torneno.common.config.ConfigObject;

import org.apache.commons.io.FileCleaningTracker;

public class FileCleaningTrackerConfig extends ConfigObject {
	private FileCleaningTracker fileCleaningTracker;

	@Override
    public void finish() {
		fileCleaningTracker = new FileCleaningTracker();
	}
	
	public FileCleaningTracker getInstance() {
		if (fileCleaningTracker == null) {
			throw new IllegalStateException("File Cleaning Tracker has not been instantiated");
		}
		return fileCleaningTracker;
	}
}
