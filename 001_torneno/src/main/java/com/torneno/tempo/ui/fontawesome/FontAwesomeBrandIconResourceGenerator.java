/*
 * Reads the bundled brandIcons.txt resource as UTF-8 into a set holding one brand icon class name
 * per line. The static getBrandIcons builds a throwaway instance and rereads the resource on every
 * call, so each caller gets a fresh set, and repeated lines collapse into one entry.
 */
package com.torneno.tempo.ui.fontawesome;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;

public final class FontAwesomeBrandIconResourceGenerator {
    private static final String BRAND_ICONS_FILE_CLASS_NAME = "brandIcons.txt";

    private HashSet<String> generateBrandIcons() throws MalformedURLException, IOException {

        HashSet<String> brandIconClassNames = new HashSet<>();

        // The name has no leading slash, so Class.getResourceAsStream looks for it in this class's
        // own package directory.
        InputStreamReader isr = new InputStreamReader(getClass().getResourceAsStream(BRAND_ICONS_FILE_CLASS_NAME),
                StandardCharsets.UTF_8);
        BufferedReader in = new BufferedReader(isr);
        String inputLine;
        while ((inputLine = in.readLine()) != null) {
            brandIconClassNames.add(inputLine);
        }
        in.close();

        return brandIconClassNames;
    }

    public static HashSet<String> getBrandIcons() throws MalformedURLException, IOException {
        FontAwesomeBrandIconResourceGenerator brandIconGenerator = new FontAwesomeBrandIconResourceGenerator();
        return brandIconGenerator.generateBrandIcons();
    }
}
