package com.torneno.common.spring;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.io.IOException;
import java.util.Arrays;
import java.util.Comparator;

import org.apache.log4j.Logger;
import org.springframework.core.io.Resource;
import org.springframework.core.io.support.ResourcePatternResolver;

/**
 * Wrapper for {@link ResourcePatternResolver} that
 * sorts resources at the point of discovery. This allows Resources to be
 * ordered without having to modify the location pattern {@link String}s, which
 * is particularly useful when working with applicationContext.xml where the
 * pattern is not defined in a single location (spring.xml for example.
 *
 */
public class OrderedResourcePatternResolver implements ResourcePatternResolver {

    private static final Logger LOG = Logger.getLogger(OrderedResourcePatternResolver.class);

    private final ResourcePatternResolver delegate;
    /**
     * Any null check on the comparator happens only in the constructor.
     */
    private Comparator<Resource> comparator;

    public OrderedResourcePatternResolver(ResourcePatternResolver delegate) {
        this(delegate, new ResourceNameComparator());
    }

    public OrderedResourcePatternResolver(ResourcePatternResolver delegate,
            Comparator<Resource> comparartor) {
        if (delegate == null) {
            throw new NullPointerException("The delegate "
                    + ResourcePatternResolver.class.getSimpleName() + " must not be null.");
        } else if (comparartor == null) {
            throw new NullPointerException("The comparator must not be null.");
        }
        this.delegate = delegate;
        this.comparator = comparartor;
    }



    /* (non-Javadoc)
     * @see org.springframework.core.io.support.ResourcePatternResolver#getResources(java.lang.String)
     */
    @Override
    @SuppressFBWarnings(value = "RCN_REDUNDANT_NULLCHECK_OF_NONNULL_VALUE")
    public Resource[] getResources(String locationPattern) throws IOException {
        Resource[] resources = delegate.getResources(locationPattern);
        // A null array from the delegate is passed through unchanged instead of causing a failure
        // in sort.
        if (resources == null) {
            return null;
        }
        if (LOG.isDebugEnabled()) {
            LOG.debug("Using comparator: " + comparator.getClass().getName());
            LOG.debug("Original resources: " + Arrays.toString(resources));
        }
        // Sorts the delegate's array in place, so the delegate must not reuse that array.
        Arrays.sort(resources, comparator);
        if (LOG.isDebugEnabled()) {
            LOG.debug("Ordered resources: " + Arrays.toString(resources));
        }
        return resources;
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
