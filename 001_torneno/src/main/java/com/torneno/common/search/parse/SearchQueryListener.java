// Generated from SearchQuery.g4 by ANTLR 4.9.3
package com.torneno.common.search.parse;
import org.antlr.v4.runtime.tree.ParseTreeListener;

/**
 * This interface defines a complete listener for a parse tree produced by
 * {@link SearchQueryParser}.
 */
public interface SearchQueryListener extends ParseTreeListener {
	/**
	 * Enter a parse tree produced by {@link SearchQueryParser#query}.
	 * @param ctx the parse tree
	 */
	void enterQuery(SearchQueryParser.QueryContext ctx);
	/**
	 * Exit a parse tree produced by {@link SearchQueryParser#query}.
	 * @param ctx the parse tree
	 */
	void exitQuery(SearchQueryParser.QueryContext ctx);
	/**
	 * Enter a parse tree produced by {@link SearchQueryParser#term}.
	 * @param ctx the parse tree
	 */
	void enterTerm(SearchQueryParser.TermContext ctx);
	/**
	 * Exit a parse tree produced by {@link SearchQueryParser#term}.
	 * @param ctx the parse tree
	 */
	void exitTerm(SearchQueryParser.TermContext ctx);
	/**
	 * Enter a parse tree produced by {@link SearchQueryParser#qualifiedTerm}.
	 * @param ctx the parse tree
	 */
	void enterQualifiedTerm(SearchQueryParser.QualifiedTermContext ctx);
	/**
	 * Exit a parse tree produced by {@link SearchQueryParser#qualifiedTerm}.
	 * @param ctx the parse tree
	 */
	void exitQualifiedTerm(SearchQueryParser.QualifiedTermContext ctx);
	/**
	 * Enter a parse tree produced by {@link SearchQueryParser#qualifiedTermValue}.
	 * @param ctx the parse tree
	 */
	void enterQualifiedTermValue(SearchQueryParser.QualifiedTermValueContext ctx);
	/**
	 * Exit a parse tree produced by {@link SearchQueryParser#qualifiedTermValue}.
	 * @param ctx the parse tree
	 */
	void exitQualifiedTermValue(SearchQueryParser.QualifiedTermValueContext ctx);
	/**
	 * Enter a parse tree produced by {@link SearchQueryParser#unqualifiedTerm}.
	 * @param ctx the parse tree
	 */
	void enterUnqualifiedTerm(SearchQueryParser.UnqualifiedTermContext ctx);
	/**
	 * Exit a parse tree produced by {@link SearchQueryParser#unqualifiedTerm}.
	 * @param ctx the parse tree
	 */
	void exitUnqualifiedTerm(SearchQueryParser.UnqualifiedTermContext ctx);
}