/*
 * Supplies the favicon settings for the site branding step in PopulateSitesBranding: the cfg key,
 * the document name and uuids, and the site columns to fill. The image source is always CONTENT,
 * so the inherited step copies the tempo favicon document, and getImageHref returns null because
 * only the URL case asks for it.
 */
package com.torneno.tempo.rdbms;

import com.torneno.suite.cfg.CustomBrandingConfiguration;

import liquibase.database.jvm.JdbcConnection;

public class PopulateSiteFavicon extends PopulateSitesBranding {

    public String getConfirmationMessage() {
        return "Done populating site favicons.";
    }

    public String getCfgPropKeyForBrandingUrl() {
        return "conf.branding.FAVICON_URL";
    }

    public String getSiteBrandingDocName() {
        return "sites_favicon";
    }

    public String getSiteBrandingDocUuid() {
        return "SYSTEM_SITE_BRANDING_FAVICON_IMAGE";
    }

    public String getTempoBrandingDocUuid() {
        return "SYSTEM_CUSTOM_BRANDING_FAVICON_IMAGE";
    }
    public String getSiteBrandingDocColumn() {
        return "favicon_uuid";
    }
    public String getSiteBrandingHrefColumn() {
        return "favicon_href";
    }
    public CustomBrandingConfiguration.ImageSource getImageSource(JdbcConnection dbConn) {
        return CustomBrandingConfiguration.ImageSource.CONTENT;
    }
    public String getImageUuid() {
        return getSiteBrandingDocUuid();
    }
    public String getImageHref(JdbcConnection dbConn) {
        return null;
    }
}
