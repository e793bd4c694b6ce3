/*
 * Wraps a BeanAnnotationReader so that only the JPA annotations this code supports are exposed for
 * a class and its members. Construction first resolves the class's JPA access type. It then scans
 * every annotation on the class, its declared fields and its property accessors, and fails with
 * POJO_UNSUPPORTED_JPA_ANNOTATION if any javax.persistence annotation is in neither supported
 * list. Later member lookups use the stored access type, switched per member when the element of
 * the opposite kind carries a matching @Access, and keep only supported member annotations. Type
 * lookups keep only supported type annotations.
 */
package com.torneno.type.config.pojo;

import com.torneno.plugins.AnnotationUtils;
import com.torneno.suiteapi.common.exceptions.AppianRuntimeException;
import com.torneno.suiteapi.common.exceptions.ErrorCode;
import com.google.common.base.Preconditions;
import com.google.common.base.Predicate;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;

import java.lang.annotation.Annotation;
import java.lang.reflect.AnnotatedElement;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

import javax.persistence.Access;
import javax.persistence.AccessType;
import javax.persistence.AssociationOverride;
import javax.persistence.AssociationOverrides;
import javax.persistence.AttributeOverride;
import javax.persistence.AttributeOverrides;
import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.DiscriminatorColumn;
import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;
import javax.persistence.Enumerated;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.IdClass;
import javax.persistence.Inheritance;
import javax.persistence.JoinColumn;
import javax.persistence.JoinColumns;
import javax.persistence.JoinTable;
import javax.persistence.Lob;
import javax.persistence.ManyToMany;
import javax.persistence.ManyToOne;
import javax.persistence.MappedSuperclass;
import javax.persistence.OneToMany;
import javax.persistence.OneToOne;
import javax.persistence.OrderBy;
import javax.persistence.PrimaryKeyJoinColumn;
import javax.persistence.PrimaryKeyJoinColumns;
import javax.persistence.SecondaryTable;
import javax.persistence.SecondaryTables;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.persistence.TableGenerator;
import javax.persistence.Temporal;
import javax.persistence.Transient;
import javax.persistence.UniqueConstraint;
import javax.persistence.Version;

public class JpaAnnotationReader extends AbstractAnnotationReader
{
  /**
   * Source of the raw, unfiltered annotations that the predicates below narrow.
   */
  private final BeanAnnotationReader annotationReader;
  private final AccessType jpaMemberAccessType;

  private static final List<Class<? extends Annotation>> supportedJpaTypeAnnotationClasses =
                    ImmutableList.<Class<? extends Annotation>>of(
                            Table.class,
                            SecondaryTable.class,
                            SecondaryTables.class,
                            UniqueConstraint.class,
                            AttributeOverride.class,
                            AttributeOverrides.class,
                            AssociationOverride.class,
                            AssociationOverrides.class,
                            IdClass.class,
                            Inheritance.class,
                            DiscriminatorColumn.class,
                            DiscriminatorValue.class,
                            PrimaryKeyJoinColumn.class,
                            PrimaryKeyJoinColumns.class,
                            MappedSuperclass.class,
                            SequenceGenerator.class,
                            TableGenerator.class,
                            Entity.class
                          );

  /**
   * Membership is tested by exact annotation class. Several classes appear in both lists, such as
   * UniqueConstraint and TableGenerator, so they pass as type annotations and as member
   * annotations alike.
   */
  private static final Predicate<Annotation> isSupportedTypeAnnotation =
      new Predicate<Annotation>() {
        public boolean apply(Annotation annotation)
        {
          return supportedJpaTypeAnnotationClasses.contains(annotation.annotationType());
        }
      };

  private static final List<Class<? extends Annotation>> supportedJpaMemberAnnotationClasses =
    ImmutableList.<Class<? extends Annotation>>of(
            Access.class,
            Column.class,
            JoinColumn.class,
            JoinColumns.class,

            // primary key
            Id.class,
            GeneratedValue.class,

            //constraints
            UniqueConstraint.class,

            //This is used for mapped superclass (i.e. not entity class)
            AttributeOverride.class,
            AttributeOverrides.class,
            AssociationOverride.class,
            AssociationOverrides.class,
            Transient.class,
            Version.class,
            Basic.class,
            Lob.class,
            Temporal.class,
            Enumerated.class,

            // relationships
            ManyToOne.class,
            OneToOne.class,
            OneToMany.class,
            JoinTable.class,
            ManyToMany.class,
            OrderBy.class,

            PrimaryKeyJoinColumn.class,
            PrimaryKeyJoinColumns.class,
            SequenceGenerator.class,
            TableGenerator.class
    );

  private static final Predicate<Annotation> isSupportedMemberAnnotation =
      new Predicate<Annotation>() {
        public boolean apply(Annotation annotation)
        {
          return supportedJpaMemberAnnotationClasses.contains(annotation.annotationType());
        }
      };

  public JpaAnnotationReader(Class<?> beanClass)
  {
    Preconditions.checkNotNull(beanClass);
    this.annotationReader = new BeanAnnotationReader(beanClass);
    // The access type is resolved from the class alone, before validation. The reader must already
    // be assigned when validate runs, because validate reads through it. A validation failure
    // aborts construction.
    this.jpaMemberAccessType = getJpaAccessType(beanClass);
    validate(beanClass);
  }
  private void validate(Class<?> beanClass)
  {
    Iterable<Annotation> invalidClassAnnotations = getInvalidClassAnnotations();
    Iterable<Annotation> invalidMemberAnnotations = getInvalidMemberAnnotations(beanClass);
    List<Annotation> invalidAnnotations = Lists.newArrayList(Iterables.concat(invalidClassAnnotations, invalidMemberAnnotations));
    if (!invalidAnnotations.isEmpty())
    {
      throw new AppianRuntimeException(ErrorCode.POJO_UNSUPPORTED_JPA_ANNOTATION, beanClass, invalidAnnotations);
    }
  }

  private static Predicate<Annotation> isAnnotationInvalid = new Predicate<Annotation>() {
    public boolean apply(Annotation a)
    {
      final Class<?> annotationType = a.annotationType();

      final Package annotationPackage = annotationType.getPackage();

      final List<Package> validatedPackages = ImmutableList.of(
          Package.getPackage("javax.persistence")
      );

      if (validatedPackages.contains(annotationPackage))
      {
        if (!supportedJpaTypeAnnotationClasses.contains(annotationType) &&
            !supportedJpaMemberAnnotationClasses.contains(annotationType))
        {
          return true;
        }
      }

      return false;
    }
  };

  private Iterable<Annotation> getInvalidClassAnnotations()
  {
    List<Annotation> allTypeAnnotations = annotationReader.getTypeAnnotations();
    return Iterables.filter(allTypeAnnotations, isAnnotationInvalid);
  }

  private Iterable<Annotation> getInvalidMemberAnnotations(Class<?> beanClass)
  {
    // Covers every declared field and accessor, whatever the resolved access type.
    List<Annotation> allFieldAnnotations = annotationReader.getAllMemberAnnotations();
    return Iterables.filter(allFieldAnnotations, isAnnotationInvalid);
  }

  public Iterable<Annotation> getMemberAnnotations(String memberName, AccessType accessType)
  {
    Preconditions.checkNotNull(memberName);
    Preconditions.checkNotNull(accessType);
    // Unlike the one-argument overload, this returns every annotation on the member, JPA or not.
    return annotationReader.getMemberAnnotations(memberName, accessType);
  }

  public Iterable<Annotation> getMemberAnnotations(String memberName)
  {
    Preconditions.checkNotNull(memberName);

    //if jpa access type of class is empty,
    //jpa annotations are not supported
    if (null == jpaMemberAccessType)
    {
      return ImmutableList.of();
    }

    //if member access is overriden,
    //use the overriden access type
    AccessType accessType = getMemberOverriddenAccessType(memberName, jpaMemberAccessType);
    // The lookup uses the possibly switched access type, so the annotations come from the field or
    // from the accessor, never from both.
    Iterable<Annotation> allAnnotations = getMemberAnnotations(memberName, accessType);
    return Iterables.filter(allAnnotations, isSupportedMemberAnnotation);
  }

  private AccessType getMemberOverriddenAccessType(String memberName, AccessType initialAccessType)
  {
    AccessType overriddenAccessType;
    if (AccessType.FIELD.equals(initialAccessType))
    {
      overriddenAccessType = AccessType.PROPERTY;
    }
    else
    {
      overriddenAccessType = AccessType.FIELD;
    }

    // The lookup goes through the raw reader, so the @Access is found there without any JPA
    // filtering.
    Access accessTypeAnnotation = annotationReader.getMemberAnnotation(memberName,
                                                               overriddenAccessType,
                                                               Access.class);

    if (null != accessTypeAnnotation &&
       overriddenAccessType.equals(accessTypeAnnotation.value()))
    {
      return overriddenAccessType;
    }
    return initialAccessType;
  }

  private static AccessType getJpaAccessType(Class<?> clazz)
  {
    //an explicit @Access on the class itself wins,
    //otherwise the access type is derived from the identifier
    Access accessAnnotation = clazz.getAnnotation(Access.class);
    if (null != accessAnnotation)
    {
      return accessAnnotation.value();
    }
    return getJpaDefaultAccessType(clazz);
  }

  private static AccessType getJpaDefaultAccessType(Class<?> clazz)
  {
    Class<?> superClass = clazz.getSuperclass();

    //search super classes, i.e @MappedSuperclass
    if (null != superClass)
    {
      AccessType at = getJpaDefaultAccessType(superClass);
      if (null != at)
      {
        return at;
      }
    }
    return getAccessTypeOfIdentifier(clazz);
  }

  private static AccessType getAccessTypeOfIdentifier(Class<?> beanClass)
  {
    // A Field result means field access and a Method result means property access. Anything else,
    // including no match, gives null, which lets the subclass level check its own identifier.
    AnnotatedElement e = AnnotationUtils.findAnnotatedFieldOrMethod(beanClass, Id.class);
    if (e instanceof Field)
    {
      return AccessType.FIELD;
    }
    if (e instanceof Method)
    {
      return AccessType.PROPERTY;
    }
    return null;
  }

  public Iterable<Annotation> getTypeAnnotations()
  {
    // Only annotations whose exact class is in the supported type list survive; any other
    // annotation on the class is dropped.
    return Iterables.filter(annotationReader.getTypeAnnotations(), isSupportedTypeAnnotation);
  }

  public boolean hasJpaAnnotations()
  {
    // The member check counts only supported JPA member annotations.
    return hasTypeAnnotations() || hasMemberAnnotations();
  }

  private boolean hasTypeAnnotations()
  {
    return !Iterables.isEmpty(getTypeAnnotations());
  }

  private boolean hasMemberAnnotations()
  {
    // All fields and accessors are scanned regardless of the resolved access type. So a supported
    // annotation counts here even where member lookups would not reach it, for example when
    // jpaMemberAccessType is null.
    return !Iterables.isEmpty(Iterables.filter(getAllMemberAnnotations(), isSupportedMemberAnnotation));
  }

  private Iterable<Annotation> getAllMemberAnnotations()
  {
    return annotationReader.getAllMemberAnnotations();
  }
}
