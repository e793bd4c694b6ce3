/*
 * Finds design objects that still reference deactivated non-system data types and builds one
 * report row per such reference, plus a per-object summary. collect() runs the pipeline: it finds
 * objects whose precedents reference those types and batch-loads the referenced datatypes and
 * their latest versions. It then reads object properties in one selection and walks each object's
 * relationships. Results accumulate in the two fields returned by the getters, so a second
 * collect() call appends to the first.
 */
package com.torneno.common.monitoring;

import com.torneno.core.data.Dictionary;
import com.torneno.core.data.Variant;
import com.torneno.expr.server.fn.object.ObjectPropertyName;
import com.torneno.ix.analysis.index.DesignObjectSearchService;
import com.torneno.ix.analysis.index.IaType;
import com.torneno.ix.analysis.index.ObjectPrecedents;
import com.torneno.ix.analysis.index.Relationship;
import com.torneno.ix.binding.Breadcrumbs;
import com.torneno.record.ui.ContentUuidWithType;
import com.torneno.record.ui.OpaqueUrlBuilder;
import com.torneno.suite.SuiteConfiguration;
import com.torneno.suite.cfg.ConfigurationFactory;
import com.torneno.suiteapi.type.Datatype;
import com.torneno.suiteapi.type.NamedTypedValue;
import com.torneno.type.ExtendedTypeService;
import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

public class TypesOutdatedRefsCollector {
  private static final Logger LOG = Logger.getLogger(TypesOutdatedRefsCollector.class);
  /**
   * Maximum number of type ids sent to the type service per call; 2,500 ids become batches of
   * 1,000, 1,000 and 500.
   */
  private static final int PAGING_SIZE = 1000;

  private final ExtendedTypeService ets;
  private final DesignObjectSearchService ors;
  private final TypesOutdatedRefsHelper helper;
  private final OpaqueUrlBuilder opaqueUrlBuilder;
  private final List<TypesOutdatedRefs> typesOutdatedRefs;
  private final TypesOutdatedRefsSummary typesOutdatedRefsSummary;

  public TypesOutdatedRefsCollector(ExtendedTypeService ets, DesignObjectSearchService ors, OpaqueUrlBuilder opaqueUrlBuilder) {
    this.ets = Preconditions.checkNotNull(ets);
    this.ors = Preconditions.checkNotNull(ors);
    // The helper builds its own object service under the administrator service context.
    this.helper = new TypesOutdatedRefsHelper(ets);
    this.opaqueUrlBuilder = Preconditions.checkNotNull(opaqueUrlBuilder);
    this.typesOutdatedRefs = Lists.newArrayList();
    this.typesOutdatedRefsSummary = new TypesOutdatedRefsSummary();
  }

  public void collect() {
    Long[] deactivatedTypeIds = ets.getAllDeactivatedNonSystemTypeIds();
    Set<ObjectPrecedents> ops = ors.getPrecedentsFilteredByTypeIdReferences(Sets.newHashSet(deactivatedTypeIds));
    ImmutableMap<Long, Datatype> dtIdToDatatype = getReferencedDatatypes(ops);
    ImmutableMap<Long, Datatype> dtIdToLatestDatatype = getLatestDatatypes(dtIdToDatatype.values());
    // Keyed by object UUID; every precedent's UUID must be present, since the loop dereferences
    // the lookup result directly.
    ImmutableMap<String, Dictionary> objectUuidToObjectProperties = helper.getObjectProperties(ops);
    SuiteConfiguration config = (SuiteConfiguration) ConfigurationFactory.getConfiguration(SuiteConfiguration.class);
    String baseUri = config.getBaseUri();

    for (ObjectPrecedents op : ops) {
      Dictionary objectProperties = objectUuidToObjectProperties.get(op.getUuid());
      String designObjectName = objectProperties.get(ObjectPropertyName.NAME.getParameterName()).toString();
      String designObjectUrl = getDesignObjectUrl(op, objectProperties, baseUri);
      IaType type = op.getType();
      // Freeform rules are reported as Expression Rule; every other type uses its own name.
      String designObjectType = type.equals(IaType.FREEFORM_RULE) ? "Expression Rule" : op.getType().getName();
      // Set when at least one relationship of this object is incompatible and not covered by
      // latest-version mode, so the summary counts each object at most once.
      boolean addToSummary = false;

      // Relationships arrive as a set; sorting by breadcrumbs gives each object's rows a stable
      // order.
      for (Relationship rel : sortRelations(op.getRelationships())) {
        Datatype dt = dtIdToDatatype.get(rel.getId());
        String location = rel.getBreadcrumbs().toString();
        Datatype latestDt = dtIdToLatestDatatype.get(rel.getId());
        // A type with no latest version is treated as compatible; otherwise fields are compared,
        // so a removed or retyped field makes it incompatible.
        boolean isCompatible = latestDt == null || isCompatibleDatatype(dt, latestDt);
        boolean isLatestVersionMode = latestDt != null && isLatestVersionMode(latestDt, op.getType());
        if (!isCompatible && !isLatestVersionMode) {
          addToSummary = true;
        }
        // References that resolve to the latest version are left out of the rows entirely; the
        // others are reported whether compatible or not.
        if (!isLatestVersionMode) {
          typesOutdatedRefs.add(new TypesOutdatedRefs(dt, designObjectType, designObjectName,
              op.getUuid(), designObjectUrl, location, isCompatible));
        }
      }

      if (addToSummary) {
        typesOutdatedRefsSummary.increment(op);
      }
    }
  }

  /**
   * Rules and interfaces share the rules flag, while data stores and process models have their
   * own; every other object type returns false.
   */
  private boolean isLatestVersionMode(Datatype datatype, IaType type) {
    switch (type) {
      case FREEFORM_RULE:
      case INTERFACE:
        return datatype.isLatestVersionModeOnForRules();
      case DATA_STORE:
        return datatype.isLatestVersionModeOnForDataStores();
      case PROCESS_MODEL:
        return datatype.isLatestVersionModeOnForProcessModels();
    }
    return false;
  }

  @VisibleForTesting
  static List<Relationship> sortRelations(Set<Relationship> relationSet) {
    List<Relationship> relations = Lists.newArrayList(relationSet);
    Collections.sort(relations, Comparator.comparing(Relationship::getBreadcrumbs, Breadcrumbs.CASE_INSENSITIVE_ORDER));
    return relations;
  }

  @VisibleForTesting
  static boolean isCompatibleDatatype(Datatype dt, Datatype latestDt) {
    if (dt == null || latestDt == null) {
      return false;
    }

    if (dt.equals(latestDt)) {
      return true;
    }

    NamedTypedValue[] properties = dt.getInstanceProperties();
    NamedTypedValue[] latestProperties = latestDt.getInstanceProperties();
    // Fewer fields in the latest version means some field of dt must be missing from it, so the
    // per-field check is skipped.
    if (properties.length > latestProperties.length) {
      return false;
    }

    Map<String, NamedTypedValue> nameTolatestPropertyMap = new HashMap<>(latestProperties.length);
    for (NamedTypedValue latestProperty : latestProperties) {
      nameTolatestPropertyMap.put(latestProperty.getName(), latestProperty);
    }

    for (NamedTypedValue property : properties) {
      NamedTypedValue latestProperty = nameTolatestPropertyMap.get(property.getName());
      if (latestProperty == null || !latestProperty.getInstanceType().equals(property.getInstanceType())) {
        return false;
      }
    }

    return true;
  }

  /**
   * Loads every type id referenced by any relationship, in batches of PAGING_SIZE, into an
   * id-to-datatype map that supplies the outdated version for each reference.
   */
  private ImmutableMap<Long, Datatype> getReferencedDatatypes(Set<ObjectPrecedents> ops) {
    Long[] dtIds = getReferencedDatatypeIds(ops);
    ImmutableMap.Builder<Long, Datatype> dtIdToDatatypeBuilder = ImmutableMap.builder();
    // Fetch DTs in batches.
    for (int from = 0; from < dtIds.length; from += PAGING_SIZE) {
      int to = from + PAGING_SIZE < dtIds.length ? from + PAGING_SIZE : dtIds.length;
      Long[] batchIds = Arrays.copyOfRange(dtIds, from, to);
      Datatype[] dts = ets.getTypes(batchIds);
      for (Datatype dt : dts) {
        dtIdToDatatypeBuilder.put(dt.getId(), dt);
      }
    }
    return dtIdToDatatypeBuilder.build();
  }

  // Given a list of deactivated types, find their latest versions and return a map of type id to latest version datatype.
  // Note: this map does not contain entries with null values.
  private ImmutableMap<Long, Datatype> getLatestDatatypes(Collection<Datatype> deactivatedTypes) {
    Long[] deactivatedTypeIds = deactivatedTypes.stream().map(datatype -> datatype.getId()).toArray(Long[]::new);
    ImmutableMap.Builder<Long, Datatype> dtIdToDatatypeBuilder = ImmutableMap.builder();
    // Fetch DTs in batches.
    for (int from = 0; from < deactivatedTypeIds.length; from += PAGING_SIZE) {
      int to = from + PAGING_SIZE < deactivatedTypeIds.length ? from + PAGING_SIZE : deactivatedTypeIds.length;
      Datatype[] batchLatestTypes = ets.getLastVersionOfTypes(Arrays.copyOfRange(deactivatedTypeIds, from, to));
      for (int i = 0; i < batchLatestTypes.length; i++) {
        if (batchLatestTypes[i] != null) {
          // Entry i of a batch result is mapped back through from + i, so results must come back
          // in request order; with from=1000, result 3 belongs to the id at index 1003.
          dtIdToDatatypeBuilder.put(deactivatedTypeIds[from + i], batchLatestTypes[i]);
        }
      }
    }
    return dtIdToDatatypeBuilder.build();
  }

  /**
   * Collects the ids into a set, so a type referenced by several objects or relationships is
   * fetched once.
   */
  private Long[] getReferencedDatatypeIds(Set<ObjectPrecedents> ops) {
    Set<Long> dtIds = Sets.newHashSet();
    for (ObjectPrecedents op : ops) {
      for (Relationship rel : op.getRelationships()) {
        dtIds.add(rel.getId());
      }
    }
    return dtIds.toArray(new Long[dtIds.size()]);
  }

  /**
   * Process models link to baseUri/model/<id> using the ID property. Rules, interfaces, record
   * types, applications and data types get baseUri/design/<opaque id>, built from the content
   * type, UUID and version. Other types, and any failure while building the opaque id, give an
   * empty string.
   */
  private String getDesignObjectUrl(ObjectPrecedents op, Dictionary objectProperties, String baseUri) {
    ContentUuidWithType.ContentType contentType;
    switch (op.getType()) {
      case FREEFORM_RULE:
        contentType = ContentUuidWithType.ContentType.RULE;
        break;
      case INTERFACE:
        contentType = ContentUuidWithType.ContentType.INTERFACE;
        break;
      case PROCESS_MODEL: {
        Variant pmIdVariant = objectProperties.get(ObjectPropertyName.ID.getParameterName());
        // The ID property holds a variant wrapping another variant, so the value is unwrapped
        // twice before it is turned into text.
        String pmId = ((Variant) pmIdVariant.getValue()).getValue().toString();
        return baseUri + "/model/" + pmId;
      }
      case RECORD_TYPE:
        contentType = ContentUuidWithType.ContentType.RECORD;
        break;
      case APPLICATION:
        contentType = ContentUuidWithType.ContentType.APPLICATION;
        break;
      case DATA_TYPE:
        contentType = ContentUuidWithType.ContentType.DATATYPE;
        break;
      default:
        return "";
    }

    String uuid = op.getUuid();
    try {
      Variant versionVariant = objectProperties.get(ObjectPropertyName.VERSION.getParameterName());
      // A null version is passed on as -1.
      Integer version = versionVariant.isNull() ? -1 : versionVariant.intValue();
      ContentUuidWithType contentId = new ContentUuidWithType(contentType, uuid, version);
      String opaqueId = opaqueUrlBuilder.makeContentUuidWithTypeOpaque(contentId);
      return new StringBuilder().append(baseUri).append("/")
          .append("design").append("/").append(opaqueId).toString();
    } catch (Exception e) {
      // Failures are logged only at debug level, and the empty URL lets collection continue with
      // the other objects.
      LOG.debug("Could not make URL for content object: uuid=" + uuid, e);
      return "";
    }
  }

  public List<TypesOutdatedRefs> getTypesOutdatedRefsMetrics() {
    return this.typesOutdatedRefs;
  }

  public TypesOutdatedRefsSummary getTypesOutdatedRefsSummaryMetrics() {
    return this.typesOutdatedRefsSummary;
  }
}
