/*
 * Holds one shared script engine, looked up by the name JavaScript and created lazily through
 * getInstance. It turns a JSON array string into nested Java Object arrays by defining a
 * conversion function and then running it on the parsed text, both within a fresh set of bindings
 * for each call.
 */
package com.torneno.common;

import javax.script.Bindings;
import javax.script.ScriptEngine;
import javax.script.ScriptEngineManager;
import javax.script.ScriptException;

public final class JavaScriptEngineUtils {
  public static final String JAVA_SCRIPT_ENGINE_NAME = "JavaScript";
  /**
   * Volatile so that the double-checked lock in getInstance hands other threads a fully built
   * instance.
   */
  private static volatile JavaScriptEngineUtils SINGLETON = null;

  /**
   * getEngineByName returns null when no engine with this name is installed, and later calls would
   * then fail.
   */
  private final ScriptEngine scriptEngine = new ScriptEngineManager()
      .getEngineByName(JAVA_SCRIPT_ENGINE_NAME);

  private static final String CONVERT_FUNCTION_SOURCE =
      "function convertArray(arr) {\n"
          + "  var jArr = java.lang.reflect.Array.newInstance(java.lang.Object.class, arr.length.intValue());\n"
          + "  for (var i = 0; i < arr.length; i++) {\n"
          + "    if (arr[i] instanceof Array) {\n"
          + "      jArr[i] = convertArray(arr[i]);\n"
          + "    } else {\n"
          + "      jArr[i] = arr[i];\n"
          + "    }\n"
          + "  }\n"
          + "  return jArr;\n"
          + "};\n";

  private JavaScriptEngineUtils() {

  }

  public static JavaScriptEngineUtils getInstance() {
    if (SINGLETON != null) {
      return SINGLETON;
    }
    synchronized (JavaScriptEngineUtils.class) {
      if (SINGLETON == null) {
        SINGLETON = new JavaScriptEngineUtils();
      }
    }
    return SINGLETON;
  }

  public ScriptEngine getJavaScriptEngine() {
    return scriptEngine;
  }

  public Object[] convertToObjectArray(String results) throws ScriptException {
    // Nested JavaScript arrays are converted deeply into Java Object[] arrays
    // so that the result can be cast to Object[].
    // The results text is read as JSON data and is never evaluated as script.
    Bindings bindings = scriptEngine.createBindings();
    bindings.put("results", results);
    try {
      scriptEngine.eval(CONVERT_FUNCTION_SOURCE, bindings);
    } catch (ScriptException e) {
      throw new RuntimeException(e);
    }

    // Both evals share the same bindings, so convertArray, defined above, is visible here; the
    // input must parse to a JSON array for the cast to succeed.
    return (Object[]) scriptEngine.eval("convertArray(JSON.parse(results));", bindings);
  }
}
