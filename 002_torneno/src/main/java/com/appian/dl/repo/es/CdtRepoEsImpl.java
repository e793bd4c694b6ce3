/*
 * Made through the nested Builder, whose settings are copied into final fields; initialize checks
 * for the index through the client, creates it only when allowed, and stores the schema last, so
 * isInitialized turns true only after the index exists. A failed initialize leaves the schema
 * unset, which lets a caller such as the lazy initializer try again.
 */
package com.appian.dl.repo.es;

import com.appian.dl.repo.Schema;
import com.appian.dl.repo.cdt.CdtRepo;
import com.appian.dl.repo.es.client.ClientProvider;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableMap;

import java.io.IOException;
import java.io.UncheckedIOException;

import org.apache.log4j.Logger;
import org.elasticsearch.client.RequestOptions;
import org.elasticsearch.client.RestHighLevelClient;
import org.elasticsearch.client.indices.CreateIndexRequest;
import org.elasticsearch.client.indices.GetIndexRequest;
import org.elasticsearch.common.settings.Settings;

/**
 * A repo of custom data type objects kept in one index of the search server, named by its index
 * key. Initializing the repo creates the index, with its shard, replica and limit settings and the
 * schema version in its mapping, unless the index is there already. A repo that is not to be
 * initialized on start needs the index to be made beforehand.
 */
public class CdtRepoEsImpl implements CdtRepo {
  private static final Logger LOG = Logger.getLogger(CdtRepoEsImpl.class);

  private final String indexKey;
  private final ClientProvider clientProvider;
  private final int numberOfShards;
  private final int numberOfReplicas;
  private final int maxTermsCount;
  private final int maxAnalyzedOffset;
  private final boolean initializeOnStart;
  private final int version;
  /**
   * Set only at the end of a successful initialize; volatile because isInitialized reads it
   * without the lock that initialize holds.
   */
  private volatile Schema<?> schema;

  private CdtRepoEsImpl(Builder b) {
    this.indexKey = b.indexKey;
    this.clientProvider = b.clientProvider;
    this.numberOfShards = b.numberOfShards;
    this.numberOfReplicas = b.numberOfReplicas;
    this.maxTermsCount = b.maxTermsCount;
    this.maxAnalyzedOffset = b.maxAnalyzedOffset;
    this.initializeOnStart = b.initializeOnStart;
    this.version = b.version;
  }

  public static Builder builder(String indexKey, ClientProvider clientProvider, int numberOfReplicas) {
    return new Builder(indexKey, clientProvider, numberOfReplicas);
  }

  /**
   * Synchronized so two threads using this repo do not both find the index missing and both send a
   * create request.
   */
  @Override
  public synchronized void initialize(Schema<?> schema) {
    Preconditions.checkNotNull(schema);
    RestHighLevelClient client = clientProvider.get();
    try {
      // An existing index is used as it is: its settings and mapping version are not compared with
      // this repo's.
      if (!client.indices().exists(new GetIndexRequest(indexKey), RequestOptions.DEFAULT)) {
        if (!initializeOnStart) {
          // Unchecked, so the schema stays null and a later call may succeed once the index has
          // been made elsewhere.
          throw new IllegalStateException("The search server has no index " + indexKey);
        }
        // The dynamic mapping lets new fields be added on first write; the version goes under
        // _meta, which the search server stores but does not index.
        CreateIndexRequest request = new CreateIndexRequest(indexKey)
            .settings(Settings.builder()
                .put("index.number_of_shards", numberOfShards)
                .put("index.number_of_replicas", numberOfReplicas)
                .put("index.max_terms_count", maxTermsCount)
                .put("index.highlight.max_analyzed_offset", maxAnalyzedOffset))
            .mapping(ImmutableMap.of(
                "dynamic", true,
                "_meta", ImmutableMap.of("version", version)));
        client.indices().create(request, RequestOptions.DEFAULT);
        LOG.info("Created search server index " + indexKey + " (version " + version + ")");
      }
    } catch (IOException e) {
      // Wrapped as unchecked because initialize declares no checked exception; the schema stays
      // unset.
      throw new UncheckedIOException("Unable to initialize the search server index " + indexKey, e);
    }
    this.schema = schema;
  }

  @Override
  public boolean isInitialized() {
    return schema != null;
  }

  public static final class Builder {
    private final String indexKey;
    private final ClientProvider clientProvider;
    private final int numberOfReplicas;
    /**
     * One shard unless set; the replica count has no default and must be given to builder.
     */
    private int numberOfShards = 1;
    private int maxTermsCount = IndexConfiguration.MAX_TERMS_COUNT.getDefaultValue();
    private int maxAnalyzedOffset = IndexConfiguration.MAX_ANALYZED_OFFSET.getDefaultValue();
    /**
     * False by default, so initialize only accepts an index that exists already.
     */
    private boolean initializeOnStart;
    /**
     * Zero unless setVersion is called; written into the mapping only when the index is created.
     */
    private int version;

    private Builder(String indexKey, ClientProvider clientProvider, int numberOfReplicas) {
      this.indexKey = Preconditions.checkNotNull(indexKey);
      this.clientProvider = Preconditions.checkNotNull(clientProvider);
      this.numberOfReplicas = numberOfReplicas;
    }

    public Builder setNumberOfShards(int numberOfShards) {
      this.numberOfShards = numberOfShards;
      return this;
    }

    public Builder setMaxTermsCount(int maxTermsCount) {
      this.maxTermsCount = maxTermsCount;
      return this;
    }

    public Builder setMaxAnalyzedOffset(int maxAnalyzedOffset) {
      this.maxAnalyzedOffset = maxAnalyzedOffset;
      return this;
    }

    /**
     * Makes {@link CdtRepo#initialize} create the index when it is missing.
     */
    public Builder initializeOnStart() {
      this.initializeOnStart = true;
      return this;
    }

    /**
     * The version of the schema, kept in the index mapping.
     */
    public Builder setVersion(int version) {
      this.version = version;
      return this;
    }

    public CdtRepoEsImpl build() {
      return new CdtRepoEsImpl(this);
    }
  }
}
