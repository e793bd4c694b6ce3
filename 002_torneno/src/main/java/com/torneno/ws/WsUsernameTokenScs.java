package com.torneno.ws;

import javax.xml.bind.annotation.XmlType;

/**
 * The {@code WsUsernameTokenScs} data type, registered as a system datatype by SystemDatatypeProvider. No
 * property of it is read in this code.
 */
@XmlType(name = "WsUsernameTokenScs", namespace = "http://www.appian.com/ae/types/2009")
public class WsUsernameTokenScs {
}
