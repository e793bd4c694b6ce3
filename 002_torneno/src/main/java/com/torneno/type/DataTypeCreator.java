/*
 * Declares the write operations layered on an extended datatype provider, which create, update,
 * complete, make permanent and delete types, each reporting its effect as a modification-impacts
 * object.
 */
package com.torneno.type;

import com.torneno.suiteapi.type.Datatype;
import com.torneno.suiteapi.type.exceptions.InvalidNamespaceException;
import com.torneno.suiteapi.type.exceptions.InvalidTypeException;

public interface DataTypeCreator extends ExtendedDataTypeProvider {
  TypeModificationImpactsWithResultIds createType(Datatype type)
    throws InvalidTypeException, InvalidNamespaceException;

  TypeModificationImpactsWithResultIds createSystemType(Datatype type)
    throws InvalidTypeException, InvalidNamespaceException;

  TypeModificationImpacts updateType(Datatype type)
    throws InvalidTypeException, InvalidNamespaceException;

  TypeModificationImpacts markTypeImportsComplete(Long[] typeIds)
    throws InvalidTypeException;

  TypeModificationImpactsWithResultIds markTypesPermanent(Long[] typeIds)
    throws InvalidTypeException;

  TypeModificationImpacts deleteType(Long typeId);

  TypeModificationImpacts deleteTypes(Long[] typeIds);

  /**
   * In the implementation below, the incomplete variants differ from deleteType and deleteTypes
   * only in removing just those types that carry the incomplete flag.
   */
  TypeModificationImpacts deleteIncompleteType(Long typeId);

  TypeModificationImpacts deleteIncompleteTypes(Long[] typeIds);

  /**
   * Chains an update pass with the completion and permanence steps in one call, and reports the
   * combined affected ids through the result-ids variant.
   */
  TypeModificationImpactsWithResultIds finishTypeImport(
    Datatype[] updatedTypeBeans, Long[] typeIdsToMarkComplete, Long[] typeIdsToMarkPermanent)
    throws InvalidTypeException, InvalidNamespaceException;
}
