/*
 * Holds a javax.crypto KeyGenerator that the static build method looks up by algorithm name and
 * initializes with a key size; each generateKey call then returns a new key from it.
 */
package com.torneno.common.crypto;

import java.security.Key;
import java.security.NoSuchAlgorithmException;

import javax.crypto.KeyGenerator;

/**
 * Utility wrapper for the KeyGenerator
 */
class KeyGeneratorWrapper {

  private KeyGenerator keyGenerator;

  private KeyGeneratorWrapper(final KeyGenerator keyGenerator) {
    this.keyGenerator = keyGenerator;
  }

  public Key generateKey() {
    return keyGenerator.generateKey();
  }

  public static KeyGeneratorWrapper build(String algorithmKey, int keySize) throws NoSuchAlgorithmException {
    KeyGenerator keyGenerator = KeyGenerator.getInstance(algorithmKey);
    keyGenerator.init(keySize);
    return new KeyGeneratorWrapper(keyGenerator);
  }
}
