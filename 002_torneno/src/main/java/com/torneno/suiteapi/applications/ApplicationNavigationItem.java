/*
 * Describes one navigation entry of an application: a display name, the UUID of the page it opens
 * and a URL identifier, stored directly as strings. validate checks them in a fixed order: page
 * UUID, then the URL identifier through ApplicationUtils.validateUrlIdentifier, then the display
 * name. It throws at the first failure, so a call reports only one error code. clone copies the
 * three field references.
 */
package com.torneno.suiteapi.applications;

import com.torneno.applications.ApplicationUtils;
import com.torneno.kougar.mapper.parameters.UuidParameterConverter;
import com.torneno.kougar.mapper.parameters.annotations.ConvertWith;
import com.torneno.suiteapi.common.exceptions.ErrorCode;

import javax.xml.bind.annotation.XmlType;

import org.apache.commons.lang.StringUtils;

@XmlType(propOrder={"displayName", "pageUuid", "urlIdentifier"})
public final class ApplicationNavigationItem implements Cloneable {

  private String displayName;
  private String pageUuid;
  private String urlIdentifier;

  public ApplicationNavigationItem() {
  }

  // Object.clone copies the three String references. Strings are immutable, so a later setter call
  // on the copy or on the original does not affect the other, and no deeper copy is needed.
  @Override
  public ApplicationNavigationItem clone() {
    try {
      return (ApplicationNavigationItem)super.clone();
    } catch (CloneNotSupportedException e) {
      // should never get here
      return null;
    }
  }

  public ApplicationNavigationItem(String displayName, String pageUuid, String urlIdentifier) {
    this.displayName = displayName;
    this.pageUuid = pageUuid;
    this.urlIdentifier = urlIdentifier;
  }

  // Example: an item with a blank page UUID and a blank name throws
  // INVALID_NAV_ITEM_EMPTY_PAGE_UUID and never reaches the name check.
  public void validate() throws InvalidNavigationItemException {
    if (StringUtils.isBlank(pageUuid)) {
      throw new InvalidNavigationItemException(ErrorCode.INVALID_NAV_ITEM_EMPTY_PAGE_UUID);
    }
    if (!ApplicationUtils.validateUrlIdentifier(urlIdentifier)) {
      throw new InvalidNavigationItemException(ErrorCode.INVALID_NAV_ITEM_INVALID_URL_ID);
    }
    if (StringUtils.isBlank(displayName)) {
      throw new InvalidNavigationItemException(ErrorCode.INVALID_NAV_ITEM_EMPTY_LABEL);
    }
  }

  public void setDisplayName(String displayName) {
    this.displayName = displayName;
  }

  public String getDisplayName() {
    return displayName;
  }

  public void setPageUuid(String pageUuid) {
    this.pageUuid = pageUuid;
  }

  @ConvertWith(value = UuidParameterConverter.class)
  public String getPageUuid() {
    return pageUuid;
  }

  public void setUrlIdentifier(String urlIdentifier) {
    this.urlIdentifier = urlIdentifier;
  }

  public String getUrlIdentifier() {
    return urlIdentifier;
  }
}
