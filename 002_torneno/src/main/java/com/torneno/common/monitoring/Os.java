package com.torneno.common.monitoring;

import java.util.Locale;

/**
 * Facts about the operating system the JVM runs on.
 */
final class Os {

    private Os() {
    }

    static boolean isWindows() {
        // The empty default avoids a NullPointerException when the property is unset. Locale.ROOT
        // keeps the lowercasing the same under any default locale.
        return System.getProperty("os.name", "").toLowerCase(Locale.ROOT).startsWith("windows");
    }
}
