package com.torneno.core.expr.tree;

import com.torneno.core.expr.AppianScriptContext;
import com.torneno.core.expr.EvalPath;
import com.torneno.core.expr.Id;
import com.torneno.core.expr.TokenText;
import com.torneno.core.expr.Tree;
import com.torneno.core.expr.exceptions.ScriptException;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;

/**
 * A function that receives its parameters unevaluated, as trees, and decides itself when and how
 * to evaluate them. A special function may capture the path and context in which it was written
 * (its lexical path and context); {@link #defer(EvalPath, AppianScriptContext)} binds them.
 */
public abstract class SpecialFunction extends Tree {
  private static final long serialVersionUID = 1L;

  protected final EvalPath lexicalEvalPath;
  /**
   * Transient, so after Java deserialization the lexical context is null while the lexical path is
   * kept.
   */
  protected final transient AppianScriptContext lexicalContext;
  protected final TokenText source;
  protected final Id id;
  protected final Args args;

  protected SpecialFunction(EvalPath lexicalEvalPath, AppianScriptContext lexicalContext, TokenText source, Id id, Args args) {
    super();
    this.lexicalEvalPath = lexicalEvalPath;
    this.lexicalContext = lexicalContext;
    this.source = source;
    this.id = id;
    this.args = args;
  }

  /**
   * A copy with another cast type; all else is shared.
   */
  protected SpecialFunction(SpecialFunction copy, Type castType) {
    super(castType);
    this.lexicalEvalPath = copy.lexicalEvalPath;
    this.lexicalContext = copy.lexicalContext;
    this.source = copy.source;
    this.id = copy.id;
    this.args = copy.args;
  }

  /**
   * A copy with other trees; the cast type and the keywords are kept.
   */
  protected SpecialFunction(SpecialFunction copy, Tree[] body) {
    super(copy.castType);
    this.lexicalEvalPath = copy.lexicalEvalPath;
    this.lexicalContext = copy.lexicalContext;
    this.source = copy.source;
    this.id = copy.id;
    this.args = copy.args.withTrees(body);
  }

  public Id getId() {
    return id;
  }

  public TokenText getSource() {
    return source;
  }

  public Args getArgs() {
    return args;
  }

  @Override
  public Tree[] getChildren() {
    // A copy of the trees; changing it changes nothing, and withChildren makes a changed function.
    return args.getTrees();
  }

  /**
   * Evaluates the call: the parameter trees go to {@link #eval0} unevaluated, and the result is
   * cast to the cast type, if any.
   */
  @Override
  public <T> Value<T> eval(EvalPath evalPath, AppianScriptContext context) throws ScriptException {
    // Without a path the call starts a new one.
    EvalPath path = evalPath == null ? EvalPath.init() : evalPath;
    // The path step is the id's name, or the source text when there is no id.
    Value<T> result = eval0(path.append(id == null ? String.valueOf(source) : id.getName()), context, args.getTrees());
    return cast(result, context);
  }

  /**
   * Evaluates the call over already evaluated parameters: the form used when the parameters come
   * as values rather than trees.
   */
  public Value evaluate(EvalPath evalPath, AppianScriptContext context, Value[] body) throws ScriptException {
    // Unlike the eval over trees, this result is not cast to the cast type.
    return eval(evalPath, context, body);
  }

  /**
   * This function bound to the path and context in which it was written.
   */
  public Tree defer(EvalPath lexicalEvalPath, AppianScriptContext lexicalContext) {
    return defer0(lexicalEvalPath, lexicalContext);
  }

  protected abstract <T> Value<T> eval0(EvalPath evalPath, AppianScriptContext context, Tree[] body) throws ScriptException;

  protected abstract Value eval(EvalPath evalPath, AppianScriptContext context, Value[] body) throws ScriptException;

  protected abstract Tree defer0(EvalPath lexicalEvalPath, AppianScriptContext lexicalContext);

  public abstract SpecialFunction withChildren(Tree[] body);

  @Override
  public String toString() {
    return (id == null ? String.valueOf(source) : id.toString()) + "(" + args + ")";
  }
}
