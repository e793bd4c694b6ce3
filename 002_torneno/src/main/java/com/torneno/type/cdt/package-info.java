/**
 * Binds this package's JAXB types to the type namespace with qualified elements.
 */
@XmlSchema(namespace = "http://www.appian.com/ae/types/2009", elementFormDefault = XmlNsForm.QUALIFIED)
package com.torneno.type.cdt;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
