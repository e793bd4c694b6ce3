package com.torneno.common;

import com.torneno.ag.util.UserPhotoFactory;
import com.torneno.ag.util.UserPhotos;
import com.torneno.record.ui.OpaqueUrlBuilder;
import com.torneno.record.ui.OpaqueUrlBuilderImpl;
import com.torneno.suiteapi.knowledge.Document;
import com.torneno.tempo.common.TempoUris;
import com.torneno.tempo.util.ImageHelper;
import com.google.common.base.Preconditions;
import com.google.common.primitives.Ints;

/**
 * Builds avatar links for users and for thumbnail content identifiers.
 * <p>
 * When prompted for an avatar link by username:
 * <ul>
 * <li>get thumbnail id using userPhotoFactory with the username and desired
 * size</li>
 * <li>get latest version of thumbnail document using imageHelper and the
 * thumbnail ID</li>
 * <li>build an opaque content file link for that version</li>
 * </ul>
 *
 * {@code personalization/img/nophoto.jpg} is returned when no photo is found or
 * the content id cannot be made opaque.
 */
public class RestAvatarUrlGeneratorImpl implements RestAvatarUrlGenerator {

  private static final String PERSONALIZATION_PHOTO_URL = "personalization/img/nophoto.jpg";

  private final ImageHelper imageHelper;
  private final UserPhotoFactory userPhotoFactory;
  private final OpaqueUrlBuilder opaqueUrlBuilder;

  public RestAvatarUrlGeneratorImpl(final ImageHelper imageHelper, final UserPhotoFactory userPhotoFactory, final OpaqueUrlBuilder opaqueUrlBuilder) {
    this.imageHelper = Preconditions.checkNotNull(imageHelper);
    this.userPhotoFactory = Preconditions.checkNotNull(userPhotoFactory);
    this.opaqueUrlBuilder = Preconditions.checkNotNull(opaqueUrlBuilder);
  }

  @Override
  public String getAvatarLink(String username, UserPhotos.ThumbnailSize size) {
    // get thumbnail ID using userPhotoFactory with the username and desired size
    Long baseImageId = getBaseImageId(username, size);
    // PERSONALIZATION_PHOTO_URL is the default photo location (personalization/img/nophoto.jpg)
    if (baseImageId == null) {
      return PERSONALIZATION_PHOTO_URL;
    }

    // get latest version of thumbnail document using imageHelper and the thumbnail ID
    Document latestVersionImage = imageHelper.getLatestDocumentVersions(new Long[]{ baseImageId })[0];
    if (latestVersionImage == null) {
      return PERSONALIZATION_PHOTO_URL;
    }

    Long latestVersionImageId = latestVersionImage.getCurrentContentId();
    // Version numbers count from 1, so the latest version's number is the version count.
    // Ints.checkedCast throws if the count goes past the int range.
    int latestVersionVersionId = Ints.checkedCast(latestVersionImage.getNumberOfVersions());

    return getAvatarLink(latestVersionImageId, latestVersionVersionId);
  }

  @Override
  public String getAvatarLink(OpaqueUrlBuilderImpl.ContentIdentifierTuple contentIdentifierTuple) {
    return getAvatarLink(contentIdentifierTuple.contentId, contentIdentifierTuple.versionId);
  }

  @Override
  public String getAvatarLink(Long contentId, Integer contentVersion) {

    String opaqueContentId;
    try {
      opaqueContentId = this.opaqueUrlBuilder.makeContentIdOpaque(contentId, contentVersion);
    } catch (Exception e) {
      // Any failure to make the id opaque falls back to the default photo, not an error.
      return PERSONALIZATION_PHOTO_URL;
    }

    return TempoUris.contentFile(opaqueContentId);
  }

  private Long getBaseImageId(String username, UserPhotos.ThumbnailSize size) {
    // A null thumbnail id means the user has no photo of that size.
    return userPhotoFactory.get(username).getThumbnailId(size);
  }
}
