package com.torneno.suiteapi.administration;

import com.torneno.suiteapi.common.LocalId;
import com.torneno.suiteapi.portal.Page;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlTransient;

import org.apache.log4j.Logger;

/**
 * Represents an Administration Console folder. It is used to group pages.
 <p>
 * Folders have sub-folders and each folder has a number of pages associated.
 </p>
 *
 * @deprecated Admin Console has been deprecated
 */
@Deprecated
public class Folder implements LocalId, Serializable {
    /**
     * Only id, sub-folders, page ids and accessible pages are copied; name, description and parent
     * id are left null.
     */
    private static final long serialVersionUID = 1L;
    private final static Logger LOG = Logger.getLogger(Folder.class);

    private Long _id;
    private Long _parentId;
    private String _name;
    private String _description;

    private List<Folder> subFolders;
    private List<String> stringPageIds;
    private Long[] pageIds;

    private Page[] accessiblePages;

    public Folder copyNonLocalizedFieldsOnly() {
        Folder newFolder = new Folder();
        newFolder.setId(_id);
        // The sub-folder list and both arrays are shared with the source rather than copied, so
        // changes show through both folders.
        newFolder.setSubFolders(subFolders);
        newFolder.setPageIds(pageIds);
        newFolder.setAccessiblePages(accessiblePages);
        return newFolder;
    }

    /**
     * Returns the description of the folder.
     *
     * @return the description of the administration console folder.
     */
    @XmlElement
    public String getDescription() {
        return _description;
    }

    /**
     * Sets the description of the Administration Console folder.
     *
     * @param description_ the description of the administration console
     * folder.
     */
    public void setDescription(String description_) {
        _description = description_;
    }

    /**
     * Returns the id of the folder.
     *
     * @return the id of the folder.
     */
    @Override
    public Long getId() {
        return _id;
    }

    /**
     * Sets the id of the folder.
     *
     * @param id_ the id of the folder.
     */
    @Override
    public void setId(Long id_) {
        _id = id_;
    }

    /**
     * Returns the name of the folder.
     *
     * @return the folder name.
     */
    @XmlElement
    public String getName() {
        return _name;
    }

    /**
     * Sets the name of the folder.
     * @param name_ the name of the folder.
     */
    public void setName(String name_) {
        _name = name_;
    }

    /**
     * Returns the array of page ids that belong to the
     * administration console folder.
     * @return page ids.
     */
    @XmlTransient
    public Long[] getPageIds() {
        return pageIds;
    }

    /**
     * Sets the array of page ids that belong to the
     * Admin Console folder.
     * @param ids the array of page ids
     */
    public void setPageIds(Long[] ids) {
        pageIds = ids;
    }

    /**
     * Returns the id of the parent folder.
     * @return the id of the parent folder
     */
    @XmlTransient
    public Long getParentId() {
        return _parentId;
    }

    /**
     * Sets the id of the parent folder.
     * @param id_  the id of the parent folder
     */
    public void setParentId(Long id_) {
        _parentId = id_;
    }

    /**
     * Returns a list of subfolders.
     * @return a list of subfolders.
     */
    @XmlElementWrapper(name = "folders")
    @XmlElement(name = "folder")
    public List<Folder> getSubFolders() {
        return subFolders;
    }

    /**
     * Sets a list of subfolders.
     * @param folders the subfolders for this folder.
     */
    public void setSubFolders(List<Folder> folders) {
        subFolders = folders;
    }

    /**
     * @return the stringPageIds
     */
    @XmlElementWrapper(name = "page-ids")
    @XmlElement(name = "page-id")
    private List<String> getPageIds0() {
        return stringPageIds;
    }

    /**
     * @param stringPageIds the stringPageIds to set
     */
    private void setPageIds0(List<String> stringPageIds) {
        this.stringPageIds = stringPageIds;
    }

    public Page[] getAccessiblePages() {
        return accessiblePages;
    }

    public void setAccessiblePages(Page[] accessiblePages) {
        this.accessiblePages = accessiblePages;
    }

    public void resolvePageIds(com.torneno.suiteapi.portal.AdministrationService pas) {
        // Without string ids, pageIds becomes an empty array rather than null.
        if (getPageIds0() != null) {
            List<Long> pageIdsList = new ArrayList<Long>();
            for (String id : getPageIds0()) {
                // Each string is first looked up as a page UUID.
                Long longId = pas.getSystemPageId(id);
                if (longId == null) {
                    try {
                        // Fall back to treating the id as a local id and warn about it.
                        longId = Long.valueOf(id);
                        LOG.warn("The \"" + id + "\" page inside the \"" + getName()
                                + "\" seems to be referencing a local id. Please update the Admin Console Configuration file to reference the page by its UUID");
                    } catch (NumberFormatException e) {
                        // A string that is neither a known UUID nor a number is logged and
                        // dropped, so the result can be shorter than the input.
                        LOG.error("The \"" + id + "\" page inside the \"" + getName()
                                + "\" could not be found in the database and won't be available through the interface. Please verify that the page UUID is correct");
                    }
                }
                if (longId != null) {
                    pageIdsList.add(longId);
                }
            }
            // Replaces any page ids set earlier, keeping the input order of the resolved entries.
            pageIds = pageIdsList.toArray(new Long[pageIdsList.size()]);
        } else {
            pageIds = new Long[0];
        }
    }
}
