/*
 * Holds the definition of one process node as a mutable bean: ids, owners, position, outgoing
 * connections, event triggers and producers, deadline, and a set of flags, all read and written
 * through plain accessors. Subclasses supply the escalations and schedule through two abstract
 * hooks, and the type-filling pass walks the escalations together with the assignment, activity
 * class, attachments, notes and message event producers. A static merge step reconciles two arrays
 * of nodes matched by gui id, taking layout and connections from the second array while carrying
 * connection status over from the first. A fixed set of attribute names is exposed as hidden.
 */
package com.torneno.suiteapi.process;

import com.torneno.ix.binding.BreadcrumbText;
import com.torneno.ix.refs.HasForeignKeys;
import com.torneno.kougar.mapper.parameters.UuidParameterConverter;
import com.torneno.kougar.mapper.parameters.annotations.ConvertWith;
import com.torneno.suiteapi.common.Identity;
import com.torneno.suiteapi.common.JSONCacheable;
import com.torneno.suiteapi.common.LocaleString;
import com.torneno.suiteapi.common.Security;
import com.torneno.suiteapi.process.events.EventProducer;
import com.torneno.suiteapi.process.events.EventTrigger;
import com.torneno.suiteapi.process.events.MessageEventProducer;
import com.torneno.suiteapi.process.gui.Label;

import java.util.ArrayList;
import java.util.HashSet;

public abstract class AbstractProcessNode implements AppianTypeHolder, JSONCacheable {
    /**
     * Starting values of _targetCompletion and _targetLag, so a node that never has its targets
     * set reports 5.0 and 1.0.
     */
    public static final Float DEFAULT_COMPLETION = new Float(5.0F);
    public static final Float DEFAULT_LAG = new Float(1.0F);
    private Security _defaultNodeInstanceSecurity = null;
    /**
     * Built once in the static initializer from _hiddenAttributesString; getHiddenAttributes hands
     * back this same shared set to every caller and every instance.
     */
    private static final HashSet _hiddenAttributes;
    private static final String[] _hiddenAttributesString;

    public HashSet getHiddenAttributes() {
        return _hiddenAttributes;
    }

    /**
     * Starts at -1 rather than null, so getId on a new node returns a value until setId replaces
     * it.
     */
    private Long _id = new Long(-1L);
    private Long _guiId = null;
    private String _uuid = null;
    private Long _previousId = null;
    private LocaleString _friendlyName = null;
    private Long _ownerId = null;
    private String _ownerName = null;
    /**
     * Kept beside _ownerId and _ownerName; the accessors treat the three as independent fields,
     * and nothing here keeps them in step.
     */
    @Deprecated
    private Identity _owner = null;
    private Long _groupOwnerId = null;
    private String _groupOwnerName = null;
    @Deprecated
    private Identity _groupOwner = null;
    private Long _icon = null;
    private Long _paletteIcon = null;
    private Long _x = null;
    private Long _y = null;
    private ActivityClass _activityClass = null;
    private Connection[] _connections = null;
    private Connection[] _associations = null;
    private LocaleString _display = null;
    private LocaleString _description = null;
    private boolean _notify = false;
    private Assignment _assign = null;
    private String _confirmationUrl = null;
    private boolean _lingering = false;
    private boolean _skipNotification;
    private MultipleInstance _multipleInstance;
    private Note[] _notes;
    private Attachment[] _attachments;
    private Priority _priority = null;
    /**
     * Boxed Float fields, so setTargetCompletion and setTargetLag accept null and the getters then
     * return null instead of the defaults.
     */
    private Float _targetCompletion = AbstractProcessNode.DEFAULT_COMPLETION;
    private Float _targetLag = AbstractProcessNode.DEFAULT_LAG;
    private boolean _onCreateIgnoreIfActive = false;
    private boolean _onCreateDeletePreviousActive = false;
    private boolean _onCompleteDeletePreviousCompleted = false;
    private boolean _onCompleteKeepFormData = false;
    private Long _lane = null;
    private boolean _overrideLaneAssignment = false;
    private EventTrigger[] _preTriggers;
    private EventTrigger[] _postTriggers;
    private EventTrigger[] _exceptionFlowTriggers;
    private EventProducer[] _eventProducers;
    private Connection _exceptionFlow;
    /**
     * Both start as fresh objects, so getLabelStyle and getDeadline return non-null until a setter
     * runs; setDeadline keeps that guarantee, setLabelStyle does not.
     */
    private Label _labelStyle = new Label();
    private Deadline _deadline = new Deadline();
    private boolean _allowsBack = false;
    private boolean _refreshDefaultValues = false;

    public AbstractProcessNode() {
    }

    public Priority getPriority() {
        return this._priority;
    }

    public void setPriority(Priority priority_) {
        this._priority = priority_;
    }

    @HasForeignKeys(
            breadcrumb = BreadcrumbText.SKIP
    )
    public ActivityClass getActivityClass() {
        return this._activityClass;
    }

    public void setActivityClass(ActivityClass activityClass_) {
        this._activityClass = activityClass_;
    }

    public Connection[] getConnections() {
        return this._connections;
    }

    public void setConnections(Connection[] connections_) {
        this._connections = connections_;
    }

    public Connection[] getAssociations() {
        return this._associations;
    }

    public void setAssociations(Connection[] associations_) {
        this._associations = associations_;
    }

    public LocaleString getFriendlyName() {
        return this._friendlyName;
    }

    public void setFriendlyName(LocaleString friendlyName_) {
        this._friendlyName = friendlyName_;
    }

    public Identity getGroupOwner() {
        return this._groupOwner;
    }

    public void setGroupOwner(Identity groupOwner_) {
        this._groupOwner = groupOwner_;
    }

    public Long getIcon() {
        return this._icon;
    }

    public void setIcon(Long icon_) {
        this._icon = icon_;
    }

    public Identity getOwner() {
        return this._owner;
    }

    public void setOwner(Identity owner_) {
        this._owner = owner_;
    }

    public Long getX() {
        return this._x;
    }

    public void setX(Long x_) {
        this._x = x_;
    }

    public Long getY() {
        return this._y;
    }

    public void setY(Long y_) {
        this._y = y_;
    }

    /**
     * Subclass hooks; fillInAppianTypes treats a null escalation array as empty, and the schedule
     * hook is not used in this class.
     */
    protected abstract AbstractEscalation[] getEscalationAbstraction();

    protected abstract AbstractSchedule getScheduleAbstraction();

    /**
     * Builds a one-line debug text from the ids, the encoded friendly name, the activity class and
     * each connection; a null connection array prints as an empty "connections={}" block.
     */
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("PROCESSNODE={id=");
        sb.append(this.getId());
        sb.append(" guiId=");
        sb.append(this.getGuiId());
        sb.append(" previousId=");
        sb.append(this.getPreviousId());
        sb.append(" friendlyName=");
        sb.append(this.getFriendlyName().toEncodedString());
        sb.append(" ");
        sb.append(this._activityClass);
        int numConnections = this._connections != null ? this._connections.length : 0;
        sb.append("connections={");

        for (int i = 0; i < numConnections; ++i) {
            sb.append(this._connections[i]);
        }

        sb.append("} }");
        return sb.toString();
    }

    public Long getGuiId() {
        return this._guiId;
    }

    public void setGuiId(Long guiId_) {
        this._guiId = guiId_;
    }

    public Long getId() {
        return this._id;
    }

    public void setId(Long id_) {
        this._id = id_;
    }

    public Long getGroupOwnerId() {
        return this._groupOwnerId;
    }

    public void setGroupOwnerId(Long groupOwnerId_) {
        this._groupOwnerId = groupOwnerId_;
    }

    public String getGroupOwnerName() {
        return this._groupOwnerName;
    }

    public void setGroupOwnerName(String groupOwnerName_) {
        this._groupOwnerName = groupOwnerName_;
    }

    public Long getOwnerId() {
        return this._ownerId;
    }

    public void setOwnerId(Long ownerId_) {
        this._ownerId = ownerId_;
    }

    public String getOwnerName() {
        return this._ownerName;
    }

    public void setOwnerName(String ownerName_) {
        this._ownerName = ownerName_;
    }

    public Long getPreviousId() {
        return this._previousId;
    }

    public void setPreviousId(Long previousId_) {
        this._previousId = previousId_;
    }

    @HasForeignKeys(
            breadcrumb = BreadcrumbText.pmNodeAssignment
    )
    public Assignment getAssign() {
        return this._assign;
    }

    public void setAssign(Assignment assign_) {
        this._assign = assign_;
    }

    public LocaleString getDescription() {
        return this._description;
    }

    public void setDescription(LocaleString description_) {
        this._description = description_;
    }

    public LocaleString getDisplay() {
        return this._display;
    }

    public void setDisplay(LocaleString display_) {
        this._display = display_;
    }

    public boolean isNotify() {
        return this._notify;
    }

    public void setNotify(boolean notify_) {
        this._notify = notify_;
    }

    public String getConfirmationUrl() {
        return this._confirmationUrl;
    }

    public void setConfirmationUrl(String confirmationUrl_) {
        // Only a non-blank URL is stored; null, "" or "   " leave the previous value in place, so
        // once set, the URL cannot be cleared through this setter.
        if (confirmationUrl_ != null && !"".equals(confirmationUrl_.trim())) {
            this._confirmationUrl = confirmationUrl_;
        }

    }

    public Long getPaletteIcon() {
        return this._paletteIcon;
    }

    public void setPaletteIcon(Long paletteIcon_) {
        this._paletteIcon = paletteIcon_;
    }

    /**
     * Passes the cache to each child that holds typed data, in this order: assignment,
     * escalations, activity class, attachments, notes, then event producers; null children and
     * null arrays are skipped.
     */
    public void fillInAppianTypes(AppianTypeCache cache_) {
        if (this.getAssign() != null) {
            this.getAssign().fillInAppianTypes(cache_);
        }

        // The hook is called again for the length and for every element, so a subclass must return
        // the same array each time for the loop to stay in bounds.
        int num = this.getEscalationAbstraction() != null ? this.getEscalationAbstraction().length : 0;

        for (int i = 0; i < num; ++i) {
            this.getEscalationAbstraction()[i].fillInAppianTypes(cache_);
        }

        if (this.getActivityClass() != null) {
            this.getActivityClass().fillInAppianTypes(cache_);
        }

        num = this.getAttachments() != null ? this.getAttachments().length : 0;

        for (int i = 0; i < num; ++i) {
            this.getAttachments()[i].fillInAppianTypes(cache_);
        }

        num = this.getNotes() != null ? this.getNotes().length : 0;

        for (int i = 0; i < num; ++i) {
            this.getNotes()[i].fillInAppianTypes(cache_);
        }

        // getEventProducers never returns null, since it replaces null with an empty array, so
        // this null check never fires.
        num = this.getEventProducers() != null ? this.getEventProducers().length : 0;

        for (int i = 0; i < num; ++i) {
            EventProducer producer = this.getEventProducers()[i];
            // Only MessageEventProducer instances take part; any other producer type is passed
            // over without being touched.
            if (producer instanceof MessageEventProducer) {
                ((MessageEventProducer) producer).fillInAppianTypes(cache_);
            }
        }

    }

    public Security getDefaultNodeInstanceSecurity() {
        return this._defaultNodeInstanceSecurity;
    }

    public void setDefaultNodeInstanceSecurity(Security defaultNodeInstanceSecurity_) {
        this._defaultNodeInstanceSecurity = defaultNodeInstanceSecurity_;
    }

    public MultipleInstance getMultipleInstance() {
        return this._multipleInstance;
    }

    public void setMultipleInstance(MultipleInstance multipleInstance_) {
        this._multipleInstance = multipleInstance_;
    }

    public Float getTargetCompletion() {
        return this._targetCompletion;
    }

    public void setTargetCompletion(Float targetCompletion_) {
        this._targetCompletion = targetCompletion_;
    }

    public Float getTargetLag() {
        return this._targetLag;
    }

    public void setTargetLag(Float targetLag_) {
        this._targetLag = targetLag_;
    }

    public Note[] getNotes() {
        return this._notes;
    }

    public void setNotes(Note[] notes_) {
        this._notes = notes_;
    }

    /**
     * Thin delegate to ProcessModelFacade.getNotesWithContent with null as its second argument.
     */
    @Deprecated
    public static Note[] getNotesWithContent(Note[] notes_) {
        return ProcessModelFacade.getNotesWithContent(notes_, null);
    }

    @HasForeignKeys(
            breadcrumb = BreadcrumbText.pmNodeAttachment
    )
    public Attachment[] getAttachments() {
        return this._attachments;
    }

    public void setAttachments(Attachment[] attachments_) {
        this._attachments = attachments_;
    }

    public boolean isLingering() {
        return this._lingering;
    }

    public void setLingering(boolean lingering_) {
        this._lingering = lingering_;
    }

    /**
     * This getter and the pre-trigger, post-trigger and event-producer getters replace a null
     * array with an empty one and store it, so callers can loop without a null check; passing null
     * to the setter only restores that lazy default.
     */
    public EventTrigger[] getExceptionFlowTriggers() {
        if (this._exceptionFlowTriggers == null) {
            this._exceptionFlowTriggers = new EventTrigger[0];
        }

        return this._exceptionFlowTriggers;
    }

    public void setExceptionFlowTriggers(EventTrigger[] exceptionFlowTriggers_) {
        this._exceptionFlowTriggers = exceptionFlowTriggers_;
    }

    public EventTrigger[] getPreTriggers() {
        if (this._preTriggers == null) {
            this._preTriggers = new EventTrigger[0];
        }

        return this._preTriggers;
    }

    public void setPreTriggers(EventTrigger[] preTriggers_) {
        this._preTriggers = preTriggers_;
    }

    public EventTrigger[] getPostTriggers() {
        if (this._postTriggers == null) {
            this._postTriggers = new EventTrigger[0];
        }

        return this._postTriggers;
    }

    @HasForeignKeys(
            breadcrumb = BreadcrumbText.pmNodeEvent
    )
    public EventProducer[] getEventProducers() {
        if (this._eventProducers == null) {
            this._eventProducers = new EventProducer[0];
        }

        return this._eventProducers;
    }

    public void setEventProducers(EventProducer[] eventProducers_) {
        this._eventProducers = eventProducers_;
    }

    public void setPostTriggers(EventTrigger[] postTriggers_) {
        this._postTriggers = postTriggers_;
    }

    public Long getLane() {
        return this._lane;
    }

    public void setLane(Long lane_) {
        this._lane = lane_;
    }

    public boolean isOverrideLaneAssignment() {
        return this._overrideLaneAssignment;
    }

    public void setOverrideLaneAssignment(boolean overrideLaneAssignment_) {
        this._overrideLaneAssignment = overrideLaneAssignment_;
    }

    public Label getLabelStyle() {
        return this._labelStyle;
    }

    public void setLabelStyle(Label labelStyle_) {
        this._labelStyle = labelStyle_;
    }

    /**
     * For each node in dbNodes_ whose gui id equals that of a node in fsNodes_, takes the
     * associations, label style and connections from the fsNodes_ node while keeping connection
     * and exception-flow status from the dbNodes_ node. Every dbNodes_ node needs a non-null gui
     * id and connection array, because both are dereferenced without checks. If several fsNodes_
     * nodes share a gui id, each match runs in turn and the last one wins.
     */
    public static void mergeNodes(AbstractProcessNode[] dbNodes_, AbstractProcessNode[] fsNodes_) {
        for (int i = 0; i < dbNodes_.length; ++i) {
            AbstractProcessNode currentDbNode = dbNodes_[i];
            Long dbNodeGuiId = currentDbNode.getGuiId();

            for (int j = 0; j < fsNodes_.length; ++j) {
                AbstractProcessNode currentFsNode = fsNodes_[j];
                Long fsNodeGuiId = currentFsNode.getGuiId();
                if (dbNodeGuiId.equals(fsNodeGuiId)) {
                    // The dbNodes_ node now holds the fsNodes_ node's own association array and
                    // label object, shared rather than copied.
                    currentDbNode.setAssociations(currentFsNode.getAssociations());
                    currentDbNode.setLabelStyle(currentFsNode.getLabelStyle());
                    Connection[] dbConnections = currentDbNode.getConnections();
                    Connection[] fsConnections = currentFsNode.getConnections();
                    ArrayList connectionList = new ArrayList();

                    int k;
                    Connection currentDbConnection;
                    // Status is copied onto every fsNodes_ connection whose end node gui id
                    // matches. For example, if a dbNodes_ connection ending at node 7 has status
                    // S, every fsNodes_ connection ending at node 7 gets S; fsNodes_ connections
                    // with no matching end keep their own status.
                    for (k = 0; k < dbConnections.length; ++k) {
                        currentDbConnection = dbConnections[k];
                        Long dbEndId = currentDbConnection.getEndNodeGuiId();

                        for (int l = 0; l < fsConnections.length; ++l) {
                            Connection currentFsConnection = fsConnections[l];
                            Long fsEndId = currentFsConnection.getEndNodeGuiId();
                            if (dbEndId.equals(fsEndId)) {
                                currentFsConnection.setStatus(currentDbConnection.getStatus());
                            }
                        }
                    }

                    // Despite its name, currentDbConnection iterates fsNodes_ connections here;
                    // only those with a non-null gui id are kept. For example, fsNodes_
                    // connections to nodes 7 (gui id 3) and 12 (gui id null) leave just the one to
                    // node 7.
                    for (k = 0; k < fsConnections.length; ++k) {
                        currentDbConnection = fsConnections[k];
                        if (currentDbConnection.getGuiId() != null) {
                            connectionList.add(currentDbConnection);
                        }
                    }

                    // Replaces the dbNodes_ connections entirely, so a connection present only on
                    // the dbNodes_ side is dropped.
                    currentDbNode.setConnections((Connection[]) connectionList.toArray(new Connection[connectionList.size()]));
                    Connection exceptionFlow = currentFsNode.getExceptionFlow();
                    // When the fsNodes_ node has an exception flow, it takes over the status of
                    // the dbNodes_ node's exception flow, which must therefore be present, and
                    // then replaces it; otherwise the dbNodes_ exception flow stays as it was.
                    if (exceptionFlow != null) {
                        exceptionFlow.setStatus(currentDbNode.getExceptionFlow().getStatus());
                        currentDbNode.setExceptionFlow(exceptionFlow);
                    }
                }
            }
        }

    }

    public Deadline getDeadline() {
        return this._deadline;
    }

    public void setDeadline(Deadline deadline_) {
        // Null is turned into a fresh Deadline, so getDeadline never returns null.
        if (deadline_ == null) {
            this._deadline = new Deadline();
        } else {
            this._deadline = deadline_;
        }

    }

    public Connection getExceptionFlow() {
        return this._exceptionFlow;
    }

    public void setExceptionFlow(Connection exceptionFlow_) {
        this._exceptionFlow = exceptionFlow_;
    }

    public boolean isOnCompleteDeletePreviousCompleted() {
        return this._onCompleteDeletePreviousCompleted;
    }

    public void setOnCompleteDeletePreviousCompleted(boolean onCompleteDeletePreviousCompleted_) {
        this._onCompleteDeletePreviousCompleted = onCompleteDeletePreviousCompleted_;
    }

    public boolean isOnCompleteKeepFormData() {
        return this._onCompleteKeepFormData;
    }

    public void setOnCompleteKeepFormData(boolean onCompleteKeepFormData_) {
        this._onCompleteKeepFormData = onCompleteKeepFormData_;
    }

    public boolean isOnCreateDeletePreviousActive() {
        return this._onCreateDeletePreviousActive;
    }

    public void setOnCreateDeletePreviousActive(boolean onCreateDeletePreviousActive_) {
        this._onCreateDeletePreviousActive = onCreateDeletePreviousActive_;
    }

    public boolean isOnCreateIgnoreIfActive() {
        return this._onCreateIgnoreIfActive;
    }

    public void setOnCreateIgnoreIfActive(boolean onCreateIgnoreIfActive_) {
        this._onCreateIgnoreIfActive = onCreateIgnoreIfActive_;
    }

    public boolean isAllowsBack() {
        return this._allowsBack;
    }

    public void setAllowsBack(boolean allowsBack_) {
        this._allowsBack = allowsBack_;
    }

    public boolean getRefreshDefaultValues() {
        return this._refreshDefaultValues;
    }

    public void setRefreshDefaultValues(boolean refreshDefaultValues_) {
        this._refreshDefaultValues = refreshDefaultValues_;
    }

    /**
     * The annotation makes the mapper convert the uuid value with UuidParameterConverter instead
     * of passing it through unchanged.
     */
    @ConvertWith(UuidParameterConverter.class)
    public String getUuid() {
        return this._uuid;
    }

    public void setUuid(String uuid_) {
        this._uuid = uuid_;
    }

    public boolean isSkipNotification() {
        return this._skipNotification;
    }

    public void setSkipNotification(boolean skipNotification_) {
        this._skipNotification = skipNotification_;
    }

    static {
        // Copies the name array into the set once, at class load. Several of these names match
        // accessors of this class, such as ownerId and targetLag.
        _hiddenAttributes = new HashSet();
        _hiddenAttributesString = new String[]{"postActivities", "preActivities", "groupOwnerId", "owner", "groupOwnerName", "ownerId", "ownerName", "defaultNodeInstanceSecurity", "targetLag", "targetCompletion"};

        for (int i = 0; i < _hiddenAttributesString.length; ++i) {
            _hiddenAttributes.add(_hiddenAttributesString[i]);
        }

    }
}
