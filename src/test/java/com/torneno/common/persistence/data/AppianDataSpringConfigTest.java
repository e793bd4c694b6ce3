package com.torneno.common.persistence.data;

import static org.junit.Assert.assertEquals;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletContext;

import org.junit.Test;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

import com.appian.data.client.DataClient;
import com.appian.data.client.DataClientSingletonSupplier;
import com.appian.data.client.Query;
import com.google.common.collect.ImmutableMap;
import com.torneno.WebApp;
import com.torneno.security.auth.SpringSecurityContextHelper;

public class AppianDataSpringConfigTest {

  @Test
  public void theRootContextsDataClientWritesAndReadsOnTheDataServer() throws Exception {
    ServletContext sc = WebApp.start();
    WebApplicationContext root = WebApplicationContextUtils.getRequiredWebApplicationContext(sc);

    // the data client sends each request as the signed-in user (here the stand-in engine's administrator)
    DataClient client = root.getBean(DataClientSingletonSupplier.class).get();
    Map<String, Object> tx = SpringSecurityContextHelper.runAs("admin", () -> client.write(Collections.singletonList(
        ImmutableMap.of("id", -1L, UserGroupLookupService.LEGACY_UUID.getValue(), "query3-legacy-uuid"))));
    Object id = ((List<?>) tx.get("resolvedIds")).get(0);
    List<Map<String, Object>> found = SpringSecurityContextHelper.runAs("admin", () -> client.query(
        Query.searchSpace(UserGroupLookupService.LEGACY_UUID)
            .filter(Query.Filter.op("in", UserGroupLookupService.LEGACY_UUID, new String[] {"query3-legacy-uuid"}))
            .project("id")));
    assertEquals(1, found.size());
    assertEquals(id, found.get(0).get("id"));
  }
}
