package com.torneno.type.model;

import com.torneno.common.persistence.GenericDao;
import com.google.common.annotations.VisibleForTesting;

import java.util.List;
import java.util.Set;

import javax.xml.namespace.QName;

/**
 * DAO for DatatypeModel rows keyed by Long ID. The lookups ending in OrException report every
 * missing ID or QName in one exception rather than stopping at the first. The namespace methods
 * are exposed for tests.
 */
public interface DatatypeModelDao extends GenericDao<DatatypeModel, Long> {

  /**
   * Creates a number of temporary Datatype Models for use in
   * {@link DatatypeModelRepository#updateDatatype(Long, org.eclipse.xsd.XSDSchema, java.util.Set)}.
   * These serve as temporary stand-ins between the JPA subclassed annotation validation and the
   * final update to the type system's {@link com.torneno.type.cdt.ComplexType} and
   * {@link com.torneno.type.cdt.Property} definitions.
   * 
   * @param numDts the number of Datatype Models to create
   * @return a list of the created Datatype Models
   */
  List<DatatypeModel> createTemporaryDatatypes(int numDts);

  /**
   * Returns the datatype model with the given ID or throws an exception if not found.
   * 
   * @param id the datatype model ID
   * @return the datatype model with the given ID
   * @throws DatatypeModelNotFoundException if the datatype model with the given ID is not found
   */
  DatatypeModel getOrException(Long id) throws DatatypeModelNotFoundException;

  /**
   * Returns all the datatype models with the given IDs or throws an exception if one or more are
   * not found.
   * 
   * @param ids the datatype model IDs
   * @return the datatype models with the given IDs
   * @throws DatatypeModelNotFoundException if one or more of the datatype model IDs are not found
   */
  List<DatatypeModel> getOrException(Set<Long> ids) throws DatatypeModelNotFoundException;

  /**
   * Returns the existing datatype models with the given IDs.
   * 
   * @param ids the datatype model IDs
   * @return the existing datatype models with the given IDs
   */
  @Override
  List<DatatypeModel> get(Set<Long> ids);

  /**
   * Returns the IDs of all datatype models that match the given QNames.
   * 
   * @param qnames the QNames to match
   * @return the IDs of all datatype models that match the given QNames
   * @throws DatatypeModelNotFoundException if one or more of the QNames were not found
   */
  Set<Long> getIdsByQName(Set<QName> qnames) throws DatatypeModelNotFoundException;

  /**
   * Returns the IDs of all existing datatype models.
   * 
   * @return the IDs of all existing datatype models
   */
  Set<Long> getAllIds();

  /**
   * Deletes all datatype models with the given namespace.
   * 
   * @param namespace the namespace of the datatype models to delete
   */
  @VisibleForTesting
  void deleteByNamespace(String namespace);

  /**
   * Returns the IDs of all datatype models with one of the given namespaces.
   * 
   * @param namespaces the namespaces to match
   * @return the IDs of the matching datatype models
   */
  @VisibleForTesting
  Set<Long> getIdsByNamespace(String... namespaces);

}
