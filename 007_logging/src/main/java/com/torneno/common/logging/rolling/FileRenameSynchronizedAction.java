package com.torneno.common.logging.rolling;

import java.io.File;
import java.io.IOException;

/**
 * Renames a rolled log file to its dated name plus an index (name.yyyy_MM_dd.1, .2, ... the first
 * that is free), so that several rollovers in one period keep every file.
 */
public class FileRenameSynchronizedAction implements SynchronizedAction {

  private final File source;
  private final File destination;
  private final boolean renameEmptyFiles;

  /**
   * @param source the file to rename
   * @param destination the dated name, to which the index is added
   * @param renameEmptyFiles if false, an empty source is deleted instead of renamed
   */
  public FileRenameSynchronizedAction(File source, File destination, boolean renameEmptyFiles) {
    this.source = source;
    this.destination = destination;
    this.renameEmptyFiles = renameEmptyFiles;
  }

  @Override
  public boolean execute() throws IOException {
    if (!source.exists()) {
      return false;
    }
    // When empty files are not to be kept, they are deleted instead. The result is whether the
    // delete worked.
    if (!renameEmptyFiles && source.length() == 0) {
      return source.delete();
    }
    // The path is made absolute first, so that a relative destination still has a parent folder to
    // create.
    File parent = destination.getAbsoluteFile().getParentFile();
    if (parent != null && !parent.exists() && !parent.mkdirs()) {
      throw new IOException("Could not create the folder " + parent);
    }
    return source.renameTo(getIndexedDestination());
  }

  File getIndexedDestination() {
    // Indexes start at 1 and the first unused one is taken. For example, with .1 and .2 present,
    // the file becomes .3.
    int index = 1;
    File target = new File(destination.getPath() + "." + index);
    while (target.exists()) {
      index++;
      target = new File(destination.getPath() + "." + index);
    }
    return target;
  }
}
