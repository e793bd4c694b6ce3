package com.torneno.type.config.plugin;

import com.torneno.common.config.ConfigRegistry;

import javax.xml.namespace.QName;

/**
 * Registry containing all registered PojoDatatypeMetadataProviders
 */
public interface PojoDatatypesRegistry extends ConfigRegistry<PojoDatatypeMetadataProvider> {

    /**
     * Retrieves the PojoDatatypeMetadata for a specific key
     *
     * @param providerKey
     *          unique id of the provider
     * @return
     *          PojoDatatypeMetadata for the specified provider
     */
    public PojoDatatypeMetadata getPojoDatatypeMetadata(String providerKey);

    /**
     * Given the qname of a PojoDataType, return its datatype key.
     *
     * @param dataTypeTypeName
     *          qname of the PojoDataType
     * @return
     *          key for the PojoDataType
     */
    public String getKey(QName dataTypeTypeName);

}
