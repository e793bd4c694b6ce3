package com.torneno.security.external;

import javax.xml.bind.annotation.XmlType;

/**
 * The {@code SecuredAttribute} data type, registered as a system datatype by SystemDatatypeProvider. No
 * property of it is read in this code.
 */
@XmlType(name = "SecuredAttribute", namespace = "http://www.appian.com/ae/types/2009")
public class SecuredAttribute {
}
