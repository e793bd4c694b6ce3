/*
 * Checks the crypto setup in two ways. Starting the web app must leave a JCEKS key store file
 * under AE_HOME and give a cryptographer that turns text into cipher text and back. A consistent
 * PGP cryptographer built from a passphrase must encrypt the same text to the same cipher text.
 */
package com.torneno.common.crypto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;
import org.springframework.web.context.support.WebApplicationContextUtils;

import com.torneno.WebApp;
import com.torneno.core.crypto.Cryptographer;
import com.torneno.core.crypto.KeyAlias;

public class KeyStoreTest {

  @Test
  public void theStartMakesTheKeyStoreAndItsCryptographerRoundTrips() throws Exception {
    KeyStoreConfig keyStore = WebApplicationContextUtils.getRequiredWebApplicationContext(WebApp.start())
        .getBean(KeyStoreConfig.class);
    assertTrue(new File(System.getProperty("AE_HOME"), "keystore/keystore.jceks").isFile());
    Cryptographer c = keyStore.getCryptographer(KeyAlias.ENCRYPTED_FILE);
    String cipher = c.encrypt("a secret");
    // A cipher text unequal to the plain text shows the text was changed, not passed through as it
    // was.
    assertNotEquals("a secret", cipher);
    assertEquals("a secret", c.decrypt(cipher));
  }

  @Test
  public void aConsistentCryptographerWithoutAnInitVectorEncryptsTheSameTextTheSameWay() throws Exception {
    Cryptographer c = new PGPCryptographerFactory().buildConsistentCryptographer("a passphrase".toCharArray());
    String cipher = c.encrypt("a secret");
    // Two separate encryptions of one text must match, so any random per-call input to the cipher
    // would fail this assertion.
    assertEquals(cipher, c.encrypt("a secret"));
    assertEquals("a secret", c.decrypt(cipher));
  }
}
