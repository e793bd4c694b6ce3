/*
 * Builds the opaque ids that appear in URLs for content versions, design objects and actions. Each
 * id is a one-letter kind prefix followed by the encoded text of its parts, joined by '/'.
 * Encoding is done by the inherited encode. Only action ids are read back here, by decode, which
 * checks the prefix, Base64-URL-decodes the rest as UTF-8 and splits it on '/'. TempoUriGenerator
 * calls makeActionUuidOpaque to build the paths of action pages.
 */
package com.torneno.record.ui;

import com.torneno.core.expr.portable.validation.opaqueid.PortableOpaqueUrlBuilder;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Writes an id's parts, separated by '/', in URL-safe Base64, after a letter that names the kind
 * of id.
 */
public class OpaqueUrlBuilderImpl extends PortableOpaqueUrlBuilder implements OpaqueUrlBuilder {

  /**
   * Parts are split on this separator when they are read back, so a part that itself contains '/'
   * splits into extra parts.
   */
  private static final String SEPARATOR = "/";
  private static final String CONTENT = "c";
  private static final String DESIGN_OBJECT = "d";
  private static final String ACTION = "a";

  /**
   * A version of a content item.
   */
  public static class ContentIdentifierTuple {
    public final Long contentId;
    public final Integer versionId;

    public ContentIdentifierTuple(Long contentId, Integer versionId) {
      this.contentId = contentId;
      this.versionId = versionId;
    }
  }

  /**
   * An action of an application.
   */
  public static class ActionIdentifierTuple {
    private final Long appId;
    private final String actionUuid;

    public ActionIdentifierTuple(Long appId, String actionUuid) {
      this.appId = appId;
      this.actionUuid = actionUuid;
    }

    public Long getAppId() {
      return appId;
    }

    public String getActionUuid() {
      return actionUuid;
    }
  }

  @Override
  public String makeContentIdOpaque(Long contentId, Integer versionId) {
    if (contentId == null) {
      throw new IllegalArgumentException("No content id");
    }
    // The version is concatenated as it is, so content 12 at version 3 is encoded from the text
    // 12/3.
    return encode(CONTENT, contentId + SEPARATOR + versionId);
  }

  @Override
  public String makeContentUuidWithTypeOpaque(ContentUuidWithType contentUuidWithType) {
    if (contentUuidWithType.getContentType() == null || contentUuidWithType.getUuid() == null) {
      throw new IllegalArgumentException("No type or UUID");
    }
    // The text is the type name, the UUID and the version, for example RULE/<uuid>/-1 for the
    // current version.
    return encode(DESIGN_OBJECT, contentUuidWithType.getContentType().name() + SEPARATOR + contentUuidWithType.getUuid()
        + SEPARATOR + contentUuidWithType.getVersion());
  }

  /**
   * @return the URL form of an action of an application, which makeActionUuidTransparent reads back
   */
  public String makeActionUuidOpaque(Long appId, String actionUuid) {
    if (appId == null || actionUuid == null) {
      throw new IllegalArgumentException("No application id or action UUID");
    }
    return encode(ACTION, appId + SEPARATOR + actionUuid);
  }

  @Override
  public ActionIdentifierTuple makeActionUuidTransparent(String opaqueActionId) {
    String[] parts = decode(ACTION, opaqueActionId);
    // Exactly an id and a UUID must come back. The text 42/x gives the parts 42 and x, while a
    // UUID that contains '/' gives three parts and is rejected.
    if (parts.length != 2) {
      throw new IllegalArgumentException("Not an action: " + opaqueActionId);
    }
    // Long.valueOf throws NumberFormatException, which is an IllegalArgumentException, if the
    // first part is not a whole number.
    return new ActionIdentifierTuple(Long.valueOf(parts[0]), parts[1]);
  }

  private static String[] decode(String kind, String opaque) {
    // A null id, or one with the wrong prefix, fails before any decoding.
    if (opaque == null || !opaque.startsWith(kind)) {
      throw new IllegalArgumentException("Not of the kind " + kind + ": " + opaque);
    }
    String text = new String(Base64.getUrlDecoder().decode(opaque.substring(kind.length())), StandardCharsets.UTF_8);
    // The limit -1 keeps trailing empty parts, so 42/ yields two parts, 42 and an empty UUID,
    // rather than one part.
    return text.split(SEPARATOR, -1);
  }
}
