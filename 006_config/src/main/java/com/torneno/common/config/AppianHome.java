/*
 * Resolves the AE_HOME directory once, when the class initializes, from the AE_HOME key of the
 * /appian-home.properties classpath resource. The private constructor loads the properties, reads
 * the key and checks that the named path exists, is readable and is a directory. Each failed step
 * throws IllegalArgumentException.
 */
package com.torneno.common.config;

import java.io.File;
import java.net.URL;

import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.configuration.PropertiesConfiguration;

/**
 * Locates the AE_HOME directory from the appian-home.properties resource on the classpath.
 */
public final class AppianHome
{
    private static final String RESOURCE_NAME = "/appian-home.properties";
    private static final String AE_HOME_KEY = "AE_HOME";

    /**
     * Field initializers run before the constructor body, so this lookup has already happened when
     * the constructor tests resource for null.
     */
    private final URL resource = AbstractConfiguration.class.getResource(RESOURCE_NAME);
    private final PropertiesConfiguration propertiesConfiguration;
    private final File aeHome;

    private AppianHome()
    {
        if (resource == null)
        {
            throw new IllegalArgumentException("appianHome cannot be null.");
        }

        try
        {
            propertiesConfiguration = new PropertiesConfiguration(resource);
            if (!propertiesConfiguration.containsKey(AE_HOME_KEY))
            {
                throw new IllegalArgumentException(resource + " does not contain the " + AE_HOME_KEY + " property.");
            }
        }
        catch (ConfigurationException e)
        {
            throw new IllegalArgumentException(resource + " could not be configured.", e);
        }

        final String filename = propertiesConfiguration.getString(AE_HOME_KEY);
        aeHome = new File(filename);

        // These checks run in order, so a missing path reports "does not exist" rather than a read
        // failure.
        if (!aeHome.exists())
        {
            throw new IllegalArgumentException(aeHome + " does not exist.");
        }
        if (!aeHome.canRead())
        {
            throw new IllegalArgumentException(aeHome + " cannot be read.");
        }
        if (!aeHome.isDirectory())
        {
            throw new IllegalArgumentException(aeHome + " is not a directory.");
        }
    }

    /**
     * The instance is built while the class initializes, so a constructor exception surfaces as
     * ExceptionInInitializerError on first use of the class.
     */
    public static final AppianHome instance = new AppianHome();

    public static AppianHome getInstance()
    {
        return instance;
    }

    public URL getResource()
    {
        return resource;
    }

    public PropertiesConfiguration getPropertiesConfiguration()
    {
        return propertiesConfiguration;
    }

    public File getAeHome()
    {
        return aeHome;
    }

    public static String resourceName()
    {
        return RESOURCE_NAME;
    }

}
