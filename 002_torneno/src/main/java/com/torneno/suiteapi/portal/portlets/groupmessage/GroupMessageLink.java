/*
 * Link variant for group messages whose URL is a javascript call built from its link target, not
 * from the stored URL.
 */
package com.torneno.suiteapi.portal.portlets.groupmessage;

import com.torneno.ap2.util.JavascriptMapping;
import com.torneno.suiteapi.common.DeepCloneable;
import com.torneno.suiteapi.portal.portlets.links.Link;

@Deprecated
public class GroupMessageLink extends Link implements DeepCloneable {

	public String getIntuitiveUrl () {
		// Requires a non-null link target; a target whose type maps to f and whose id is 42 yields
		// javascript:f('42');.
		return "javascript:"+JavascriptMapping.getMapping(super.getLinkTarget().getType())+"('"+super.getLinkTarget().getId()+"');";
	}
	
}
