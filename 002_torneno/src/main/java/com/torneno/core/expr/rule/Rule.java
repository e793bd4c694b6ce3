package com.torneno.core.expr.rule;

import com.torneno.core.expr.EvaluationEnvironmentType;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;

import java.io.Serializable;
import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

/**
 * A rule as the expression engine holds it: its names, its kind, its parameters and its
 * definition (an expression in retrieved form, or the value of a constant). Rules are made with
 * a {@link RuleBuilder} and do not change.
 */
public class Rule implements Serializable {
  private static final long serialVersionUID = 1L;

  private final String name;
  private final String originalName;
  private final String uuid;
  private final Long contentId;
  private final RuleType type;
  private final String[] parameterNames;
  private final Long[] parameterTypes;
  private final boolean system;
  private final boolean lambda;
  private final String expression;
  private final Value value;
  private final String metadataExpr;
  private final Set<EvaluationEnvironmentType> supportedEvaluationEnvironmentTypes;

  protected Rule(RuleBuilder builder) {
    this.name = builder.name;
    this.originalName = builder.originalName;
    this.uuid = builder.uuid;
    this.contentId = builder.contentId;
    this.type = builder.type;
    // The arrays are copied at build time and again by the getters, so later changes to the
    // caller's arrays never reach the rule; null becomes an empty array.
    this.parameterNames = builder.parameterNames == null ? new String[0] : builder.parameterNames.clone();
    this.parameterTypes = builder.parameterTypes == null ? new Long[0] : builder.parameterTypes.clone();
    this.system = builder.system;
    this.lambda = builder.lambda;
    this.expression = builder.expression;
    this.value = builder.value;
    this.metadataExpr = builder.metadataExpr;
    // Every rule is evaluated on the server only, whatever the builder holds.
    this.supportedEvaluationEnvironmentTypes = Collections.unmodifiableSet(EnumSet.of(EvaluationEnvironmentType.SERVER));
  }

  /**
   * The name of the rule in lower case, as it is looked up.
   */
  public String getName() {
    return name;
  }

  /**
   * The name of the rule as its designer wrote it.
   */
  public String getOriginalName() {
    return originalName;
  }

  public String getUuid() {
    return uuid;
  }

  public Long getContentId() {
    return contentId;
  }

  public RuleType getType() {
    return type;
  }

  public String[] getParameterNames() {
    return parameterNames.clone();
  }

  /**
   * The types of the parameters, in the order of {@link #getParameterNames()}.
   */
  public Type[] getParameterTypes() {
    Type[] types = new Type[parameterTypes.length];
    for (int i = 0; i < types.length; i++) {
      // Ids are turned into types on each call, not kept as types.
      types[i] = Type.getType(parameterTypes[i]);
    }
    return types;
  }

  public boolean isSystem() {
    return system;
  }

  public boolean isLambda() {
    return lambda;
  }

  /**
   * The definition of the rule, in retrieved form; null for a constant.
   */
  public String getExpression() {
    return expression;
  }

  /**
   * The value of a constant; null for other rules.
   */
  public Value getValue() {
    return value;
  }

  public String getMetadataExpr() {
    return metadataExpr;
  }

  /**
   * The places where the rule may be evaluated: rules of the server are evaluated on the server.
   */
  public Set<EvaluationEnvironmentType> getSupportedEvaluationEnvironmentTypes() {
    return supportedEvaluationEnvironmentTypes;
  }

  @Override
  public String toString() {
    // Shows the name as the designer wrote it, not the lower-case lookup name.
    return originalName + " (" + uuid + ")";
  }

  /**
   * Collects the properties of a rule.
   */
  public static class RuleBuilder {
    private String name;
    private String originalName;
    private String uuid;
    private Long contentId;
    private RuleType type;
    private String[] parameterNames;
    private Long[] parameterTypes;
    private boolean system;
    private boolean lambda;
    private String expression;
    private Value value;
    private String metadataExpr;

    public RuleBuilder setName(String name) {
      this.name = name;
      return this;
    }

    public RuleBuilder setOriginalName(String originalName) {
      this.originalName = originalName;
      return this;
    }

    public RuleBuilder setUuid(String uuid) {
      this.uuid = uuid;
      return this;
    }

    public RuleBuilder setContentId(Long contentId) {
      this.contentId = contentId;
      return this;
    }

    /**
     * Sets the kind of the rule from the content subtype under which it is stored.
     */
    public RuleBuilder setType(Integer internalType) {
      // An unknown or null subtype leaves the kind null.
      this.type = RuleType.getRuleType(internalType);
      return this;
    }

    public RuleType getType() {
      return type;
    }

    public RuleBuilder setParameterNames(String[] parameterNames) {
      this.parameterNames = parameterNames;
      return this;
    }

    public RuleBuilder setParameterTypes(Long[] parameterTypes) {
      this.parameterTypes = parameterTypes;
      return this;
    }

    /**
     * A null flag counts as false.
     */
    public RuleBuilder setSystem(Boolean system) {
      this.system = Boolean.TRUE.equals(system);
      return this;
    }

    /**
     * A null flag counts as false.
     */
    public RuleBuilder setLambda(Boolean lambda) {
      this.lambda = Boolean.TRUE.equals(lambda);
      return this;
    }

    public RuleBuilder setExpression(String expression) {
      this.expression = expression;
      return this;
    }

    public RuleBuilder setValue(Value value) {
      this.value = value;
      return this;
    }

    public RuleBuilder setMetadataExpr(String metadataExpr) {
      this.metadataExpr = metadataExpr;
      return this;
    }

    /**
     * Each call makes a new rule from the builder's current state; later setter calls change no
     * rule already built.
     */
    public Rule build() {
      return new Rule(this);
    }
  }
}
