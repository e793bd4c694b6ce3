package com.torneno.common.logging;

import java.io.File;
import java.io.IOException;
import java.util.function.Consumer;

import org.apache.log4j.RollingFileAppender;

public class AppianFileAppender extends RollingFileAppender {

  private Consumer<String> onSetFileCallback;

  /**
   * The callback is told the file name each time the appender sets its file (e.g. on rollover).
   */
  public void onSetFileCallback(Consumer<String> callback) {
    this.onSetFileCallback = callback;
  }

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
    if (onSetFileCallback != null) {
      onSetFileCallback.accept(fileName);
    }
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
