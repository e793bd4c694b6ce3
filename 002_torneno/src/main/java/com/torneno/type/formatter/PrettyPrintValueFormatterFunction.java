/*
 * Exposes the pretty-print formatter as a script function. It reads the value to format from the
 * first argument and an optional options dictionary from the second. It builds PrettyPrintOptions
 * from them and returns the formatter's text as a script string.
 */
package com.torneno.type.formatter;

import com.torneno.core.data.Dictionary;
import com.torneno.core.expr.AppianScriptContext;
import com.torneno.core.expr.Domain;
import com.torneno.core.expr.EvalPath;
import com.torneno.core.expr.Id;
import com.torneno.core.expr.exceptions.ScriptException;
import com.torneno.core.expr.fn.PublicFunction;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;

public class PrettyPrintValueFormatterFunction extends PublicFunction {

  private static final long serialVersionUID = 1L;

  public static final String FN_NAME = "prettyprint_value_appian_internal";
  public static final Id FN_ID = new Id(Domain.FN, FN_NAME);

  private final transient PrettyPrintValueFormatter formatter;

  public PrettyPrintValueFormatterFunction(PrettyPrintValueFormatter formatter) {
    this.formatter = formatter;
  }

  @Override
  public Value eval(EvalPath evalPath, Value[] value, AppianScriptContext context) throws ScriptException {
    // The check allows one to three arguments; the value is always argument 0 and options, when
    // present, come from argument 1.
    check(value, 1, 3);
    PrettyPrintOptions.PrettyPrintOptionsBuilder optionsBuilder = PrettyPrintOptions.builder();
    // With a single argument the builder keeps its default options.
    if (value.length > 1) {
      // Casting through the dictionary type's storage turns the second argument into a Dictionary
      // the builder can read option entries from.
      Dictionary options = (Dictionary) Type.DICTIONARY.castStorage(value[1], context);
      optionsBuilder.setOptions(options);
    }

    String formattedString = formatter.format(value[0], optionsBuilder.build());
    return Type.STRING.valueOf(formattedString);
  }
}
