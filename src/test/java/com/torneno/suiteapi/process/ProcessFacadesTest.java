/*
 * Checks that notes keep their content through ProcessModelFacade and ProcessFacade. Notes given
 * when a model is created, whether on the model itself or on one of its nodes, come back on load.
 * A process started from that model shows the model's notes in its diagram, and a note added to
 * the diagram and saved is read back as well.
 */
package com.torneno.suiteapi.process;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.torneno.WebApp;
import com.torneno.services.ServiceContext;
import com.torneno.suiteapi.common.LocaleString;
import com.torneno.suiteapi.common.ServiceLocator;

import java.util.Locale;

public class ProcessFacadesTest {

  /**
   * Builds a note of the normal type with the given text; both tests use it.
   */
  private static Note note(String content) {
    Note note = new Note();
    note.setType(NoteMetadata.NOTE_TYPE_NORMAL);
    note.setContent(content);
    return note;
  }

  @Test
  public void theModelFacadeAndTheProcessFacadeKeepTheNotesContentBesideTheEngine() throws Exception {
    WebApp.start();
    ServiceContext admin = ServiceLocator.getAdministratorServiceContext();
    ProcessModel pm = new ProcessModel();
    LocaleString name = new LocaleString();
    name.put(Locale.US, "Onboarding");
    pm.setName(name);
    pm.setNotes(new Note[] {note("Ask for the badge photo")});
    Long pmId = ProcessModelFacade.createProcessModel(pm, admin).getId();

    ProcessModel loaded = ProcessModelFacade.loadProcessModel(pmId, admin);
    assertEquals("Ask for the badge photo", loaded.getNotes()[0].getContent());

    // The process is started from the saved model, so its diagram should carry the model's note.
    Long processId = ServiceLocator.getProcessDesignService(admin).initiateProcess(pmId, new ProcessStartConfig());
    ProcessDiagram diagram = ProcessFacade.loadProcessDiagram(processId, 0, admin);
    assertEquals("Ask for the badge photo", diagram.getNotes()[0].getContent());
    // The existing note stays first, so the saved diagram holds both notes and the new one is read
    // back at index 1.
    diagram.setNotes(new Note[] {diagram.getNotes()[0], note("Badge printed")});
    ProcessFacade.saveProcessModelForProcess(processId, diagram, admin, null);
    assertEquals("Badge printed", ProcessFacade.loadProcessDiagram(processId, 0, admin).getNotes()[1].getContent());
  }

  @Test
  public void theNotesOfTheModelsNodesKeepTheirContent() throws Exception {
    WebApp.start();
    ServiceContext admin = ServiceLocator.getAdministratorServiceContext();
    ProcessNode node = new ProcessNode();
    node.setNotes(new Note[] {note("Check the invoice")});
    ProcessModel pm = new ProcessModel();
    pm.setProcessNodes(new ProcessNode[] {node});
    // This model has no name because only its node's note is checked.
    Long pmId = ProcessModelFacade.createProcessModel(pm, admin).getId();

    ProcessModel loaded = ProcessModelFacade.loadProcessModel(pmId, admin);
    assertEquals("Check the invoice", loaded.getProcessNodes()[0].getNotes()[0].getContent());
  }
}
