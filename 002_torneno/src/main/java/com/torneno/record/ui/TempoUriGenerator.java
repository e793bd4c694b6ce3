package com.torneno.record.ui;

import com.torneno.tempo.common.TempoUris;

/**
 * Makes the paths, relative to the web application, of the pages that clients link to.
 */
public class TempoUriGenerator {

  /**
   * The field is typed to the implementation because makeActionUuidOpaque is not on the
   * OpaqueUrlBuilder interface.
   */
  private final OpaqueUrlBuilderImpl opaqueUrlBuilder;

  public TempoUriGenerator(OpaqueUrlBuilderImpl opaqueUrlBuilder) {
    this.opaqueUrlBuilder = opaqueUrlBuilder;
  }

  /**
   * @return the path of the page of an action of an application, which names the action by its
   *   URL form
   */
  public String generateActionUri(Long appId, String actionUuid) {
    // A null appId or actionUuid throws IllegalArgumentException.
    return TempoUris.action(opaqueUrlBuilder.makeActionUuidOpaque(appId, actionUuid));
  }
}
