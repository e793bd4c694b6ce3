package com.torneno.monitoring.prometheus;

/**
 * The metrics handle that the service provider gives to plugins, one new instance per request.
 */
public class PluginMetrics {
}
