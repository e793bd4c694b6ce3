/*
 * JAXB registry holding the factory methods named in each @XmlType annotation. Each non-throwing
 * method returns a new instance typed by its class's own QNAME.
 */
package com.torneno.type.cdt.value.autogen;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {

    /**
     * Component is abstract, so this method throws UnsupportedOperationException instead of
     * returning an instance.
     */
    public static com.torneno.type.cdt.value.autogen.Component createComponent() {
        throw new UnsupportedOperationException();
    }

    public static com.torneno.type.cdt.value.autogen.Label createLabel() {
        return new com.torneno.type.cdt.value.autogen.Label();
    }

    public static com.torneno.type.cdt.value.autogen.ParseModel createParseModel() {
        return new com.torneno.type.cdt.value.autogen.ParseModel();
    }

    public static com.torneno.type.cdt.value.autogen.ParseModelTokens createParseModelTokens() {
        return new com.torneno.type.cdt.value.autogen.ParseModelTokens();
    }

}
