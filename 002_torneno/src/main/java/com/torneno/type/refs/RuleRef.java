/*
 * Declares rule references as refs with a Long id and a String form, which JAXB maps to XML
 * through XmlRuleRefAdapter.
 */
package com.torneno.type.refs;

import com.torneno.suiteapi.rules.RuleDataType;

import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

@RuleDataType
@XmlJavaTypeAdapter(XmlRuleRefAdapter.class)
public interface RuleRef extends Ref<Long, String> {
}
