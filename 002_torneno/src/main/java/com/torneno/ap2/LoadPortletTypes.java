/*
 * Collects portlet types from several XML files and registers them with the portal engine in a
 * single call. prepare empties the list, each parse appends the types of one file, and finish
 * sends the whole list at once. The list field is therefore state shared across these calls, and
 * their order matters.
 */
package com.torneno.ap2;

import com.torneno.common.config.ConfigObject;
import com.torneno.services.ServiceContext;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.portal.AdministrationService;
import com.torneno.suiteapi.portal.PortletType;
import com.torneno.util.JAXBUtils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.apache.log4j.Logger;

/**
 * Registers with the portal engine the portlet types that the portlet-type-config*.xml files
 * describe:
 *
 * <pre>
 * &lt;portlet-type-config&gt;
 *   &lt;portlet-type name="..." definition="portal.portlet..." description="..." state="active" editable="true"/&gt;
 * &lt;/portlet-type-config&gt;
 * </pre>
 *
 * The types of all files are registered together once every file has been read; a type without a
 * state is active.
 */
public class LoadPortletTypes extends ConfigObject {
  private static final Logger LOG = Logger.getLogger(LoadPortletTypes.class);

  /**
   * Grows across parse calls; a type named in two files is added twice, since nothing here merges
   * duplicates.
   */
  private final List<PortletType> portletTypes = new ArrayList<>();

  @XmlRootElement(name = "portlet-type-config")
  public static class PortletTypeConfig {
    @XmlElement(name = "portlet-type")
    public List<PortletTypeDefinition> portletTypes = new ArrayList<>();
  }

  public static class PortletTypeDefinition {
    @XmlAttribute
    public String name;
    @XmlAttribute
    public String definition;
    @XmlAttribute
    public String description;
    @XmlAttribute
    public String state;
    @XmlAttribute
    public Boolean editable;
  }

  @Override
  public void prepare() throws Exception {
    // Without this, types read in an earlier load would be registered again along with the new
    // ones.
    portletTypes.clear();
  }

  @Override
  public void parse(InputStream resource, String path) throws Exception {
    PortletTypeConfig config = JAXBUtils.unmarshal(resource, PortletTypeConfig.class);
    for (PortletTypeDefinition d : config.portletTypes) {
      PortletType type = new PortletType();
      type.setName(d.name);
      type.setDefinition(d.definition);
      type.setDescription(d.description);
      type.setState(d.state == null ? PortletType.STATE_ACTIVE : d.state);
      // Editable gets no default: a missing attribute is passed on as null.
      type.setEditable(d.editable);
      portletTypes.add(type);
    }
    LOG.debug("Read " + config.portletTypes.size() + " portlet types from " + path);
  }

  @Override
  public void finish() throws Exception {
    // With no files, or files that hold no types, the engine is not called at all.
    if (portletTypes.isEmpty()) {
      return;
    }
    // Registration runs with the administrator's service context, not that of any user.
    ServiceContext sc = ServiceLocator.getAdministratorServiceContext();
    AdministrationService as = ServiceLocator.getPortalAdministrationService(sc);
    // One call for the types of all files: two files with three and two types give an array of
    // five.
    as.registerPortletTypes(portletTypes.toArray(new PortletType[portletTypes.size()]));
    LOG.info("Registered " + portletTypes.size() + " portlet types");
  }
}
