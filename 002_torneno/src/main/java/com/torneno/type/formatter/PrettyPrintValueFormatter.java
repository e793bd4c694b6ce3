package com.torneno.type.formatter;

import com.torneno.ag.ExtendedUserService;
import com.torneno.common.config.LegacyServiceProvider;
import com.torneno.core.Constants;
import com.torneno.core.data.Record;
import com.torneno.core.data.RecordMap;
import com.torneno.core.data.RecordMapDataSupplier;
import com.torneno.core.data.RecordMapKeyData;
import com.torneno.core.expr.AppianScriptEngine;
import com.torneno.core.expr.fn.info.TypenameForDisplay;
import com.torneno.core.expr.portable.RecordProxyDatatypeUtils;
import com.torneno.core.expr.portable.Value;
import com.torneno.exceptions.ObjectNotFoundException;
import com.torneno.record.domain.RecordTypeSummary;
import com.torneno.record.service.RecordTypeFacade;
import com.torneno.services.exceptions.ServiceException;
import com.torneno.services.spring.ServiceContextProvider;
import com.torneno.suiteapi.applications.Application;
import com.torneno.suiteapi.common.exceptions.AppianRuntimeException;
import com.torneno.suiteapi.common.exceptions.ErrorCode;
import com.torneno.suiteapi.common.exceptions.InvalidGroupTypeException;
import com.torneno.suiteapi.common.exceptions.InvalidUserException;
import com.torneno.suiteapi.common.exceptions.InvalidVersionException;
import com.torneno.suiteapi.common.exceptions.PrivilegeException;
import com.torneno.suiteapi.content.Content;
import com.torneno.suiteapi.content.ContentConstants;
import com.torneno.suiteapi.content.exceptions.InvalidContentException;
import com.torneno.suiteapi.personalization.GroupService;
import com.torneno.suiteapi.personalization.GroupType;
import com.torneno.suiteapi.personalization.GroupTypeService;
import com.torneno.suiteapi.personalization.User;
import com.torneno.suiteapi.process.ProcessDesignService;
import com.torneno.suiteapi.type.Datatype;
import com.torneno.suiteapi.type.TypeService;
import com.torneno.type.AppianTypeLong;
import com.google.common.collect.ImmutableMap;

import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * PrettyPrintValueFormatter converts a typed value and its associated type into a human-readable string.
 *
 * Simple values are converted to strings. For complex values (dictionaries, record maps, CDTs and lists) the type
 * name is written first and each attribute or item follows on its own line, indented one level deeper than its
 * parent. The output is truncated with a truncation message once the configured character limit is exceeded.
 */
public class PrettyPrintValueFormatter extends AbstractValueFormatter<SizeLimitedStringAppender, PrettyPrintOptions> {

    private static final String QUOTE = "\"";
    private static final String NULL_VALUE = "null";
    private static final String BOOLEAN_TRUE_KEY = "booleanTrue";
    private static final String BOOLEAN_FALSE_KEY = "booleanFalse";
    private static final String UNKNOWN_OBJECT_KEY = "unknownType";
    private static final String ID_NOT_FOUND_KEY = "idNotFound";
    private static final String NO_PERMISSION_KEY = "noPermissionKey";
    private static final String ONE_ITEM_KEY = "oneItem";
    private static final String MULTIPLE_ITEMS_KEY = "multipleItems";
    private static final String TRUNCATION_MESSAGE_KEY = "truncationMessage";
    private static final String INDENT_SPACING = "    ";

    private final ServiceContextProvider serviceContextProvider;
    private final LegacyServiceProvider legacyServiceProvider;
    private final GroupService groupService;
    private final ExtendedUserService extendedUserService;
    private final ProcessDesignService processService;
    private final GroupTypeService groupTypeService;
    private final PrettyPrintValueTypeRejecter typeRejecter;

    public PrettyPrintValueFormatter(ServiceContextProvider serviceContextProvider, TypeService typeService,
            LegacyServiceProvider legacyServiceProvider, GroupService groupService, ExtendedUserService extendedUserService,
            ProcessDesignService processService, RecordTypeFacade recordTypeFacade, GroupTypeService groupTypeService,
            PrettyPrintValueTypeRejecter prettyPrintValueTypeRejecter, TypenameForDisplay typenameForDisplay,
            AppianScriptEngine appianScriptEngine) {
        super(typeService, recordTypeFacade, typenameForDisplay, appianScriptEngine);
        this.serviceContextProvider = serviceContextProvider;
        this.legacyServiceProvider = legacyServiceProvider;
        this.groupService = groupService;
        this.extendedUserService = extendedUserService;
        this.processService = processService;
        this.groupTypeService = groupTypeService;
        this.typeRejecter = prettyPrintValueTypeRejecter;
    }

    @Override
    protected PrettyPrintOptions getDefaultOptions() {
        return PrettyPrintOptions.builder()
                .build();
    }

    @Override
    public String format(Value value, PrettyPrintOptions options, Diagnostic diagnostic) {
        FormatterContext<PrettyPrintOptions> prettyPrintContext = new FormatterContext<>(serviceContextProvider.get(), groupService, extendedUserService,
                legacyServiceProvider.getContentService(), groupTypeService, options);
        StringBuilder rawStringBuilder = new StringBuilder();
        // The appender throws LimitExceededException once the configured maximum character count
        // is exceeded, so the raw builder is kept separately to recover the partial output that
        // was written before the limit was hit.
        SizeLimitedStringAppender sizeLimitedStringBuilder = new SizeLimitedStringAppender(rawStringBuilder, options.getMaxCharCount());
        RecordMapDataSupplier recordMapDataSupplier = new RecordMapDataSupplier(recordTypeFacade);
        try {
            // Formatting always starts at a fresh Depth, so the top-level value has no indentation
            // and nested values gain one INDENT_SPACING per level.
            formatValue(value, sizeLimitedStringBuilder, new Depth(), prettyPrintContext, diagnostic, recordMapDataSupplier);
        } catch (SizeLimitedStringAppender.LimitExceededException e) {
            String suffix = getTruncationMessage(prettyPrintContext, options);
            // The truncation message is appended to the raw builder, not the size-limited one, so
            // the suffix itself can never trigger the limit again and is always present in full
            // after truncated output.
            return rawStringBuilder.append(suffix).toString();
        }
        return rawStringBuilder.toString();
    }

    @Override
    protected void formatRecordTypeCore(String typeName, SizeLimitedStringAppender stringBuilder, RecordTypeSummary recordType, FormatterContext<PrettyPrintOptions> prettyPrintContext) {
        stringBuilder.append(recordType.getId()).append(" - ");
        stringBuilder.append(recordType.getName());
        appendDataType(typeName, stringBuilder, prettyPrintContext);
    }

    @Override
    protected void formatRecordWithoutUuid(Value value, String typeName, SizeLimitedStringAppender stringBuilder, FormatterContext<PrettyPrintOptions> prettyPrintContext) {
        // A record without a UUID is output as an unknown value.
        formatUnknown(typeName, value, stringBuilder, prettyPrintContext);
    }


    @Override
    protected void formatUnknownObjectKey(SizeLimitedStringAppender stringBuilder, String typeName, FormatterContext<PrettyPrintOptions> prettyPrintContext) {
        stringBuilder.append("[").append(getTextFromScriptingFunctionsBundle(prettyPrintContext, UNKNOWN_OBJECT_KEY)).append("]");
    }

    @Override
    protected void formatDictionary(String typeName, Map<String, Value> map, SizeLimitedStringAppender stringBuilder, Depth depth,
                  FormatterContext<PrettyPrintOptions> prettyPrintContext, Diagnostic diagnostic, RecordMapDataSupplier recordMapDataSupplier) {
        if (map == null) {
            formatNull(typeName, stringBuilder, prettyPrintContext);
        } else {
            formatDictionaryRoot(typeName, stringBuilder);
            Depth newDepth = new Depth(depth.getVerticalDepth(), depth.getHorizontalDepth() + 1);
            for (Map.Entry<String, Value> entry : map.entrySet()) {
                formatDictionaryKey(stringBuilder, newDepth, entry.getKey());
                // Each dictionary entry gets a fresh Diagnostic rather than the caller's, so
                // diagnostics gathered inside a dictionary value do not reach the caller; record
                // maps, by contrast, pass the caller's diagnostic through.
                formatDictionaryValue(stringBuilder, newDepth, prettyPrintContext, entry, new Diagnostic(), recordMapDataSupplier);
            }
        }
    }

    /**
     * Starts a new line indented to the given depth and appends the key followed by ": ".
     */
    private void formatDictionaryKey(SizeLimitedStringAppender stringBuilder, Depth depth, String key) {

        String indentString = horizontalDepthIndent(depth);

        stringBuilder.append("\n").append(indentString).append(key).append(": ");
    }

    /**
     * For the Root of a Dictionary, appends the type name.
     */
    private void formatDictionaryRoot(String typeName, SizeLimitedStringAppender stringBuilder) {
        stringBuilder.append(typeName);
    }

    /**
     * For the RecordMap, we must iterate over each key,
     * and use its display key if one is known,
     * else the 'not visible' text.
     */
    @Override
    protected void formatRecordMap(String typeName, RecordMap recordMap, SizeLimitedStringAppender stringBuilder,
                                   Depth depth, FormatterContext<PrettyPrintOptions> prettyPrintContext,
                                   Diagnostic diagnostic, RecordMapDataSupplier recordMapDataSupplier) {
        if (recordMap == null) {
            formatNull(typeName, stringBuilder, prettyPrintContext);
        } else {
            Map<String, RecordMapKeyData> keysToKeyDataMap;
            try {
                // Key data is looked up by the record type UUID; if the record type cannot be
                // found, an empty map is used so every key falls back to the 'not visible' text
                // instead of failing the whole format.
                keysToKeyDataMap = recordMapDataSupplier.getKeysToRecordMapKeyData(recordMap.getRecordTypeUuid());
            } catch (ObjectNotFoundException e) {
                keysToKeyDataMap = ImmutableMap.of();
            }
            formatDictionaryRoot(typeName, stringBuilder);
            Depth newDepth = new Depth(depth.getVerticalDepth(), depth.getHorizontalDepth() + 1);
            for (Map.Entry<String, Value> entry : recordMap.entrySet()) {
                RecordMapKeyData keyData = keysToKeyDataMap.get(entry.getKey());
                String displayKey;
                if (keyData != null) {
                    displayKey = keyData.getDisplayKey();
                } else {
                    // Keys without known key data are shown under a localized 'not visible' label;
                    // several such keys print the same label, so their lines cannot be told apart
                    // by key.
                    displayKey = getTypenameResource(prettyPrintContext.getLocale(), "notVisible");
                }

                formatDictionaryKey(stringBuilder, newDepth, displayKey);
                formatDictionaryValue(stringBuilder, newDepth, prettyPrintContext, entry, diagnostic, recordMapDataSupplier);
            }
        }
    }

    /**
     * Formats a CDT by appending its type name and then each of its fields, one level deeper.
     *
     * Null values are formatted as null, ranges are cast to string, and hidden types are shown as a system type.
     */
    @Override
    protected void formatCdt(Datatype datatype, String typeName, Value value,
                                 SizeLimitedStringAppender stringBuilder, Depth depth,
                                 FormatterContext<PrettyPrintOptions> prettyPrintContext, Diagnostic diagnostic,
                                 RecordMapDataSupplier recordMapDataSupplier) {

        // Both a missing Value and a Value wrapping null are printed as "null (typeName)", with
        // the type suffix only when type appending is enabled.
        if (value == null || value.getValue() == null) {
            formatNull(typeName, stringBuilder, prettyPrintContext);
        } else if (AppianTypeLong.RANGE.equals(value.getLongType())) {
            formatAsString(value, stringBuilder, prettyPrintContext);
        } else {
            // The type name is appended before the hidden-type check, so when the type is rejected
            // the output reads as the type name followed by the localized system type label in
            // parentheses.
            stringBuilder.append(typeName);
            // Cdt might be hidden by the type filter even if it is not directly in the hidden types set
            try {
                Record cdt = (Record) value.getValue();
                // The rejecter is only consulted when internal types are not to be displayed; with
                // that option on, every CDT is expanded.
                if (!prettyPrintContext.getOptions().getShouldDisplayInternalTypes()) {
                    // A rejected type surfaces as an AppianRuntimeException with the hidden-type
                    // error code, which the catch below turns into the system type label.
                    typeRejecter.approve(datatype);
                }
                // increment depth
                Depth newDepth = new Depth(depth.getVerticalDepth(), depth.getHorizontalDepth() + 1);

                // The stored-form field is resolved from the CDT's qualified name and is passed
                // down so getDisplayValue can adjust individual field values.
                StoredFormCdtField cdtWithStoredForm = StoredFormCdtField.fromQname(datatype.getQualifiedName());

                // format each value with incremented depth
                formatValuesOfCdt(cdt, stringBuilder, newDepth, prettyPrintContext, new Diagnostic(), cdtWithStoredForm,
                    recordMapDataSupplier);

            } catch (AppianRuntimeException e) {
                // Only the hidden-type error is absorbed; any other runtime error, including ones
                // raised while formatting nested fields, is rethrown unchanged.
                if (e.getErrorCode().equals(ErrorCode.PRETTYPRINT_TYPEDVALUE_IS_HIDDEN_TYPE)) {
                    appendDataType(getTextFromScriptingFunctionsBundle(prettyPrintContext, "systemType"), stringBuilder, prettyPrintContext);
                } else {
                    throw e;
                }
            }
        }
    }

    private void formatAsString(Value value, SizeLimitedStringAppender stringBuilder,
                                    FormatterContext<PrettyPrintOptions> prettyPrintContext) {
        stringBuilder.append(castValueToString(value, prettyPrintContext));
    }

    @Override
    protected void formatValuesOfCdt(Record cdt, SizeLimitedStringAppender stringBuilder,
                                         Depth depth, FormatterContext<PrettyPrintOptions> prettyPrintContext,
                                         Diagnostic diagnostic, StoredFormCdtField storedFormCdtField,
                                         RecordMapDataSupplier recordMapDataSupplier) {

        // collect the keys into an array. we need to keep track of which index each key is at, for both iterating through
        // the keys and fetching the values
        String[] keys = cdt.keys().toArray(new String[]{});
        // An index loop is used because values are fetched by position, and key i must stay paired
        // with value i even when the "@attributes" key is skipped.
        for (int i = 0; i < keys.length; i++) {
            String key = keys[i];

            // The "@attributes" key is hidden unless internal types are to be displayed; all other
            // keys are always printed.
            if ((prettyPrintContext.getOptions().getShouldDisplayInternalTypes())
                    || !"@attributes".equals(key)) {
                // generate whitespace indentation based on new depth
                String indentString = horizontalDepthIndent(depth);

                // print the key on a new, indented line
                stringBuilder.append("\n").append(indentString).append(key).append(": ");

                // create new display value, the value at the key to format
                Value<?> valueAtIndex = getDisplayValue(cdt.getValueAtIndex(i), key, storedFormCdtField);
                // The depth passed in is already one deeper than the CDT itself, so nested fields
                // are indented at this level and their own children go one level further.
                formatValue(valueAtIndex, stringBuilder, depth, prettyPrintContext, diagnostic, recordMapDataSupplier);
            }
        }
    }

    /**
     * Appends the list type name followed by "1 item" or "x items" based on the size of the list, then each item on
     * its own indented line.
     *
     * @param datatype The datatype of the list
     * @param typeName The decorated name of the datatype, e.g. "arrayOfNumbers"
     * @param value A typed value with an array of objects
     * @param stringBuilder The StringBuilder to append to
     * @param depth Current depth
     * @param prettyPrintContext contains mutable state that goes down the tree
     * @param diagnostic entityReference diagnostic
     */
    @SuppressWarnings("unchecked")
    @Override
    protected void formatList(Datatype datatype, String typeName, Value value, SizeLimitedStringAppender stringBuilder,
                                  Depth depth, FormatterContext<PrettyPrintOptions> prettyPrintContext, Diagnostic diagnostic,
                                  RecordMapDataSupplier recordMapDataSupplier) {
        // A null array prints as "null (typeName)"; an empty array still prints the type name and
        // the plural item count with no item lines beneath it.
        Object[] list = (Object[]) value.getValue();

        if (list == null) {
            formatNull(typeName, stringBuilder, prettyPrintContext);
        } else {
            int listLength = list.length;

            // The singular text is used only for exactly one item, so a list of 0 or 3 items takes
            // the multiple-items text with the count passed as an argument, e.g. "arrayOfNumbers:
            // 3 items".
            stringBuilder.append(typeName).append(": ")
                .append(listLength == 1 ? getTextFromScriptingFunctionsBundle(
                    prettyPrintContext, ONE_ITEM_KEY, listLength) : getTextFromScriptingFunctionsBundle(prettyPrintContext,
                    MULTIPLE_ITEMS_KEY, listLength));

            // increment depth
            Depth newDepth = new Depth(depth.getVerticalDepth(), depth.getHorizontalDepth() + 1);
            // Each item is rewrapped with the list's contained type id, so items are formatted as
            // that element type rather than as the list type.
            Long containedTypeId = datatype.getTypeof();

            // lists of record maps are formatted with the record type name, see formatRecordMapList
            if (RecordProxyDatatypeUtils.isRecordProxyDatatype(datatype.getQualifiedName())) {
                formatRecordMapList(list, newDepth, stringBuilder, containedTypeId, prettyPrintContext, recordMapDataSupplier);
            } else {
                for (Object item : list) {
                    // generate whitespace indentation based on new depth
                    String indentString = horizontalDepthIndent(newDepth);
                    stringBuilder.append("\n").append(indentString);
                    Value<Object> currentValue = createValue(containedTypeId, item);
                    formatValue(currentValue, stringBuilder, newDepth, prettyPrintContext, diagnostic, recordMapDataSupplier);
                }
            }
        }
    }

    /**
     * Formats each RecordMap of the list on its own indented line, using the display name of the contained
     * record type as its type name.
     * */
    private void formatRecordMapList(Object[] list, Depth depth, SizeLimitedStringAppender stringBuilder,
                                     Long containedTypeId, FormatterContext<PrettyPrintOptions> prettyPrintContext,
                                     RecordMapDataSupplier recordMapDataSupplier) {
        // The display name is resolved once for the whole list, since every item shares the same
        // contained type.
        String recordProxyTypeName = typenameForDisplay.typeToString(containedTypeId.intValue(),
                prettyPrintContext.getLocale());
        for (Object listItem : list) {
            // generate whitespace indentation based on new depth
            String indentString = horizontalDepthIndent(depth);
            stringBuilder.append("\n").append(indentString);
            // Each item is wrapped with the contained type id and its value is cast to RecordMap;
            // an item that is not a record map fails here with a ClassCastException.
            RecordMap recordMap = (RecordMap) createValue(containedTypeId, listItem).getValue();
            formatRecordMap(recordProxyTypeName, recordMap, stringBuilder, depth, prettyPrintContext,
                    new Diagnostic(), recordMapDataSupplier);
        }
    }

    private String getTruncationMessage(FormatterContext<PrettyPrintOptions> prettyPrintContext, PrettyPrintOptions options) {
        String truncationMessage = options.getTruncationMessage();
        // A truncation message set in the options takes precedence; only when it is null is the
        // localized default used, so an empty string set in the options suppresses the suffix.
        if (truncationMessage == null) {
            truncationMessage = getTextFromScriptingFunctionsBundle(prettyPrintContext, TRUNCATION_MESSAGE_KEY);
        }
        return truncationMessage;
    }

    /**
     * Appends the localized text for true or false in lower case.
     *
     * @param typeName The decorated name of the datatype, e.g. "boolean"
     * @param primitive A typed value primitive
     * @param stringBuilder The StringBuilder to append to
     * @param prettyPrintContext a context for the parent
     */
    @Override
    protected void formatBoolean(String typeName, Value primitive, SizeLimitedStringAppender stringBuilder,
                                 FormatterContext<PrettyPrintOptions> prettyPrintContext) {
        Object booleanValue = primitive.getValue();
        // lowercase the localized text
        if (Constants.BOOLEAN_TRUE.equals(booleanValue)) {
            // The localized text is lower-cased with the default locale of toLowerCase(), not the
            // formatter's locale.
            stringBuilder.append(getTextFromScriptingFunctionsBundle(prettyPrintContext, BOOLEAN_TRUE_KEY, primitive).toLowerCase());
        } else if (Constants.BOOLEAN_FALSE.equals(booleanValue)) {
            stringBuilder.append(getTextFromScriptingFunctionsBundle(prettyPrintContext, BOOLEAN_FALSE_KEY, primitive).toLowerCase());
        }
    }

    /**
     * Surrounds the value with double quotes, or formats an empty text as null.
     *
     * @param typeName The decorated name of the datatype, e.g. "text"
     * @param primitive A typed value primitive
     * @param stringBuilder The StringBuilder to append to
     * @param prettyPrintContext a context for the parent
     */
    @Override
    protected void formatTextString(String typeName, Value primitive, SizeLimitedStringAppender stringBuilder,
                                                  FormatterContext<PrettyPrintOptions> prettyPrintContext) {
        // Empty text is printed as null with its type, so "" and a null text look the same in the
        // output.
        if (primitive.getValue().equals("")) {
            formatNull(typeName, stringBuilder, prettyPrintContext);
        } else {
            // The text is wrapped in quotes as is; embedded quotes are not escaped.
            stringBuilder.append(QUOTE).append(primitive.getValue()).append(QUOTE);
        }
    }

    /**
     * Appends masked encrypted text followed by the data type
     *
     * @param typeName The decorated name of the datatype, e.g. "encryptedText"
     */
    @Override
    protected void formatEncryptedText(String typeName, SizeLimitedStringAppender stringBuilder,
                                       FormatterContext<PrettyPrintOptions> prettyPrintContext) {
        stringBuilder.append("**********");
        appendDataType(typeName, stringBuilder, prettyPrintContext);
    }

    /**
     * Appends ContentType Value with format <code>id - contentName (contentDataType)</code> and catch exceptions when
     * content not found, id not found or no permission
     */
    @Override
    protected void formatContent(String typeName, Value primitive, SizeLimitedStringAppender stringBuilder,
                                         FormatterContext<PrettyPrintOptions> prettyPrintContext) {
        // The id is written before the lookup, so even when the content is missing or not
        // permitted the output keeps the "id - " prefix.
        stringBuilder.append(formatObjectId(primitive.getValue(), prettyPrintContext)).append(" - ");

        try {
            // A value that is not an Integer raises ClassCastException and a null value raises
            // NullPointerException; both are caught below and shown as id not found.
            Long contentId = ((Integer) primitive.getValue()).longValue();
            // Only the current version of the content is read, so the display name reflects its
            // latest version.
            Content content = prettyPrintContext.getContentService().getVersion(contentId, ContentConstants.VERSION_CURRENT);
            formatContentObject(typeName, stringBuilder, prettyPrintContext, content);
        } catch (InvalidContentException | InvalidVersionException | ClassCastException | NullPointerException e) {
            // returns [id not found] if exception
            formatIDNotFound(stringBuilder, typeName, prettyPrintContext);
        } catch (PrivilegeException e) {
            // returns [no permission] if user cannot view content
            formatNoPermission(stringBuilder, typeName, prettyPrintContext);
        }
    }

    /**
     * Appends the content display name followed by the data type
     */
    private void formatContentObject(String typeName, SizeLimitedStringAppender stringBuilder,
                                         FormatterContext<PrettyPrintOptions> prettyPrintContext, Content content) {
        stringBuilder.append(content.getDisplayName());
        appendDataType(typeName, stringBuilder, prettyPrintContext);
    }

    /**
     * Appends ID Not Found with [] and datatype at the end. e.g: [ID not found] (user)
     *
     * @param stringBuilder The StringBuilder to append to
     * @param typeName The decorated name of the datatype, e.g. "text"
     * @param prettyPrintContext a prettyPrintContext for the parent and sibling types to inherit from
     */
    @Override
    protected void formatIDNotFound(SizeLimitedStringAppender stringBuilder, String typeName,
                                    FormatterContext<PrettyPrintOptions> prettyPrintContext) {
        stringBuilder.append("[").append(getTextFromScriptingFunctionsBundle(prettyPrintContext, ID_NOT_FOUND_KEY)).append("]");
        appendDataType(typeName, stringBuilder, prettyPrintContext);
    }

    /**
     * Appends process model name and datatype at the end. e.g: Process Model Name (processModel)
     *
     * @param typeName The decorated name of the datatype, e.g. "processModel"
     * @param primitive A typed value primitive
     * @param stringBuilder The StringBuilder to append to
     * @param prettyPrintContext a context for the parent
     */
    @Override
    protected void formatProcessModel(String typeName, Value primitive, SizeLimitedStringAppender stringBuilder,
                                      FormatterContext<PrettyPrintOptions> prettyPrintContext) {
        formatObject(typeName, primitive, stringBuilder, (acc, processModel) -> {
            // The process model name is localized using the service context locale rather than the
            // formatter context's locale.
            stringBuilder.append(processModel.getName().get(prettyPrintContext.getServiceContext().getLocale()));
            appendDataType(typeName, stringBuilder, prettyPrintContext);
        }, prettyPrintContext, ObjectResolver.forProcess(processService));
    }

    /**
     * Appends group id, group name and datatype at the end. e.g: id - Group Name (group)
     *
     * @param typeName The decorated name of the datatype, e.g. "group"
     * @param primitive A typed value primitive
     * @param stringBuilder The StringBuilder to append to
     * @param prettyPrintContext a context for the parent
     */
    @Override
    protected void formatGroup(String typeName, Value primitive, SizeLimitedStringAppender stringBuilder,
                               FormatterContext<PrettyPrintOptions> prettyPrintContext) {
        // The id prefix is written before resolving the group, so a failed lookup still shows
        // which id was requested.
        stringBuilder.append(formatObjectId(primitive.getValue(), prettyPrintContext)).append(" - ");
        formatObject(typeName, primitive, stringBuilder, (acc, group) -> {
            stringBuilder.append(group.getGroupName());
            appendDataType(typeName, stringBuilder, prettyPrintContext);
        }, prettyPrintContext, ObjectResolver.forGroup(prettyPrintContext));
    }

    /**
     * Appends GroupType id, group type name and datatype at the end. e.g: id - Group Type Name (group type)
     *
     * @param typeName The decorated name of the datatype, e.g. "group type"
     * @param primitive A typed value primitive
     * @param stringBuilder The StringBuilder to append to
     * @param prettyPrintContext a context for the parent
     */
    @Override
    protected void formatGroupType(String typeName, Value primitive, SizeLimitedStringAppender stringBuilder,
                                   FormatterContext<PrettyPrintOptions> prettyPrintContext) {
        stringBuilder.append(formatObjectId(primitive.getValue(), prettyPrintContext)).append(" - ");
        try {
            // A null value or a missing group type both end up as id not found through the caught
            // NullPointerException and InvalidGroupTypeException.
            GroupType groupType = prettyPrintContext.getGroupTypeService().getGroupType(Integer.valueOf(primitive.intValue()).longValue());
            stringBuilder.append(groupType.getGroupTypeName());
            appendDataType(typeName, stringBuilder, prettyPrintContext);
        } catch (InvalidGroupTypeException | NullPointerException e) {
            formatIDNotFound(stringBuilder, typeName, prettyPrintContext);
        }
    }

    /**
     * Appends null and data type at the end
     */
    @Override
    protected void formatNull(String typeName, SizeLimitedStringAppender stringBuilder,
                              FormatterContext<PrettyPrintOptions> prettyPrintContext) {
        stringBuilder.append(NULL_VALUE);
        appendDataType(typeName, stringBuilder, prettyPrintContext);
    }

    /**
     * Appends <code>username - First Name Last Name (user)</code> or <code>username - [ID not found] (user)</code> if user not found or
     * <code>null (user)</code> if username is empty
     *
     * @param typeName The decorated name of the datatype, e.g. "user"
     * @param primitive A typed value primitive
     * @param stringBuilder The StringBuilder to append to
     * @param prettyPrintContext a context for the parent
     */
    @Override
    protected void formatUser(String typeName, Value primitive, SizeLimitedStringAppender stringBuilder, FormatterContext<PrettyPrintOptions> prettyPrintContext) {
        // An empty username prints as null without a "username - " prefix; non-empty usernames
        // always keep the prefix even when the lookup fails.
        if (primitive.getValue().equals("")) {
            formatNull(typeName, stringBuilder, prettyPrintContext);
        } else {
            stringBuilder.append((String)primitive.getValue()).append(" - ");
            try {
                User user = prettyPrintContext.getUserService().getUser((String)primitive.getValue());
                // A user whose names are null prints them as the text "null", since the builder
                // appends them as given.
                stringBuilder.append(user.getFirstName()).append(" ").append(user.getLastName());
                appendDataType(typeName, stringBuilder, prettyPrintContext);
            } catch (InvalidUserException | ServiceException | NullPointerException e) {
                formatIDNotFound(stringBuilder, typeName, prettyPrintContext);
            }
        }
    }

    /**
     * Appends <code>applicationId - Application Name (application)</code> or <code>applicationId - [ID not found] (application)</code> if application not found
     * or <code>applicationId - [no permission] (application)</code> if user does not have permissions to see the application
     *
     * @param typeName The decorated name of the datatype, e.g. "application"
     * @param primitive A typed value primitive
     * @param stringBuilder The StringBuilder to append to
     * @param prettyPrintContext a context for the parent
     */
    @Override
    protected void formatApplication(String typeName, Value primitive, SizeLimitedStringAppender stringBuilder, FormatterContext<PrettyPrintOptions> prettyPrintContext) {
        stringBuilder.append(formatObjectId(primitive.getValue(), prettyPrintContext)).append(" - ");

        try {
            // The cast to Application fails with ClassCastException when the id refers to other
            // content, which is then shown as id not found.
            Application application = (Application)prettyPrintContext.getContentService().getVersion(Long.valueOf(((Integer)primitive.getValue()).longValue()),
                    ContentConstants.VERSION_CURRENT);
            stringBuilder.append(application.getDisplayName());
            appendDataType(typeName, stringBuilder, prettyPrintContext);
        } catch (InvalidContentException | InvalidVersionException | ClassCastException | NullPointerException e) {
            formatIDNotFound(stringBuilder, typeName, prettyPrintContext);
        } catch (PrivilegeException e) {
            formatNoPermission(stringBuilder, typeName, prettyPrintContext);
        }
    }

    /**
     * Appends no permission text in expected format
     *
     * @param stringBuilder The StringBuilder to append to
     * @param typeName The decorated name of the datatype, e.g. "user"
     * @param prettyPrintContext a prettyPrintContext for the parent and sibling types to inherit from
     */
    @Override
    protected void formatNoPermission(SizeLimitedStringAppender stringBuilder, String typeName,
                                      FormatterContext<PrettyPrintOptions> prettyPrintContext) {
        stringBuilder.append("[").append(getTextFromScriptingFunctionsBundle(prettyPrintContext, NO_PERMISSION_KEY)).append("]");
        appendDataType(typeName, stringBuilder, prettyPrintContext);
    }

    /**
     * Appends a DataStoreEntity as a primitive system data type, or as null if its value is empty.
     *
     * @param typeName The decorated name of the datatype, e.g. "DataStoreEntity"
     * @param primitive A typed value primitive
     * @param stringBuilder The StringBuilder to append to
     * @param prettyPrintContext a prettyPrintContext for the parent and sibling types to inherit from
     */
    @Override
    protected void formatDataStoreEntity(String typeName, Value primitive, SizeLimitedStringAppender stringBuilder,
                                             FormatterContext<PrettyPrintOptions> prettyPrintContext) {
        // An empty value prints as null with its type; any other value is cast to a string and
        // followed by its type.
        if (primitive.getValue().equals("")) {
            formatNull(typeName, stringBuilder, prettyPrintContext);
        } else {
            formatPrimitiveSystemDataType(typeName, primitive, stringBuilder, prettyPrintContext);
        }
    }

    @Override
    protected void formatDateInterval(String typeName, Value primitive, SizeLimitedStringAppender sizeLimitedStringAppender,
            FormatterContext<PrettyPrintOptions> prettyPrintContext) {
        formatPrimitiveSystemDataType(typeName, primitive, sizeLimitedStringAppender, prettyPrintContext);
    }

    private String formatObjectId(Object id, FormatterContext<PrettyPrintOptions> prettyPrintContext) {
        // Ids are cast as integers so they print the same way as any integer value, using the
        // context's formatting rules.
        return castValueToString(createValue(AppianTypeLong.INTEGER, id), prettyPrintContext);
    }

    /**
     * Appends the value cast to a string, followed by the data type.
     *
     * @param typeName The decorated name of the datatype, e.g. "DataStoreEntity"
     * @param primitive A typed value primitive
     * @param stringBuilder The StringBuilder to append to
     * @param prettyPrintContext a prettyPrintContext for the parent and sibling types to inherit from
     */
    @Override
    protected void formatPrimitiveSystemDataType(String typeName, Value primitive,
            SizeLimitedStringAppender stringBuilder, FormatterContext<PrettyPrintOptions> prettyPrintContext) {
        formatAsString(primitive, stringBuilder, prettyPrintContext);
        appendDataType(typeName, stringBuilder, prettyPrintContext);
    }

    private void appendDataType(String datatypeString, SizeLimitedStringAppender stringBuilder,
            FormatterContext<PrettyPrintOptions> prettyPrintContext) {

        // When type appending is off, every " (type)" suffix is dropped, including those after
        // null, id not found and no permission.
        if (prettyPrintContext.getOptions().getShouldAppendType()) {
            stringBuilder.append(" ").append("(").append(datatypeString).append(")");
        }
    }

    /**
     * Appends a value of an unknown type cast to a string.
     *
     * @param typeName The decorated name of the datatype
     * @param primitive A typed value primitive
     * @param stringBuilder The StringBuilder to append to
     * @param prettyPrintContext a prettyPrintContext for the parent and sibling types to inherit from
     */
    @Override
    protected void formatUnknown(String typeName, Value primitive, SizeLimitedStringAppender stringBuilder, FormatterContext<PrettyPrintOptions> prettyPrintContext) {
        // Unknown values are printed without a type suffix, unlike primitive system types.
        formatAsString(primitive, stringBuilder, prettyPrintContext);
    }

    private String horizontalDepthIndent(Depth depth) {
        // Each level adds four spaces, e.g. a horizontal depth of 2 gives eight spaces; depth 0
        // gives an empty string.
        return StringUtils.repeat(INDENT_SPACING, depth.getHorizontalDepth());
    }

}
