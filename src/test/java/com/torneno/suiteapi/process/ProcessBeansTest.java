/*
 * Runs process beans through their stored and serialized forms, mostly against a started web app
 * with the administrator's service context. A process report is written as a report file, loaded
 * by LoadSystemReports and read back from the stored document. A note goes through JSON, and a
 * typed variable's children are checked. The other tests check that report filter kinds do not
 * share a filter type, that a drill path survives a failed report lookup, and that a parameter
 * schema without a type is rejected.
 */
package com.torneno.suiteapi.process;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlElementRefs;

import org.junit.Test;

import com.torneno.WebApp;
import com.torneno.common.JSONUtils;
import com.torneno.common.config.FileSystemResourceLoader;
import com.torneno.common.initialize.LoadSystemReports;
import com.torneno.kougar.mapper.exceptions.ReturnException;
import com.torneno.kougar.mapper.returns.ReturnPreparer;
import com.torneno.process.analytics2.service.AppianReportFileSerializer;
import com.torneno.services.ServiceContext;
import com.torneno.suiteapi.collaboration.Folder;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.content.ContentConstants;
import com.torneno.suiteapi.content.ContentService;
import com.torneno.suiteapi.process.analytics2.Column;
import com.torneno.suiteapi.process.analytics2.Filter;
import com.torneno.suiteapi.process.analytics2.ProcessReport;
import com.torneno.suiteapi.process.analytics2.ReportData;
import com.torneno.suiteapi.process.analytics2.RunningFilter;

public class ProcessBeansTest {

  /**
   * The start's report loader (LoadSystemReports, run by LoadLegacySystemObjectsListener over the
   * report files it finds) keeps a report file as a document of the system report folder.
   */
  @Test
  public void aProcessReportGoesThroughTheReportFileAsXml() throws Exception {
    WebApp.start();
    ServiceContext admin = ServiceLocator.getAdministratorServiceContext();
    ContentService cs = ServiceLocator.getContentService(admin);
    // the engine's system report folder
    Folder reports = new Folder();
    reports.setName("System Reports");
    reports.setUuid(ContentConstants.UUID_SYSTEM_REPORTS_FOLDER);
    // The folder is created with its fixed uuid before loading, since the loader stores the report
    // as a document in it.
    ServiceLocator.getFolderService(admin).createFolder(reports);
    ProcessReport report = new ProcessReport();
    report.getDisplay().setName("##!all_tasks");
    report.setView(ProcessReport.VIEW_TASK);
    // The batch size and the running filter set here are checked again after the report is read
    // back.
    report.getData().setBatchSize(25);
    report.getData().setBaseFilters(new Filter[] {new RunningFilter()});
    Column column = new Column();
    column.setLocalId(1);
    column.setName("Assignee");
    column.setExpression("tp!assignee");
    report.getData().setColumns(new Column[] {column});

    // The same relative path is used to write the file under the temporary root and is passed to
    // parse, which resolves it through the loader rooted at that directory.
    String path = "/dataload/system-reports/##!folder.task_reports/all_tasks.arf";
    File webApp = Files.createTempDirectory("web-app").toFile();
    File arf = new File(webApp, path);
    arf.getParentFile().mkdirs();
    Files.write(arf.toPath(), AppianReportFileSerializer.serialize(report).getBytes(StandardCharsets.UTF_8));
    LoadSystemReports loader = new LoadSystemReports();
    loader.setLoader(new FileSystemResourceLoader(webApp));
    // parse and then finish run before the document is looked up below.
    loader.parse(null, path);
    loader.finish();

    // The test expects the loaded report to be stored under this uuid.
    Long id = cs.getIdByUuid("SYSTEM_REPORT_ALL_TASKS");
    ProcessReport read;
    // Reads the stored file of the document's current version directly, so the checks cover what
    // was written, not an object held in memory.
    try (InputStream in = new FileInputStream(cs.getInternalFilename(ServiceLocator.getDocumentService(admin).getDocument(id).getVersionId()))) {
      read = AppianReportFileSerializer.deserialize(in);
    }
    // The id inside the stored report must equal the id of the document that holds it.
    assertEquals(id, read.getId());
    assertEquals(ProcessReport.VIEW_TASK, read.getView());
    assertEquals(25, read.getData().getBatchSize());
    assertEquals(RunningFilter.class, read.getData().getBaseFilters()[0].getClass());
    assertEquals("tp!assignee", read.getData().getColumns()[0].getExpression());
  }

  @Test
  public void aNoteGoesThroughJson() throws Exception {
    WebApp.start();
    ServiceContext admin = ServiceLocator.getAdministratorServiceContext();
    Note note = new Note();
    note.setType(NoteMetadata.NOTE_TYPE_NORMAL);
    note.setAuthor("admin");
    note.setContent("Ask for the badge photo");

    // fromJSON is given no target class, so this cast only passes if the JSON is read back as a
    // Note.
    Note read = (Note) JSONUtils.fromJSON(JSONUtils.toJSON(note, admin), admin);
    assertEquals("admin", read.getAuthor());
    assertEquals("Ask for the badge photo", read.getContent());
    assertEquals(NoteMetadata.NOTE_TYPE_NORMAL, read.getType());
  }

  @Test
  public void aSingleBeanVariableHasItsBeanAsItsOnlyChild() throws Exception {
    TypedVariable field = new TypedVariable();
    TypedVariable bean = new TypedVariable();
    bean.setTypeMultiple(11L, 0);
    bean.setValue(field);

    // The value is the other TypedVariable itself, so the single child must be that same instance,
    // not a copy.
    TypedVariable[] children = bean.children();
    assertEquals(1, children.length);
    assertSame(field, children[0]);
  }

  @Test
  public void eachKindOfReportFilterHasItsOwnFilterType() throws Exception {
    // Reads the element refs declared on ReportData.getBaseFilters; each one names a Filter class.
    XmlElementRef[] kinds = ReportData.class.getMethod("getBaseFilters").getAnnotation(XmlElementRefs.class).value();
    Set<Integer> types = new HashSet<Integer>();
    for (XmlElementRef kind : kinds) {
      // newInstance needs a no-argument constructor in every listed class, and a failure there
      // ends the test with an exception.
      types.add(((Filter) kind.type().newInstance()).getFilterType());
    }
    // The set is as large as the array only if no two kinds share a filter type.
    assertEquals(kinds.length, types.size());
  }

  /** The engine stand-in does not serve the drilled-to report, as when its engine fails. */
  @Test
  public void aDrillPathIsKeptWhenTheDrilledToReportCannotBeLoaded() throws Exception {
    WebApp.start();
    ProcessReport report = new ProcessReport();
    Column column = new Column();
    column.setLocalId(1);
    column.getDrillPath().setOtherReportId(42L);
    report.getData().setColumns(new Column[] {column});

    report.populateAppianTypeCache(ServiceLocator.getAdministratorServiceContext());
    // After populateAppianTypeCache the drill path must still hold 42, so a lookup that fails must
    // not clear it.
    assertEquals(Long.valueOf(42L), report.getData().getColumns()[0].getDrillPath().getOtherReportId());
  }

  @Test
  public void aParameterSchemaWithoutATypeIsNotReturnedAsConverted() throws Exception {
    WebApp.start();
    ServiceLocator.getAdministratorServiceContext(); // the locator's class start registers the converters
    try {
      // Two key and value rows, neither giving a type, must make prepareReturn throw
      // ReturnException; reaching fail means the call returned.
      ReturnPreparer.prepareReturn(ActivityClassParameterSchema.class,
          Arrays.asList(new Object[] {"key", "amount"}, new Object[] {"value", "12"}));
      fail("a schema without a type was returned");
    } catch (ReturnException expected) {
    }
  }
}
