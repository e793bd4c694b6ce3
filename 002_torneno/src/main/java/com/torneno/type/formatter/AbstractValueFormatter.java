/*
 * Renders a portable Value as output built in a subclass-chosen accumulator, with options and a
 * Diagnostic carried through the whole walk. The public format overloads fill in default options
 * and a fresh Diagnostic, and the subclass's format starts the recursion. formatValue is the
 * recursive dispatcher: it enforces the node limit, unwraps variants, then routes by type to
 * dictionary, record map, record type, CDT, list or primitive hooks. Primitive routing picks
 * per-type hooks, and object ids (groups, applications, process models and others) are looked up
 * through ObjectResolver. Lookup failures and permission errors become dedicated not-found or
 * no-permission output rather than exceptions.
 */
package com.torneno.type.formatter;

import com.torneno.core.data.Record;
import com.torneno.core.data.RecordField;
import com.torneno.core.data.RecordMap;
import com.torneno.core.data.RecordMapDataSupplier;
import com.torneno.core.data.RecordTypeReference;
import com.torneno.core.data.Variant;
import com.torneno.core.expr.AppianScriptContextBuilder;
import com.torneno.core.expr.AppianScriptEngine;
import com.torneno.core.expr.exceptions.ScriptException;
import com.torneno.core.expr.fn.info.TypenameForDisplay;
import com.torneno.core.expr.fn.ref.Devariant;
import com.torneno.core.expr.portable.RecordProxyDatatypeUtils;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;
import com.torneno.core.type.CoreTypeLong;
import com.torneno.exceptions.InsufficientPrivilegesException;
import com.torneno.exceptions.ObjectNotFoundException;
import com.torneno.record.domain.RecordTypeInfo;
import com.torneno.record.domain.RecordTypeSummary;
import com.torneno.record.service.RecordTypeFacade;
import com.torneno.security.SecurityConfiguration;
import com.torneno.suite.cfg.ConfigurationFactory;
import com.torneno.suiteapi.applications.Application;
import com.torneno.suiteapi.common.exceptions.InvalidGroupException;
import com.torneno.suiteapi.common.exceptions.InvalidGroupTypeException;
import com.torneno.suiteapi.common.exceptions.InvalidProcessModelException;
import com.torneno.suiteapi.common.exceptions.InvalidVersionException;
import com.torneno.suiteapi.common.exceptions.PrivilegeException;
import com.torneno.suiteapi.content.ContentConstants;
import com.torneno.suiteapi.content.exceptions.InvalidContentException;
import com.torneno.suiteapi.personalization.Group;
import com.torneno.suiteapi.personalization.GroupType;
import com.torneno.suiteapi.process.ProcessDesignService;
import com.torneno.suiteapi.process.ProcessModel;
import com.torneno.suiteapi.type.Datatype;
import com.torneno.suiteapi.type.TypeService;
import com.torneno.type.AppianTypeLong;
import com.torneno.util.BundleUtils;

import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.ResourceBundle;
import java.util.function.BiConsumer;

import org.apache.log4j.Logger;

public abstract class AbstractValueFormatter<TAccumulator, TOptions extends ValueFormatterOptions> implements PortableValueFormatter<TOptions> {

  static final String SYSTEM_TYPE_KEY = "systemType";
  /**
   * Resource bundle key for the message placed on the Diagnostic when formatting passes the
   * configured node limit.
   */
  static final String NODE_LIMIT_ERROR = "nodeLimitError";
  /**
   * Marks a stored-form CDT field whose text is evaluated as an expression in getDisplayValue.
   */
  private static final String STORED_FORM_PREFIX = "#";

  protected static final Logger LOG = Logger.getLogger(AbstractValueFormatter.class);

  /**
   * Turns a numeric type id plus locale into the display name handed to every format hook.
   */
  protected TypenameForDisplay typenameForDisplay;
  private final TypeService typeService;
  protected final RecordTypeFacade recordTypeFacade;
  private final AppianScriptEngine appianScriptEngine;

  public AbstractValueFormatter(TypeService typeService, RecordTypeFacade recordTypeFacade, TypenameForDisplay typenameForDisplay,
      AppianScriptEngine appianScriptEngine) {
    this.recordTypeFacade = recordTypeFacade;
    this.typeService = typeService;
    this.typenameForDisplay = typenameForDisplay;
    this.appianScriptEngine = appianScriptEngine;
  }

  @Override
  public String format(Value value) {
    return format(value, getDefaultOptions());
  }

  /**
   * Each call gets its own Diagnostic, so a node-limit error from one formatting run does not
   * carry into the next.
   */
  public String format(Value value, TOptions options) {
    return format(value, options, new Diagnostic());
  }

  public abstract String format(Value value, TOptions options, Diagnostic diagnostic);

  protected abstract TOptions getDefaultOptions();

  /**
   * Recursive entry for one node: subclasses call it for each child (see formatDictionaryValue),
   * passing the same Depth, context and Diagnostic down the tree.
   */
  protected void formatValue(Value value, TAccumulator objectAccumulator, Depth depth,
      FormatterContext<TOptions> prettyPrintContext, Diagnostic diagnostic, RecordMapDataSupplier recordMapDataSupplier) {
    // Checked on every node, even for branches that never read the supplier, so a missing supplier
    // fails at once with this message.
    Objects.requireNonNull(recordMapDataSupplier, "RecordMapDataSupplier should not be null when formatting a value");
    // The limit is tested before this node is counted: with a node limit of 2, calls arriving at
    // vertical depth 0, 1 and 2 go ahead and one arriving at 3 stops, writing nothing to the
    // accumulator and leaving only the Diagnostic message.
    if (shouldStopRecursion(depth, prettyPrintContext)) {
      setNodeLimitError(prettyPrintContext, diagnostic);
      return;
    }

    Datatype datatype = typeService.getType(value.getLongType());

    // Counted once per call, before variant unwrapping, so a variant wrapper and the value inside
    // it take a single level.
    depth.incrementVerticalDepth();

    // Variants are resolved first so the type checks below see the real content; after unwrapping,
    // the datatype must be fetched again because the value's type has changed.
    if (AppianTypeLong.VARIANT.equals(datatype.getTypeof())) {
      Value unwrappedValue = unwrapValue(value);
      if (Type.LIST_OF_VARIANT.equals(unwrappedValue.getType())) {
        // A list of variants is cast to a typed list when all its elements share one type; other
        // variants are devarianted from the original value.
        value = getActualList(unwrappedValue, prettyPrintContext);
      } else {
        value = Devariant.devariant(value);
      }
      if (value == null) {
        // Devariant can yield null; a one-element list holding null keeps the rest of the dispatch
        // working on a non-null Value.
        value = handleNullDevariantValue();
      }
      datatype = typeService.getType(value.getLongType());
    }

    // Computed after unwrapping, so the display name is that of the inner type, not "Any Type".
    String typeName = typenameForDisplay.typeToString(value.getLongType().intValue(), prettyPrintContext.getLocale());
    // Branch order matters: maps and dictionaries go first; record proxies are taken only when not
    // lists; RecordTypeInfo is tested before the general isRecordType check, so it reaches
    // formatRecordType even if its datatype also reports as a record type; lists come after the
    // record and CDT checks.
    if (AppianTypeLong.MAP.equals(value.getLongType()) || AppianTypeLong.DICTIONARY.equals(value.getLongType())) {
      formatDictionary(typeName, (Map<String, Value>) value.getValue(), objectAccumulator, depth, prettyPrintContext, diagnostic,
          recordMapDataSupplier);
    } else if (!datatype.isListType() && RecordProxyDatatypeUtils.isRecordProxyDatatype(datatype.getQualifiedName())) {
      formatRecordMap(typeName, (RecordMap) value.getValue(), objectAccumulator, depth, prettyPrintContext, diagnostic, recordMapDataSupplier);
    } else if (RecordTypeInfo.QNAME.equals(datatype.getQualifiedName())) {
      formatRecordType(typeName, value, objectAccumulator, prettyPrintContext);
    } else if (datatype.isRecordType()) {
      formatCdt(datatype, typeName, value, objectAccumulator, depth, prettyPrintContext, diagnostic, recordMapDataSupplier);
    } else if (datatype.isListType()) {
      formatList(datatype, typeName, value, objectAccumulator, depth, prettyPrintContext, diagnostic, recordMapDataSupplier);
    } else {
      formatPrimitive(typeName, value, objectAccumulator, prettyPrintContext);
    }
  }

  /**
   * Returns the list cast to its element type's list when getActualListType finds one, otherwise
   * the list of variants unchanged; the cast uses the context's session.
   */
  private Value getActualList(Value value, FormatterContext prettyPrintContext) {
    Type listType = getActualListType(value);
    if (!Type.LIST_OF_VARIANT.equals(listType)) {
      value = listType.cast(value, prettyPrintContext.getSession());
    }
    return value;
  }

  /**
   * Example: variants [int, int] yield a list-of-int type; [int, text] or [int, null] stay list of
   * variant, and so do an empty or null array or one whose first element is itself a list. The
   * loop does not break early, but any mismatch leaves hasSameType false.
   */
  private Type getActualListType(Value value) {
    Type actualType = value.getType();
    Variant[] variantArray = (Variant[]) value.getValue();
    if (variantArray != null && variantArray.length > 0 && variantArray[0] != null && !variantArray[0].getType().isListType()) {
      Type targetListType = variantArray[0].getType();
      boolean hasSameType = true;
      for (Variant variant : variantArray) {
        if (variant == null || !targetListType.equals(variant.getType())) {
          hasSameType = false;
        }
      }
      if (hasSameType) {
        actualType = Type.listOf(targetListType.getTypeId());
      }
    }
    return actualType;
  }

  /**
   * Follows nested Variant wrappers until the held object is no longer a Variant, returning the
   * innermost wrapper; relies on Variant being a Value, as the casts show.
   */
  private Value unwrapValue(Value value) {
    Object o;
    o = value;
    while (((Value) o).getValue() instanceof Variant) {
      o = (Variant) ((Value) o).getValue();
    }
    return (Value) o;
  }

  /**
   * Null values go to formatNull; values with no UUID go to formatRecordWithoutUuid; otherwise the
   * record type is looked up, and a missing one or lack of permission each get their own output
   * instead of an exception.
   */
  protected void formatRecordType(String typeName, Value value, TAccumulator accumulator, FormatterContext<TOptions> prettyPrintContext) {
    if (Value.isNull(value)) {
      formatNull(typeName, accumulator, prettyPrintContext);
    } else {
      String uuid = getUuidOfRecordType(value);

      if (uuid == null) {
        formatRecordWithoutUuid(value, typeName, accumulator, prettyPrintContext);
      } else {
        // Fetch the record type again, to be sure it still exists and the user has view permissions on it.
        try {
          RecordTypeSummary recordType = recordTypeFacade.getRecordTypeByUuid(uuid);
          formatRecordTypeCore(typeName, accumulator, recordType, prettyPrintContext);
        } catch (ObjectNotFoundException e) {
          formatUnknownObjectKey(accumulator, typeName, prettyPrintContext);
        } catch (InsufficientPrivilegesException e) {
          formatNoPermission(accumulator, typeName, prettyPrintContext);
        }
      }
    }
  }

  private static String getUuidOfRecordType(Value value) {
    Type type = value.getType();
    if (type.isRecordType()) {
      Record record = (Record) value.getValue();
      Record attribs = (Record) record.get("@attributes");
      return (String) attribs.get("uuid");
    } else if (Type.RECORD_TYPE_REFERENCE.equals(type)) {
      RecordTypeReference recordTypeReference = (RecordTypeReference) value.getValue();
      return recordTypeReference.getUuid();
    }
    return null;
  }

  protected abstract void formatRecordTypeCore(String typeName, TAccumulator accumulator, RecordTypeSummary recordType,
      FormatterContext<TOptions> prettyPrintContext);

  protected abstract void formatRecordWithoutUuid(Value value, String typeName, TAccumulator accumulator,
      FormatterContext<TOptions> prettyPrintContext);

  protected abstract void formatUnknownObjectKey(TAccumulator accumulator, String typeName, FormatterContext<TOptions> prettyPrintContext);

  protected abstract void formatDictionary(String typeName, Map<String, Value> entries, TAccumulator accumulator, Depth depth,
      FormatterContext<TOptions> prettyPrintContext, Diagnostic diagnostic, RecordMapDataSupplier dataSupplier);

  /**
   * Default for a dictionary entry's value: recurse with the same Depth, so the entry's value
   * counts against the node limit like any nested node.
   */
  protected void formatDictionaryValue(TAccumulator accumulator, Depth depth, FormatterContext<TOptions> prettyPrintContext,
      Map.Entry<String, Value> entry, Diagnostic diagnostic, RecordMapDataSupplier recordMapDataSupplier) {
    formatValue(entry.getValue(), accumulator, depth, prettyPrintContext, diagnostic, recordMapDataSupplier);
  }

  protected abstract void formatRecordMap(String typeName, RecordMap entries, TAccumulator accumulator, Depth depth,
      FormatterContext<TOptions> prettyPrintContext, Diagnostic diagnostic, RecordMapDataSupplier recordMapDataSupplier);

  protected abstract void formatCdt(Datatype datatype, String typeName, Value value, TAccumulator accumulator, Depth depth,
      FormatterContext<TOptions> prettyPrintContext, Diagnostic diagnostic, RecordMapDataSupplier recordMapDataSupplier);

  protected abstract void formatValuesOfCdt(Record record, TAccumulator accumulator, Depth depth, FormatterContext<TOptions> prettyPrintContext,
      Diagnostic diagnostic, StoredFormCdtField storedFormCdtField, RecordMapDataSupplier recordMapDataSupplier);

  protected abstract void formatList(Datatype datatype, String typeName, Value value, TAccumulator accumulator, Depth depth,
      FormatterContext<TOptions> prettyPrintContext, Diagnostic diagnostic, RecordMapDataSupplier recordMapDataSupplier);

  protected abstract void formatBoolean(String typeName, Value primitive, TAccumulator accumulator, FormatterContext<TOptions> prettyPrintContext);

  protected abstract void formatTextString(String typeName, Value primitive, TAccumulator accumulator, FormatterContext<TOptions> prettyPrintContext);

  protected abstract void formatEncryptedText(String typeName, TAccumulator accumulator, FormatterContext<TOptions> prettyPrintContext);

  protected abstract void formatContent(String typeName, Value primitive, TAccumulator accumulator, FormatterContext<TOptions> prettyPrintContext);

  /**
   * Knowledge centers, folders and documents share formatContent unless a subclass overrides one
   * of these three hooks.
   */
  protected void formatKnowledgeCenter(String typeName, Value primitive, TAccumulator accumulator, FormatterContext<TOptions> prettyPrintContext) {
    formatContent(typeName, primitive, accumulator, prettyPrintContext);
  }

  protected void formatFolder(String typeName, Value primitive, TAccumulator accumulator, FormatterContext<TOptions> prettyPrintContext) {
    formatContent(typeName, primitive, accumulator, prettyPrintContext);
  }
  
  protected void formatDocument(String typeName, Value primitive, TAccumulator accumulator, FormatterContext<TOptions> prettyPrintContext) {
    formatContent(typeName, primitive, accumulator, prettyPrintContext);
  }

  protected abstract void formatIDNotFound(TAccumulator accumulator, String typeName, FormatterContext<TOptions> prettyPrintContext);

  protected abstract void formatProcessModel(String typeName, Value primitive, TAccumulator accumulator, FormatterContext<TOptions> prettyPrintContext);

  protected abstract void formatGroup(String typeName, Value primitive, TAccumulator accumulator, FormatterContext<TOptions> prettyPrintContext);

  protected abstract void formatGroupType(String typeName, Value primitive, TAccumulator accumulator, FormatterContext<TOptions> prettyPrintContext);

  /**
   * Shared lookup for id-based objects: the primitive must hold an Integer id, which is widened to
   * long for the resolver. Resolution failure goes to formatIDNotFound and a PrivilegeException
   * goes to formatNoPermission, so objectFormatter runs only on a resolved object.
   */
  protected <TObject> void formatObject(String typeName, Value primitive, TAccumulator accumulator, BiConsumer<TAccumulator, TObject> objectFormatter,
      FormatterContext<TOptions> prettyPrintContext, ObjectResolver<TObject> resolver) {
    try {
      long id = ((Integer) primitive.getValue()).longValue();
      TObject object = resolver.resolve(id);
      objectFormatter.accept(accumulator, object);
    } catch (ObjectResolutionFailedException e) {
      formatIDNotFound(accumulator, typeName, prettyPrintContext);
    } catch (PrivilegeException e) {
      formatNoPermission(accumulator, typeName, prettyPrintContext);
    }
  }

  protected abstract void formatNull(String typeName, TAccumulator accumulator, FormatterContext<TOptions> prettyPrintContext);

  protected abstract void formatUser(String typeName, Value primitive, TAccumulator accumulator, FormatterContext<TOptions> prettyPrintContext);

  protected abstract void formatApplication(String typeName, Value primitive, TAccumulator accumulator, FormatterContext<TOptions> prettyPrintContext);

  protected abstract void formatNoPermission(TAccumulator accumulator, String typeName, FormatterContext<TOptions> prettyPrintContext);

  protected abstract void formatDataStoreEntity(String typeName, Value primitive, TAccumulator accumulator,
      FormatterContext<TOptions> prettyPrintContext);

  protected abstract void formatDateInterval(String typeName, Value primitive, TAccumulator accumulator, FormatterContext<TOptions> prettyPrintContext);

  protected abstract void formatPrimitiveSystemDataType(String typeName, Value primitive, TAccumulator accumulator,
      FormatterContext<TOptions> prettyPrintContext);

  /**
   * Null, Integer.MIN_VALUE and NaN doubles are all treated as null and go to formatNull first, so
   * for example a null boolean never reaches formatBoolean. The remaining branches route by type
   * id, and anything unmatched goes to formatUnknown.
   */
  protected void formatPrimitive(String typeName, Value primitive, TAccumulator accumulator, FormatterContext<TOptions> prettyPrintContext) {
    if (primitive == null || primitive.getValue() == null || Integer.valueOf(Integer.MIN_VALUE).equals(primitive.getValue())
        || (primitive.getValue() instanceof Double && ((Double) primitive.getValue()).isNaN())) {
      formatNull(typeName, accumulator, prettyPrintContext);
    } else if (AppianTypeLong.BOOLEAN.equals(primitive.getLongType())) {
      formatBoolean(typeName, primitive, accumulator, prettyPrintContext);
    } else if (AppianTypeLong.STRING.equals(primitive.getLongType())) {
      formatTextString(typeName, primitive, accumulator, prettyPrintContext);
    } else if (AppianTypeLong.ENCRYPTED_TEXT.equals(primitive.getLongType())) {
      formatEncryptedText(typeName, accumulator, prettyPrintContext);
    } else if (AppianTypeLong.DECRYPTED_TEXT.equals(primitive.getLongType()) && ((SecurityConfiguration) ConfigurationFactory.getConfiguration(
        SecurityConfiguration.class)).isSafeHandlingOfDecryptedTextEnabled()) {
      formatEncryptedText(typeName, accumulator, prettyPrintContext);
    } else if (AppianTypeLong.USERNAME.equals(primitive.getLongType())) {
      formatUser(typeName, primitive, accumulator, prettyPrintContext);
    } else if (AppianTypeLong.GROUP.equals(primitive.getLongType())) {
      formatGroup(typeName, primitive, accumulator, prettyPrintContext);
    } else if (AppianTypeLong.GROUP_TYPE.equals(primitive.getLongType())) {
      formatGroupType(typeName, primitive, accumulator, prettyPrintContext);
    } else if (AppianTypeLong.DOCUMENT.equals(primitive.getLongType())) {
      formatDocument(typeName, primitive, accumulator, prettyPrintContext);
    } else if (AppianTypeLong.FOLDER.equals(primitive.getLongType())) {
      formatFolder(typeName, primitive, accumulator, prettyPrintContext);
    } else if (AppianTypeLong.KNOWLEDGE_CENTER.equals(primitive.getLongType())) {
      formatKnowledgeCenter(typeName, primitive, accumulator, prettyPrintContext);
    } else if (AppianTypeLong.PROCESS_MODEL.equals(primitive.getLongType())) {
      formatProcessModel(typeName, primitive, accumulator, prettyPrintContext);
    } else if (AppianTypeLong.APPLICATION.equals(primitive.getLongType())) {
      formatApplication(typeName, primitive, accumulator, prettyPrintContext);
    } else if (AppianTypeLong.DATA_STORE_ENTITY.equals(primitive.getLongType())) {
      formatDataStoreEntity(typeName, primitive, accumulator, prettyPrintContext);
    } else if (AppianTypeLong.ID_REFERENCE.equals(primitive.getLongType()) || AppianTypeLong.TYPE.equals(primitive.getLongType())) {
      formatPrimitiveSystemDataType(typeName, primitive, accumulator, prettyPrintContext);
      
    } else if (AppianTypeLong.INTERVAL_D_S.equals(primitive.getLongType())) {
      formatDateInterval(typeName, primitive, accumulator, prettyPrintContext);
      
    } else if (CoreTypeLong.RECORD_TYPE_REFERENCE.equals(primitive.getLongType())) {
      formatRecordType(typeName, primitive, accumulator, prettyPrintContext);
      
    } else {
      formatUnknown(typeName, primitive, accumulator, prettyPrintContext);
    }
  }

  /**
   * Default for unrecognised primitives reuses the system-data-type rendering; subclasses may
   * override it.
   */
  protected void formatUnknown(String typeName, Value primitive, TAccumulator accumulator, FormatterContext<TOptions> prettyPrintContext) {
    formatPrimitiveSystemDataType(typeName, primitive, accumulator, prettyPrintContext);
  }

  /**
   * Uses the string type's storage cast under the context's session, so the conversion follows
   * that session's settings.
   */
  String castValueToString(Value value, FormatterContext<TOptions> prettyPrintContext) {
    return (String) Type.STRING.castStorage(value, prettyPrintContext.getSession());
  }

  /**
   * Looks up the key in the context's resource bundle, with parameters substituted by BundleUtils.
   */
  final String getTextFromScriptingFunctionsBundle(FormatterContext<TOptions> prettyPrintContext, String key, Object... parameters) {
    ResourceBundle bundle = prettyPrintContext.getResourceBundle();
    return BundleUtils.getText(bundle, key, parameters);
  }

  /**
   * Builds a Value of the given type id from raw storage, for example a Variant array for list of
   * variant.
   */
  final Value createValue(Long typeId, Object value) {
    return Type.getType(typeId).valueOf(value);
  }

  private Value handleNullDevariantValue() {
    Long listOfVariantType = Type.LIST_OF_VARIANT.getTypeId();
    Variant[] variantArray = { null };
    Value value = createValue(listOfVariantType, variantArray);
    return value;
  }

  /**
   * A NaN node limit means unlimited; otherwise recursion stops once the vertical depth is
   * strictly greater than the limit.
   */
  private boolean shouldStopRecursion(Depth depth, FormatterContext<TOptions> prettyPrintContext) {
    Double nodeLimit = prettyPrintContext.getOptions().getNodeLimit();
    if (nodeLimit.isNaN()) {
      return false;
    } else {
      return depth.getVerticalDepth() > nodeLimit;
    }
  }

  /**
   * Records a localized message only; nothing is thrown, and the caller returns without formatting
   * the node.
   */
  private void setNodeLimitError(FormatterContext<TOptions> prettyPrintContext, Diagnostic diagnostic) {
    diagnostic.setErrorMessage(getTextFromScriptingFunctionsBundle(prettyPrintContext, NODE_LIMIT_ERROR));
  }



  /**
   * Looks up an object by numeric id for formatObject. Each factory turns its service's "invalid
   * id" exceptions into ObjectResolutionFailedException, while PrivilegeException passes through
   * so formatObject can tell not-found from no-permission.
   */
  protected static abstract class ObjectResolver<TObject> {

    abstract TObject resolve(long id) throws ObjectResolutionFailedException, PrivilegeException;

    /**
     * Also maps a NullPointerException raised during the group lookup to a resolution failure.
     */
    public static ObjectResolver<Group> forGroup(FormatterContext context) {
      return new ObjectResolver<Group>() {
        @Override
        Group resolve(long id) throws ObjectResolutionFailedException, PrivilegeException {
          try {
            Group group = context.getGroupService().getGroup(id);
            return group;
          } catch (InvalidGroupException | NullPointerException e) {
            throw new ObjectResolutionFailedException(e);
          }
        }
      };
    }

    /**
     * Declares no PrivilegeException, so group-type lookups can only end as a result or a
     * resolution failure.
     */
    public static ObjectResolver<GroupType> forGroupType(FormatterContext context) {
      return new ObjectResolver<GroupType>() {
        @Override
        GroupType resolve(long id) throws ObjectResolutionFailedException {
          try {
            GroupType groupType = context.getGroupTypeService().getGroupType(id);
            return groupType;
          } catch (InvalidGroupTypeException e) {
            throw new ObjectResolutionFailedException(e);
          }
        }
      };
    }

    /**
     * Fetches the current version of the content id and casts it to Application; content that is
     * not an application fails the cast and counts as not found.
     */
    public static ObjectResolver<Application> forApplication(FormatterContext context) {
      return new ObjectResolver<Application>() {
        @Override
        Application resolve(long id) throws ObjectResolutionFailedException, PrivilegeException {
          try {
            Application application = (Application) context.getContentService().getVersion(id, ContentConstants.VERSION_CURRENT);
            return application;
          } catch (InvalidContentException | InvalidVersionException | ClassCastException | NullPointerException e) {
            throw new ObjectResolutionFailedException(e);
          }
        }
      };
    }

    /**
     * Unlike the other factories, this takes the process design service directly rather than
     * reading it from a context.
     */
    public static ObjectResolver<ProcessModel> forProcess(ProcessDesignService processService) {
      return new ObjectResolver<ProcessModel>() {
        @Override
        ProcessModel resolve(long id) throws ObjectResolutionFailedException, PrivilegeException {
          try {
            ProcessModel processModel = processService.getProcessModel(id);
            return processModel;
          } catch (InvalidProcessModelException e) {
            throw new ObjectResolutionFailedException(e);
          }
        }
      };
    }
  }

  /**
   * Only the CDT's stored-form field, and only when its text starts with the prefix, is evaluated
   * as an expression in a fresh, empty script context. Every other field, and any field whose
   * evaluation throws ScriptException, comes back as the original value, with the failure logged
   * only at debug level.
   */
  protected final Value getDisplayValue(Value value, String key, StoredFormCdtField storedFormCdtField) {
    // Check to see if the current field in the CDT is the stored form field
    // If so, then we will attempt to evaluate its value as a record field reference.
    if (storedFormCdtField != null && storedFormCdtField.getStoredFormField().equals(key) &&
        value.toString().startsWith(STORED_FORM_PREFIX)) {
      try {
        Value<RecordField> recordField = appianScriptEngine
            .eval(String.valueOf(value), AppianScriptContextBuilder.init().build());
        return recordField;
      } catch (ScriptException e) {
        if (LOG.isDebugEnabled()) {
          LOG.debug(String.format("Record field reference (%s) in %s failed to evaluate. Details: %s",
              value.toString(), storedFormCdtField.getCdt().getLocalPart(), e.getMessage()));
        }
        // Return the original value on failure
        return value;
      }
    }
    return value;
  }

  /**
   * Checked exception carrying the underlying lookup failure as its cause.
   */
  protected static class ObjectResolutionFailedException extends Exception {

    public ObjectResolutionFailedException(Exception cause) {
      super(cause);
    }
  }

  /**
   * Loads the bundle named after TypenameForDisplay for the given locale on each call;
   * ResourceBundle.getBundle throws MissingResourceException if no such bundle exists.
   */
  static String getTypenameResource(Locale locale, String key, String... params) {
    ResourceBundle resourceBundle = ResourceBundle.getBundle(TypenameForDisplay.class.getName(), locale);
    return BundleUtils.getText(resourceBundle, key, params);
  }
}
