package com.torneno.content;

import com.torneno.suiteapi.content.Content;

/**
 * The versions of a content item that a deactivation took out of use.
 */
public final class DeactivatedContent {

  private final Content[] deactivatedVersions;

  public DeactivatedContent(Content[] deactivatedVersions) {
    this.deactivatedVersions = deactivatedVersions;
  }

  public Content[] getDeactivatedVersions() {
    return deactivatedVersions;
  }
}
