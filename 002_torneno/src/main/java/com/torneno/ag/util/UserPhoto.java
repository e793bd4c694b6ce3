package com.torneno.ag.util;

import com.torneno.suiteapi.content.ContentService;

/**
 * The photo of one user: the ids of its image document and of its thumbnails, as the content
 * service keeps them.
 */
public class UserPhoto {

  private final String username;
  private final ContentService contentService;

  UserPhoto(String username, ContentService contentService) {
    this.username = username;
    this.contentService = contentService;
  }

  /**
   * @return the id of the user's photo document, or null when the user has no photo
   */
  public Long getAvatarImageId() {
    // This asks for one user and takes the first id. A null or empty answer means the user has no
    // photo.
    return first(contentService.getImageIdsForUsers(new String[] {username}));
  }

  /**
   * @return the id of the user's thumbnail of the given size, or null when there is none
   */
  public Long getThumbnailId(UserPhotos.ThumbnailSize size) {
    // The content service knows a thumbnail by its width alone, so the height of the size is never
    // passed.
    return first(contentService.getThumbnailIdsForUsers(new String[] {username}, size.getWidth()));
  }

  private static Long first(Long[] ids) {
    return ids == null || ids.length == 0 ? null : ids[0];
  }
}
