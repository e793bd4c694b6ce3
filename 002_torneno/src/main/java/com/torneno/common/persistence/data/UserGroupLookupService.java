/*
 * Maps legacy user and group UUID strings to numeric entity ids in a data store reached through a
 * DataClient, and back again, keeping the pairs in a synchronized two-way cache. Lookups check the
 * cache first and then query the store for the misses in one batched filter. UUID-to-id lookups
 * also create any entities still absent, inside a retry loop. The set-based variants first
 * translate user names or group ids to legacy UUIDs through UserGroupConverterToUuid. The design
 * object schema is initialized once, before the first store query or write.
 */
package com.torneno.common.persistence.data;

import com.appian.data.client.AdsException;
import com.appian.data.client.DataClient;
import com.appian.data.client.DataClientConfig;
import com.appian.data.client.DataClientImpl;
import com.appian.data.client.Query;
import com.appian.data.client.UserContextProvider;
import com.appian.dl.core.base.Atomics2;
import com.appian.dl.core.base.UuidGenerator;
import com.appian.dl.core.retry.RetryException;
import com.appian.dl.core.retry.Retryer;
import com.appian.dl.core.retry.RetryerBuilder;
import com.appian.dl.core.retry.StopStrategies;
import com.appian.dl.core.retry.WaitStrategies;
import com.torneno.ads.designobjects.generated._DesignObject;
import com.torneno.ads.designobjects.generated._User;
import com.torneno.ads.designobjects.schema.DesignObjectSchema;
import com.torneno.common.config.ApplicationContextHolder;
import com.torneno.object.query.converter.UserGroupConverterToUuid;
import com.torneno.type.refs.GroupRef;
import com.torneno.type.refs.GroupRefImpl;
import com.torneno.type.refs.UserRef;
import com.torneno.type.refs.UserRefImpl;
import com.torneno.types.ads.AttrRef;
import com.google.common.base.Predicate;
import com.google.common.base.Strings;
import com.google.common.base.Throwables;
import com.google.common.collect.BiMap;
import com.google.common.collect.HashBiMap;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;
import java.util.stream.Collectors;

/**
 * UserGroupLookupService service does 2 things:
 *   1. Converts core user and group ids to UUIDs
 *   2. Converts UUIDs to core user and group ids
 */
public class UserGroupLookupService {
  public static final Long EVERYONE_HAS_VIEWER_RM = 101L;
  public static final Long EVERYONE_HAS_ADMIN_RM = 102L;
  @Deprecated
  public static final Long EVERYONE_ALL_ACCESS_RM = 105L;
  /**
   * Reported as the user id by the admin context that the DataClient runs under.
   */
  public static final Long ADS_SYSTEM_USER_ID = 1L;

  /**
   * Compared against the requested user names, so a name equal to this string is handled as the
   * administrator.
   */
  private static final String ADMIN_USER_ID_AS_STRING = "1";
  /**
   * Rejected by getEntityIdsByUuids, as are null and empty strings.
   */
  private static final String NULL_UUID = "00000000-0000-0000-0000-000000000000";
  /**
   * Retry timing for entity creation: a fixed 100 ms pause between attempts, giving up once 5
   * seconds have passed.
   */
  private static final long NOT_UNIQUE_UUID_FIXED_WAIT_MS = 100;
  private static final long NOT_UNIQUE_UUID_TIMEOUT_SEC = 5;
  /**
   * The only failure getOrCreate retries is an AdsException carrying this one code; any other
   * exception ends the retry loop at once.
   */
  private static final Predicate<Throwable> UUID_NOT_UNIQUE_ERROR =
      t -> t instanceof AdsException && ((AdsException) t).getCode().equals("APNX-3-5000-002");
  
  /**
   * Attribute holding the legacy UUID string; it is used as the search space, as a projected key
   * and as a written field.
   */
  static final AttrRef LEGACY_UUID = _User.LEGACY_UUID;

  
  private final DataClient dataClient;
  private final UserGroupConverterToUuid userGroupConverterToUuid;

  // Two-way cache: legacy object -> userId/groupId
  private final BiMap<LegacyObject, Long> legacyObjectToId;

  /**
   * Set once the schema bean is initialized, so later queries and writes skip that step; volatile
   * so other threads see the change.
   */
  private volatile boolean designObjectSchemaInitialized = false;

  /**
   * The DataClient is built with AdminUserContextProvider, so queries and writes from this
   * instance run as the fixed system user.
   */
  UserGroupLookupService(DataClientConfig config, UserGroupConverterToUuid userGroupConverterToUuid) {
    this.dataClient = new DataClientImpl(config, new AdminUserContextProvider());
    this.legacyObjectToId = Maps.synchronizedBiMap(HashBiMap.create());
    this.userGroupConverterToUuid = userGroupConverterToUuid;
  }

  /**
   * Empties the id cache, so later lookups query the store again.
   */
  void clear() {
    legacyObjectToId.clear();
  }

  /**
   * Ids become legacy UUIDs through the cache or the store, and then user refs through the
   * converter; ids not found put a null into the intermediate UUID set.
   */
  public Set<UserRef> getUsersByIds(Set<Long> ids) {
    Set<String> uuids = this.getLegacyUuids(ids);
    return getUsersByUuids(uuids);
  }

  public Set<UserRef> getUsersByUuids(Set<String> uuids) {
    // The returned map is keyed by UUID with the user name as value, and each pair becomes one
    // UserRefImpl.
    Map<String, String> userInfoMap = this.getUserNameByUuids(uuids); 
    Set<UserRef> users = new HashSet<>();
    userInfoMap.forEach((uuid,userId) -> users.add(new UserRefImpl(userId, uuid)));

    return users;
  }

  public Map<String, String> getUserNameByUuids(Set<String> uuids) {
    return userGroupConverterToUuid.getUserNamesFromUuids(uuids);
  }
  public Set<GroupRef> getGroupsByIds(Set<Long> ids) {
    Set<String> uuids = this.getLegacyUuids(ids); 
    return this.getGroupsByUuids(uuids);
  }

  public Set<GroupRef> getGroupsByUuids(Set<String> uuids) {
    // Keyed by group id with the legacy UUID as value; each entry becomes one GroupRefImpl.
    Map<Long, String> groupInfoMap = userGroupConverterToUuid.getGroupIdsFromUuids(uuids);
    Set<GroupRef> groups = new HashSet<>();
    groupInfoMap.forEach((groupId,legacyUuid) -> groups.add(new GroupRefImpl(groupId,legacyUuid)));

    return groups;
  }

  /**
   * Removes the administrator entry from the caller's set, because it is resolved separately
   * through the fixed legacy UUID used below. If it was the only name, just that single id is
   * returned.
   */
  public List<Long> getOrCreateUserIds(Set<String> userNames) {
    boolean hasAdminUser = false;
    //remove admin user from the userIds
    if (userNames.remove("Administrator") || userNames.remove(ADMIN_USER_ID_AS_STRING)) {
      if (userNames.isEmpty()) {
        return Lists.newArrayList(
            Arrays.stream(getOrCreateUserIds("SYSTEM_ADMINISTRATOR_USER0")).boxed().collect(Collectors.toList()));
      }
      hasAdminUser = true;
      // Admin user will be added back into the resulting list before returning
    }

    // Only the UUID values are used, so the order of the returned ids follows the converter's map,
    // not the input set.
    Collection<String> legacyUuids = userGroupConverterToUuid.getUserUuidsFromUserNames(userNames).values();
    // 4L is the design object type passed for every user lookup in this class; 5L plays the same
    // role for groups.
    long[] adsUserIds = this.getEntityIdsByUuids(4L, legacyUuids.stream().toArray(String[]::new));
    List<Long> userIdsList = Arrays.stream(adsUserIds).boxed().collect(Collectors.toList());

    // Add admin user back to the list of ids if necessary
    if (hasAdminUser) {
      // The admin id is appended last, after the ids of the other names.
      Long adminUserId = getOrCreateUserIds("SYSTEM_ADMINISTRATOR_USER0")[0];
      userIdsList.add(adminUserId);
    }

    return userIdsList;
  }

  public List<Long> getOrCreateGroupIds(Set<Long> groupIds) {
    Collection<String> groupUuids = userGroupConverterToUuid.getGroupUuidsFromIds(groupIds).values();
    long[] adsGroupIds = this.getEntityIdsByUuids(5L, groupUuids.stream().toArray(String[]::new));
    return Arrays.stream(adsGroupIds).boxed().collect(Collectors.toList()); 
  }

  public long[] getOrCreateUserIds(String... legacyUuids) {
    return getEntityIdsByUuids(4L, legacyUuids);
  }

  public long[] getOrCreateGroupIds(String... legacyUuids) {
    return getEntityIdsByUuids(5L, legacyUuids);
  }

  /**
   * Returns an array aligned with the input, so duplicates repeat and ids missing from the store
   * give null. Uncached ids are deduplicated and loaded in one query; e.g. for [7, 7, 9] with 9
   * cached, only id 7 is queried.
   */
  public String[] getLegacyUuids(long... entityIds) {
    // The inverse view reads the same cache, so entries added by loadEntitiesByIds are visible to
    // the lookups below.
    BiMap<Long, LegacyObject> idToLegacyObject = legacyObjectToId.inverse();

    Long[] missedIds = Arrays
        .stream(entityIds)
        .boxed()
        .filter(it -> !idToLegacyObject.containsKey(it))
        .distinct()
        .toArray(Long[]::new);
    if (missedIds.length > 0) {
      loadEntitiesByIds(missedIds);
    }

    return Arrays
        .stream(entityIds)
        .boxed()
        .map(idToLegacyObject::get)
        .map(it -> it == null ? null : it.legacyUuid)
        .toArray(String[]::new);
  }

  /**
   * Same as the array form but returns a set: duplicate UUIDs collapse, and any unresolved ids
   * contribute a single null element.
   */
  public Set<String> getLegacyUuids(Set<Long> entityIds) {
    BiMap<Long, LegacyObject> idToLegacyObject = legacyObjectToId.inverse();

    Long[] missedIds = entityIds
        .stream()
        .filter(it -> !idToLegacyObject.containsKey(it))
        .distinct()
        .toArray(Long[]::new);
    if (missedIds.length > 0) {
      loadEntitiesByIds(missedIds);
    }

    return entityIds
        .stream()
        .map(idToLegacyObject::get)
        .map(it -> it == null ? null : it.legacyUuid)
        .collect(Collectors.toSet());
  }
  
  /**
   * Rejects the whole batch before any lookup if one entry is null, empty or NULL_UUID, and lists
   * the offending values in the message. Otherwise it loads or creates only the uncached objects,
   * then reads each id from the cache in input order.
   */
  private long[] getEntityIdsByUuids(Long designObjectType, String[] legacyUuids) {
    if (Arrays.stream(legacyUuids).anyMatch(it -> Strings.isNullOrEmpty(it) || NULL_UUID.equals(it))) {
      throw new IllegalArgumentException("Illegal value(s) for the legacyUuids parameter: " +
          Arrays.stream(legacyUuids)
          .filter(it -> Strings.isNullOrEmpty(it) || NULL_UUID.equals(it))
          .collect(Collectors.toList()));
    }

    LegacyObject[] legacyObjects =
        Arrays.stream(legacyUuids).map(LegacyObject::new).toArray(LegacyObject[]::new);
    // distinct relies on LegacyObject equality, so the same UUID given twice is loaded or created
    // once.
    LegacyObject[] missedObjects =
        Arrays.stream(legacyObjects).filter(it -> !legacyObjectToId.containsKey(it)).distinct().toArray(LegacyObject[]::new);
    getOrCreate(designObjectType, missedObjects);

    return Arrays
        .stream(legacyObjects)
        .map(legacyObjectToId::get)
        .mapToLong(Long::longValue)
        .toArray();
  }

  private void getOrCreate(Long designObjectType, LegacyObject[] legacyObjects) {
    if (legacyObjects.length == 0) {
      return;
    }

    // Each attempt reruns getOrCreate0 from the start, so after a uniqueness clash the retry
    // reloads and picks up entities another writer created instead of writing them again.
    Retryer retryer = RetryerBuilder.newBuilder()
        .retryIfException(UUID_NOT_UNIQUE_ERROR)
        .withWaitStrategy(WaitStrategies.fixedWait(NOT_UNIQUE_UUID_FIXED_WAIT_MS))
        .withStopStrategy(StopStrategies.stopAfterDelay(NOT_UNIQUE_UUID_TIMEOUT_SEC, TimeUnit.SECONDS))
        .build();
    try {
      retryer.call(() -> getOrCreate0(designObjectType, legacyObjects));
    } catch (RetryException | ExecutionException e) {
      // Unwraps the failure so callers get the underlying exception rather than the retry wrapper.
      throw Throwables.propagate(e.getCause());
    }
  }

  /**
   * Returns Void so it can be passed as a callable to the retryer.
   */
  private Void getOrCreate0(Long designObjectType, LegacyObject[] legacyObjects) {
    // Loading first means UUIDs already in the store are cached here and are not written again;
    // only those still missing are created.
    loadEntitiesByLegacyUuids(legacyObjects);

    LegacyObject[] nonExistingObjects = Arrays
        .stream(legacyObjects)
        .filter(it -> !legacyObjectToId.containsKey(it))
        .toArray(LegacyObject[]::new);
    if (nonExistingObjects.length > 0) {
      createEntitiesForLegacyUuids(designObjectType, nonExistingObjects);
    }

    return null;
  }

  private void loadEntitiesByLegacyUuids(LegacyObject[] legacyObjects) {
    String[] legacyUuids = Arrays.stream(legacyObjects).map(i -> i.legacyUuid).toArray(String[]::new);
    loadEntitiesWithFilter(Query.Filter.op("in", LEGACY_UUID, legacyUuids));
  }

  private void loadEntitiesByIds(Long[] ids) {
    loadEntitiesWithFilter(Query.Filter.op("in", "id", ids));
  }

  /**
   * Each result row supplies an id and a legacy UUID, which are added to the cache. Keys with no
   * row stay uncached, so callers see null or fall through to creation.
   */
  private void loadEntitiesWithFilter(Query.Filter filter) {
    Query query = Query
        .searchSpace(LEGACY_UUID)
        .filter(filter)
        .project("id")
        .project((String) LEGACY_UUID.getValue());

    // Schema setup has to happen before the first query.
    createDesignObjectSchema();
    List<Map<String, Object>> results = dataClient.query(query);
    for (Map<String, Object> entry : results) {
      // The id can come back as any Number type, so it is widened to long.
      Long id = ((Number) entry.get("id")).longValue();
      String legacyUuid = (String) entry.get(LEGACY_UUID.getValue());
      legacyObjectToId.put(new LegacyObject(legacyUuid), id);
    }
  }

  /**
   * Fetches DesignObjectSchema from the application context and initializes it, only while the
   * flag is unset.
   */
  private void createDesignObjectSchema() {
    if (designObjectSchemaInitialized) {
      return;
    }

    DesignObjectSchema designObjectSchema = ApplicationContextHolder.getBean(DesignObjectSchema.class);
    designObjectSchema.initDesignObjectSchema();
    designObjectSchemaInitialized = true;
  }

  /**
   * Writes one transaction with a temporary negative id per object: -1 for index 0, -2 for index 1
   * and so on. Each temporary id is looked up in the result's ids list, and the entry at the same
   * index in resolvedIds is the stored id; e.g. with ids [-1, -2] and resolvedIds [700, 701], the
   * object at index 1 is cached as 701.
   */
  private void createEntitiesForLegacyUuids(Long designObjectType, LegacyObject[] legacyObjects) {
    List<Object> txData = Lists.newArrayList();
    for (int i = 0; i < legacyObjects.length; i++) {
      txData.add(ImmutableMap.of(
          "id", -1L - i,
          _DesignObject.DESIGN_OBJECT_TYPE.getValue(), designObjectType,
          "uuid", legacyObjects[i].uuid.toString(),
          LEGACY_UUID.getValue(), legacyObjects[i].legacyUuid,
          "rm", EVERYONE_ALL_ACCESS_RM));
    }

    createDesignObjectSchema();
    Map<String, Object> txResult = dataClient.write(txData);
    List<Long> ids = (List<Long>) txResult.get("ids");
    List<Long> resolvedIds = (List<Long>) txResult.get("resolvedIds");

    for (int i = 0; i < legacyObjects.length; i++) {
      Long id = resolvedIds.get(ids.indexOf(-1L - i));
      legacyObjectToId.put(legacyObjects[i], id);
    }
  }

  /**
   * Fixed identity for the DataClient: the system user id, the single group -2 and an empty
   * username, plus a per-instance transaction id counter.
   */
  private static final class AdminUserContextProvider implements UserContextProvider {
    private final static long[] ADMIN_GROUPS = { -2L };
    
    private final AtomicLong lastTxId;

    AdminUserContextProvider() {
      lastTxId = new AtomicLong(0);
    }

    public long getUserId() {
      return ADS_SYSTEM_USER_ID;
    }

    public long[] getGroupIds() {
      return ADMIN_GROUPS;
    }

    public String getUsername() {
      return "";
    }

    /**
     * @return The latest txid cached for this user.
     */
    public long getLastTxId() {
      return lastTxId.get();
    }

    /**
     * Updates the cached txid if the given one is greater.
     */
    public void cacheLastTxId(long txId) {
      Atomics2.setIfCurrentIsLessThan(lastTxId, txId);
    }

    /**
     * Resets the cached txid to 0.
     */
    public void resetLastTxId() {
      lastTxId.set(0);
    }

    /**
     * Resets all cached txids for this user to 0.
     */
    public void resetAllLastTxIds() {
      // Only one counter is kept, so this does the same as resetLastTxId.
      lastTxId.set(0);
    }
  }

  /**
   * Cache key that holds a legacy UUID string together with the UUID generated from it;
   * createEntitiesForLegacyUuids writes the generated value to the uuid field.
   */
  private static final class LegacyObject {
    private final String legacyUuid;
    private final UUID uuid;

    LegacyObject(String legacyUuid) {
      this.legacyUuid = legacyUuid;
      uuid = UuidGenerator.gen(legacyUuid);
    }

    @Override
    public int hashCode() {
      return legacyUuid.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
      // Equality compares the generated UUID, while hashCode uses the legacy string.
      return obj instanceof LegacyObject && uuid.equals(((LegacyObject) obj).uuid);
    }

    @Override
    public String toString() {
      return legacyUuid;
    }
  }
}
