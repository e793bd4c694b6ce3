/*
 * PortletType is a bean for one kind of portlet. It holds a name, a definition string, a
 * description, a state, an editable flag and an open-ended map of extensions. The definition
 * string decides the family through prefix checks. The WSRP definition is the JSR 168 one plus
 * ".wsrp", so a definition such as "portal.portlet.jsr168.wsrp.x" makes both isWsrp and isJsr168
 * true.
 */
package com.torneno.suiteapi.portal;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

@Deprecated
public class PortletType implements Serializable {
  public static final Integer SORT_BY_NAME = 0;
  public static final Integer SORT_BY_DEFINITION = 1;
  public static final Integer SORT_BY_DESCRIPTION = 2;
  public static final Integer SORT_BY_STATE = 3;
  
  /**
   * These are the two values the state field is expected to hold; setState itself accepts any
   * string.
   */
  public static final String STATE_ACTIVE = "active";
  public static final String STATE_INACTIVE = "inactive";
  public static final String DEFINITION_JSR168 = "portal.portlet.jsr168";
  public static final String DEFINITION_WSRP = DEFINITION_JSR168 + ".wsrp";
  /**
   * Each filter is its definition with "*" appended; nothing in this class reads them.
   */
  public static final String FILTER_JSR168 = DEFINITION_JSR168 + "*";
  public static final String FILTER_WSRP = DEFINITION_WSRP + "*";
  
  /**
   * Keys for entries in the extensions map, read and written through the extension accessors.
   */
  public static final String EXTENSION_ADDED_THROUGH_CONSOLE = "addedThroughConsole";
  public static final String EXTENSION_JSR168_PORTLET_WEB_APP_CONTEXT_PATH = "jsr168PortletWebAppContextPath";
  public static final String EXTENSION_JSR168_PORTLET_NAME = "jsr168PortletName";
  public static final String EXTENSION_WSRP_PRODUCER_ID = "wsrpProducerId";
  public static final String EXTENSION_WSRP_PORTLET_HANDLE = "wsrpPortletHandle";
  public static final String EXTENSION_PORTLET_IX_HELPER_CLASS = "portletIxHelperClass";
  
  private String _name;
  private String _definition;
  private String _description;
  private String _state;
  private Boolean _editable;
  /**
   * Never null: it starts empty, and setExtensions swaps a null argument for a new empty map.
   */
  private Map<String, Object> _extensions = new HashMap<>();
  
  public PortletType() {
  }
  
  public void setDefinition(String definition_) {
    _definition = definition_;
  }
  public String getDefinition() {
    return _definition;
  }
  public void setName(String name_) {
    _name = name_;
  }
  public String getName() {
    return _name;
  }
  public void setDescription(String description_) {
    _description = description_;
  }
  public String getDescription() {
    return _description;
  }
  public void setState(String state_) {
    _state = state_;
  }
  public String getState() {
    return _state;
  }
  public Boolean getEditable() {
    return _editable;
  }
  public void setEditable(Boolean editable_) {
    _editable = editable_;
  }
  public Map<String, Object> getExtensions() {
    return _extensions;
  }
  public void setExtensions(Map<String, Object> extensions_) {
    if (extensions_ == null) {
      _extensions = new HashMap<>();
    } else {
      _extensions = extensions_;
    }
  }
  /**
   * Returns null for a missing key, and throws ClassCastException if a non-String was stored under
   * that key.
   */
  public String getStringExtension(String extensionKey_) {
    return (String)_extensions.get(extensionKey_);
  }
  public void setStringExtension(String extensionKey_, String value_) {
    _extensions.put(extensionKey_, value_);
  }
  public Object getExtension(String extensionKey_) {
    return _extensions.get(extensionKey_);
  }
  public void setExtension(String extensionKey_, Object value_) {
    _extensions.put(extensionKey_, value_);
  }

  /**
   * A null definition gives false; otherwise it is a plain prefix match on the JSR 168 definition.
   */
  public static boolean isJsr168(String portletTypeDefinition_) {
    return (portletTypeDefinition_ != null && portletTypeDefinition_.startsWith(DEFINITION_JSR168));
  }

  public boolean isJsr168() {
    return isJsr168(getDefinition());
  }

  public static boolean isWsrp(String portletTypeDefinition_) {
    return (portletTypeDefinition_ != null && portletTypeDefinition_.startsWith(DEFINITION_WSRP));
  }

  public boolean isWsrp() {
    return isWsrp(getDefinition());
  }
}
