/*
 * Purges stray process-history keys from Kafka on every process shard, once per installation, on a
 * background thread. finish returns immediately if the flag is already recorded. When process
 * history in Kafka is disabled, it records the flag without purging, so enabling the feature later
 * does not trigger this migration. Otherwise it starts the purge thread and returns without
 * waiting. The flag is set only after every shard succeeds, so a failure on any shard leaves it
 * unset and the next start repeats the purge from shard 0.
 */
package com.torneno.common.initialize;

import com.torneno.common.config.ConfigObject;
import com.torneno.process.common.service.MultipleProcessServersServiceFactory;
import com.torneno.process.execution.service.ExtendedProcessExecutionService;
import com.torneno.process.execution.service.ProcessHistoryKafkaPurger;
import com.torneno.suite.cfg.ConfigurationFactory;
import com.torneno.suite.cfg.FeatureToggleConfiguration;
import com.torneno.suiteapi.common.ServiceLocator;

import org.apache.log4j.Logger;

public class MigrateProcessHistoryStrayProcesses extends ConfigObject {
    private static final Logger LOG = Logger.getLogger(MigrateProcessHistoryStrayProcesses.class);
    /**
     * Ten seconds, passed to the purger.
     */
    private static final long TIMEOUT_MS = 1000*10;

    static final String MIGRATION_FLAG_NAME = "ProcessHistoryStrayProcesses";
    public static final int PROCESS_HISTORY_STRAY_PROCESSES = 2;

    @Override
    public void finish() throws Exception {
        final MigrationFlag flag = new DefaultMigrationFlag(MIGRATION_FLAG_NAME);
        if (flag.hasMigrationOccurred(PROCESS_HISTORY_STRAY_PROCESSES)) {
            return;
        }

        final FeatureToggleConfiguration ftc = ConfigurationFactory.getConfiguration(FeatureToggleConfiguration.class);
        if (!ftc.isProcessHistoryInKafkaEnabled()) {
            LOG.info("Skipping ProcessHistoryStrayProcesses migration since process history in Kafka is not enabled");
            flag.setMigrationOccurred(PROCESS_HISTORY_STRAY_PROCESSES);
            return;
        }

        LOG.info("Starting ProcessHistoryStrayProcesses migration");

        // The purge runs on its own thread; the flag is only set once every shard has been purged
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                ExtendedProcessExecutionService epes = (ExtendedProcessExecutionService) ServiceLocator.getService("extended-process-execution-service");
                ProcessHistoryKafkaPurger processHistoryKafkaPurger = new ProcessHistoryKafkaPurger(TIMEOUT_MS, epes);

                // Shards are purged in order, using IDs 0 to totalShards - 1.
                int totalShards = MultipleProcessServersServiceFactory.getExtendedProcessExecutionService().getNumServers();
                try {
                    for(int shardId = 0; shardId < totalShards; shardId++) {
                        int countOfKeysPurged = processHistoryKafkaPurger.purgeStray(shardId);
                        LOG.info("On shard [" + shardId + "] tombstoned ["+countOfKeysPurged+"] stray kafka keys");
                    }
                    flag.setMigrationOccurred(PROCESS_HISTORY_STRAY_PROCESSES);
                    LOG.info("Successfully completed ProcessHistoryStrayProcesses migration");
                } catch (Exception e) {
                    LOG.error("Failed ProcessHistoryStrayProcesses migration", e);
                }
            }
        });
        thread.start();
    }
}
