/*
 * Base for per-portlet helpers that convert references in a portlet parameter map between ids and
 * UUIDs during export and import. getInstance builds a subclass reflectively and fills in the
 * operation, id, UUID, diagnostics and service context, which subclasses read through the
 * protected accessors. Subclasses do the conversion with the nested ExportBinder or ImportBinder.
 * Each binder resolves a datatype id to an ix Type and delegates to that type's binding. The
 * extra-data and resource hooks do nothing by default, and ResourceExporter and ResourceImporter
 * pass streams on to a driver.
 */
package com.torneno.suiteapi.ix.data.portlet;

import com.torneno.ix.ExportDriver;
import com.torneno.ix.Haul;
import com.torneno.ix.ImportDriver;
import com.torneno.ix.Operation;
import com.torneno.ix.Type;
import com.torneno.ix.TypeIxTypeResolver;
import com.torneno.ix.TypedId;
import com.torneno.ix.binding.BindingOptions;
import com.torneno.ix.binding.BreadcrumbText;
import com.torneno.ix.binding.Breadcrumbs;
import com.torneno.ix.binding.ExportBindingMap;
import com.torneno.ix.binding.ImportBindingMap;
import com.torneno.ix.binding.ReferenceContext;
import com.torneno.ix.data.PortletHaul;
import com.torneno.ix.diagnostics.Diagnostic;
import com.torneno.ix.diagnostics.Diagnostics;
import com.torneno.services.ServiceContext;
import com.torneno.suiteapi.common.exceptions.AppianException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public abstract class PortletIxHelper {

  /**
   * Shared by both binders: every reference is bound with nullable options and a single
   * portletParameter breadcrumb.
   */
  private static final BindingOptions PP_BINDING_OPTS = BindingOptions.nullable();
  private static final Breadcrumbs PP_BREADCRUMBS = new Breadcrumbs(new BreadcrumbText[]{ BreadcrumbText.portletParameter });

  /**
   * The constructor does not set these fields; only getInstance does, so subclass code can rely on
   * them only for instances it creates.
   */
  private Operation op;
  private Long     portletId;
  private String   portletUuid;
  private TypedId<PortletHaul, Long, String> portletTypedId;

  private Diagnostics diagnostics;
  private ServiceContext sc;

  /**
   * getInstance reaches this through newInstance, so each subclass needs an accessible no-argument
   * constructor.
   */
  protected PortletIxHelper() {

  }

  @Deprecated
  public static PortletIxHelper getInstance(Class<? extends PortletIxHelper> portletIxHelperClass, Operation op, Long portletId, String portletUuid, Diagnostics d) {
    return getInstance(portletIxHelperClass, op, portletId, portletUuid, d, null);
  }

  public static PortletIxHelper getInstance(Class<? extends PortletIxHelper> portletIxHelperClass, Operation op, Long portletId, String portletUuid, Diagnostics d, ServiceContext sc) {

    PortletIxHelper pih;
    try {
      // Any failure here becomes an IllegalStateException naming the class, including an abstract
      // class, a missing accessible no-argument constructor or a constructor that throws.
      pih = (PortletIxHelper)portletIxHelperClass.newInstance();
    } catch (Exception e) {
      throw new IllegalStateException("Could not instantiate the class: " + portletIxHelperClass, e);
    }

    pih.op           = op;
    pih.portletId    = portletId;
    pih.portletUuid  = portletUuid;
    pih.portletTypedId = new TypedId<PortletHaul, Long, String>(Type.PORTLET, portletId, portletUuid);
    pih.diagnostics  = d;
    pih.sc           = sc;

    return pih;
  }

  protected ServiceContext getServiceContext() {
    return this.sc;
  }

  protected TypedId<PortletHaul, Long, String> getTypedId() {
    return this.portletTypedId;
  }

  protected void addDiagnosticMessage(Diagnostic d) {
    // Source and destination swap with the operation. On EXPORT the id is the source and the UUID
    // the destination, and on IMPORT it is the reverse. For any other operation both ends are the
    // UUID.
    Object srcId = op == Operation.EXPORT ? portletId : portletUuid;
    Object dstId = op == Operation.IMPORT ? portletId : portletUuid;
    diagnostics.addPackageDiagnostic(Type.PORTLET, srcId, dstId, d);
  }

  /**
   * These return nothing, so any conversion must be written into the passed map itself, using the
   * binder to look up each referenced value by its datatype id.
   */
  public abstract void replaceIdsWithUuids(Map<String, Object> portletParamsMap, ExportBinder binder) throws AppianException;

  public abstract void replaceUuidsWithIds(Map<String, Object> portletParamsMap, ImportBinder binder) throws AppianException;

  /**
   * Default hooks: this one returns null and the two below do nothing, so subclasses override only
   * what they use.
   */
  public Map<String, String> exportExtraData(final Long portletId, final ServiceContext sc) throws AppianException {
    return null;
  }

  public void exportResources(final Long portletId, final ServiceContext sc, final ResourceExporter re) throws AppianException {
    // Blank implementation
  }

  public void importExtraDataAndResources(final Long portletId, final Map<String, String> extraData, final ServiceContext sc, final ResourceImporter ri) throws AppianException {
    // Blank implementation
  }

  /**
   * Pairs an export binding map with the portlet's typed id, which is placed into the reference
   * context of every lookup.
   */
  public static class ExportBinder {

    private final ExportBindingMap bindingMapFromIdToUuid;
    private final TypedId<PortletHaul, Long, String> portletTypedId;

    @Deprecated
      public ExportBinder(final ExportBindingMap ebm) {
      this(ebm, Long.valueOf(-1), "-1");
    }

    @Deprecated
    public ExportBinder(final ExportBindingMap ebm, final Long portletId, final String portletUuid) {
      this.bindingMapFromIdToUuid = ebm;
      this.portletTypedId = new TypedId<PortletHaul, Long, String>(Type.PORTLET, portletId, portletUuid);
    }
    public <I, U> U getUuidFromId(final Long datatypeId, I id) throws AppianException {
      // A null id or a String that is empty or all whitespace returns null without touching the
      // binding map. For example, "  " gives null, while a non-String id is checked only for null.
      if (id == null || (id instanceof String && StringUtils.isBlank((String)id))) {
        return null;
      }
      ReferenceContext ctx = ReferenceContext.refCtxBuilder(portletTypedId)
              .opts(PP_BINDING_OPTS).breadcrumbs(PP_BREADCRUMBS).build();

      // The datatype id selects the ix Type whose binding converts the value. The cast to the
      // caller's U is unchecked, so a wrong expectation fails only where the caller uses the
      // result.
      Type<?, I, U> ixType = TypeIxTypeResolver.getIxType(datatypeId);
      return (U) bindingMapFromIdToUuid.get(ixType).bindReference(id, ctx);
    }

    public ExportBindingMap getExportBindingMap() {
      return bindingMapFromIdToUuid;
    }
  }

  /**
   * Import counterpart of ExportBinder: turns UUIDs back into ids, with the same blank checks,
   * options and breadcrumbs.
   */
  public static class ImportBinder {

    private final ImportBindingMap bindingMapFromUuidToId;
    private final TypedId<PortletHaul, Long, String> portletTypedId;

    @Deprecated
    public ImportBinder(final ImportBindingMap ibm) {
      this(ibm, Long.valueOf(-1), "-1");
    }

    @Deprecated
    public ImportBinder(final ImportBindingMap ibm, final Long portletId, final String portletUuid) {
      this.bindingMapFromUuidToId = ibm;
      this.portletTypedId = new TypedId<PortletHaul, Long, String>(Type.PORTLET, portletId, portletUuid);
    }

    public <I, U> I getIdFromUuid(final Long datatypeId, U uuid) throws AppianException {
      if (uuid == null || (uuid instanceof String && StringUtils.isBlank((String)uuid))) {
        return null;
      }
      ReferenceContext ctx = ReferenceContext.refCtxBuilder(portletTypedId)
        .opts(PP_BINDING_OPTS).breadcrumbs(PP_BREADCRUMBS).build();

      Type<?, I, U> ixType = TypeIxTypeResolver.getIxType(datatypeId);
      return (I) bindingMapFromUuidToId.get(ixType).bindReference(uuid, ctx);
    }

    public ImportBindingMap getImportBindingMap() {
      return this.bindingMapFromUuidToId;
    }
  }

  /**
   * Captures a type, UUID and export driver so helper code can hand named streams to the driver.
   */
  public static class ResourceExporter {
    private final Type<?,?,Object> type;
    private final Object uuid;
    private final ExportDriver driver;

    public <H extends Haul<I, U>, I, U> ResourceExporter(Type<H, I, U> type, U uuid, ExportDriver driver) {
      this.type = (Type<?,?,Object>)type;
      this.uuid = uuid;
      this.driver = driver;
    }

    public void exportResource(InputStream is, String resourceName) throws AppianException {
      try {
        driver.exportResource(type, uuid, resourceName, is);
      } catch (IOException e) {
        throw new AppianException(e);
      }
    }

  }

  public static class ResourceImporter {
    private final Type<?,?,Object> type;
    private final Object uuid;
    private final ImportDriver driver;

    public <H extends Haul<I, U>, I, U> ResourceImporter(Type<H, I, U> type, U uuid, ImportDriver driver) {
      this.type = (Type<?,?,Object>)type;
      this.uuid = uuid;
      this.driver = driver;
    }

    public void importResource(OutputStream os, String resourceName) throws AppianException {
      try {
        driver.importResource(type, uuid, resourceName, os);
      } catch (Exception e) {
        throw new AppianException(e);
      }
    }
  }
}
