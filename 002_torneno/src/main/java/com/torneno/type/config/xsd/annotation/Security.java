/*
 * Maps an XML element to JAXB with one required boolean attribute, enabled. NS and LOCAL_PART name
 * both the element and its schema type, and QNAME combines them.
 */
package com.torneno.type.config.xsd.annotation;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

@XmlRootElement(namespace = Security.NS)
@XmlType(namespace = Security.NS, name = Security.LOCAL_PART)
public class Security {

    public static final String NS = "http://www.appian.com/ae/types/2009";
    public static final String LOCAL_PART = "Security";
    public static final QName QNAME = new QName(NS, LOCAL_PART);

    private boolean enabled;

    /**
     * JAXB needs this no-argument constructor to create the object before it fills in enabled.
     */
    public Security() {
    }

    public Security(boolean enabled) {
        this.enabled = enabled;
    }

    @XmlAttribute(required = true)
    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean type) {
        this.enabled = type;
    }

}
