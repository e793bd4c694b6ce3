package com.torneno.type.system;

import javax.xml.bind.annotation.XmlType;

/**
 * The {@code PortalReportDataSubset} data type, registered as a system datatype by
 * SystemDatatypeProvider. No property of it is read in this code.
 */
@XmlType(name = "PortalReportDataSubset", namespace = "http://www.appian.com/ae/types/2009")
public class PortalReportDataSubset {
}
