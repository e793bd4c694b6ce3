package com.torneno.tempo.rdbms;

import com.torneno.content.ExtendedContentService;
import com.torneno.content.util.ContentUtils;
import com.torneno.services.ServiceContext;
import com.torneno.suite.cfg.CustomBrandingConfiguration;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.content.ContentConstants;
import com.torneno.suiteapi.content.exceptions.DuplicateUuidException;
import com.torneno.suiteapi.content.exceptions.InsufficientNameUniquenessException;
import com.torneno.suiteapi.knowledge.Document;

import java.io.FileInputStream;
import java.io.InputStream;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

import liquibase.change.custom.CustomTaskChange;
import liquibase.database.Database;
import liquibase.database.jvm.JdbcConnection;
import liquibase.exception.CustomChangeException;
import liquibase.exception.DatabaseException;
import liquibase.exception.SetupException;
import liquibase.exception.ValidationErrors;
import liquibase.resource.ResourceAccessor;

/**
 * Populates the branding columns of the site table.
 * <p>
 * If at least one site exists:
 * <p>
 *  1. If the image source is a URL, the href column is set to that URL and the document column is cleared.
 *  2. Otherwise a copy of the tempo branding document is created as the site branding document,
 *     and the document column is set to its uuid.
 */
public abstract class PopulateSitesBranding implements CustomTaskChange {

    /**
     * Unused here; the site query names the id column directly.
     */
    private static final String SITE_PROP_ID = "id";
    private static final String SITE_TABLE = "site";

    public static final String CFG_PROP_KEY = "prop_key";
    public static final String CFG_PROP_VALUE = "prop_value";
    public static final String CFG_TABLE = "cfg";

    public void setUp() throws SetupException {}

    public void setFileOpener(ResourceAccessor resourceAccessor) {}

    public ValidationErrors validate(Database database) {
        return null;
    }

    /*
     * Subclasses need to define prop name
     */
    public abstract String getCfgPropKeyForBrandingUrl();

    /*
     * Subclasses need to define name of document
     */
    public abstract String getSiteBrandingDocName();

    /*
     * Subclasses need to define uuid for the site branding document.
     */
    public abstract String getSiteBrandingDocUuid();

    /*
     * Subclasses need to define the hardcoded uuid for the tempo branding document
     */
    public abstract String getTempoBrandingDocUuid();

    /*
     * Subclasses need define the column in the site table for the branding doc
     */
    public abstract String getSiteBrandingDocColumn();

    /*
     * Subclasses need define the column in the site table for the href
     */
    public abstract String getSiteBrandingHrefColumn();

    /*
     * Subclasses need define the image source
     */
    public abstract CustomBrandingConfiguration.ImageSource getImageSource(JdbcConnection dbConn);

    /*
     * Subclasses need define the uuid for the document to be used
     */
    public abstract String getImageUuid();

    /*
     * Subclasses need define the href for the document to be used
     */
    public abstract String getImageHref(JdbcConnection dbConn);

    /**
     * Runs only when at least one site exists; with no sites nothing is updated and the content
     * service is never called.
     */
    public void execute(Database database) throws CustomChangeException {
        JdbcConnection dbConn = (JdbcConnection) database.getConnection();

        try {
            Statement dbEntries = dbConn.createStatement();
            try {
                ResultSet sites = dbEntries.executeQuery("SELECT id FROM " + SITE_TABLE);
                // A single row is enough, since every update below applies to all sites at once.
                if (sites.next()) {
                    CustomBrandingConfiguration.ImageSource source = getImageSource(dbConn);
                    switch (source) {
                        case URL:
                            // URL mode stores the href and clears the document column.
                            executePreparedStatement(dbConn, new String[] { null, getImageHref(dbConn)});
                            break;
                        case CONTENT:
                        // Any source other than URL is handled as content.
                        default:
                            createSiteBrandingDocAndUpdateTable(dbConn);
                            break;
                    }
                }
            } finally {
                dbEntries.close();
            }
            // commit the changes
            dbConn.commit();
        } catch (Exception e) {
            throw new CustomChangeException(e);
        }
    }

    /*
     * Copies the tempo branding document into a new site branding document and updates the site table:
     *
     * 1. On success, the document column is set to the new document's uuid.
     * 2. If the name or uuid is already taken, the document column is set to the site branding uuid.
     * 3. On any other failure, both branding columns are cleared.
     */
    private void createSiteBrandingDocAndUpdateTable(JdbcConnection dbConn) throws DatabaseException, CustomChangeException {
        ServiceContext sc = ServiceLocator.getAdministratorServiceContext();

        ExtendedContentService ecs = (ExtendedContentService) ServiceLocator.getService(sc, "extended-content-service");
        try {
            Long tempoDocId = ecs.getIdByUuid(getTempoBrandingDocUuid());
            // Takes the first downloaded document as the current version of the tempo branding
            // image.
            Document tempoDoc = ecs.download(tempoDocId, ContentConstants.VERSION_CURRENT, true)[0];

            // Create document:
            String tempoDocExtension = tempoDoc.getExtension();
            String filename = tempoDoc.getInternalFilename();
            // The copy is read straight from the tempo document's stored file.
            InputStream is = new FileInputStream(filename);

            String imgUuid = getImageUuid();
            // The new document gets the fixed uuid of the subclass, so running the change again
            // hits the duplicate branch.
            Document siteDoc = ContentUtils.documentBuilder()
                .name(getSiteBrandingDocName())
                .parent(tempoDoc.getParent())
                .fileExtension(tempoDocExtension)
                .uuid(imgUuid)
                .addSecurity(128)
                .addSecurity(16)
                .addVisibility(16)
                .removeVisibility(8)
                .removeVisibility(32)
                .removeVisibility(2)
                .removeVisibility(64)
                .build();
            ecs.upload(siteDoc, is);
            executePreparedStatement(dbConn, new String[] { imgUuid, null });

            // The stream is closed only on the success path.
            is.close();

        } catch (InsufficientNameUniquenessException | DuplicateUuidException e) {
            // The document already exists from an earlier run, so the site columns point at it
            // instead of a new copy.
            executePreparedStatement(dbConn, new String[] { getSiteBrandingDocUuid(), null });
        } catch (Exception e) {
            // Any other failure, including a missing tempo document, leaves both branding columns
            // null rather than failing the change.
            executePreparedStatement(dbConn, new String[] { null, null });
        }
    }

    /*
     * Sets the site branding document and href columns of every site to the given values,
     * wrapping any failure in a CustomChangeException.
     */
    private void executePreparedStatement(JdbcConnection dbConn, String[] siteBrandingValues) throws CustomChangeException, DatabaseException {
        // No WHERE clause: every site row gets the same values, e.g. {uuid, null} sets the
        // document column and clears the href.
        String update = "UPDATE " + SITE_TABLE + " SET " + getSiteBrandingDocColumn() + " = ?, " + getSiteBrandingHrefColumn() + " = ?";
        PreparedStatement ps = dbConn.prepareStatement(update, Statement.RETURN_GENERATED_KEYS);
        try {
            try {
                // Values are bound in column order: document first, href second.
                for (int i = 0; i < siteBrandingValues.length; i++) {
                    ps.setString(i + 1, siteBrandingValues[i]);
                }
                ps.execute();
            } finally {
                ps.close();
            }
        } catch (Exception e) {
            throw new CustomChangeException(e);
        }
    }
}
