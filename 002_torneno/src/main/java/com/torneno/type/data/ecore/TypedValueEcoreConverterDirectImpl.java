/*
 * Converts typed values to and from EMF by dispatching to a per-datatype EcoreConverter through a
 * fresh EcoreContext built for each call. When that path throws its not-supported exception, it
 * logs a notice and hands the same request to a newly built XML-based converter over the same
 * registry and type service. A memory tracker passed to the reverse direction is reset to its
 * earlier count before the fallback runs.
 */
package com.torneno.type.data.ecore;

import com.torneno.common.MemoryTracker;
import com.torneno.common.emf.EmfTypedValue;
import com.torneno.suiteapi.type.Datatype;
import com.torneno.suiteapi.type.TypeService;
import com.torneno.suiteapi.type.TypedValue;
import com.torneno.type.model.AppianExtendedMetaData;
import com.torneno.type.util.DatatypeUtils;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;

import java.util.List;
import java.util.Locale;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.eclipse.emf.ecore.EClassifier;
import org.eclipse.emf.ecore.EPackage;

class TypedValueEcoreConverterDirectImpl implements TypedValueEcoreConverter {
  private static final Logger LOG = Logger.getLogger(TypedValueEcoreConverterDirectImpl.class);
  private final AppianExtendedMetaData extMd;
  private final TypeService typeService;

  TypedValueEcoreConverterDirectImpl(EPackage.Registry referenceRegistry, TypeService typeService) {
    // The registry is wrapped in extended metadata once here; the XML fallback later recovers it
    // through extMd.getRegistry().
    this.extMd = new AppianExtendedMetaData(Preconditions.checkNotNull(referenceRegistry, "referenceRegistry"));
    this.typeService = Preconditions.checkNotNull(typeService, "typeService");
  }

  @Override
  public EmfTypedValue toEmf(final TypedValue tv) {
    // The target classifier is derived from the value's own instance type: the datatype first,
    // then its EMF type.
    final Datatype dt = typeService.getType(tv.getInstanceType());
    final EClassifier targetEcoreType = getEmfType(dt);
    return toEmf(tv, targetEcoreType);
  }

  @Override
  public EmfTypedValue toEmf(final TypedValue tv, final EClassifier targetEcoreType) {
    try {
      // Each call builds its own context with no memory tracker and starts at the top level with
      // nillable set to false.
      EcoreContext ecoreContext = new EcoreContext(extMd, typeService, Optional.<MemoryTracker>absent());
      return toEmf(tv, ecoreContext, false, targetEcoreType);
    } catch (ToEcoreNotSupportedException e) {
      String msg = "Falling back to legacy conversion method. " +
          "Performance for this conversion will be sub-optimal and data may have been truncated.";

      // The full detail and stack trace are logged only at debug level; otherwise a one-line
      // warning with the localized message is logged.
      if (LOG.isDebugEnabled()) {
        LOG.debug(msg + " [targetEcoreType=" + targetEcoreType + ", tv=" + tv + "]", e);
      } else if (LOG.isEnabledFor(Level.WARN)) {
        LOG.warn(msg + " Details: " + e.getLocalizedMessageWithErrorCode(Locale.US));
      }

      // If not yet supported, try using the XML-based converter.
      TypedValueEcoreConverterXmlImpl tvEmfConverter = getTypedValueEcoreConverterXmlImpl();
      // Only the not-supported exception triggers the fallback; any other exception from the
      // direct path propagates.
      return tvEmfConverter.toEmf(tv, targetEcoreType);
    }
  }

  private static EmfTypedValue toEmf(final TypedValue tv, EcoreContext ecoreContext, boolean nillable, final EClassifier targetEcoreType) {
    // This direction picks the converter by the value's instance type, while the reverse picks it
    // by the target datatype id.
    final EcoreConverter ecoreConverter = ecoreContext.getEcoreConverter(tv.getInstanceType());
    return ecoreConverter.toEcoreTypedValue(targetEcoreType, tv, ecoreContext, nillable);
  }

  @Override
  public TypedValue fromEmf(EmfTypedValue emfTv) {
    return fromEmf(emfTv, null);
  }

  @Override
  public TypedValue fromEmf(EmfTypedValue emfTv, MemoryTracker tracker) {
    Datatype targetDt = getDatatype(emfTv.getType());

    // A list flag or a java.util.List value promotes the datatype to its list form. For example, a
    // value whose classifier maps to a single datatype but holds a List is read as a list of that
    // datatype.
    if (emfTv.isList() || emfTv.getValue() instanceof List) {
      targetDt = DatatypeUtils.getListDatatype(targetDt, typeService);
    }

    return fromEmf(emfTv, tracker, targetDt);
  }

  @Override
  public TypedValue fromEmf(EmfTypedValue emfTv, MemoryTracker tracker, Datatype targetDt) {
    // The tracker's count before conversion is remembered so that a failed direct attempt can be
    // undone.
    long originalConsumedBytes = 0;

    if (tracker != null) {
      originalConsumedBytes = tracker.getConsumedBytes();
    }

    try {
      EcoreContext ecoreContext = new EcoreContext(extMd, typeService, Optional.fromNullable(tracker));
      TypedValue tv = fromEmf(emfTv, ecoreContext, false, targetDt);
      // Timings are logged only after a successful direct conversion.
      EcoreToTvConversionPerfLogger.logTimings(ecoreContext);

      return tv;
    } catch (FromEcoreNotSupportedException e) {
      String msg = "Falling back to legacy conversion method. " +
          "Performance for this conversion will be sub-optimal and data may have been truncated.";

      if (LOG.isDebugEnabled()) {
        LOG.debug(msg + " [targetDt=" + targetDt + ", emfTv=" + emfTv + "]", e);
      } else if (LOG.isEnabledFor(Level.WARN)) {
        LOG.warn(msg + " Details: " + e.getLocalizedMessageWithErrorCode(Locale.US));
      }

      // For example, a tracker at 100 bytes that reaches 140 before the direct path fails is set
      // back to 100. The fallback's consumption is then not added on top of the failed attempt's.
      if (tracker != null) {
        // Discard what the failed conversion recorded on the tracker.
        tracker.resetConsumed(originalConsumedBytes);
      }

      // If not yet supported, try using the XML-based converter.
      TypedValueEcoreConverterXmlImpl tvEmfConverter = getTypedValueEcoreConverterXmlImpl();
      return tvEmfConverter.fromEmf(emfTv, tracker, targetDt);
    }
  }

  private  static TypedValue fromEmf(final EmfTypedValue emfTv, EcoreContext ecoreContext, boolean nillable, final Datatype targetDt) {
    final EcoreConverter ecoreConverter = ecoreContext.getEcoreConverter(targetDt.getId());

    try {
      return ecoreConverter.fromEcoreTypedValue(targetDt, emfTv, ecoreContext, nillable);
    } finally {
      // Runs whether the conversion returns or throws, so the visited record is cleared before any
      // fallback.
      ecoreContext.clearVisited();
    }
  }

  private TypedValueEcoreConverterXmlImpl getTypedValueEcoreConverterXmlImpl() {
    return new TypedValueEcoreConverterXmlImpl(extMd.getRegistry(), typeService);
  }

  @Override
  public EClassifier getEmfType(final Datatype dt) {
    return EcoreContext.getEmfType(dt, extMd, typeService);
  }

  @Override
  public Datatype getDatatype(EClassifier eType) {
    return EcoreContext.getDatatype(eType, extMd, typeService);
  }

  @Override
  public AppianExtendedMetaData getAppianExtendedMetaData() {
    return extMd;
  }
}
