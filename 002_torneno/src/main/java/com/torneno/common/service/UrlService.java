package com.torneno.common.service;

/**
 * Provides the full URLs of Appian objects.
 */
public interface UrlService {
  /**
   * Both methods take the numeric object id.
   */
  String getOpaqueUri(long objectId);
  String getFullUrl(long objectId);
}
