/*
 * Builds Bouncy Castle PGP encrypted-data generators that protect data with a passphrase and add
 * an integrity packet. One factory uses a caller-chosen algorithm from a fixed allowed set and the
 * library's own randomness. The other uses one fixed byte array as the random source for both the
 * data encryptor and the passphrase key method, so the same passphrase and array give repeatable
 * output. Every getGenerator call builds a new generator.
 */
package com.torneno.common.crypto;

import java.security.SecureRandom;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.bouncycastle.openpgp.PGPEncryptedDataGenerator;
import org.bouncycastle.openpgp.operator.bc.BcPBEKeyEncryptionMethodGenerator;
import org.bouncycastle.openpgp.operator.bc.BcPGPDataEncryptorBuilder;

interface PGPDataEncryptorFactory {
  PGPEncryptedDataGenerator getGenerator();

  class InconsistentEncryptorFactory implements PGPDataEncryptorFactory {

    private final char[] passphrase;
    private final int encryptionAlgorithm;

    /**
     * Field initializers run before the constructor body, so this set is already filled when the
     * check at the top of the constructor reads it.
     */
    private final Set<Integer> supportedAlgorithms = new HashSet<Integer>(Arrays.asList(3, 9)); // CAST5 AND AES_256

    InconsistentEncryptorFactory(char[] passphrase) {
      this(passphrase, 3);
    }

    InconsistentEncryptorFactory(char[] passphrase, int encryptionAlgorithm) {
      // For example, passing 7 throws here, and no factory is created.
      if (!supportedAlgorithms.contains(encryptionAlgorithm)) {
        throw new UnsupportedOperationException(encryptionAlgorithm + " is not supported");
      }
      // The array reference is stored as it is, so later changes the caller makes to it show up in
      // later generators.
      this.passphrase = passphrase;
      this.encryptionAlgorithm = encryptionAlgorithm;
    }

    @Override
    public PGPEncryptedDataGenerator getGenerator() {
      BcPGPDataEncryptorBuilder builder = new BcPGPDataEncryptorBuilder(encryptionAlgorithm); //change to configurable
      builder.setWithIntegrityPacket(true);
      PGPEncryptedDataGenerator generator = new PGPEncryptedDataGenerator(builder);

      generator.addMethod(
          new BcPBEKeyEncryptionMethodGenerator(passphrase, 1)
      );
      return generator;
    }
  }

  class ConsistentEncryptorFactory implements PGPDataEncryptorFactory {

    final char[] passphrase;
    final byte[] initVector;

    public ConsistentEncryptorFactory(char[] passphrase, byte[] initVector) {
      this.passphrase = passphrase;
      this.initVector = initVector;
    }

    @Override
    public PGPEncryptedDataGenerator getGenerator() {
      // The same instance goes to both the builder and the method, so each of them reads from the
      // start of the same fixed array.
      SecureRandom consistentSecureRandom = new ConsistentByteProvider(initVector);

      BcPGPDataEncryptorBuilder builder = new BcPGPDataEncryptorBuilder(3); //change to configurable
      builder.setWithIntegrityPacket(true);
      builder.setSecureRandom(consistentSecureRandom);

      PGPEncryptedDataGenerator generator = new PGPEncryptedDataGenerator(builder);

      BcPBEKeyEncryptionMethodGenerator method = new BcPBEKeyEncryptionMethodGenerator(passphrase, 1);
      method.setSecureRandom(consistentSecureRandom);
      generator.addMethod(method);

      return generator;
    }
  }

  // Fills requested bytes from a fixed array (none leaves them as they are), so the produced output
  // is deterministic.
  class ConsistentByteProvider extends SecureRandom {

    private final byte[] consistentByteArray;

    public ConsistentByteProvider(byte[] consistentByteArray) {
      this.consistentByteArray = consistentByteArray;
    }

    @Override
    public synchronized void nextBytes(byte[] bytes) {
      if (consistentByteArray != null) {
        // Only the overlap is copied. An 8-byte array fills the first 8 bytes of a 16-byte
        // request, and the last 8 bytes keep their earlier contents.
        System.arraycopy(consistentByteArray, 0, bytes, 0, Math.min(bytes.length, consistentByteArray.length));
      }
    }
  }
}
