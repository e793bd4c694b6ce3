// Stand-in for the Atlassian plugin framework's ValidationPattern (not available from Maven
// Central): checks that a module element carries the attributes its descriptor requires.
package com.atlassian.plugin.util.validation;

import com.atlassian.plugin.PluginParseException;

import java.util.ArrayList;
import java.util.List;

import org.dom4j.Element;

/**
 * The rules a module element must meet: here, attributes it must carry.
 */
public class ValidationPattern {

  private final List<String> requiredAttributes = new ArrayList<String>();

  private ValidationPattern() {
  }

  public static ValidationPattern createPattern() {
    return new ValidationPattern();
  }

  /** Requires the element to carry a non-blank attribute of this name. */
  public ValidationPattern requireAttribute(String name) {
    requiredAttributes.add(name);
    return this;
  }

  /**
   * @throws PluginParseException naming the first required attribute that the element lacks
   */
  public void evaluate(Element element) {
    for (String name : requiredAttributes) {
      String value = element.attributeValue(name);
      if (value == null || value.trim().isEmpty()) {
        throw new PluginParseException("Module element <" + element.getName() + "> needs the attribute '" + name + "'");
      }
    }
  }
}
