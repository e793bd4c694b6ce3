package com.torneno.type.model;

import com.torneno.suiteapi.type.config.xsd.exceptions.InvalidXsdException;
import com.torneno.type.ExtendedTypeService;
import com.google.common.annotations.VisibleForTesting;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Set;

import org.eclipse.emf.ecore.EClassifier;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.xsd.XSDSchema;

/**
 * Defines a data types model repository for use in type references.
 */
public interface DatatypeModelRepository {

  /**
   * Creates one or more new Datatype Models.
   *
   * <p>
   * The resulting Map of new Datatype Model IDs is guaranteed not contain EDataTypes or ECollectionTypes,
   * only EClasses.
   * </p>
   * 
   * @param xsdStream an input stream for a model XSD containing Datatypes
   * @param dbIds the set of existing database ids, which is used in gui definition validation where
   *              XSDSchema objects do not know about each other
   * @return a map of the newly created Datatype Models IDs (keys: XSD Types, values: Database IDs)
   * @throws IOException if an IO error occurs while parsing the input stream
   * @throws InvalidXsdException if the XSD does not define valid Datatype Models
   * @throws DatatypeModelNotFoundException if a model XSD cannot be found for a stored database id
   */
  NewDatatypesMetadata createDatatypes(InputStream xsdStream, Set<Long> dbIds) throws IOException,
      InvalidXsdException, DatatypeModelNotFoundException;

  /**
   * Creates a new Datatype Model with the given XSD schema.
   *
   * <p>
   * The resulting Map of new Datatype Model IDs is guaranteed not contain EDataTypes or ECollectionTypes,
   * only EClasses.
   * </p>
   * 
   * @param xsdSchema the XSD defining the Datatype Models
   * @param dbIds the set of existing database ids
   * @return a map of the newly created Datatype Models IDs (keys: XSD Types, values: Database IDs)
   * @throws DatatypeModelNotFoundException if a model XSD cannot be found for a stored database id
   */
  NewDatatypesMetadata createDatatypes(XSDSchema xsdSchema, Set<Long> dbIds) throws DatatypeModelNotFoundException;

  /**
   * Creates new Datatype Models for the given list of XSD schemas.
   *
   * <p>
   * The desired use case for this method is to store the entire ecore's typesSchemas at once.
   * It is <b>not</b> meant for cases where some of the typesSchemas are actually already saved to the DB.
   * The type system relies on the {@link com.torneno.type.cdt.TypeSpace} state to sync with the database, which is lost
   * by deleting rows.
   * </p>
   *
   * @param xsdSchemas the XSDs defining the Datatype Models
   * @return a map of the newly created Datatype Models IDs (keys: XSD Types, values: Database IDs)
   * @throws DatatypeModelNotFoundException if a model XSD cannot be found for a stored database id
   */
  NewDatatypesMetadata createDatatypes(List<XSDSchema> xsdSchemas, Set<Long> dbIds, Set<Long> explicitPrimaryKeyDtmIds) throws DatatypeModelNotFoundException;

  /**
   * Updates a Datatype Model.
   * 
   * @param id the Datatype Model ID
   * @param xsdStream an input stream for a model XSD containing Datatypes
   * @param dbIds the set of existing database ids, which is used in gui definition validation where
   *              XSDSchema objects do not know about each other
   * @throws IOException if an IO error occurs while parsing the input stream
   * @throws DatatypeModelNotFoundException if a Datatype Model cannot be found for the given ID
   * @throws InvalidXsdException if the XSD does not define a valid Datatype Model or it modifies an existing Datatype Model 
   */
  void updateDatatype(Long id, InputStream xsdStream, Set<Long> dbIds) throws IOException, InvalidXsdException, DatatypeModelNotFoundException;

  /**
   * Updates a Datatype Model.
   * 
   * @param id the Datatype Model ID
   * @param xsdSchema the XSD defining the Datatype Model
   * @param dbIds the set of existing database ids, which is used in gui definition validation where
   *              XSDSchema objects do not know about each other
   * @throws DatatypeModelNotFoundException if a Datatype Model cannot be found for the given ID
   */
  void updateDatatype(Long id, XSDSchema xsdSchema, Set<Long> dbIds) throws DatatypeModelNotFoundException;

  /**
   * Gets the Datatype Model with the given ID.
   * 
   * @param id the Datatype Model ID
   * @return the Datatype Model with the given ID
   * @throws DatatypeModelNotFoundException if a Datatype Model cannot be found for the given ID
   */
  EClassifier getDatatype(Long id) throws DatatypeModelNotFoundException;

  /**
   * Gets a data types model registry starting with the given ID. The resulting data types
   * registry will contain all referenced data types.
   * 
   * @param id a data type ID
   * @return a registry of data types, starting with the given ID, with all referenced data types
   */
  EPackage.Registry getDatatypeAndReferences(Long id) throws DatatypeModelNotFoundException;

  /**
   * Gets a data types model registry for the given IDs. The resulting data types
   * registry will contain all referenced data types.
   * 
   * @param ids unique IDs for the root data types
   * @return a registry of data types, starting with the given IDs, with all referenced data types
   */
  EPackage.Registry getDatatypesAndReferences(Set<Long> ids) throws DatatypeModelNotFoundException;

  /**
   * Adds all XSDs corresponding to the BaseItem member types to the registry.
   * 
   * @param registry an EMF Ecore Registry of data types
   * @throws DatatypeModelNotFoundException if XSD IDs for the BaseItem member types
   *           cannot be found
   */
  void loadXsdBaseItemMemberTypes(EPackage.Registry registry) throws DatatypeModelNotFoundException;

  /**
   * Gets a data types model registry containing all data types.
   * 
   * @return a registry of all data types
   */
  EPackage.Registry getAllDatatypes() throws DatatypeModelNotFoundException;

  /**
   * Returns the IDs of all stored datatype models.
   */
  Set<Long> getAllDatatypeIds();

  /**
   * Removes a Datatype Model by id.
   * 
   * @param id the datatype id
   */
  void deleteDatatype(Long id);

  /**
   * Removes all downloaded Datatype Models.
   */
  void deleteAllDatatypes();

  /**
   * Removes datatypes by namespace
   * @param namespace the namespace to remove datatypes
   */
  @VisibleForTesting
  void deleteDatatypesByNamespace(String namespace);

  /**
   * Returns a {@link DatatypeModelDao}.
   * @return a {@link DatatypeModelDao}
   */
  DatatypeModelDao getDao();

  /**
   * Returns a {@link ExtendedTypeService}.
   * @return a {@link ExtendedTypeService}
   */
  ExtendedTypeService getExtendedTypeService();

  /**
   * Gets a data types model registry for datatypes with the given namespaces
   * 
   * @param namespaces the namespaces of the datatypes
   * @return a registry of data types
   */
  @VisibleForTesting
  EPackage.Registry getAllDatatypesByNamespace(String... namespaces) throws DatatypeModelNotFoundException;
}
