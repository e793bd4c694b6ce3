package com.torneno.ix.xml;

import java.io.IOException;

/**
 * An archive that is not an import package: none of its entries lies under the folder of a
 * known object type. It is a failure to read the archive, so readers that catch IOException
 * (SchemaFactory.getSchemas) report it with the other read failures.
 */
public class InvalidPackageException extends IOException {
  private static final long serialVersionUID = 1L;

  /**
   * Thrown by IxPackageAccessor.traverse when no entry lies under the folder of a known type.
   */
  public InvalidPackageException(String message) {
    super(message);
  }
}
