package com.torneno.suiteapi.rules;

import com.torneno.core.expr.Lex;
import com.torneno.core.expr.Lexer;
import com.torneno.core.expr.TypeTransformation;
import com.torneno.core.expr.portable.environment.EvaluationEnvironment;
import com.torneno.ix.binding.BreadcrumbText;
import com.torneno.ix.refs.ComplexForeignKey;
import com.torneno.ix.refs.CustomBinderType;
import com.torneno.ix.refs.ForeignKeyCustomBinder;
import com.torneno.ix.refs.HasForeignKeys;
import com.torneno.ix.xml.adapters.NamedTypedValueAdapter;
import com.torneno.kougar.mapper.Transient;
import com.torneno.record.ui.ContentUuidWithType;
import com.torneno.record.ui.OpaqueUrlBuilderImpl;
import com.torneno.rules.decisions.Decision;
import com.torneno.rules.query.RuleIcon;
import com.torneno.rules.util.PropagateRuleDefinitionDependentFieldsHelper;
import com.torneno.suiteapi.process.TypedVariable;
import com.torneno.suiteapi.process.TypedVariableUtils;
import com.torneno.suiteapi.type.NamedTypedValue;
import com.google.common.base.Strings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import javax.annotation.Nullable;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;
import javax.xml.bind.annotation.XmlAnyElement;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import org.apache.log4j.Logger;

/**
 * Defines an object of type Rule
 */
@XmlType(propOrder = { "rawDefinition", "params0", "metadataExpr", "preferredEditor", "functionCategory",
    "offlineEnabled", "suppressions" })
@ComplexForeignKey(nullable = true, breadcrumb = BreadcrumbText.SKIP)
@ForeignKeyCustomBinder(CustomBinderType.FREEFORM_RULE)
public class FreeformRule extends Rule
{
  private static final Logger LOG = Logger.getLogger(FreeformRule.class);
  private static final long serialVersionUID = 1L;

  public static final String PARAMETERS_KEY = "parameters";
  public static final String DEFINITION_KEY = "definition";
  public static final String PREFERRED_EDITOR_KEY = "preferredEditor";
  public static final String EDITOR_LEGACY = "legacy";
  public static final String EDITOR_SAIL = "interface";
  public static final String OPAQUE_ID_KEY = "opaqueId";
  public static final String FUNCTION_CATEGORY_KEY = "functionCategory";
  public static final String OFFLINE_ENABLED_KEY = "offlineEnabled";
  public static final String METADATA_EXPR_KEY = "metadataExpr";
  public static final String SUPPRESSIONS_KEY = "suppressions";
  /**
   * @deprecated
   */
  @Deprecated
  public static final String WHITELISTED_FOR_K_KEY = "whitelistedForK";
  // These flags keep parameters, definition and params out of the generic property mapping; the
  // XML form goes through params0 and the raw definition.
  public static final boolean parameters$TRANSIENT = true;
  public static final boolean definition$TRANSIENT = true;
  public static final boolean params$TRANSIENT = true;

  // Parameters as marshalled to and unmarshalled from xml.
  private final List<NamedTypedValue> jaxbParams = new ArrayList<NamedTypedValue>();

  @XmlElement
  private String metadataExpr;

  /**
   * Creates an instance of a Rule.
   */
  public FreeformRule()
  {
    // Subtype 1 marks a plain freeform rule; subclasses pass their own subtype.
    this(1);
  }

  protected FreeformRule(int subtype)
  {
    super(subtype);
  }

  @XmlTransient
  public NamedTypedValue[] getParams()
  {
    TypedVariable[] tvs = getParameters();
    // No parameters stays null here, while unmarshalling always stores an array, possibly empty.
    return tvs == null ? null : TypedVariableUtils.convertTVsToNTVs(tvs);
  }

  public void setParams(NamedTypedValue[] ntvs)
  {
    if (ntvs == null)
    {
      setParameters(null);
      return;
    }
    TypedVariable[] tvs =
        (ntvs instanceof TypedVariable[]) ? (TypedVariable[]) ntvs : TypedVariableUtils.convertNTVsToTVs(ntvs);
    setParameters(tvs);
  }

  @Transient
  @XmlAnyElement
  @XmlJavaTypeAdapter(NamedTypedValueAdapter.class)
  List<NamedTypedValue> getParams0()
  {
    return jaxbParams;
  }

  private void beforeMarshal(Marshaller m)
  {
    NamedTypedValue[] params = getParams();
    // Clearing first keeps parameters from an earlier marshal from piling up in the list.
    jaxbParams.clear();
    if (params != null)
    {
      jaxbParams.addAll(Arrays.asList(params));
    }
    // The field is refreshed from the attributes because the attribute map, not this field, holds
    // the current value.
    metadataExpr = getMetadataExpr();
  }

  @SuppressWarnings("unused")
  private void afterUnmarshal(Unmarshaller u, Object parent)
  {
    // An empty element list gives an empty parameter array rather than null, so a rule without
    // parameters gets an array with no entries.
    setParams(jaxbParams.toArray(new NamedTypedValue[0]));
    setMetadataExpr(metadataExpr);
  }

  String getMetadataExpr()
  {
    return (String) getAttributes().get(METADATA_EXPR_KEY);
  }

  private void setMetadataExpr(String metadataExpr)
  {
    getAttributes().put(METADATA_EXPR_KEY, metadataExpr);
  }

  /**
   * Gets the list of parameters to be used by a Rule.
   *
   * @return array of TypedVariable parameters.
   *
   * @deprecated use setParams/getParams instead
   */
  @Deprecated
  @XmlTransient
  @HasForeignKeys(breadcrumb = BreadcrumbText.ruleParam)
  public TypedVariable[] getParameters()
  {
    return (TypedVariable[]) getAttributes().get(PARAMETERS_KEY);
  }

  /**
   * Sets the list of parameters to be used by a Rule.
   *
   * @param parameters_
   *          - TypedVariable parameters that need to be set
   *
   * @deprecated use setParams/getParams instead
   */
  @Deprecated
  public void setParameters(TypedVariable[] parameters_)
  {
    getAttributes().put(PARAMETERS_KEY, parameters_);
  }

  @XmlTransient
  public String getDefinition()
  {
    String definition = getRawDefinition();
    try
    {
      // The stored form keeps type ids; this rewrites them to type namespaces for readers. If
      // rewriting fails, the stored text comes back unchanged rather than an error being thrown.
      definition =
          EvaluationEnvironment.getSafeExpressionTransformer().toRetrievedForm(definition,
              TypeTransformation.TYPE_ID_TO_TYPE_NAMESPACE_CURRENT_IF_LATEST_VERSION_MODE_ON_FOR_RULES);
    }
    catch (Exception e)
    {
      if (LOG.isDebugEnabled())
      {
        LOG.debug("Could not transform definition. Original definition returned. definition=" + definition + ". Rule="
            + this, e);
      }
    }
    return definition;
  }

  /**
   * @return Returns the editor to use for this rule (legacy or interface)
   */
  @XmlElement(name = PREFERRED_EDITOR_KEY)
  public String getPreferredEditor()
  {
    String editor = (String) getAttributes().get(PREFERRED_EDITOR_KEY);
    if (Strings.isNullOrEmpty(editor))
    {
      // A missing or empty editor reads as legacy, so getIcon and getOpaqueId treat such rules as
      // legacy rules.
      editor = EDITOR_LEGACY;
    }
    return editor;
  }

  /**
   * @param editor
   *          the preferred editor
   */
  void setPreferredEditor(String editor)
  {
    getAttributes().put(PREFERRED_EDITOR_KEY, editor);
  }

  /**
   * @return Returns whether the rule is intended for offline use
   */
  @XmlElement(name = OFFLINE_ENABLED_KEY)
  public Boolean getOfflineEnabled()
  {
    Boolean isOfflineEnabled = (Boolean) getAttributes().get(OFFLINE_ENABLED_KEY);
    if (isOfflineEnabled == null)
    {
      isOfflineEnabled = Boolean.FALSE;
    }
    return isOfflineEnabled;
  }

  /**
   * @param isOfflineEnabled - whether the rule can be performed offline
   */
  public void setOfflineEnabled(Boolean isOfflineEnabled)
  {
    getAttributes().put(OFFLINE_ENABLED_KEY, isOfflineEnabled);
  }

  /**
   * @deprecated
   */
  @Deprecated
  @XmlTransient
  public Boolean isWhitelistedForK()
  {
    // The value is looked up from the rule repository by uuid each time; nothing stored on the
    // rule affects it, which is why the setter does nothing.
    return EvaluationEnvironment.getRuleRepository().canEvaluateInK(this.getUuid());
  }

  /**
   * @deprecated Has no effect.
   */
  @Deprecated
  public void setWhitelistedForK(Boolean isWhitelistedForKExecution)
  {
  }

  /**
   * @return the function category name or null if one was not specified
   */
  @XmlElement(name = FUNCTION_CATEGORY_KEY)
  @Nullable
  public String getFunctionCategory()
  {
    return (String) getAttributes().get(FUNCTION_CATEGORY_KEY);
  }

  private void setFunctionCategory(String category)
  {
    getAttributes().put(FUNCTION_CATEGORY_KEY, category);
  }

  @XmlElement(name = DEFINITION_KEY)
  private String getRawDefinition()
  {
    return (String) getAttributes().get(DEFINITION_KEY);
  }

  private void setRawDefinition(String definition)
  {
    Lex lex;
    // Decisions are lexed with the non-safe lexer, while other rules use safeLexWithoutEvo.
    if (this instanceof Decision)
    {
      lex = Lexer.lexWithoutEvo(definition);
    }
    else
    {
      lex = Lexer.safeLexWithoutEvo(definition);
    }
    // Whether the input was null is passed along separately because the lexed result alone does
    // not carry it.
    propagateRawDefinitionDependentFields(lex, definition == null);
  }

  @XmlElement(name = SUPPRESSIONS_KEY)
  @Nullable
  public String getSuppressions()
  {
    return (String) getAttributes().get(SUPPRESSIONS_KEY);
  }

  /**
   * Sets the suppressions of this rule.
   *
   * @param suppressions - Can be null
   */
  private void setSuppressions(@Nullable String suppressions)
  {
    getAttributes().put(SUPPRESSIONS_KEY, suppressions);
  }

  private void propagateRawDefinitionDependentFields(Lex definition, boolean originalExpressionWasNull)
  {
    PropagateRuleDefinitionDependentFieldsHelper.propagateRawDefinitionDependentFields(this, definition,
        originalExpressionWasNull);
  }

  /**
   * Sets the definition for the Rule.
   *
   * @param definition
   *          - of the rule.
   *
   */
  public void setDefinition(String definition)
  {
    Lex lex = Lexer.safeLexWithoutEvo(definition);
    try
    {
      // The definition is stored with type namespaces turned into type ids, the reverse of
      // getDefinition. A null result or an exception leaves the plain lexed form, so setting a
      // definition never fails on transformation.
      Lex transformedLex =
          EvaluationEnvironment.getSafeExpressionTransformer().toStoredLexForm(lex, new HashSet<>(),
              TypeTransformation.TYPE_NAMESPACE_TO_TYPE_ID_FALLING_BACK_TO_LATEST_DEACTIVATED_VERSION);
      lex = transformedLex != null ? transformedLex : lex;
    }
    catch (Exception e)
    {
      if (LOG.isDebugEnabled())
      {
        LOG.debug("Could not transform definition. Original definition set. definition=" + definition + ". Rule=" + this,
            e);
      }
    }
    propagateRawDefinitionDependentFields(lex, definition == null);
  }

  /**
   * Get the name of the icon that's associated with this rule in the rule editor.
   *
   * @return The String name of the icon.
   */
  @Override
  public String getIcon()
  {
    String editor = getPreferredEditor();
    // A null editor cannot reach here because getPreferredEditor always falls back to legacy; any
    // other unknown value gets the freeform icon.
    switch (editor)
    {
    case EDITOR_SAIL:
      return RuleIcon.SailRule.toString();
    case EDITOR_LEGACY:
    default:
      return RuleIcon.FreeformRule.toString();
    }
  }

  /**
   * Get the opaque ID for this rule
   *
   * @return The opaque ID for this rule.  If there is a problem with opaque Id generation,
   * returns the numerical ID as a fallback.
   */
  @Transient
  public String getOpaqueId()
  {
    Long id = getId();
    // A rule without an id falls back to an empty string, not null.
    String defaultId = id == null ? "" : Long.toString(id.longValue());
    ContentUuidWithType.ContentType contentType = null;
    switch (getSubtype())
    {
    // Subtypes 4 and 5 choose the content type from the subtype alone and ignore the preferred
    // editor.
    case 4:
      // decision subtype
      contentType = ContentUuidWithType.ContentType.DECISION;
      break;
    case 5:
      // outbound integration subtype
      contentType = ContentUuidWithType.ContentType.OUTBOUND_INTEGRATION;
      break;
    default:
      String editor = getPreferredEditor();
      switch (editor)
      {
      case EDITOR_SAIL:
        contentType = ContentUuidWithType.ContentType.INTERFACE;
        break;
      case EDITOR_LEGACY:
        contentType = ContentUuidWithType.ContentType.RULE;
        break;
      // An editor value that is neither legacy nor interface leaves contentType null, so the
      // numeric id is returned.
      default:
        // If the rule type is unknown, return the default
        break;
      }
    }
    if (contentType == null)
    {
      return defaultId;
    }
    try
    {
      Integer version = getVersionId();
      ContentUuidWithType contentId = new ContentUuidWithType(contentType, getUuid(), version);
      return (new OpaqueUrlBuilderImpl()).makeContentUuidWithTypeOpaque(contentId);
    }
    catch (Exception e)
    {
      // Fall back to the default ID
      return defaultId;
    }
  }
}
