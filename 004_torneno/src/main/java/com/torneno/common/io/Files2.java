package com.torneno.common.io;

import java.io.IOException;
import java.nio.file.FileAlreadyExistsException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileAttribute;

public final class Files2 {

  private Files2() {
  }

  /**
   * Unlike Files.createDirectories, also succeeds when dir is an existing directory reached
   * through a symbolic link.
   */
  public static Path createDirectories(Path dir, FileAttribute<?>... attrs) throws IOException {
    try {
      return Files.createDirectories(dir, attrs);
    }
    catch (FileAlreadyExistsException e) {
      // in case dir is an existing directory, return dir
      if (Files.isDirectory(dir)) {
        return dir;
      }
      // re-throw e if dir is an existing file
      throw e;
    }
  }

}
