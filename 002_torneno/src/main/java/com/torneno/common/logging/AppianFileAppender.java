package com.torneno.common.logging;

import java.io.File;
import java.io.IOException;

import org.apache.log4j.RollingFileAppender;

public class AppianFileAppender extends RollingFileAppender {

  /**
   * Creates any missing parent directories first, because the parent setFile opens the file and
   * would fail on a missing directory.
   */
  @Override
  public synchronized void setFile(final String fileName, final boolean append, final boolean bufferedIO, final int bufferSize)
      throws IOException {
    File f = new File(fileName);
    File parent = f.getParentFile();
    if (parent != null) {
      parent.mkdirs();
    }
    super.setFile(fileName, append, bufferedIO, bufferSize);
  }

  /**
   * Only write the header when the file is empty.
   */
  @Override
  protected void writeHeader() {
    File f = new File(getFile());
    if (f.length() == 0L) {
      super.writeHeader();
    }
  }

}
