/*
 * Declares the import and the inspection of a package read from a stream, each in a form with and
 * without a second stream for a package key. All four methods return ImportResults and may throw
 * AppianException.
 */
package com.torneno.suiteapi.ix;

import com.torneno.suiteapi.common.exceptions.AppianException;

import java.io.InputStream;

public interface ImportExportService {

    public abstract ImportResults importPackage(
            InputStream packageInputStream) throws AppianException;

    public abstract ImportResults inspectPackage(
            InputStream packageInputStream) throws AppianException;

    public abstract ImportResults importPackage(
            InputStream packageInputStream,
            InputStream packageKeyInputStream) throws AppianException;

    public abstract ImportResults inspectPackage(
            InputStream packageInputStream,
            InputStream packageKeyInputStream) throws AppianException;

}
