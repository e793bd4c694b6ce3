/*
 * Builds a PortalsFileUploadManager from the suite settings, portal settings and instant generator
 * given to the constructor. The three references are held unchanged, so every manager built shares
 * the same collaborators.
 */
package com.torneno.content;

import com.torneno.publicportal.PublicPortalConfiguration;
import com.torneno.suite.SuiteConfiguration;

import java.util.function.Supplier;

/**
 * Builds the {@link PortalsFileUploadManager} from the settings of the suite and of the portals.
 */
public class PortalsFileUploadManagerFactory implements Supplier<PortalsFileUploadManager> {

  private final SuiteConfiguration suiteConfiguration;
  private final PublicPortalConfiguration portalConfiguration;
  private final InstantGenerator instantGenerator;

  public PortalsFileUploadManagerFactory(SuiteConfiguration suiteConfiguration,
      PublicPortalConfiguration portalConfiguration, InstantGenerator instantGenerator) {
    this.suiteConfiguration = suiteConfiguration;
    this.portalConfiguration = portalConfiguration;
    this.instantGenerator = instantGenerator;
  }

  @Override
  public PortalsFileUploadManager get() {
    // Each call makes a new manager, so callers that need a single shared manager must keep the
    // first result.
    return new PortalsFileUploadManager(suiteConfiguration, portalConfiguration, instantGenerator);
  }
}
