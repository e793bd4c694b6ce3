package com.torneno.type.config.xsd;

import com.torneno.suiteapi.common.exceptions.ErrorCode;
import com.torneno.suiteapi.type.config.ImportDiagnostic;
import com.torneno.suiteapi.type.config.xsd.exceptions.InvalidXsdException;
import com.torneno.type.config.xsd.annotation.Security;
import com.torneno.util.DOMUtils;
import com.torneno.util.JAXBUtils;
import com.google.common.collect.Maps;

import java.util.List;
import java.util.Map;
import java.util.Optional;

import javax.xml.bind.JAXBException;
import javax.xml.namespace.QName;

import org.apache.log4j.Logger;
import org.eclipse.xsd.XSDAnnotation;
import org.eclipse.xsd.XSDTypeDefinition;
import org.w3c.dom.Element;

public class XsdMetadataExtractor {
  private static final Logger LOG = Logger.getLogger(XsdMetadataExtractor.class);
  private final Optional<Context> contextOptional;

  public XsdMetadataExtractor() {
    this.contextOptional = Optional.empty();
  }

  XsdMetadataExtractor(Context context) {
    this.contextOptional = Optional.of(context);
  }

  /**
   * This extracts the XSD Metadata coming from any of the pre-defined annotations.
   *
   * If there are no annotations, a default metadata object is returned.
   */
  public XsdMetadata getXsdMetadata(XSDTypeDefinition xsdTypeDefinition) {
    // Metadata and Security are read from different appinfo sources; missing or invalid
    // annotations become default objects.
    Map<Class<Object>, Object> appInfo = getAppianAppInfo(xsdTypeDefinition, new KnownAnnotations(Metadata.class, "http://www.appian.com/ae/types/2009", Metadata.QNAME),
            new KnownAnnotations(Security.class, XsdMetadata.APPINFO_SOURCE, Security.QNAME));

    Security s = (Security) appInfo.get(Security.class);
    Metadata m = (Metadata) appInfo.get(Metadata.class);

    return new XsdMetadata(m == null ? new Metadata() : m, s == null ? new Security() : s);
  }

  /*
   * Using an xsdTypeDefinition, and 1 or more known annotation "handlers", this will collect the annotation objects for those annotation types.
   * For each annotation type, the first one found in the XSD is used.
   *
   * Errors are reported to the context if there is one, otherwise they are logged at debug level.
   */
  private Map<Class<Object>, Object> getAppianAppInfo(XSDTypeDefinition xsdTypeDefinition, KnownAnnotations... knownAnnotations) {
    XSDAnnotation xsdAnnotation = xsdTypeDefinition.getAnnotation();
    Map<Class<Object>, Object> r = Maps.newHashMapWithExpectedSize(knownAnnotations.length);

    // If there is no annotation at all, the result is an empty map, and the caller then fills in
    // both defaults.
    if (xsdAnnotation == null) {
      return r;
    }

    for (KnownAnnotations knownAnnotation : knownAnnotations) {
      List<Element> appInfoElements = xsdAnnotation.getApplicationInformation(knownAnnotation.sourceUri);

      appInfoLoop:
      for (Element appInfoElement : appInfoElements) {
        Element[] elements = DOMUtils.getChildElements(appInfoElement);

        // An exception on one appinfo element does not stop the search; the next element for the
        // same source is still tried.
        try {
          for (Element element : elements) {
            Object o = JAXBUtils.unmarshal(element, knownAnnotation.type);
            if (o != null) {
              r.put(knownAnnotation.type, knownAnnotation.type.cast(o));
              break appInfoLoop;
            }
          }
        } catch (Exception e) {
          if (contextOptional.isPresent()) {
            String message = e.getMessage();
            // When the cause is a JAXB error, its linked exception carries the parser message that
            // is reported in place of the wrapper's message.
            if (e.getCause() instanceof JAXBException) {
              JAXBException jaxbException = (JAXBException) e.getCause();
              message = jaxbException.getLinkedException().getMessage();
            }

            contextOptional.get().addException(new InvalidXsdException(new ImportDiagnostic[0], ErrorCode.XSD_INVALID_ANNOTATION, knownAnnotation.sourceUri,
                    knownAnnotation.expectedXmlType.getNamespaceURI(), message));
          } else {
            // With no context the failure is only logged, so a malformed annotation silently falls
            // back to the default.
            if (LOG.isDebugEnabled()) {
              LOG.debug("Error extracting metadata for appinfo element: " + knownAnnotation.expectedXmlType, e);
            }
          }
        }
      }
    }

    return r;
  }

  /*
   * Describes an annotation type: its class, the appinfo source it is read from and its expected XML type.
   */
  private static class KnownAnnotations<T> {
    private final Class<T> type;
    private final String sourceUri;
    private final QName expectedXmlType;

    private KnownAnnotations(Class<T> type, String sourceUri, QName expectedXmlType) {
      this.type = type;
      this.sourceUri = sourceUri;
      this.expectedXmlType = expectedXmlType;
    }
  }
}
