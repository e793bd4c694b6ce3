package com.torneno.security.external;

import javax.xml.bind.annotation.XmlType;

/**
 * The {@code ExternalSystem} data type, registered as a system datatype by SystemDatatypeProvider. No
 * property of it is read in this code.
 */
@XmlType(name = "ExternalSystem", namespace = "http://www.appian.com/ae/types/2009")
public class ExternalSystem {
}
