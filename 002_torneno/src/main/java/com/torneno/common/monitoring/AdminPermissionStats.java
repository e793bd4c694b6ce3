/*
 * Immutable pair of boxed permission flags that AdminPermissionMetrics reads to fill its
 * profile-photo and cover-photo columns; either flag may be null.
 */
package com.torneno.common.monitoring;

public class AdminPermissionStats {

    private final Boolean hasProfilePhotoEditPermission;
    private final Boolean hasCoverPhotoEditPermission;

    public AdminPermissionStats(Boolean hasProfilePhotoEditPermission, Boolean hasCoverPhotoEditPermission) {
        this.hasProfilePhotoEditPermission = hasProfilePhotoEditPermission;
        this.hasCoverPhotoEditPermission = hasCoverPhotoEditPermission;
    }

    public Boolean getProfilePhotoPermission() {
        return hasProfilePhotoEditPermission;
    }

    public Boolean getCoverPhotoPermission() {
        return hasCoverPhotoEditPermission;
    }

    @Override
    public String toString() {
        // Output lists both flags, printing null for an unset one.
        return "AdminPermissionStatistics [, profilePhotoEditPermission=" + hasProfilePhotoEditPermission + ", coverPhotoEditPermission="
                + hasCoverPhotoEditPermission + "]";
    }
}
