/*
 * Implements in-memory type creation and deletion on top of the caching provider, giving new types
 * negative ids counted down from below the smallest seeded id and below a delegate creator's next
 * id. Creation fills in id, foundation, default and null values, name and version, and may also
 * create a companion list type. Updates, completion and permanence act on beans held by the
 * provider, and deletion removes them from its datatype collection. finishTypeImport chains
 * update, completion and permanence and merges their ids.
 */
package com.torneno.type;

import com.appian.core.collections.Iterables2;
import com.torneno.suiteapi.type.Datatype;
import com.torneno.suiteapi.type.TypedValue;
import com.torneno.suiteapi.type.exceptions.InvalidNamespaceException;
import com.torneno.suiteapi.type.exceptions.InvalidTypeException;
import com.google.common.annotations.GwtCompatible;
import com.google.common.base.Function;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Iterables;

import java.util.Arrays;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.atomic.AtomicLong;

import javax.xml.namespace.QName;

@GwtCompatible
public class DataTypeCreatorImpl extends CachingExtendedDataTypeProvider
    implements DataTypeCreator {

  /**
   * Maps a datatype to its id so the constructor can take the minimum id of the seeded types.
   */
  private final Function<Datatype, Long> getDatatypeId = new Function<Datatype, Long>() {
    @Override
    public Long apply(Datatype input) {
      return input.getId();
    }
  };

  /**
   * Next id to assign; it starts at -1 or lower and only counts down, so created ids never collide
   * with the non-negative ids of seeded types.
   */
  private final AtomicLong nextDatatypeId;

  public DataTypeCreatorImpl(Datatype... datatypes) {
    this(Arrays.asList(datatypes));
  }

  public DataTypeCreatorImpl(ExtendedDataTypeProvider delegate, Datatype... datatypes) {
    this(delegate, Arrays.asList(datatypes));
  }

  public DataTypeCreatorImpl(Iterable<Datatype> datatypes) {
    this(null, datatypes);
  }

  public DataTypeCreatorImpl(ExtendedDataTypeProvider delegate, Iterable<Datatype> datatypes) {
    super(delegate, datatypes);

    // Smallest seeded id, or null when there is none; with a DataTypeCreatorImpl delegate, the
    // delegate's pending next id also takes part, so this creator starts below the ids the
    // delegate has assigned so far.
    Long minDatatypeId = Iterables2.min(Iterables.transform(datatypes, getDatatypeId));
    if (delegate instanceof DataTypeCreatorImpl) {
      Long delegateNextDatatypeId = ((DataTypeCreatorImpl) delegate).nextDatatypeId.get();
      minDatatypeId = (minDatatypeId == null) ?
          delegateNextDatatypeId :
          Math.min(minDatatypeId, delegateNextDatatypeId);
    }
    // Starts one below a negative minimum, otherwise at -1: seeded ids 5, 10 and -3 give -4;
    // seeded 5 and 10 give -1; seeded -3 with a delegate at -7 gives -8.
    nextDatatypeId = new AtomicLong(minDatatypeId == null ? -1 :
      minDatatypeId < 0 ? minDatatypeId - 1 : -1);
  }

  @Override
  public TypeModificationImpactsWithResultIds createType(Datatype type)
      throws InvalidTypeException, InvalidNamespaceException {
    // getAndDecrement hands out the current value and moves the counter down; the id must be set
    // first because the default, null value and list type's typeof below read it.
    type.setId(nextDatatypeId.getAndDecrement());

    // A missing foundation is inherited from the base type's properties, looked up cache-first
    // through getDatatypeProperties.
    if (type.getFoundation() == null) {
      type.setFoundation(getDatatypeProperties(type.getBase()).getFoundation());
    }

    // Both the default and the null value are typed with the new id and carry no value.
    type.setDefault(new TypedValue(type.getId(), null));
    type.setNull(new TypedValue(type.getId(), null));

    if (type.getName() == null) {
      type.setName(type.getQualifiedName().getLocalPart());
    }

    type.setVersionId(Datatype.CURRENT_VERSION);
    type.setVersions(new Long[0]);

    // With the AUTO_GENERATE_LIST marker, a list type is created and its id replaces the marker in
    // the type's list field.
    if (Datatype.AUTO_GENERATE_LIST.equals(type.getList())) {
      Datatype listType = new Datatype();

      QName qName = type.getQualifiedName();
      // The list type's local part is the type's local part plus the list suffix; with an empty
      // local part the type's own qualified name is reused unchanged.
      listType.setQualifiedName(Strings.isNullOrEmpty(qName.getLocalPart()) ?
        qName : new QName(qName.getNamespaceURI(), qName.getLocalPart() + "?list"));
      listType.setBase(AppianTypeLong.LIST);
      listType.setTypeof(type.getId());

      // The recursive call takes the next id, so a type given -4 gets a list type with -5, and it
      // adds the list type to the collection before the element type.
      TypeModificationImpactsWithResultIds listTypeModificationImpactWithDatatypeResults = createType(listType);
      Long listTypeId = listTypeModificationImpactWithDatatypeResults.getResultId();
      listType.setFoundation(AppianTypeLong.LIST);
      // The default must be set after the recursive call, which replaces it with a null-valued
      // TypedValue; a list's default is an empty array.
      listType.setDefault(new TypedValue(listTypeId, new Object[0][]));

      type.setList(listTypeId);
      listType.setFlags(type.getFlags());

      getDatatypes().add(type);
      // Both types are reported as impacted, but only the element type is passed as the result,
      // matching how the list id was read from the recursive call.
      return new TypeModificationImpactsWithResultIds(new Datatype[]{type, listType}, new Datatype[]{type});
    }

    TypeModificationImpactsWithResultIds typeModificationImpactsWithResultIds = new TypeModificationImpactsWithResultIds(new Datatype[]{type}, new Datatype[]{type});
    getDatatypes().add(type);
    return typeModificationImpactsWithResultIds;
  }

  @Override
  public TypeModificationImpactsWithResultIds createSystemType(Datatype type)
    throws InvalidTypeException, InvalidNamespaceException {

    // system type flag
    type.addFlag(8);
    return createType(type);
  }

  @Override
  public TypeModificationImpacts updateType(Datatype type)
    throws InvalidTypeException, InvalidNamespaceException {

    // Only appends the bean to the datatype collection and reports it as the sole impacted type;
    // unlike createType, no id, version or default is filled in.
    getDatatypes().add(type);
    return new TypeModificationImpacts(new Datatype[] { type });
  }

  @Override
  public TypeModificationImpacts markTypeImportsComplete(Long[] typeIds)
    throws InvalidTypeException {

    // Flag 16 is cleared on the beans returned by getTypes, which resolves them cache-first and
    // throws NullPointerException for a null id array.
    Datatype[] datatypes = getTypes(typeIds);
    for (Datatype datatype : datatypes) {
      // incomplete flag
      datatype.removeFlag(16);
    }
    return new TypeModificationImpacts(datatypes);
  }

  @Override
  public TypeModificationImpactsWithResultIds markTypesPermanent(Long[] typeIds) throws InvalidTypeException {
    // Permanence covers every id in the key set of getReferencedTypesMap for the given ids, and
    // those key ids become the result ids; no impacted datatypes are recorded.
    Long[] referencedTypes = getReferencedTypesMap(typeIds).keySet().toArray(new Long[0]);

    for (Datatype datatype : getTypes(referencedTypes)) {
      // temporary flag
      datatype.removeFlag(64);
    }

    TypeModificationImpactsWithResultIds typeModificationImpacts = new TypeModificationImpactsWithResultIds();
    typeModificationImpacts.setResultIds(referencedTypes);
    return typeModificationImpacts;
  }

  @Override
  public TypeModificationImpacts deleteType(Long typeId) {
    // A flags value of -1 disables the flag test in delete, so any listed id is removed.
    return delete(-1, typeId);
  }

  @Override
  public TypeModificationImpacts deleteTypes(Long[] typeIds) {
    return delete(-1, typeIds);
  }

  @Override
  public TypeModificationImpacts deleteIncompleteType(Long typeId) {
    // Only listed types that carry flag 16, the incomplete flag, are removed.
    return delete(16, typeId);
  }

  @Override
  public TypeModificationImpacts deleteIncompleteTypes(Long[] typeIds) {
    return delete(16, typeIds);
  }

  private TypeModificationImpacts delete(int flags, Long... typeIds) {
    // ImmutableSet.copyOf rejects a null array or a null id with NullPointerException, and
    // duplicate ids collapse.
    Set<Long> toBeDeleted = ImmutableSet.copyOf(typeIds);
    // Removal goes through the iterator, so the collection from getDatatypes must support
    // Iterator.remove.
    for (Iterator<? extends DataType> iterator = getDatatypes().iterator(); iterator.hasNext();) {
      DataType datatype = iterator.next();
      if (toBeDeleted.contains(datatype.getId()) && (flags == -1 || datatype.hasFlag(flags))) {
        iterator.remove();
      }
    }

    // The returned impacts are empty whatever was removed, including when no id matched.
    TypeModificationImpacts typeModificationImpacts = new TypeModificationImpacts();
    return typeModificationImpacts;
  }

  @Override
  public TypeModificationImpactsWithResultIds finishTypeImport(
      Datatype[] updatedTypeBeans, Long[] typeIdsToMarkComplete, Long[] typeIdsToMarkPermanent)
      throws InvalidTypeException, InvalidNamespaceException {
    // A null updatedTypeBeans array throws NullPointerException from this loop before any marking
    // happens.
    for (Datatype type : updatedTypeBeans) {
      updateType(type);
    }

    // A TreeSet sorts and deduplicates the ids from both steps: complete -3 and -1 with permanent
    // -1 and -5 give -5, -3, -1.
    TreeSet<Long> typeIds = new TreeSet<Long>();
    if (typeIdsToMarkComplete != null && typeIdsToMarkComplete.length > 0) {
      markTypeImportsComplete(typeIdsToMarkComplete);
      for(Long markedTypeId : typeIdsToMarkComplete) {
        typeIds.add(markedTypeId);
      }
    }

    // Unlike the completion step, markTypesPermanent runs even for a null or empty array.
    TypeModificationImpactsWithResultIds typeModificationImpacts = markTypesPermanent(typeIdsToMarkPermanent);
    Long[] permanentTypeIds = typeModificationImpacts.getResultIds();
    if (permanentTypeIds != null && permanentTypeIds.length > 0) {
      for (Long permanentTypeId : permanentTypeIds) {
        typeIds.add(permanentTypeId);
      }
    }
    // The merged ids replace the permanent-only result ids returned by markTypesPermanent.
    typeModificationImpacts.setResultIds(typeIds.toArray(new Long[typeIds.size()]));
    return typeModificationImpacts;
  }
}
