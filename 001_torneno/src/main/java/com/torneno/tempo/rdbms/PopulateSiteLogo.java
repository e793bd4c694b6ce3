/*
 * Supplies the logo settings for the site branding step in PopulateSitesBranding and, unlike the
 * favicon variant, can use a URL. The logo URL is read from the cfg table under
 * conf.branding.LOGO_URL. When it is set, the site rows get that href; otherwise the tempo logo
 * document is copied.
 */
package com.torneno.tempo.rdbms;

import com.torneno.suite.cfg.CustomBrandingConfiguration;
import com.google.common.base.Strings;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

import liquibase.database.jvm.JdbcConnection;

public class PopulateSiteLogo extends PopulateSitesBranding {

    public String getConfirmationMessage() {
        return "Done populating site logos.";
    }

    public String getCfgPropKeyForBrandingUrl() {
        return "conf.branding.LOGO_URL";
    }

    public String getSiteBrandingDocName() {
        return "sites_logo";
    }

    public  String getSiteBrandingDocUuid() {
        return "SYSTEM_SITE_BRANDING_LOGO_IMAGE";
    }

    public String getTempoBrandingDocUuid() {
        return "SYSTEM_CUSTOM_BRANDING_LOGO_IMAGE";
    }
    
    public String getSiteBrandingDocColumn(){
        return "logo_uuid";
    }
    public String getSiteBrandingHrefColumn(){
        return "logo_href";
    }
    public CustomBrandingConfiguration.ImageSource getImageSource(JdbcConnection dbConn) {
        // A missing row, a null value and an empty string all fall back to CONTENT, so only a
        // non-empty configured value counts as a URL.
        if (!Strings.isNullOrEmpty(getHref(dbConn))) {
            return CustomBrandingConfiguration.ImageSource.URL;
        } else {
            return CustomBrandingConfiguration.ImageSource.CONTENT;
        }
    }

    public String getImageUuid() {
        return getSiteBrandingDocUuid();
    }

    public String getImageHref(JdbcConnection dbConn) {
        return getHref(dbConn);
    }
    
    /**
     * Returns the first matching cfg value, or null when nothing matches. getImageSource and
     * getImageHref each call it, so when a URL is used the query runs twice in one execute.
     */
    private String getHref(JdbcConnection dbConn) {
        String query = "SELECT prop_value FROM cfg WHERE prop_key = '" + getCfgPropKeyForBrandingUrl() + "'";
        try {
            PreparedStatement ps = dbConn.prepareStatement(query, Statement.RETURN_GENERATED_KEYS);

            try {
                ResultSet results = ps.executeQuery();
                if (results.next()) {
                    return results.getString(1);
                }
            } finally {
                ps.close();
            }
            return null; // no configured logo URL
        } catch (Exception e) {
            return null; // treat a failed lookup as no configured logo URL
        }
    }
}
