/*
 * Builds and holds one Cryptographer per KeyAlias from keys kept in a Java KeyStore. finish sets
 * up three factories: a charset-retrying PGP factory around a static IV, an AES-256 PGP factory
 * that falls back to it, and an FPE factory. Then, under a class-wide monitor and an OS lock on a
 * sibling .lock file, it checks that password and keystore file agree, loads or creates the store,
 * adds missing keys, builds the cryptographers and writes the store back through a temporary file.
 * Generated IVs, passwords and default fallback charset names are written into the
 * EncryptionConfiguration. getCryptographer reads the map that finish fills.
 */
package com.torneno.common.crypto;

import com.torneno.common.config.FatalConfigurationException;
import com.torneno.common.io.Files2;
import com.torneno.core.crypto.Cryptographer;
import com.torneno.core.crypto.CryptographerSupplier;
import com.torneno.core.crypto.KeyAlias;
import com.torneno.features.FeatureToggleClient;
import com.torneno.plugins.charset.CharsetRegistry;
import com.torneno.suiteapi.common.exceptions.ErrorCode;
import com.torneno.suiteapi.common.exceptions.LocaleFormatter;
import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Stopwatch;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.charset.Charset;
import java.nio.file.AtomicMoveNotSupportedException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.apache.commons.codec.binary.Base64;
import org.apache.log4j.Logger;

/**
 * Configures the Java KeyStore in order to use cryptographers
 * that use those keys.
 * 
 */
public class KeyStoreConfig implements CryptographerSupplier {

  private static final Logger LOG = Logger.getLogger(KeyStoreConfig.class);

  /**
   * Master PGP factory read by buildCryptographers; every buildCryptographerFactory call replaces
   * it, including the no-argument one with a null IV.
   */
  private CryptographerFactory<byte[]> factory;
  private AES256PGPCryptographerFactory aes256Factory;
  private FPECryptographerFactory fpeFactory;
  /**
   * Source of paths, key settings and password, and also where a generated IV, password or default
   * fallback charset name is stored.
   */
  private final EncryptionConfiguration config;
  private final CharsetRegistry charsetRegistry;
  private final FeatureToggleClient featureToggleClient;

  public KeyStoreConfig(final EncryptionConfiguration encryptionConfiguration,
                        final CharsetRegistry charsetRegistry,
                        final FeatureToggleClient featureToggleClient) {
    this.config = encryptionConfiguration;
    this.charsetRegistry = charsetRegistry;
    this.featureToggleClient = featureToggleClient;
  }

  /**
   * Acquire a lock on a keystore file lock.  If one does not exist, create a new one and lock it.
   * While holding the lock, check that the KeyStore and password are in a valid state and
   * build a cryptographer for every key alias.
   * @throws FatalConfigurationException
   */
  public void finish() throws FatalConfigurationException{
    Stopwatch watch = Stopwatch.createStarted();
    // The IV comes from config or is generated and stored there first, so the master factory and
    // the AES-256 fallback built from it share that IV.
    CryptographerFactory<byte[]> masterFactory = buildCryptographerFactory(getStaticInitializationVector());
    this.factory = masterFactory;
    // Used only for OPENPGP_AES256 aliases while the aes-256 feature toggle is on.
    this.aes256Factory = buildAes256CryptographerFactory(masterFactory);
    this.fpeFactory = buildFpeCryptographerFactory();

    File keystoreLockFile = null;
    try{
      // The lock file is created and stamped before any lock is taken; failing here aborts startup
      // with its own error code.
      keystoreLockFile = getKeystoreLockFile();
    } catch (java.io.IOException e){
      throw new FatalConfigurationException(e, ErrorCode.KEYSTORE_UNABLE_TO_BUILD_LOCK_FILE);
    }
    // The file lock guards against other processes; threads of this JVM
    // are kept apart by synchronizing on the class as well
    synchronized (KeyStoreConfig.class) {
      // Opening the stream truncates the lock file; the lock is held on its channel, not on the
      // keystore file itself.
      try ( FileOutputStream lockStream = new FileOutputStream(keystoreLockFile) ) {
        FileChannel lockChannel = lockStream.getChannel();
        if (LOG.isDebugEnabled()) LOG.debug("Obtaining KeyStore file lock: " + keystoreLockFile);
        // lock() blocks until no other process holds the file; try-with-resources releases it
        // before the stream closes.
        try ( FileLock keystoreLock = lockChannel.lock() ) {
          if (LOG.isDebugEnabled()) LOG.debug("KeyStore lock file obtained");
          // The state check and the keystore read and write all run under the lock, so they see a
          // store that another process using the same lock has finished writing.
          ensureValidState();
          initializeKeyStore();
        }
        if (LOG.isDebugEnabled()) LOG.debug("KeyStore lock file released");
        watch.stop();
        LOG.info("KeyStoreConfig initialized in " + watch.elapsed(TimeUnit.SECONDS) + " seconds");
      } catch (java.io.IOException e){
        throw new FatalConfigurationException(e, ErrorCode.KEYSTORE_UNABLE_TO_INITIALIZE);
      }
    }
  }

  /**
   * Provide with a master CryptographerFactory for secret key storage.
   *
   * @return a cryptographer factory of the type specified by this config
   */
  public CryptographerFactory<byte[]> buildCryptographerFactory(){
    // Unlike finish, this reads no static IV and passes null through to PGPCryptographerFactory.
    return buildCryptographerFactory(null);
  }

  public AES256PGPCryptographerFactory buildAes256CryptographerFactory(
      CryptographerFactory<byte[]> fallbackFactory) {
    return new AES256PGPCryptographerFactory(fallbackFactory);
  }

  /**
   * Build a pgp cryptographer factory using the provided IV, which may be null.
   * 
   * @param initializationVector IV to use with factory
   */
  public CryptographerFactory<byte[]> buildCryptographerFactory(byte[] initializationVector) {
    final CryptographerFactory<char[]> pgpCryptoFactory = new PGPCryptographerFactory(initializationVector);
    // Charset.forName throws for unknown or malformed names, so a bad key charset setting fails
    // here.
    final Charset primaryCharset = Charset.forName(config.getKeyCharsetName());
    final Charset fallbackCharset = getFallbackCharset();
    factory = new RetryPGPCryptographerFactory(pgpCryptoFactory, primaryCharset,
        fallbackCharset, charsetRegistry);

    return factory;
  }

  public FPECryptographerFactory buildFpeCryptographerFactory() {
    return new FPECryptographerFactory();
  }

  private Charset getFallbackCharset() {
    String fallbackCharsetName = config.getFallbackCharsetName();
    Charset fallbackCharset;
    // With no fallback configured, the JVM default charset is used and its name is written back,
    // so later readers of the config see the same choice.
    if (fallbackCharsetName == null) {
      fallbackCharset = Charset.defaultCharset();
      fallbackCharsetName = fallbackCharset.name();
      config.setFallbackCharsetName(fallbackCharsetName);
    } else {
      fallbackCharset = Charset.forName(fallbackCharsetName);
    }
    return fallbackCharset;
  }

  private void ensureValidState() throws FatalConfigurationException {
    char[] password = config.getKeystorePassword();
    String keyStoreFilePath = config.getKeystoreFile();
    File keyStoreFile = new File(keyStoreFilePath);
    // Only null counts as a missing password here; an empty array passes as present.
    boolean passwordExists = password != null;
    boolean keystoreExists = keyStoreFile.exists();

    // The password and the KeyStore file must either both exist or both be missing
    if(passwordExists && !keystoreExists) {
      LOG.fatal(ErrorCode.KEYSTORE_INVALID_MISSING_FILE.getMessageWithCode(new LocaleFormatter(Locale.US)));
      throw new FatalConfigurationException(ErrorCode.KEYSTORE_INVALID_MISSING_FILE);
    } else if(!passwordExists && keystoreExists) {
      LOG.fatal(ErrorCode.KEYSTORE_INVALID_MISSING_PASSWORD.getMessageWithCode(new LocaleFormatter(Locale.US)));
      throw new FatalConfigurationException(ErrorCode.KEYSTORE_INVALID_MISSING_PASSWORD);
    }
    if(LOG.isDebugEnabled()) {
      LOG.debug("Valid Keystore state, keystoreExists: " + keystoreExists + ", passwordExists: " + passwordExists);
    }
  }

  private File getKeystoreLockFile() throws IOException {
    // For a keystore at conf/store.jks the lock file is conf/store.jks.lock.
    String ksLockFilepath = config.getKeystoreFile() + ".lock";
    File ksLockFile = new File(ksLockFilepath);

    if(ksLockFile.getParentFile() != null) {
      if(LOG.isDebugEnabled()) LOG.debug("Creating KeyStore lock file directory structure");
      ksLockFile.getParentFile().mkdirs();
    }

    // The result is ignored: an existing lock file is reused, then overwritten with the current
    // time in milliseconds, and a failed write is swallowed.
    ksLockFile.createNewFile();
    try(FileOutputStream fos = new FileOutputStream(ksLockFile)) {
      String time = String.valueOf(System.currentTimeMillis());
      LOG.debug("Wrote: " + time);
      fos.write(time.getBytes());
    } catch (IOException e) {
      // ignored, the lock file has already been created
    }
    return ksLockFile;
  }

  /**
   * Wrapper that initializes the KeyStore through catching exceptions that may happen along the way.
   *
   * @throws FatalConfigurationException will throw an exception and fail startup.
   */
  private void initializeKeyStore() throws FatalConfigurationException {
    try {
      // Building must precede writing because new keys are added to the in-memory store only while
      // cryptographers are built; writing first would lose them.
      KeyStore keyStore = getKeyStore();
      buildCryptographers(keyStore);
      writeKeyStore(keyStore);
      if (LOG.isDebugEnabled()) LOG.debug("KeyStore has been initialized");
    } catch (Exception e) {
      throw new FatalConfigurationException(e, ErrorCode.KEYSTORE_UNABLE_TO_INITIALIZE);
    }
  }

  private void buildCryptographers(KeyStore keyStore) throws Exception {
    // Each alias gets its key from the store, generated on first use, before the alias type
    // chooses its cryptographer.
    for (KeyAlias key : KeyAlias.values()) {
      Key secretKey = createKeyIfMissing(keyStore, key);
      Cryptographer crypt = null;

      switch(key.type) {
        case HMAC:
          crypt = new HMACCryptographer(secretKey.getEncoded());
          break;
        case OPENPGP:
          crypt = factory.buildCryptographer(secretKey.getEncoded());
          break;

        case OPENPGP_AES256:
          // The toggle only picks the factory; the same stored key bytes feed either the AES-256
          // or the master PGP cryptographer.
          if(featureToggleClient.isFeatureEnabled("ae.data-integrations.aes-256")) {
            crypt = aes256Factory.buildCryptographer(secretKey.getEncoded());
          } else {
            crypt = factory.buildCryptographer(secretKey.getEncoded());
          }
          break;

        case OPENPGP_CONSISTENT:
          crypt = factory.buildConsistentCryptographer(secretKey.getEncoded());
          break;

        case FPE_ALPHA_NUMERIC:
          crypt = fpeFactory.buildAlphaNumericCryptographer(secretKey.getEncoded());
          break;

        case FPE_BASE_64:
          crypt = fpeFactory.buildBase64Cryptographer(secretKey.getEncoded());
          break;

        // A type without a case leaves crypt null, which the check below turns into a fatal error
        // naming the type and alias.
        default:
          break;
        }

      if(crypt == null){
        throw new FatalConfigurationException(ErrorCode.KEYSTORE_INVALID_CRYPTOGRAPHER_TYPE,
            new Object[]{key.type,key});
      }

      // Wrapping happens after selection, so the decorator sits around whichever cryptographer the
      // switch picked.
      if (key.compressBeforeEncryption)
      {
        crypt = new CompressionDecorator(crypt);
      }

      // Throws if this alias already has a cryptographer, so running finish twice on one instance
      // fails at the first alias.
      setCryptographer(key, crypt);
    }
  }

  private byte[] getStaticInitializationVector() {
    byte[] iv = config.getStaticInitializationVector();
    // Missing IV: 8 random bytes are drawn from SecureRandom and stored in config for later reads.
    if (iv == null) {
      SecureRandom random = new SecureRandom();
      iv = new byte[8]; // 64-bit IV
      random.nextBytes(iv);

      config.setStaticInitializationVector(iv);
    }

    return iv;
  }

  private Key createKeyIfMissing(KeyStore keyStore, KeyAlias keyAlias) throws KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException, UnsupportedEncodingException {
    // On a fresh install the first getConfiguredPassword call, made in getKeyStore, generates the
    // password; this method and writeKeyStore then read it back from config.
    char[] keystorePwdChars = getConfiguredPassword();
    Key key;
    if (!keyStore.containsAlias(keyAlias.toString())) {
      String keyAlgorithm = config.getKeyAlgorithm();
      Long keySize = config.getKeySize();
      // KeyFactory regenerates up to ten times until the key bytes pass its charset round-trip
      // check, and otherwise throws.
      KeyGeneratorWrapper keyGen = KeyGeneratorWrapper.build(keyAlgorithm, keySize.intValue());
      KeyFactory keyFactory = new KeyFactory(config.getKeyCharsetName(), keyGen);
      key = keyFactory.buildKey();
      // The new secret key is stored under the alias with the keystore password and no certificate
      // chain, which secret keys allow.
      keyStore.setKeyEntry(keyAlias.toString(), key, keystorePwdChars, null);
    } else {
      // Existing keys are recovered with the same password; a mismatch throws and aborts startup.
      key = keyStore.getKey(keyAlias.toString(), keystorePwdChars);
    }
    return key;
  }

  private KeyStore getKeyStore() throws KeyStoreException, NoSuchAlgorithmException, CertificateException, IOException {
    String keyStoreFilePath = config.getKeystoreFile();
    char[] password = getConfiguredPassword();
    File keyStoreFile = new File(keyStoreFilePath);
    String storeType = config.getKeystoreType();
    KeyStore keyStore =  KeyStore.getInstance(storeType);
    // A missing store starts empty through load(null, null); an existing one is read with the
    // password, and a wrong password fails the load.
    if (!keyStoreFile.exists()) {
      keyStoreFile.getParentFile().mkdirs();
      keyStore.load(null, null);
    } else {
      try (FileInputStream fis = new FileInputStream(keyStoreFile)) {
        keyStore.load(fis, password);
      }
    }

    return keyStore;
  }

  private void writeKeyStore(KeyStore keyStore) throws KeyStoreException, NoSuchAlgorithmException, CertificateException, IOException {
    char[] password = getConfiguredPassword();
    Path keyStoreFilePath = Paths.get(config.getKeystoreFile());
    // For conf/store.jks the store is first written to conf/store.jks.tmp, leaving the live file
    // intact if storing fails.
    Path tempKeyStorePath = Paths.get(keyStoreFilePath + ".tmp"); //$NON-NLS-N$
    Path tempKeyStorePathParent = tempKeyStorePath.getParent();
    if (null == tempKeyStorePathParent) {
      throw new IllegalStateException(String.format("Could not get parent directory of %s", tempKeyStorePath));
    }

    Files2.createDirectories(tempKeyStorePathParent);

    try (OutputStream os = Files.newOutputStream(tempKeyStorePath)) {
      keyStore.store(os, password);
    }
    // A missing or zero-length temp file stops here, before it can replace the live keystore.
    if (!Files.exists(tempKeyStorePath) || (Files.size(tempKeyStorePath) == 0)) {
      throw new IllegalStateException(String.format("Failed to store temporary KeyStore at %s", tempKeyStorePath));
    }

    // try to move file into place atomically - fall back to a non-atomic move replacing the existing file, if not supported
    try {
        Files.move(tempKeyStorePath, keyStoreFilePath, StandardCopyOption.ATOMIC_MOVE);
    }
    catch (AtomicMoveNotSupportedException ex) {
        Files.move(tempKeyStorePath, keyStoreFilePath, StandardCopyOption.REPLACE_EXISTING);
    }
  }

  private char[] getConfiguredPassword() {
    char[] password = config.getKeystorePassword();
    return (password != null) && (password.length > 0)
        ? password
        : createAndPersistKeyStorePassword();
  }

  private char[] createAndPersistKeyStorePassword() {
    SecureRandom random = new SecureRandom();
    // 64 random bytes give an 88-character Base64 password, with any whitespace stripped, which is
    // stored in config and read back as characters.
    byte[] bytes = new byte[64];
    random.nextBytes(bytes);
    Base64 encoder = new Base64();
    String generatedPassword = encoder.encodeToString(bytes);
    generatedPassword = generatedPassword.replaceAll("\\s","");
    config.setKeystorePassword(generatedPassword);
    return config.getKeystorePassword();
  }

  // Replace this guy with a Guava LoadingCache
  private Map<KeyAlias, Cryptographer> cachedCryptographerMap = new HashMap<KeyAlias, Cryptographer>();

  /**
   * Pass back the cryptographer for a specified key
   * @param keyAlias specifies which key this cryptographer uses
   * @return the cryptographer
   */
  public Cryptographer getCryptographer(KeyAlias keyAlias) {
    // Null for any alias not yet built, for example before finish completes.
    return cachedCryptographerMap.get(keyAlias);
  }

  /**
   * Set the cryptographer for a particular KeyAlias
   * @param keyAlias specifies which key to use with the given Cryptographer
   * @param cryptographer the object to use for encryption and decryption
   * @throws IllegalStateException
   */
  @VisibleForTesting
  void setCryptographer(KeyAlias keyAlias, Cryptographer cryptographer) throws IllegalStateException {
    // Rejecting duplicates keeps each alias bound to the first cryptographer set for it.
    if(cachedCryptographerMap.containsKey(keyAlias)) {
      throw new IllegalStateException("Cryptographer for " + keyAlias.toString() + " already set");
    }
    cachedCryptographerMap.put(keyAlias, cryptographer);
  }

  private static final Cryptographer NO_CRYPTOGRAPHER = new NoopCryptographer();
}
