/*
 * Holds either a document reference or a folder reference in one untyped field, so a single value
 * can be marshalled to XML and turned into the typed and variant forms. Constructors that take a
 * local object or a variant choose the matching ref implementation from its type, and throw for
 * anything else. The static predicates and functions let callers split mixed collections back into
 * documents and folders, or build a mixed list from separate sets. Equality and hashing depend
 * only on the held value.
 */
package com.torneno.type.refs;

import com.appian.core.collections.Iterables2;
import com.torneno.core.data.Variant;
import com.torneno.core.expr.portable.Type;
import com.torneno.suiteapi.common.LocalObject;
import com.torneno.suiteapi.common.ObjectTypeMapping;
import com.torneno.suiteapi.knowledge.DocumentOrFolderDataType;
import com.torneno.suiteapi.type.Datatype;
import com.torneno.type.AppianTypeLong;
import com.torneno.type.IsTypedValue;
import com.torneno.type.IsValue;
import com.google.common.annotations.GwtCompatible;
import com.google.common.base.Function;
import com.google.common.base.Predicate;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;

import java.util.List;
import java.util.Set;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * Value object representing either a Document or a Folder
 */
@DocumentOrFolderDataType
@XmlType(namespace="http://www.appian.com/ae/types/2009", name="CollaborationDocumentOrFolder" )
@XmlSeeAlso({DocumentRefImpl.class,FolderRefImpl.class})
@GwtCompatible
public class DocumentOrFolder implements IsTypedValue, IsValue<Variant> {

  //****************** Members **********************//

  private Object value;

  // Leaves the value null, the same empty state produced from a null local object or variant.
  protected DocumentOrFolder() {}

  public DocumentOrFolder(final LocalObject lo) {
    // A null local object, or one whose type is null, yields an empty holder rather than an error.
    if(lo == null || lo.getType() == null) {
      value = null;
      return;
    }

    // This constructor accepts only the document and folder type constants; any other type throws.
    if(ObjectTypeMapping.TYPE_DOCUMENT.equals(lo.getType())) {
      value = new DocumentRefImpl(lo.getId());
    } else if(ObjectTypeMapping.TYPE_FOLDER.equals(lo.getType())) {
      value = new FolderRefImpl(lo.getId());
    } else {
      throw new IllegalArgumentException("Not a document or folder: " + lo);
    }
  }

  // Stores the reference as given; a null reference leaves the holder empty, so both isDocument
  // and isFolder report false.
  public DocumentOrFolder(final DocumentRef d) {
    this.value = d;
  }

  public DocumentOrFolder(final FolderRef f) {
    this.value = f;
  }

  // The variant's value is read as a Number and widened to Long, and a null id stays null.
  // Example: a document variant holding Integer 42 becomes a DocumentRefImpl built from 42L and
  // null.
  public DocumentOrFolder(Variant value) {
    if (value == null) {
      this.value = null;
      return;
    }
    if (Type.DOCUMENT.equals(value.getType())) {
      Number id = (Number) value.getValue();
      this.value = new DocumentRefImpl(id == null ? null : Long.valueOf(id.longValue()), null);
    } else if (Type.FOLDER.equals(value.getType())) {
      Number id = (Number) value.getValue();
      this.value = new FolderRefImpl(id == null ? null : Long.valueOf(id.longValue()), null);
    } else {
      // A variant of any type other than document or folder throws.
      throw new IllegalArgumentException("Not a document or folder: " + value);
    }
  }

  //************ Public Methods *******************//

  @XmlElement(nillable=true, required=true)
  public Object getValue() {
    return value;
  }

  // Lets subclasses replace the held object directly; no type check is made here.
  protected void setValue(final Object v) {
    this.value = v;
  }

  // instanceof gives false for null, so an empty holder is neither a document nor a folder.
  protected boolean isDocument() {
    return (getValue() instanceof DocumentRef);
  }

  protected boolean isFolder() {
    return (getValue() instanceof FolderRef);
  }

  //************ Static Methods *******************//

  public static final Predicate<DocumentOrFolder> isDocument = new Predicate<DocumentOrFolder>() {
    @Override public boolean apply(final DocumentOrFolder p) {
      return p.isDocument();
    }
  };

  public static final Predicate<DocumentOrFolder> isFolder = new Predicate<DocumentOrFolder>() {
    @Override public boolean apply(final DocumentOrFolder p) {
      return p.isFolder();
    }
  };

  // A plain cast; getDocuments applies it only after filtering with isDocument, because a folder
  // value would throw ClassCastException.
  public static final Function<DocumentOrFolder,DocumentRef> asDocument = new Function<DocumentOrFolder,DocumentRef>() {
    @Override public DocumentRef apply(final DocumentOrFolder p) {
      return (DocumentRef)p.getValue();
    }
  };

  public static final Function<DocumentOrFolder,FolderRef> asFolder = new Function<DocumentOrFolder,FolderRef>() {
    @Override public FolderRef apply(final DocumentOrFolder p) {
      return (FolderRef)p.getValue();
    }
  };

  public static final Function<FolderRef,DocumentOrFolder> fromFolder = new Function<FolderRef,DocumentOrFolder>() {
    @Override public DocumentOrFolder apply(final FolderRef g) {
      return new DocumentOrFolder(g);
    }
  };

  public static final Function<DocumentRef,DocumentOrFolder> fromDocument = new Function<DocumentRef,DocumentOrFolder>() {
    @Override public DocumentOrFolder apply(final DocumentRef u) {
      return new DocumentOrFolder(u);
    }
  };

  // Keeps only holders whose value is a DocumentRef, then casts each one with asDocument. Empty
  // holders and folders are dropped.
  public static Iterable<DocumentRef> getDocuments(final Iterable<DocumentOrFolder> documentOrFolders) {
    Iterable<DocumentOrFolder> userObjs = Iterables.filter(documentOrFolders, DocumentOrFolder.isDocument);
    Iterable<DocumentRef> users = Iterables2.select(userObjs, DocumentOrFolder.asDocument);
    return users;
  }

  public static Iterable<FolderRef> getFolders(final Iterable<DocumentOrFolder> documentOrFolders) {
    Iterable<DocumentOrFolder> groupObjs = Iterables.filter(documentOrFolders, DocumentOrFolder.isFolder);
    Iterable<FolderRef> groups= Iterables2.select(groupObjs, DocumentOrFolder.asFolder);
    return groups;
  }

  // Folders are added before documents, each wrapped in a new holder. Order within each group
  // follows the set's iteration order, and a null set throws NullPointerException.
  public static List<DocumentOrFolder> joinRefs(final Set<FolderRef> folders, final Set<DocumentRef> documents) {
    List<DocumentOrFolder> uog =  Lists.newArrayList();
    for(FolderRef ref : folders)
      uog.add(new DocumentOrFolder(ref));
    for(DocumentRef ref : documents)
      uog.add(new DocumentOrFolder(ref));
    return uog;
  }

  @Override
  public String toString() {
    return "DocumentOrFolder [value=" + value + "]";
  }

  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    // Hashes only the value, matching equals; an empty holder hashes to 31 (31 * 1 + 0).
    result = prime * result + ((value == null) ? 0 : value.hashCode());
    return result;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj)
      return true;
    if (obj == null)
      return false;
    // Exact class comparison means a subclass instance never equals a plain DocumentOrFolder, even
    // when both hold the same value.
    if (getClass() != obj.getClass())
      return false;
    DocumentOrFolder other = (DocumentOrFolder) obj;
    if (value == null) {
      if (other.value != null)
        return false;
    } else if (!value.equals(other.value))
      return false;
    return true;
  }

  //************ IsTypedValue ********************//

  @Override
  public Datatype datatype() {
    Datatype dt = new Datatype();
    dt.setId(AppianTypeLong.DOCUMENT_OR_FOLDER);
    return dt;
  }

  // Produces a LocalObject whose integer code separates documents from folders, carrying the ref's
  // id cast to Long. An empty holder gives null.
  @Override
  public Object toTypedValue_Value() {
    if (value instanceof DocumentRef) {
      return new LocalObject(Integer.valueOf(12288), (Long)((DocumentRef)value).getId());
    } else if (value instanceof FolderRef) {
      return new LocalObject(Integer.valueOf(12289), (Long)((FolderRef)value).getId());
    }
    return null;
  }

  //************ IsValue ********************//

  @Override
  public Type<Variant> type() {
    return Type.DOCUMENT_OR_FOLDER;
  }

  @Override
  public Variant toValue_Value() {
    // The id is narrowed to an int, so ids beyond the Integer range wrap; for example, 4294967297L
    // becomes 1.
    Ref<Long, String> ref = (Ref<Long, String>) value;
    Integer id = ref == null ? null : Integer.valueOf(ref.getId().intValue());
    // An empty holder passes the cast as null, matches neither branch, and returns null.
    if (value instanceof DocumentRef) {
      return new Variant(Type.DOCUMENT.valueOf(id));
    } else if (value instanceof FolderRef) {
      return new Variant(Type.FOLDER.valueOf(id));
    }
    return null;
  }
}
