package com.torneno.suite.cfg.adminconsole;

/**
 * The admin console's access to the content that its settings name.
 */
public class AdminConsoleContentUtils {
}
