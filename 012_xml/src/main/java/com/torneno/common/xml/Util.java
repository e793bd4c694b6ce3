package com.torneno.common.xml;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

// Internal utility methods
final class Util {
  private Util() {}

  /**
   * Loads the specified file and returns the class whose name it contains.
   *
   * @param fileName  The name of a resource available via {@code classLoader}.
   *   The  file should contain the name of a class that can be loaded using
   *   {@code classLoader}.
   */
  static <T> Class<T> getClassFromFileInClassPath(String fileName, ClassLoader classLoader) {
    final InputStream is = classLoader.getResourceAsStream(fileName);
    if (is == null) {
      throw new IllegalStateException(fileName +
              " was not found in the classpath. classloader=" + classLoader);
    }

    final String className;
    // Closing through the try-with-resources variable also closes the stream the reader wraps.
    try (InputStream stream = is) {
      final BufferedReader br = new BufferedReader(
              new InputStreamReader(is, StandardCharsets.UTF_8));
      // Only the first line is used, with surrounding whitespace removed; an empty file makes
      // readLine return null, and the resulting exception is reported as a read error.
      className = br.readLine().trim();
    }
    catch (Exception e) {
      throw new IllegalStateException("Error while reading class name from " + fileName, e);
    }

    try {
      // Passing true runs the class's static initializers during loading, and using the given
      // loader keeps lookup consistent with where the resource was found.
      return (Class<T>) Class.forName(className, true, classLoader);
    }
    catch (ClassNotFoundException e) {
      final String errMsg = "Could not find JAXP implementation using " +
              "classloader=" + classLoader + ". No available JAR files in the " +
              "classpath define the class " + className;
      throw new IllegalStateException(errMsg, e);
    }
  }

  /**
   * Loads the class name contained in the specified classpath resource
   * and returns a new instance of that class.
   *
   * @param fileName  The name of a resource available via {@code classLoader}.
   *   The  file should contain the name of a class that can be loaded using
   *   {@code classLoader}.
   */
  static Object createInstanceFromFileInClassPath(String fileName, ClassLoader classLoader) {
    try {
      // Requires a no-argument constructor; any reflective failure is rethrown unchecked so
      // callers need not handle checked exceptions.
      return getClassFromFileInClassPath(fileName, classLoader)
              .getDeclaredConstructor().newInstance();
    }
    catch (IllegalAccessException | InstantiationException |
            InvocationTargetException | NoSuchMethodException e) {
      throw new IllegalStateException(e);
    }
  }

  /**
   * Returns a map in file order, where the keys are the part of each line
   * before the last {@code '='} and the values are the part after it, parsed
   * as booleans. Lines starting with {@code '#'} are skipped.
   */
  static Map<String, Boolean> loadPropertiesFromFileInClassPath(String fileName, ClassLoader classLoader) {
    final InputStream is = classLoader.getResourceAsStream(fileName);
    if (is == null) {
      throw new IllegalStateException(fileName +
              " was not found in the classpath. classloader=" + classLoader);
    }

    // LinkedHashMap keeps file order, which decides the order parameters are applied to each
    // parser; a repeated key keeps its first position but takes its last value.
    final Map<String, Boolean> featureMap = new LinkedHashMap<>();
    String strLine = null;
    try (InputStream stream = is) {
      final BufferedReader br = new BufferedReader(
              new InputStreamReader(is, StandardCharsets.UTF_8));

      while ((strLine = br.readLine()) != null) {
        // Only lines starting with '#' are skipped; a blank line has no '=' so substring gets -1
        // and throws, failing the whole load.
        if (! strLine.startsWith("#")) {
          // Splitting at the last '=' lets keys contain '=': "a=b=true" gives key "a=b" and value
          // true.
          final int separatorIndex = strLine.lastIndexOf('=');
          featureMap.put(strLine.substring(0, separatorIndex),
                  Boolean.valueOf(strLine.substring(separatorIndex + 1)));
        }
      }
    }
    catch (Exception e) {
      // strLine still holds the offending line when parsing throws, which makes the message point
      // at it; it is null if reading itself failed.
      throw new IllegalStateException("Error while reading line \"" + strLine +
              "\" from " + fileName, e);
    }

    return featureMap;
  }
}
