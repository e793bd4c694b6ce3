/*
 * Sets the Tiles plugin's definitions-config property to the comma-separated paths collected by
 * the TilesConfig object from the config repository.
 */
package com.torneno.common.struts;

import com.torneno.common.config.ConfigObjectRepository;

import java.util.Map;

import javax.servlet.ServletException;

import org.apache.struts.action.ActionServlet;
import org.apache.struts.config.ModuleConfig;

/**
 * Load non-standard tiles configuration files.
 */
public class TilesPlugin extends org.apache.struts.tiles.TilesPlugin {

  @Override
  protected Map findStrutsPlugInConfigProperties(final ActionServlet servlet, final ModuleConfig config) throws ServletException {
    TilesConfig tilesConfig = (TilesConfig) ConfigObjectRepository.getConfigObject(TilesConfig.class);
    String configFiles = tilesConfig.getCommaSeparatedFiles();
    Map props = this.currentPlugInConfigObject.getProperties();
    // Overwrites any definitions-config value from the plugin declaration; if no files were
    // collected, the value is an empty string.
    props.put("definitions-config", configFiles);
    return props;
  }

}
