/*
 * Provides two string helpers: one turns camel-case or mixed input into space-separated
 * capitalised words, and one hashes a string's UTF-8 bytes with a named digest algorithm and
 * returns lowercase hex, with the SHA-256 helper delegating to it.
 */
package com.torneno.common.strings;

import com.google.common.collect.Lists;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

import javax.xml.bind.DatatypeConverter;

import org.apache.commons.lang3.StringUtils;

public final class AppianStringUtil {

    public static final String TITLE_CASE_DELIMITER = " ";

    private AppianStringUtil() {
    }

    /**
     * A null item yields an empty string rather than an exception.
     */
    public static String getTitleCaseString(String item) {
        if (item == null) {
            return "";
        }
        // Splitting works by character type, so "fooBar_baz" becomes "foo", "Bar", "_", "baz". The
        // "_" token fails the alphanumeric check, and the result is "Foo Bar Baz".
        String[] tokens = StringUtils.splitByCharacterTypeCamelCase(item);
        List<String> titleTokens = Lists.newArrayListWithCapacity(tokens.length);
        for (String token : tokens) {
            if (StringUtils.isAlphanumeric(token)) {
                titleTokens.add(StringUtils.capitalize(token));
            }
        }
        return StringUtils.join(titleTokens, TITLE_CASE_DELIMITER);
    }

    public static String getSha256Hash(final String toHash) {
        return getHash(toHash, "SHA-256");
    }

    public static String getHash(final String toHash, final String algorithm) {
        try {
            // Start with creating the hash of the input string
            byte[] bytesToHash = toHash.getBytes(StandardCharsets.UTF_8);
            // An unknown algorithm name surfaces as an unchecked IllegalStateException that
            // carries the original cause.
            byte[] digest = MessageDigest.getInstance(algorithm).digest(bytesToHash);
            // Convert the digest bytes into a lowercase hex string
            return DatatypeConverter.printHexBinary(digest).toLowerCase();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException("Failed to create a " + algorithm + " MessageDigest", e);
        }
    }
}
