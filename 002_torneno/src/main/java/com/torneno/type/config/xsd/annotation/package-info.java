/**
 * Gives this package's JAXB types the namespace that Security.NS holds, with local elements
 * namespace-qualified.
 */
@XmlSchema(namespace = "http://www.appian.com/ae/types/2009", elementFormDefault = XmlNsForm.QUALIFIED)
package com.torneno.type.config.xsd.annotation;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
