/*
 * Mutable holder for two counts, active SAML users and active LDAP users, set in the constructor
 * and changeable through setters; no checks are made, so any long value, including a negative one,
 * is kept as given.
 */
package com.torneno.common.monitoring;

public class AuthGroupStats {
    private long activeSamlUsers;
    private long activeLdapUsers;

    public AuthGroupStats(long activeSamlUsers, long activeLdapUsers) {
        this.activeSamlUsers = activeSamlUsers;
        this.activeLdapUsers = activeLdapUsers;
    }

    public long getActiveSamlUsers() {
        return activeSamlUsers;
    }

    public void setActiveSamlUsers(long activeSamlUsers) {
        this.activeSamlUsers = activeSamlUsers;
    }

    public long getActiveLdapUsers() {
        return activeLdapUsers;
    }

    public void setActiveLdapUsers(long activeLdapUsers) {
        this.activeLdapUsers = activeLdapUsers;
    }
}
