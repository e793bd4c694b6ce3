package com.torneno.common.logging.rolling;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.io.File;

import org.apache.log4j.DailyRollingFileAppender;

/**
 * Extends the {@link DailyRollingFileAppender DailyRollingFileAppender}.
 * This extension enables writing the HTML Layout header only when we are starting onto a new file.
 *
 * The <code>Layout</code> header will be written out only if the size of the
 * file is 0, after performing roll over.
 *
 */

@SuppressFBWarnings(value = {"PATH_TRAVERSAL_IN"})
public class AppianDailyRollingFileAppender extends DailyRollingFileAppender {

  /**
   * Write out the Layout header but flush the writer after it has been
   * written.
   */
  @Override
  protected void writeHeader() {

    // The header is written only when the file is empty, so reopening or appending to an existing
    // file does not insert a second header in the middle.
    File f = new File(getFile());
    if (f.length() == 0) {
      super.writeHeader();
      // The header is flushed right away so that the file length seen on the next check is no
      // longer 0.
      super.qw.flush();
    }
  }
}
