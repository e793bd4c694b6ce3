package com.torneno.common.crypto;

import com.torneno.common.config.FatalConfigurationException;
import com.torneno.features.FeatureToggleClient;
import com.torneno.plugins.charset.CharsetRegistry;
import com.google.common.base.Supplier;
import com.google.common.base.Suppliers;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * The key store and its cryptographers. The key store is opened (and made, where it does not
 * exist yet) when the context starts; a key store that cannot be opened stops the start.
 */
@Configuration
public class CryptoSpringConfig {

  @Bean
  public EncryptionConfiguration encryptionConfiguration() {
    return new EncryptionConfiguration();
  }

  @Bean
  public KeyStoreConfig keyStoreConfig(EncryptionConfiguration encryptionConfiguration,
      CharsetRegistry charsetRegistry, FeatureToggleClient featureToggleClient) throws FatalConfigurationException {
    KeyStoreConfig keyStoreConfig = new KeyStoreConfig(encryptionConfiguration, charsetRegistry, featureToggleClient);
    // finish() runs during bean creation. A key store that cannot be opened then fails the context
    // start, not the first use.
    keyStoreConfig.finish();
    return keyStoreConfig;
  }

  @Bean
  public Supplier<KeyStoreConfig> keyStoreConfigSupplier(KeyStoreConfig keyStoreConfig) {
    // Always supplies this one finished instance and never builds a new config.
    return Suppliers.ofInstance(keyStoreConfig);
  }
}
