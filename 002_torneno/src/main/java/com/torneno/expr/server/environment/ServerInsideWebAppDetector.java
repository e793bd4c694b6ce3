package com.torneno.expr.server.environment;

/**
 * Tells the rule repository that the evaluation runs inside the web application of the server.
 */
public class ServerInsideWebAppDetector {
}
