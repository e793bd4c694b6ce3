package com.torneno.suite.cfg.personalization;

/**
 * The engine service that keeps the personalization settings of the site, found by its service
 * name "personalization-config-service".
 */
public interface PersonalizationConfigService {
}
