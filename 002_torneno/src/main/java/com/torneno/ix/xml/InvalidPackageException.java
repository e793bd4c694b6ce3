package com.torneno.ix.xml;

/**
 * An archive that is not an import package: none of its entries lies under the folder of a
 * known object type.
 */
public class InvalidPackageException extends Exception {
  private static final long serialVersionUID = 1L;

  public InvalidPackageException(String message) {
    super(message);
  }
}
