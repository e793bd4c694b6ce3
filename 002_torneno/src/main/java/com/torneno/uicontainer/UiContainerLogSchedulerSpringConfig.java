package com.torneno.uicontainer;

import org.springframework.context.annotation.Configuration;

/**
 * The interfaces' (UI containers') log scheduling part of the context, imported by the timers' config.
 */
@Configuration
public class UiContainerLogSchedulerSpringConfig {
}
