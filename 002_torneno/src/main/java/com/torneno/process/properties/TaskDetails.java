package com.torneno.process.properties;

import javax.xml.bind.annotation.XmlType;

/**
 * The {@code TaskDetails} data type, registered as a system datatype by SystemDatatypeProvider. No
 * property of it is read in this code.
 */
@XmlType(name = "TaskDetails", namespace = "http://www.appian.com/ae/types/2009")
public class TaskDetails {
}
