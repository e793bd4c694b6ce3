package com.torneno.record.ui;

/**
 * Writes the ids of objects in the form in which they appear in URLs, and reads them back.
 */
public interface OpaqueUrlBuilder {

  /**
   * @return the URL form of a version of a content item (a document)
   */
  String makeContentIdOpaque(Long contentId, Integer versionId);

  /**
   * @return the URL form of a design object
   */
  String makeContentUuidWithTypeOpaque(ContentUuidWithType contentUuidWithType);

  /**
   * @return the application and the action that the URL form of an action names
   * @throws IllegalArgumentException if the text is no URL form of an action
   */
  OpaqueUrlBuilderImpl.ActionIdentifierTuple makeActionUuidTransparent(String opaqueActionId);
}
