/*
 * A role that also carries two flags, inherit and allowForAll, which are written as XML attributes
 * and appended to the base role's text form. It can be built empty, by name, or by copying the
 * name and the user and group lists of another role. The flags start false in every case.
 */
package com.torneno.suiteapi.content;

import com.torneno.suiteapi.common.Role;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

/**
 * Content specific Role
 * Extra functionality for keeping track of inherit and allowForAll.
 * 
 */
@XmlType(propOrder = { "inherit", "allowForAll"})
public class ContentRole extends Role {
  private boolean inherit;
  private boolean allowForAll;

  public ContentRole() {
    super();
  }
  
  public ContentRole(String roleName) {
    super(roleName);
  }
  
  // Copies only the base fields, so both flags stay false even when the given role is itself a
  // ContentRole.
  public ContentRole(Role role) {
    super(role.getName(), role.getUsernames(), role.getGroupIds(), role.getUserUuids(), role.getGroupUuids());
  }

  @XmlAttribute
  public boolean isInherit() {
    return inherit;
  }

  public void setInherit(boolean inherit) {
    this.inherit = inherit;
  }

  @XmlAttribute
  public boolean isAllowForAll() {
    return allowForAll;
  }

  public void setAllowForAll(boolean allowForAll) {
    this.allowForAll = allowForAll;
  }
  
	public String toString() {
		ToStringBuilder tsb = new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE);
		tsb.appendSuper(super.toString());
    tsb.append("inherit", inherit);
    tsb.append("allowForAll", allowForAll);
		return tsb.toString();
	}
}
