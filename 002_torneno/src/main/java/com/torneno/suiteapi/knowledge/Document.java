/*
 * Content subtype passing 1 to its superclass and holding document file details: extension, file
 * system id, internal and external filenames, extension info and a symbolic-link flag. Size is
 * read from the inherited size, and the display name gains the extension.
 */
package com.torneno.suiteapi.knowledge;

import com.torneno.content.ExtensionMap;
import com.torneno.suiteapi.content.Content;

import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;

@DocumentDataType
@XmlType(propOrder={})
public class Document extends Content {
   private Integer _fileSystemId;
   private String  _extension;

   private ExtensionMap.ExtensionInfo _extensionInfo;

   private Boolean _symbolicLink;

   private String _internalFilename;
   private String _externalFilename;

   public static final boolean sizeInKB$TRANSIENT = true;

   // init runs after super(1), so every new Document starts with security 143 added and with its
   // file system id and partition set from the inherited ALLOCATE_ constants.
   private void init() {
      addSecurity(143);
      setFileSystemId(ALLOCATE_FSID);
      setPartition(ALLOCATE_PART);
   }

   public Document() {
      super(1);
      init();
   }

   public Document(Long parentFolderId, String name, String extension) {
      // Calling this() first puts the init defaults in place before the parent, name and extension
      // are set.
      this();
      setParent(parentFolderId);
      setName(name);
      setExtension(extension);
   }

   @XmlTransient
   public String getExtension() {
      return _extension;
   }

   public void setExtension(String extension_) {
      _extension = extension_;
   }

   @XmlTransient
   public Integer getFileSystemId() {
      return _fileSystemId;
   }
   public void setFileSystemId(Integer fileSystemId_) {
      _fileSystemId = fileSystemId_;
   }

   @XmlTransient
   public String getExternalFilename() {
      return _externalFilename;
   }
   public void setExternalFilename(String externalFilename_) {
      _externalFilename = externalFilename_;
   }

   @XmlTransient
   public String getInternalFilename() {
      return _internalFilename;
   }

   public void setInternalFilename(String internalFilename_) {
      _internalFilename = internalFilename_;
   }

   @XmlTransient
   public Integer getBytes() {
      return getSize();
   }

   /**
    * @return document size in Kilobytes (rounded to 2 decimal places)
    */
   @XmlTransient
   public double getSizeInKB() {
      Integer sizeInBytes = getSize();
      // Bytes divided by 10.24, rounded to a whole number, then divided by 100 gives KB to two
      // places. For example, 1000 becomes 97.65625, which rounds to 98 and gives 0.98. A null size
      // gives 0.
      return sizeInBytes==null? 0 : Math.round(sizeInBytes / 10.24) / 100.0;
   }

   @Override
   @XmlTransient
   public String getDisplayName() {
      // Appends "." and the extension only when the extension is non-null. If the superclass
      // returns report and the extension is pdf, the result is report.pdf; an empty extension
      // gives report with a trailing dot.
      if (this.getExtension() != null) {
         return super.getDisplayName() + "." + this.getExtension();
      }
      return super.getDisplayName();
   }

   @XmlTransient
   public ExtensionMap.ExtensionInfo getExtensionInfo() {
      return _extensionInfo;
   }
   public void setExtensionInfo(ExtensionMap.ExtensionInfo extensionInfo_) {
      _extensionInfo = extensionInfo_;
   }

   @XmlTransient
   public Boolean getSymbolicLink() {
      return _symbolicLink;
   }
   public void setSymbolicLink(Boolean symbolicLink_) {
      _symbolicLink = symbolicLink_;
   }

}
