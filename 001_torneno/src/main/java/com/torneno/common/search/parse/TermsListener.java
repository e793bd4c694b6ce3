package com.torneno.common.search.parse;

import java.util.ArrayList;
import java.util.List;

/**
 * Used to walk a parsed search query to collect the qualified and
 * unqualified terms provided in the original search query.
 *
 */
class TermsListener extends SearchQueryBaseListener {
  /**
   * Terms are kept in the order the walk enters them, which follows their order in the query text.
   */
  private final List<SearchQueryTerm> terms = new ArrayList<SearchQueryTerm>();

  public List<SearchQueryTerm> getTerms() {
    return terms;
  }

  @Override
  public void enterUnqualifiedTerm(SearchQueryParser.UnqualifiedTermContext ctx) {
    SearchQueryTerm term = SearchQueryTerm.term(ctx.getText());
    terms.add(term);
  }

  @Override
  public void enterQualifiedTerm(SearchQueryParser.QualifiedTermContext ctx) {
    String raw = ctx.getText();
    String key = ctx.STRING().getText();
    // Only the first value child is read; this assumes every qualified term has one.
    SearchQueryParser.QualifiedTermValueContext childCtx = (SearchQueryParser.QualifiedTermValueContext) ctx.getChild(SearchQueryParser.QualifiedTermValueContext.class, 0);
    String value = childCtx.getText();
    // A key with an empty value is kept as a plain term on its raw text rather than dropped.
    if(value == null || value.isEmpty()) {
      // fallback to processing the term as unqualified if there is no value
      terms.add(SearchQueryTerm.term(raw));
    } else {
      terms.add(SearchQueryTerm.qualifiedTerm(raw, key, value));
    }
  }
}
