package com.torneno.type.config.xsd;

import com.torneno.suiteapi.type.exceptions.ImportException;

import java.io.IOException;
import java.io.InputStream;

/*
 * Interface for importing types from an XSD.  It contains methods for:
 * 1) getting the types to be previewed
 * 2) importing them
 * 
 * XsdImporter implements it
 */
public interface XsdPreviewAndImporter {
	/**
	 * Returns the types found in the XSD for preview.
	 */
	InternalImportResult previewTypes(InputStream xsdText) throws IOException, ImportException;
	Long importTypes(InputStream in, String targetNamespace, boolean overwrite);
	/**
	 * overwrite and changeNamespace control how the import handles types that already exist.
	 */
	InternalImportResult importTypes(InputStream xsdText, boolean overwrite, boolean changeNamespace) throws IOException, ImportException;
}
