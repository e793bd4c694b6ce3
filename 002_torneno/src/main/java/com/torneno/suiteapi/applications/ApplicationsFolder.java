package com.torneno.suiteapi.applications;

import com.torneno.suiteapi.content.Folder;

/**
 * Wrapper class for a Folder that establishes the type and security bits for Applications.
 *
 */
public class ApplicationsFolder extends Folder {

  /**
   * The type code and security bits are fixed here for applications folders; changing either one
   * affects every folder created through this class.
   */
  public ApplicationsFolder() {
    super(2);
    addSecurity(15);
  }

}
