package com.torneno.common.spring;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FilenameUtils;
import org.apache.log4j.Logger;
import org.springframework.core.io.Resource;
import org.springframework.core.io.support.ResourcePatternResolver;

/**
 * Filters the discovered resources from a call to
 * {@link ResourcePatternResolver#getResources(String)} by removing any
 * {@link Resource}s that would be replaced by an "override" version of the same
 * {@link Resource}.
 *
 * By default, an override resource will have the filename suffixed with
 * "-override". When {@link #getResources(String)} is invoked, this class scans
 * the list of returned {@link Resource}s for the override version of the
 * filename. If a match is found, the filtered out version is removed and not
 * returned (thereby preventing any loading that may cause harm or confusion.
 *
 */
public class SelectiveResourcePatternResolver implements ResourcePatternResolver {

    private static final Logger LOG = Logger.getLogger(SelectiveResourcePatternResolver.class);

    private final ResourcePatternResolver delegate;
    /**
     * If the suffix is changed, the new one applies to later getResources calls.
     */
    private String overrideResourceFilenameSuffix = "-override";

    public SelectiveResourcePatternResolver(ResourcePatternResolver delegate) {
        if (delegate == null) {
            throw new NullPointerException("The delegate "
                    + ResourcePatternResolver.class.getSimpleName() + " must not be null.");
        }
        this.delegate = delegate;
    }

    public String getOverrideResourceFilenameSuffix() {
        return overrideResourceFilenameSuffix;
    }

    public void setOverrideResourceFilenameSuffix(String overrideResourceFilenameSuffix) {
        this.overrideResourceFilenameSuffix = overrideResourceFilenameSuffix;
    }

    protected String getResourceFilename(Resource resource) {
        try {
            String name = resource.getFilename();
            return (name == null) ? resource.getDescription() : name;
        } catch (IllegalStateException e) {
            return resource.getDescription();
        }
    }



    /* (non-Javadoc)
     * @see org.springframework.core.io.support.ResourcePatternResolver#getResources(java.lang.String)
     */
    @Override
    @SuppressFBWarnings(value = "RCN_REDUNDANT_NULLCHECK_OF_NONNULL_VALUE")
    public Resource[] getResources(String locationPattern) throws IOException {
        Resource[] resources = delegate.getResources(locationPattern);
        if (resources == null) {
            return null;
        }
        Map<String, Resource> overriddenResources = new HashMap<String, Resource>();
        for (Resource resource : resources) {
            String filename = getResourceFilename(resource);
            // Example: "beans-override.xml" has base name "beans-override"; dropping the suffix
            // gives "beans" and then "beans.xml".
            String filenameWithoutExtension = FilenameUtils.getBaseName(filename);
            if (filenameWithoutExtension.endsWith(overrideResourceFilenameSuffix)) {
                String extension = FilenameUtils.getExtension(filename);
                int idx =
                        filenameWithoutExtension.length() - overrideResourceFilenameSuffix.length();
                String overriddenResourceFilename =
                        filenameWithoutExtension.substring(0, idx) + "." + extension;
                // If two overrides map to the same target, the later one is kept for the log
                // message; the target is removed either way.
                overriddenResources.put(overriddenResourceFilename, resource);
            }
        }
        if (overriddenResources.isEmpty()) {
            // The delegate's array is returned as is when there are no overrides.
            return resources;
        } else {
            List<Resource> filteredResources = new ArrayList<Resource>();
            for (Resource resource : resources) {
                String filename = getResourceFilename(resource);
                // Matching is by file name only, so an override hides every resource with that
                // name, whatever its directory. The override resource itself is always kept.
                if (!overriddenResources.containsKey(filename)) {
                    filteredResources.add(resource);
                } else if (LOG.isInfoEnabled()) {
                    LOG.info("Resource " + resource.getDescription() + " will not be loaded because it's overridden by "
                            + overriddenResources.get(filename).getDescription());
                }
            }
            return filteredResources.toArray(new Resource[filteredResources.size()]);
        }
    }



    /* (non-Javadoc)
     * @see org.springframework.core.io.ResourceLoader#getResource(java.lang.String)
     */
    @Override
    public Resource getResource(String location) {
        return delegate.getResource(location);
    }



    /* (non-Javadoc)
     * @see org.springframework.core.io.ResourceLoader#getClassLoader()
     */
    @Override
    public ClassLoader getClassLoader() {
        return delegate.getClassLoader();
    }
}
