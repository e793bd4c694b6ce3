/*
 * Builds an EMF package registry for a set of datatypes, whose models cover each datatype and the
 * complex types it references. Datatypes that already have an external type id are used as they
 * are. Those without one first have an ECore model created and persisted, and the method fails if
 * any of them is still left without a model. The registry is then read from the datatype model
 * repository inside a transaction on the primary data source. The constructor takes its type
 * service from that same repository.
 */
package com.torneno.type.external.teneoimpl;

import com.torneno.rdbms.common.DataSourceManager;
import com.torneno.rdbms.config.DataConfiguration;
import com.torneno.suite.cfg.ConfigurationFactory;
import com.torneno.suiteapi.common.exceptions.AppianException;
import com.torneno.suiteapi.common.exceptions.AppianRuntimeException;
import com.torneno.suiteapi.common.exceptions.ErrorCode;
import com.torneno.suiteapi.type.Datatype;
import com.torneno.type.ExtendedTypeService;
import com.torneno.type.config.xsd.XmlDatatypeImportDriver;
import com.torneno.type.model.DatatypeModelNotFoundException;
import com.torneno.type.model.DatatypeModelRepository;
import com.torneno.type.util.DatatypeUtils;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.eclipse.emf.ecore.EPackage;

public class DatatypeToRegistryConverter
{
    /**
     * Read from the configuration factory once per instance; its only use is to supply the primary
     * data source manager for the registry lookup.
     */
    private final DataConfiguration dataConfig = (DataConfiguration)ConfigurationFactory.getConfiguration(DataConfiguration.class);

    private final ExtendedTypeService ts;
    private final DatatypeModelRepository datatypeModelRepo;

    public DatatypeToRegistryConverter(DatatypeModelRepository datatypeModelRepo) {
        ts = datatypeModelRepo.getExtendedTypeService();
        this.datatypeModelRepo = datatypeModelRepo;
    }

    /**
     * <p>
     * Returns a Registry that contains the EMF ECore model including the provided datatypes
     * with all of their complex references.
     *
     * <p>
     * For example, if "Purchase Order" references "Person", this EMF model will contain
     * both "Purchase Order" and "Person".
     */
    public EPackage.Registry getRegistry(Set<Datatype> dts) {
        // Splits the input into two sets: ids of datatypes that already have a model, and
        // datatypes that still need one. For example, {A with external id 7, B without} gives
        // externalTypeIds={7} and dtsWithoutEmfModel={B}.
        Set<Long> externalTypeIds = new HashSet<Long>();
        Set<Datatype> dtsWithoutEmfModel = new HashSet<Datatype>();

        for (Datatype dt : dts) {
            if (DatatypeUtils.hasExternalId(dt)) {
                Long externalTypeId = Long.valueOf(dt.getExternalTypeId());
                externalTypeIds.add(externalTypeId);
            } else {
                dtsWithoutEmfModel.add(dt);
            }
        }
        if (!dtsWithoutEmfModel.isEmpty()) {
            // The returned map links each datatype that got a model to its new external id, so
            // those datatypes leave the pending set and their ids join the lookup set.
            Map<Datatype, Long> datatypeToExternalIdMap = XmlDatatypeImportDriver.createAndPersistEcoreModel(
                dtsWithoutEmfModel, ts);
            dtsWithoutEmfModel.removeAll(datatypeToExternalIdMap.keySet());
            externalTypeIds.addAll(datatypeToExternalIdMap.values());
        }

        // Any datatype still without a model is reported, as the whole remaining set, before any
        // transaction is begun.
        if(!dtsWithoutEmfModel.isEmpty()){
            AppianException e = new AppianException(ErrorCode.DATA_STORE_CONFIG_NO_EMF_DEFINITION_FOR_TYPES, dtsWithoutEmfModel);
            throw new AppianRuntimeException(e);
        }

        DataSourceManager dsMgr = dataConfig.getPrimaryDataSourceManager();
        // tranCreated records whether this call opened the transaction; only then does this method
        // end it, so a transaction already held by the caller is left for the caller to finish.
        boolean tranCreated = dsMgr.beginTransaction();
        EPackage.Registry reg;
        try {
            reg = datatypeModelRepo.getDatatypesAndReferences(externalTypeIds);
            
            if (tranCreated) {
                dsMgr.commitTransaction();
            }
        } catch (DatatypeModelNotFoundException e) {
            throw new AppianRuntimeException(e);
        }
        finally {
            if (tranCreated) {
                dsMgr.rollbackTransaction();
            }
        }

        return reg;
    }
}
