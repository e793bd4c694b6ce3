package com.torneno.common.mapreduce.lib.map;

import commonj.work.WorkManager;

/**
 * 
 * Marker extension of WorkManager identifying work managers that were 
 * created internally.
 */
public interface AppianWorkManager extends WorkManager {

}
