package com.torneno.content;

import com.torneno.publicportal.PublicPortalConfiguration;
import com.torneno.suite.SuiteConfiguration;

/**
 * Keeps the files that users of the public portals upload, by the settings of the suite and of the
 * portals, stamped by an {@link InstantGenerator}. Built by {@link PortalsFileUploadManagerFactory};
 * nothing in the code hands it a file yet, so it declares no operations.
 */
public class PortalsFileUploadManager {

  private final SuiteConfiguration suiteConfiguration;
  private final PublicPortalConfiguration portalConfiguration;
  private final InstantGenerator instantGenerator;

  /**
   * Package-private, so only classes of this package, such as the factory, can build one.
   */
  PortalsFileUploadManager(SuiteConfiguration suiteConfiguration, PublicPortalConfiguration portalConfiguration,
      InstantGenerator instantGenerator) {
    this.suiteConfiguration = suiteConfiguration;
    this.portalConfiguration = portalConfiguration;
    this.instantGenerator = instantGenerator;
  }
}
