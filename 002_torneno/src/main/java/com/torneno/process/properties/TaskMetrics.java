package com.torneno.process.properties;

import javax.xml.bind.annotation.XmlType;

/**
 * The {@code TaskMetrics} data type, registered as a system datatype by SystemDatatypeProvider. No
 * property of it is read in this code.
 */
@XmlType(name = "TaskMetrics", namespace = "http://www.appian.com/ae/types/2009")
public class TaskMetrics {
}
