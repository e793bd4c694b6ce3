package com.torneno.suiteapi.process;

import com.torneno.kougar.driver.AeHome;
import com.torneno.process.notes.services.NotesContentServiceImpl;
import com.torneno.process.validation.ServerProcessCommonConfiguration;
import com.torneno.services.ServiceContext;
import com.torneno.suite.cfg.ConfigurationFactory;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.common.exceptions.AppianException;

import java.util.Map;

/**
 * This class is used to access process services
 *
 */
public class ProcessFacade 
{
  /**
   * 
   * @param processId_
   *          The process id
   * @param typeOfNotesToRetrieve_ One of
   *          ProcessExecutionService.RETRIEVE_ALL_NOTES,
   *          ProcessExecutionService.RETRIEVE_COMPLETE_NOTES,
   *          ProcessExecutionService.RETRIEVE_INCOMPLETE_NOTES.
   * @param sc_
   *          The service context for the process
   * @return The ProcessDiagram
   * @throws AppianException
   */
  public static ProcessDiagram loadProcessDiagram(Long processId_, int typeOfNotesToRetrieve_, ServiceContext sc_)
      throws AppianException, Exception
  {
    // The cast only succeeds if the passed context is also the asl3 ServiceContext type; otherwise
    // a ClassCastException is thrown.
    return loadProcessDiagram(processId_, typeOfNotesToRetrieve_, (com.torneno.asl3.servicefw.connect.ServiceContext)sc_);
  }

  /**
   * Note: for internal use.
   */
  @Deprecated
  public static ProcessDiagram loadProcessDiagram(Long processId_, int typeOfNotesToRetrieve_, com.torneno.asl3.servicefw.connect.ServiceContext sc_)
      throws com.torneno.exceptions.AppianException, Exception
  {
    ProcessExecutionService pes = null;
    try
    {
      // Casts back to the suiteapi type because the locator accepts that type only.
      pes = ServiceLocator.getProcessExecutionService((ServiceContext)sc_);
      ProcessDiagram pd = pes.getProcessDiagram(processId_, typeOfNotesToRetrieve_);
      // The diagram from the service is filled in with note content before it is returned, so
      // callers get the full text.
      ProcessModelFacade.updateProcessModelWithNotesContent(pd, sc_);
      return pd;
    }
    catch (com.torneno.exceptions.AppianException e)
    {
      throw e;
    }
  }
  
  /**
   * This method saves the process diagram and its notes. Note locations that are not
   * safe are cleared before saving.
   * 
   * @param processId_ the process id associated with this process diagram
   * @param processDiagram_ the process diagram
   * @param sc_ the service context for the process
   * @param notesMap_ a map of notes uids and notes content that should be saved; if this parameter is null
   *          the notes are taken from the process diagram
   * @return the saved process diagram
   * @throws com.torneno.exceptions.AppianException
   */
  public static ProcessDiagram saveProcessModelForProcess(Long processId_, ProcessDiagram processDiagram_, ServiceContext sc_, Map notesMap_)
      throws com.torneno.exceptions.AppianException
  {
    ProcessExecutionService pes = null;
    try
    {
      pes = ServiceLocator.getProcessExecutionService(sc_);
      
      // With no map supplied, the notes are read from the diagram itself, so the diagram's own
      // note content is what gets saved.
      if (notesMap_==null) {
        notesMap_ = ProcessModelFacade.getNotesFromProcessModel(processDiagram_);
      }
  
      String aeHome = AeHome.getAeHome().getAbsolutePath();  

      // Must run before the update call so that unsafe locations are never persisted; note that it
      // changes the caller's diagram objects in place.
      sanitizeNoteLocationsForProcessDiagram(sc_, aeHome, processDiagram_);

      // save the process diagram on the process model
      ProcessDiagram pd = pes.updateProcessModelForProcess(processId_, processDiagram_, new ProcessModel[]{});
  
      // Notes are saved against the diagram returned by the update, not the one that was passed
      // in.
      ProcessModelFacade.saveProcessModelAndNodeNotes(notesMap_, pd, sc_);
      
      return pd;
    }
    catch (com.torneno.exceptions.AppianException e)
    {
      throw e;
    }
  }

  static void sanitizeNoteLocationsForProcessDiagram(final ServiceContext serviceContext
      , final String aeHome, final ProcessDiagram processDiagram) {
    // The configuration is looked up once per diagram and shared by every note check.
    final ServerProcessCommonConfiguration processConfig = ConfigurationFactory.getConfiguration(ServerProcessCommonConfiguration.class);

    // The process-level notes are checked first, then each node's notes; both must be non-null
    // arrays or a NullPointerException is thrown.
    sanitizeNoteLocation(processConfig, serviceContext, aeHome, processDiagram.getNotes());
    
    for (RuntimeProcessNode node : processDiagram.getProcessNodes()) {
      sanitizeNoteLocation(processConfig, serviceContext, aeHome, node.getNotes());
    }
  }

  static void sanitizeNoteLocation(final ServerProcessCommonConfiguration processConfiguration
      , final ServiceContext serviceContext
      , final String aeHome
      , final Note[] notes) {
    for (Note note : notes) {
      final boolean isNoteLocationSafe = NotesContentServiceImpl.isSafeNoteLocation(processConfiguration, serviceContext, aeHome, note.getLocation());
      if (!isNoteLocationSafe) {
        // Unsafe locations are cleared to null rather than rejected, so the save still goes ahead.
        note.setLocation(null);
      }
    }
  }
}
