/*
 * Renders the JPA annotations on a bean type or on one of its members as Teneo annotation source
 * text, together with warnings for arguments it cannot render. A JpaAnnotationReader supplies the
 * annotations. Annotation types in the ignored list are filtered out, and the rest are sorted by
 * simple name. Each is then turned into "@Name(arg=value, ...)" by jpaAnnotationToString, which
 * leaves out arguments still at their default and renders the remaining supported values
 * recursively. Non-default arguments of unsupported types become
 * POJO_UNSUPPORTED_JPA_ANNOTATION_ARGUMENT validation items, carried alongside the text in
 * TeneoAnnotations.
 */
package com.torneno.type.config.pojo;

import static com.torneno.common.BeanUtils2.methodNameComparator;
import static com.google.common.base.Preconditions.checkNotNull;
import static com.google.common.base.Predicates.and;
import static com.google.common.base.Predicates.not;
import static com.google.common.primitives.Primitives.isWrapperType;

import com.appian.core.collections.Iterables2;
import com.torneno.common.collect.Comparators;
import com.torneno.suiteapi.common.ValidationCode;
import com.torneno.suiteapi.common.ValidationItem;
import com.google.common.base.Function;
import com.google.common.base.Joiner;
import com.google.common.base.Objects;
import com.google.common.base.Predicate;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.lang.annotation.Annotation;
import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

import javax.persistence.Access;

/**
 * Converts a field or type with JPA 2 annotations to a String of the bean mapped with equivalent Teneo annotations.
 * We only support a limited set of annotations at this point.
 */
public class JpaToTeneoAnnotationConverter {
  private final JpaAnnotationReader annotationReader;

  /**
   * Reference types accepted as argument values besides primitives, wrappers, enums, annotations
   * and arrays of these, so an argument of type Class counts as unsupported.
   */
  private static final List<Class<?>> supportedJpaAnnotationArgumentTypes = ImmutableList.<Class<?>>of(String.class);

  /**
   * Applied to an annotation type's declared element methods, whose return type is the argument's
   * type.
   */
  private static final Predicate<Method> isSupportedJpaAnnotationArgument = new Predicate<Method>() {
    @Override
    public boolean apply(Method m) {
      return isSupportedJpaAnnotationArgumentType(m.getReturnType());
    }
  };

  /**
   * Annotation types dropped by isSupportedAnnotation before conversion in
   * getMemberAnnotationsAsTeneoString and getTypeAnnotationsAsTeneoString.
   */
  private static final List<Class<? extends Annotation>> ignoredAnnotationTypes = ImmutableList.<Class<? extends Annotation>>of(Access.class);

  private static final Predicate<Annotation> isSupportedAnnotation = new Predicate<Annotation>() {
    @Override
    public boolean apply(Annotation annotation) {
      return isSupportedAnnotationType(annotation.annotationType());
    }
  };

  public JpaToTeneoAnnotationConverter(Class<?> beanClass) {
    this.annotationReader = new JpaAnnotationReader(beanClass);
  }

  public JpaToTeneoAnnotationConverter(JpaAnnotationReader annotationReader) {
    this.annotationReader = checkNotNull(annotationReader);
  }

  /**
   * True when the reader yields at least one annotation for the member. A null name fails
   * checkNotNull with a NullPointerException, and an empty name throws IllegalArgumentException.
   */
  public boolean hasSupportedJpaMemberAnnotations(String memberName) {
    checkNotNull(memberName);
    if (Strings.isNullOrEmpty(memberName)) {
      throw new IllegalArgumentException("memberName");
    }
    return !Iterables.isEmpty(annotationReader.getMemberAnnotations(memberName));
  }

  /**
   * Checks the component type through isSupportedJpaAnnotationArgumentType, so String[] passes via
   * String, and arrays of enums, annotations or primitives pass as well.
   */
  private static boolean isArrayOfSupportedType(Class<?> type) {
    if (type.isArray()) {
      return isSupportedJpaAnnotationArgumentType(type.getComponentType());
    }
    return false;
  }

  public boolean hasSupportedJpaTypeAnnotations() {
    return !Iterables.isEmpty(annotationReader.getTypeAnnotations());
  }

  private static boolean isSupportedAnnotationType(Class<?> type) {
    return !ignoredAnnotationTypes.contains(type);
  }

  private static boolean isSupportedJpaAnnotationArgumentType(Class<?> type) {
    return type.isPrimitive() ||
           isWrapperType(type) ||
           type.isEnum() ||
           type.isAnnotation() ||
           supportedJpaAnnotationArgumentTypes.contains(type) ||
           isArrayOfSupportedType(type);
  }

  /**
   * Renders one argument value as Java source text. For example, 5 gives 5, abc gives "abc", an
   * enum constant LAZY declared in FetchType gives FetchType.LAZY, and a String array {a, b} gives
   * {"a", "b"}.
   */
  private static TeneoAnnotations jpaAnnotationArgumentToString(Object arg) {
    if (null == arg) {
      return new TeneoAnnotations("null");
    }

    Class<?> argClass = arg.getClass();

    // Nested annotation values are converted with the same routine as top-level annotations.
    if (arg instanceof Annotation) {
      return jpaAnnotationToString((Annotation)arg);
    }
    else if (argClass.isPrimitive() || isWrapperType(argClass)) {
      // primitive and wrapper types are easy.  just use the default toString implementation.
      return new TeneoAnnotations(arg.toString());
    }
    else if (arg instanceof String) {
      String s = arg.toString();
      // Values are wrapped in quotes without escaping, so a value containing a double quote is
      // rejected instead.
      if (s.contains("\"")) {
        throw new IllegalStateException("String arguments that contain double quotes are not supported.  Argument was: " + s);
      }
      return new TeneoAnnotations("\""+s+"\"");
    }
    else if (argClass.isEnum()) {
      // getDeclaringClass is used because a constant with its own body is an anonymous subclass,
      // and its getClass name would not be the enum's name.
      Enum<?> argAsEnum = (Enum<?>)arg;
      return new TeneoAnnotations(argAsEnum.getDeclaringClass().getSimpleName() + "."+argAsEnum.name());
    }
    else if (argClass.isArray()) {
      // Array.getLength and Array.get also work on primitive arrays, and elements come back boxed,
      // so they take the wrapper branch. An empty array renders as {}.
      int length = Array.getLength(arg);

      List<TeneoAnnotations> processedArgs = new ArrayList<TeneoAnnotations>();

      for (int i = 0; i < length; i++) {
        processedArgs.add(jpaAnnotationArgumentToString(Array.get(arg, i)));
      }

      Iterable<String> argumentStrings = TeneoAnnotations.getAnnotationStrings(processedArgs);
      // Merges the element results' validation items into the array's result, keeping first-seen
      // order.
      Set<ValidationItem> validations = TeneoAnnotations.getValidationItems(processedArgs);

      return new TeneoAnnotations("{" + Joiner.on(", ").join(argumentStrings) + "}", validations);
    }
    // Arguments are screened by isSupportedJpaAnnotationArgument before this method is reached, so
    // this covers values outside that set.
    throw new IllegalStateException(
        "Cannot convert argument [" + arg + "] of type [" + argClass + "]");
  }

  private static TeneoAnnotations jpaAnnotationToString(Annotation annotation) {
    AnnotationArgumentAnalyzer analyzer = new AnnotationArgumentAnalyzer(annotation);

    String baseAnnotation = "@" + annotation.annotationType().getSimpleName();
    // Sorting by method name makes the output stable, since getDeclaredMethods returns methods in
    // no particular order.
    Iterable<Method> annotationArguments =
        Iterables2.sort(analyzer.getAnnotationArguments(), methodNameComparator);

    Iterable<Method> supportedNonDefaultArgs =
        Iterables.filter(annotationArguments, and(isSupportedJpaAnnotationArgument, not(analyzer.isDefaultArgument)));
    Iterable<String> argumentStrings = Iterables2.select(supportedNonDefaultArgs, analyzer.asTeneoArgString);

    String annotations = baseAnnotation;
    if (!Iterables.isEmpty(argumentStrings)) {
      annotations = baseAnnotation + "(" + Joiner.on(", ").join(argumentStrings) + ")";
    }

    Set<ValidationItem> validationItems = getValidations(analyzer);

    return new TeneoAnnotations(annotations, validationItems);
  }

  /**
   * Emits one item for each argument that has an unsupported type and a non-default value, naming
   * the annotation's simple name and the argument. The LinkedHashSet keeps the declared-method
   * order and drops equal items.
   */
  private static Set<ValidationItem> getValidations(final AnnotationArgumentAnalyzer analyzer) {
    Predicate<Method> isUnsupportedArgument =
        and(not(isSupportedJpaAnnotationArgument), not(analyzer.isDefaultArgument));
    Iterable<Method> annotationArguments = analyzer.getAnnotationArguments();
    Iterable<Method> unsupportedArguments = Iterables.filter(annotationArguments, isUnsupportedArgument);

    Function<Method, ValidationItem> asUnsupportedArgumentValidation = new Function<Method, ValidationItem>() {
      @Override
      public ValidationItem apply(Method m) {
        return new ValidationItem(
                ValidationCode.POJO_UNSUPPORTED_JPA_ANNOTATION_ARGUMENT,
                analyzer.annotation.annotationType().getSimpleName(),
                m.getName());
      }
    };

    Iterable<ValidationItem> unsupportedArgumentValidations =
            Iterables2.select(unsupportedArguments, asUnsupportedArgumentValidation);

    Set<ValidationItem> validationItems = Sets.newLinkedHashSet(unsupportedArgumentValidations);
    return validationItems;
  }

  
  /**
   * An argument counts as default when the value extracted for it matches the element's declared
   * default under areJpaAnnotationArgumentsEqual.
   */
  private static Predicate<Method> getDefaultArgumentPredicate(final Function<Method,Object> getArgumentValue) {
    return new Predicate<Method>() {
      @Override
      public boolean apply(Method m) {
        return areJpaAnnotationArgumentsEqual(getArgumentValue.apply(m), m.getDefaultValue());
      }
    };
  }
  
  /**
   * Reads an argument by reflectively invoking the element method on the annotation instance. Any
   * failure is rethrown wrapped in a RuntimeException.
   */
  private static Function<Method,Object> getArgumentValueExtractor(final Annotation annotation) {
    return new Function<Method,Object>() {
      @Override
      public Object apply(Method m) {
        try {
          return m.invoke(annotation);
        }
        catch (Exception e) {
          throw new RuntimeException(e);
        }
      }
    };
  } 
  
  private static final Comparator<String> stringComparator = Comparators.fromComparable();
  
  /**
   * Sorts annotations by simple name, converts each one, and joins the strings with single spaces
   * while merging validation items in order. Empty input yields an empty string and an empty set.
   */
  private TeneoAnnotations jpaAnnotationsToString(Iterable<Annotation> jpaAnnotations) {
    Comparator<Annotation> annotationNameComparator = new Comparator<Annotation>() {
      @Override
      public int compare(Annotation first, Annotation second) {
        return stringComparator.compare(first.annotationType().getSimpleName(),
                          second.annotationType().getSimpleName());
      }  
    };

    Iterable<Annotation> sortedAnnotations = Iterables2.sort(jpaAnnotations, annotationNameComparator);
    
    List<String> jpaAnnotationStrings = new ArrayList<String>();
    Set<ValidationItem> validationItems = Sets.newLinkedHashSet();

    for (Annotation annotation : sortedAnnotations) {
      TeneoAnnotations ta = jpaAnnotationToString(annotation);
      jpaAnnotationStrings.add(ta.annotations);
      validationItems.addAll(ta.validationItems);
    }
    String annotations = Joiner.on(" ").join(jpaAnnotationStrings);
    return new TeneoAnnotations(annotations, validationItems);
  }
  
  /**
   * Rejects a null or empty member name in the same way as hasSupportedJpaMemberAnnotations.
   */
  public TeneoAnnotations getMemberAnnotationsAsTeneoString(String memberName) {
    checkNotNull(memberName);
    if (Strings.isNullOrEmpty(memberName)) {
      throw new IllegalArgumentException(memberName);
    }
    
    Iterable<Annotation> supportedAnnotations = Iterables.filter(annotationReader.getMemberAnnotations(memberName), isSupportedAnnotation);    
    return jpaAnnotationsToString(supportedAnnotations);
  }
  
  public TeneoAnnotations getTypeAnnotationsAsTeneoString() {
    Iterable<Annotation> supportedAnnotations = Iterables.filter(annotationReader.getTypeAnnotations(), isSupportedAnnotation);    
    return jpaAnnotationsToString(supportedAnnotations);
  }

  /**
   * Objects.equal relies on equals, which compares arrays by reference. The later branch therefore
   * also treats two empty arrays of the same class as equal, so an empty default array is omitted
   * from the output.
   */
  private static boolean areJpaAnnotationArgumentsEqual(Object value, Object defaultValue) {
    if (Objects.equal(value, defaultValue)) {
      return true;
    }

    if (value != null && defaultValue != null) {
      Class<?> clazz = value.getClass();

      // Differing runtime classes can never match, for example an Integer value against a Long
      // default.
      if (!clazz.equals(defaultValue.getClass())) {
        return false;
      }

      if (clazz.isArray() && Array.getLength(value) == 0 && Array.getLength(defaultValue) == 0) {
        return true;
      }

      return false;
    }

    return false;
  }
  
  /**
   * A private class to encapsulate analysis of annotation arguments and higher order functions useful for determining
   * comparisons of annotation arguments. 
   */
  private static class AnnotationArgumentAnalyzer {
    /**
     * The annotation whose elements are analysed; getValidations also reads its simple name for
     * validation items.
     */
    public final Annotation annotation;
    /**
     * Bound to the same value extractor as asTeneoArgString, so both read this annotation's
     * values.
     */
    public final Predicate<Method> isDefaultArgument;
    public final Function<Method, String> asTeneoArgString;
    
    public AnnotationArgumentAnalyzer(final Annotation annotation) {
      this.annotation = annotation;
      final Function<Method, Object> getArgumentValue = getArgumentValueExtractor(annotation);
      this.isDefaultArgument = getDefaultArgumentPredicate(getArgumentValue);
      this.asTeneoArgString = new Function<Method, String>() {
        @Override
        public String apply(Method m) {
          // Yields name=value, for example length=10, keeping only the text of the nested result.
          return m.getName() + "=" + jpaAnnotationArgumentToString(getArgumentValue.apply(m)).annotations;
        }
      };
    }
    
    /**
     * Returns all of the annotation arguments, including the ones at their default values.
     */
    public List<Method> getAnnotationArguments() {
      // An annotation type's declared methods are its elements; a new mutable list is built on
      // each call.
      return Lists.newArrayList(this.annotation.annotationType().getDeclaredMethods());
    }
  }

  /**
   * Teneo annotations and validation items.
   */
  public static class TeneoAnnotations {
    /**
     * Space-separated Teneo annotation text, or a single argument rendering when built for an
     * argument value.
     */
    public String annotations;
    public Set<ValidationItem> validationItems;

    public TeneoAnnotations(String annotations, Set<ValidationItem> validationItems) {
      this.annotations = annotations;
      this.validationItems = validationItems;
    }

    public static Iterable<String> getAnnotationStrings(Iterable<TeneoAnnotations> annotations) {
      return Iterables2.select(annotations, asString);
    }

    /**
     * Flattens the items of all inputs into one set, dropping duplicates and keeping first-seen
     * order.
     */
    public static Set<ValidationItem> getValidationItems(Iterable<TeneoAnnotations> annotations) {
      return Sets.newLinkedHashSet(Iterables2.selectMany(annotations, asValidationItems));
    }

    /**
     * Used for argument renderings that carry no warnings; the set is an immutable empty set.
     */
    public TeneoAnnotations(String annotations) {
      this(annotations, ImmutableSet.<ValidationItem>of());
    }
    
    public static final Function<TeneoAnnotations, String> asString = new Function<TeneoAnnotations, String>() {
      @Override
      public String apply(TeneoAnnotations ta) {
        return ta.annotations;
      }
    };
    
    public static final Function<TeneoAnnotations, Iterable<ValidationItem>> asValidationItems = new Function<TeneoAnnotations, Iterable<ValidationItem>>() {
      @Override
      public Iterable<ValidationItem> apply(TeneoAnnotations ta) {
        return ta.validationItems;
      }
    };
  }

}
