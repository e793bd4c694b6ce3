/*
 * Formats deletion outcomes for objects, object versions and plug-ins into fixed message templates
 * and writes them to one class logger, with successes at INFO and refusals or failures at WARN.
 * Each method checks the level before calling String.format, so no string is built when the level
 * is off; isInfoEnabled lets callers skip their own argument work the same way.
 */
package com.torneno.common.logging;

import com.torneno.core.expr.portable.Type;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public final class DeleteLogger {
  private static final Logger LOG = Logger.getLogger(DeleteLogger.class);
  
  /**
   * Example: logInfo("42", "rule", "myRule", "admin") yields: Successful deletion of objects:
   * id=42; types=rule; names=["myRule"]; deleted by user=[admin].
   */
  public static final String DELETE_LOG_FORMAT = "Successful deletion of objects: id=%s; types=%s; names=[\"%s\"]; deleted by user=[%s].";
  
  public static final String DELETE_LOG_FORMAT_PLUGIN = "Successful deletion of plug-in: id=%s; names=[\"%s\"]; version=%s deleted by user=[%s].";
  
  public static final String DELETE_LOG_FORMAT_PLUGIN_SECURITY = "Unable to delete plug-in: id=%s; names=[\"%s\"]; version=%s as the user=[%s] is not a system administrator.";  
  
  public static final String DELETE_LOG_SYSTEM_PLUGIN = "Unable to delete plug-in: id=%s; names=[\"%s\"]; version=%s by the user=[%s] as [\"%s\"] is a system plugin.";
  
  public static final String DELETE_LOG_FAILED_TO_DELETE_PLUGIN_ARTIFACT = "Unable to delete plug-in: id=%s; names=[\"%s\"]; version=%s by the user=[%s] as artifact [\"%s\"] was not successfully deleted.";

  public static final String DELETE_LOG_FORMAT_OBJECT_VERSION = "Successful deletion of object version: id=%s; types=%s; names=[\"%s\"]; deleted by user=[%s].";

  public static final String DELETE_LOG_FORMAT_OBJECT_WITH_VERSION =
      "Successful deletion of object version: id=%s; version=%s; types=%s; names=[\"%s\"]; deleted by user=[%s].";


  private DeleteLogger() {}

  public static boolean isInfoEnabled() {
    return LOG.isInfoEnabled();
  }
  public static void logInfo(String id, String type, String name, String user) {
    if (LOG.isInfoEnabled()) {
      LOG.info(String.format(DELETE_LOG_FORMAT, id, type, name, user));
    }
  }
  
  /**
   * The Long and Type arguments are rendered with %s through their toString, and a null id or type
   * prints as the word null.
   */
  public static void logInfo(Long id, Type type, String name, String user) {
    if (LOG.isInfoEnabled()) {
      LOG.info(String.format(DELETE_LOG_FORMAT, id, type, name, user));
    }
  }  
  
  /**
   * Plug-in overload: the int version fills the version slot, after the name.
   */
  public static void logInfo(String id, String name, int versionId, String user) {
    if (LOG.isInfoEnabled()) {
      LOG.info(String.format(DELETE_LOG_FORMAT_PLUGIN, id, name, versionId, user));
    }
  }


  public static void logInfoObjectVersion(Long id, String type, String name, String user) {
    if (LOG.isInfoEnabled()) {
      LOG.info(String.format(DELETE_LOG_FORMAT_OBJECT_VERSION, id, type, name, user));
    }
  }

  /**
   * The version is a string placed between id and types, unlike the overload above, whose template
   * has no version slot.
   */
  public static void logInfoObjectVersion(Long id, String version, String type, String name, String user) {
    if (LOG.isInfoEnabled()) {
      LOG.info(String.format(DELETE_LOG_FORMAT_OBJECT_WITH_VERSION, id, version, type, name, user));
    }
  }

  public static void logWarnSecurity(String id, String name, int versionId, String user) {
    if (LOG.isEnabledFor(Level.WARN)) {      
      LOG.warn(String.format(DELETE_LOG_FORMAT_PLUGIN_SECURITY, id, name, versionId, user));
    }    
  }
  
  public static void logWarnSystemPlugin(String id, String name, int versionId, String user) {
    if (LOG.isEnabledFor(Level.WARN)) {      
      // The name is passed twice because the template has five slots, and the last one repeats the
      // plug-in name as the system plugin.
      LOG.warn(String.format(DELETE_LOG_SYSTEM_PLUGIN, id, name, versionId, user, name));      
    }    
  }

  public static void logWarnDeletePluginArtifactFailure(String id, String name, int versionId, String user, String artifactFile) {
    if (LOG.isEnabledFor(Level.WARN)) {        
      LOG.warn(String.format(DELETE_LOG_FAILED_TO_DELETE_PLUGIN_ARTIFACT, id, name, versionId, user, artifactFile));
    }
  }
}
