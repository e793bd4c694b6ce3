package com.torneno.ap2.ns;

import com.torneno.common.LoadPropertiesSupport;

/**
 * The email notification engine's service that sends mail ("notification-email-service"); it
 * takes its settings from custom.properties.
 */
public interface SendEmailService extends LoadPropertiesSupport {

  /**
   * The engine's service is found by this exact text.
   */
  String SERVICE_NAME = "notification-email-service";
}
