/*
 * Converts a facet held in a TypedValue into a TypedValueFacet bean through one shared instance.
 * convert rejects a null value. For a facet-typed value, it reads each property through the Facet
 * CDT wrapper, converts the options and their filters, and converts date range facet data through
 * getDateRangeFacetData. A value of any other type yields a default visible facet. Option filters
 * are converted by QueryCdtToBeanConverterImpl.
 */
package com.torneno.common.query;

import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.cdt.FacetConstants;
import com.torneno.record.domain.RecordTypeFieldEvaluatorImpl;
import com.torneno.services.ServiceContext;
import com.torneno.suiteapi.common.exceptions.AppianRuntimeException;
import com.torneno.suiteapi.common.exceptions.ErrorCode;
import com.torneno.suiteapi.type.TypeService;
import com.torneno.suiteapi.type.TypedValue;
import com.torneno.type.AppianTypeLong;
import com.torneno.type.util.TypedValues;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Utility class that converts {@link com.torneno.type.cdt.Facet facet CDTs} to {@link TypedValueFacet facet beans} for use in services.
 */
public final class FacetCdtToBeanConverter {

    /**
     * The class has no instance fields, so one shared instance serves every caller.
     */
    private static final FacetCdtToBeanConverter INSTANCE = new FacetCdtToBeanConverter();
    /**
     * The facet type id is resolved once when the class loads. convert compares each value's
     * instance type against it to decide whether the value is a facet.
     */
    private static final Long FACET_TYPE_ID = Type.getType(FacetConstants.QNAME.toString()).getDatatype().getId();

    public static FacetCdtToBeanConverter getInstance() {
        return INSTANCE;
    }

    /**
     * Converts the {@link TypedValue}-wrapped facet CDT into a facet bean.
     *
     * @param tv the facet CDT wrapped in a {@code TypedValue} instance
     * @return a facet bean for use in services
     */
    public TypedValueFacet convert(TypedValue tv, TypeService ts, ServiceContext serviceContext) {
        // A value the type service judges null fails with an error code instead of producing a
        // default facet.
        if (TypedValues.isNull(tv, ts)) {
            throw new AppianRuntimeException(ErrorCode.RECORD_CANNOT_EVALUATE_FACET);
        } else if (FACET_TYPE_ID.equals(tv.getInstanceType())) {
            com.torneno.type.cdt.Facet facet = new com.torneno.type.cdt.Facet(tv, ts);
            Long id = facet.getId();
            String name = facet.getName();
            List<FacetOption<TypedValue>> options = convertOptions(facet.getOptions());
            boolean isVisible = facet.isIsVisible();
            String defaultOption = facet.getDefaultOption();
            // Counts below -1 are raised to -1, so -5 becomes -1 while 0 and 3 stay as they are.
            // This matches the -1 used by the default facet.
            int numOmittedOptions = Math.max(facet.getNumOmittedOptions(), -1);
            int omittedOptionsDataCount = Math.max(facet.getOmittedOptionsDataCount(), -1);
            boolean isExclusiveOptions = facet.isIsExclusiveOptions();
            boolean allowMultipleSelections = facet.isAllowMultipleSelections();
            String facetType = facet.getFacetType();
            // Stays null unless the facet data is a date range, so other kinds of facet data are
            // not carried into the bean.
            Object facetData = null;
            if (facet.getFacetData() instanceof com.torneno.type.cdt.JxbDateRangeFacetData) {
                com.torneno.type.cdt.JxbDateRangeFacetData facetDataCdt = (com.torneno.type.cdt.JxbDateRangeFacetData) facet.getFacetData();
                // Both dates are wrapped as DATE typed values so that the record field evaluator
                // can build the range data with the service context.
                TypedValue startDateTv = new TypedValue(AppianTypeLong.DATE, facetDataCdt.getStartDate());
                TypedValue endDateTv = new TypedValue(AppianTypeLong.DATE, facetDataCdt.getEndDate());
                facetData = RecordTypeFieldEvaluatorImpl.getDateRangeFacetData(serviceContext, startDateTv, endDateTv);
            }
            String sourceRef = facet.getSourceRef();
            // Each property is passed on unchanged, except the clamped counts and the converted
            // options and facet data.
            return TypedValueFacet.TypedValueFacetBuilder.builder()
                                         .id(id)
                                         .name(name)
                                         .options(options)
                                         .visible(isVisible)
                                         .defaultOption(defaultOption)
                                         .numOmittedOptions(numOmittedOptions)
                                         .omittedOptionsDataCount(omittedOptionsDataCount)
                                         .isExclusiveOptions(isExclusiveOptions)
                                         .allowMultipleSelections(allowMultipleSelections)
                                         .facetType(facetType)
                                         .facetData(facetData)
                                         .sourceRef(sourceRef)
                                         .build();
        } else {
            // not a facet CDT: return a default, visible facet
            return TypedValueFacet.TypedValueFacetBuilder.builder()
                                         .id(null)
                                         .name(null)
                                         .options(null)
                                         .visible(true)
                                         .defaultOption(null)
                                         .numOmittedOptions(-1)
                                         .omittedOptionsDataCount(-1)
                                         .isExclusiveOptions(true)
                                         .allowMultipleSelections(false)
                                         .facetType(null)
                                         .facetData(null)
                                         .sourceRef(null)
                                         .build();
        }
    }

    private List<FacetOption<TypedValue>> convertOptions(List<com.torneno.type.cdt.FacetOption> options) {
        // A null option list becomes an empty list, whereas the default facet for a non-facet
        // value is given null options.
        if (options == null) {
            return new ArrayList<>();
        } else {
            // Null options are dropped, and so are null filters inside an option. An option with a
            // null filter list gets an empty list. The option's id, name, applied flag and data
            // count are copied as read.
            return options.stream()
                          .filter(Objects::nonNull)
                          .map(option -> new TypedValueFacetOption(option.getId(),
                                  option.getName(),
                                  Optional.ofNullable(option.getFilter()).map(Collection::stream)
                                                                .orElseGet(Stream::empty)
                                                                .filter(Objects::nonNull)
                                                                .map(filter -> QueryCdtToBeanConverterImpl.getInstance()
                                                                                                          .convertToFilterBean(filter))
                                                                .collect(Collectors.toList()),
                                  option.isIsApplied(),
                                  option.getDataCount()))
                          .collect(Collectors.toList());
        }
    }
}
