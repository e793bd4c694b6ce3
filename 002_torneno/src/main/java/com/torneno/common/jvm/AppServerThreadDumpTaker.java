package com.torneno.common.jvm;

import java.io.File;
import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.lang.management.ThreadInfo;
import java.lang.management.ThreadMXBean;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Optional;
import java.util.concurrent.TimeUnit;

import org.apache.commons.io.FileUtils;
import org.apache.log4j.Logger;

/**
 * The {@code AppServerThreadDumpTaker} class is a centralized location for all thread dumps in the app server. This
 * class captures both thread stack traces and thread info (top -H).
 * 
 * <p>
 * Note that thread dumps will be logged in files under the {@value #THREAD_DUMPS_DIR} directory, with a subdirectory
 * that includes the date. Thread stack traces and thread info are written to separate files named with the time of
 * the dump.
 * </p>
 */
public class AppServerThreadDumpTaker {

  private static final Logger LOG = Logger.getLogger(AppServerThreadDumpTaker.class);

  private static final String THREAD_DUMPS_DIR = "/usr/local/appian/threaddumps";
  private static final String THREAD_DUMP_FILE_TEMPLATE = "threaddump_%s.log";
  private static final String THREAD_INFO_FILE_TEMPLATE = "threadinfo_%s.log";
  private static final long THREAD_INFO_CMD_TIMEOUT_SEC = 30;

  private static final String PROCESS_NAME_ID_SEPARATOR = "@";

  /**
   * Takes a thread dump of the app server, and logs the necessary output to the given {@link Logger}.
   * 
   * @param logger The {@link Logger} used by the caller, which will also be used to indicate the error.
   * @throws IOException
   */
  public void takeThreadDump(Logger logger) throws IOException {
    Date now = new Date();
    takeThreadDump(now, logger);
  }

  void takeThreadDump(Date now, Logger logger) throws IOException {
    // Both files share the same folder and timestamp, so the stack dump and the thread info from
    // one call can be matched.
    String threadDumpFolder = generateThreadDumpFolder(now);
    String fileTimestamp = generateFileTimestamp(now);

    // The stack dump is written before top runs. An IOException from it stops the method, and no
    // thread info is written.
    takeThreadDump(threadDumpFolder, fileTimestamp, logger);
    takeThreadInfo(threadDumpFolder, fileTimestamp, logger);
  }

  /**
   * Constructs the thread dump folder that the thread dump file will be stored in. This will be a subdirectory under
   * {@value #THREAD_DUMPS_DIR}.
   * 
   * @param now - A {@link Date} for the time the thread dump is taken.
   * 
   * @return The absolute directory path that the thread dump file will be stored in.
   */
  private String generateThreadDumpFolder(Date now) {
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    return THREAD_DUMPS_DIR + "/" + dateFormat.format(now);
  }

  /**
   * Constructs a {@link String} representing the timestamp of the given {@link Date} to use in the thread dump file. The
   * timestamp has a resolution of one second, so thread dumps generated within the same second will write to the same
   * file.
   * 
   * @param now - A {@link Date} for the thread dump file.
   * @return The {@link String} representing the file timestamp to use to construct the thread dump file name.
   */
  private String generateFileTimestamp(Date now) {
    SimpleDateFormat timeFormat = new SimpleDateFormat("HH_mm_ss");
    return timeFormat.format(now);
  }

  private void takeThreadDump(String threadDumpDir, String fileTimestamp, Logger logger) throws IOException {
    // Query if thread monitor and synchronizer usage are supported.
    ThreadMXBean threadBean = ManagementFactory.getThreadMXBean();
    boolean lockedMonitorsSupported = threadBean.isObjectMonitorUsageSupported();
    boolean lockedSynchronizersSupported = threadBean.isSynchronizerUsageSupported();

    // Starts with a line separator, so appended dumps in the same file start on a new line.
    StringBuffer threadDumpOutput = new StringBuffer();
    threadDumpOutput.append(System.lineSeparator());
    // Asks for locked monitors and synchronizers only where the JVM supports them.
    for (ThreadInfo threadInfo : threadBean.dumpAllThreads(lockedMonitorsSupported, lockedSynchronizersSupported)) {
      threadDumpOutput.append(threadInfo.toString());
    }

    String threadDumpFilePath = threadDumpDir + "/" + String.format(THREAD_DUMP_FILE_TEMPLATE, fileTimestamp);
    writeThreadDumpFile(threadDumpOutput, threadDumpFilePath, logger);
  }

  void writeThreadDumpFile(StringBuffer threadStackTraceList, String threadDumpFilePath, Logger logger) throws IOException {
    logger.info("Writing thread dump to " + threadDumpFilePath);
    // Appends, so two dumps within the same second land in one file instead of replacing each
    // other.
    FileUtils.writeStringToFile(new File(threadDumpFilePath), threadStackTraceList.toString(), Charset.defaultCharset(), true);
  }

  private void takeThreadInfo(String threadDumpDir, String fileTimestamp, Logger logger) {
    String threadInfoFilePath = threadDumpDir + "/" + String.format(THREAD_INFO_FILE_TEMPLATE, fileTimestamp);
    logger.info("Writing thread info to " + threadInfoFilePath);

    // Without a pid, top cannot be targeted, and only the failure message is logged.
    Optional<Long> jvmProcessId = getJvmProcessId();
    boolean success = false;
    if (jvmProcessId.isPresent()) {
      try {
        success = writeThreadInfo(jvmProcessId.get(), threadInfoFilePath);
      } catch (IOException | InterruptedException e) {
        // Details go to this class's log. The caller's logger gets only the generic failure
        // message.
        LOG.error("Error occurred while trying to run the `top` command for JVM threads", e);
      }
    }
    if (!success) {
      logger.error("Unable to successfully take thread info. See app server logs for more details.");
    }
  }

  /**
   * Attempts to determine the JVM process ID of the current VM using {@link RuntimeMXBean}.
   *
   * @return the process ID
   */
  private Optional<Long> getJvmProcessId() {
    // See RuntimeMXBean javadoc for details on the JVM process name
    String name = ManagementFactory.getRuntimeMXBean().getName();

    try {
      // Assumes the runtime name has the form pid@host. Any parse failure yields an empty result
      // instead of an exception.
      String pid = name.split(PROCESS_NAME_ID_SEPARATOR)[0];
      return Optional.of(Long.parseLong(pid));
    } catch (Exception e) {
      LOG.error("Error occurred while trying to determine the JVM process ID for a thread dump", e);
      return Optional.empty();
    }
  }

  boolean writeThreadInfo(long jvmProcessId, String threadInfoFilePath) throws IOException, InterruptedException {
    // -H : include individual threads
    // -b : batch mode
    // -n 1 : return one refresh before exiting
    // -w 512 : 512 characters of output on each line
    // -p <pid> : return information for this process
    ProcessBuilder processBuilder = new ProcessBuilder(new String[] { "top", "-Hb", "-n1", "-w512", "-p", Long.toString(jvmProcessId) });
    // Merges stderr into the output file, so error messages from top end up in the thread info
    // file.
    processBuilder.redirectErrorStream(true);
    processBuilder.redirectOutput(new File(threadInfoFilePath));

    Process process = processBuilder.start();
    /*
     * If the process does not finish within the timeout, waitFor returns false and the process has no exit value yet.
     */
    boolean completed = process.waitFor(THREAD_INFO_CMD_TIMEOUT_SEC, TimeUnit.SECONDS);
    // exitValue is read only after completion; calling it on a process that is still running
    // throws. A timed-out top is not destroyed here.
    Integer exitCode = completed ? Integer.valueOf(process.exitValue()) : null;
    boolean exitSuccess = exitCode != null && exitCode.intValue() == 0;

    boolean success = completed && exitSuccess;
    if (!success) {
      LOG.error(String.format("`top` command for JVM thread info failed: completed = %s, exitCode = %s", completed, exitCode));
    }
    return success;
  }

}
