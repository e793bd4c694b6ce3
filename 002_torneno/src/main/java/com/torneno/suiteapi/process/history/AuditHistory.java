package com.torneno.suiteapi.process.history;

import com.torneno.common.ContextClassLoaderSwitcher;
import com.torneno.process.execution.service.ConsumeProcessModelHistoryWithSubprocesses;
import com.torneno.process.execution.service.ProcessHistoryDisabledReader;
import com.torneno.process.execution.service.ProcessHistoryKafkaReader;
import com.torneno.process.execution.service.ProcessHistoryReader;
import com.torneno.process.execution.service.ProcessHistoryStreamer;
import com.torneno.process.execution.service.ProcessModelHistoryInfo;
import com.torneno.process.execution.service.ProcessModelHistoryReader;
import com.torneno.process.execution.service.RecoveryInProgressException;
import com.torneno.process.history.ProcessHistoryReaderOptions;
import com.torneno.process.history.ProcessModelHistoryReaderOptions;
import com.torneno.security.authz.AuthorizationException;
import com.torneno.services.ServiceContext;
import com.torneno.suiteapi.common.Preview;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.common.exceptions.AppianException;
import com.torneno.suiteapi.common.exceptions.AppianRuntimeException;
import com.torneno.suiteapi.common.exceptions.InvalidProcessModelException;
import com.torneno.suiteapi.common.exceptions.PrivilegeException;
import com.torneno.suiteapi.common.paging.SortInfo;
import com.torneno.suiteapi.process.exceptions.InvalidProcessException;
import com.torneno.suiteapi.process.history.options.AuditHistoryOptions;
import com.torneno.suiteapi.process.history.options.AuditHistoryOptionsBuilder;
import com.torneno.suiteapi.process.history.options.AuditHistoryProcessModelOptions;
import com.torneno.suiteapi.process.history.options.AuditHistoryProcessModelOptionsBuilder;
import com.torneno.suiteapi.process.history.options.AuditHistoryProcessOptions;
import com.torneno.suiteapi.process.history.options.AuditHistoryProcessOptionsBuilder;

import java.sql.Timestamp;
import java.util.Locale;
import java.util.Set;
import java.util.function.Consumer;

import org.apache.log4j.Logger;

/**
 * Reads and filters historical users' process actions (audit history).
 */
@Preview
public final class AuditHistory {

  protected static final Logger LOG = Logger.getLogger(AuditHistory.class);

  private static final int DEFAULT_START_INDEX = 0;
  private static final SortInfo DEFAULT_SORT_INFO = null;

  private AuditHistory() {
    // this class wraps internal APIs and should not need to be constructed
  }

  /**
   * Returns a builder for process history reading options.
   * <p>
   * The return value can be passed to {@link #read(AuditHistoryProcessOptionsBuilder, Consumer)}.
   *
   * @param serviceContext
   *          The user's service context.
   * @param processId
   *          The process's ID.
   * @return an {@link AuditHistoryProcessOptionsBuilder} under default settings.
   */
  public static AuditHistoryProcessOptionsBuilder process(ServiceContext serviceContext, Long processId) {
    return AuditHistoryOptionsBuilder.process(serviceContext, processId);
  }

  /**
   * Reads and optionally filters a process's audit history.
   *
   * @param processOptionsBuilder
   *          A configuration object detailing the read options for the process.
   * @param consumer
   *          Object that accepts a stream of {@link AuditHistoryRow}s.
   * @return {@link AuditInfo} containing metrics about the processing that occurred.
   * @throws NullPointerException
   *           Thrown if the parameter <code>processOptionsBuilder</code> or <code>consumer</code> are null.
   * @throws InvalidProcessException
   *           Thrown if the process does not exist.
   * @throws PrivilegeException
   *           Thrown if the user is not authorized to read the process history.
   * @throws AuditHistoryException
   *           This can wrap internal exceptions that are irrecoverable for processing.
   */
  public static AuditInfo read(
          AuditHistoryProcessOptionsBuilder processOptionsBuilder,
          Consumer<? extends AuditHistoryRow> consumer
  ) throws InvalidProcessException, PrivilegeException, AuditHistoryException {
    if (processOptionsBuilder == null) {
      throw new NullPointerException("processOptionsBuilder");
    }

    if (consumer == null) {
      throw new NullPointerException("consumer");
    }

    AuditHistoryProcessOptions auditHistoryProcessOptions = processOptionsBuilder.build();
    try {
      // The inner read runs under the application server's context class loader. Checked
      // exceptions from it arrive here unchanged, or wrapped in the catches below.
      return ContextClassLoaderSwitcher.runInAppServerContext(() -> read(auditHistoryProcessOptions, consumer));
    } catch (InvalidProcessException | PrivilegeException e) {
      throw e;
    } catch (AppianRuntimeException e) {
      // An authorization failure raised as a runtime exception is turned back into the checked
      // PrivilegeException that this method declares.
      AppianException appianException = e.toAppianException();
      if (appianException instanceof AuthorizationException) {
        throw new PrivilegeException(appianException);
      }
      // Any other failure, checked or unchecked, comes out as the unchecked AuditHistoryException.
      // So apart from the two declared checked types, callers only need to catch this one.
      throw new AuditHistoryException(e);
    } catch (Exception e) {
      throw new AuditHistoryException(e);
    }
  }

  private static <T extends AuditHistoryRow> AuditInfo read(
          AuditHistoryProcessOptions processOptions,
          Consumer<T> consumer
  ) throws InvalidProcessException, PrivilegeException {
    ProcessHistoryReaderOptions processHistoryReaderOptions = processHistoryReaderOptions(processOptions);
    ProcessHistoryReader processHistoryReader = ProcessHistoryReader.ofUnread(
        processOptions.getServiceContext(),
        processOptions.getProcessId(),
        processHistoryReaderOptions);
    AuditInfo auditInfo = new AuditInfo();
    // A disabled reader returns an empty AuditInfo, with zero errors and nothing passed to the
    // consumer.
    if (processHistoryReader instanceof ProcessHistoryDisabledReader) {
      // history is disabled: return empty info without logging an error
      return auditInfo;
    } else if (processHistoryReader instanceof ProcessHistoryStreamer) {
      // The streamer is not closed here; it is the same object the reader factory returned, and
      // nothing in this method takes ownership of closing it.
      @SuppressWarnings("resource") // Closeable AutoClosable
      ProcessHistoryStreamer processHistoryStreamer = (ProcessHistoryStreamer) processHistoryReader;
      // The same reader options used to build the reader are passed again to the read call, so the
      // start index, batch size, locale and timestamp filters apply to both.
      processHistoryStreamer.read(consumer, processHistoryReaderOptions);
      // Only the error count is copied before the Kafka check, so a streamer that is not a Kafka
      // reader always reports the read as not timed out.
      auditInfo.setErrorCount(processHistoryReader.getErrorsCount());
      if (processHistoryReader instanceof ProcessHistoryKafkaReader) {
        ProcessHistoryKafkaReader processHistoryKafkaReader = (ProcessHistoryKafkaReader) processHistoryReader;
        auditInfo.setReadTimedOut(processHistoryKafkaReader.getReadTimedOut());
      }
      return auditInfo;
    }
    LOG.error("processHistoryReader of " + processHistoryReader.getClass() + " does not support ProcessHistoryStreamer, " +
        "so no data will be returned");
    auditInfo.setErrorCount(1);
    return auditInfo;
  }

  /**
   * Returns a builder for process model history reading options.
   * <p>
   * The return value can be passed to
   * {@link #read(AuditHistoryProcessModelOptionsBuilder, Consumer)}.
   *
   * @param serviceContext
   *          The user's service context.
   * @param processModelId
   *          The process model's ID.
   * @return an {@link AuditHistoryProcessModelOptionsBuilder} under default settings.
   */
  public static AuditHistoryProcessModelOptionsBuilder processModel(ServiceContext serviceContext, Long processModelId) {
    return AuditHistoryProcessModelOptionsBuilder.processModel(serviceContext, processModelId);
  }

  /**
   * Returns a builder for process model history reading options.
   * <p>
   * The return value can be passed to
   * {@link #read(AuditHistoryProcessModelOptionsBuilder, Consumer)}.
   *
   * @param serviceContext
   *          The user's service context.
   * @param processModelUuid
   *          The process model's UUID, which is resolved to its ID.
   * @return an {@link AuditHistoryProcessModelOptionsBuilder} under default settings.
   */
  public static AuditHistoryProcessModelOptionsBuilder processModel(ServiceContext serviceContext, String processModelUuid)
      throws InvalidProcessModelException, PrivilegeException {
    // The UUID lookup runs at once, outside the class loader switch and exception mapping used by
    // read. Its checked exceptions reach the caller directly.
    Long processModelId = ServiceLocator.getProcessDesignService(serviceContext).getProcessModelIdByUuid(processModelUuid);
    return AuditHistoryProcessModelOptionsBuilder.processModel(serviceContext, processModelId);
  }

  /**
   * Returns a builder for process model history reading options.
   * <p>
   * The return value can be passed to
   * {@link #read(AuditHistoryProcessModelOptionsBuilder, Consumer)}.
   *
   * @param serviceContext
   *          The user's service context.
   * @param processModelId
   *          The process model's ID.
   * @param processIds
   *          If not null, restricts the read to these processes.
   *          Refer to {@link AuditHistoryProcessModelOptions#getProcessIds()} for more details.
   * @return an {@link AuditHistoryProcessModelOptionsBuilder} under default settings.
   */
  public static AuditHistoryProcessModelOptionsBuilder processModel(
          ServiceContext serviceContext,
          Long processModelId,
          Set<Long> processIds
  ) {
    return AuditHistoryProcessModelOptionsBuilder.processModel(serviceContext, processModelId, processIds);
  }

  /**
   * Reads and optionally filters a process model's audit history.
   *
   * @param processModelOptionsBuilder
   *          A configuration object detailing the read options for the process model.
   *          To include subprocesses, see
   *          {@link #readWithSubprocesses(AuditHistoryProcessModelOptionsBuilder, Consumer)}.
   * @param consumer
   *          Object that accepts a stream of {@link AuditHistoryRow}s read from the process model history.
   * @return {@link AuditInfo} containing metrics about the processing that occurred.
   * @throws NullPointerException
   *           Thrown if the parameter <code>processModelOptionsBuilder</code> or <code>consumer</code> are null.
   * @throws PrivilegeException
   *           Thrown if the user is not authorized to read the process model history.
   * @throws AuditHistoryException
   *           This can wrap internal exceptions that are irrecoverable for processing.
   */
  public static AuditInfo read(
          AuditHistoryProcessModelOptionsBuilder processModelOptionsBuilder,
          Consumer<? extends AuditHistoryRow> consumer
  ) throws PrivilegeException, AuditHistoryException {
    if (processModelOptionsBuilder == null) {
      throw new NullPointerException("processModelOptionsBuilder");
    }

    if (consumer == null) {
      throw new NullPointerException("consumer");
    }

    // Builds the options and applies the same exception mapping as the process read, but
    // RecoveryInProgressException has no catch of its own and ends up wrapped in
    // AuditHistoryException.
    return readInner(processModelOptionsBuilder, consumer);
  }

  /**
   * Reads and optionally filters a process model's audit history together with
   * the audit history of its subprocesses.
   *
   * @param processModelOptionsBuilder
   *          A configuration object detailing the read options for the process model.
   *          To read without subprocesses, see
   *          {@link #read(AuditHistoryProcessModelOptionsBuilder, Consumer)}.
   * @param consumer
   *          Object that accepts a stream of {@link AuditHistoryRow}s read from the process model history.
   * @return {@link AuditInfo} containing metrics about the processing that occurred.
   * @throws NullPointerException
   *           Thrown if the parameter <code>processModelOptionsBuilder</code> or <code>consumer</code> are null.
   * @throws PrivilegeException
   *           Thrown if the user is not authorized to read the process model history.
   * @throws AuditHistoryException
   *           This can wrap internal exceptions that are irrecoverable for processing.
   */
  public static AuditInfo readWithSubprocesses(
          AuditHistoryProcessModelOptionsBuilder processModelOptionsBuilder,
          Consumer<? extends AuditHistoryRow> consumer
  ) throws PrivilegeException, AuditHistoryException {
    if (processModelOptionsBuilder == null) {
      throw new NullPointerException("processModelOptionsBuilder");
    }

    if (consumer == null) {
      throw new NullPointerException("consumer");
    }

    // wraps the consumer so that the history rows of subprocesses are included
    ConsumeProcessModelHistoryWithSubprocesses subprocessesConsumer =
        new ConsumeProcessModelHistoryWithSubprocesses(processModelOptionsBuilder, (Consumer) consumer);
    return readInner(processModelOptionsBuilder, subprocessesConsumer);
  }

  /**
   * This is shared by read and readWithSubprocesses. Only PrivilegeException stays checked; every
   * other failure becomes AuditHistoryException.
   */
  private static AuditInfo readInner(
          AuditHistoryProcessModelOptionsBuilder processModelOptionsBuilder,
          Consumer<? extends AuditHistoryRow> consumer
  ) throws PrivilegeException {
    AuditHistoryProcessModelOptions auditHistoryProcessModelOptions =
        processModelOptionsBuilder.build();
    try {
      return ContextClassLoaderSwitcher.runInAppServerContext(() -> read(auditHistoryProcessModelOptions, consumer));
    } catch (PrivilegeException e) {
      throw e;
    } catch (AppianRuntimeException e) {
      AppianException appianException = e.toAppianException();
      if (appianException instanceof AuthorizationException) {
        throw new PrivilegeException(appianException);
      }
      throw new AuditHistoryException(e);
    } catch (Exception e) {
      throw new AuditHistoryException(e);
    }
  }

  private static AuditInfo read(
          AuditHistoryProcessModelOptions processModelOptions,
          Consumer<? extends AuditHistoryRow> consumer
  ) throws PrivilegeException, RecoveryInProgressException {
    ProcessModelHistoryReaderOptions processModelHistoryReaderOptions = processModelHistoryReaderOptions(processModelOptions);
    ProcessModelHistoryInfo processModelHistoryInfo = ProcessModelHistoryReader.read(
        processModelOptions.getServiceContext(),
        processModelOptions.getProcessModelId(),
        processModelHistoryReaderOptions,
        consumer);
    AuditInfo auditInfo = new AuditInfo();
    auditInfo.setReadTimedOut(processModelHistoryInfo.isReadTimedOut());
    // The error count is the sum of deserialization and diff-application errors. For example, 2
    // deserialization errors plus 1 diff error gives 3.
    auditInfo.setErrorCount(
        processModelHistoryInfo.getDeserializationError() +
        processModelHistoryInfo.getDiffApplicationError());
    return auditInfo;
  }

  private static ProcessHistoryReaderOptions processHistoryReaderOptions(
          AuditHistoryProcessOptions auditHistoryProcessOptions
  ) {
    Locale locale = auditHistoryProcessOptions.getLocale();
    int maximumTransientBatchSize = auditHistoryProcessOptions.getMaximumTransientBatchSize();
    // The start index is always 0 and the sort info is always null. Only the batch size and locale
    // come from the caller's options.
    ProcessHistoryReaderOptions processHistoryReaderOptions =
        ProcessHistoryReaderOptions.processHistoryRows(DEFAULT_START_INDEX, maximumTransientBatchSize, DEFAULT_SORT_INFO, locale);
    updateProcessHistoryReaderOptions(processHistoryReaderOptions, auditHistoryProcessOptions);
    return processHistoryReaderOptions;
  }

  private static void updateProcessModelHistoryReaderOptions(
          ProcessModelHistoryReaderOptions processModelHistoryReaderOptions,
          AuditHistoryProcessModelOptions auditHistoryProcessModelOptions
  ) {
    Set<Long> processIds = auditHistoryProcessModelOptions.getProcessIds();
    // A null set leaves the reader's own process filter unchanged; a non-null set, even an empty
    // one, is passed on.
    if (processIds != null) {
      processModelHistoryReaderOptions.setProcessIds(processIds);
    }
    // The process-model options go through the same timestamp and JSON-size handling as the
    // process options.
    updateProcessHistoryReaderOptions(processModelHistoryReaderOptions, auditHistoryProcessModelOptions);
  }

  private static void updateProcessHistoryReaderOptions(
          ProcessHistoryReaderOptions processHistoryReaderOptions,
          AuditHistoryOptions auditHistoryOptions
  ) {
    Timestamp min = auditHistoryOptions.getMinimum();
    // A null bound means no bound on that side. Both bounds are converted to epoch milliseconds
    // through Timestamp.getTime.
    if (min != null) {
      processHistoryReaderOptions.setTimestampFilterMinMs(min.getTime());
    }

    Timestamp max = auditHistoryOptions.getMaximum();
    if (max != null) {
      processHistoryReaderOptions.setTimestampFilterMaxMs(max.getTime());
    }

    long size = auditHistoryOptions.getMaxJsonByteSize();
    // A size of 256 or less, including 0 and negative values, leaves the reader's default limit in
    // place.
    if (size > 256L) { // only sizes above 256 bytes override the reader's default
      processHistoryReaderOptions.setMaxJsonByteSize(size);
    }
  }

  private static ProcessModelHistoryReaderOptions processModelHistoryReaderOptions(
          AuditHistoryProcessModelOptions auditHistoryProcessModelOptions
  ) {
    Locale locale = auditHistoryProcessModelOptions.getLocale();
    ProcessModelHistoryReaderOptions processModelHistoryReaderOptions =
        ProcessHistoryReaderOptions.processModelHistoryRows(
            locale,
            auditHistoryProcessModelOptions.getMaximumTransientBatchSize());
    updateProcessModelHistoryReaderOptions(processModelHistoryReaderOptions, auditHistoryProcessModelOptions);
    return processModelHistoryReaderOptions;
  }

}
