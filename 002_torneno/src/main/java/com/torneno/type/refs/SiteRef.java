/*
 * Declares site references as refs with a Long id and a String form, serialised by
 * XmlSiteRefAdapter.
 */
package com.torneno.type.refs;

import com.torneno.sites.SiteDataType;

import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

@SiteDataType
@XmlJavaTypeAdapter(XmlSiteRefAdapter.class)
public interface SiteRef extends Ref<Long, String> {
}
