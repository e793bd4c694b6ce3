/*
 * Reads annotations straight from a class by reflection, with no filtering. It returns the class's
 * own annotations, a member's annotations found as a declared field or through a property accessor
 * from BeanUtils2, and the pooled annotations of every declared field and accessor.
 */
package com.torneno.type.config.pojo;

import com.torneno.common.BeanUtils2;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Iterables;

import java.lang.annotation.Annotation;
import java.lang.reflect.AnnotatedElement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.persistence.AccessType;

public class BeanAnnotationReader extends AbstractAnnotationReader
{
  private final Class<?> beanClass;

  public BeanAnnotationReader(Class<?> beanClass)
  {
    this.beanClass = Preconditions.checkNotNull(beanClass);
  }

  public List<Annotation> getTypeAnnotations()
  {
    // By standard reflection rules, getAnnotations also includes annotations inherited from
    // superclasses through @Inherited.
    return Arrays.asList(beanClass.getAnnotations());
  }

  public List<Annotation> getMemberAnnotations(String memberName, AccessType accessType)
  {
    AnnotatedElement el = getAnnotatedElement(memberName, accessType);
    if (null != el)
    {
      return Arrays.asList(el.getAnnotations());
    }
    return ImmutableList.of();
  }

  public List<Annotation> getAllMemberAnnotations()
  {
    // Field annotations come first, then accessor annotations, and nothing is merged: an
    // annotation type present on both a field and its accessor appears twice.
    return ImmutableList.copyOf(Iterables.concat(getFieldAnnotations(), getReadMethodAnnotations()));
  }

  private List<Annotation> getFieldAnnotations()
  {
    // Only fields declared by beanClass itself are scanned; fields of superclasses are skipped.
    return getAnnotations(Arrays.asList(beanClass.getDeclaredFields()));
  }

  private List<Annotation> getReadMethodAnnotations()
  {
    return getAnnotations(BeanUtils2.getAllPropertyAccessors(beanClass));
  }

  private List<Annotation> getAnnotations(Iterable<? extends AnnotatedElement> els)
  {
    List<Annotation> a = new ArrayList<Annotation>();
    for (AnnotatedElement e : els)
    {
      a.addAll(Arrays.asList(e.getAnnotations()));
    }
    return a;
  }

  private AnnotatedElement getAnnotatedElement(String memberName, AccessType accessType)
  {
    AnnotatedElement el = null;

    // A missing field leaves el null, which getMemberAnnotations turns into an empty list. Any
    // access type other than FIELD takes the accessor branch.
    if (AccessType.FIELD.equals(accessType))
    {
      try
      {
        el = beanClass.getDeclaredField(memberName);
      }
      catch (SecurityException e)
      {
        throw new RuntimeException(e);
      }
      catch (NoSuchFieldException e)
      {
        // ignore and return (unannotated) null
      }
    }
    else
    {
      el =  BeanUtils2.getPropertyAccessor(beanClass, memberName);
    }
    return el;
  }
}
