/*
 * Translates between numeric object ids and UUIDs. It builds one object selector per map entry,
 * tagged with that entry's type id, and fetches each object's ID and UUID properties through
 * AppianObjectService. Both directions run the selection through runAsAdmin, with a service
 * context freshly taken from the injected ServiceContextProvider, and report an id that is absent
 * or not numeric as ID_NOT_FOUND.
 */
package com.torneno.common.persistence.data;

import com.torneno.core.data.Dictionary;
import com.torneno.core.expr.AppianScriptContext;
import com.torneno.core.expr.AppianScriptContextBuilder;
import com.torneno.core.expr.portable.Type;
import com.torneno.expr.server.fn.object.ObjectPropertyName;
import com.torneno.object.AppianObjectSelection;
import com.torneno.object.AppianObjectService;
import com.torneno.object.selector.Select;
import com.torneno.object.selector.SelectContext;
import com.torneno.object.selector.SelectId;
import com.torneno.security.auth.SpringSecurityContextHelper;
import com.torneno.services.spring.ServiceContextProvider;
import com.torneno.suiteapi.type.TypedValue;

import java.util.Arrays;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

/**
 * Implements {@link UuidIdConverter} using the AppianObjectService
 */
public class UuidIdConverterImpl implements UuidIdConverter {
    /**
     * Returned in place of an id when the fetched id is absent or not a Number.
     */
    public static final long ID_NOT_FOUND = -1L;

    private final ServiceContextProvider serviceContextProvider;

    public UuidIdConverterImpl(ServiceContextProvider serviceContextProvider) {
        this.serviceContextProvider = Objects.requireNonNull(serviceContextProvider);
    }

    @Override
    public Map<Long, String> getUuidFromLongId(Map<Long, Type> ids) {
        // Only each Type's type id is used; the map key supplies the id to select.
        Select[] selects = ids
                .entrySet()
                .stream()
                .map(e -> SelectId.buildIdReference(e.getValue().getTypeId(), e.getKey()))
                .toArray(Select[]::new);

        // The selection runs through runAsAdmin and asks only for the ID and UUID properties of
        // the returned result page.
        Dictionary[] results = (Dictionary[]) SpringSecurityContextHelper.runAsAdmin(() -> (Dictionary[]) select(selects).getAll(ObjectPropertyName.ID, ObjectPropertyName.UUID).getResultPage().getResults());
        return Arrays.stream(results)
                .collect(Collectors.toMap(
                        d -> {
                            Object id = d.getAtKey(ObjectPropertyName.ID.getParameterName());
                            // The id may come wrapped in a TypedValue, so it is unwrapped before
                            // the Number check.
                            if (id instanceof TypedValue) {
                                id = ((TypedValue) id).getValue();
                            }
                            Number idNumeric = id instanceof Number ? (Number) id : null;
                            // Several unresolved rows all map to ID_NOT_FOUND; the merge function
                            // keeps the first UUID, so a single -1 key remains.
                            return idNumeric == null ? ID_NOT_FOUND :  idNumeric.longValue();
                        },
                        d -> (String)d.getAtKey(ObjectPropertyName.UUID.getParameterName()),
                        (first, second) -> first));
    }

    @Override
    public Map<String, Long> getLongIdFromUuid(Map<String, Type> uuids) {
        Select[] selects = uuids
                .entrySet()
                .stream()
                .map(e -> SelectId.buildUuidReference(e.getValue().getTypeId(), e.getKey()))
                .toArray(Select[]::new);

        Dictionary[] results = (Dictionary[]) SpringSecurityContextHelper.runAsAdmin(() -> (Dictionary[]) select(selects).getAll(ObjectPropertyName.ID, ObjectPropertyName.UUID).getResultPage().getResults());
        // There is no merge function here, so two rows with the same UUID make toMap throw
        // IllegalStateException.
        return Arrays.stream(results).collect(Collectors.toMap(
                d -> (String) d.getAtKey(ObjectPropertyName.UUID.getParameterName()),
                d -> {
                    Object id = d.getAtKey(ObjectPropertyName.ID.getParameterName());
                    if (id instanceof TypedValue) {
                        id = ((TypedValue) id).getValue();
                    }
                    if (id != null && id instanceof Number) {
                        return ((Number) id).longValue();
                    }
                    else {
                        return ID_NOT_FOUND;
                    }
                } 
            ));
    }

    private AppianObjectSelection select(Select... selector) {
        // A new service and context are built on each call, so each selection uses the service
        // context current at that moment.
        AppianObjectService appianObjectService = new AppianObjectService.AppianObjectServiceImpl(getContext());
        return appianObjectService.select(selector);
    }

    private SelectContext getContext() {
        AppianScriptContext scriptContext = AppianScriptContextBuilder.init().serviceContext(serviceContextProvider.get()).build();
        return new SelectContext(scriptContext);
    }
}
