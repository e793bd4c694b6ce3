package com.torneno.security.file.validator.extension;

import org.springframework.context.annotation.Configuration;

/**
 * The file extension checks' part of the context, imported by the timers' config.
 */
@Configuration
public class FileExtensionSpringConfig {
}
