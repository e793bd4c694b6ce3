/*
 * Turns an evaluated Value into a JSON string: an array holding one tree of collapsible nodes.
 * format creates a CollapsibleOutputContext, which supplies new JSON nodes, an id counter, the
 * locale, the options and the lookup services. It then hands a root node to the inherited
 * formatValue, and the overrides here fill nodes for each kind of value. Every node is filled
 * through setUpObjectNode. Container kinds (dictionary, record map, CDT, list) format each child
 * into a new node, label it and append it under "children". Object references such as content,
 * users, groups and process models are looked up through services, and lookup failures become
 * bracketed ERROR nodes instead of exceptions.
 */
package com.torneno.type.formatter;

import com.torneno.ag.ExtendedUserService;
import com.torneno.common.config.LegacyServiceProvider;
import com.torneno.core.Constants;
import com.torneno.core.data.Record;
import com.torneno.core.data.RecordMap;
import com.torneno.core.data.RecordMapDataSupplier;
import com.torneno.core.data.RecordMapKeyData;
import com.torneno.core.expr.AppianScriptEngine;
import com.torneno.core.expr.exceptions.FunctionException;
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
import com.torneno.suiteapi.common.exceptions.InvalidUserException;
import com.torneno.suiteapi.common.exceptions.InvalidVersionException;
import com.torneno.suiteapi.common.exceptions.PrivilegeException;
import com.torneno.suiteapi.content.Content;
import com.torneno.suiteapi.content.ContentConstants;
import com.torneno.suiteapi.content.exceptions.InvalidContentException;
import com.torneno.suiteapi.personalization.GroupService;
import com.torneno.suiteapi.personalization.GroupTypeService;
import com.torneno.suiteapi.personalization.User;
import com.torneno.suiteapi.process.ProcessDesignService;
import com.torneno.suiteapi.type.Datatype;
import com.torneno.suiteapi.type.TypeService;
import com.torneno.type.AppianTypeLong;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.google.common.collect.ImmutableMap;

import java.util.Map;

/**
 * Formats values as a JSON tree of collapsible output nodes.
 */
public class CollapsibleOutputFormatter extends AbstractValueFormatter<ObjectNode, CollapsibleOutputOptions> {
    /**
     * Resource keys for the item-count label that formatList adds to list names; the list length
     * is passed to both.
     */
    public static final String ONE_ITEM_KEY = "oneItem";
    public static final String MULTIPLE_ITEMS_KEY = "multipleItems";

    /**
     * Resource keys for the localized texts that the error formatters put in square brackets as a
     * node's name.
     */
    public static final String ID_NOT_FOUND_KEY = "idNotFound";
    public static final String NO_PERMISSION_KEY = "noPermissionKey";
    public static final String UNKNOWN_OBJECT_KEY = "unknownType";
    /**
     * Field names written into each node's JSON. TYPE_KEY holds one of the three kinds below:
     * VALUE for leaves, NON_VALUE for containers, ERROR for failed lookups or unknown objects.
     */
    public static final String TYPE_KEY = "type";
    public static final String TYPE_NAME_KEY = "typeName";
    public static final String NAME_KEY = "name";
    public static final String OPTIONAL_KEY_NAME = "keyName";
    public static final String TYPE_KEY_FOR_VALUE = "VALUE";
    public static final String TYPE_KEY_FOR_NON_VALUE = "NON_VALUE";
    public static final String TYPE_KEY_FOR_ERROR = "ERROR";
    /**
     * children holds the child nodes, node holds the label part, open says whether the node starts
     * expanded, and id is the string form of the context counter.
     */
    public static final String CHILDREN_KEY = "children";
    public static final String NODE_KEY = "node";
    public static final String OPEN_KEY = "open";
    public static final String ID_KEY = "id";
    /**
     * Every node part is tagged under "#t" with the marker CollapsibleOutputNode.
     */
    public static final String HASH_T_KEY = "#t";
    public static final String OUTPUT_NODE = "CollapsibleOutputNode";

    /**
     * Only the service context provider is read per call, in format; the other services are passed
     * into the per-call context or used by the lookup resolvers.
     */
    private final ServiceContextProvider serviceContextProvider;
    private final LegacyServiceProvider legacyServiceProvider;
    private final GroupService groupService;
    private final ExtendedUserService extendedUserService;
    private final ProcessDesignService processService;
    /**
     * Consulted only in formatCdt, and only while internal types are hidden.
     */
    private final PrettyPrintValueTypeRejecter typeRejecter;
    private final GroupTypeService groupTypeService;

    public CollapsibleOutputFormatter(ServiceContextProvider serviceContextProvider, TypeService typeService, LegacyServiceProvider legacyServiceProvider,
        GroupService groupService, ExtendedUserService extendedUserService, ProcessDesignService processService, RecordTypeFacade recordTypeFacade,
        GroupTypeService groupTypeService, PrettyPrintValueTypeRejecter prettyPrintValueTypeRejecter, TypenameForDisplay typenameForDisplay,
        AppianScriptEngine appianScriptEngine) {
        // The type service, record type facade, type-name display and script engine go to the base
        // class, which uses them for type names and record data.
        super(typeService, recordTypeFacade, typenameForDisplay, appianScriptEngine);
        this.serviceContextProvider = serviceContextProvider;
        this.legacyServiceProvider = legacyServiceProvider;
        this.groupService = groupService;
        this.extendedUserService = extendedUserService;
        this.processService = processService;
        this.groupTypeService = groupTypeService;
        this.typeRejecter = prettyPrintValueTypeRejecter;
    }

    /**
     * Formats a value as a JSON array holding a single root node.
     *
     * @param source
     *            the value to format
     * @param collapsibleOutputOptions
     *            control parameters for the output
     * @param diagnostic
     *            diagnostic collector used while formatting
     * @return the JSON output
     */
    public String format(Value source, CollapsibleOutputOptions collapsibleOutputOptions, Diagnostic diagnostic) {
        // A new context is built on every call, so the id counter and node factory belong to this
        // call alone and ids start from the context's initial counter each time.
        CollapsibleOutputContext collapsibleOutputContext = new CollapsibleOutputContext(serviceContextProvider.get(), groupService, extendedUserService,
            this.legacyServiceProvider.getContentService(), this.groupTypeService, collapsibleOutputOptions);
        // The returned JSON is always a one-element array wrapping the root node.
        ArrayNode firstArrayNode = collapsibleOutputContext.createArrayNode();
        ObjectNode objectNode = collapsibleOutputContext.createJsonNode();
        // Labels the root ahead of time. If the formatter chosen for the value calls
        // setUpObjectNode on this same node, the name and type fields are overwritten in the same
        // node part and a later id replaces the root's first one.
        setUpObjectNode(objectNode, "root", "root", TYPE_KEY_FOR_NON_VALUE, collapsibleOutputContext);
        // A single supplier is passed down to every nested formatter in this call, including each
        // record map, which uses it to fetch key data.
        RecordMapDataSupplier recordMapDataSupplier = new RecordMapDataSupplier(recordTypeFacade);
        try {
            formatValue(source, objectNode, new Depth(), collapsibleOutputContext, diagnostic, recordMapDataSupplier);
            firstArrayNode.add(objectNode);
            // Only this serialization step is expected to raise JsonProcessingException.
            return collapsibleOutputContext.getMapper().writeValueAsString(firstArrayNode);
        } catch (JsonProcessingException e) {
            // A serialization failure surfaces as a FunctionException with a fixed message; the
            // JSON exception is not attached as its cause.
            throw new FunctionException("Unexpected output produced by the expression evaluation");
        }
    }

    /**
     * {@inheritDoc}
     *
     * <p>
     * By default, we want to hide the internals when displaying the value of
     * the interface to the user.
     * </p>
     */
    protected CollapsibleOutputOptions getDefaultOptions() {
        // Hiding internal types makes formatCdt run the type rejecter and makes formatValuesOfCdt
        // drop "@attributes" entries.
        return CollapsibleOutputOptions.builder().shouldDisplayInternalTypes(false).build();
    }

    /**
     * Shows a record type as a VALUE leaf named "id - name"; for example, id 7 with name Orders
     * gives "7 - Orders".
     */
    protected void formatRecordTypeCore(String typeName, ObjectNode objectNode, RecordTypeSummary recordType,
                                    FormatterContext<CollapsibleOutputOptions> collapsibleOutputContext) {
                String recordTypeName = recordType.getId() + " - " + recordType.getName();
                setUpObjectNode(objectNode, recordTypeName, typeName, TYPE_KEY_FOR_VALUE, collapsibleOutputContext);
    }

    /**
     * Records without a uuid are not expanded; they are shown by their string form through
     * formatUnknown.
     */
    protected void formatRecordWithoutUuid(Value value, String typeName, ObjectNode objectNode,
                                    FormatterContext<CollapsibleOutputOptions> collapsibleOutputContext) {
                formatUnknown(typeName, value, objectNode, collapsibleOutputContext);
    }

    /**
     * Writes an ERROR leaf whose name is the localized unknownType text wrapped in square
     * brackets, keeping the given type name.
     */
    protected void formatUnknownObjectKey(ObjectNode objectNode, String typeName,
            FormatterContext<CollapsibleOutputOptions> collapsibleOutputContext) {
        String textFromScriptingFunctionsBundle =  ("[" +
            getTextFromScriptingFunctionsBundle(collapsibleOutputContext, UNKNOWN_OBJECT_KEY) + "]");
        setUpObjectNode(objectNode, textFromScriptingFunctionsBundle, typeName, TYPE_KEY_FOR_ERROR, collapsibleOutputContext);
    }

    /**
     * Builds a NON_VALUE container named after the type with an empty type name, then adds one
     * child per map entry in the map's iteration order, labeled with its key. A null map gives a
     * null leaf instead.
     */
    @Override
    protected void formatDictionary(String typeName, Map<String, Value> dictionary, ObjectNode objectNode, Depth depth,
            FormatterContext<CollapsibleOutputOptions> collapsibleOutputContext, Diagnostic diagnostic, RecordMapDataSupplier recordMapDataSupplier) {
        if (dictionary == null) {
            formatNull(typeName, objectNode, collapsibleOutputContext);
        } else {
            setUpObjectNode(objectNode, typeName, "", TYPE_KEY_FOR_NON_VALUE, collapsibleOutputContext);
            for (Map.Entry<String, Value> entry : dictionary.entrySet()) {
                String keyName =  entry.getKey();
                ObjectNode innerValueObjectNode = ((CollapsibleOutputContext) collapsibleOutputContext).createJsonNode();
                // formatDictionaryValue, from the base class, formats this entry's value into the
                // fresh inner node.
                formatDictionaryValue(innerValueObjectNode, depth, collapsibleOutputContext, entry, diagnostic, recordMapDataSupplier);
                // A child that ends up with no fields ends the whole method at once: the remaining
                // entries are not added, and those already added stay.
                if (innerValueObjectNode.size() == 0) {
                    return;
                }
                // Must follow formatting, because it writes keyName into the "node" part that
                // setUpObjectNode created on the inner node.
                addOptionalKeyToNode(keyName, innerValueObjectNode);
                setOrAddToChildren(objectNode, innerValueObjectNode, collapsibleOutputContext);
            }
        }
    }

    /**
     * Like formatDictionary, but labels each field with its display key from the record type's key
     * data instead of the raw map key.
     */
    @Override
    protected void formatRecordMap(String typeName, RecordMap recordMap, ObjectNode objectNode, Depth depth,
                            FormatterContext<CollapsibleOutputOptions> collapsibleOutputContext,
                            Diagnostic diagnostic, RecordMapDataSupplier recordMapDataSupplier) {
        if (recordMap == null) {
            formatNull(typeName, objectNode, collapsibleOutputContext);
        } else {
            Map<String, RecordMapKeyData> keysToKeyDataMap;
            // Key data is looked up by the record type's uuid. If the type cannot be found, an
            // empty map is used, so every field is labeled notVisible instead of the call failing.
            try {
                keysToKeyDataMap = recordMapDataSupplier.getKeysToRecordMapKeyData(recordMap.getRecordTypeUuid());
            } catch (ObjectNotFoundException ex) {
                keysToKeyDataMap = ImmutableMap.of();
            }
            setUpObjectNode(objectNode, typeName, "", TYPE_KEY_FOR_NON_VALUE, collapsibleOutputContext);
            for (Map.Entry<String, Value> entry : recordMap.entrySet()) {
                ObjectNode innerObjectNode = ((CollapsibleOutputContext) collapsibleOutputContext).createJsonNode();
                // Field values go back through formatValue, so nested record maps, lists and CDTs
                // recurse with the same depth, context and supplier.
                formatValue(entry.getValue(), innerObjectNode, depth, collapsibleOutputContext, diagnostic, recordMapDataSupplier);
                // As in formatDictionary, an empty child stops the loop and leaves the remaining
                // fields out.
                if (innerObjectNode.size() == 0) {
                    return;
                }
                String displayKey;
                // Raw field keys are never shown. A key with no key data is labeled with the
                // localized notVisible type-name resource.
                RecordMapKeyData keyData =  keysToKeyDataMap.get(entry.getKey());
                if (keyData != null) {
                    displayKey = keyData.getDisplayKey();
                } else {
                    displayKey = getTypenameResource(collapsibleOutputContext.getLocale(), "notVisible");
                }
                addOptionalKeyToNode(displayKey, innerObjectNode);
                setOrAddToChildren(objectNode, innerObjectNode, collapsibleOutputContext);
            }
        }
    }

    /**
     * Appends inner to the children array of entryValue, creating the array the first time. If a
     * children field exists but is not an array, it is replaced by a new array holding only inner.
     */
    private void setOrAddToChildren(ObjectNode entryValue, ObjectNode inner,
            FormatterContext<CollapsibleOutputOptions> collapsibleOutputContext) {
        JsonNode childrenPart = entryValue.get(CHILDREN_KEY);
        if (entryValue.has(CHILDREN_KEY) && childrenPart.isArray()) {
            ((ArrayNode) childrenPart).add(inner);
        } else {
            ArrayNode newChildren = ((CollapsibleOutputContext) collapsibleOutputContext).createArrayNode();
            newChildren.add(inner);
            entryValue.set(CHILDREN_KEY, newChildren);
        }
    }

    /**
     * A null Value or null payload gives a null leaf. A RANGE value is shown by its string form
     * through formatUnknown. Anything else becomes a container whose children are the CDT's
     * fields.
     */
    @Override
    protected void formatCdt(Datatype datatype, String typeName, Value value, ObjectNode objectNode, Depth depth,
                             FormatterContext<CollapsibleOutputOptions> collapsibleOutputContext, Diagnostic diagnostic,
                             RecordMapDataSupplier recordMapDataSupplier) {
        if (value == null || value.getValue() == null) {
            formatNull(typeName, objectNode, collapsibleOutputContext);
        } else if (AppianTypeLong.RANGE.equals(value.getLongType())) {
            formatUnknown(typeName, value, objectNode, collapsibleOutputContext);
        } else {
            // Runs before the type check, so a hidden type that is rejected still leaves a
            // container node named after the type, just without children.
            setUpObjectNode(objectNode, typeName, "", TYPE_KEY_FOR_NON_VALUE, collapsibleOutputContext);
            try {
                Record cdt = (Record) value.getValue();
                if (!collapsibleOutputContext.getOptions().getShouldDisplayInternalTypes()) {
                    // Only checked while internal types are hidden. The catch below swallows an
                    // AppianRuntimeException only when its code is
                    // PRETTYPRINT_TYPEDVALUE_IS_HIDDEN_TYPE.
                    this.typeRejecter.approve(datatype);
                }
                // Derived from the datatype's qualified name; getDisplayValue uses it when
                // formatValuesOfCdt reads each field.
                StoredFormCdtField cdtWithStoredForm = StoredFormCdtField.fromQname(datatype.getQualifiedName());
                formatValuesOfCdt(cdt, objectNode, depth, collapsibleOutputContext, diagnostic, cdtWithStoredForm, recordMapDataSupplier);
            } catch (AppianRuntimeException ex) {
                // Every other error code is rethrown unchanged, so only the hidden-type case is
                // turned into an empty container.
                if (!ex.getErrorCode().equals(ErrorCode.PRETTYPRINT_TYPEDVALUE_IS_HIDDEN_TYPE)) {
                    throw ex;
                }
            }
        }
    }

    @Override
    protected void formatValuesOfCdt(Record cdt, ObjectNode objectNode, Depth depth,
                                     FormatterContext<CollapsibleOutputOptions> collapsibleOutputContext,
                                     Diagnostic diagnostic, StoredFormCdtField storedFormCdtField, RecordMapDataSupplier recordMapDataSupplier) {
        // Walks the keys by index so that keys[i] and getValueAtIndex(i) stay paired. Skipping
        // "@attributes" passes over that index without shifting the pairs that follow.
        String[] keys = cdt.keys().toArray(new String[0]);
        for (int i = 0; i < keys.length; i++) {
            // The "@attributes" entry is shown only when internal types are displayed.
            if (collapsibleOutputContext.getOptions().getShouldDisplayInternalTypes() || !keys[i].equals("@attributes")) {
                String keyName = keys[i];
                // getDisplayValue, from the base class, may substitute the raw field value
                // depending on the key name and the stored-form info.
                Value valueAtIndex = getDisplayValue(cdt.getValueAtIndex(i), keyName, storedFormCdtField);
                ObjectNode innerObjectNode = ((CollapsibleOutputContext) collapsibleOutputContext).createJsonNode();
                formatValue(valueAtIndex, innerObjectNode, depth, collapsibleOutputContext, diagnostic, recordMapDataSupplier);
                // An empty child ends the method, so later CDT fields are not added.
                if (innerObjectNode.size() == 0) {
                    return;
                }
                addOptionalKeyToNode(keyName, innerObjectNode);
                setOrAddToChildren(objectNode, innerObjectNode, collapsibleOutputContext);
            }
        }
    }

    /**
     * Formats a list value as a node whose children are the list items. Lists longer than ten items start closed.
     *
     * @param datatype
     *            the type of the list
     * @param typeName
     *            the name of the type to print
     * @param value
     *            the list value
     * @param objectNode
     *            the node to fill
     * @param depth
     *            depth of the current value being formatted
     */
    protected void formatList(Datatype datatype, String typeName, Value value, ObjectNode objectNode, Depth depth,
                              FormatterContext<CollapsibleOutputOptions> collapsibleOutputContext, Diagnostic diagnostic,
                              RecordMapDataSupplier recordMapDataSupplier) {
        // A list's payload is an Object[]; a null array gives a null leaf named by the list type.
        Object[] list = (Object[]) value.getValue();
        if (list == null) {
            formatNull(typeName, objectNode, collapsibleOutputContext);
        } else {
            // The element type id, used to wrap each raw item back into a Value.
            Long containedTypeId = datatype.getTypeof();
            int listLength = list.length;
            // ONE_ITEM_KEY is used only for exactly one item; zero or two or more items use
            // MULTIPLE_ITEMS_KEY, and both receive the count. For example, three Text items give
            // "Text - " followed by the localized multipleItems text for 3.
            String lengthStr = listLength == 1 ? getTextFromScriptingFunctionsBundle(collapsibleOutputContext, ONE_ITEM_KEY, listLength) :
                getTextFromScriptingFunctionsBundle(collapsibleOutputContext, MULTIPLE_ITEMS_KEY, listLength);
            String name = typeName + " - " + lengthStr;
            setUpObjectNode(objectNode, name, "", TYPE_KEY_FOR_NON_VALUE, collapsibleOutputContext);
            // Must come after setUpObjectNode, which always writes open=true. A list of 11 or more
            // items starts collapsed; a list of 10 stays open.
            if (listLength > 10) {
                objectNode.put(OPEN_KEY, false);
            }

            ArrayNode array = ((CollapsibleOutputContext) collapsibleOutputContext).createArrayNode();
            // Record proxy lists go to formatRecordMapList, which formats each item directly as a
            // record map under one shared type name.
            if (RecordProxyDatatypeUtils.isRecordProxyDatatype(datatype.getQualifiedName())) {
                formatRecordMapList(list, depth, objectNode, containedTypeId, array, collapsibleOutputContext, diagnostic, recordMapDataSupplier);
            } else {
                // An empty array adds no children field at all, leaving only the count label.
                for (Object item : list) {
                    ObjectNode innerObjectNode = ((CollapsibleOutputContext) collapsibleOutputContext).createJsonNode();
                    formatValue(createValue(containedTypeId, item), innerObjectNode, depth, collapsibleOutputContext, diagnostic, recordMapDataSupplier);
                    // As elsewhere, an empty child node ends the method and drops the remaining
                    // items.
                    if (innerObjectNode.size() == 0) {
                        return;
                    }
                    array.add(innerObjectNode);
                    setOrAddToChildren(objectNode, innerObjectNode, collapsibleOutputContext);
                }
            }
        }
    }

    /**
     * Resolves the element type's display name once, for the context locale, and uses it as the
     * name of every item. Each item is cast to RecordMap, so a null payload becomes a null leaf
     * through formatRecordMap.
     */
    private void formatRecordMapList(Object[] list, Depth depth, ObjectNode objectNode, Long containedTypeId, ArrayNode arrayNode,
                                     FormatterContext<CollapsibleOutputOptions> collapsibleOutputContext,
                                     Diagnostic diagnostic, RecordMapDataSupplier recordMapDataSupplier) {
        // The element type id is narrowed to int for typeToString.
        String recordProxyTypeName = typenameForDisplay.typeToString(containedTypeId.intValue(), collapsibleOutputContext.getLocale());
        for (Object item : list) {
            ObjectNode innerObjectNode = ((CollapsibleOutputContext) collapsibleOutputContext).createJsonNode();
            Value recordMapValue = createValue(containedTypeId, item);
            formatRecordMap(recordProxyTypeName, (RecordMap) recordMapValue.getValue(),
                innerObjectNode, depth, collapsibleOutputContext, diagnostic, recordMapDataSupplier);
            // An empty item node stops the loop, as in formatList.
            if (innerObjectNode.size() == 0) {
                return;
            }
            arrayNode.add(innerObjectNode);
            setOrAddToChildren(objectNode, innerObjectNode, collapsibleOutputContext);
        }
    }

    /**
     * Formats a boolean value as "true" or "false"; any other value gives an empty name.
     *
     * @param typeName
     *            the name of the primitive type
     * @param value
     *            the boolean value to process
     * @param objectNode
     *            the node to fill
     */
    protected void formatBoolean(String typeName, Value value, ObjectNode objectNode,
                                 FormatterContext<CollapsibleOutputOptions> collapsibleOutputContext) {
        Object booleanValue = value.getValue();
        String name = "";
        // Compares the payload against the platform's boolean constants. Any other payload,
        // including null, leaves the name empty while the node is still a VALUE leaf.
        if (Constants.BOOLEAN_TRUE.equals(booleanValue)) {
            name = "true";
        } else if (Constants.BOOLEAN_FALSE.equals(booleanValue)) {
            name = "false";
        }
        setUpObjectNode(objectNode, name, typeName, TYPE_KEY_FOR_VALUE, collapsibleOutputContext);
    }

    /**
     * Formats a text value wrapped in double quotes.
     *
     * @param typeName
     *            the name of the primitive type
     * @param value
     *            the text value to process
     * @param objectNode
     *            the node to fill
     */
    protected void formatTextString(String typeName, Value value, ObjectNode objectNode,
            FormatterContext<CollapsibleOutputOptions> collapsibleOutputContext) {
        // The concatenation uses the Value object's own string form, not getValue(), wrapped in
        // double quotes.
        String valueWithQuotes = "\"" + value + "\"";
        setUpObjectNode(objectNode, valueWithQuotes, typeName, TYPE_KEY_FOR_VALUE, collapsibleOutputContext);
    }

    @Override
    protected void formatEncryptedText(String typeName, ObjectNode objectNode,
            FormatterContext<CollapsibleOutputOptions> collapsibleOutputContext) {
        // A fixed mask of ten asterisks, so neither the text nor its length appears in the output.
        String name = "**********";
        setUpObjectNode(objectNode, name, typeName, TYPE_KEY_FOR_VALUE, collapsibleOutputContext);
    }

    /**
     * Formats content references. The output of this method is: ID - &lt;content display name&gt;
     *
     * @param typeName
     *            the name of the type
     * @param value
     *            the value to process
     * @param objectNode
     *            the node to fill
     */
    protected void formatContent(String typeName, Value value, ObjectNode objectNode,
            FormatterContext<CollapsibleOutputOptions> collapsibleOutputContext) {
        try {
            // The payload must be an Integer id. Another type throws ClassCastException and a null
            // payload throws NullPointerException; both are shown as ID not found.
            Long contentId = ((Integer) value.getValue()).longValue();
            // Always reads the current version of the content.
            Content content = collapsibleOutputContext.getContentService().getVersion(contentId, ContentConstants.VERSION_CURRENT);
            // The id is rendered through formatObjectId. For example, id 42 with display name
            // Report gives "42 - Report", with 42 in integer formatting.
            String name = formatObjectId(value.getValue(), collapsibleOutputContext) + " - " + content.getDisplayName();
            setUpObjectNode(objectNode, name, typeName, TYPE_KEY_FOR_VALUE, collapsibleOutputContext);
        } catch (InvalidContentException | InvalidVersionException | ClassCastException | NullPointerException e) {
            formatIDNotFound(objectNode, typeName, collapsibleOutputContext);
        } catch (PrivilegeException e) {
            formatNoPermission(objectNode, typeName, collapsibleOutputContext);
        }
    }

    /**
     * Writes an ERROR leaf with the localized idNotFound text in brackets. The type name is kept,
     * so the reader still sees which kind of object failed.
     */
    protected void formatIDNotFound(ObjectNode objectNode, String name,
            FormatterContext<CollapsibleOutputOptions> collapsibleOutputContext) {
        String textFromScriptingFunctionsBundle = ("[" +
            getTextFromScriptingFunctionsBundle(collapsibleOutputContext, ID_NOT_FOUND_KEY) + "]");
        setUpObjectNode(objectNode, textFromScriptingFunctionsBundle, name, TYPE_KEY_FOR_ERROR, collapsibleOutputContext);
    }

    /**
     * Formats a process model object. The output of this method is: ID - &lt;name of process model&gt;
     *
     * @param typeName
     *            the name of the type
     * @param value
     *            the value to process
     * @param objectNode
     *            the node to fill
     */
    protected void formatProcessModel(String typeName, Value value, ObjectNode objectNode,
            FormatterContext<CollapsibleOutputOptions> collapsibleOutputContext) {
        // formatObject resolves the value with the given resolver and passes the object to this
        // callback; how a failed lookup is shown is decided in formatObject.
        formatObject(typeName, value, objectNode, (acc, processModel) -> {
            // The process model name is localized, read with the service context's locale rather
            // than the formatter context's locale.
            String processModelName = processModel.getName().get(collapsibleOutputContext.getServiceContext().getLocale());
            String nodeName = formatObjectId(processModel.getId(), collapsibleOutputContext) +
                " - " + processModelName;
            setUpObjectNode(objectNode, nodeName, typeName, TYPE_KEY_FOR_VALUE, collapsibleOutputContext);
        }, collapsibleOutputContext, ObjectResolver.forProcess(this.processService));
    }

    /**
     * Formats a group object. The output of this method is: ID - &lt;name of group&gt;
     *
     * @param typeName
     *            the name of the type
     * @param value
     *            the value to process
     * @param objectNode
     *            the node to fill
     */
    protected void formatGroup(String typeName, Value value, ObjectNode objectNode,
                               FormatterContext<CollapsibleOutputOptions> collapsibleOutputContext) {
        // Same pattern as formatProcessModel, but the group is resolved through the context and
        // labeled "id - group name".
        formatObject(typeName, value, objectNode, (acc, group) -> {
            String groupName = group.getGroupName();
            String nodeName = formatObjectId(group.getId(), collapsibleOutputContext) + " - " + groupName;
            setUpObjectNode(objectNode, nodeName, typeName, TYPE_KEY_FOR_VALUE, collapsibleOutputContext);
        }, collapsibleOutputContext, ObjectResolver.forGroup(collapsibleOutputContext));
    }

    /**
     * Formats a group type object. The output is: ID - &lt;name of group type&gt;
     *
     * @param typeName
     *              the name of the type
     * @param value
     *              the value to process
     * @param objectNode
     *              the node to fill
     */
    protected void formatGroupType(String typeName, Value value, ObjectNode objectNode,
                                   FormatterContext<CollapsibleOutputOptions> collapsibleOutputContext) {
        // Same pattern for group types, labeled "id - group type name".
        formatObject(typeName, value, objectNode, (acc, groupType) -> {
            String groupTypeName = groupType.getGroupTypeName();
            String nodeName = formatObjectId(groupType.getId(), collapsibleOutputContext) + " - " + groupTypeName;
            setUpObjectNode(objectNode, nodeName, typeName, TYPE_KEY_FOR_VALUE, collapsibleOutputContext);
        }, collapsibleOutputContext, ObjectResolver.forGroupType(collapsibleOutputContext));
    }

    /**
     * Formats a null value as "null".
     *
     * @param typeName
     *            the name of the type
     * @param objectNode
     *            the node to fill
     */
    protected void formatNull(String typeName, ObjectNode objectNode,
                              FormatterContext<CollapsibleOutputOptions> collapsibleOutputContext) {
        // Null values become VALUE leaves with the literal name null, keeping their type name, so
        // containers and lists show typed nulls.
        String name = "null";
        setUpObjectNode(objectNode, name, typeName, TYPE_KEY_FOR_VALUE, collapsibleOutputContext);
    }

    /**
     * Formats user references. The output of this method is: &lt;username&gt; - &lt;first name&gt; &lt;last name&gt;
     *
     * @param typeName
     *            the name of the USER type
     * @param value
     *            the value to process
     * @param objectNode
     *            the node to fill
     */
    protected void formatUser(String typeName, Value value, ObjectNode objectNode,
            FormatterContext<CollapsibleOutputOptions> collapsibleOutputContext) {
        // An empty username stands for no user and is shown as a null leaf.
        if (value.getValue().equals("")) {
            formatNull(typeName, objectNode, collapsibleOutputContext);
        } else {
            try {
                // The payload is taken as a username string and resolved through the context's
                // user service.
                User user = collapsibleOutputContext.getUserService().getUser((String) value.getValue());
                String username = user.getUsername();
                // For example, user admin with first name A and last name B is shown as "admin - A
                // B".
                String fullName = user.getFirstName() + " " + user.getLastName();
                String nodeName = username + " - " + fullName;
                setUpObjectNode(objectNode, nodeName, typeName, TYPE_KEY_FOR_VALUE, collapsibleOutputContext);
            } catch (InvalidUserException | ServiceException | NullPointerException e) {
                formatIDNotFound(objectNode, typeName, collapsibleOutputContext);
            }
        }
    }

    protected void formatApplication(String typeName, Value value, ObjectNode objectNode,
                                     FormatterContext<CollapsibleOutputOptions> collapsibleOutputContext) {
        try {
            // Works like formatContent, but the content must be an Application; another content
            // type fails the cast and is shown as ID not found.
            Application application = (Application) collapsibleOutputContext.getContentService()
                    .getVersion(Long.valueOf(((Integer) value.getValue())), ContentConstants.VERSION_CURRENT);
            String applicationName = application.getDisplayName();
            // The label uses the application's own id as returned by the content service, not the
            // raw payload.
            String nodeName = formatObjectId(application.getId(), collapsibleOutputContext) + " - " + applicationName;
            setUpObjectNode(objectNode, nodeName, typeName, TYPE_KEY_FOR_VALUE, collapsibleOutputContext);
        } catch (InvalidContentException | InvalidVersionException | ClassCastException | NullPointerException e) {
            formatIDNotFound(objectNode, typeName, collapsibleOutputContext);
        } catch (PrivilegeException e) {
            formatNoPermission(objectNode, typeName, collapsibleOutputContext);
        }
    }

    /**
     * Writes an ERROR leaf with the localized no-permission text in brackets, used when a lookup
     * throws PrivilegeException.
     */
    protected void formatNoPermission(ObjectNode objectNode, String typeName,
            FormatterContext<CollapsibleOutputOptions> collapsibleOutputContext) {
        String textFromScriptingFunctionsBundle = ("[" +
            getTextFromScriptingFunctionsBundle(collapsibleOutputContext, NO_PERMISSION_KEY) + "]");
        setUpObjectNode(objectNode, textFromScriptingFunctionsBundle, typeName, TYPE_KEY_FOR_ERROR, collapsibleOutputContext);
    }

    /**
     * Formats DATA_STORE_ENTITY references; an empty value is formatted as null.
     *
     * @param typeName
     *            the name of the DATA_STORE_ENTITY type
     * @param value
     *            the value to process
     * @param objectNode
     *            the node to fill
     */
    protected void formatDataStoreEntity(String typeName, Value value, ObjectNode objectNode,
                                         FormatterContext<CollapsibleOutputOptions> collapsibleOutputContext) {

        // An empty string means no entity and becomes a null leaf; any other value is printed by
        // its string form.
        if (value.getValue().equals("")) {
            formatNull(typeName, objectNode, collapsibleOutputContext);
        } else {
            formatPrimitiveSystemDataType(typeName, value, objectNode, collapsibleOutputContext);
        }
    }

    @Override
    protected void formatDateInterval(String typeName, Value value, ObjectNode objectNode,
                                      FormatterContext<CollapsibleOutputOptions> collapsibleOutputContext) {
        // Date intervals need no special layout and are printed by their string form.
        formatPrimitiveSystemDataType(typeName, value, objectNode, collapsibleOutputContext);
    }

    /**
     * Formats a system data type value using its string form.
     *
     * @param typeName
     *            the name of the primitive type
     * @param value
     *            the value to process
     * @param objectNode
     *            the node to fill
     */
    protected void formatPrimitiveSystemDataType(String typeName, Value value, ObjectNode objectNode,
            FormatterContext<CollapsibleOutputOptions> collapsibleOutputContext) {
        // castValueToString, from the base class, gives the display string; the result is always a
        // VALUE leaf.
        String valueStr = castValueToString(value, collapsibleOutputContext);
        setUpObjectNode(objectNode, valueStr, typeName, TYPE_KEY_FOR_VALUE, collapsibleOutputContext);
    }

    /**
     * Fallback used for RANGE CDTs and records without a uuid: a VALUE leaf holding the value's
     * string form.
     */
    protected void formatUnknown(String typeName, Value value, ObjectNode objectNode,
                                 FormatterContext<CollapsibleOutputOptions> collapsibleOutputContext) {
        String unknownStringValue = castValueToString(value, collapsibleOutputContext);
        setUpObjectNode(objectNode, unknownStringValue, typeName, TYPE_KEY_FOR_VALUE, collapsibleOutputContext);
    }

    private String formatObjectId(Object id, FormatterContext<CollapsibleOutputOptions> collapsibleOutputContext) {
        // Wraps the id as an INTEGER Value, so ids print the same way integers do in this output,
        // whatever their Java type.
        return castValueToString(createValue(AppianTypeLong.INTEGER, id), collapsibleOutputContext);
    }

    private void addOptionalKeyToNode(String keyName, ObjectNode objectValue) {
        // Assumes setUpObjectNode has already run on objectValue; otherwise there is no "node"
        // part to write keyName into.
        ObjectNode nodePart = (ObjectNode) objectValue.get(NODE_KEY);
        nodePart.put(OPTIONAL_KEY_NAME, keyName);
    }

    private void setUpObjectNode(ObjectNode objectNode, String name, String typeName, String typeKey,
                                 FormatterContext<CollapsibleOutputOptions> collapsibleOutputContext) {
        ObjectNode nodePart;
        // Reuses an existing node part, so fields already in it, such as keyName, survive when a
        // node is relabeled; a node without one gets a new part.
        if (objectNode.has(NODE_KEY)) {
            nodePart = (ObjectNode) objectNode.get(NODE_KEY);
        } else {
            nodePart = ((CollapsibleOutputContext) collapsibleOutputContext).createJsonNode();
        }
        nodePart.put(HASH_T_KEY, OUTPUT_NODE);
        nodePart.put(NAME_KEY, name);
        nodePart.put(TYPE_KEY, typeKey);
        nodePart.put(TYPE_NAME_KEY, typeName);
        objectNode.set(NODE_KEY, nodePart);
        // Every call takes the next id from the context, so a node set up twice, like the root,
        // keeps only the later id.
        Long currentIdNumber = ((CollapsibleOutputContext) collapsibleOutputContext).getIdCounterAndAdd();
        objectNode.put(ID_KEY, currentIdNumber.toString());
        // Resets open to true on every call, which is why formatList sets it to false only
        // afterwards for long lists.
        objectNode.put(OPEN_KEY, true);
    }
}
