package com.torneno.tempo.api;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.torneno.WebApp;

/**
 * The subscription servlet of the Tempo API (api/tempo/subscription): the feeds the signed-in user
 * is subscribed to, from the primary database.
 */
public class SubscriptionServletTest {

  @Test
  public void aUserWithNoSubscriptionsHasAnEmptyList() throws Exception {
    assertEquals("[]", WebApp.body("/api/tempo/subscription/subscribed-feeds"));
  }
}
