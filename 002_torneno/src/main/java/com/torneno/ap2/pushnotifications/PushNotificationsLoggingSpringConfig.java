package com.torneno.ap2.pushnotifications;

import org.springframework.context.annotation.Configuration;

/**
 * The push notifications' part of the timers' context. The push notification performance logs are
 * written by the aggregated data timer from the collector that AggregatedDataCollectorProvider
 * holds, so this config adds no beans of its own.
 */
@Configuration
public class PushNotificationsLoggingSpringConfig {
}
