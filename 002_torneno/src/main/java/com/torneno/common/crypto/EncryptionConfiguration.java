package com.torneno.common.crypto;

import com.torneno.common.config.AbstractConfiguration;
import com.torneno.common.config.CustomProperties;

import java.io.File;
import java.util.Base64;

import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.configuration.PropertiesConfiguration;
import org.apache.log4j.Logger;

/**
 * Settings of the key store (keys under "conf.encryption"): its file, type and password, the
 * algorithm, size and charset of the keys, and the initialization vector of the consistent
 * cryptographers. The password and vector that {@link KeyStoreConfig} generates when none is set
 * are written to custom.properties, so the next start opens the same key store.
 */
public class EncryptionConfiguration extends AbstractConfiguration {

  private static final Logger LOG = Logger.getLogger(EncryptionConfiguration.class);
  /**
   * Each key below is stored under this prefix and a dot, e.g. conf.encryption.keystore.file.
   */
  private static final String PREFIX = "conf.encryption";

  private static final String KEYSTORE_FILE = "keystore.file";
  private static final String KEYSTORE_TYPE = "keystore.type";
  private static final String KEYSTORE_PASSWORD = "keystore.password";
  private static final String KEY_ALGORITHM = "key.algorithm";
  private static final String KEY_SIZE = "key.size";
  private static final String KEY_CHARSET = "key.charset";
  private static final String FALLBACK_CHARSET = "key.fallbackCharset";
  private static final String STATIC_IV = "staticInitializationVector";

  public EncryptionConfiguration() {
    super(PREFIX);
  }

  /**
   * The key store file; by default keystore/keystore.jceks in AE_HOME.
   */
  public String getKeystoreFile() {
    String file = getString(KEYSTORE_FILE, null);
    return file != null ? file : new File(getAeHome(), "keystore/keystore.jceks").getPath();
  }

  public String getKeystoreType() {
    return getString(KEYSTORE_TYPE, "JCEKS");
  }

  /**
   * The key store password, or null where none is set.
   */
  public char[] getKeystorePassword() {
    String password = getString(KEYSTORE_PASSWORD, null);
    // A new array on each call, so a caller may clear it after use without changing the setting.
    return password == null ? null : password.toCharArray();
  }

  public void setKeystorePassword(String password) {
    // Persisted so that a generated password survives a restart. Without it, the next start could
    // not open the key store that this one made.
    persist(KEYSTORE_PASSWORD, password);
  }

  public String getKeyAlgorithm() {
    return getString(KEY_ALGORITHM, "AES");
  }

  public Long getKeySize() {
    return getLong(KEY_SIZE, 256L);
  }

  public String getKeyCharsetName() {
    return getString(KEY_CHARSET, "UTF-8");
  }

  /**
   * The charset tried after the key charset, or null where none is set.
   */
  public String getFallbackCharsetName() {
    return getString(FALLBACK_CHARSET, null);
  }

  public void setFallbackCharsetName(String fallbackCharsetName) {
    // Set for this run only and never written to custom.properties.
    setProperty(FALLBACK_CHARSET, fallbackCharsetName);
  }

  /**
   * The initialization vector of the consistent cryptographers, or null where none is set.
   */
  public byte[] getStaticInitializationVector() {
    String iv = getString(STATIC_IV, null);
    // Stored as Base64 text: "AAECAw==" decodes to the bytes 0, 1, 2, 3. Malformed Base64 throws
    // IllegalArgumentException.
    return iv == null ? null : Base64.getDecoder().decode(iv);
  }

  public void setStaticInitializationVector(byte[] iv) {
    persist(STATIC_IV, Base64.getEncoder().encodeToString(iv));
  }

  private void persist(String key, String value) {
    // The value is set in memory before the save, so it stays set for this run even when the save
    // fails.
    setProperty(key, value);
    PropertiesConfiguration custom = CustomProperties.getInstance().getPropertiesConfiguration();
    custom.setProperty(PREFIX + "." + key, value);
    try {
      custom.save();
    } catch (ConfigurationException e) {
      LOG.error("Could not write " + PREFIX + "." + key + " to " + CustomProperties.CUSTOM_PROPERTIES_PATH, e);
      // A failed save stops the caller. A password or vector that was not kept would not match the
      // key store on the next start.
      throw new IllegalStateException("Could not write " + PREFIX + "." + key + " to "
          + CustomProperties.CUSTOM_PROPERTIES_PATH, e);
    }
  }
}
