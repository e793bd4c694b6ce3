package com.torneno.core.expr.portable;

import java.io.IOException;
import java.io.Reader;
import java.io.Serializable;
import java.lang.reflect.Array;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

import com.google.common.collect.ImmutableList;

import com.torneno.core.API;
import com.torneno.core.Constants;
import com.torneno.core.data.Dictionary;
import com.torneno.core.data.ImmutableDictionary;
import com.torneno.core.data.Record;
import com.torneno.core.data.Variant;
import com.torneno.core.expr.AppianScriptContext;
import com.torneno.core.expr.portable.common.Session;
import com.torneno.core.expr.portable.storage.Storage;
import com.torneno.core.type.CoreTypeLong;
import com.torneno.core.type.Cast;
import com.torneno.core.type.PortableDatatype;
import com.torneno.core.type.PortableDatatypeProvider;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.type.config.xsd.DatatypeConstants;
import com.torneno.type.AppianTypeLong;
import com.torneno.type.TypeServicePortableDatatypeProvider;

/**
 * A type of the expression language, known by its id. A type fixes the Java class in which its
 * values are stored: numbers as Integer or Double, booleans as the integers of
 * {@link Constants#BOOLEAN_TRUE}/{@link Constants#BOOLEAN_FALSE}, dates as an Integer day count
 * since 1970-01-01, times as an Integer millisecond count since midnight, timestamps as a Double
 * millisecond count since the epoch, lists as arrays of their item storage.
 *
 * <p>Types are interned: there is one instance per id. The system types are the constants below;
 * other ids (custom data types) are described by the {@link PortableDatatypeProvider} (the type
 * service, on the server) when first asked for, and the
 * description is cached until {@link #clearTypeCaches()} or {@link #resetTransientFields(Long[])}.
 */
@XmlType(namespace = "http://www.appian.com/ae/types/2009")
public class Type<T> implements Serializable, ReadOnlyType {
  private static final long serialVersionUID = 1L;

  public static final String XSD_NAMESPACE = "http://www.w3.org/2001/XMLSchema";
  public static final String FOUNDATION_NAMESPACE = DatatypeConstants.APPIAN_NAMESPACE;

  /**
   * Declared before the type constants: the initialisers of the constants below put into these
   * maps and would find them null if the maps came later. BY_ID holds the one instance per id;
   * SYSTEM_TYPES is what clearTypeCaches keeps; QNAME_TO_ID maps names to ids.
   */
  private static final Map<Long, Type<?>> BY_ID = new ConcurrentHashMap<>();
  private static final Map<Long, Type<?>> SYSTEM_TYPES = new ConcurrentHashMap<>();
  private static final Map<QName, Long> QNAME_TO_ID = new ConcurrentHashMap<>();

  // Foundation types
  public static final Type<Object> NULL = system(AppianTypeLong.NULL, FOUNDATION_NAMESPACE, "Null", Object.class, AppianTypeLong.LIST_OF_NULL);
  public static final Type<Integer> INTEGER = system(AppianTypeLong.INTEGER, XSD_NAMESPACE, "int", Integer.class, AppianTypeLong.LIST_OF_INTEGER);
  public static final Type<Double> DOUBLE = system(AppianTypeLong.DOUBLE, XSD_NAMESPACE, "double", Double.class, AppianTypeLong.LIST_OF_DOUBLE);
  public static final Type<String> STRING = system(AppianTypeLong.STRING, XSD_NAMESPACE, "string", String.class, AppianTypeLong.LIST_OF_STRING);
  public static final Type<Integer> BOOLEAN = system(AppianTypeLong.BOOLEAN, XSD_NAMESPACE, "boolean", Integer.class, AppianTypeLong.LIST_OF_BOOLEAN);
  public static final Type<Integer> DATE = system(AppianTypeLong.DATE, XSD_NAMESPACE, "date", Integer.class, AppianTypeLong.LIST_OF_DATE);
  public static final Type<Integer> TIME = system(AppianTypeLong.TIME, XSD_NAMESPACE, "time", Integer.class, AppianTypeLong.LIST_OF_TIME);
  public static final Type<Double> TIMESTAMP = system(AppianTypeLong.TIMESTAMP, XSD_NAMESPACE, "dateTime", Double.class, AppianTypeLong.LIST_OF_TIMESTAMP);
  public static final Type<Long> INTERVAL_D_S = system(AppianTypeLong.INTERVAL_D_S, FOUNDATION_NAMESPACE, "IntervalDS", Long.class, AppianTypeLong.LIST_OF_INTERVAL_D_S);
  public static final Type<String> USERNAME = system(AppianTypeLong.USERNAME, FOUNDATION_NAMESPACE, "User", String.class, AppianTypeLong.LIST_OF_USERNAME);
  public static final Type<Integer> GROUP = system(AppianTypeLong.GROUP, FOUNDATION_NAMESPACE, "Group", Integer.class, AppianTypeLong.LIST_OF_GROUP);
  public static final Type<Integer> FOLDER = system(AppianTypeLong.FOLDER, FOUNDATION_NAMESPACE, "Folder", Integer.class, AppianTypeLong.LIST_OF_FOLDER);
  public static final Type<Integer> DOCUMENT = system(AppianTypeLong.DOCUMENT, FOUNDATION_NAMESPACE, "Document", Integer.class, AppianTypeLong.LIST_OF_DOCUMENT);
  public static final Type<Variant> USER_OR_GROUP = system(AppianTypeLong.USER_OR_GROUP, FOUNDATION_NAMESPACE, "UserOrGroup", Variant.class, AppianTypeLong.LIST_OF_USER_OR_GROUP);
  public static final Type<Variant> DOCUMENT_OR_FOLDER = system(AppianTypeLong.DOCUMENT_OR_FOLDER, FOUNDATION_NAMESPACE, "DocumentOrFolder", Variant.class, AppianTypeLong.LIST_OF_DOCUMENT_OR_FOLDER);
  public static final Type<Integer> INTEGER_KEY = system(AppianTypeLong.INTEGER_KEY, FOUNDATION_NAMESPACE, "IntegerKey", Integer.class, AppianTypeLong.LIST_OF_INTEGER_KEY);
  public static final Type<String> STRING_KEY = system(AppianTypeLong.STRING_KEY, FOUNDATION_NAMESPACE, "StringKey", String.class, AppianTypeLong.LIST_OF_STRING_KEY);
  public static final Type<Variant> VARIANT = system(AppianTypeLong.VARIANT, FOUNDATION_NAMESPACE, "Variant", Variant.class, AppianTypeLong.LIST_OF_VARIANT);
  public static final Type<Dictionary> DICTIONARY = system(AppianTypeLong.DICTIONARY, FOUNDATION_NAMESPACE, "Dictionary", Dictionary.class, AppianTypeLong.LIST_OF_DICTIONARY);
  public static final Type<ImmutableDictionary> MAP = system(AppianTypeLong.MAP, FOUNDATION_NAMESPACE, "Map", ImmutableDictionary.class, AppianTypeLong.LIST_OF_MAP);
  public static final Type<Record> RECORD = system(AppianTypeLong.RECORD, FOUNDATION_NAMESPACE, "Record", Record.class, AppianTypeLong.LIST_OF_RECORD);
  public static final Type<Type> TYPE = system(AppianTypeLong.TYPE, FOUNDATION_NAMESPACE, "Type", Type.class, AppianTypeLong.LIST_OF_TYPE);
  public static final Type<Long> DATATYPE = system(AppianTypeLong.DATATYPE, FOUNDATION_NAMESPACE, "Datatype", Long.class, AppianTypeLong.LIST_OF_DATATYPE);
  public static final Type<Integer> APPLICATION = system(AppianTypeLong.APPLICATION, FOUNDATION_NAMESPACE, "Application", Integer.class, AppianTypeLong.LIST_OF_APPLICATION);
  public static final Type<Integer> TEMPO_FEED = system(AppianTypeLong.TEMPO_FEED, FOUNDATION_NAMESPACE, "TempoFeed", Integer.class, AppianTypeLong.LIST_OF_TEMPO_FEED);
  public static final Type<String> SAVE = system(AppianTypeLong.SAVE, FOUNDATION_NAMESPACE, "Save", String.class, AppianTypeLong.LIST_OF_SAVE);
  public static final Type<String> RECORD_REFERENCE = system(AppianTypeLong.RECORD_REFERENCE, FOUNDATION_NAMESPACE, "RecordReference", String.class, AppianTypeLong.LIST_OF_RECORD_REFERENCE);
  public static final Type<String> EXPRESSION = system(AppianTypeLong.EXPRESSION, FOUNDATION_NAMESPACE, "Expression", String.class, AppianTypeLong.LIST_OF_EXPRESSION);
  public static final Type<Integer> CONNECTED_SYSTEM = system(AppianTypeLong.CONNECTED_SYSTEM, FOUNDATION_NAMESPACE, "ConnectedSystem", Integer.class, AppianTypeLong.LIST_OF_CONNECTED_SYSTEM);
  public static final Type<String> CHART_COLOR = system(AppianTypeLong.CHART_COLOR, FOUNDATION_NAMESPACE, "ChartColor", String.class, AppianTypeLong.LIST_OF_CHART_COLOR);
  public static final Type<Integer> TASK = system(AppianTypeLong.TASK, FOUNDATION_NAMESPACE, "Task", Integer.class, AppianTypeLong.LIST_OF_TASK);
  public static final Type<Integer> PROCESS = system(AppianTypeLong.PROCESS, FOUNDATION_NAMESPACE, "Process", Integer.class, AppianTypeLong.LIST_OF_PROCESS);
  public static final Type<Integer> PROCESS_MODEL = system(AppianTypeLong.PROCESS_MODEL, FOUNDATION_NAMESPACE, "ProcessModel", Integer.class, AppianTypeLong.LIST_OF_PROCESS_MODEL);
  // Core types
  public static final Type<String> SENTINEL = system(CoreTypeLong.SENTINEL, FOUNDATION_NAMESPACE, "Sentinel", String.class, null);
  /**
   * A null list id makes listOf() fall back to the item id plus 100 for this type.
   */
  public static final Type<Variant> ACTOR = system(CoreTypeLong.ACTOR, FOUNDATION_NAMESPACE, "Actor", Variant.class, null);
  public static final Type<Integer> DEPRECATED_USERID = system(CoreTypeLong.DEPRECATED_USERID, FOUNDATION_NAMESPACE, "UserId", Integer.class, CoreTypeLong.LIST_OF_DEPRECATED_USERID);
  public static final Type<Record> TIMESTAMP_WITH_TZ = system(CoreTypeLong.TIMESTAMP_WITH_TZ, FOUNDATION_NAMESPACE, "TimestampWithTimezone", Record.class, CoreTypeLong.LIST_OF_TIMESTAMP_WITH_TZ);
  public static final Type<Record> DATE_WITH_TZ = system(CoreTypeLong.DATE_WITH_TZ, FOUNDATION_NAMESPACE, "DateWithTimezone", Record.class, CoreTypeLong.LIST_OF_DATE_WITH_TZ);
  public static final Type<Record> RECORD_MAP = system(CoreTypeLong.RECORD_MAP, FOUNDATION_NAMESPACE, "RecordMap", Record.class, CoreTypeLong.LIST_OF_RECORD_MAP);
  public static final Type<String> RECORD_TYPE_REFERENCE = system(CoreTypeLong.RECORD_TYPE_REFERENCE, FOUNDATION_NAMESPACE, "RecordType", String.class, CoreTypeLong.LIST_OF_RECORD_TYPE_REFERENCE);
  public static final Type<Record> RECORD_RELATIONSHIP = system(CoreTypeLong.RECORD_RELATIONSHIP, FOUNDATION_NAMESPACE, "RecordRelationship", Record.class, CoreTypeLong.LIST_OF_RECORD_RELATIONSHIP);
  // Lists
  public static final Type<Object[]> LIST_OF_NULL = listOf(AppianTypeLong.NULL);
  /**
   * Lists must come after every item type they name, because listOf reads the item's list id and
   * storage class from BY_ID. A list of a system item is itself filed as a system type.
   */
  public static final Type<Integer[]> LIST_OF_INTEGER = listOf(AppianTypeLong.INTEGER);
  public static final Type<Double[]> LIST_OF_DOUBLE = listOf(AppianTypeLong.DOUBLE);
  public static final Type<String[]> LIST_OF_STRING = listOf(AppianTypeLong.STRING);
  public static final Type<Integer[]> LIST_OF_BOOLEAN = listOf(AppianTypeLong.BOOLEAN);
  public static final Type<Integer[]> LIST_OF_DATE = listOf(AppianTypeLong.DATE);
  public static final Type<Integer[]> LIST_OF_TIME = listOf(AppianTypeLong.TIME);
  public static final Type<Double[]> LIST_OF_TIMESTAMP = listOf(AppianTypeLong.TIMESTAMP);
  public static final Type<Long[]> LIST_OF_INTERVAL_D_S = listOf(AppianTypeLong.INTERVAL_D_S);
  public static final Type<String[]> LIST_OF_USERNAME = listOf(AppianTypeLong.USERNAME);
  public static final Type<Integer[]> LIST_OF_GROUP = listOf(AppianTypeLong.GROUP);
  public static final Type<Integer[]> LIST_OF_FOLDER = listOf(AppianTypeLong.FOLDER);
  public static final Type<Integer[]> LIST_OF_DOCUMENT = listOf(AppianTypeLong.DOCUMENT);
  public static final Type<Integer[]> LIST_OF_TASK = listOf(AppianTypeLong.TASK);
  public static final Type<Integer[]> LIST_OF_PROCESS = listOf(AppianTypeLong.PROCESS);
  public static final Type<Integer[]> LIST_OF_PROCESS_MODEL = listOf(AppianTypeLong.PROCESS_MODEL);
  public static final Type<Integer[]> LIST_OF_INTEGER_KEY = listOf(AppianTypeLong.INTEGER_KEY);
  public static final Type<String[]> LIST_OF_STRING_KEY = listOf(AppianTypeLong.STRING_KEY);
  public static final Type<Variant[]> LIST_OF_VARIANT = listOf(AppianTypeLong.VARIANT);
  public static final Type<Dictionary[]> LIST_OF_DICTIONARY = listOf(AppianTypeLong.DICTIONARY);
  public static final Type<ImmutableDictionary[]> LIST_OF_MAP = listOf(AppianTypeLong.MAP);
  public static final Type<Integer[]> LIST_OF_DEPRECATED_USERID = listOf(CoreTypeLong.DEPRECATED_USERID);
  public static final Type<Record[]> LIST_OF_TIMESTAMP_WITH_TZ = listOf(CoreTypeLong.TIMESTAMP_WITH_TZ);
  public static final Type<Record[]> LIST_OF_DATE_WITH_TZ = listOf(CoreTypeLong.DATE_WITH_TZ);

  /**
   * Volatile, because provider() may set it from any thread after setDatatypeProvider.
   */
  private static volatile PortableDatatypeProvider datatypeProvider;

  private final Long typeId;
  private final Long elementTypeId;
  private final Long listTypeId;
  /**
   * These are written under the lock in describe() but read without it, so they must be volatile.
   */
  private volatile QName qname;
  private volatile Class<?> storageClass;
  private volatile Long foundationId;
  /**
   * Not serialised; readResolve swaps a read copy for the interned instance in any case.
   */
  private transient volatile PropertyDescriptor[] instanceProperties;
  private transient volatile boolean described;

  private Type(Long typeId, QName qname, Class<?> storageClass, Long elementTypeId, Long listTypeId) {
    this.typeId = typeId;
    this.qname = qname;
    this.storageClass = storageClass;
    this.elementTypeId = elementTypeId;
    this.listTypeId = listTypeId;
    // Types made with a storage class (system and list types) count as described and never call
    // the provider.
    this.described = storageClass != null;
  }

  private static <T> Type<T> system(Long id, String ns, String localPart, Class<?> storage, Long listId) {
    QName q = new QName(ns, localPart);
    Type<T> t = new Type<>(id, q, storage, null, listId);
    // A system type goes into all three maps so that lookup by id, by name and clearTypeCaches all
    // see it.
    BY_ID.put(id, t);
    SYSTEM_TYPES.put(id, t);
    QNAME_TO_ID.put(q, id);
    return t;
  }

  @SuppressWarnings("unchecked")
  private static <T> Type<T> listOf(Long itemId) {
    Type<?> item = getType(itemId);
    // With no list id from the item, the list id is the item id plus 100; for example, item 300
    // gives list 400.
    Long listId = item.listTypeId == null ? Long.valueOf(itemId + 100) : item.listTypeId;
    // An instance already interned under that id wins, so a second call gives the same object.
    Type<?> existing = BY_ID.get(listId);
    if (existing != null) {
      return (Type<T>) existing;
    }
    // An empty array only yields the array class; for example, Integer storage gives Integer[].
    Class<?> arrayClass = Array.newInstance(item.getStorageClass(), 0).getClass();
    // The name is "List of " plus the item's local part in the item's namespace. It is not put
    // into QNAME_TO_ID, so getType by that name goes to the provider.
    QName q = item.getQName() == null ? null : new QName(item.getQName().getNamespaceURI(), "List of " + item.getQName().getLocalPart());
    Type<T> t = new Type<>(listId, q, arrayClass, itemId, null);
    BY_ID.put(listId, t);
    if (SYSTEM_TYPES.containsKey(itemId)) {
      SYSTEM_TYPES.put(listId, t);
    }
    return t;
  }

  /**
   * Sets where the descriptions of the types that are not built in come from.
   */
  public static void setDatatypeProvider(PortableDatatypeProvider provider) {
    datatypeProvider = provider;
  }

  private static PortableDatatypeProvider provider() {
    // Read once into a local so that the check and the use see the same provider.
    PortableDatatypeProvider p = datatypeProvider;
    if (p == null) {
      // on the server, the types come from the administrator's type service
      p = new TypeServicePortableDatatypeProvider(ServiceLocator.getTypeService(ServiceLocator.getAdministratorServiceContext()));
      datatypeProvider = p;
    }
    return p;
  }

  /**
   * The description of this type; built-in types have none and give null.
   */
  public PortableDatatype getDatatype() {
    // System types give null only while no provider is set or built; once one exists they are
    // asked of it too.
    return SYSTEM_TYPES.containsKey(typeId) && datatypeProvider == null ? null : provider().getDatatype(typeId);
  }

  /**
   * The list type whose items are of the given type.
   */
  public static <T> Type<T> listOf(Number itemTypeId) {
    // longValue truncates, so an id of 3.7 is read as 3.
    return listOf(Long.valueOf(itemTypeId.longValue()));
  }

  /**
   * The type with the given id. Ids that are no system type are described by the type service the
   * first time they are used.
   */
  @SuppressWarnings("unchecked")
  public static <T> Type<T> getType(Number id) {
    // A null id gives the Null type, not an exception.
    if (id == null) {
      return (Type<T>) NULL;
    }
    Long key = Long.valueOf(id.longValue());
    // The plain read serves the common case; computeIfAbsent keeps one instance per id when two
    // threads race on a new id.
    Type<?> t = BY_ID.get(key);
    if (t == null) {
      // Nothing is asked of the provider here, so an unknown id fails only when the type is first
      // described.
      t = BY_ID.computeIfAbsent(key, k -> new Type<>(k, null, null, null, null));
    }
    return (Type<T>) t;
  }

  /**
   * The type with the given qualified name, looked up among the known types and then through the
   * type service.
   */
  public static <T> Type<T> getType(QName qname) {
    Long id = QNAME_TO_ID.get(qname);
    if (id == null) {
      PortableDatatype dt = provider().getDatatype(qname);
      if (dt == null) {
        // Thrown for a name that is neither known nor described by the provider.
        throw new IllegalArgumentException("Unknown type: " + qname);
      }
      id = dt.getId();
      // Cached before the lookup by id, so a later call does not reach the provider again.
      QNAME_TO_ID.put(qname, id);
    }
    return getType(id);
  }

  /**
   * The type named by a qualified name in its {@code {namespace}localPart} form.
   */
  public static <T> Type<T> getType(String qname) {
    return getType(QName.valueOf(qname));
  }

  /**
   * Whether a data type may be cached under this qualified name: a name with a namespace and a
   * local part.
   */
  public static boolean isValidQNameForCache(QName qname) {
    // A name with an empty namespace or an empty local part is refused, as is null.
    return qname != null && qname.getNamespaceURI() != null && !qname.getNamespaceURI().isEmpty()
        && qname.getLocalPart() != null && !qname.getLocalPart().isEmpty();
  }

  public static boolean isSystemType(Long typeId) {
    return SYSTEM_TYPES.containsKey(typeId);
  }

  /**
   * The boolean value of a Java boolean.
   */
  public static Value<Integer> getBooleanValue(boolean b) {
    return b ? Value.TRUE : Value.FALSE;
  }

  public static Value<Integer> getBooleanValue(Boolean b) {
    return b == null ? BOOLEAN.nullOf() : getBooleanValue(b.booleanValue());
  }

  /**
   * Forgets every description read from the type service; system types stay.
   */
  public static void clearTypeCaches() {
    // Removing keys through the view removes the entries. Instances still held elsewhere keep
    // working, but the next getType for such an id makes a new instance; equals compares ids, so
    // both still compare equal.
    BY_ID.keySet().retainAll(SYSTEM_TYPES.keySet());
    // Only names of system types stay.
    QNAME_TO_ID.values().retainAll(SYSTEM_TYPES.keySet());
  }

  /**
   * Forgets the description of the given types, so that the type service is asked again.
   */
  public static void resetTransientFields(Long[] typeIds) {
    if (typeIds == null) {
      return;
    }
    for (Long id : typeIds) {
      Type<?> t = BY_ID.get(id);
      // System types keep their description.
      if (t != null && !SYSTEM_TYPES.containsKey(id)) {
        // The name, storage class and foundation stay until the next describe overwrites them.
        t.described = false;
        t.instanceProperties = null;
      }
    }
  }

  /**
   * Only the fields are dropped and the type stays interned. A system type then reports no fields,
   * while any other type is described again on its next getInstanceProperties.
   */
  public static void removeSystemTypeFromCache(Long typeId) {
    Type<?> t = BY_ID.get(typeId);
    if (t != null) {
      t.instanceProperties = null;
    }
  }

  /**
   * Double-checked: described is volatile and is written last, so a thread that sees it true also
   * sees the fields written before it.
   */
  private void describe() {
    if (described) {
      return;
    }
    synchronized (this) {
      if (described) {
        return;
      }
      PortableDatatype dt = provider().getDatatype(typeId);
      if (dt == null) {
        // Every getter that describes throws this for an id that the provider does not know.
        throw new IllegalArgumentException("Unknown type id: " + typeId);
      }
      this.qname = dt.getQualifiedName();
      if (qname != null) {
        QNAME_TO_ID.put(qname, typeId);
      }
      this.foundationId = dt.getFoundation();
      Long listOf = dt.getTypeof();
      // Storage rule: a list stores an array of its item storage; a type built on another system
      // type stores as that type does; anything else stores as Record. For example, a list of
      // Integer items gives Integer[].
      if (dt.isListType() && listOf != null) {
        this.storageClass = Array.newInstance(getType(listOf).getStorageClass(), 0).getClass();
      } else if (foundationId != null && !foundationId.equals(typeId) && SYSTEM_TYPES.containsKey(foundationId)) {
        this.storageClass = getType(foundationId).getStorageClass();
      } else {
        this.storageClass = Record.class;
      }
      // A type without fields keeps null here, so each getInstanceProperties call asks the
      // provider again.
      this.instanceProperties = PropertyDescriptor.of(dt.getInstanceProperties());
      this.described = true;
    }
  }

  public Long getTypeId() {
    return typeId;
  }

  public QName getQName() {
    describe();
    return qname;
  }

  public String getQNameAsString() {
    QName q = getQName();
    return q == null ? null : q.toString();
  }

  public String getTypeName() {
    QName q = getQName();
    // With no qualified name, the id itself serves as the name; for example, "42".
    return q == null ? String.valueOf(typeId) : q.getLocalPart();
  }

  public Class<?> getStorageClass() {
    describe();
    return storageClass;
  }

  @Override
  public boolean isListType() {
    // Only types made by listOf have an element id, and for those no describe is needed.
    if (elementTypeId != null) {
      return true;
    }
    describe();
    return storageClass.isArray();
  }

  /**
   * The item type of a list type; a type that is no list gives itself.
   */
  public <E> Type<E> typeOf() {
    if (elementTypeId != null) {
      return getType(elementTypeId);
    }
    if (!isListType()) {
      @SuppressWarnings("unchecked")
      Type<E> self = (Type<E>) this;
      return self;
    }
    // For a list described by the provider, the item type is asked of the provider on each call.
    return getType(provider().getDatatype(typeId).getTypeof());
  }

  /**
   * The list type of this type.
   */
  public <E> Type<E> listOf() {
    if (listTypeId != null) {
      return getType(listTypeId);
    }
    return listOf(typeId);
  }

  /**
   * The system type that this type is built on; a system type gives itself.
   */
  @Override
  public Type<?> getFoundation() {
    // System types skip describe and are their own foundation.
    if (SYSTEM_TYPES.containsKey(typeId)) {
      return this;
    }
    describe();
    return foundationId == null || foundationId.equals(typeId) ? this : getType(foundationId);
  }

  public boolean isVariant() {
    return AppianTypeLong.VARIANT.equals(typeId);
  }

  public boolean isUnionType() {
    return AppianTypeLong.UNION.equals(typeId) || AppianTypeLong.USER_OR_GROUP.equals(typeId)
        || AppianTypeLong.DOCUMENT_OR_FOLDER.equals(typeId) || CoreTypeLong.ACTOR.equals(typeId);
  }

  @Override
  public boolean isRecordType() {
    // Includes system types stored as Record (such as RecordMap and the with-timezone types) and
    // any type that has no system foundation.
    return Record.class.equals(getStorageClass());
  }

  /**
   * Whether the values of this type are reached by field name: records, dictionaries and maps.
   */
  public boolean isFieldAddressable() {
    // Lists are excluded even when their items are field-addressable.
    return !isListType() && com.torneno.core.data.FieldAddressable.class.isAssignableFrom(getStorageClass());
  }

  /**
   * The number of fields of a record type; other types have none.
   */
  public int getKeyLength() {
    return getInstanceProperties().length;
  }

  /**
   * The fields of a record type, in their order; other types have none.
   */
  @Override
  public PropertyDescriptor[] getInstanceProperties() {
    // System types are never described again; as none of them has fields set here, they give an
    // empty array.
    if (instanceProperties == null && !SYSTEM_TYPES.containsKey(typeId)) {
      described = false;
      describe();
    }
    // A new empty array is made on each call, so changing it affects no one else.
    return instanceProperties == null ? new PropertyDescriptor[0] : instanceProperties;
  }

  /**
   * The fields of a record type, in their order, as a list that cannot be changed.
   */
  public ImmutableList<ReadOnlyPropertyDescriptor> getInstancePropertiesReadOnly() {
    return ImmutableList.<ReadOnlyPropertyDescriptor>copyOf(getInstanceProperties());
  }

  @Override
  public int getInstancePropertyIndex(String name) {
    PropertyDescriptor[] props = getInstanceProperties();
    for (int i = 0; i < props.length; i++) {
      // The first match wins when two names differ only in case; a null name matches nothing and
      // gives -1.
      if (props[i].getName().equalsIgnoreCase(name)) {
        return i;
      }
    }
    return -1;
  }

  /**
   * How the values of this type are kept, and written and read in their JSON form.
   */
  public Storage getStorage() {
    return Storage.getInstance();
  }

  /**
   * Reads the storage of a value of this type from its JSON form.
   */
  @SuppressWarnings("unchecked")
  public T fromJson(Reader reader, JsonConstants jsonConstants) throws IOException {
    return (T) getStorage().fromJson(reader, this, jsonConstants);
  }

  /**
   * Whether a storage of this type is the null value of the type.
   */
  public boolean isNull(Object storage) {
    // Only Java null counts as the null value, for every type.
    return storage == null;
  }

  public Value<T> valueOf(T storage) {
    return new Value<>(this, storage);
  }

  /**
   * A storage of this type as a typed value (the form the services keep).
   */
  public Object toTypedValue(T storage) {
    return API.coreToTypedValue(typeId, storage);
  }

  /**
   * The null value of this type.
   */
  public Value<T> nullOf() {
    return new Value<>(this, null);
  }

  public Value<T> nullValue() {
    return nullOf();
  }

  /**
   * Converts a value of another type to this type.
   */
  public Value<T> cast(Value<?> value, Session session) {
    return new Value<>(this, castStorage(value, session));
  }

  public T castStorage(Value<?> value, AppianScriptContext context) {
    // A null context passes a null session.
    return castStorage(value, context == null ? null : context.getSession());
  }

  @SuppressWarnings("unchecked")
  public T castStorage(Value<?> value, Session session) {
    return (T) Cast.castStorage(this, value);
  }

  @Override
  public boolean equals(Object o) {
    // Only the id counts; the type parameter and the description play no part.
    return o instanceof Type && typeId.equals(((Type<?>) o).typeId);
  }

  @Override
  public int hashCode() {
    return typeId.hashCode();
  }

  @Override
  public String toString() {
    try {
      // getTypeName may describe the type and throw for an unknown id; printing such a type then
      // gives its id.
      return getTypeName();
    } catch (RuntimeException e) {
      return String.valueOf(typeId);
    }
  }

  private Object readResolve() {
    // Keeps one instance per id after deserialisation by handing back the interned type for the
    // id.
    return getType(typeId);
  }
}
