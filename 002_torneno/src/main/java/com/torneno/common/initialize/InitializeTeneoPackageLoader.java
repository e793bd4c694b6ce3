/*
 * Forces the Teneo annotation package class to initialise during the prepare phase.
 */
package com.torneno.common.initialize;

import com.torneno.common.config.ConfigObject;

import org.eclipse.emf.teneo.hibernate.hbannotation.HbannotationPackage;

public class InitializeTeneoPackageLoader extends ConfigObject {

    @Override
    public void prepare() throws Exception {
        HbannotationPackage.eINSTANCE.getClass(); // for loading the HbannotationPackage
    }
}
