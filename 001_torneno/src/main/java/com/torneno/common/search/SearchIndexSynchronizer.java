package com.torneno.common.search;

import com.torneno.common.lucene.LuceneBridge;
import com.torneno.common.lucene.LuceneQueryData;
import com.torneno.common.lucene.QueryLuceneBridge;
import com.torneno.common.query.Facet;
import com.torneno.rdbms.config.DataConfiguration;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.log4j.Logger;
import org.apache.lucene.document.Document;
import org.apache.lucene.document.NumericDocValuesField;
import org.apache.lucene.document.SortedDocValuesField;
import org.apache.lucene.index.DirectoryReader;
import org.apache.lucene.index.DocValuesType;
import org.apache.lucene.index.IndexReader;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.index.IndexWriterConfig;
import org.apache.lucene.index.IndexableField;
import org.apache.lucene.index.Term;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.ScoreDoc;
import org.apache.lucene.search.TopDocs;
import org.apache.lucene.store.ByteBuffersDirectory;
import org.apache.lucene.store.Directory;
import org.apache.lucene.util.BytesRef;
import org.hibernate.event.PostDeleteEvent;
import org.hibernate.event.PostDeleteEventListener;
import org.hibernate.event.PostInsertEvent;
import org.hibernate.event.PostInsertEventListener;
import org.hibernate.event.PostUpdateEvent;
import org.hibernate.event.PostUpdateEventListener;

/**
 * Keeps the search index of a data source in step with its entities: as Hibernate inserts,
 * updates and deletes an entity that has a Lucene bridge (the class of the entity's package named
 * after the entity, followed by {@code LuceneBridge}), its document in the entity's index is
 * written or removed. The indexes are kept in memory, one for each entity class, and answer the
 * DAOs' Lucene queries with the ids of the matching entities.
 */
public class SearchIndexSynchronizer implements PostInsertEventListener, PostUpdateEventListener, PostDeleteEventListener {

  private static final long serialVersionUID = 1L;
  private static final Logger LOG = Logger.getLogger(SearchIndexSynchronizer.class);
  private static final String BRIDGE_SUFFIX = "LuceneBridge";

  /**
   * One in-memory index per entity class, made on the first write for that class; until then
   * search answers with no results.
   */
  private final transient Map<Class<?>, Directory> indexes = new ConcurrentHashMap<Class<?>, Directory>();
  private final transient Map<Class<?>, LuceneBridge<Object>> bridges = new ConcurrentHashMap<Class<?>, LuceneBridge<Object>>();
  /**
   * Classes known to have no usable bridge, so the class lookup is not repeated on every event.
   * ConcurrentHashMap takes no null values, so this map stands in for a null entry in bridges.
   */
  private final transient Map<Class<?>, Boolean> unindexed = new ConcurrentHashMap<Class<?>, Boolean>();

  @Override
  public void onPostInsert(PostInsertEvent event) {
    // Insert and update both go through index, which replaces any document with the same id term,
    // so the same entity is never indexed twice.
    index(event.getEntity(), event.getPersister().getIdentifierPropertyName(), event.getId());
  }

  @Override
  public void onPostUpdate(PostUpdateEvent event) {
    index(event.getEntity(), event.getPersister().getIdentifierPropertyName(), event.getId());
  }

  @Override
  public void onPostDelete(PostDeleteEvent event) {
    Class<?> entityClass = event.getEntity().getClass();
    // An entity without a bridge has no index to remove from.
    if (getBridge(entityClass) == null) {
      return;
    }
    // Writes are serialized on this instance because Lucene lets only one IndexWriter hold a
    // directory's write lock; drop takes the same lock.
    synchronized (this) {
      // Closing the writer commits, so the change is seen by the next reader that search opens.
      try (IndexWriter writer = writer(entityClass)) {
        // Must match the term index writes: the id property name and the id's toString.
        writer.deleteDocuments(new Term(event.getPersister().getIdentifierPropertyName(), event.getId().toString()));
      } catch (IOException e) {
        // Unchecked, because the listener methods cannot throw checked exceptions; it fails the
        // Hibernate operation that raised the event.
        throw new IllegalStateException("Cannot remove " + entityClass.getName() + " " + event.getId() + " from its search index", e);
      }
    }
  }

  /**
   * Writes the document of the entity, in place of the one it had.
   */
  private void index(Object entity, String idPropertyName, Serializable id) {
    Class<?> entityClass = entity.getClass();
    LuceneBridge<Object> bridge = getBridge(entityClass);
    if (bridge == null) {
      return;
    }
    // The document is built outside the lock; only the write is serialized.
    Document doc = new Document();
    bridge.set(entity, doc);
    // After the bridge, so the id's doc value is added only when the bridge gave none.
    addSortableId(doc, idPropertyName, id);
    synchronized (this) {
      try (IndexWriter writer = writer(entityClass)) {
        // Deletes documents holding this id term, then adds the new one. The replacement only
        // works if the bridge indexes the id as one untokenized term equal to id.toString().
        writer.updateDocument(new Term(idPropertyName, id.toString()), doc);
      } catch (IOException e) {
        throw new IllegalStateException("Cannot index " + entityClass.getName() + " " + id, e);
      }
    }
  }

  /**
   * Lucene sorts only on doc values: gives the document the doc value of its id, by which the DAOs
   * sort last for a total order, unless the bridge gave it one. A number id sorts as a number, any
   * other as text.
   */
  private static void addSortableId(Document doc, String idPropertyName, Serializable id) {
    // Lucene rejects a second doc value of the same field in one document, so a doc value the
    // bridge gave is kept.
    for (IndexableField field : doc.getFields(idPropertyName)) {
      if (field.fieldType().docValuesType() != DocValuesType.NONE) {
        return;
      }
    }
    // Example: Long ids 42 and 100 sort as 42, 100; String ids "42" and "100" sort as "100", "42".
    doc.add(id instanceof Number ? new NumericDocValuesField(idPropertyName, ((Number) id).longValue())
        : new SortedDocValuesField(idPropertyName, new BytesRef(id.toString())));
  }

  /**
   * Runs the query on the index of the entity.
   *
   * @return the ids of the matching entities, in the order of the query's sort, from its start
   *         index on, at most its batch size of them (all when the batch size is -1)
   */
  public SearchResult<String> search(EntityMetadata entity, LuceneQueryData queryData) throws SearchEngineException {
    // No index until the first write for the class: an empty page with a total of 0.
    Directory index = indexes.get(entity.getEntityClass());
    if (index == null) {
      return new SearchResult<String>(Collections.<String>emptyList(), Collections.<Facet>emptyList(), 0);
    }
    try (IndexReader reader = DirectoryReader.open(index)) {
      IndexSearcher searcher = new IndexSearcher(reader);
      // A negative start index counts as 0.
      int start = Math.max(0, queryData.getStartIndex());
      // Lucene collects hits from the first on, so skipping start means asking for start + batch
      // size; start 20, batch 10 collects 30 and keeps hits 20 to 29. Batch size -1 asks for every
      // document, and at least 1. A sum past Integer.MAX_VALUE wraps negative and gives an empty
      // page.
      int wanted = queryData.getBatchSize() < 0 ? Math.max(1, reader.maxDoc()) : start + queryData.getBatchSize();
      // Counts every match, regardless of paging, for the result's total.
      int totalHits = searcher.count(queryData.getQuery());
      // Lucene rejects collecting fewer than one hit, so batch size 0 returns only the count.
      if (wanted <= 0) {
        return new SearchResult<String>(Collections.<String>emptyList(), Collections.<Facet>emptyList(), totalHits);
      }
      // Without a sort, hits come by descending score.
      TopDocs hits = queryData.getSort() == null ? searcher.search(queryData.getQuery(), wanted)
          : searcher.search(queryData.getQuery(), wanted, queryData.getSort());
      List<String> ids = new ArrayList<String>();
      ScoreDoc[] docs = hits.scoreDocs;
      // Fewer hits than start give an empty page.
      for (int i = start; i < docs.length; i++) {
        // Reads the stored field named as the id property; if the bridge did not store it, the
        // entry is null.
        ids.add(searcher.doc(docs[i].doc).get(entity.getIdPropertyName()));
      }
      return new SearchResult<String>(ids, Collections.<Facet>emptyList(), totalHits);
    } catch (IOException e) {
      throw new SearchEngineException("Cannot search the index of " + entity, e);
    }
  }

  /**
   * Throws away the documents of all the indexes.
   */
  public synchronized void drop() throws SearchEngineException {
    for (Map.Entry<Class<?>, Directory> index : indexes.entrySet()) {
      try (IndexWriter writer = writer(index.getKey())) {
        writer.deleteAll();
      } catch (IOException e) {
        throw new SearchEngineException("Cannot drop the index of " + index.getKey().getName(), e);
      }
    }
  }

  private IndexWriter writer(Class<?> entityClass) throws IOException {
    // The directory lives in memory, so every index is lost with this instance.
    Directory index = indexes.computeIfAbsent(entityClass, c -> new ByteBuffersDirectory());
    // Each write opens and closes its own writer; the default open mode creates the index when
    // empty and appends otherwise.
    return new IndexWriter(index, new IndexWriterConfig(QueryLuceneBridge.newAnalyzer(DataConfiguration.LUCENE_VERSION)));
  }

  @SuppressWarnings("unchecked")
  private LuceneBridge<Object> getBridge(Class<?> entityClass) {
    LuceneBridge<Object> bridge = bridges.get(entityClass);
    if (bridge != null || unindexed.containsKey(entityClass)) {
      return bridge;
    }
    try {
      Class<?> bridgeClass = Class.forName(entityClass.getName() + BRIDGE_SUFFIX, true, entityClass.getClassLoader());
      bridge = (LuceneBridge<Object>) bridgeClass.getDeclaredConstructor().newInstance();
      bridges.put(entityClass, bridge);
      return bridge;
    } catch (ClassNotFoundException e) {
      // No such class means the entity is not indexed, so no warning is logged.
      unindexed.put(entityClass, Boolean.TRUE);
      return null;
    } catch (ReflectiveOperationException | ClassCastException e) {
      // A bridge class that exists but cannot be built is logged once; the entity then counts as
      // unindexed.
      LOG.warn("The Lucene bridge of " + entityClass.getName() + " cannot be made", e);
      unindexed.put(entityClass, Boolean.TRUE);
      return null;
    }
  }
}
