package com.torneno.type.config.xsd;

import com.torneno.ix.Type;
import com.torneno.ix.xml.IxPackageAccessor;
import com.torneno.suiteapi.type.Datatype;
import com.torneno.suiteapi.type.TypeService;
import com.torneno.type.util.DatatypeUtils;
import com.torneno.type.util.Datatypes;
import com.google.common.collect.Sets;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.Stack;
import java.util.TreeSet;

import javax.xml.namespace.QName;

import org.apache.commons.lang.ArrayUtils;

/**
 * Provides common code for traversing XSD references of a given Datatype.
 */
public class DatatypeXsdRefsHelper {

  private final Datatype datatype;
  private final TypeService ts;

  // Lazily initialized on first call and cached for all subsequent calls.
  private Set<Datatype> allXsdReferences;

  /**
   * Constructs a new helper base class for traversing the REFS of a given {@link Datatype}.
   *
   * @param datatype the datatype who REFS are of interest.
   * @param ts the type service
   */
  protected DatatypeXsdRefsHelper(Datatype datatype, TypeService ts) {
    this.datatype = datatype;
    this.ts = ts;
  }

  Datatype getDatatype() {
    return datatype;
  }

  TypeService getTypeService() {
    return ts;
  }

  /**
   * The base traversal method.
   *
   * @param processor the callback routines that perform the actual work.
   */
  protected void traverse(XsdReferenceProcessor processor) {
    String targetNamespace = datatype.getNamespace();
    // The set starts with the traversed type's own QName, so a reference resolving to the same
    // QName, including a deactivated type mapped back to its original name, is never reported.
    Set<QName> originalQNames = Sets.newHashSet(getLatestQName(datatype));
    for (Datatype reference : this.getXsdReferences()) {
      QName referenceQName = getLatestQName(reference);
      // Two datatypes can share a latest QName, for example a deactivated type and its active
      // successor; only the first in comparator order is passed to the processor.
      if (originalQNames.contains(referenceQName)) {
        continue;
      }
      originalQNames.add(referenceQName);
      String schemaLocation = toSchemaLocation(referenceQName);
      String refNamespaceUri = referenceQName.getNamespaceURI();
      String refLocalPart = referenceQName.getLocalPart();
      // Same-namespace references go to processLocalRef and all others to processForeignRef; a
      // null namespace on the traversed type would throw here.
      if (targetNamespace.equals(refNamespaceUri)) {
        processor.processLocalRef(refLocalPart, schemaLocation);
      } else {
        processor.processForeignRef(refLocalPart, refNamespaceUri, schemaLocation);
      }
    }
  }

  /*
   * For deactivated types the _original_ qname is used, otherwise the
   * current qname.
   */
  private static QName getLatestQName(Datatype datatype) {
    return DatatypeUtils.isDeactivated(datatype) ? DatatypeUtils.getOriginalQNameForDeactivatedType(datatype) : datatype.getQualifiedName();
  }

  /**
   * Returns the REFS of the datatype. Any references to anonymous types are substituted for the
   * closest non-anonymous ancestor(s).
   *
   * @return the Set of referenced datatypes, ordered neutrally by name
   */
  protected Set<Datatype> getXsdReferences() {
    // Ordered by name within namespace, so callbacks run in a stable, name-sorted order regardless
    // of service ordering.
    Set<Datatype> exportableReferences = new TreeSet<>(new DatatypeComparator());
    for (Datatype datatype : getAllXsdReferences()) {
      if (!isXsdAnonymousType(datatype)) {
        exportableReferences.add(datatype);
      }
    }

    return exportableReferences;
  }

  protected final Set<Datatype> getAllXsdReferences() {
    // Computed once per helper instance; later changes to the type service are not seen by the
    // cached set.
    if (this.allXsdReferences == null) {
      this.allXsdReferences = new TreeSet<Datatype>(new DatatypeComparator());
      populateXsdReferences(datatype, allXsdReferences, new Stack<Datatype>());

      // If the datatype under traversal shows up recursively as a reference
      // (either directly or indirectly), skip it.
      allXsdReferences.remove(datatype);
    }
    return allXsdReferences;
  }

  protected void populateXsdReferences(Datatype datatype, Set<Datatype> xsdReferences, Stack<Datatype> stack) {
    // SUMMARY: We prevent recursion of replacing anonymous type with parent
    // types (i.e. prevent parent types from replacing their children).
    if (stack.contains(datatype)) {
      return;
    }
    stack.push(datatype);
    // A datatype without an id has no stored references and contributes nothing.
    List<Datatype> directlyReferencedTypes =
        datatype.getId() != null ? ts.getDirectlyReferencedTypes(datatype.getId()) : Collections.<Datatype> emptyList();
    // The size is read on every pass because scalars appended below must be visited by this same
    // loop.
    for (int i = 0; i < directlyReferencedTypes.size(); i++) {
      Datatype directReference = directlyReferencedTypes.get(i);
      if (!isExportSupported(directReference)) {
        if (directReference.isListType()) {
          // deep dive deep past nested lists until a scalar value is discovered
          Datatype scalar = DatatypeUtils.getItemsDatatype(directReference, ts);
          if (!scalar.isListType()) {
            // pretend our original list reference is actually a reference to
            // its terminating scalar value
            directlyReferencedTypes.add(scalar);
          }
        }
        // Unsupported types are never added themselves; at most their scalar item type is queued
        // for a later iteration.
        continue;
      }
      if (isXsdAnonymousType(directReference)) {
        // Descends first so the named types an anonymous type uses are collected in its place.
        populateXsdReferences(directReference, xsdReferences, stack);
      }
      // an anonymous type isn't just useless but can result in an invalid
      //  xsd, for example if a node has an anonymous type we won't be able to resolve
      //  a type lookup afterward...
      if (!DatatypeUtils.isAnonymousType(directReference)
          || Datatypes.isXsdList(directReference) // we want to hold on to xsd
                                                  //  list references. D'oh.
          || Datatypes.isUnionType(directReference) // we also want to hold on to
                                                    //  union type references. D'oh.
          || isAnoymousUnionMemberType(directReference, datatype)
          ) {
        xsdReferences.add(directReference);
      }
    }
    stack.pop();
  }

  protected boolean isExportSupported(Datatype datatype) {
    // we can handle XsdLists

    if (datatype.isListType()
        && !Datatypes.isXsdList(datatype)
       ) {
      return false;
    }
    if (datatype.isRecordType() && !datatype.isFoundationType()) {
      return true;
    }
    // Checked before the flag test, so a type the JAXB resolver handles is exportable even with
    // flag 8 set.
    if (TypeJaxbClassResolver.canHandle(datatype.getId(), ts)) {
      return true;
    }
    if (datatype.hasFlag(8)) {
      return false;
    }
    return true;
  }

  protected boolean isXsdAnonymousType(Datatype datatype) {
    return DatatypeUtils.isAnonymousType(datatype) || DatatypeUtils.isXsdListScalarType(datatype, ts);
  }



  /**
   * An anonymous type is kept only when its id is one of the union members of the type that
   * directly references it.
   */
  protected boolean isAnoymousUnionMemberType(Datatype datatype, Datatype container) {
    if (DatatypeUtils.isAnonymousType(datatype) && Datatypes.isUnionType(container)) {
      Long[] unionMemberTypes = Datatypes.getUnionTypes(container);
      return ArrayUtils.contains(unionMemberTypes, datatype.getId());
    }
    return false;
  }
  /**
   * Converts the QName of a given Datatype into its corresponding XSD file location, for use in the schemaLocation
   * attributes of import or include statements.
   *
   * @param datatypeQName a Datatype QName
   * @return the XSD file location
   */
  public static String toSchemaLocation(QName datatypeQName) {
    return IxPackageAccessor.INSTANCE.getFilename(Type.DATATYPE, datatypeQName);
  }

  /**
   * Converts a datatype schema location to its corresponding Datatype QName.
   *
   * @param schemaLocation a schema location from an XSD import, such as ../datatypes/<UUID>.xsd
   * @return a Datatype QName
   * @see #toSchemaLocation(QName)
   */
  public static QName toDatatypeQName(String schemaLocation) {
    return (QName) IxPackageAccessor.INSTANCE.getUuid(Type.DATATYPE, schemaLocation);
  }

  /**
   * Callback for the XSD references of a {@link Datatype}. Conforms to the Strategy Pattern.
   * <ul>
   * <li><b>Null Strategy</b> — use when there is no need to traverse the REFS i.e. processLocalRef and processForeignRef would be empty.</li>
   * <li><b>Local (same) namespace</b> — refLocalPart is a REFS "local name" within same namespace.</li>
   * <li><b>Foreign namespace:</b> — refLocalPart is a REFS "destination local-name" from a foreign namespace.</li>
   * </ul>
   */
  protected static interface XsdReferenceProcessor {
    /**
     * Process a localRef.
     *
     * @param localRefName the localRef.
     * @param schemaLocation the schema location of the reference.
     */
    void processLocalRef(String localRefName, String schemaLocation);

    /**
     * Process a remote reference.
     *
     * @param localRefName the foreignRef.
     * @param remoteRefNamespaceUri the namespace location of the reference.
     * @param schemaLocation the schema location of the reference
     */
    void processForeignRef(String localRefName, String remoteRefNamespaceUri, String schemaLocation);
  }

  /**
   * Compares two datatypes by their name.
   */
  protected final class DatatypeComparator implements Comparator<Datatype> {
    @Override
    public int compare(Datatype l, Datatype r) {
      // Equal references and two nulls compare as 0; nulls sort after every non-null datatype.
      if (l == r) {
        return 0;
      } else if (null == l) {
        return 1;
      } else if (null == r) {
        return -1;
      }
      // Types with equal names within their namespaces are further ordered by namespace; null
      // namespaces sort last.
      int byName = l.getNameWithinNamespace().compareTo(r.getNameWithinNamespace());
      if (byName != 0) {
        return byName;
      }
      String ln = l.getNamespace();
      String rn = r.getNamespace();
      if (ln == null) {
        return rn == null ? 0 : 1;
      } else if (rn == null) {
        return -1;
      }
      return ln.compareTo(rn);
    }
  }


}
