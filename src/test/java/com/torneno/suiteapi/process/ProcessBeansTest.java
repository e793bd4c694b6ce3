package com.torneno.suiteapi.process;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

import com.torneno.WebApp;
import com.torneno.common.JSONUtils;
import com.torneno.process.analytics2.service.AppianReportFileSerializer;
import com.torneno.services.ServiceContext;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.process.analytics2.Column;
import com.torneno.suiteapi.process.analytics2.Filter;
import com.torneno.suiteapi.process.analytics2.ProcessReport;
import com.torneno.suiteapi.process.analytics2.RunningFilter;

public class ProcessBeansTest {

  @Test
  public void aProcessReportGoesThroughTheReportFileAsXml() throws Exception {
    ProcessReport report = new ProcessReport();
    report.setView(ProcessReport.VIEW_TASK);
    report.getData().setBatchSize(25);
    report.getData().setBaseFilters(new Filter[] {new RunningFilter()});
    Column column = new Column();
    column.setLocalId(1);
    column.setName("Assignee");
    column.setExpression("tp!assignee");
    report.getData().setColumns(new Column[] {column});

    String xml = AppianReportFileSerializer.serialize(report);
    ProcessReport read = AppianReportFileSerializer.deserialize(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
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

    Note read = (Note) JSONUtils.fromJSON(JSONUtils.toJSON(note, admin), admin);
    assertEquals("admin", read.getAuthor());
    assertEquals("Ask for the badge photo", read.getContent());
    assertEquals(NoteMetadata.NOTE_TYPE_NORMAL, read.getType());
  }
}
