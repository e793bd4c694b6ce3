package com.torneno.security.auth;

/**
 * Marks an authentication token of a service account, which signs in without a password, so no
 * secure credentials store key comes with it.
 */
public interface ServiceAccountAuthable {
}
