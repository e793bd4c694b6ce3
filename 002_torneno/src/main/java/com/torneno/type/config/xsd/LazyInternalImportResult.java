package com.torneno.type.config.xsd;

import com.torneno.suiteapi.type.Datatype;
import com.torneno.suiteapi.type.TypeService;
import com.torneno.suiteapi.type.config.ImportDiagnostic;

import java.util.Objects;

import org.eclipse.emf.ecore.EPackage;

/**
 * Extends InternalImportResult but will lazily fetch the Datatypes instead of holding on to them in memory for
 * the lifetime of this object.
 *
 * Note: While each method is emitting fresh Datatypes the Datatypes themselves should not be considered fresh/live.
 * Each Datatype represents the data as it was when the data was fetched - it is not refreshing the data as it is
 * changed in the database.
 */
public class LazyInternalImportResult extends InternalImportResult {

  /**
   * Every Datatype getter calls the service again and returns newly fetched objects.
   */
  private final TypeService typeService;
  private final Long[] topLevelDatatypeIds;
  private final Long[] newDatatypeIds;
  private final Long[] updatedDatatypeIds;

  public LazyInternalImportResult(TypeService typeService, Long[] topLevelDatatypeIds, Long[] newDatatypeIds,
                                  Long[] updatedDatatypeIds, ImportDiagnostic[] diagnostics, EPackage.Registry registry) {
    // Datatypes are passed as null because the overridden getters fetch them by id.
    super(null, null, null, diagnostics, registry);

    this.typeService = Objects.requireNonNull(typeService);
    this.topLevelDatatypeIds = Objects.requireNonNull(topLevelDatatypeIds);
    this.newDatatypeIds = Objects.requireNonNull(newDatatypeIds);
    this.updatedDatatypeIds = Objects.requireNonNull(updatedDatatypeIds);
  }

  @Override
  public Datatype[] getTopLevelDatatypes() {
    return typeService.getTypes(topLevelDatatypeIds);
  }

  @Override
  public Datatype[] getNewDatatypes() {
    return typeService.getTypes(newDatatypeIds);
  }

  @Override
  public Datatype[] getUpdatedDatatypes() {
    return typeService.getTypes(updatedDatatypeIds);
  }

  @Override
  public Long[] getNewDatatypeIds() {
    // Returns the stored array itself, so callers share it.
    return newDatatypeIds;
  }

  /**
   * A users of this object can call this method if they know what they are doing and
   * want to hold on to the Datatypes instead of lazy fetching every time.
   */
  public InternalImportResult createInternalImportResultWithCachedDatatypes() {
    // Fetches all three lists once each; the result no longer reflects later changes.
    return new InternalImportResult(getTopLevelDatatypes(), getNewDatatypes(), getUpdatedDatatypes(), getDiagnostics(),
         getRegistry());
  }

}
