/*
 * Sets the name of every site's site_page rows from the site's own name, stored as an expression.
 * execute reads each site and turns its name into expression text with
 * Type.STRING.valueOf(...).toExpression(). It then hands a fresh prepared update to
 * executePreparedStatement, which binds, runs and closes it. All updates are committed once after
 * the loop, and any failure is wrapped in CustomChangeException.
 */
package com.torneno.tempo.rdbms;

import com.torneno.core.expr.portable.Type;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

import liquibase.change.custom.CustomTaskChange;
import liquibase.database.Database;
import liquibase.database.jvm.JdbcConnection;
import liquibase.exception.CustomChangeException;
import liquibase.exception.SetupException;
import liquibase.exception.ValidationErrors;
import liquibase.resource.ResourceAccessor;

public class PopulateSitePageName implements CustomTaskChange {

    public String getConfirmationMessage() {
        return "Done populating site page names.";
    }

    public void setUp() throws SetupException {}

    public void setFileOpener(ResourceAccessor resourceAccessor) {}

    public ValidationErrors validate(Database database) {
        return null;
    }

    /*
     * Executes a prepared statement and throws a custom change exception.
     */
    public void executePreparedStatement(PreparedStatement ps, String sitePageNameExpr, int siteId) throws CustomChangeException {
        // Takes ownership of ps: it is closed here whether or not execution succeeds, so a caller
        // must not reuse it. Failures are rethrown as CustomChangeException.
        try {
            try {
                // The parameter order follows the caller's SQL: index 1 is the name and index 2 is
                // the site id.
                ps.setString(1, sitePageNameExpr);
                ps.setInt(2, siteId);
                ps.execute();
            } finally {
                ps.close();
            }
        } catch (Exception e) {
            throw new CustomChangeException(e);
        }
    }

    @Override
    public void execute(Database database) throws CustomChangeException {
        JdbcConnection dbConn = (JdbcConnection) database.getConnection();
        try {
            Statement sEntries = dbConn.createStatement();
            try {
                ResultSet rsEntries = sEntries.executeQuery("SELECT id, name FROM site");
                while (rsEntries.next()) {
                    int siteId = rsEntries.getInt(1);
                    String siteName = rsEntries.getString(2);
                    // The raw name is converted into its expression form before it is stored,
                    // which is the one step PopulateStaticSitePageName leaves out.
                    String sitePageNameExpr = Type.STRING.valueOf(siteName).toExpression();
                    
                    // Updates every page of this site, so a site with several pages gives them all
                    // the same name, and a site with no pages changes nothing.
                    String update = "UPDATE site_page SET name = ? WHERE site_id = ?";
                    PreparedStatement ps = dbConn.prepareStatement(update, Statement.RETURN_GENERATED_KEYS);
                    executePreparedStatement(ps, sitePageNameExpr, siteId);

                }

            } finally {
                sEntries.close();
            }
            // commit the changes
            dbConn.commit();
        } catch (Exception e) {
            throw new CustomChangeException(e);
        }
    }
}
