package com.torneno.tempo.rdbms;

import static org.junit.Assert.assertEquals;

import java.sql.Timestamp;
import java.util.List;

import org.junit.Test;

import com.torneno.WebApp;
import com.torneno.security.auth.SpringSecurityContextHelper;
import com.torneno.services.ServiceContext;
import com.torneno.services.ServiceContextFactory;
import com.torneno.tempo.common.FeedEntryCategory;
import com.torneno.tempo.common.FeedQuery;

/**
 * The news feed's full-text search: entries posted through the feed source are found again by a
 * search query whose terms the search-query parser turns into filters ("from:").
 */
public class FeedSearchTest {

  @Test
  public void aSearchWithAFromTermFindsTheAuthorsMatchingEntries() throws Exception {
    // As in FeedSourceTest, the feed source needs the web app's class loader to reach the primary
    // database.
    Thread.currentThread().setContextClassLoader(WebApp.start().getClassLoader());
    // Admin's context gets its internationalization settings filled in, which the user's context
    // is not given.
    ServiceContext admin = ServiceContextFactory.populateServiceContextI18nSettings(ServiceContextFactory.getServiceContext("admin"));
    ServiceContext user = ServiceContextFactory.getServiceContext("user");
    RdbmsFeedSource feedSource = RdbmsFeedSourceFactory.getFeedSource();
    Timestamp now = new Timestamp(System.currentTimeMillis());
    // Of the three entries, two contain "orchard" and two are by admin; only the first is both.
    feedSource.addEntry(null, new EventFeedEntry(FeedEntryCategory.POST, "admin", "orchard inventory counted", now, true, null), admin);
    feedSource.addEntry(null, new EventFeedEntry(FeedEntryCategory.POST, "user", "orchard fence repaired", now, true, null), user);
    feedSource.addEntry(null, new EventFeedEntry(FeedEntryCategory.POST, "admin", "barn painted", now, true, null), admin);

    // Newest first, at most 10 entries.
    FeedQuery query = FeedQuery.pubTimeNewestFirst(10);
    // "orchard" is a text term and "from:admin" an author filter; the match has to meet both.
    query.setFullTextQuery("orchard from:admin");
    // The feed source reaches the engine as the signed-in user, as in a request.
    List<EventFeedEntry> found = SpringSecurityContextHelper.runAs("admin", () -> feedSource.getEntries(query, admin));

    // Exactly one entry means the author filter was applied on top of the text term.
    assertEquals(1, found.size());
    assertEquals("orchard inventory counted", found.get(0).getBodyText());
  }
}
