/*
 * Walks the datatypes referenced by entities of published data stores and counts each pairing of
 * class-level and field-level JPA annotation text in a JpaAnnotationMetrics builder. It also
 * writes one JSON line per datatype to a details log. getJpaAnnotationMetrics drives the process:
 * getDatatypeEClasses loads the EMF classes inside a rolled-back transaction. Then getCdtDetails
 * and handleStructuralFeature read each class's and field's appian.jpa appinfo, sanitize it for
 * the metric, and keep the whitespace-normalized raw text for the details file.
 */
package com.torneno.common.monitoring;

import com.torneno.common.emf.EmfUtils;
import com.torneno.rdbms.common.DataSourceManager;
import com.torneno.rdbms.config.DataConfiguration;
import com.torneno.security.auth.SecurityContextProvider;
import com.torneno.security.auth.SecurityContextProviderServiceContextImpl;
import com.torneno.services.ServiceContextFactory;
import com.torneno.suite.SuiteConfiguration;
import com.torneno.suite.cfg.ConfigurationFactory;
import com.torneno.suiteapi.type.Datatype;
import com.torneno.type.ExtendedTypeService;
import com.torneno.type.external.config.DataStoreConfigRepository;
import com.torneno.type.external.config.PersistedDataStoreConfig;
import com.torneno.type.model.AppianExtendedMetaData;
import com.torneno.type.model.DatatypeModelDao;
import com.torneno.type.model.DatatypeModelNotFoundException;
import com.torneno.type.model.DatatypeModelRepository;
import com.torneno.type.model.DatatypeModelRepositoryImpl;
import com.google.gson.Gson;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.eclipse.emf.common.util.EMap;
import org.eclipse.emf.ecore.EAnnotation;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Collects JPA annotation metrics for datatypes used by published data stores.
 */
@SuppressFBWarnings(value = {"PATH_TRAVERSAL_IN", "PATH_TRAVERSAL_OUT"}, justification = "The location of the details file does not come from user input")
public class JpaAnnotationMetricsCollector {
  private static final Logger LOG = LoggerFactory.getLogger(JpaAnnotationMetricsCollector.class);

  // Matches an annotation name, meaning the @ sign and the word characters after it, so
  // "@Column(length=10)" yields "@Column".
  private static final Pattern annotationPattern = Pattern.compile("@\\w+");
  // Matches a double-quoted string, allowing backslash-escaped characters such as \" inside it.
  private static final Pattern stringsPattern = Pattern.compile("\\\"(?:[^\\\"\\\\]|\\\\.)*\\\"");
  private static final Pattern commaPattern = Pattern.compile(",");
  private static final Pattern whitespacePattern = Pattern.compile("\\s+");

  private final DataSourceManager dataSourceManager;
  private final DataStoreConfigRepository dataStoreConfigRepository;
  private final DatatypeModelRepository datatypeModelRepository;
  private final ExtendedTypeService extendedTypeService;

  private final MonitoringConfiguration monitoringConfiguration;
  // Rewritten from the start on every collection run, with one JSON object per datatype.
  private final File detailsLogFile;

  public JpaAnnotationMetricsCollector(
          final DataStoreConfigRepository dataStoreConfigRepository,
          final ExtendedTypeService extendedTypeService,
          final MonitoringConfiguration monitoringConfiguration) {
    this.dataStoreConfigRepository = dataStoreConfigRepository;
    this.extendedTypeService = extendedTypeService;
    this.monitoringConfiguration = monitoringConfiguration;

    DataConfiguration dataConfiguration = ConfigurationFactory.getConfiguration(DataConfiguration.class);
    // Datatype models are read from the primary data source through a DAO built with the
    // administrator service context.
    this.dataSourceManager = dataConfiguration.getPrimaryDataSourceManager();
    SecurityContextProvider securityContextProvider = new SecurityContextProviderServiceContextImpl(
            ServiceContextFactory.getAdministratorServiceContext());
    DatatypeModelDao dtmDao = dataSourceManager.getDao(DatatypeModelDao.class, securityContextProvider);
    this.datatypeModelRepository = new DatatypeModelRepositoryImpl(dtmDao, extendedTypeService);

    SuiteConfiguration suiteConfiguration = ConfigurationFactory.getConfiguration(SuiteConfiguration.class);
    detailsLogFile = new File(suiteConfiguration.getAeLogs(), "jpa_annotation_details.log");
  }

  /**
   * Gathers JPA annotation metric data for CDTs used by published data stores.
   *
   * @return A {@link JpaAnnotationMetrics} containing data on counts of unique table and
   * column annotation combinations found across all datatypes.
   */
  public JpaAnnotationMetrics getJpaAnnotationMetrics(String captureId) {
    JpaAnnotationMetrics.JpaAnnotationMetricsBuilder builder = new JpaAnnotationMetrics.JpaAnnotationMetricsBuilder();

    // The details file is opened without append, so each call truncates the previous contents;
    // text is written as UTF-8.
    try (PrintWriter detailsWriter = new PrintWriter(
            new BufferedWriter(
                    new OutputStreamWriter(new FileOutputStream(detailsLogFile, /*append=*/false), StandardCharsets.UTF_8)))) {
      builder.setCaptureId(captureId);
      builder.setIsVerbose(monitoringConfiguration.isJpaAnnotationMetricsVerboseMode());

      Optional<Iterable<EClass>> eClassesOptional = getDatatypeEClasses();
      // When the datatype models cannot be loaded, the builder is returned with no combinations
      // and the details file is left empty.
      if (!eClassesOptional.isPresent()) {
        return builder.build();
      }

      Iterable<EClass> eClasses = eClassesOptional.get();
      for (EClass eClass : eClasses) {
        CdtDetails cdtDetails = getCdtDetails(eClass, builder, detailsWriter, captureId);
        writeCdtDetails(detailsWriter, cdtDetails);
      }
    } catch (IOException e) {
      LOG.error("Unexpected exception encountered while gathering JPA annotation metrics", e);
    }

    return builder.build();
  }

  private Optional<Iterable<EClass>> getDatatypeEClasses() {
    // Ids are kept in a set, so a datatype used by several entities or data stores is looked up
    // once.
    Set<Long> dtIds = new HashSet<>();
    for (PersistedDataStoreConfig dataStoreConfig : dataStoreConfigRepository.getAllPublished()) {
      dataStoreConfig.getEntities().forEach(e -> dtIds.add(e.getTypeRef().getId()));
    }

    // Resolves each id to the latest version of its type, then collects their external type ids
    // for the model lookup.
    final Datatype[] dataTypes = extendedTypeService.getLastVersionOfTypes(dtIds.toArray(new Long[0]));
    final Set<Long> externalIds = Arrays.stream(dataTypes).map(Datatype::getExternalTypeId).map(Long::valueOf).collect(Collectors.toSet());

    EPackage.Registry ePackageRegistry;
    try {
      // The transaction only brackets a read, and the finally block rolls it back whether the
      // lookup succeeds or throws.
      dataSourceManager.beginTransaction();
      ePackageRegistry = datatypeModelRepository.getDatatypesAndReferences(externalIds);
    } catch (DatatypeModelNotFoundException e) {
      LOG.error("Error getting all data types from DatatypeModelRepository", e);
      // A DatatypeModelNotFoundException abandons the whole collection rather than skipping one
      // type.
      return Optional.empty();
    } finally {
      dataSourceManager.rollbackTransaction();
    }

    EPackage[] ePackages = EmfUtils.toEPackageCollection(ePackageRegistry).toArray(new EPackage[0]);

    return Optional.of(EmfUtils.eClasses(ePackages));
  }

  private CdtDetails getCdtDetails(
          EClass eClass,
          JpaAnnotationMetrics.JpaAnnotationMetricsBuilder builder,
          PrintWriter detailsWriter,
          String captureId) {
    // Only the "appinfo" detail of the appian.jpa annotation is read, both for classes here and
    // for fields below.
    final EAnnotation annotation = eClass.getEAnnotation("appian.jpa");

    String classAnnotations = "";
    String rawClassAnnotations = "";
    if (annotation != null) {
      EMap<String, String> details = annotation.getDetails();
      // Whitespace is normalized before both sanitizing and the raw details output. A missing
      // appinfo entry is treated as empty.
      rawClassAnnotations = removeWhitespace(details.get("appinfo"));
      // The metric keeps the sanitized form, while CdtDetails keeps the raw form, which still
      // contains quoted strings.
      classAnnotations = sanitize(rawClassAnnotations);
    }

    final List<FieldInfo> fields = new ArrayList<>();
    // getEAllStructuralFeatures includes inherited features, so fields from supertypes are counted
    // under this class's annotations.
    for (EStructuralFeature eStructuralFeature: eClass.getEAllStructuralFeatures()) {
      fields.add(handleStructuralFeature(eStructuralFeature, builder, classAnnotations));
    }

    // As a fallback, log the annotated type without fields, if there are no fields to log
    if (eClass.getEAllStructuralFeatures().size() <= 0 && !classAnnotations.isEmpty()) {
      builder.addCombination(classAnnotations, "<no fields>");
    }

    return new CdtDetails(captureId, getXmlName(eClass), rawClassAnnotations, fields);
  }

  private FieldInfo handleStructuralFeature(
          EStructuralFeature eStructuralFeature,
          JpaAnnotationMetrics.JpaAnnotationMetricsBuilder builder,
          String classAnnotations) {
    EAnnotation annotation = eStructuralFeature.getEAnnotation("appian.jpa");

    String structureAnnotations = "";
    String rawStructureAnnotations = "";
    if (annotation != null) {
      EMap<String, String> details = annotation.getDetails();
      rawStructureAnnotations = removeWhitespace(details.get("appinfo"));
      structureAnnotations = sanitize(rawStructureAnnotations);
    }

    // If there is at least one annotation, log the combination
    if (!classAnnotations.isEmpty() || !structureAnnotations.isEmpty()) {
      builder.addCombination(classAnnotations, structureAnnotations);
    }

    // The field entry for the details file is built in every case, using the raw annotation text.
    return createFieldNode(eStructuralFeature, rawStructureAnnotations);
  }

  private void writeCdtDetails(PrintWriter detailsWriter, CdtDetails cdt) {
    // Gson serializes the private fields of CdtDetails and its FieldInfo list as one JSON line per
    // datatype.
    if (detailsWriter != null) {
      detailsWriter.println(new Gson().toJson(cdt));
    }
  }

  private String getXmlName(EClass eClass) {
    // Prefers the original XML name with the EMF suffix stripped, then the EClass name, then the
    // literal "UNKNOWN CDT".
    String xmlName = AppianExtendedMetaData.getOriginalXmlName(eClass);
    if (xmlName != null) {
      xmlName = AppianExtendedMetaData.stripXmlNameEmfSuffix(xmlName);
    } else {
      xmlName = eClass.getName();
    }
    if (xmlName == null) {
      xmlName = "UNKNOWN CDT";
    }
    return xmlName;
  }
  
  private FieldInfo createFieldNode(EStructuralFeature eStructuralFeature, String rawStructureAnnotations) {
    // Null names and type names become empty strings, and a multi-valued feature gets " (Array)"
    // appended, so a many-valued "Text" field shows "Text (Array)".
    String name = eStructuralFeature.getName() != null ? eStructuralFeature.getName() : "";
    String type = "";
    if (eStructuralFeature.getEType() != null) {
      type = (eStructuralFeature.getEType().getName() != null) ? eStructuralFeature.getEType().getName() : "";
      if (eStructuralFeature.isMany()) {
        type = type.concat(" (Array)");
      }
    }
    return new FieldInfo(name, type, rawStructureAnnotations);
  }

  // Worked example: the comma step turns "@Column(name=\"X\", length=10) @Id" into
  // "@Column(name=\"X\"  length=10) @Id", and the collapse step reduces the double space to one.
  // Redaction then gives "@Column(name=redacted length=10) @Id", which verbose mode returns;
  // otherwise the result is "@Column @Id".
  private String sanitize(String annotations) {
    // Replaces commas with whitespace
    annotations = commaPattern.matcher(annotations).replaceAll(" ");

    // Collapses repeated contiguous whitespace into single spaces
    annotations = removeWhitespace(annotations);

    // Redact all quoted strings
    annotations = stringsPattern.matcher(annotations).replaceAll("redacted");

    // If we want the detailed annotation information, just return all of the collected annotation details
    if (monitoringConfiguration.isJpaAnnotationMetricsVerboseMode()) {
      // Verbose output keeps annotation parameters, apart from quoted values.
      return annotations;
    }

    // Otherwise, grab the types of annotations with a regex pattern
    List<String> ret = new ArrayList<>();
    // Non-verbose output keeps only annotation names and drops their parameters.
    Matcher matcher = annotationPattern.matcher(annotations);
    while (matcher.find()) {
      ret.add(annotations.substring(matcher.start(), matcher.end()));
    }

    // Sort list alphabetically and return the annotations joined with spaces
    Collections.sort(ret);
    // After the sort, the same annotations in any source order give the same string; the sort is
    // case-sensitive, and an empty list gives an empty string.
    return String.join(" ", ret);
  }

  private String removeWhitespace(String annotations) {
    // Null becomes empty, and each run of whitespace, including newlines, becomes one space;
    // leading and trailing spaces are kept, not trimmed.
    return annotations == null ? "" : whitespacePattern.matcher(annotations).replaceAll(" ");
  }

  // Shape of one details-log JSON line; its fields are read only through Gson.
  private static class CdtDetails {
    private final String captureId;
    private final String name;
    private final String rawClassAnnotations;
    private final String timestamp;
    private final List<FieldInfo> fields;

    public CdtDetails(String captureId, String name, String rawClassAnnotations, List<FieldInfo> fields) {
      this.captureId = captureId;
      this.name = name;
      this.rawClassAnnotations = rawClassAnnotations;
      // Records when the details were built, in java.sql.Timestamp text form.
      this.timestamp = new Timestamp(System.currentTimeMillis()).toString();
      this.fields = fields;
    }
  }

  // One field of a datatype in the details log, with its raw, whitespace-normalized annotations.
  private static class FieldInfo {
    private final String name;
    private final String type;
    private final String annotations;

    public FieldInfo(String name, String type, String annotations) {
      this.name = name;
      this.type = type;
      this.annotations = annotations;
    }
  }
}
