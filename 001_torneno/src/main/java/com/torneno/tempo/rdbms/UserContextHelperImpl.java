package com.torneno.tempo.rdbms;

import com.torneno.ix.Type;
import com.torneno.ix.binding.BinderFacade;
import com.torneno.ix.binding.UnresolvedException;
import com.torneno.security.auth.SecurityContext;
import com.torneno.services.ServiceContext;
import com.torneno.suiteapi.common.ResultList;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.personalization.Group;
import com.torneno.suiteapi.personalization.GroupService;
import com.google.common.annotations.VisibleForTesting;

import java.util.LinkedHashMap;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * Derives user, admin and group facts by casting the ServiceContext to a SecurityContext.
 */
public class UserContextHelperImpl implements UserContextHelper
{
    private static final Logger LOG = Logger.getLogger(UserContextHelperImpl.class);

    @VisibleForTesting
    public static final String BROADCAST_TARGETS_PARENT_GROUP_UUID = "SYSTEM_GROUP_TEMPO_BROADCAST_TARGETS";
    @VisibleForTesting
    public static final String GLOBAL_MESSAGE_AUTHORS_GROUP_UUID = "SYSTEM_GROUP_TEMPO_GLOBAL_MESSAGE_AUTHORS";

    /**
     * Resolved lazily and cached for the JVM's lifetime, shared by all instances; the
     * check-then-set is unsynchronized, so concurrent first calls may resolve twice.
     */
    private static Long broadcastTargetsParentGroupId;
    private static Long globalMessageAuthorsGroupId;

    @Override
    public SecurityContext getSecurityContext(ServiceContext sc)
    {
        // Throws ClassCastException if sc is not a SecurityContext.
        return (SecurityContext) sc;
    }

    @Override
    public String getUser(ServiceContext context)
    {
        return getSecurityContext(context).getName();
    }

    @Override
    public boolean isSystemAdministrator(ServiceContext context)
    {
        return getSecurityContext(context).isSysAdmin();
    }

    @Override
    public Set<String> getGroupMembership(ServiceContext context)
    {
        Set<String> uuids = getSecurityContext(context).getMemberGroupUuids();
        if (LOG.isDebugEnabled()) LOG.debug("got [" + uuids.size() + "] groups for user [" + getUser(context) + "]: " + uuids);
        return uuids;
    }

    @Override
    public boolean canPostToGroups(ServiceContext sc, Set<String> groupUuids)
    {
        // Administrators may post to any group, including ones outside the broadcast targets.
        if (isSystemAdministrator(sc)) return true;

        // Translate the IDs returned by getTempoBroadcastTargetGroups into UUIDs so we can test against the requested UUIDs
        Set<Long> broadcastTargetGroupIds = getTempoBroadcastTargetGroups(sc).keySet();
        BinderFacade bf = new BinderFacade(ServiceLocator.getAdministratorServiceContext());
        // Ids are resolved with the administrator context, so the user's own visibility was
        // already applied in getTempoBroadcastTargetGroups.
        Set<String> broadcastTargetGroupUuids = bf.getUuidsFromIds(Type.GROUP, broadcastTargetGroupIds);

        // Every requested UUID must be a visible broadcast target; an empty request set yields
        // true.
        return broadcastTargetGroupUuids.containsAll(groupUuids);
    }

    /**
     * Provides the IDs and names of the member groups of the system group designated to be parent to all Tempo
     * broadcast target groups.
     *
     * @see #BROADCAST_TARGETS_PARENT_GROUP_UUID
     * @param sc the request's service context
     * @return the IDs and names of the member groups that are visible to the user of {@code sc}
     */
    private LinkedHashMap<Long,String> getTempoBroadcastTargetGroups(ServiceContext sc)
    {
        // NB #getMemberGroupsDirect does not have a uuid corollary, so use resolved ID here
        Long broadcastTargetsParentGrpId = getTempoBroadcastTargetsParentGroupId();
        // Two lookups: the admin one lists all children of the parent group, then the user-scoped
        // one marks which the user may see.
        Group[] groups;
        try
        {
            // The ServiceLocator calls only permit a user to see groups that s/he is a member of, so use the Admin
            // version to get ALL of allowedTargetGroups
            groups = getAdminGroupService().getMemberGroupsDirect(broadcastTargetsParentGrpId);
        }
        catch (Exception e)
        {
            // TODO specialize the type of this exception
            throw new IllegalStateException(e);
        }

        // The ServiceLocator calls only permit a user to see groups that s/he is a member of, so... use it!
        ResultList groupsList = getGroupService(sc).getGroupsList(Group.getIds(groups));

        // now, be sure to filter down to the groups permitted to the scoped user
        Integer[] resultCodes = groupsList.getResultCodes();
        LinkedHashMap<Long,String> groupIdsToNames = new LinkedHashMap<Long,String>();
        for (int i = 0; i < groups.length; i++)
        {
            // Result code 1 marks a group visible to the user; resultCodes is assumed to be
            // index-aligned with groups.
            if (1 == resultCodes[i])
            {
                groupIdsToNames.put(groups[i].getId(), groups[i].getGroupName());
            }
        }

        return groupIdsToNames;
    }

    @Override
    public boolean canPostToEveryone(ServiceContext sc)
    {
        // Administrators always may post to Everyone, regardless of group membership.
        if (isSystemAdministrator(sc)) return true;

        Set<String> memberGroups = getGroupMembership(sc);
        // Compared by UUID against the membership set, so no id resolution is needed here.
        return memberGroups.contains(GLOBAL_MESSAGE_AUTHORS_GROUP_UUID);
    }

    /**
     * Provides the ID of the system group designated to be parent to all Tempo broadcast target groups.
     *
     * @see #BROADCAST_TARGETS_PARENT_GROUP_UUID
     * @return the ID of the system group designated to be parent to all Tempo broadcast target groups.
     */
    protected Long getTempoBroadcastTargetsParentGroupId()
    {
        // A failed resolution throws and leaves the field null, so the next call retries.
        if (null == broadcastTargetsParentGroupId)
        {
            broadcastTargetsParentGroupId = getGroupIdFromUuid(BROADCAST_TARGETS_PARENT_GROUP_UUID);
        }
        return broadcastTargetsParentGroupId;
    }

    /**
     * Provides the ID of the Tempo system group to which all members are permitted to address global (i.e. Everyone)
     * messages.
     *
     * @see #GLOBAL_MESSAGE_AUTHORS_GROUP_UUID
     * @return the ID of the Tempo system group to which all members are permitted to address global (i.e. Everyone) messages.
     */
    protected Long getTempoGlobalMessageAuthorsGroupId()
    {
        if (null == globalMessageAuthorsGroupId)
        {
            globalMessageAuthorsGroupId = getGroupIdFromUuid(GLOBAL_MESSAGE_AUTHORS_GROUP_UUID);
        }
        return globalMessageAuthorsGroupId;
    }

    private Long getGroupIdFromUuid(String groupUuid)
    {
        BinderFacade bf = new BinderFacade(ServiceLocator.getAdministratorServiceContext());
        try
        {
            // The group UUID is resolved via the administrator context; an unresolvable UUID is
            // rethrown as IllegalStateException.
            return (Long) bf.getIdFromUuid(Type.GROUP, groupUuid);
        }
        catch (UnresolvedException e)
        {
            // TODO specialize the type of this exception
            throw new IllegalStateException(e);
        }
    }

    private GroupService getGroupService(ServiceContext sc)
    {
        return ServiceLocator.getGroupService(sc);
    }

    private GroupService getAdminGroupService()
    {
        ServiceContext adminSc = ServiceLocator.getAdministratorServiceContext();
        return ServiceLocator.getGroupService(adminSc);
    }
}
