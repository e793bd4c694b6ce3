package com.torneno.common.crypto;

import com.torneno.suiteapi.common.exceptions.AppianRuntimeException;
import com.torneno.suiteapi.common.exceptions.ErrorCode;

import java.io.UnsupportedEncodingException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;

import org.apache.log4j.Logger;
import org.bouncycastle.util.Strings;

/**
 * Builds keys to be stored in the KeyStore.
 *
 * These keys are generated and then converted into Strings and back.
 * This is so we can be certain the cryptographed content is not corrupted
 * when serialized.
 */
class KeyFactory {

  private static int MAX_TIMES_TO_GENERATE = 10;
  public static final String EXPECTED_EXCEPTION = "invalid UTF-16 codepoint";
  private final static Logger LOG = Logger.getLogger(KeyFactory.class);

  private final String charsetName;
  private final KeyGeneratorWrapper keyGeneratorWrapper;

  /**
   *
   * @param charsetName charsetName to use when validating the key
   * @param keyGeneratorWrapper utility to build up key
   */
  public KeyFactory(final String charsetName,
                    final KeyGeneratorWrapper keyGeneratorWrapper) throws NoSuchAlgorithmException {
    this.charsetName = charsetName;
    this.keyGeneratorWrapper = keyGeneratorWrapper;
  }

  /**
   * Generates a key using the given passed in KeyGeneratorWrapper
   * @return a valid key
   * @throws UnsupportedEncodingException
   */
  public Key buildKey() throws UnsupportedEncodingException {
    // Retries up to MAX_TIMES_TO_GENERATE keys, keeping the first whose encoded bytes survive
    // decoding with charsetName and re-encoding to UTF-8.
    Key key = null;
    for (int i = 0; i < MAX_TIMES_TO_GENERATE; i++) {
      key = keyGeneratorWrapper.generateKey();
      try {
        // Just to make sure the key will serialize without errors
        Strings.toUTF8ByteArray(new String(key.getEncoded(), charsetName));
        return key;
      } catch (IllegalStateException e) {
        // Only the invalid codepoint failure triggers a retry; any other IllegalStateException
        // propagates unchanged.
        if(EXPECTED_EXCEPTION.equals(e.getMessage())) {
          if(LOG.isDebugEnabled()) LOG.debug("Invalid Key: Regenerating");
        } else {
          throw e;
        }
      }
    }
    // Reached only when all ten generated keys failed the serialization check.
    throw new AppianRuntimeException(ErrorCode.KEYSTORE_UNABLE_TO_GENERATE_KEY);
  }

}
