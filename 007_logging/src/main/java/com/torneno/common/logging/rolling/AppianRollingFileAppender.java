package com.torneno.common.logging.rolling;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.time.Instant;

import org.apache.log4j.FileAppender;
import org.apache.log4j.helpers.LogLog;
import org.apache.log4j.helpers.QuietWriter;
import org.apache.log4j.spi.LoggingEvent;

/**
 * Extends the standard {@link FileAppender} from the standard logging library to support rolling policies.
 *
 * Must set a TriggeringPolicy for the AppianRollingFileAppender to activate (rolling will not trigger without one).
 * A RollingPolicy may be set as well. If a RollingPolicy is set and itself also implements a TriggeringPolicy,
 * no separate TriggeringPolicy needs to be configured. If a TriggeringPolicy is configured explicitly and a
 * RollingPolicy is implementing a TriggeringPolicy as well no harm is done: a CompositeTriggeringPolicy containing
 * both is configured implicitly.
 *
 * Date-based rolling is supported via the {@link DailyRollingPolicy}.
 *
 */

@SuppressFBWarnings(value = {"PATH_TRAVERSAL_IN"})
public class AppianRollingFileAppender extends FileAppender {
  private TriggeringPolicy triggeringPolicy;
  private RollingPolicy rollingPolicy;
  // The byte count of the active file is kept here so the triggering policy can check size without
  // asking the file system. CountingOutputStream updates it on every write.
  private long fileLength;

  @Override
  public void activateOptions() {
    // With no rolling policy the appender is never activated, so no file is opened.
    if (rollingPolicy == null) {
      LogLog.warn(String.format("Please set a rolling policy for the AppianRollingFileAppender named '%s'", getName()));
      return;
    }
    // A rolling policy that is also a triggering policy either serves as the trigger or is
    // combined with an explicitly set one.
    if (rollingPolicy instanceof TriggeringPolicy) {
      //if trigerring policy was not set, the rolling policy extends TriggeringPolicy, and can be safely used as a triggering policy.
      if (triggeringPolicy == null) {
        triggeringPolicy = (TriggeringPolicy) rollingPolicy;
      } else {
        //if the trigerring policy was also set, we need to chain both of them together, using a composite pattern
        CompositeTriggeringPolicy compositeTriggeringPolicy = new CompositeTriggeringPolicy();
        compositeTriggeringPolicy.addTriggeringPolicy(triggeringPolicy);
        compositeTriggeringPolicy.addTriggeringPolicy((TriggeringPolicy) rollingPolicy);
        triggeringPolicy = compositeTriggeringPolicy;
        LogLog.debug("Configuring composite triggering policy since triggering policy was configured and rolling policy itself is a triggering policy as well.");
      }
    }

    if (triggeringPolicy == null) {
      LogLog.warn(String.format("Please set a TriggeringPolicy for the AppianRollingFileAppender named '%s'", getName()));
      return;
    }

    Exception exception = null;
    // Initializing the policies, renaming any earlier file, and opening the writer are done under
    // the appender's lock so that no append runs halfway through.
    synchronized (this) {

      triggeringPolicy.activateOptions();
      rollingPolicy.activateOptions();
      try {
        // initialize may ask for a pending rename of a file from an earlier period. That rename
        // must run before setFile opens the active file.
        RolloverDescriptor rolloverDescriptor = rollingPolicy.initialize(getFile(), getAppend());
        if (rolloverDescriptor != null) {
          SynchronizedAction action = rolloverDescriptor.getSynchronizedAction();
          if (action != null) {
            action.execute();
          }
          setFile(rolloverDescriptor.getActiveFileName());
          setAppend(rolloverDescriptor.canAppend());
        }
        File activeFile = new File(getFile());
        // Counting starts from the existing length when appending, and from 0 when the file will
        // be truncated.
        if (getAppend()) {
          fileLength = activeFile.length();
        } else {
          fileLength = 0;
        }
        //create an empty logging event  to trigger initial cleanup
        rollingPolicy.cleanup(new ScheduledAutoRollLoggingEvent(Instant.now().toEpochMilli(), "Initialize delete event"));

        super.activateOptions();
      } catch (Exception ex) {
        exception = ex;
      }
    }

    // Failures are logged after the lock is released. In that case the appender may be left
    // without an open writer.
    if (exception != null) {
      LogLog.warn(String.format("Exception while initializing AppianRollingFileAppender named '%s'",getName()),
          exception);
    }
  }

  /**
   * Rolls over the current file using the rolling policy.
   *
   * @return true if the rollover operation was successful.
   */
  public boolean rollover() {
    if (rollingPolicy != null) {
      Exception exception = null;
      synchronized (this) {
        try {
          RolloverDescriptor rolloverDescriptor = rollingPolicy.rollover(getFile());

          if (rolloverDescriptor != null) {
            // When the active name stays the same, the writer must be closed before the rename
            // moves the file away. It is then reopened, truncating only if the rename worked.
            if (rolloverDescriptor.getActiveFileName().equals(getFile())) {
              closeWriter();
              boolean success = true;
              if (rolloverDescriptor.getSynchronizedAction() != null) {
                success = false;
                try {
                  success = rolloverDescriptor.getSynchronizedAction().execute();
                } catch (Exception ex) {
                  exception = ex;
                }
              }

              if (success) {
                if (rolloverDescriptor.canAppend()) {
                  fileLength = new File(rolloverDescriptor.getActiveFileName()).length();
                } else {
                  fileLength = 0;
                }
                setFile(rolloverDescriptor.getActiveFileName(), rolloverDescriptor.canAppend(), bufferedIO, bufferSize);
              } else {
                // If the rename failed, the file is reopened in append mode so existing content is
                // not truncated. fileLength is left unchanged in this case.
                setFile(rolloverDescriptor.getActiveFileName(), true, bufferedIO, bufferSize);
                if (exception == null) {
                  LogLog.warn("Failure in AppianRollingFileAppender's post-close rollover action");
                } else {
                  LogLog.warn("Exception in AppianRollingFileAppender's post-close rollover action", exception);
                }
              }
            } else {
              // When the name changes, the new writer is opened before the old one is closed, so
              // there is never a moment with no writer.
              Writer newWriter = createWriter(createOutputStreamForFile(rolloverDescriptor.getActiveFileName(), rolloverDescriptor.canAppend()));
              closeWriter();
              setFile(rolloverDescriptor.getActiveFileName());
              this.qw = new QuietWriter(newWriter, errorHandler);

              boolean success = true;
              if (rolloverDescriptor.getSynchronizedAction() != null) {
                success = false;
                try {
                  success = rolloverDescriptor.getSynchronizedAction().execute();
                } catch (Exception ex) {
                  exception = ex;
                }
              }
              if (success) {
                if (rolloverDescriptor.canAppend()) {
                  fileLength = new File(rolloverDescriptor.getActiveFileName()).length();
                } else {
                  fileLength = 0;
                }
              } else {
                if (exception == null) {
                  LogLog.warn("Failure in AppianRollingFileAppender's post-close rollover action, using a new active file");
                } else {
                  LogLog.warn("Exception in AppianRollingFileAppender's post-close rollover action, using a new active file", exception);
                }
              }
              // A header is written only on this path. The same-name path relies on setFile to
              // write it.
              writeHeader();
            }
            return true;
          }

        } catch (Exception ex) {
          exception = ex;
        }
      }
      if (exception != null) {
        LogLog.warn("Exception during rollover, rollover deferred.", exception);
      }
    }
    return false;
  }

  private OutputStream createOutputStreamForFile(String newFileName, boolean append) throws IOException {
    Path newFilePath = Paths.get(newFileName);
    if (!Files.exists(newFilePath)) {
      // getParent returns null for a bare file name, which needs no directories created.
      Path parentPath = newFilePath.getParent();
      if (parentPath != null) {
        Files.createDirectories(parentPath);
      }
      Files.createFile(newFilePath);
    }
    if (append) {
      return Files.newOutputStream(newFilePath, StandardOpenOption.APPEND);
    } else {
      return Files.newOutputStream(newFilePath);
    }
  }

  /**
   * This method differentiates from RollingFileAppender's implementation
   * by delegating the actual rollover decision to {@link TriggeringPolicy}.
   *
   * @see TriggeringPolicy#isTriggeringEvent(org.apache.log4j.Appender, LoggingEvent, String, long)
   */
  @Override
  protected void subAppend(LoggingEvent event) {
    // Rollover is checked before the event is written, so the event goes to the new file. A failed
    // rollover still lets the event be written to the current file.
    if (triggeringPolicy.isTriggeringEvent(this, event, getFile(), getFileLength())) {
      try {
        rollover();
      } catch (Exception ex) {
        LogLog.warn("Exception during AppianRollingFileAppender's rollover attempt.", ex);
      }
    }
    synchronized (this) {
      rollingPolicy.cleanup(event);
    }

    // Scheduled events only drive rolling and cleanup; they are never written to the log.
    if (!(event instanceof ScheduledAutoRollLoggingEvent)) {
        super.subAppend(event);
    }
  }

  public RollingPolicy getRollingPolicy() {
    return rollingPolicy;
  }

  public TriggeringPolicy getTriggeringPolicy() {
    return triggeringPolicy;
  }

  public void setRollingPolicy(final RollingPolicy policy) {
    this.rollingPolicy = policy;
  }

  public void setTriggeringPolicy(final TriggeringPolicy policy) {
    this.triggeringPolicy = policy;
  }

  public long getFileLength() {
    return fileLength;
  }

  // Synchronized because writes from the counting stream and the resets during rollover both
  // change this value.
  public synchronized void incrementFileLength(int increment) {
    fileLength += increment;
  }

  @Override
  protected OutputStreamWriter createWriter(OutputStream os) {
    // Every byte written through the appender is counted toward fileLength.
    return super.createWriter(new CountingOutputStream(os, this));
  }

  private static class CountingOutputStream extends OutputStream {
    private final OutputStream os;
    private final AppianRollingFileAppender fileAppender;

    public CountingOutputStream(OutputStream os, AppianRollingFileAppender fileAppender) {
      this.os = os;
      this.fileAppender = fileAppender;
    }

    @Override
    public void close() throws IOException {
        os.close();
    }

    @Override
    public void flush() throws IOException {
        os.flush();
    }

    @Override
    public void write(byte[] b) throws IOException {
        os.write(b);
        fileAppender.incrementFileLength(b.length);
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        os.write(b, off, len);
        fileAppender.incrementFileLength(len);
    }

    @Override
    public void write(int b) throws IOException {
        os.write(b);
        fileAppender.incrementFileLength(1);
    }

  }


}
