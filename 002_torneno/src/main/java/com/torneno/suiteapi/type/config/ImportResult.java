/*
 * A holder for the outcome of a type import: the top-level datatypes, the newly created datatypes,
 * the diagnostics raised, and an optional EMF package registry. All fields are final, but the
 * arrays are stored and returned exactly as passed, so callers share them with this object.
 */
package com.torneno.suiteapi.type.config;

import com.torneno.suiteapi.type.Datatype;

import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;
import org.eclipse.emf.ecore.EPackage;

public class ImportResult
{
  private final Datatype[] _topLevelDatatypes;
  private final Datatype[] _newDatatypes;
  private final ImportDiagnostic[] _diagnostics;
  private final EPackage.Registry registry;
  
  public ImportResult(Datatype[] topLevelDatatypes_, Datatype[] newDatatypes_, ImportDiagnostic[] diagnostics_)
  {
    // The three-argument form leaves the registry null.
    this(topLevelDatatypes_, newDatatypes_, diagnostics_, null);
  }
  
  public ImportResult(Datatype[] topLevelDatatypes_, Datatype[] newDatatypes_, ImportDiagnostic[] diagnostics_, EPackage.Registry registry_) {
    _topLevelDatatypes = topLevelDatatypes_;
    _newDatatypes = newDatatypes_;
    _diagnostics = diagnostics_;
    registry = registry_;
  }
  
  public Datatype[] getTopLevelDatatypes() {
    return _topLevelDatatypes;
  }
  
  public Datatype[] getNewDatatypes() {
    return _newDatatypes;
  }
  
  public ImportDiagnostic[] getDiagnostics() {
    return _diagnostics;
  }
  
  public EPackage.Registry getRegistry() {
    return registry;
  }
  
  public String toString()
  {
    // The output lists only the new datatypes and the diagnostics; the top-level datatypes and the
    // registry are left out.
    return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE)
      .append("newDatatypes", getNewDatatypes())
      .append("diagnostics", getDiagnostics()).toString();
  }
}
