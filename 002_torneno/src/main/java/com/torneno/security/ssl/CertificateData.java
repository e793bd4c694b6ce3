package com.torneno.security.ssl;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * The {@code CertificateData} data type, registered as a system datatype by
 * SystemDatatypeProvider together with its {@link CertificateType}. No property of it is read in
 * this code.
 */
@XmlType(name = "CertificateData", namespace = "http://www.appian.com/ae/types/2009")
public class CertificateData {

  /**
   * The {@code CertificateType} enumeration. No constant of it is named in this code.
   */
  @XmlType(name = "CertificateType", namespace = "http://www.appian.com/ae/types/2009")
  @XmlEnum
  public enum CertificateType {
  }
}
