package com.torneno.common.xml;

import org.jdom2.output.support.AbstractDOMOutputProcessor;

/**
 * The processor XmlJdomUtils gives JDOM's DOMOutputter when it turns JDOM content into W3C DOM.
 * It keeps JDOM's standard processing.
 */
public class AppianDOMOutputProcessor extends AbstractDOMOutputProcessor {
}
