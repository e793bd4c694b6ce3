/*
 * Stands in for the process execution engine server (the running processes, their variables and
 * diagrams): keeps in memory the processes that the process design engine starts. It runs no
 * process nodes. Part of the engine stand-in, see InMemoryEngines.
 */
package com.torneno.kougar.standin;

import com.torneno.suiteapi.common.exceptions.InvalidStateException;
import com.torneno.suiteapi.process.ProcessDetails;
import com.torneno.suiteapi.process.ProcessDiagram;
import com.torneno.suiteapi.process.ProcessModel;
import com.torneno.suiteapi.process.ProcessProperties;
import com.torneno.suiteapi.process.ProcessSummary;
import com.torneno.suiteapi.process.ProcessVariable;
import com.torneno.suiteapi.process.ProcessVariableInstance;
import com.torneno.suiteapi.process.RuntimeProcessNode;
import com.torneno.suiteapi.process.exceptions.InvalidProcessException;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The functions of the process execution service that the program calls. A process keeps the
 * process variables of its model, with the values of the parameters it was started with, and a
 * diagram made from its model. The engine answers the process variables in its own form, as
 * dictionaries (lists of name/value pairs) that the program's return converters turn into beans.
 */
public class ProcessExecutionEngine {
  private final Map<Long, RunningProcess> processes = new LinkedHashMap<>();
  private long lastId;

  /**
   * A process as the engine keeps it.
   */
  static final class RunningProcess {
    final ProcessDetails details;
    final ProcessDiagram diagram;
    final ProcessVariableInstance[] variables;

    RunningProcess(ProcessDetails details, ProcessDiagram diagram, ProcessVariableInstance[] variables) {
      this.details = details;
      this.diagram = diagram;
      this.variables = variables;
    }
  }

  /**
   * Starts a process of the model: its variables take the values of the parameters of the same
   * name, and keep the model's values otherwise.
   *
   * @return the id of the process
   */
  synchronized Long start(ProcessModel pm, ProcessVariable[] parameters, String initiator) {
    Long id = ++lastId;
    ProcessVariable[] modelVariables = pm.getVariables() == null ? new ProcessVariable[0] : pm.getVariables();
    ProcessVariableInstance[] variables = new ProcessVariableInstance[modelVariables.length];
    for (int i = 0; i < modelVariables.length; i++) {
      ProcessVariableInstance pvi = new ProcessVariableInstance(Copies.copy(modelVariables[i]));
      pvi.setKey(modelVariables[i].getKey());
      pvi.setParameter(modelVariables[i].isParameter());
      pvi.setHidden(modelVariables[i].isHidden());
      pvi.setRequired(modelVariables[i].isRequired());
      pvi.setExpression(modelVariables[i].getExpression());
      Object value = modelVariables[i].getValue();
      if (parameters != null) {
        for (ProcessVariable given : parameters) {
          if (given != null && modelVariables[i].isParameter() && modelVariables[i].getKey() != null
              && modelVariables[i].getKey().equals(given.getKey())) {
            value = Copies.copy(given.getValue());
          }
        }
      }
      pvi.setValue(value);
      pvi.setRunningValue(value);
      pvi.setRunningType(modelVariables[i].getInstanceType());
      variables[i] = pvi;
    }
    Timestamp now = new Timestamp(System.currentTimeMillis());
    ProcessDetails details = new ProcessDetails();
    details.setId(id);
    String modelName = pm.getName() == null ? null : pm.getName().retrieveValueForLocaleOrFirstAvailable(Locale.ROOT);
    details.setName(modelName);
    details.setInitiator(initiator);
    details.setStatus(ProcessSummary.STATE_ACTIVE);
    details.setStartTime(now);
    details.setProcessModelId(pm.getId());
    details.setProcessModelName(modelName);
    details.setProcessModelVersion(pm.getVersion());
    details.setPriority(pm.getPriority());
    ProcessDiagram diagram = new ProcessDiagram();
    diagram.setId(pm.getId());
    diagram.setUuid(pm.getUuid());
    diagram.setName(pm.getName());
    diagram.setDescription(pm.getDescription());
    diagram.setVersion(pm.getVersion());
    diagram.setNotes(Copies.copy(pm.getNotes()));
    diagram.setProcessId(id);
    // the stand-in runs no nodes: the diagram of a process has none
    diagram.setProcessNodes(new RuntimeProcessNode[0]);
    diagram.setRuntimeProcessName(modelName);
    diagram.setStatus(ProcessSummary.STATE_ACTIVE);
    processes.put(id, new RunningProcess(details, diagram, variables));
    // the attended nodes of the model wait as tasks (see ProcessTasks)
    InMemoryEngines.engine("process-execution", ProcessTasks.class).assign(id, modelName, pm, initiator);
    return id;
  }

  private RunningProcess process(Long processId) throws InvalidProcessException {
    RunningProcess p = processId == null ? null : processes.get(processId);
    if (p == null) {
      throw new InvalidProcessException("No process with the id " + processId);
    }
    return p;
  }

  /**
   * @return the summaries of the processes of the model, oldest first
   */
  synchronized List<ProcessSummary> processesOf(Long processModelId) {
    List<ProcessSummary> found = new ArrayList<>();
    for (RunningProcess p : processes.values()) {
      if (p.details.getProcessModelId().equals(processModelId)) {
        found.add(Copies.copy(p.details));
      }
    }
    return found;
  }

  /**
   * @return by process model id, its processes' ids, oldest first, each with the size in bytes of
   *         the process as the engine keeps it (its details and variables, serialized)
   */
  synchronized Map<Long, Map<Long, Long>> processSizesByModel() {
    Map<Long, Map<Long, Long>> sizes = new LinkedHashMap<>();
    for (RunningProcess p : processes.values()) {
      java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
      try (java.io.ObjectOutputStream out = new java.io.ObjectOutputStream(bytes)) {
        out.writeObject(p.details);
        out.writeObject(p.variables);
      } catch (java.io.IOException e) {
        throw new IllegalStateException("The process " + p.details.getId() + " cannot be measured", e);
      }
      sizes.computeIfAbsent(p.details.getProcessModelId(), k -> new LinkedHashMap<>()).put(p.details.getId(), (long) bytes.size());
    }
    return sizes;
  }

  public synchronized ProcessDetails getProcessDetails(Long processId) throws InvalidProcessException {
    return Copies.copy(process(processId).details);
  }

  public synchronized ProcessProperties getProcessProperties(Long processId) throws InvalidProcessException {
    return Copies.copy(process(processId).details);
  }

  /**
   * @return the ids of the processes of the model
   */
  public synchronized Long[] processIdsByProcessModel(Long processModelId, int historySource) {
    List<Long> ids = new ArrayList<>();
    for (ProcessSummary p : processesOf(processModelId)) {
      ids.add(p.getId());
    }
    return ids.toArray(new Long[0]);
  }

  /**
   * @return the process variables of the process, as dictionaries
   */
  public synchronized Object[] getProcessVariables(Long processId) throws InvalidProcessException {
    return dictionaries(process(processId).variables, false);
  }

  /**
   * @return the process variables of the process that are parameters, as dictionaries
   */
  public synchronized Object[] getProcessParameters(Long processId) throws InvalidProcessException {
    return dictionaries(process(processId).variables, true);
  }

  private static Object[] dictionaries(ProcessVariableInstance[] variables, boolean parametersOnly) {
    List<Object> found = new ArrayList<>();
    for (ProcessVariableInstance pvi : variables) {
      if (!parametersOnly || pvi.isParameter()) {
        found.add(dictionary(pvi));
      }
    }
    return found.toArray();
  }

  /**
   * The engine's form of a process variable: name/value pairs, flags as 1 or 0 and type ids as
   * integers.
   */
  private static List<Object[]> dictionary(ProcessVariableInstance pvi) {
    List<Object[]> d = new ArrayList<>();
    Integer type = pvi.getInstanceType() == null ? null : Integer.valueOf(pvi.getInstanceType().intValue());
    d.add(new Object[] {"key", pvi.getKey()});
    d.add(new Object[] {"instanceType", type});
    d.add(new Object[] {"parameter", pvi.isParameter() ? 1 : 0});
    d.add(new Object[] {"required", pvi.isRequired() ? 1 : 0});
    d.add(new Object[] {"hidden", pvi.isHidden() ? 1 : 0});
    d.add(new Object[] {"expression", pvi.getExpression()});
    d.add(new Object[] {"value", Copies.copy(pvi.getValue())});
    d.add(new Object[] {"runningValue", Copies.copy(pvi.getRunningValue())});
    d.add(new Object[] {"runningType", pvi.getRunningType() == null ? type : Integer.valueOf(pvi.getRunningType().intValue())});
    return d;
  }

  /**
   * @return the diagram of the process with its notes, as the process keeps it
   */
  public synchronized ProcessDiagram getProcessDiagram(Long processId, int retrievalDepth) throws InvalidProcessException {
    return Copies.copy(process(processId).diagram);
  }

  /**
   * Keeps the notes and the description of the updated diagram for the process; notes without a
   * location get one in the notes folder.
   *
   * @return the diagram of the process as it is kept
   */
  public synchronized ProcessDiagram updateProcessModelForProcess(Long processId, ProcessDiagram processDiagramUpdates,
      ProcessModel[] deleteProcessModels) throws InvalidProcessException {
    ProcessDiagram diagram = process(processId).diagram;
    diagram.setNotes(ProcessDesignEngine.placeNotes(Copies.copy(processDiagramUpdates.getNotes()), "process-" + processId));
    diagram.setDescription(Copies.copy(processDiagramUpdates.getDescription()));
    return Copies.copy(diagram);
  }

  public synchronized void cancelProcess(Long processId, boolean override) throws InvalidProcessException, InvalidStateException {
    RunningProcess p = process(processId);
    if (p.details.getStatus() != ProcessSummary.STATE_ACTIVE && p.details.getStatus() != ProcessSummary.STATE_PAUSED) {
      throw new InvalidStateException("The process " + processId + " is not running");
    }
    p.details.setStatus(ProcessSummary.STATE_CANCELLED);
    p.details.setEndTime(new Timestamp(System.currentTimeMillis()));
    p.diagram.setStatus(ProcessSummary.STATE_CANCELLED);
  }

  /**
   * @return the number of process ids given out, for the one shard of the stand-in
   */
  public synchronized Long[] getUsedProcessIdCount() {
    return new Long[] {lastId};
  }
}
