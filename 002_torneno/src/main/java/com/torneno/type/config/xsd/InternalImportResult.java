/*
 * Extends the public import result with the datatypes the import updated and derives id views of
 * the new datatypes. getNewTopLevelDatatypeIds keeps the top-level datatypes whose ids are among
 * the new datatype ids.
 */
package com.torneno.type.config.xsd;

import com.torneno.suiteapi.type.Datatype;
import com.torneno.suiteapi.type.DatatypeProperties;
import com.torneno.suiteapi.type.config.ImportDiagnostic;
import com.torneno.suiteapi.type.config.ImportResult;
import com.google.common.collect.ImmutableSet;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;
import org.eclipse.emf.ecore.EPackage;

public class InternalImportResult extends ImportResult {
  private final Datatype[] updatedDatatypes;

  public InternalImportResult(Datatype[] topLevelDatatypes, Datatype[] newDatatypes, Datatype[] updatedDatatypes,
      ImportDiagnostic[] diagnostics, EPackage.Registry registry) {
    super(topLevelDatatypes, newDatatypes, diagnostics, registry);
    // Stored as given; the getter and toString expose this same array.
    this.updatedDatatypes = updatedDatatypes;
  }

  public InternalImportResult(Datatype[] topLevelDatatypes, Datatype[] newDatatypes, Datatype[] updatedDatatypes, ImportDiagnostic[] diagnostics) {
    // Delegates with a null registry.
    this(topLevelDatatypes, newDatatypes, updatedDatatypes, diagnostics, null);
  }

  /**
   * @return persisted datatypes that were updated by this import
   */
  public Datatype[] getUpdatedDatatypes() {
    return updatedDatatypes;
  }

  /**
   * @return IDs of the persisted datatypes that were created as part of this import.
   */
  public Long[] getNewDatatypeIds() {
    Datatype[] newDatatypes = getNewDatatypes();
    // A null array of new datatypes becomes an empty id array, so callers need no null check.
    if (newDatatypes == null) {
      return new Long[0];
    }
    return Arrays.stream(newDatatypes).map(DatatypeProperties::getId).toArray(Long[]::new);
  }

  /**
   * @return IDs of the top-level datatypes that were created as part of this import.
   */
  public ImmutableSet<Long> getNewTopLevelDatatypeIds() {
    // E.g. new ids {3, 5} with top-level ids 5 and 8 give {5}; a null top-level array gives an
    // empty set.
    Set<Long> newIds = new HashSet<>(Arrays.asList(getNewDatatypeIds()));
    ImmutableSet.Builder<Long> ids = ImmutableSet.builder();
    if (getTopLevelDatatypes() != null) {
      for (Datatype datatype : getTopLevelDatatypes()) {
        if (newIds.contains(datatype.getId())) {
          ids.add(datatype.getId());
        }
      }
    }
    return ids.build();
  }

  @Override
  public String toString() {
    // Short-prefix style, with the parent's toString appended after the updated datatypes.
    return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE)
        .append("updatedDatatypes", getUpdatedDatatypes())
        .appendSuper(super.toString())
        .toString();
  }
}
