/*
 * Exposes the collapsible output formatter as a script function. eval takes a value and an
 * optional options dictionary, and builds CollapsibleOutputOptions from them. It asks the
 * formatter for a formatted string while a Diagnostic collects any error, then returns both as a
 * map.
 */
package com.torneno.type.formatter;

import com.torneno.core.data.Dictionary;
import com.torneno.core.data.ImmutableDictionary;
import com.torneno.core.expr.AppianScriptContext;
import com.torneno.core.expr.Domain;
import com.torneno.core.expr.EvalPath;
import com.torneno.core.expr.Id;
import com.torneno.core.expr.exceptions.ScriptException;
import com.torneno.core.expr.fn.PublicFunction;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;

public class CollapsibleOutputFormatterFunction extends PublicFunction {
  private static final long serialVersionUID = 1L;

  public static final String FN_NAME = "collapsibleOutputFormat_appian_internal";

  public static final Id FN_ID = new Id(Domain.FN, FN_NAME);

  private final transient CollapsibleOutputFormatter formatter;

  public CollapsibleOutputFormatterFunction(CollapsibleOutputFormatter formatter) {
    this.formatter = formatter;
  }

  @Override
  public Value eval(EvalPath evalPath, Value[] value, AppianScriptContext context) throws ScriptException {
    check(value, 1, 2);

    CollapsibleOutputOptions.CollapsibleOutputOptionsBuilder optionsBuilder = CollapsibleOutputOptions.builder();

    // The second argument is optional. Without it the builder keeps its defaults: internal types
    // hidden, and the default or configured node limit.
    if (value.length > 1) {
      Dictionary options = (Dictionary) Type.DICTIONARY.castStorage(value[1], context);
      optionsBuilder.setOptions(options);
    }

    // The formatter receives this Diagnostic, and its error message is read only after format
    // returns.
    Diagnostic diagnostic = new Diagnostic();
    String jsonStructure = formatter.format(value[0], optionsBuilder.build(), diagnostic);

    String errorMessage = diagnostic.getErrorMessage();

    // The result map has both keys: "value" with the formatted string and "error" with the
    // diagnostic's message.
    ImmutableDictionary collapsibleOutputMap = ImmutableDictionary.of(
        "value",
        Type.STRING.valueOf(jsonStructure),
	    "error", 
	    Type.STRING.valueOf(errorMessage));

    return Type.MAP.valueOf(collapsibleOutputMap);
  }
}
