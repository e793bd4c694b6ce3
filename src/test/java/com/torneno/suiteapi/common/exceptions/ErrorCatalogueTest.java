/*
 * Builds an exception from an error code and one argument once the web app has started. It then
 * checks the plain message, the message with its code appended in brackets, and the title, all
 * read for the US locale from the shipped text bundle.
 */
package com.torneno.suiteapi.common.exceptions;

import static org.junit.Assert.assertEquals;

import java.util.Locale;

import org.junit.Test;

import com.torneno.WebApp;

public class ErrorCatalogueTest {

  @Test
  public void anExceptionTellsItsErrorCodesTextFromTheShippedBundle() throws Exception {
    WebApp.start();
    AppianException e = new AppianException(ErrorCode.APPLICATION_INVALID_URL_IDENTIFIER, "my app");
    assertEquals("The application URL identifier my app is not valid.", e.getMessage());
    assertEquals("The application URL identifier my app is not valid. (APNX-1-4061-000)",
        e.getLocalizedMessageWithErrorCode(Locale.US));
    // A code without a title of its own gets the shared default title.
    assertEquals("Error", e.getLocalizedTitle(Locale.US));
  }
}
