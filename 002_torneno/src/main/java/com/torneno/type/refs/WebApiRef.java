/*
 * Declares web API references as refs with a Long id and a String form, which JAXB maps through
 * XmlWebApiRefAdapter.
 */
package com.torneno.type.refs;

import com.torneno.webapi.WebApiDataType;

import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

@WebApiDataType
@XmlJavaTypeAdapter(XmlWebApiRefAdapter.class)
public interface WebApiRef extends Ref<Long, String> {
}
