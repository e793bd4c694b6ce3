/*
 * Holds the result of importing datatypes generated from annotated classes or packages. It passes
 * the XSD import results and any extra diagnostics to CompositeImportResult, and records the text
 * naming the source classes or packages.
 */
package com.torneno.type.config.pojo;

import com.torneno.suiteapi.type.config.ImportDiagnostic;
import com.torneno.type.config.CompositeImportResult;
import com.torneno.type.config.xsd.InternalImportResult;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;

import java.util.Arrays;
import java.util.Collection;
import java.util.Set;
import java.util.stream.Collectors;

public class PojoTypeImportResult extends CompositeImportResult {  
  /**
   * The string representation of the classes or packages the types were imported from.
   */
  private final String jaxbContext;

  public PojoTypeImportResult(String jaxbContext, Collection<InternalImportResult> xsdImportResults) {
    this(jaxbContext, xsdImportResults, ImmutableList.<ImportDiagnostic>of());
  }

  public PojoTypeImportResult(String jaxbContext, Collection<InternalImportResult> xsdImportResults, Iterable<ImportDiagnostic> additionalDiagnostics) {
    super(xsdImportResults, additionalDiagnostics);
    this.jaxbContext = jaxbContext;
  }
  
  /**
   * Returns ids that are both top-level and newly created. For example, top-level {1,2,3} and new
   * {2,3,4} give {2,3}. Both sides are collected into sets first, so repeated ids collapse.
   */
  @Override
  public ImmutableSet<Long> getNewTopLevelDatatypeIds() {
    Set<Long> topLevelDatatypeIds = Arrays.stream(getTopLevelDatatypes())
    .map(item -> item.getId())
    .collect(Collectors.toSet());
    Set<Long> newDatatypeIds = Arrays.stream(getNewDatatypes())
    .map(item -> item.getId())
    .collect(Collectors.toSet());
    return ImmutableSet.<Long>builder().addAll(Sets.intersection(topLevelDatatypeIds, newDatatypeIds)).build();
  }
  
  public String getJaxbContext() {
    return jaxbContext;
  }
}
