package com.torneno.common.search.parse;

import com.google.common.base.Joiner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.antlr.v4.runtime.BaseErrorListener;
import org.antlr.v4.runtime.CharStreams;
import org.antlr.v4.runtime.CommonTokenStream;
import org.antlr.v4.runtime.RecognitionException;
import org.antlr.v4.runtime.Recognizer;
import org.antlr.v4.runtime.tree.ParseTreeWalker;

/**
 * Parses a search query into its terms and hands each term to the first processor of a
 * {@link TermProcessorMap} whose predicate it matches. Terms that no processor takes are kept as
 * the remaining raw query.
 */
public class SearchQueryParserFacade {

  /**
   * @param query the search query as typed
   * @param processors the processors by the predicate of the terms they take
   * @return the outcome: the processors applied and the raw query left
   */
  public ProcessedSearchQuery parse(String query, TermProcessorMap processors) {
    List<SearchQueryTerm> terms = getTerms(query);
    List<String> remaining = new ArrayList<String>();
    // Each processor appears once, in the order it was first applied.
    Set<TermProcessor> applied = new LinkedHashSet<TermProcessor>();
    boolean aborted = false;
    for (SearchQueryTerm term : terms) {
      // After an abort no processor is asked again; the terms that follow go to the remaining raw
      // query as they are.
      TermProcessor processor = aborted ? null : processors.getFirstMatching(term);
      if (processor == null) {
        remaining.add(term.getRaw());
        continue;
      }
      // Added before apply, so a processor that aborts still counts as applied.
      applied.add(processor);
      if (processor.apply(term) == TermProcessorResult.ABORT) {
        aborted = true;
      }
    }
    // Remaining terms are joined by single spaces, whatever spacing the query had; this is empty
    // when processors took every term.
    return new ProcessedSearchQuery(Joiner.on(' ').join(remaining), applied, aborted);
  }

  /**
   * @return the terms of the query in the order they are written; none for a null or blank query
   */
  public List<SearchQueryTerm> getTerms(String query) {
    if (query == null || query.trim().isEmpty()) {
      return Collections.emptyList();
    }
    SearchQueryLexer lexer = new SearchQueryLexer(CharStreams.fromString(query));
    // Lexer errors are reported nowhere; only parser errors decide whether the query falls back to
    // one plain term.
    lexer.removeErrorListeners();
    SearchQueryParser parser = new SearchQueryParser(new CommonTokenStream(lexer));
    // Drops the default listener that prints to the console; syntax errors are collected instead.
    parser.removeErrorListeners();
    final List<String> syntaxErrors = new ArrayList<String>();
    parser.addErrorListener(new BaseErrorListener() {
      @Override
      public void syntaxError(Recognizer<?,?> recognizer, Object offendingSymbol, int line, int charPositionInLine,
        String msg, RecognitionException e) {
        syntaxErrors.add(msg);
      }
    });
    // Syntax errors do not throw: the parser recovers and reports them to the listener above.
    SearchQueryParser.QueryContext tree = parser.query();
    if (!syntaxErrors.isEmpty()) {
      // Not a query of the search syntax: take it whole, as one plain term.
      return Collections.singletonList(SearchQueryTerm.term(query.trim()));
    }
    TermsListener listener = new TermsListener();
    // The walk visits terms in the order they are written.
    ParseTreeWalker.DEFAULT.walk(listener, tree);
    return listener.getTerms();
  }

  /**
   * The outcome of {@link SearchQueryParserFacade#parse(String, TermProcessorMap)}.
   */
  public static final class ProcessedSearchQuery {
    private final String remainingRaw;
    private final Set<TermProcessor> appliedProcessors;
    private final boolean aborted;

    ProcessedSearchQuery(String remainingRaw, Set<TermProcessor> appliedProcessors, boolean aborted) {
      this.remainingRaw = remainingRaw;
      // A read-only view of the set parse built, not a copy.
      this.appliedProcessors = Collections.unmodifiableSet(appliedProcessors);
      this.aborted = aborted;
    }

    /** @return the terms no processor took, joined by a space */
    public String getRemainingRaw() {
      return remainingRaw;
    }

    /** @return the processors that took at least one term, in the order first applied */
    public Set<TermProcessor> getAppliedProcessors() {
      return appliedProcessors;
    }

    /**
     * @return true when a processor aborted the handling, which it does for a term that no result
     *         can match
     */
    public boolean isQueryGuaranteedToYieldNoResults() {
      return aborted;
    }
  }
}
