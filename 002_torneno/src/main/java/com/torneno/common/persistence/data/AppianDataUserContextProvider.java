/*
 * Answers the data client's questions about the current user: numeric id, group ids, name, locale
 * and last transaction id. Identity comes from the security context and the cached credentials of
 * the group service. Last transaction ids are kept per user UUID in an
 * AppianDataDistributedTransactionIdStore. executeWithConsistentDataReads raises that store's
 * active process count for the callable's duration, so getLastTxId yields -1 meanwhile. Each
 * interface method converts any failure through AppianDataUserException.from.
 */
package com.torneno.common.persistence.data;

import com.appian.data.client.UserContextProvider;
import com.torneno.ag.ExtendedGroupService;
import com.torneno.cache.AppianCacheFactory;
import com.torneno.security.auth.SecurityContextProvider;
import com.torneno.suiteapi.common.Credentials;
import com.torneno.suiteapi.portal.GlobalizationService;
import com.google.common.base.Preconditions;

import java.util.Locale;
import java.util.Set;
import java.util.concurrent.Callable;

import org.apache.log4j.Logger;

public class AppianDataUserContextProvider implements UserContextProvider {
    private static final Logger LOG = Logger.getLogger(AppianDataUserContextProvider.class);

    private final ExtendedGroupService extendedGroupService;
    private final GlobalizationService globalizationService;
    private final SecurityContextProvider securityContextProvider;
    /**
     * Besides last transaction ids, this store also holds the per-user active process counts used
     * by executeWithConsistentDataReads.
     */
    private final AppianDataDistributedTransactionIdStore userUuidToLastTxId;

    /**
     * Each provider builds its own store over the caches that the given factory returns for the
     * store's two fixed cache names.
     */
    AppianDataUserContextProvider(SecurityContextProvider securityContextProvider, ExtendedGroupService extendedGroupService,
                                  GlobalizationService globalizationService, AppianCacheFactory appianCacheFactory) {
        this.securityContextProvider = securityContextProvider;
        this.extendedGroupService = extendedGroupService;
        this.globalizationService = globalizationService;
        this.userUuidToLastTxId = new AppianDataDistributedTransactionIdStore(appianCacheFactory);
    }

    @Override
    public long getUserId() {
        try {
            Credentials credentials = extendedGroupService.getCachedCredentials();
            // A null local id means the credentials carry no local user id, and that case is
            // rejected below.
            Integer userId = credentials.getUserGroupsLocalId();

            if (userId == null) {
                throw new IllegalStateException(
                    String.format("Unable to retrieve user id when sending request to ADS, the user id is null. " +
                            "username=%s;userUuid=%s", credentials.getIdentity(),
                        credentials.getUserUuid()));
            }

            // Moves the id into the client's range, for example 42 becomes 3000000042.
            return AppianDataUserIdConverter.shiftUserId(userId);
        } catch (Exception e) {
            // This also wraps the IllegalStateException thrown above for a null id.
            throw AppianDataUserException.from(e);
        }
    }

    @Override
    public long[] getGroupIds() {
        try {
            Set<Long> memberGroups = extendedGroupService.getCachedCredentials().getMemberGroups();
            if(securityContextProvider.get().isAdsSuperUser()) {
                // ADS super users get -2 appended as an extra group id.
                memberGroups.add(-2L);
            }
            // Unboxes to a primitive array; the order follows the set's iteration order.
            return memberGroups.stream().mapToLong(l -> l).toArray();
        } catch (Exception e) {
            throw AppianDataUserException.from(e);
        }
    }

    @Override
    public String getUsername() {
        try {
            return securityContextProvider.get().getName();
        } catch (Exception e) {
            throw AppianDataUserException.from(e);
        }
    }

    @Override
    public long getLastTxId() {
        try {
            String userUuid = securityContextProvider.get().getUserUuid();
            // Returns -1 while any consistent-read callable is running for this user.
            return userUuidToLastTxId.getTransactionId(userUuid);
        } catch (Exception e) {
            throw AppianDataUserException.from(e);
        }
    }

    @Override
    public void cacheLastTxId(long txId) {
        try {
            String userUuid = securityContextProvider.get().getUserUuid();
            userUuidToLastTxId.recordTransactionId(userUuid, txId);
        } catch (Exception e) {
            throw AppianDataUserException.from(e);
        }
    }

    @Override
    public void resetLastTxId() {
        try {
            String userUuid = securityContextProvider.get().getUserUuid();
            userUuidToLastTxId.resetLastTransactionId(userUuid);
        } catch (Exception e) {
            throw AppianDataUserException.from(e);
        }
    }

    @Override
    public void resetAllLastTxIds() {
        try {
            // Empties the active process counts of all users as well, so a running callable's
            // later decrement finds no entry and returns 0.
            userUuidToLastTxId.clear();
        } catch (Exception e) {
            throw AppianDataUserException.from(e);
        }
    }

    @Override
    public Locale getLocale() {
        try {
            // Reads the primary locale from a clone of the site locale settings.
            return globalizationService.getSiteLocaleSettingsClone().getPrimaryLocale();
        } catch (Exception e) {
            throw AppianDataUserException.from(e);
        }
    }

    /**
     * Runs the callable while the current user's active process count is raised, so that no last transaction id
     * is reported for the user until the callable has finished.
     */
    @Override
    public <T> T executeWithConsistentDataReads(Callable<T> callable) {
        // The UUID is resolved before the count is raised, so a lookup failure or a null UUID (via
        // checkNotNull) is wrapped and thrown without touching the count.
        String userUuid;
        try {
            userUuid = securityContextProvider.get().getUserUuid();
            Preconditions.checkNotNull(userUuid);
        } catch (Exception e) {
            throw AppianDataUserException.from(e);
        }

        try {
            long processCount = userUuidToLastTxId.incrementProcessCount(userUuid);
            if (LOG.isDebugEnabled()) {
                LOG.debug("Incremented active process count for user: " + userUuid + " count: " + processCount);
            }
            // The finally block lowers the count whether the callable returns or throws.
            return callable.call();
        } catch (RuntimeException e) {
            // Unchecked exceptions pass through unchanged; checked ones are wrapped in a plain
            // RuntimeException below.
            throw e;
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            // Nested calls stack: 1, 2, back to 1, then 0, so -1 is reported until the outermost
            // callable finishes.
            long count = userUuidToLastTxId.decrementProcessCount(userUuid);
            if (LOG.isDebugEnabled()) {
                LOG.debug("Decremented active process count for user: " + userUuid + " count: " + count);
            }
        }
    }
}
