package com.torneno.common.logging.rolling;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import org.apache.log4j.helpers.LogLog;

/**
 * Removes the rolled files of a {@link DailyRollingPolicy}: those older than the days to keep,
 * then the oldest ones while all rolled files together are larger than the size allowed. The
 * active file is never removed.
 */
public class DailyRollingPolicyDeleteManager {

  public static final int DEFAULT_MAX_DAYS_BACKUP = 30;
  /**
   * 1 GiB.
   */
  public static final long DEFAULT_MAX_AGGREGATE_SIZE = 1024L * 1024L * 1024L;

  private int maxDaysBackup = DEFAULT_MAX_DAYS_BACKUP;
  private long maxAggregateSize = DEFAULT_MAX_AGGREGATE_SIZE;
  private Pattern rolledFilePattern;
  private File activeFile;

  /**
   * @param suffixRegex the pattern of what rolled files add to the active file's name
   * @param activeFileName the active file
   */
  public void initialize(String suffixRegex, String activeFileName) {
    activeFile = new File(activeFileName).getAbsoluteFile();
    // Quoting makes the dots of the active name match literally, so only the suffix acts as a
    // pattern.
    rolledFilePattern = Pattern.compile(Pattern.quote(activeFile.getName()) + suffixRegex);
  }

  public void setMaxDaysBackup(int maxDaysBackup) {
    this.maxDaysBackup = maxDaysBackup;
  }

  public int getMaxDaysBackup() {
    return maxDaysBackup;
  }

  public void setMaxAggregateSize(long maxAggregateSize) {
    this.maxAggregateSize = maxAggregateSize;
  }

  public long getMaxAggregateSize() {
    return maxAggregateSize;
  }

  /**
   * The rolled files of the active file, oldest first.
   */
  List<File> getRolledFiles() {
    List<File> rolled = new ArrayList<>();
    if (activeFile == null) {
      return rolled;
    }
    // An active file with no parent folder, or a folder that cannot be listed, yields no rolled
    // files.
    File[] files = activeFile.getParentFile() == null ? null : activeFile.getParentFile().listFiles();
    if (files == null) {
      return rolled;
    }
    for (File f : files) {
      if (f.isFile() && rolledFilePattern.matcher(f.getName()).matches()) {
        rolled.add(f);
      }
    }
    // Sorted oldest first by modification time, so the size pass below removes the oldest files
    // first.
    rolled.sort(Comparator.comparingLong(File::lastModified));
    return rolled;
  }

  public void delete() {
    List<File> rolled = getRolledFiles();
    // A value of zero or less for the days turns the age limit off, as checked in the loop.
    long oldestKept = System.currentTimeMillis() - TimeUnit.DAYS.toMillis(maxDaysBackup);
    long aggregateSize = 0;
    List<File> kept = new ArrayList<>();
    for (File f : rolled) {
      if (maxDaysBackup > 0 && f.lastModified() < oldestKept) {
        remove(f);
      } else {
        kept.add(f);
        aggregateSize += f.length();
      }
    }
    // Only files kept by the age check count towards the size. The oldest go until the total fits.
    // A limit of zero or less turns this pass off.
    for (File f : kept) {
      if (maxAggregateSize <= 0 || aggregateSize <= maxAggregateSize) {
        break;
      }
      aggregateSize -= f.length();
      remove(f);
    }
  }

  /**
   * A failed delete is only logged as a warning, so cleanup goes on with the other files.
   */
  private static void remove(File f) {
    if (!f.delete()) {
      LogLog.warn("Could not delete the rolled log file " + f);
    }
  }
}
