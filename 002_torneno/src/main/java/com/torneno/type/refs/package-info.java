/**
 * The types of this package are in the system types' namespace, and their elements are
 * namespace-qualified in XML by default.
 */
@XmlSchema(namespace = "http://www.appian.com/ae/types/2009", elementFormDefault = XmlNsForm.QUALIFIED)
package com.torneno.type.refs;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
