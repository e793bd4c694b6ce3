package com.torneno.type.config.xsd;

import com.torneno.services.spring.ServiceContextProvider;
import com.torneno.suiteapi.common.Provider;
import com.torneno.type.ExtendedTypeService;

/*
 * Note that this has the type of the interface and not the implementation XsdImporter.
 * The returned object provides both the preview and the import.
 */
public class XsdPreviewAndImporterProvider implements Provider<XsdPreviewAndImporter> {
	private final ExtendedTypeService ts;
	private final ServiceContextProvider scp;

	/**
	 * The service context provider is stored rather than its context, so each importer gets a
	 * context fetched when it is created.
	 */
	public XsdPreviewAndImporterProvider(ExtendedTypeService ts, ServiceContextProvider scp) {
		this.ts = ts;
		this.scp = scp;
	}

	@Override
	public XsdPreviewAndImporter get() {
		// Each call builds a new importer with the current service context, so an instance should
		// not be reused across contexts.
		return new XsdImporter(ts, scp.get());
	}
}
