package com.torneno.tempo.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.torneno.WebApp;

/**
 * The groups servlet of the Tempo API, mapped under api/tempo/groups: it serves only the
 * broadcast-targets resource and refuses any other path.
 */
public class TempoGroupsServletTest {

  @Test
  public void unknownResourceIsABadRequest() throws Exception {
    // Only broadcast-targets is served; any other resource is refused with 400.
    assertEquals(400, WebApp.get("/api/tempo/groups/no-such-resource"));
  }

  /**
   * The targets are the child groups of the broadcast targets group, after "Everyone" for the
   * administrator; other groups are not targets.
   */
  @Test
  public void broadcastTargetsAreEveryoneThenTheChildGroupsOfTheTargetsGroup() throws Exception {
    String json = WebApp.body("/api/tempo/groups/broadcast-targets");
    int everyone = json.indexOf("\"Everyone\"");
    // everyone >= 0 is needed because a missing "Everyone" gives -1, which is below any index of
    // "Sales".
    assertTrue(json, everyone >= 0 && everyone < json.indexOf("\"Sales\""));
    // "Tempo Users" is a group but not a child of the targets group, so it must not appear.
    assertFalse(json, json.contains("Tempo Users"));
  }
}
