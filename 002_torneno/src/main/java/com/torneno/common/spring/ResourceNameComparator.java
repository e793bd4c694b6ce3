package com.torneno.common.spring;

import java.util.Comparator;

import org.springframework.core.io.Resource;

/**
 * Compares {@link Resource}s by the file name, falling back to the resource
 * description when the resource provides no file name.
 *
 */
public class ResourceNameComparator implements Comparator<Resource> {

    /* (non-Javadoc)
     * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
     */
    @Override
    public int compare(Resource o1, Resource o2) {
        String o1Name = getResourceName(o1);
        String o2Name = getResourceName(o2);
        // Reference equality covers identical instances and two null names; if only one name is
        // null, compareTo throws.
        if (o1Name == o2Name) {
            return 0;
        } else {
            return o1Name.compareTo(o2Name);
        }
    }



    /**
     * Resources that throw or give no file name fall back to the description, which usually
     * differs from a file name, so they sort by that text instead.
     */
    protected String getResourceName(Resource resource) {
        try {
            String name = resource.getFilename();
            return (name == null) ? resource.getDescription() : name;
        } catch (IllegalStateException e) {
            return resource.getDescription();
        }
    }
}
