/*
 * Looks up the sail-client bundle hash for left-to-right or right-to-left layout. It reads
 * assets.json under the web WAR path and returns the "hash" field of the "ltr" or "rtl" object.
 * Each direction's hash is kept in a static field and reused only while JS caching is enabled. An
 * IO failure is logged and yields null.
 */
package com.torneno.common;

import com.torneno.suite.SuiteConfiguration;
import com.torneno.suite.cfg.ConfigurationFactory;
import com.torneno.suite.cfg.ReactConfiguration;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.io.IOUtils;
import org.apache.log4j.Logger;

public final class ReactHashUtils {

  private static final Logger LOG = Logger.getLogger(ReactHashUtils.class);

  private static final String KEY_LTR = "ltr";
  private static final String KEY_RTL = "rtl";

  private static final String ASSETS_FILE = "/tempo/ui/sail-client/assets.json";

  private static String reactLtrHash = null;
  private static String reactRtlHash = null;

  public static final String KEY_HASH = "hash";

  private ReactHashUtils() {
    // Util Class
  }

  public static String getReactHash(boolean isRtl) {
    // A null hash counts as not cached, so a missing entry is looked up again on the next call.
    boolean isHashCached = (!isRtl && reactLtrHash != null) || (isRtl && reactRtlHash != null);

    if (!isHashCached || !ConfigurationFactory.getConfiguration(ReactConfiguration.class).isJsCacheEnabled()) {
      File webWarPath = ConfigurationFactory.getConfiguration(SuiteConfiguration.class).getWebWarPath();
      try (InputStream inputStream = new FileInputStream(new File(webWarPath, ASSETS_FILE))) {
        if (isRtl) {
          // The assignment both caches and returns the hash, which is null when the direction or
          // its hash is missing.
          return reactRtlHash = getReactHash(inputStream, KEY_RTL);
        } else {
          return reactLtrHash = getReactHash(inputStream, KEY_LTR);
        }
      } catch (IOException e) {
        LOG.error("Could not load sail-client assets.json file.", e);
        // The previously cached value is left as it was when the file cannot be read.
        return null;
      }
    }

    return isRtl ? reactRtlHash : reactLtrHash;
  }

  @SuppressWarnings("unchecked")
  private static String getReactHash(InputStream assetFile, String directionKey) throws  IOException {
    ObjectMapper m = new ObjectMapper();

    TypeReference<HashMap<String, Object>> typeRef = new TypeReference<HashMap<String, Object>>() {};

    Map<String, Object> assetMap = m.readValue(IOUtils.toString(assetFile, "UTF-8"), typeRef);

    // The direction entry is cast to a map, so it must be a JSON object; a missing key gives null.
    Map<String, Object> directionMap = (Map<String, Object>) assetMap.get(directionKey);
    return directionMap != null ? (String) directionMap.get(KEY_HASH) : null;
  }

}
