/*
 * Builds password-based cryptographers from a passphrase, pairing one of two encryptor factories
 * with a decryptor factory made from the same passphrase.
 */
package com.torneno.common.crypto;

import com.torneno.core.crypto.Cryptographer;

import org.apache.log4j.Logger;
import org.bouncycastle.openpgp.operator.PBEDataDecryptorFactory;
import org.bouncycastle.openpgp.operator.bc.BcPBEDataDecryptorFactory;
import org.bouncycastle.openpgp.operator.bc.BcPGPDigestCalculatorProvider;

public class PGPCryptographerFactory implements CryptographerFactory<char[]> {

  private final byte[] initVector;
  private static final Logger LOG = Logger.getLogger(PGPCryptographerFactory.class);

  /**
   * The no-argument form passes a null init vector, which reaches only consistent cryptographers.
   */
  public PGPCryptographerFactory() {
    this(null);
  }

  public PGPCryptographerFactory(byte[] initVector) {
    this.initVector = initVector;
  }

  @Override
  public Cryptographer buildConsistentCryptographer(char[] passphrase) {
    return new PGPCryptographer(new PGPDataEncryptorFactory.ConsistentEncryptorFactory(passphrase, initVector), getFactory(passphrase));
  }

  @Override
  public Cryptographer buildCryptographer(char[] passphrase) {
    // Unlike the consistent form, this encryptor factory receives no init vector. Both forms
    // decrypt with the same kind of decryptor factory.
    return new PGPCryptographer(new PGPDataEncryptorFactory.InconsistentEncryptorFactory(passphrase), getFactory(passphrase));
  }

  private PBEDataDecryptorFactory getFactory(char[] passphrase) {
    return new BcPBEDataDecryptorFactory(passphrase, new BcPGPDigestCalculatorProvider());
  }
}
