/*
 * Turns the type rejecter's exception into a yes/no answer for expressions. It resolves the
 * argument's runtime Datatype through the TypeService and asks PrettyPrintValueTypeRejecter to
 * approve it. It returns TRUE when approval passes and FALSE when approval throws, so callers can
 * test whether a value may be pretty printed without raising an error.
 */
package com.torneno.type.formatter;

import com.torneno.core.expr.AppianScriptContext;
import com.torneno.core.expr.Domain;
import com.torneno.core.expr.EvalPath;
import com.torneno.core.expr.Id;
import com.torneno.core.expr.exceptions.ScriptException;
import com.torneno.core.expr.fn.Function;
import com.torneno.core.expr.portable.Value;
import com.torneno.suiteapi.common.exceptions.AppianRuntimeException;
import com.torneno.suiteapi.type.Datatype;
import com.torneno.suiteapi.type.TypeService;

public class PrettyPrintValueTypeRejectionFunction extends Function {
  private static final long serialVersionUID = 1L;
  public static final String FN_NAME = "prettyPrintValueTypeRejectionFunction";
  public static final Id FN_ID = new Id(Domain.SYS, FN_NAME);

  private final transient TypeService typeService;
  private final transient PrettyPrintValueTypeRejecter typeRejecter;

  public PrettyPrintValueTypeRejectionFunction(final TypeService typeService, final PrettyPrintValueTypeRejecter typeRejecter) {
    this.typeRejecter = typeRejecter;
    this.typeService = typeService;
  }

  @Override
  public Value eval(EvalPath evalPath, Value[] value, AppianScriptContext context) throws ScriptException {
    check(value, 1, 1);
    // Looking the type id up gives the rejecter the full Datatype, so it can check list item types
    // and system flags.
    final Datatype dataType = typeService.getType(value[0].getType().getTypeId());
    try {
      typeRejecter.approve(dataType);
    } catch (AppianRuntimeException e) {
      return Value.FALSE;
    }
    return Value.TRUE;
  }

}
