package com.torneno.type;

import com.torneno.suiteapi.type.Datatype;
import com.torneno.suiteapi.type.DatatypeProperties;
import com.torneno.suiteapi.type.exceptions.InvalidTypeException;

import java.util.List;

import javax.xml.namespace.QName;

public interface ExtendedDataTypeProvider extends DataTypeProvider {

    @Override
    public Datatype getType(Long id) throws InvalidTypeException;

    /**
     * Gets the type identified by the id parameter Does not throw but returns null in the case the type either cannot
     * be found or an error occurs during retrieval of the type from the type storage service.
     *
     * @param id
     *            - Datatype identifier
     * @return Datatype with the given id
     */
    @Override
    public Datatype getTypeSafe(Long id);

    /**
     * The ids form a batch lookup; whether one unknown id fails the whole call depends on the
     * implementation behind the declared exception.
     */
    public Datatype[] getTypes(Long[] ids) throws InvalidTypeException;

    public DatatypeProperties getDatatypeProperties(Long id) throws InvalidTypeException;

    /**
     * Unlike getType, the name and external-id lookups declare no checked exception for a missing
     * type.
     */
    public Datatype getTypeByQualifiedName(QName qualifiedName);

    public Datatype[] getTypeByQualifiedNames(QName[] qualifiedNames);

    public Datatype getTypeByExternalTypeId(String externalTypeId);

    /**
     * Given one or more typeIds returns a list of any type directly referenced by the supplied types
     * NOTE this is not comprehensive, it will not return all types recursively referenced by the supplied types.
     * @param typeIds - id or ids of the parent types to find direct references for.
     * @return - a list of all the datatypes directly referenced by the supplied types
     */
    public List<Datatype> getDirectlyReferencedTypes(Long... typeIds);

}
