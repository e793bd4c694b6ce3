/*
 * Runs the database feed source as the admin user against a started web app. Entries and kudos
 * added through RdbmsFeedSource return string ids, and each is read back by the numeric id that
 * its category extracts from that string. A posted entry is also starred over HTTP and given a
 * comment. The last test checks that a FeedException keeps its cause apart from its message
 * arguments.
 */
package com.torneno.tempo.rdbms;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.net.HttpURLConnection;
import java.sql.Timestamp;
import java.util.Collections;

import org.junit.Test;

import com.torneno.WebApp;
import com.torneno.services.ServiceContext;
import com.torneno.services.ServiceContextFactory;
import com.torneno.suiteapi.common.exceptions.ErrorCode;
import com.torneno.tempo.common.FeedEntryCategory;
import com.torneno.tempo.common.FeedException;

/**
 * The news feed source on the primary database: an entry posted through it is stored, can be
 * starred through api/tempo/favorite and is read back.
 */
public class FeedSourceTest {

  @Test
  public void aPostedEntryIsStarredAndReadBack() throws Exception {
    // The primary database is the web app's JNDI data source, bound for the web app's class loader.
    Thread.currentThread().setContextClassLoader(WebApp.start().getClassLoader());
    ServiceContext sc = ServiceContextFactory.getServiceContext("admin");
    RdbmsFeedSource feedSource = RdbmsFeedSourceFactory.getFeedSource();
    String id = feedSource.addEntry(null, new EventFeedEntry(FeedEntryCategory.POST, "admin",
        "the harvest report is ready", new Timestamp(System.currentTimeMillis()), true, null), sc);

    // The favorite endpoint takes the string id that addEntry returned, and the POST must answer
    // 201 Created.
    HttpURLConnection c = WebApp.open("/api/tempo/favorite/" + id);
    c.setRequestMethod("POST");
    assertEquals(HttpURLConnection.HTTP_CREATED, c.getResponseCode());

    // The id is parsed with the POST category, matching the category the entry was added with, to
    // get the number that getEvent takes.
    Long numericId = FeedEntryCategory.POST.extractNumericId(id);
    assertEquals("the harvest report is ready", feedSource.getEvent(numericId, sc).getBodyText());

    // a comment is indexed with its author's database id
    feedSource.addComments(numericId, Collections.singletonList(new Comment("admin", "thanks")), false, sc);
    // Only one comment was added, so first() must return it.
    assertEquals("thanks", feedSource.getEvent(numericId, sc).getComments().first().getBodyText());
  }

  @Test
  public void kudosForAUserAreStored() throws Exception {
    Thread.currentThread().setContextClassLoader(WebApp.start().getClassLoader());
    ServiceContext sc = ServiceContextFactory.getServiceContext("admin");
    RdbmsFeedSource feedSource = RdbmsFeedSourceFactory.getFeedSource();
    String id = feedSource.giveKudos("admin", "user", "well done on the harvest report", sc);
    // The kudos id is parsed with the KUDOS category, matching how it was given, not with POST.
    EventFeedEntry kudos = feedSource.getEvent(FeedEntryCategory.KUDOS.extractNumericId(id), sc);
    assertEquals("well done on the harvest report", kudos.getBodyText());
    assertEquals("user", kudos.getRecipientUsername());
  }

  @Test
  public void aFeedErrorWithACauseKeepsTheCauseAndItsMessageArguments() {
    IllegalStateException cause = new IllegalStateException("the entry row is locked");
    // 42L follows the cause as the message argument.
    FeedException e = new FeedException(ErrorCode.TEMPO_ENGINE_FEED_ENTRY_DOES_NOT_EXIST, cause, 42L);
    assertSame(cause, e.getCause());
    // The arguments must hold exactly the one value, so the cause is not counted among them.
    assertArrayEquals(new Object[] {42L}, e.getErrorCodeArguments());
  }
}
