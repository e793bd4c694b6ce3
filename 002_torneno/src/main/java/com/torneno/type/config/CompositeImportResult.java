/*
 * Merges several import results into one, computing each argument for the superclass constructor
 * in a static helper because none can be computed before the super call. The top-level, new and
 * updated datatypes are each merged into a LinkedHashSet, so duplicates are dropped and first-seen
 * order is kept. Diagnostics are concatenated with duplicates kept. The package registries are
 * copied into a new registry. The second constructor also appends caller-supplied diagnostics
 * after those taken from the results.
 */
package com.torneno.type.config;

import com.torneno.suiteapi.type.Datatype;
import com.torneno.suiteapi.type.config.ImportDiagnostic;
import com.torneno.suiteapi.type.config.ImportResult;
import com.torneno.type.config.xsd.InternalImportResult;
import com.google.common.collect.Iterables;
import com.google.common.collect.ObjectArrays;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.impl.EPackageRegistryImpl;

public class CompositeImportResult extends InternalImportResult {

    public CompositeImportResult(Collection<InternalImportResult> importResults) {
        super(getTopLevelDatatypes(importResults), getNewDatatypes(importResults), getUpdatedDatatypes(importResults),
            getDiagnostics(importResults), getRegistry(importResults));
    }


    /**
     * Same merge as the other constructor, except that additionalDiagnostics are placed after
     * every diagnostic taken from importResults.
     */
    public CompositeImportResult(Collection<InternalImportResult> importResults, Iterable<ImportDiagnostic> additionalDiagnostics) {
        super(getTopLevelDatatypes(importResults), getNewDatatypes(importResults), getUpdatedDatatypes(importResults),
            getDiagnostics(importResults, additionalDiagnostics), getRegistry(importResults));
    }

    /**
     * Results holding [A, B] and [B, C] give [A, B, C], because B stays at its first position. An
     * empty collection gives an empty array.
     */
    private static Datatype[] getTopLevelDatatypes(Collection<InternalImportResult> xsdImportResults) {
        Set<Datatype> topLevelDatatypes = new LinkedHashSet<Datatype>();
        for (ImportResult ir : xsdImportResults) {
            topLevelDatatypes.addAll(Arrays.asList(ir.getTopLevelDatatypes()));
        }

        return topLevelDatatypes.toArray(new Datatype[0]);
    }

    private static Datatype[] getNewDatatypes(Collection<InternalImportResult> xsdImportResults) {
        Set<Datatype> newDatatypes = new LinkedHashSet<Datatype>();
        for (ImportResult ir : xsdImportResults) {
            newDatatypes.addAll(Arrays.asList(ir.getNewDatatypes()));
        }

        return newDatatypes.toArray(new Datatype[0]);
    }

    /**
     * Iterates as InternalImportResult rather than ImportResult because this loop calls
     * getUpdatedDatatypes.
     */
    private static Datatype[] getUpdatedDatatypes(Collection<InternalImportResult> xsdImportResults) {
        Set<Datatype> updatedDatatypes = new LinkedHashSet<Datatype>();
        for (InternalImportResult ir : xsdImportResults) {
            updatedDatatypes.addAll(Arrays.asList(ir.getUpdatedDatatypes()));
        }

        return updatedDatatypes.toArray(new Datatype[0]);
    }

    /**
     * A List keeps every diagnostic, including repeats, in result order followed by each result's
     * own order.
     */
    private static ImportDiagnostic[] getDiagnostics(Collection<InternalImportResult> xsdImportResults) {
        List<ImportDiagnostic> diagnostics = new ArrayList<ImportDiagnostic>();
        for (ImportResult ir : xsdImportResults) {
            diagnostics.addAll(Arrays.asList(ir.getDiagnostics()));
        }

        return diagnostics.toArray(new ImportDiagnostic[0]);
    }

    /**
     * The entries go into a newly created registry, so the input registries are never written to.
     * Registries are filled in iteration order, and Map.putAll lets a later result's entry replace
     * an earlier one under the same key.
     */
    private static EPackage.Registry getRegistry(Collection<InternalImportResult> xsdImportResults) {
        EPackage.Registry reg = new EPackageRegistryImpl();
        for (ImportResult ir : xsdImportResults) {
            reg.putAll(ir.getRegistry());
        }

        return reg;
    }

    private static ImportDiagnostic[] getDiagnostics(Collection<InternalImportResult> xsdImportResults, Iterable<ImportDiagnostic> additionalDiagnostics) {
        // Iterables.toArray copies the iterable into an array so that ObjectArrays.concat can
        // append it after the merged result diagnostics.
        ImportDiagnostic[] additionalDiagnosticArray = Iterables.toArray(additionalDiagnostics, ImportDiagnostic.class);
        return ObjectArrays.concat(getDiagnostics(xsdImportResults), additionalDiagnosticArray, ImportDiagnostic.class);
    }
}
