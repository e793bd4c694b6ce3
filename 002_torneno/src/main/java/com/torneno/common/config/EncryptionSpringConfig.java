/*
 * Defines the encryption service beans, each built from the same injected decryption audit logger
 * and key-store configuration supplier. They differ in the ExecutionContext they are constructed
 * with and in the type they are exposed as. The supplier is read through Supplier, so key-store
 * settings are fetched when a service asks for them, not fixed when the bean is created.
 */
package com.torneno.common.config;

import com.torneno.common.crypto.CryptoSpringConfig;
import com.torneno.common.crypto.DecryptionAuditLogger;
import com.torneno.common.crypto.DecryptionAuditLoggerImpl;
import com.torneno.common.crypto.KeyStoreConfig;
import com.torneno.core.crypto.ExecutionContext;
import com.torneno.core.crypto.InternalEncryptionStringService;
import com.torneno.encryption.FileEncryptionService;
import com.torneno.encryption.InternalEncryptionService;
import com.torneno.encryption.InternalEncryptionServiceImpl;
import com.torneno.encryption.PublicEncryptionServiceImpl;
import com.torneno.encryption.SamlAssertionUserDetailsEncryptionStringService;
import com.torneno.services.spring.ServiceContextProvider;
import com.torneno.suiteapi.encryption.EncryptionService;
import com.google.common.base.Supplier;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;
import org.springframework.context.annotation.Primary;

@Configuration
@Import({AppianSharedSpringConfig.class, CryptoSpringConfig.class})
public class EncryptionSpringConfig {
	
    // Shared by every service below, so all decryptions are audited through one logger that
    // obtains service contexts from the injected provider.
    @Bean
    public DecryptionAuditLogger decryptionAuditLogger(ServiceContextProvider svcCtxProvider) {
    	return new DecryptionAuditLoggerImpl(svcCtxProvider);
    }

    // Exposed under the suite API EncryptionService type and tagged PUBLIC_API, so public callers
    // get a service distinct from the internal ones.
    @Bean
	public EncryptionService encryptionService(
			DecryptionAuditLogger decryptionAuditLogger,
			Supplier<KeyStoreConfig> keyStoreConfigSupplier) {
		return new PublicEncryptionServiceImpl(ExecutionContext.PUBLIC_API,
				 decryptionAuditLogger, keyStoreConfigSupplier);
	}

    // @Primary makes this the bean chosen when more than one bean matches an
    // InternalEncryptionService injection point without a qualifier.
    @Bean
    @Primary
    public InternalEncryptionService internalEncryptionService(
    		DecryptionAuditLogger decryptionAuditLogger,
    		Supplier<KeyStoreConfig> keyStoreConfigSupplier) {
    	return new InternalEncryptionServiceImpl(ExecutionContext.INTERNAL_ENCRYPTION,
			decryptionAuditLogger, keyStoreConfigSupplier);
    }
    
    // Tagged FILE_ENCRYPTION and built from the same logger and supplier as the others.
    @Bean
	public FileEncryptionService fileEncryptionService(
			DecryptionAuditLogger decryptionAuditLogger,
			Supplier<KeyStoreConfig> keyStoreConfigSupplier){
		return new FileEncryptionService(ExecutionContext.FILE_ENCRYPTION,
				decryptionAuditLogger, keyStoreConfigSupplier);
	}

	// Uses the same INTERNAL_ENCRYPTION context as internalEncryptionService but is exposed as an
	// InternalEncryptionStringService under its own bean name.
	@Bean
	public InternalEncryptionStringService samlAssertionUserDetailsEncryptionStringService(
			DecryptionAuditLogger decryptionAuditLogger,
			Supplier<KeyStoreConfig> keyStoreConfigSupplier) {
		return new SamlAssertionUserDetailsEncryptionStringService(ExecutionContext.INTERNAL_ENCRYPTION,
				decryptionAuditLogger, keyStoreConfigSupplier);
	}
}
