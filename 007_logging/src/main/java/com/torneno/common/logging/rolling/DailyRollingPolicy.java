package com.torneno.common.logging.rolling;

import com.google.common.annotations.VisibleForTesting;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.io.File;
import java.nio.file.Paths;
import java.time.Clock;
import java.time.Instant;
import java.time.format.DateTimeFormatter;

import org.apache.log4j.Appender;
import org.apache.log4j.helpers.OptionConverter;
import org.apache.log4j.spi.LoggingEvent;
import org.apache.log4j.spi.OptionHandler;

/**
 * Rolls when the formatted date of the tracked time no longer matches the formatted current date.
 * Rolled files are named with the date of the period that ended.
 */
@SuppressFBWarnings(value = {"PATH_TRAVERSAL_IN"})
public class DailyRollingPolicy implements TriggeringPolicy, RollingPolicy, OptionHandler {

    // The pattern starts with a dot so it can be appended as a file suffix, for example
    // "server.log" becoming "server.log.2024_01_31".
    public static final String DEFAULT_TIME_ROLLING_PATTERN = ".yyyy_MM_dd";
    // Matches rolled names ending in a date suffix followed by a numeric index. The delete manager
    // uses this to pick out rolled files.
    public static final String DATE_PATTERN_REGEX = "(\\.[0-9]{4}_[0-9]{2}_[0-9]{2})\\.([0-9]+)";
    private String activeFile;
    private Long activeFilesTrackedTime;
    private DateTimeFormatter rollingDateTimeFormatter;
    // Dates are compared in UTC, so the daily rollover happens at UTC midnight, not local
    // midnight.
    private Clock clock = Clock.systemUTC();
    private DailyRollingPolicyDeleteManager deleteManager = new DailyRollingPolicyDeleteManager();

    public DailyRollingPolicy() {}

    /**
     * <p>Based on the configured {@link #rollingDateTimeFormatter}, returns the triggering event,
     * if the formatted date time pattern of the active file (the file being logged to) and the current date don't match.</p>
     *
     * <p>This allows triggering a rollover once the timeframe of the rollingDateTimeFormatter's pattern has been exceeded.
     * Example: If the configured rollingDateTimeFormatter
     * would be configured with a pattern such as 'yyyy-MM-dd', the event would be triggered at changing dates (normally once a day).</p>
     *
     * @param appender the configured file appender. Note that a RollingPolicy is not eligible to use this parameter, as it needs to roll using a configured File's event.
     * @param event The event to be logged
     * @param filename the name of the active file. Note that a RollingPolicy is not eligible to use this parameter, as it needs to roll using a configured File's event.
     * @param fileLength the size of the active file
     * @return True if the entry is appended to a different file. False otherwise.
     */
    @Override
    public boolean isTriggeringEvent(Appender appender, LoggingEvent event, String filename, long fileLength) {
        // The arguments are ignored; only the date matters, so file size never triggers a roll
        // here.
        return isActiveFileDateDifferentFromCurrentDate();
    }

    @Override
    public void activateOptions() {
        // The formatter is created only here. Calling rollover or isTriggeringEvent before
        // activateOptions fails.
        rollingDateTimeFormatter = DateTimeFormatter.ofPattern(DEFAULT_TIME_ROLLING_PATTERN);
    }

    /**
     * Based on the passed currentFile, initializes rolling behavior:
     * <ul>
     * <li>Initializes the active file's tracked time
     * (the time that serves as a base for the rolling behavior -
     * after exceeding {@link DailyRollingPolicy#rollingDateTimeFormatter} based on this time a rollover will occur)</li>
     * <li>Initializes the rolled logs delete behavior</li>
     * </ul>
     * After the initialization completes, tries to rollover possibly previous logs.
     *
     * @param currentFile current active log file
     *
     * @return {@link RolloverDescriptor} having the same active file passes as {@code currentFile} and a potential
     * synchronized action for renaming the rolled active log, if there are any previous logs that need to be rolled.
     */
    @Override
    public RolloverDescriptor initialize(String currentFile, boolean append) {
        // A different file means earlier timing does not apply. The same file keeps its tracked
        // time, so initializing again does not roll a second time.
        if (activeFile != null && !activeFile.equals(currentFile)) {
            //if the file associated with this rolling policy is changing, it's not a rollover:
            // there is no need to hold any information of the previous file rolling time.
            activeFilesTrackedTime = null;
        }
        RolloverDescriptor rolloverDescriptor = null;
        activeFile = currentFile;
        if(activeFilesTrackedTime == null) {
            File file = Paths.get(currentFile).toFile();

            if(file.exists()) {
                //if the file exists, the active file's last modified time will serve as a base in the policy's rollover execution.
                activeFilesTrackedTime = file.lastModified();
                //if the active file's last modified time already exceeded the 'regular' rollover command's execution time,
                // but there's a need for immediate rollover.
                if (isActiveFileDateDifferentFromCurrentDate()) {
                    rolloverDescriptor = rollover(currentFile);
                }
            } else {
                //if the file is not available, the policy can assume it was just created
                activeFilesTrackedTime = Instant.now(clock).toEpochMilli();
            }
        }
        //if no rollover is needed at this point, no other synchronized action is needed other than setting the file to
        // the actual log file currently being written to.
        if (rolloverDescriptor == null) {
            rolloverDescriptor = new RolloverDescriptor(currentFile, append, null);
        }
        deleteManager.initialize(DATE_PATTERN_REGEX, activeFile);
        return rolloverDescriptor;
    }

    /**
     * Rolls over the current file into a {@code activeFilesTrackedTime}-based filename.
     *
     * @return a RolloverDescriptor with a rename operation: renames the active file to a new filename. Returns null if nothing should happen (e.g.: same rolling period).
     */
    @Override
    public RolloverDescriptor rollover(String currentFile) {
        // get the new and old file names
        long currentTimeInMs = Instant.now(clock).toEpochMilli();
        // Both names are built from activeFile, not from currentFile, so the naming follows the
        // file that was initialized.
        String newFileWithTimePeriodInName = RollingUtils.getFileNameWithTimePeriod(activeFile, rollingDateTimeFormatter, currentTimeInMs);
        String activeFileWithTimePeriodInName = RollingUtils.getFileNameWithTimePeriod(activeFile, rollingDateTimeFormatter, activeFilesTrackedTime);

        // Matching names mean the tracked time and now fall in the same period, so there is
        // nothing to roll.
        if (newFileWithTimePeriodInName.equals(activeFileWithTimePeriodInName)) {
            // nothing to do.
            return null;
        }
        // The file is renamed to the name for the tracked period, which is the one that just
        // ended, not to today's name.
        FileRenameSynchronizedAction renameAction = new FileRenameSynchronizedAction(Paths.get(currentFile).toFile(),
                Paths.get(activeFileWithTimePeriodInName).toFile(), true);

        // The tracked time advances only when a rename is produced. The new file is opened without
        // append.
        activeFilesTrackedTime = currentTimeInMs;
        return new RolloverDescriptor(currentFile, false, renameAction);
    }

    /**
     * Cleanup triggers the rolled logs removal if a {@link ScheduledAutoRollLoggingEvent} is passed.
     */
    @Override
    public void cleanup(LoggingEvent loggingEvent) {
        if (loggingEvent instanceof ScheduledAutoRollLoggingEvent) {
            deleteManager.delete();
        }
    }

    public void setMaxDaysBackup(int maxDaysBackup) {
        deleteManager.setMaxDaysBackup(maxDaysBackup);
    }

    public void setMaximumRolledLogsAggregateSize(long value) {
        deleteManager.setMaxAggregateSize(value);
    }

    public void setMaxRolledLogsAggregateSize(String stringValue) {
        // A value that cannot be parsed falls back to 1 GiB (1024*1024*1024 bytes).
        long value = OptionConverter.toFileSize(stringValue, 1024*1024*1024);
        setMaximumRolledLogsAggregateSize(value);
    }

    public String getActiveFile() {
        return activeFile;
    }

    public long getActiveFilesTrackedTime() {
        // Reading this before initialize has run throws, rather than unboxing a null value.
        if (activeFilesTrackedTime == null) {
            throw new IllegalStateException("Active files tracked time has not been set yet. Call this after activateOptions.");
        }
        return activeFilesTrackedTime;
    }

    private boolean isActiveFileDateDifferentFromCurrentDate() {
        String currentDate = RollingUtils.getFormattedDate(rollingDateTimeFormatter, Instant.now(clock).toEpochMilli());
        // If activeFilesTrackedTime is still null, for example when this runs before initialize,
        // the format call receives null.
        String activeFileDate = RollingUtils.getFormattedDate(rollingDateTimeFormatter, activeFilesTrackedTime);
        return !currentDate.equals(activeFileDate);
    }

    @VisibleForTesting
    void setClock(Clock clock) {
        // A null clock is ignored, so the current clock stays in place.
        if(clock != null) {
            this.clock = clock;
        }
    }

    @VisibleForTesting
    DailyRollingPolicyDeleteManager getDeleteManager() {
        return deleteManager;
    }
}
