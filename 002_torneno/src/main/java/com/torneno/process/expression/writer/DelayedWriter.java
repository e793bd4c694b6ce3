package com.torneno.process.expression.writer;

import javax.xml.bind.annotation.XmlType;

/**
 * The {@code DelayedWriter} data type, registered as a system datatype by SystemDatatypeProvider. No
 * property of it is read in this code.
 */
@XmlType(name = "DelayedWriter", namespace = "http://www.appian.com/ae/types/2009")
public class DelayedWriter {
}
