/*
 * Declares three ways to get an avatar link: by username and thumbnail size, by content identifier
 * tuple, or by content id and version.
 */
package com.torneno.common;

import com.torneno.ag.util.UserPhotos;
import com.torneno.record.ui.OpaqueUrlBuilderImpl;

public interface RestAvatarUrlGenerator {
  String getAvatarLink(String username, UserPhotos.ThumbnailSize size);

  String getAvatarLink(OpaqueUrlBuilderImpl.ContentIdentifierTuple contentIdentifierTuple);

  String getAvatarLink(Long contentId, Integer contentVersion);
}
