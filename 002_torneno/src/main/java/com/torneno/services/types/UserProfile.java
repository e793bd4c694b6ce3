/*
 * Read-only view of a user's profile, with getters for identity, names, contact details and
 * location, plus visibility and active flags.
 */
package com.torneno.services.types;

/**
 * Representa el perfil de un usuario.
 */
public interface UserProfile {
    String getUsername();

    String getSupervisorName();

    String getTitleName();

    String getFirstName();

    String getLastName();

    String getMiddleName();

    String getNickname();

    String getEmail();

    String getCity();

    String getState();

    String getCountry();

    String getPhoneOffice();

    String getPhoneMobile();

    String getPhoneHome();

    boolean isUserVisible();

    boolean isActive();
}
