/*
 * Web application context whose pattern-matched resources are first sorted by name, then stripped
 * of any resource that has an override counterpart.
 */
package com.torneno.common.spring;

import org.springframework.core.io.support.ResourcePatternResolver;
import org.springframework.web.context.support.XmlWebApplicationContext;

public class SelectiveOrderedXmlWebApplicationContext extends XmlWebApplicationContext {

    /* (non-Javadoc)
     * @see org.springframework.context.support.AbstractApplicationContext#getResourcePatternResolver()
     */
    @Override
    protected ResourcePatternResolver getResourcePatternResolver() {
        // The filter wraps the sorter, so the resources that survive filtering keep the sorted
        // order.
        return new SelectiveResourcePatternResolver(
                new OrderedResourcePatternResolver(super.getResourcePatternResolver()));
    }
}
