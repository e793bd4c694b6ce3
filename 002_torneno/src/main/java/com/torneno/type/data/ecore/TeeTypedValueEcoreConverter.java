/*
 * Runs every conversion through the primary converter on the caller's thread and returns that
 * result. It also queues the same conversion on the secondary converter, plus a comparison task,
 * on the executor. The comparison waits for the secondary result and checks it against the primary
 * one; on a mismatch it increments the shared atomic counter and logs a warning, while secondary
 * failures are only logged. Datatype and classifier lookups and the extended metadata come from
 * the primary alone. Secondary work runs under the caller's user name when one is available.
 */
package com.torneno.type.data.ecore;

import com.torneno.common.MemoryTracker;
import com.torneno.common.emf.EmfTypedValue;
import com.torneno.monitoring.prometheus.MonitoredThreadPoolExecutor;
import com.torneno.security.auth.SpringSecurityContextHelper;
import com.torneno.suiteapi.type.Datatype;
import com.torneno.suiteapi.type.TypedValue;
import com.torneno.type.comparison.DatatypeComparator;
import com.torneno.type.model.AppianExtendedMetaData;
import com.torneno.util.DateTimeUtils;
import com.google.common.base.Preconditions;
import com.google.common.util.concurrent.ListeningExecutorService;
import com.google.common.util.concurrent.MoreExecutors;

import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.Objects;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.log4j.Logger;
import org.apache.lucene.util.NamedThreadFactory;
import org.eclipse.emf.ecore.EClassifier;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.emf.ecore.util.ExtendedMetaData;

/**
 * A {@link TypedValueEcoreConverter} that returns the results of a primary converter and
 * asynchronously compares them with the results of a secondary converter.
 */
public class TeeTypedValueEcoreConverter implements TypedValueEcoreConverter {
  private static final Logger LOG = Logger.getLogger(TeeTypedValueEcoreConverter.class);
  /**
   * Shared by every instance built with the two-argument constructor. It has a core size of 0, a
   * maximum of 2, a 60 second keep-alive and an unbounded deque, with named threads and a
   * monitoring name.
   */
  private static final ListeningExecutorService DEFAULT_EXECUTOR = MoreExecutors.listeningDecorator(new MonitoredThreadPoolExecutor(
      0,
      2,
      60L,
      TimeUnit.SECONDS,
      new LinkedBlockingDeque<Runnable>(),
      new NamedThreadFactory("Appian " + TeeTypedValueEcoreConverter.class.getSimpleName()),
      "TeeTypedValueEcoreConverterDefault"
      ));
  private final TypedValueEcoreConverter primary;
  private final TypedValueEcoreConverter secondary;
  private final ListeningExecutorService executor;
  /**
   * Atomic because comparisons increment it from executor threads, while getInconsistencyCount may
   * read it from any thread.
   */
  private final AtomicInteger inconsistencyCount = new AtomicInteger();

  /**
   * Constructor using default thread pool.
   *
   * @see #TeeTypedValueEcoreConverter(TypedValueEcoreConverter, TypedValueEcoreConverter, ListeningExecutorService)
   */
  public TeeTypedValueEcoreConverter(TypedValueEcoreConverter primary, TypedValueEcoreConverter secondary) {
   this(primary, secondary, DEFAULT_EXECUTOR);
  }

  /**
   *
   * @param primary client will get results from this converter
   * @param secondary results from this converter will be compared to primary converter, but not returned to client.
   * @param executor runs the secondary conversions and the comparisons with the primary results.
   */
  public TeeTypedValueEcoreConverter(TypedValueEcoreConverter primary, TypedValueEcoreConverter secondary,
      ListeningExecutorService executor) {
    this.primary = Preconditions.checkNotNull(primary);
    this.secondary = Preconditions.checkNotNull(secondary);
    this.executor = Preconditions.checkNotNull(executor);
  }

  /**
   *
   * @return the number of times {@code toEmf} or {@code fromEmf} have returned different results for each
   *         implementation.
   */
  int getInconsistencyCount() {
    return inconsistencyCount.get();
  }

  @Override
  public EmfTypedValue toEmf(final TypedValue tv) {
    // The primary runs synchronously first; if it throws, the exception reaches the caller and
    // nothing is queued for the secondary.
    final EmfTypedValue etv0 = primary.toEmf(tv);

    asyncCompareToEmfWithSecondary(tv, etv0, new Callable<EmfTypedValue>() {
      @Override
      public EmfTypedValue call() throws Exception {
        return secondary.toEmf(tv);
      }
    });

    return etv0;
  }

  @Override
  public EmfTypedValue toEmf(final TypedValue tv, final EClassifier targetEcoreType) {
    final EmfTypedValue etv0 = primary.toEmf(tv, targetEcoreType);

    asyncCompareToEmfWithSecondary(tv, etv0, new Callable<EmfTypedValue>() {
      @Override
      public EmfTypedValue call() throws Exception {
        return secondary.toEmf(tv, targetEcoreType);
      }
    });

    return etv0;
  }

  private void asyncCompareToEmfWithSecondary(final TypedValue tv, final EmfTypedValue etv0,
      Callable<EmfTypedValue> callable) {
    // The secondary task is queued before the comparison that blocks on its future, so a
    // first-in-first-out queue starts it before the task that waits on it.
    final Future<EmfTypedValue> secondaryFuture = executor.submit(wrapRunAsCurrentUser(callable));
    final EClassifier type0 = etv0.getType();
    final Object value0 = etv0.getValue();

    // The primary type and value are captured here and compared once the secondary result is available.
    executor.submit(new Runnable() {
      @Override
      public void run() {
        compare(tv, type0, value0, secondaryFuture);
      }
    });
  }

  @Override
  public TypedValue fromEmf(final EmfTypedValue etv) {
    final TypedValue tv = primary.fromEmf(etv);

    asyncCompareFromEmfWithSecondary(etv, tv, new Callable<TypedValue>() {
      @Override
      public TypedValue call() throws Exception {
        return secondary.fromEmf(etv);
      }
    });
    return tv;
  }

  @Override
  public TypedValue fromEmf(final EmfTypedValue etv, final MemoryTracker tracker) {
    // A null tracker is passed through as null. Otherwise the secondary gets its own MemoryTracker
    // built from the caller's, so the two runs do not use the same tracker object.
    final MemoryTracker secondaryTracker = (tracker == null ? tracker : new MemoryTracker(tracker));
    final TypedValue tv = primary.fromEmf(etv, tracker);

    asyncCompareFromEmfWithSecondary(etv, tv, new Callable<TypedValue>() {
      @Override
      public TypedValue call() throws Exception {
        return secondary.fromEmf(etv, secondaryTracker);
      }
    });
    return tv;
  }

  @Override
  public TypedValue fromEmf(final EmfTypedValue etv, final MemoryTracker tracker, final Datatype targetDt) {
    // Same tracker split as the two-argument overload.
    final MemoryTracker secondaryTracker = (tracker == null ? tracker : new MemoryTracker(tracker));
    final TypedValue tv = primary.fromEmf(etv, tracker, targetDt);

    asyncCompareFromEmfWithSecondary(etv, tv, new Callable<TypedValue>() {
      @Override
      public TypedValue call() throws Exception {
        return secondary.fromEmf(etv, secondaryTracker, targetDt);
      }
    });
    return tv;
  }

  private void asyncCompareFromEmfWithSecondary(final EmfTypedValue etv, final TypedValue tv,
      Callable<TypedValue> callable) {
    // Unlike the toEmf path, the primary TypedValue is captured whole and compared as one object.
    final Future<TypedValue> secondaryFuture = executor.submit(wrapRunAsCurrentUser(callable));

    executor.submit(new Runnable() {
      @Override
      public void run() {
        compare(etv, tv, secondaryFuture);
      }
    });
  }

  @Override
  public EClassifier getEmfType(Datatype dt) {
    // Lookups go to the primary only and are never compared with the secondary.
    return primary.getEmfType(dt);
  }

  @Override
  public Datatype getDatatype(EClassifier targetEcoreType) {
    return primary.getDatatype(targetEcoreType);
  }

  @Override
  public AppianExtendedMetaData getAppianExtendedMetaData() {
    return primary.getAppianExtendedMetaData();
  }

  private void compare(TypedValue tv, EClassifier type0, Object value0, Future<EmfTypedValue> secondaryFuture) {
    try {
      // Blocks this executor thread until the secondary conversion finishes or fails.
      EmfTypedValue etv1 = secondaryFuture.get();
      StringBuilder errMsg = new StringBuilder("TypedValue [" + tv + "] was converted differently.");
      // The header length marks whether any mismatch line was appended. For example, equal types
      // but differing values add one line, so the length grows past this mark and the count and
      // warning follow.
      int initialMsgLength = errMsg.length();

      if (!Objects.equals(type0, etv1.getType())) {
        errMsg
        .append(String.format("\nSecondary result type does not match. Was: [%s], expected: [%s]", etv1.getType(), type0));
      }

      if (!compareEmfValue(value0, etv1.getValue())) {
        errMsg
        .append(String.format("\nSecondary result value does not match. Was: [%s], expected: [%s]",
                              etv1.getValue(),
                              value0));
      }

      if (initialMsgLength < errMsg.length()) {
        inconsistencyCount.incrementAndGet();
        LOG.warn(errMsg);
      }
    } catch (InterruptedException | ExecutionException e) {
      // A secondary failure or interruption is only logged and never counted as an inconsistency.
      LOG.warn("Error getting secondary result", e);
    }
  }

  private void compare(EmfTypedValue etv, TypedValue tv0, Future<TypedValue> secondaryFuture) {
    try {
      TypedValue tv1 = secondaryFuture.get();

      // A mismatch is counted only when the values are unequal by equals and also compare as
      // different under IgnoreRoundingComparator. Results whose Dates round to the same value
      // therefore pass.
      if (!Objects.equals(tv0, tv1) && IgnoreRoundingComparator.INSTANCE.compare(tv0, tv1) != 0) {
        StringBuilder errMsg = new StringBuilder("EmfTypedValue [" + etv + "] was converted differently.\n");
        errMsg.append(String.format("Secondary result does not match. Was: [%s], expected: [%s]", tv1, tv0));

        inconsistencyCount.incrementAndGet();
        LOG.warn(errMsg);
      }
    } catch (InterruptedException | ExecutionException e) {
      LOG.warn("Error getting secondary result", e);
    }
  }

  @SuppressWarnings("unchecked")
  private static boolean compareEmfValue(Object value0, Object value1) {
    // Checked first so that equal values, including two nulls, skip every structural branch below.
    if (Objects.equals(value0, value1)) {
      return true;
    }

    if (value0 instanceof EObject) {
      EObject eObject0 = (EObject) value0;

      for (EStructuralFeature eFeature : eObject0.eClass().getEAllStructuralFeatures()) {
        int featureKind = ExtendedMetaData.INSTANCE.getFeatureKind(eFeature);
        if (featureKind == 3 || featureKind == 5) {
          // Objects with wildcard features are treated as matching without a deeper comparison.
          return true;
        }

      }

      // Without wildcard features, EObjects are compared structurally by EcoreUtil.equals rather
      // than by identity.
      return EcoreUtil.equals((EObject) value0, (EObject) value1);
    } else if (value0 instanceof Object[]) {
      Object[] values0 = (Object[]) value0;
      Object[] values1 = (Object[]) value1;

      // Elements are paired by index and compared recursively; the first unequal pair ends the
      // check with false.
      int i = 0;
      for (Object v0 : values0) {
        if (!compareEmfValue(v0, values1[i++])) {
          return false;
        }
      }

      return true;
    } else if (value0 instanceof Collection) {
      // The second collection is walked in step with the first by its own iterator, so element
      // order matters.
      Iterator<?> it1 = ((Collection<?>) value1).iterator();

      for(Object v0 : (Collection<?>) value0) {
        if (!compareEmfValue(v0, it1.next())) {
          return false;
        }
      }

      return true;
    }

    // Reached when value0 is null or is not an EObject, array or collection.
    return value0 == null ? value1 == null : value0.equals(value1);
  }

  /**
   * Reads the user name on the submitting thread, because the task itself runs on an executor
   * thread, and wraps the task to run through SpringSecurityContextHelper.runAs with that name.
   * Without an auth token, a current context or a name, the task is returned unwrapped and runs
   * with whatever context the executor thread has.
   */
  private static <T> Callable<T> wrapRunAsCurrentUser(final Callable<T> callable) {
    // Provide the same user context to the secondary run.
    if (SpringSecurityContextHelper.hasAuthToken() && SpringSecurityContextHelper.getCurrentSecurityContext() != null) {
      final String username = SpringSecurityContextHelper.getCurrentSecurityContext().getName();
      if (username != null) {
        return new Callable<T>() {
          @Override
          public T call() throws Exception{
            return SpringSecurityContextHelper.runAs(username, callable);
          }
        };
      }
    }

    return callable;
  }

  /**
   * Extends the default datatype comparison so that two Dates count as equal when
   * DateTimeUtils.roundToHundredthMillisecond maps their epoch times to the same value. Every
   * other result of the parent comparison is returned unchanged.
   */
  private static class IgnoreRoundingComparator extends DatatypeComparator.DefaultComparator {
    public static final IgnoreRoundingComparator INSTANCE = new IgnoreRoundingComparator();

    @Override
    protected int valueCompareTo(Object v1, Object v2) {
      int value = super.valueCompareTo(v1, v2);

      // Values the parent already finds equal skip the date check.
      if (value == 0) {
        return value;
      }

      if (v1 instanceof Date && v2 instanceof Date) {
        Date d1 = (Date) v1;
        Date d2 = (Date) v2;
        long t1 = DateTimeUtils.roundToHundredthMillisecond(d1.getTime());
        long t2 = DateTimeUtils.roundToHundredthMillisecond(d2.getTime());

        if (t1 == t2) {
          return 0;
        }
      }

      return value;
    }
  }
}
