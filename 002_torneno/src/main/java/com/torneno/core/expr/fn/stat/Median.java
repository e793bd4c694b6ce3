package com.torneno.core.expr.fn.stat;

import com.torneno.core.expr.AppianScriptContext;
import com.torneno.core.expr.EvalPath;
import com.torneno.core.expr.exceptions.ScriptException;
import com.torneno.core.expr.fn.PublicFunction;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;

import java.util.Arrays;

/**
 * The median of the numbers given: the middle one once sorted, or the mean of the two middle ones
 * when there is an even number of them.
 */
public class Median extends PublicFunction {
  private static final long serialVersionUID = 1L;

  @Override
  public Value eval(EvalPath evalPath, Value[] values, AppianScriptContext context) throws ScriptException {
    // At least one number; no upper bound.
    check(values, 1, -1);
    double[] numbers = new double[values.length];
    for (int i = 0; i < values.length; i++) {
      // Each value must hold a Number.
      numbers[i] = ((Number) values[i].getValue()).doubleValue();
    }
    // Sorts the copy; the values passed in stay as they are.
    Arrays.sort(numbers);
    int middle = numbers.length / 2;
    // [5, 1, 3] sorts to [1, 3, 5], giving 3; [1, 3, 4, 9] gives (3 + 4) / 2 = 3.5.
    double median = numbers.length % 2 == 1 ? numbers[middle] : (numbers[middle - 1] + numbers[middle]) / 2;
    return Type.DOUBLE.valueOf(median);
  }
}
