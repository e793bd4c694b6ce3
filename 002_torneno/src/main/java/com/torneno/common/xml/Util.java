/*
 * Reads small configuration files from the classpath. One supplies a class name to load and
 * instantiate, and the other supplies name=value lines that become an ordered map of Booleans. A
 * missing file or a failed read surfaces as IllegalStateException, and each stream is closed in a
 * finally block that ignores close errors.
 */
package com.torneno.common.xml;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Util for loading properties or instantiating classes out of classpath files.
 */
final class Util {

    /**
     * Assumes that the file contains the class name as the first line in non-commented form. 
     */
    static Class<?> getClassFromFileInClassPath(String fileName, ClassLoader classLoader) {
        InputStream is = classLoader.getResourceAsStream(fileName);
        if (is == null) {
            throw new IllegalStateException(fileName +
              " was not found in the classpath. classloader=" +
              classLoader);
        }

        String className = null;

        try {
            BufferedReader br = new BufferedReader(new InputStreamReader(is));
            // Only the first line is read and trimmed. An empty file makes readLine return null,
            // and the resulting NullPointerException is rethrown as IllegalStateException.
            className = br.readLine().trim();
        }
        catch(Exception e) {
            throw new IllegalStateException("Error while reading class name from " + fileName, e);
        }
        finally {
            try {
                is.close();
            }
            catch(IOException e) {
            }
        }

        try {
            // Initialises the class through the given loader, so its static initialisers run here.
            return Class.forName(className, true, classLoader);
        }
        catch(ClassNotFoundException e) {
            throw new IllegalStateException("Could not find JAXP implementation using classloader=" +
              classLoader +
              ". No available JAR files in the classpath define the class " +
              className, e);
        }
    }

    static Object createInstanceFromFileInClassPath(String fileName, ClassLoader classLoader) {
        try {
            // Requires an accessible no-argument constructor.
            return getClassFromFileInClassPath(fileName, classLoader).newInstance();
        }
        catch(InstantiationException e) {
            throw new IllegalStateException(e);
        }
        catch(IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    static Map loadPropertiesFromFileInClassPath(String fileName, ClassLoader classLoader) {
        InputStream is = classLoader.getResourceAsStream(fileName);
        if (is == null) {
            throw new IllegalStateException(fileName +
              " was not found in the classpath. classloader=" +
              classLoader);
        }

        Map featureMap = new LinkedHashMap();
        String strLine = null;

        try {
            BufferedReader br = new BufferedReader(new InputStreamReader(is));
            while((strLine = br.readLine()) != null) {
                if(strLine.startsWith("#")) {
                    continue;
                }
                // Splits at the last '=', so "a=b=true" gives key "a=b" and value true. Values are
                // not trimmed, and only "true" in any letter case gives true, so "x= true" maps x
                // to false. A line with no '=', including a blank one, gives index -1; substring
                // then throws, and the error names that line.
                int separatorIndex = strLine.lastIndexOf('=');
                featureMap.put(strLine.substring(0, separatorIndex), Boolean.valueOf(strLine.substring(separatorIndex + 1)));
            }
        }
        catch(Exception e) {
            throw new IllegalStateException("Error while reading line \"" + strLine + "\" from " + fileName, e);
        }
        finally {
            try {
                is.close();
            }
            catch(IOException e) {
            }
        }

        return featureMap;
    }

}
