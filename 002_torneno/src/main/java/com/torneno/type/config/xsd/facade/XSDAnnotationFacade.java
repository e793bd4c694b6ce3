/*
 * Wraps an XSD annotation so callers can read and replace the text of its first
 * application-information element with one fixed source. wrap is the only way to build an
 * instance.
 */
package com.torneno.type.config.xsd.facade;

import org.eclipse.emf.common.util.EList;
import org.eclipse.xsd.XSDAnnotation;
import org.w3c.dom.Element;

public class XSDAnnotationFacade implements EObjectFacade<XSDAnnotation> {
    private final XSDAnnotation xsdAnnotation;

    private XSDAnnotationFacade(XSDAnnotation xsdAnnotation) {
        this.xsdAnnotation = xsdAnnotation;
    }

    public String getAnnotations() {
        EList<Element> appInfoElements = xsdAnnotation.getApplicationInformation("appian.jpa");
        // With no such element, reading gives null, and when several exist only the first one's
        // text is used.
        if (appInfoElements.size() > 0) {
            String content = appInfoElements.get(0).getTextContent();
            return content;
        }
        return null;
    }

    public void setAnnotations(String text) {
        EList<Element> appInfoElements = xsdAnnotation.getApplicationInformation("appian.jpa");
        // Writing never creates the element, so on an annotation without one this call changes
        // nothing.
        if (appInfoElements.size() > 0) {
            appInfoElements.get(0).setTextContent(text);
        }
    }

    /* Wrapped Object Getter */

    @Override
    public XSDAnnotation wrapped() {
        return xsdAnnotation;
    }

    /* Factory Methods */
    public static XSDAnnotationFacade wrap(XSDAnnotation xsdAnnotation) {
        return new XSDAnnotationFacade(xsdAnnotation);
    }
}
