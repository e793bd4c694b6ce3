package com.torneno.core.expr.fn;

import java.io.Serializable;

import com.torneno.core.expr.AppianScriptContext;
import com.torneno.core.expr.EvalPath;
import com.torneno.core.expr.exceptions.ParameterCountException;
import com.torneno.core.expr.exceptions.ScriptException;
import com.torneno.core.expr.portable.Value;

/**
 * A function of the expression language that takes its parameters evaluated. Functions are
 * registered by id through a {@link FunctionSupplier}.
 */
public abstract class Function implements Serializable {
  private static final long serialVersionUID = 1L;

  /**
   * Null until setKeywords is called.
   */
  private String[] keywords;

  public abstract Value eval(EvalPath evalPath, Value[] value, AppianScriptContext context) throws ScriptException;

  /**
   * Fails unless the number of parameters is between min and max; a negative max means no upper
   * bound.
   */
  protected static void check(Value[] value, int min, int max) throws ParameterCountException {
    // A null array counts as no parameters.
    int n = value == null ? 0 : value.length;
    // check(v, 1, -1) accepts any count from 1 up; check(v, 0, 0) accepts only none.
    if (n < min || (max >= 0 && n > max)) {
      throw new ParameterCountException(n, min, max);
    }
  }

  /**
   * The keywords by which the parameters may be passed, in parameter order.
   */
  public void setKeywords(String... keywords) {
    // Kept as given, while getKeywords hands out copies.
    this.keywords = keywords;
  }

  public String[] getKeywords() {
    // A copy, so callers can't change the stored keywords; null when never set.
    return keywords == null ? null : keywords.clone();
  }

  /**
   * False unless a subclass overrides it, as PublicFunction does.
   */
  public boolean isPublic() {
    return false;
  }
}
