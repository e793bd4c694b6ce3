/*
 * Stands in for the process design engine server (the process models, their versions and locks,
 * and the start of processes): keeps the process models it is given in memory. Part of the engine
 * stand-in, see InMemoryEngines.
 */
package com.torneno.kougar.standin;

import com.torneno.process.design.ProcessModelStats;
import com.torneno.process.validation.ServerProcessCommonConfiguration;
import com.torneno.suite.cfg.ConfigurationFactory;
import com.torneno.suiteapi.common.ResultList;
import com.torneno.suiteapi.common.exceptions.DuplicateUuidException;
import com.torneno.suiteapi.common.exceptions.InvalidGroupException;
import com.torneno.suiteapi.common.exceptions.InvalidProcessModelException;
import com.torneno.suiteapi.common.exceptions.InvalidVersionException;
import com.torneno.suiteapi.common.exceptions.LockException;
import com.torneno.suiteapi.process.AbstractProcessModel;
import com.torneno.suiteapi.process.Note;
import com.torneno.suiteapi.process.ProcessModel;
import com.torneno.suiteapi.process.ProcessNode;
import com.torneno.suiteapi.process.ProcessStartConfig;
import com.torneno.suiteapi.process.ProcessVariable;
import com.torneno.suiteapi.process.forms.FormConfig;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The functions of the process design service that the program calls. Each process model keeps its
 * versions, oldest first, named "1.0", "2.0"...; every save makes a version, and the latest version
 * is the published one. A model is locked by one user at a time. The engine gives each note that
 * has no location yet a location in the notes folder, where the program keeps the note's content.
 */
public class ProcessDesignEngine {
  /**
   * The version name that starts the published version (ProcessStartConfig's default).
   */
  static final String LATEST_PUBLISHED_VERSION = "LatestPublishedVersion";

  private final Map<Long, List<ProcessModel>> versions = new LinkedHashMap<>();
  private final Map<String, Long> idsByUuid = new HashMap<>();
  private long lastId;

  private List<ProcessModel> versions(Long processModelId) throws InvalidProcessModelException {
    List<ProcessModel> v = processModelId == null ? null : versions.get(processModelId);
    if (v == null) {
      throw new InvalidProcessModelException("No process model with the id " + processModelId);
    }
    return v;
  }

  private ProcessModel latest(Long processModelId) throws InvalidProcessModelException {
    List<ProcessModel> v = versions(processModelId);
    return v.get(v.size() - 1);
  }

  /**
   * Gives the notes without a location a location of their own in the notes folder (relative to
   * AE_HOME), under a folder of the model or process they belong to.
   *
   * @return the notes
   */
  static Note[] placeNotes(Note[] notes, String owner) {
    if (notes != null) {
      String folder = ConfigurationFactory.getConfiguration(ServerProcessCommonConfiguration.class).getNotesDirectory();
      for (Note note : notes) {
        if (note != null && note.getLocation() == null) {
          note.setLocation(folder + "/" + owner + "/" + UUID.randomUUID());
        }
      }
    }
    return notes;
  }

  /**
   * Gives the notes of the model and of its nodes without a location a location of their own.
   */
  private static void placeNotes(ProcessModel pm, String owner) {
    pm.setNotes(placeNotes(pm.getNotes(), owner));
    if (pm.getProcessNodes() != null) {
      for (ProcessNode node : pm.getProcessNodes()) {
        node.setNotes(placeNotes(node.getNotes(), owner));
      }
    }
  }

  private static Timestamp now() {
    return new Timestamp(System.currentTimeMillis());
  }

  public synchronized ProcessModel createProcessModel(ProcessModel processModel) throws DuplicateUuidException {
    ProcessModel kept = Copies.copy(processModel);
    if (kept.getUuid() == null || kept.getUuid().isEmpty()) {
      kept.setUuid(UUID.randomUUID().toString());
    } else if (idsByUuid.containsKey(kept.getUuid())) {
      throw new DuplicateUuidException("The UUID " + kept.getUuid() + " is taken");
    }
    Long id = ++lastId;
    kept.setId(id);
    placeNotes(kept, "pm-" + id);
    kept.setVersion("1.0");
    kept.setLatestVersion("1.0");
    kept.setCreatorUsername(InMemoryEngines.caller());
    kept.setLastModifiedUsername(InMemoryEngines.caller());
    kept.setTimeStampCreated(now());
    kept.setTimeStampUpdated(kept.getTimeStampCreated());
    List<ProcessModel> v = new ArrayList<>();
    v.add(kept);
    versions.put(id, v);
    idsByUuid.put(kept.getUuid(), id);
    return Copies.copy(kept);
  }

  public synchronized ProcessModel updateProcessModel(ProcessModel processModel) throws InvalidProcessModelException, LockException {
    List<ProcessModel> v = versions(processModel.getId());
    ProcessModel current = v.get(v.size() - 1);
    String lockedBy = current.getLockedBy();
    if (lockedBy != null && !lockedBy.equalsIgnoreCase(InMemoryEngines.caller())) {
      throw new LockException("The process model " + processModel.getId() + " is locked by " + lockedBy);
    }
    ProcessModel kept = Copies.copy(processModel);
    String version = (v.size() + 1) + ".0";
    placeNotes(kept, "pm-" + processModel.getId());
    kept.setUuid(current.getUuid());
    kept.setVersion(version);
    kept.setLockedBy(lockedBy);
    kept.setLockedByTime(current.getLockedByTime());
    kept.setCreatorUsername(current.getCreatorUsername());
    kept.setTimeStampCreated(current.getTimeStampCreated());
    kept.setLastModifiedUsername(InMemoryEngines.caller());
    kept.setTimeStampUpdated(now());
    v.add(kept);
    for (ProcessModel each : v) {
      each.setLatestVersion(version);
    }
    return Copies.copy(kept);
  }

  public synchronized ProcessModel getProcessModel(Long processModelId) throws InvalidProcessModelException {
    return Copies.copy(latest(processModelId));
  }

  public synchronized ProcessModel getProcessModelLatestPublishedVersion(Long processModelId) throws InvalidProcessModelException {
    return Copies.copy(latest(processModelId));
  }

  public synchronized ProcessModel getProcessModelVersion(Long processModelId, String versionName)
      throws InvalidProcessModelException, InvalidVersionException {
    for (ProcessModel each : versions(processModelId)) {
      if (each.getVersion().equals(versionName)) {
        return Copies.copy(each);
      }
    }
    throw new InvalidVersionException("The process model " + processModelId + " has no version " + versionName);
  }

  /**
   * Locks the model for the caller; a model locked by another user is only taken over when the
   * lock is overridden.
   */
  public synchronized void lockProcessModel(Long processModelId, boolean overrideLock) throws InvalidProcessModelException, LockException {
    ProcessModel current = latest(processModelId);
    String caller = InMemoryEngines.caller();
    if (current.getLockedBy() != null && !current.getLockedBy().equalsIgnoreCase(caller) && !overrideLock) {
      throw new LockException("The process model " + processModelId + " is locked by " + current.getLockedBy());
    }
    current.setLockedBy(caller);
    current.setLockedByTime(now());
  }

  /**
   * Unlocks the model; a lock of another user is only removed when the lock is overridden.
   */
  public synchronized void unlockProcessModel(Long processModelId, boolean overrideLock) throws InvalidProcessModelException, LockException {
    ProcessModel current = latest(processModelId);
    if (current.getLockedBy() != null && !current.getLockedBy().equalsIgnoreCase(InMemoryEngines.caller()) && !overrideLock) {
      throw new LockException("The process model " + processModelId + " is locked by " + current.getLockedBy());
    }
    current.setLockedBy(null);
    current.setLockedByTime(null);
  }

  public synchronized Long getProcessModelIdByUuid(String uuid) throws InvalidProcessModelException {
    Long id = idsByUuid.get(uuid);
    if (id == null) {
      throw new InvalidProcessModelException("No process model with the UUID " + uuid);
    }
    return id;
  }

  /**
   * @return the ids of the models with the UUIDs, null where no model has the UUID
   */
  public synchronized Long[] getProcessModelIdsByUuids(String[] uuids) {
    Long[] ids = new Long[uuids.length];
    for (int i = 0; i < uuids.length; i++) {
      ids[i] = idsByUuid.get(uuids[i]);
    }
    return ids;
  }

  /** The binding service's lookups: null where no model has the UUID. */
  public synchronized Long[] getIdsFromUuids(String[] uuids) {
    return getProcessModelIdsByUuids(uuids);
  }

  public synchronized Long[] getAllProcessModelIds() {
    return versions.keySet().toArray(new Long[0]);
  }

  /**
   * @return the process variables of the model that are its parameters
   */
  public synchronized ProcessVariable[] getProcessModelParameters(Long processModelId) throws InvalidProcessModelException {
    List<ProcessVariable> parameters = new ArrayList<>();
    for (ProcessVariable pv : latest(processModelId).getVariables()) {
      if (pv.isParameter()) {
        parameters.add(Copies.copy(pv));
      }
    }
    return parameters.toArray(new ProcessVariable[0]);
  }

  /**
   * @return the process variables of the model that are not hidden
   */
  public synchronized ProcessVariable[] getVisibleProcessVariables(Long processModelId) throws InvalidProcessModelException {
    List<ProcessVariable> visible = new ArrayList<>();
    for (ProcessVariable pv : latest(processModelId).getVariables()) {
      if (!pv.isHidden()) {
        visible.add(Copies.copy(pv));
      }
    }
    return visible.toArray(new ProcessVariable[0]);
  }

  /**
   * @return the descriptors of the models, in the order of the ids, with a result code for each
   *         id: 1, or -1 (and no descriptor) for an id of no model
   */
  public synchronized ResultList getProcessModelDescriptors(Long[] processModelIds) {
    ProcessModel.Descriptor[] found = new ProcessModel.Descriptor[processModelIds.length];
    Integer[] codes = new Integer[processModelIds.length];
    for (int i = 0; i < processModelIds.length; i++) {
      List<ProcessModel> v = versions.get(processModelIds[i]);
      found[i] = v == null ? null : descriptor(v.get(v.size() - 1));
      codes[i] = v == null ? ResultList.CODE_INVALID : ResultList.CODE_VALID;
    }
    ResultList list = new ResultList();
    list.setResults(found);
    list.setResultCodes(codes);
    return list;
  }

  /**
   * @return for each id of a model, in the order of the ids, whether the model has no start form or
   *         a start form that the features allow (its form type, its rendering on the web or on a
   *         mobile device); a model without a start form is refused only when the features require
   *         a form. The result code is 1, or -1 (and no value) for an id of no model.
   */
  public synchronized ResultList isStartFormCapable(Long[] processModelIds, int featureToCheck) {
    List<Boolean> found = new ArrayList<>();
    Integer[] codes = new Integer[processModelIds.length];
    for (int i = 0; i < processModelIds.length; i++) {
      List<ProcessModel> v = versions.get(processModelIds[i]);
      codes[i] = v == null ? ResultList.CODE_INVALID : ResultList.CODE_VALID;
      if (v != null) {
        found.add(startFormCapable(v.get(v.size() - 1), featureToCheck));
      }
    }
    ResultList list = new ResultList();
    list.setResults(found.toArray(new Boolean[0]));
    list.setResultCodes(codes);
    return list;
  }

  private static boolean startFormCapable(ProcessModel pm, int features) {
    boolean hasStartForm = false;
    if (pm.getFormConfigMap() != null) {
      for (FormConfig fc : pm.getFormConfigMap()) {
        if (fc == null || !fc.hasStartForm()) {
          continue;
        }
        hasStartForm = true;
        int allowedType = fc.getType() == FormConfig.FORM_TYPE_JSP ? FormConfig.CAPABILITY_ALLOW_TYPE_JSP
            : fc.getType() == FormConfig.FORM_TYPE_INTERNAL ? FormConfig.CAPABILITY_ALLOW_TYPE_INTERNAL
            : fc.getType() == FormConfig.FORM_TYPE_UI_EXPRESSION ? FormConfig.CAPABILITY_ALLOW_TYPE_UI_EXPRESSION
            : FormConfig.CAPABILITY_ALLOW_TYPE_DYNAMIC;
        boolean rendered = (features & FormConfig.CAPABILITY_RENDER_MOBILE) == 0
            || (fc.getType() != FormConfig.FORM_TYPE_JSP && (fc.getType() != FormConfig.FORM_TYPE_DYNAMIC || fc.isMobileEnabled()));
        if ((features & allowedType) == 0 || !rendered) {
          return false;
        }
      }
    }
    return hasStartForm || (features & FormConfig.CAPABILITY_REQUIRE_FORM) == 0;
  }

  private static ProcessModel.Descriptor descriptor(ProcessModel pm) {
    ProcessModel.Descriptor d = new ProcessModel.Descriptor();
    d.setId(pm.getId());
    d.setName(pm.getName());
    d.setUuid(pm.getUuid());
    d.setDescription(pm.getDescription());
    d.setVersion(pm.getVersion());
    d.setVersionStatus(pm.getVersionStatus());
    d.setLockedBy(pm.getLockedBy());
    d.setFolderId(pm.getFolderId());
    d.setEnabled(pm.isEnabled());
    d.setValidated(pm.isValidated());
    d.setCreatorUsername(pm.getCreatorUsername());
    d.setLastModifiedUsername(pm.getLastModifiedUsername());
    d.setTimeStampCreated(pm.getTimeStampCreated());
    d.setTimeStampUpdated(pm.getTimeStampUpdated());
    d.setPriority(pm.getPriority());
    d.setMutablePriority(pm.isMutablePriority());
    return d;
  }

  /**
   * Starts a process of the model's published version (or of the version the start names), with
   * the model's process variables and the given parameters' values.
   *
   * @return the id of the process
   */
  public Long initiateProcess(Long processModelId, ProcessStartConfig config)
      throws InvalidProcessModelException, InvalidVersionException {
    ProcessModel pm;
    synchronized (this) {
      String version = config.getProcessModelVersion();
      pm = version == null || LATEST_PUBLISHED_VERSION.equals(version) ? getProcessModel(processModelId)
          : getProcessModelVersion(processModelId, version);
    }
    return execution().start(pm, config.getProcessParameters(), InMemoryEngines.caller());
  }

  public Long startProcess(Long processModelId, ProcessVariable[] processVariables) throws InvalidProcessModelException {
    return execution().start(getProcessModel(processModelId), processVariables, InMemoryEngines.caller());
  }

  private static ProcessExecutionEngine execution() {
    ProcessExecutionEngine execution = InMemoryEngines.engine("process-execution", ProcessExecutionEngine.class);
    if (execution == null) {
      throw new IllegalStateException("The process execution engine stand-in is missing");
    }
    return execution;
  }

  /**
   * @return the counts of the models as they are now: every model is published (its latest
   *         version), its older versions are counted as versions; no model has a deadline (a
   *         model's Deadline holds none)
   */
  public synchronized ProcessModelStats getProcessModelStats() {
    ProcessModelStats stats = new ProcessModelStats();
    int minNodes = Integer.MAX_VALUE;
    int maxNodes = 0;
    for (List<ProcessModel> v : versions.values()) {
      ProcessModel pm = v.get(v.size() - 1);
      stats.setPublishedModels(stats.getPublishedModels() + 1);
      stats.setVersionModels(stats.getVersionModels() + v.size() - 1);
      stats.setModelNotes(stats.getModelNotes() + (pm.getNotes() == null ? 0 : pm.getNotes().length));
      stats.setModelAttachments(stats.getModelAttachments() + (pm.getAttachments() == null ? 0 : pm.getAttachments().length));
      stats.setSwimLanes(stats.getSwimLanes() + (pm.getLanes() == null ? 0 : pm.getLanes().length));
      switch (pm.getCleanupAction()) {
      case AbstractProcessModel.NO_CLEANUP:
        stats.setNoCleanup(stats.getNoCleanup() + 1);
        break;
      case AbstractProcessModel.AUTO_ARCHIVE:
        stats.setArchiveCleanup(stats.getArchiveCleanup() + 1);
        stats.setMaxArchiveDelay(Math.max(stats.getMaxArchiveDelay(), pm.getAutoArchiveDelay()));
        break;
      case AbstractProcessModel.AUTO_DELETE:
        stats.setDeleteCleanup(stats.getDeleteCleanup() + 1);
        stats.setMaxDeleteDelay(Math.max(stats.getMaxDeleteDelay(), pm.getAutoDeleteDelay()));
        break;
      default:
        stats.setDefaultCleanup(stats.getDefaultCleanup() + 1);
      }
      int nodes = pm.getProcessNodes().length;
      stats.setNodes(stats.getNodes() + nodes);
      minNodes = Math.min(minNodes, nodes);
      maxNodes = Math.max(maxNodes, nodes);
    }
    stats.setMinNodesPerModel(versions.isEmpty() ? 0 : minNodes);
    stats.setMaxNodesPerModel(maxNodes);
    return stats;
  }

  /** The groups whose members may create process models and quick apps, once activated. */
  private Long processModelCreatorsGroupId;
  private Long quickAppCreatorsGroupId;

  /**
   * Makes the group (of the group engine) the one whose members may create process models.
   */
  public synchronized void activateProcessModelCreatorsGroup(Long groupId) throws InvalidGroupException {
    processModelCreatorsGroupId = InMemoryEngines.engine("personalization", GroupEngine.class).getGroup(groupId).getId();
  }

  /**
   * Makes the group (of the group engine) the one whose members may create quick apps.
   */
  public synchronized void activateQuickAppCreatorsGroup(Long groupId) throws InvalidGroupException {
    quickAppCreatorsGroupId = InMemoryEngines.engine("personalization", GroupEngine.class).getGroup(groupId).getId();
  }
}
