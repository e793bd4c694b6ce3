package com.torneno.type.external;

import com.torneno.security.auth.SpringSecurityContextHelper;
import com.torneno.selftest.api.ComparisonSelfTest;
import com.torneno.selftest.api.SelfTestRunContext;
import com.torneno.selftest.api.SelfTestStatus;
import com.google.common.collect.Sets;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A comparable self test built on the {@link DataStoreEntityQuerySelfTest}. Will run queries on entities and then compare each query
 * result with those of the previous run. To confirm that the query results of entities is not different on a per query basis, each
 * entity's query result output is additionally tracked. The reliance on the determinism of the ordered query output means that this self
 * test will fail continuously when concurrent processes are modifying the entities.
 */
public class DataStoreEntityQueryComparisonSelfTest extends ComparisonSelfTest<DataStoreEntityQueryComparisonSelfTest.ResultForComparison> {
  private static final String TEST_NAME = "Data Store Entity Query Comparison Test";
  /**
   * This logger is keyed to DataStoreEntityQuerySelfTest, so messages from this class are filed
   * under that logger's name.
   */
  private final static Logger LOG = LoggerFactory.getLogger(DataStoreEntityQuerySelfTest.class);

  private final DataStoreEntityQuerySampler querySampler;

  public DataStoreEntityQueryComparisonSelfTest(DataStoreEntityQuerySampler querySampler) {
    super(TEST_NAME, "AN-202613");
    this.querySampler = querySampler;
  }

  static enum DataPoints {
    TOTAL_TYPES_DIFF,
    TOTAL_TYPES_SUCCESS_DIFF,
    TOTAL_TYPES_FAIL_DIFF,
    TOTAL_RETRIEVED_DIFF,
    TOTAL_COUNT_DIFF,
    ENTITY_MATCH,
    ENTITY_MISMATCH,
  }

  @Override
  public ResultForComparison runTest(SelfTestRunContext context) {
    ResultForComparison result = new ResultForComparison();
    try {
      List<DataStoreEntityQuerySampler.DataStoreEntity> entities = SpringSecurityContextHelper.runAsAdmin(querySampler::getEntities);

      for (DataStoreEntityQuerySampler.DataStoreEntity entity : entities) {
        result.totalTypes++;
        try {
          DataStoreEntityQuerySampler.QuerySampleResult querySampleResult =
              SpringSecurityContextHelper.runAsAdmin(() -> querySampler.takeSample(entity));
          // Retrieved rows are capped by the page size of ten in the sampler, while totalCount
          // sums the full row counts reported for each entity.
          result.totalRetrieved += querySampleResult.dataSubset.getData().size();
          result.totalCount += querySampleResult.dataSubset.getTotalCount();
          result.totalTypesSuccess++;
          // Only the first row of the sorted first page is kept per entity; an entity that returns
          // no rows is left out of the map, so it takes no part in the match and mismatch counts.
          if (querySampleResult.dataSubset.getData().size() >= 1) {
            result.entities.put(entity.entity.getUuid(), querySampleResult.dataSubset.getData().get(0).toString());
          }
        } catch (Exception e) {
          LOG.error("Failed to query entity: {}", entity.entity.getName(), e);
          result.totalTypesFail++;
        }
      }
    } catch (Exception e) {
      LOG.error("Unexpected failure during DataStoreEntityQueryComparisonSelfTest", e);
      // Returning null rather than a partial result means a failure to list the entities yields no
      // result to compare against, so counts are never compared against a half-built run.
      return null;
    }
    return result;
  }

  @Override
  public SelfTestStatus compare(ResultForComparison previous, ResultForComparison current, SelfTestRunContext context) {
    // count records where their entities are the same or different
    long totalTypesDiff = current.totalTypes - previous.totalTypes;
    long totalTypesSuccessDiff = current.totalTypesSuccess - previous.totalTypesSuccess;
    long totalTypesFailDiff = current.totalTypesFail - previous.totalTypesFail;
    long totalRetrievedDiff = current.totalRetrieved - previous.totalRetrieved;
    long totalCountDiff = current.totalCount - previous.totalCount;

    context.logDataPoint(DataPoints.TOTAL_TYPES_DIFF, totalTypesDiff);
    context.logDataPoint(DataPoints.TOTAL_TYPES_SUCCESS_DIFF, totalTypesSuccessDiff);
    context.logDataPoint(DataPoints.TOTAL_TYPES_FAIL_DIFF, totalTypesFailDiff);
    context.logDataPoint(DataPoints.TOTAL_RETRIEVED_DIFF, totalRetrievedDiff);
    context.logDataPoint(DataPoints.TOTAL_COUNT_DIFF, totalCountDiff);

    long entityMatch = 0;
    long entityMismatch = 0;

    // for the intersecting set of entity UUIDs, compare it against each other's query output result
    // consider any excluded UUIDs where the entity exists in the previous self-test run but doesn't exist now as a part of mismatching entities
    Set<String> intersectingKeys = Sets.intersection(previous.entities.keySet(), current.entities.keySet());
    for (String key : intersectingKeys) {
      String previousEntity = previous.entities.get(key);
      String currentEntity = current.entities.get(key);

      if (Objects.equals(previousEntity, currentEntity)) {
        entityMatch++;
      } else {
        entityMismatch++;
      }
    }
    // if the previous query had an entity that is now not available, consider all such entities as mismatches
    entityMismatch += Sets.difference(previous.entities.keySet(), current.entities.keySet()).size();

    context.logDataPoint(DataPoints.ENTITY_MATCH, entityMatch);
    context.logDataPoint(DataPoints.ENTITY_MISMATCH, entityMismatch);

    // All five count diffs must be exactly zero and no entity may mismatch. Any data change
    // between runs, even a row added to one table, fails the test.
    if (totalTypesDiff == 0
        && totalTypesSuccessDiff == 0
        && totalTypesFailDiff == 0
        && totalRetrievedDiff == 0
        && totalCountDiff == 0
        && entityMismatch == 0) {
      return SelfTestStatus.PASS;
    }
    return SelfTestStatus.FAIL;
  }

  /**
   * Plain mutable counters filled by runTest. entities maps an entity UUID to the string form of
   * its first returned row.
   */
  public static class ResultForComparison {
    public long totalTypes = 0;
    public long totalTypesSuccess = 0;
    public long totalTypesFail = 0;
    public long totalRetrieved = 0;
    public long totalCount = 0;
    public Map<String, String> entities = new HashMap<>();
  }
}
