/*
 * Stands in for the download statistics functions of the collaboration engine server
 * (StatisticsService). Part of the engine stand-in, see InMemoryEngines. It counts the downloads
 * that the content engine stand-in hands out (ContentEngine.download).
 */
package com.torneno.kougar.standin;

import com.torneno.suiteapi.collaboration.DocumentStatistics;
import com.torneno.suiteapi.collaboration.UserStatistics;
import com.torneno.suiteapi.common.ResultPage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The downloads of the documents, by document and by user.
 */
public class DownloadStatistics {
  /** The downloads of each document, by document id, and the users who downloaded. */
  private final Map<Long, Long> downloadsByDocument = new HashMap<>();
  private final Map<String, Long> downloadsByUser = new HashMap<>();

  synchronized void record(Long documentId, String user) {
    downloadsByDocument.merge(documentId, 1L, Long::sum);
    if (user != null) {
      downloadsByUser.merge(user, 1L, Long::sum);
    }
  }

  public synchronized Long getTotalDownloads() {
    long total = 0;
    for (Long n : downloadsByDocument.values()) {
      total += n;
    }
    return total;
  }

  public synchronized UserStatistics getGeneralUserDownloadStatistics() {
    UserStatistics stats = new UserStatistics();
    stats.setNumberOfUsersWhoHaveDownloaded((long) downloadsByUser.size());
    return stats;
  }

  /**
   * @return the documents with the most downloads first, a page of them
   */
  public synchronized ResultPage getTopDocumentsByDownloadsPaging(int pageSize, int startIndex, Integer sortKey, Integer sort) {
    List<Map.Entry<Long, Long>> top = new ArrayList<>(downloadsByDocument.entrySet());
    top.sort((a, b) -> Long.compare(b.getValue(), a.getValue()));
    int from = Math.min(Math.max(startIndex, 0), top.size());
    int to = pageSize < 0 ? top.size() : Math.min(top.size(), from + pageSize);
    DocumentStatistics[] results = new DocumentStatistics[to - from];
    for (int i = from; i < to; i++) {
      DocumentStatistics d = new DocumentStatistics();
      d.setId(top.get(i).getKey());
      d.setNumberOfDownloads(top.get(i).getValue());
      results[i - from] = d;
    }
    ResultPage page = new ResultPage();
    page.setResults(results);
    page.setAvailableItems(top.size());
    return page;
  }
}
