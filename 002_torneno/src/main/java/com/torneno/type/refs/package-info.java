/**
 * Elements declared by classes in this package are namespace-qualified in XML by default.
 */
@XmlSchema(elementFormDefault = XmlNsForm.QUALIFIED)
package com.torneno.type.refs;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
