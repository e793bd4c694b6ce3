/*
 * Loads name, preferred editor, version, id and UUID for a set of design objects in a single
 * object-service selection and returns them keyed by UUID. Each precedent becomes a UUID reference
 * selector typed through the type service, and all of them are combined in one union. The object
 * service is created once per helper under the administrator service context.
 */
package com.torneno.common.monitoring;

import com.torneno.core.data.Dictionary;
import com.torneno.core.expr.AppianScriptContext;
import com.torneno.core.expr.AppianScriptContextBuilder;
import com.torneno.expr.server.fn.object.ObjectPropertyName;
import com.torneno.ix.analysis.index.ObjectPrecedents;
import com.torneno.object.AppianObjectSelection;
import com.torneno.object.AppianObjectSelectionResult;
import com.torneno.object.AppianObjectService;
import com.torneno.object.selector.Select;
import com.torneno.object.selector.SelectContext;
import com.torneno.object.selector.SelectId;
import com.torneno.object.selector.SelectUnion;
import com.torneno.services.ServiceContext;
import com.torneno.services.ServiceContextFactory;
import com.torneno.type.ExtendedTypeService;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Lists;

import java.util.List;
import java.util.Set;

public class TypesOutdatedRefsHelper {
  private final ExtendedTypeService ets;
  private final AppianObjectService aos;

  TypesOutdatedRefsHelper(ExtendedTypeService ets) {
    this.ets = ets;
    this.aos = getAppianObjectService();
  }

  ImmutableMap<String, Dictionary> getObjectProperties(Set<ObjectPrecedents> ops) {
    ImmutableMap.Builder<String, Dictionary> objectUuidToObjectProperties = ImmutableMap.builder();

    // One union request covers all objects, so the number of select calls does not grow with the
    // size of the set.
    AppianObjectSelection selection = aos.select(new Select[] {new SelectUnion(constructSelection(ops))});
    AppianObjectSelectionResult objectsSelectionResult = selection.getAll(new ObjectPropertyName[] {
        ObjectPropertyName.NAME,
        ObjectPropertyName.PREFERRED_EDITOR,
        ObjectPropertyName.VERSION,
        ObjectPropertyName.ID,
        ObjectPropertyName.UUID
    });

    Dictionary[] dictionary = (Dictionary[]) objectsSelectionResult.getResultPage().getResults();
    for (Dictionary dic : dictionary) {
      // The UUID property is the map key; ImmutableMap.Builder rejects a repeated key when the map
      // is built, so each object must appear only once in the results.
      objectUuidToObjectProperties.put(dic.get(ObjectPropertyName.UUID.getParameterName()).toString(),
          dic);
    }

    return objectUuidToObjectProperties.build();
  }

  private List<Select> constructSelection(Set<ObjectPrecedents> ops) {
    List<Select> selections = Lists.newArrayList();

    for (ObjectPrecedents op : ops) {
      // The object's IaType is converted to a type id through the type service so the selector can
      // address the object by UUID.
      selections.add(SelectId.buildUuidReference(op.getType().getTypeId(ets), op.getUuid()));
    }

    return selections;
  }

  private AppianObjectService getAppianObjectService() {
    ServiceContext sc = ServiceContextFactory.getAdministratorServiceContext();
    AppianScriptContext asc = AppianScriptContextBuilder.init().serviceContext(sc).build();
    return new AppianObjectService.AppianObjectServiceImpl(new SelectContext(asc));
  }
}
