/*
 * Root "configuration-objects" config object whose parse unmarshals each resource file and appends
 * its definitions to one list, which the repository reads through getMetadatas.
 */
package com.torneno.common.config;

import com.torneno.util.JAXBUtils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "configuration-objects")
public class ConfigurationMetadata extends ConfigObject {
  private List<ConfigurationDefinition> metadatas = new ArrayList<>();

  @XmlElement(name = "configuration-object")
  public List<ConfigurationDefinition> getMetadatas() {
    return metadatas;
  }

  @Override
  public void parse(InputStream resource, String path) throws Exception {
    // Definitions add up across files in file order.
    metadatas.addAll(((ConfigurationMetadata) JAXBUtils.unmarshal(resource, getClass())).getMetadatas());
  }

}
