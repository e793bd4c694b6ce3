/*
 * Builds, from one byte passphrase, an AES-256 OpenPGP cryptographer paired with the cryptographer
 * the fallback factory builds from the same bytes.
 */
package com.torneno.common.crypto;

import com.torneno.core.crypto.Cryptographer;

import org.bouncycastle.openpgp.PGPEncryptedData;
import org.bouncycastle.openpgp.operator.bc.BcPBEDataDecryptorFactory;
import org.bouncycastle.openpgp.operator.bc.BcPGPDigestCalculatorProvider;

/**
 * Builds OpenPGP cryptographers that encrypt with AES-256. Data encrypted before, with the
 * master factory's cryptographers, is still decrypted through them.
 */
public class AES256PGPCryptographerFactory {

  private final CryptographerFactory<byte[]> fallbackFactory;

  public AES256PGPCryptographerFactory(CryptographerFactory<byte[]> fallbackFactory) {
    this.fallbackFactory = fallbackFactory;
  }

  public Cryptographer buildCryptographer(byte[] passphrase) {
    char[] chars = RetryPGPCryptographerFactory.asCharArray(passphrase);
    // Encryption is fixed to AES-256, while the decryptor takes the cipher from each encrypted
    // packet, as OpenPGP password-based decryption does.
    Cryptographer primary = new PGPCryptographer(
        new PGPDataEncryptorFactory.InconsistentEncryptorFactory(chars, PGPEncryptedData.AES_256),
        new BcPBEDataDecryptorFactory(chars, new BcPGPDigestCalculatorProvider()));
    // The fallback factory gets the raw bytes, not the converted chars, so it turns them into a
    // passphrase in its own way.
    return new RetryPGPCryptographer(primary, fallbackFactory.buildCryptographer(passphrase));
  }
}
