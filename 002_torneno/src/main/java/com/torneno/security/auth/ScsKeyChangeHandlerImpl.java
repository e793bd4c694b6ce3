package com.torneno.security.auth;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.log4j.Logger;

/**
 * Keeps, for each user, which secure credentials store key the user last signed in with, and
 * tells when a user signs in with another one: the user's password has changed (for a user that
 * another authentication provider checks, outside the program). Nothing else of the program is
 * kept under a user's key, so nothing else has to follow the change. Only a digest of each key is
 * kept, not the key.
 */
public class ScsKeyChangeHandlerImpl implements ScsKeyChangeHandler {

  private static final Logger LOG = Logger.getLogger(ScsKeyChangeHandlerImpl.class);

  private static final String DIGEST_ALGORITHM = "SHA-256";

  // username (lower case, as usernames are matched) -> digest of the user's current key
  private final Map<String, byte[]> keyDigests = new ConcurrentHashMap<String, byte[]>();

  @Override
  public void handle(String username, char[] scsKey) {
    byte[] digest = digest(scsKey);
    // put returns the earlier digest, so storing and fetching the previous value are one atomic
    // step per user. The first sign-in since start has no previous digest and logs nothing.
    byte[] previous = keyDigests.put(username.toLowerCase(Locale.ROOT), digest);
    // isEqual takes the same time wherever the two digests differ.
    if (previous != null && !MessageDigest.isEqual(previous, digest)) {
      // Only the username is logged, never the key or its digest.
      LOG.info("The secure credentials store key of user " + username + " has changed");
    }
  }

  private static byte[] digest(char[] scsKey) {
    // Encoding copies the key into a new heap buffer, which is zeroed below. The caller's char
    // array is left as it is.
    ByteBuffer bytes = StandardCharsets.UTF_8.encode(CharBuffer.wrap(scsKey));
    try {
      MessageDigest md = MessageDigest.getInstance(DIGEST_ALGORITHM);
      // Only the encoded bytes up to the buffer's limit are hashed, because the backing array can
      // be longer.
      md.update(bytes.duplicate());
      return md.digest();
    } catch (NoSuchAlgorithmException e) {
      throw new IllegalStateException(DIGEST_ALGORITHM + " is not available", e);
    } finally {
      // Zeroes the whole backing array, spare capacity included, and does so even when the digest
      // fails.
      Arrays.fill(bytes.array(), (byte) 0);
    }
  }
}
