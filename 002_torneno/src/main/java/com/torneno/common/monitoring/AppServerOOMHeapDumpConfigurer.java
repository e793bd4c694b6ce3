package com.torneno.common.monitoring;

import com.torneno.suite.cfg.AppServerConfiguration;
import com.sun.management.HotSpotDiagnosticMXBean;

import java.io.File;
import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Comparator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.management.MBeanServer;

import org.apache.log4j.Logger;

/**
 * Periodically turns the HotSpot HeapDumpOnOutOfMemoryError flag on or off at runtime. It is on
 * only while the disk has room for a dump and no burst of recent .hprof files exists.
 */
public class AppServerOOMHeapDumpConfigurer {
    private final String HEAP_DUMP_DIR = "/usr/local/appian/heapdumps";
    private static final String OUT_OF_MEMORY_HEAP_DUMP_VM_OPTION = "HeapDumpOnOutOfMemoryError";
    private static final Logger LOG = Logger.getLogger(AppServerOOMHeapDumpConfigurer.class);
    private final AppServerConfiguration appServerConfiguration;

    public AppServerOOMHeapDumpConfigurer(AppServerConfiguration appServerConfiguration) {
        this.appServerConfiguration = appServerConfiguration;
    }

    public void start() {
        if (!appServerConfiguration.outOfMemoryHeapDumpBackOffEnabled()) {
            LOG.debug("OOM Heap Dump Configurer Not Enabled. Skipping checks");
            return;
        }
        int refreshIntervalMinutes = appServerConfiguration.outOfMemoryHeapdumpRefreshIntervalInMinutes();
        // The 1000L makes the final product a long. For example, 15 minutes gives 900000 ms. A
        // period of zero or less makes scheduleAtFixedRate throw IllegalArgumentException.
        long refreshIntervalMilliseconds = refreshIntervalMinutes * 60 * 1000L;
        Timer timer = new Timer(AppServerOOMHeapDumpConfigurer.class.getName());
        // A delay of 0 makes the first check run immediately, so the flag is set at startup and
        // not one interval later.
        timer.scheduleAtFixedRate(new CheckOOMHeapDumpCriteriaTask(), 0, refreshIntervalMilliseconds);
    }

    class CheckOOMHeapDumpCriteriaTask extends TimerTask {
        private final Path heapDumpPath = Paths.get(HEAP_DUMP_DIR);
        private final File heapDumpFolder = heapDumpPath.toFile();
        @Override
        public void run() {
            // An exception escaping a TimerTask kills the Timer thread and stops all later checks,
            // so every failure is logged here instead.
            try {
                checkOOMConditions();
            } catch (Exception e) {
                LOG.error(e);
            }
        }

        private void checkOOMConditions() throws IOException {
            MBeanServer mbs = ManagementFactory.getPlatformMBeanServer();
            HotSpotDiagnosticMXBean mxBean = ManagementFactory.newPlatformMXBeanProxy(
                    mbs, "com.sun.management:type=HotSpotDiagnostic", HotSpotDiagnosticMXBean.class);

            // All three conditions are gathered before deciding. An IOException from Files.walk,
            // for example when the directory is missing, skips this cycle and leaves the flag
            // unchanged.
            boolean enoughDiskSpace = enoughDiskSpace(heapDumpFolder);
            boolean noRecentHeapDumps = noRecentHeapDumps(
                    getHprofFilesInHeapdumpsDir(Files.walk(heapDumpPath)));
            String oomVmOption = getVmOption(mxBean);

            // The flag is written only when it disagrees with the conditions, so a steady state
            // makes no MXBean writes.
            if (!"true".equals(oomVmOption) && noRecentHeapDumps && enoughDiskSpace) {
                LOG.info("Automatic Heapdumps are currently not enabled and conditions allow it to be enabled. Setting Automatic heap dumps on OOM");
                setVmOption(mxBean, "true");
            } else if ("true".equals(oomVmOption) && (!enoughDiskSpace || !noRecentHeapDumps)) {
                LOG.info("Automatic Heapdumps are currently enabled but conditions do not allow it, disabling. "
                        + "Current Conditions: [Enough Disk Space: " + enoughDiskSpace + "] "
                        + "[No Recent Heap Dumps: " + noRecentHeapDumps + "]");
                setVmOption(mxBean, "false");
            } else {
                LOG.debug("Not changing OOM Heapdump Settings. " + "Current Conditions:   [HeapDump On OOM: " + oomVmOption + "]  "
                        + "[Enough Disk Space: " + enoughDiskSpace + "]  [No Recent Heap Dumps: " + noRecentHeapDumps + "]");
            }
        }

        protected String getVmOption(HotSpotDiagnosticMXBean bean) {
            return bean.getVMOption(OUT_OF_MEMORY_HEAP_DUMP_VM_OPTION).getValue();
        }

        private void setVmOption(HotSpotDiagnosticMXBean bean, String value) {
            bean.setVMOption(OUT_OF_MEMORY_HEAP_DUMP_VM_OPTION, value);
        }

        /**
         * This method uses an algorithm to estimate the disk space required to
         * generate a heap dump. The heap space in use is multiplied by the
         * configured multiplier which is a safe space estimate to ensure enough
         * storage space. Then the estimate is compared to the useable space
         * for the given disk.
         *
         * @param heapDumpFolder used to get the available space on the
         *                       filesystem
         * @return True if there is enough space expected to create a heap dump
         */
        protected boolean enoughDiskSpace(File heapDumpFolder) {
            // File.getUsableSpace returns 0 for a path that does not name a partition. With
            // nonzero heap usage, that means too little space.
            long usableBytesOnDisk = heapDumpFolder.getUsableSpace();
            LOG.debug(String.format("Available disk space for heap dumps: %s bytes", usableBytesOnDisk));

            long totalMemory = getTotalMemory();
            long freeMemory = getFreeMemory();
            // Uses committed heap minus free heap. For example, 2 GiB total and 512 MiB free gives
            // 1.5 GiB used; with a multiplier of 2, 3 GiB of usable disk is needed.
            long heapUsageInBytes = (long) (totalMemory - freeMemory);
            LOG.debug(String.format("Current heap usage: %s bytes; totalMemory=%s; freeMemory=%s", heapUsageInBytes, totalMemory, freeMemory));

            int availableSpaceForHeapDumpMultiplier = appServerConfiguration.availableSpaceForHeapDumpMultiplier();
            long requiredDiskSpaceForHeapDump = heapUsageInBytes * availableSpaceForHeapDumpMultiplier;
            LOG.debug(String.format("Required disk space to write heap dump: %s bytes", requiredDiskSpaceForHeapDump));
            // in the case where heap usage is zero, the required space is zero and this always returns true
            return usableBytesOnDisk >= requiredDiskSpaceForHeapDump;
        }

        protected long getTotalMemory() {
            return Runtime.getRuntime().totalMemory();
        }

        protected long getFreeMemory() {
            return Runtime.getRuntime().freeMemory();
        }

        /**
         * Calculate whether the Nth most recent heapdump on the filesystem
         * occurred outside the configured window of hours, where N is the
         * configured number of prior heapdumps to watch.
         *
         * If there are fewer than N .hprof files, there are no recent heapdumps.
         * If N is zero, heapdumps on OOM are treated as not allowed.
         *
         * @return True if there are no recent heap dumps
         */
        protected boolean noRecentHeapDumps(List<File> heapDumpFiles) {
            int numberOfPriorHeapDumpsToWatch = appServerConfiguration.numberOfHeapDumpsWithinWindowForOOM();
            int hoursToCheck = appServerConfiguration.windowOfPriorHeapdumpsForOOMInHours();
            // A count of zero disables dumps on every run, whatever files exist.
            if (numberOfPriorHeapDumpsToWatch == 0) {
                LOG.debug("heapDumpBackoff.numberOfPriorHeapDumps=0, disabling Heapdumps on OOM ");
                return false;
            }

            // Fewer files than N means the window cannot hold N dumps. This check also ensures the
            // lookup below gets a non-empty list and N no larger than its size.
            if (heapDumpFiles.size() < numberOfPriorHeapDumpsToWatch) {
                LOG.debug("There are fewer than " + numberOfPriorHeapDumpsToWatch + " heapdumps, safe to proceed.");
                return true;
            }
            long currentTimeMillis = System.currentTimeMillis();
            long timestampOfNthHeapdump = getTimestampOfNthRecentHeapdump(heapDumpFiles, numberOfPriorHeapDumpsToWatch);
            // For example, with N=3 and a 24 hour window, dumps are allowed again only once the
            // third-newest .hprof is more than 24 hours old.
            if (timestampOfNthHeapdump >= currentTimeMillis - TimeUnit.HOURS.toMillis(hoursToCheck)) {
                LOG.debug("The " + numberOfPriorHeapDumpsToWatch + " most recent heapdump occured too recently at " + timestampOfNthHeapdump +". Not proceeding");
                return false;
            } else {
                LOG.debug("The " + numberOfPriorHeapDumpsToWatch + " most recent was long enough ago at " + timestampOfNthHeapdump + ". Proceeding");
                return true;
            }
        }

        /**
         * Only regular files ending in .hprof count. Files.walk also reaches subdirectories, so
         * dumps nested there count too.
         */
        protected List<File> getHprofFilesInHeapdumpsDir(Stream<Path> files) {
            return files
                    .filter(f -> !Files.isDirectory(f))
                    .filter(f -> f.getFileName().toString().endsWith(".hprof"))
                    .map(Path::toFile)
                    .collect(Collectors.toList());
        }

        /**
         * Sorts the given list in place, newest first, so callers see it reordered. The list must
         * be non-empty and nth must be at least 1. If nth exceeds the size, the oldest file's time
         * is returned.
         */
        protected long getTimestampOfNthRecentHeapdump(List<File> files, int nthRecentHeapump) {
            int numberOfFiles = files.size();

            files.sort(Comparator.comparingLong(File::lastModified).reversed());

            if(nthRecentHeapump > numberOfFiles) {
               return files.get(numberOfFiles -1).lastModified();
            }

            return files.get(nthRecentHeapump - 1).lastModified();
        }
    }
}
