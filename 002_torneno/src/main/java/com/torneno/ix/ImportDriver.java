package com.torneno.ix;

import com.torneno.ix.data.ApplicationHaul;
import com.torneno.ix.data.PortletHaul;

import java.io.OutputStream;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Imports design objects into this server: {@link #runTransport()} brings in the objects that are
 * still to be imported, and the haul of each type then tells what was transported.
 */
public abstract class ImportDriver {
  private final GlobalIdMap remaining = new GlobalIdMap();
  private final Map<Type<?, ?, ?>, Haul<?, ?>> hauls = new LinkedHashMap<>();

  /**
   * @return the uuids, by type, of the objects still to be imported; the sets may be changed
   */
  public GlobalIdMap getRemaining() {
    return remaining;
  }

  /**
   * @return the haul of the type
   */
  @SuppressWarnings("unchecked")
  public <H extends Haul<I, U>, I, U> H get(Type<H, I, U> type) {
    return (H) hauls.computeIfAbsent(type, t -> t == Type.PORTLET ? new PortletHaul() {
    } : t == Type.APPLICATION ? new ApplicationHaul() {
    } : new Haul<I, U>() {
    });
  }

  /**
   * Imports every object that remains to be imported.
   */
  public abstract void runTransport() throws Exception;

  /**
   * Copies a resource file of an imported object to the stream.
   */
  public abstract <H extends Haul<I, U>, I, U> void importResource(Type<H, I, U> type, U uuid, String resourceName,
      OutputStream os) throws Exception;
}
