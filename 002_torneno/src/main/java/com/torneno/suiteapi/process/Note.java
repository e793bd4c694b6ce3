/*
 * Combines a note's metadata with its text content and defines result-code constants. toXML writes
 * a note element carrying the id as an attribute, then the author, timestamps, permissions and
 * update flag built by assembleNote, then the content through addCData. fillInAppianTypes
 * registers the author in an AppianTypeCache under AT_USERS.
 */
package com.torneno.suiteapi.process;

import com.torneno.process.xmlconversion.XMLStringBuilderUtils;
import com.torneno.suiteapi.common.XMLable;

import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

public class Note extends NoteMetadata implements XMLable, AppianTypeHolder {
  public static final Integer RESULT_CODE_SUCCESS = new Integer(1);

  public static final Integer RESULT_CODE_NO_PRIV = new Integer(0);

  public static final Integer RESULT_CODE_INVALID = new Integer(-1);

  public static final Integer RESULT_CODE_TOO_MANY_NOTES = new Integer(-2);

  public static final Integer RESULT_CODE_CANCELLED_TASK = new Integer(-3);

  public static final Integer RESULT_CODE_CANCELLED_PROCESS = new Integer(-3);

  public static final Integer RESULT_CODE_UNATTENDED_TASK = new Integer(-4);

  /*
   * content
   */
  private String _content;

  /**
   * @return content associated with the note
   */
  public String getContent() {
    return _content;
  }

  /**
   * @param content_
   */
  public void setContent(String content_) {
    _content = content_;
  }

  /**
   * {@inheritDoc}
   */
  public String toXML() {
    StringBuilder buffer = new StringBuilder();
    toXML(buffer);
    return buffer.toString();
  }

  /**
   * {@inheritDoc}
   */
  public void toXML(StringBuilder buffer_) {
    // A null id is written as -1, and a non-null id is narrowed with intValue, so an id beyond the
    // int range wraps.
    buffer_.append("<note id=\"").append(getId() != null ? getId().intValue() : -1).append("\">\n").append(assembleNote()).append(
        "<content>");
    XMLStringBuilderUtils.addCData(buffer_, getContent());
    buffer_.append("</content>").append("</note>\n");
  }

  /**
   * Builds the inner elements into a separate buffer that toXML then appends. Both timestamps must
   * be non-null, because getTime is called on them directly, and they are written as milliseconds
   * since the epoch. When permissions are null, the can-update and can-delete elements are written
   * empty instead of holding true or false.
   */
  private String assembleNote() {
    StringBuilder buffer = new StringBuilder();
    buffer.append("<author>");
    XMLStringBuilderUtils.addCData(buffer, this.getAuthor());
    buffer.append("</author>");
    buffer.append("<created>");
    buffer.append(this.getCreateTimestamp().getTime());
    buffer.append("</created>");
    buffer.append("<updated>");
    buffer.append(this.getUpdateTimestamp().getTime());
    buffer.append("</updated>");
    buffer.append("<permissions>");
    buffer.append("<can-update>");
    if (getPermissions() != null) {
      buffer.append(getPermissions().isUpdatable());
    }
    buffer.append("</can-update>");
    buffer.append("<can-delete>");
    if (getPermissions() != null) {
      buffer.append(getPermissions().isDeletable());
    }
    buffer.append("</can-delete>");
    buffer.append("</permissions>");
    buffer.append("<is-updated>");
    // always written as "false" here
    buffer.append("false");
    buffer.append("</is-updated>");
    return buffer.toString();
  }

  /**
   * Only the author is registered; the content and the other metadata add nothing to the cache.
   */
  public void fillInAppianTypes(AppianTypeCache cache_) {
    cache_.addAppianType(AppianTypeCache.AT_USERS, getAuthor());
  }

  /**
   * {@inheritDoc}
   */
  public String toString() {
    return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE).append("content", _content).appendSuper(super.toString()).toString();
  }
}
