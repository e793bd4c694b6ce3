/*
 * Turns a ProcessReport into indented XML text and back through the JAXB context for
 * ProcessReport, making a new marshaller or unmarshaller on each call. Writing wraps the report in
 * a JAXBElement named processReport, so the root element name comes from here, not from the class.
 */
package com.torneno.process.analytics2.service;

import com.torneno.suiteapi.process.analytics2.ProcessReport;
import com.torneno.util.Jaxb;

import java.io.InputStream;
import java.io.StringWriter;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.namespace.QName;
import javax.xml.transform.stream.StreamSource;

/**
 * Reads and writes process reports in the report file format (.arf): the report as XML, under a
 * processReport element.
 */
public final class AppianReportFileSerializer {

  private static final QName ROOT = new QName("processReport");

  private AppianReportFileSerializer() {
  }

  /**
   * Binds by declared type, so the name of the root element being read is not checked.
   */
  public static ProcessReport deserialize(InputStream in) throws JAXBException {
    return Jaxb.getJAXBContext(ProcessReport.class).createUnmarshaller()
      .unmarshal(new StreamSource(in), ProcessReport.class).getValue();
  }

  public static String serialize(ProcessReport report) throws JAXBException {
    Marshaller marshaller = Jaxb.getJAXBContext(ProcessReport.class).createMarshaller();
    marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
    StringWriter out = new StringWriter();
    marshaller.marshal(new JAXBElement<>(ROOT, ProcessReport.class, report), out);
    return out.toString();
  }
}
