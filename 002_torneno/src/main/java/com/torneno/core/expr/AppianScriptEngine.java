package com.torneno.core.expr;

import com.torneno.core.expr.exceptions.ScriptException;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;

import java.util.regex.Pattern;

/**
 * Evaluates expressions in a script context. The full expression language is not part of this
 * server: this engine evaluates the plain forms, which are a literal (integer, decimal, quoted
 * text, true, false, null) or the name of a binding of the context; anything else fails with a
 * {@link ScriptException}.
 */
public final class AppianScriptEngine {

  private static final AppianScriptEngine INSTANCE = new AppianScriptEngine();
  private static final Pattern INTEGER = Pattern.compile("[-+]?\\d+");
  private static final Pattern DECIMAL = Pattern.compile("[-+]?(\\d+\\.\\d*|\\.\\d+)([eE][-+]?\\d+)?");
  private static final Pattern NAME = Pattern.compile("([A-Za-z][A-Za-z0-9_]*!)?[A-Za-z_][A-Za-z0-9_]*");

  private AppianScriptEngine() {
  }

  /**
   * @return the engine that the whole server shares
   */
  public static AppianScriptEngine get() {
    return INSTANCE;
  }

  /**
   * @param expression the text of the expression
   * @param context the bindings and session of the evaluation
   * @return the value of the expression
   * @throws ScriptException if the expression is not one that this engine evaluates, or names a
   *         binding that the context does not have
   */
  /**
   * Evaluates an expression in its stored form, see {@link #eval(String, AppianScriptContext)}.
   */
  public <T> Value<T> eval(Expression expression, AppianScriptContext context) throws ScriptException {
    return eval(expression.getStoredForm(), context);
  }

  @SuppressWarnings("unchecked")
  public <T> Value<T> eval(String expression, AppianScriptContext context) throws ScriptException {
    if (expression == null) {
      throw new ScriptException("No expression to evaluate");
    }
    // Blanks around the expression are ignored, and a leading "=" is dropped, so " =5 " evaluates
    // like "5".
    String text = expression.trim();
    if (text.startsWith("=")) {
      text = text.substring(1).trim();
    }
    // Integers are tried before decimals, so "5" gives an INTEGER, not a DOUBLE.
    if (INTEGER.matcher(text).matches()) {
      try {
        return (Value<T>) Type.INTEGER.valueOf(Integer.valueOf(text.startsWith("+") ? text.substring(1) : text));
      } catch (NumberFormatException e) {
        // An integer too large for int becomes a double: 3000000000 gives 3.0E9.
        return (Value<T>) Type.DOUBLE.valueOf(Double.valueOf(text));
      }
    }
    if (DECIMAL.matcher(text).matches()) {
      // A decimal needs a dot: "1.5e3" gives 1500.0, but "1e3" matches no form and fails.
      return (Value<T>) Type.DOUBLE.valueOf(Double.valueOf(text));
    }
    if (text.length() >= 2 && text.startsWith("\"") && text.endsWith("\"")) {
      String body = text.substring(1, text.length() - 1);
      // Quotes inside text must be doubled: "a""b" gives a"b, and a single inner quote fails.
      if (body.replace("\"\"", "").contains("\"")) {
        throw new ScriptException("Cannot evaluate expression: " + expression);
      }
      return (Value<T>) Type.STRING.valueOf(body.replace("\"\"", "\""));
    }
    // Matched ignoring case, and checked before names, so true, false and null can never be
    // binding names.
    if ("true".equalsIgnoreCase(text)) {
      return (Value<T>) Value.TRUE;
    }
    if ("false".equalsIgnoreCase(text)) {
      return (Value<T>) Value.FALSE;
    }
    if ("null".equalsIgnoreCase(text)) {
      return (Value<T>) Value.getNull();
    }
    // A name may carry one domain prefix ending in "!", such as ri!x.
    if (NAME.matcher(text).matches()) {
      Value<T> bound = context.getBinding(Id.getId(text));
      // A missing binding fails instead of giving null.
      if (bound == null) {
        throw new ScriptException("Unknown name in expression: " + text);
      }
      return bound;
    }
    throw new ScriptException("Cannot evaluate expression: " + expression);
  }
}
