// Generated from SearchQuery.g4 by ANTLR 4.9.3
package com.torneno.common.search.parse;
import org.antlr.v4.runtime.atn.*;
import org.antlr.v4.runtime.dfa.DFA;
import org.antlr.v4.runtime.*;
import org.antlr.v4.runtime.misc.*;
import org.antlr.v4.runtime.tree.*;
import java.util.List;
import java.util.Iterator;
import java.util.ArrayList;

/**
 * A recursive-descent parser over the lexer's tokens. Each rule method builds a context node and
 * hangs it under the current one, and ParseTreeWalker later replays the tree as enter and exit
 * calls to a SearchQueryListener. Read from the methods below, the shape is: query is any number
 * of terms, then EOF; term is a qualifiedTerm or an unqualifiedTerm; qualifiedTerm is STRING COLON
 * qualifiedTermValue; and unqualifiedTerm is a single COLON, QUOTED_STRING or STRING.
 */
@SuppressWarnings({"all", "warnings", "unchecked", "unused", "cast"})
public class SearchQueryParser extends Parser {
	static { RuntimeMetaData.checkVersion("4.9.3", RuntimeMetaData.VERSION); }

	protected static final DFA[] _decisionToDFA;
	protected static final PredictionContextCache _sharedContextCache =
		new PredictionContextCache();
	// These must equal the lexer's constants, since the parser compares the lexer's token types
	// against them.
	public static final int
		COLON=1, QUOTED_STRING=2, STRING=3, WS=4;
	// Each index is the rule's position in ruleNames. It is passed to enterRule and returned by
	// the context's getRuleIndex.
	public static final int
		RULE_query = 0, RULE_term = 1, RULE_qualifiedTerm = 2, RULE_qualifiedTermValue = 3, 
		RULE_unqualifiedTerm = 4;
	private static String[] makeRuleNames() {
		return new String[] {
			"query", "term", "qualifiedTerm", "qualifiedTermValue", "unqualifiedTerm"
		};
	}
	public static final String[] ruleNames = makeRuleNames();

	private static String[] makeLiteralNames() {
		return new String[] {
			null, "':'"
		};
	}
	private static final String[] _LITERAL_NAMES = makeLiteralNames();
	private static String[] makeSymbolicNames() {
		return new String[] {
			null, "COLON", "QUOTED_STRING", "STRING", "WS"
		};
	}
	private static final String[] _SYMBOLIC_NAMES = makeSymbolicNames();
	public static final Vocabulary VOCABULARY = new VocabularyImpl(_LITERAL_NAMES, _SYMBOLIC_NAMES);

	/**
	 * @deprecated Use {@link #VOCABULARY} instead.
	 */
	@Deprecated
	public static final String[] tokenNames;
	static {
		tokenNames = new String[_SYMBOLIC_NAMES.length];
		for (int i = 0; i < tokenNames.length; i++) {
			tokenNames[i] = VOCABULARY.getLiteralName(i);
			if (tokenNames[i] == null) {
				tokenNames[i] = VOCABULARY.getSymbolicName(i);
			}

			if (tokenNames[i] == null) {
				tokenNames[i] = "<INVALID>";
			}
		}
	}

	@Override
	@Deprecated
	public String[] getTokenNames() {
		return tokenNames;
	}

	@Override

	public Vocabulary getVocabulary() {
		return VOCABULARY;
	}

	@Override
	public String getGrammarFileName() { return "SearchQuery.g4"; }

	@Override
	public String[] getRuleNames() { return ruleNames; }

	@Override
	public String getSerializedATN() { return _serializedATN; }

	@Override
	public ATN getATN() { return _ATN; }

	// Errors go to the parser's error listeners; SearchQueryParserFacade removes the default ones
	// and collects the messages itself.
	public SearchQueryParser(TokenStream input) {
		super(input);
		_interp = new ParserATNSimulator(this,_ATN,_decisionToDFA,_sharedContextCache);
	}

	// The root node: term() returns the term children in the order they appear in the query, and
	// EOF() returns the closing end token.
	public static class QueryContext extends ParserRuleContext {
		public TerminalNode EOF() { return getToken(SearchQueryParser.EOF, 0); }
		public List<TermContext> term() {
			return getRuleContexts(TermContext.class);
		}
		public TermContext term(int i) {
			return getRuleContext(TermContext.class,i);
		}
		public QueryContext(ParserRuleContext parent, int invokingState) {
			super(parent, invokingState);
		}
		@Override public int getRuleIndex() { return RULE_query; }
		/**
		 * Only a SearchQueryListener receives the callback; any other ParseTreeListener passed
		 * here gets nothing from this node.
		 */
		@Override
		public void enterRule(ParseTreeListener listener) {
			if ( listener instanceof SearchQueryListener ) ((SearchQueryListener)listener).enterQuery(this);
		}
		@Override
		public void exitRule(ParseTreeListener listener) {
			if ( listener instanceof SearchQueryListener ) ((SearchQueryListener)listener).exitQuery(this);
		}
	}

	// On a syntax error, the error is reported and recovery is attempted, and the partly built
	// context is still returned, with its exception field set.
	public final QueryContext query() throws RecognitionException {
		QueryContext _localctx = new QueryContext(_ctx, getState());
		enterRule(_localctx, 0, RULE_query);
		int _la;
		try {
			enterOuterAlt(_localctx, 1);
			{
			setState(13);
			_errHandler.sync(this);
			_la = _input.LA(1);
			// The bit test accepts lookahead types 0 to 63 that are in the set {COLON,
			// QUOTED_STRING, STRING}. For example, STRING=3 gives 1L<<3=8, and the mask is
			// 2|4|8=14, so 8&14 is nonzero and a term follows. WS=4 gives 16&14=0, and EOF=-1
			// fails the first test because -1&~0x3f is nonzero, so the loop stops.
			while ((((_la) & ~0x3f) == 0 && ((1L << _la) & ((1L << COLON) | (1L << QUOTED_STRING) | (1L << STRING))) != 0)) {
				{
				{
				setState(10);
				term();
				}
				}
				setState(15);
				_errHandler.sync(this);
				_la = _input.LA(1);
			}
			setState(16);
			// Requiring EOF makes input left after the last term a reported syntax error rather
			// than silently dropped text.
			match(EOF);
			}
		}
		catch (RecognitionException re) {
			_localctx.exception = re;
			_errHandler.reportError(this, re);
			_errHandler.recover(this, re);
		}
		finally {
			// Runs even after an error, so _ctx is always put back to the parent context before
			// the caller continues.
			exitRule();
		}
		return _localctx;
	}

	public static class TermContext extends ParserRuleContext {
		public QualifiedTermContext qualifiedTerm() {
			return getRuleContext(QualifiedTermContext.class,0);
		}
		public UnqualifiedTermContext unqualifiedTerm() {
			return getRuleContext(UnqualifiedTermContext.class,0);
		}
		public TermContext(ParserRuleContext parent, int invokingState) {
			super(parent, invokingState);
		}
		@Override public int getRuleIndex() { return RULE_term; }
		@Override
		public void enterRule(ParseTreeListener listener) {
			if ( listener instanceof SearchQueryListener ) ((SearchQueryListener)listener).enterTerm(this);
		}
		@Override
		public void exitRule(ParseTreeListener listener) {
			if ( listener instanceof SearchQueryListener ) ((SearchQueryListener)listener).exitTerm(this);
		}
	}

	// adaptivePredict looks ahead over the coming tokens to choose alternative 1 (qualifiedTerm)
	// or 2 (unqualifiedTerm). A STRING not followed by COLON can only be unqualified. When no
	// alternative fits, the prediction throws a RecognitionException, which the catch below
	// reports.
	public final TermContext term() throws RecognitionException {
		TermContext _localctx = new TermContext(_ctx, getState());
		enterRule(_localctx, 2, RULE_term);
		try {
			setState(20);
			_errHandler.sync(this);
			switch ( getInterpreter().adaptivePredict(_input,1,_ctx) ) {
			case 1:
				enterOuterAlt(_localctx, 1);
				{
				setState(18);
				qualifiedTerm();
				}
				break;
			case 2:
				enterOuterAlt(_localctx, 2);
				{
				setState(19);
				unqualifiedTerm();
				}
				break;
			}
		}
		catch (RecognitionException re) {
			_localctx.exception = re;
			_errHandler.reportError(this, re);
			_errHandler.recover(this, re);
		}
		finally {
			exitRule();
		}
		return _localctx;
	}

	public static class QualifiedTermContext extends ParserRuleContext {
		public TerminalNode STRING() { return getToken(SearchQueryParser.STRING, 0); }
		public TerminalNode COLON() { return getToken(SearchQueryParser.COLON, 0); }
		public QualifiedTermValueContext qualifiedTermValue() {
			return getRuleContext(QualifiedTermValueContext.class,0);
		}
		public QualifiedTermContext(ParserRuleContext parent, int invokingState) {
			super(parent, invokingState);
		}
		@Override public int getRuleIndex() { return RULE_qualifiedTerm; }
		@Override
		public void enterRule(ParseTreeListener listener) {
			if ( listener instanceof SearchQueryListener ) ((SearchQueryListener)listener).enterQualifiedTerm(this);
		}
		@Override
		public void exitRule(ParseTreeListener listener) {
			if ( listener instanceof SearchQueryListener ) ((SearchQueryListener)listener).exitQualifiedTerm(this);
		}
	}

	// A mismatch at either match call is handled by the error strategy, so the node may lack
	// STRING or COLON and its getters then return null.
	public final QualifiedTermContext qualifiedTerm() throws RecognitionException {
		QualifiedTermContext _localctx = new QualifiedTermContext(_ctx, getState());
		enterRule(_localctx, 4, RULE_qualifiedTerm);
		try {
			enterOuterAlt(_localctx, 1);
			{
			setState(22);
			match(STRING);
			setState(23);
			match(COLON);
			setState(24);
			qualifiedTermValue();
			}
		}
		catch (RecognitionException re) {
			_localctx.exception = re;
			_errHandler.reportError(this, re);
			_errHandler.recover(this, re);
		}
		finally {
			exitRule();
		}
		return _localctx;
	}

	public static class QualifiedTermValueContext extends ParserRuleContext {
		public TerminalNode STRING() { return getToken(SearchQueryParser.STRING, 0); }
		public TerminalNode QUOTED_STRING() { return getToken(SearchQueryParser.QUOTED_STRING, 0); }
		public QualifiedTermValueContext(ParserRuleContext parent, int invokingState) {
			super(parent, invokingState);
		}
		@Override public int getRuleIndex() { return RULE_qualifiedTermValue; }
		@Override
		public void enterRule(ParseTreeListener listener) {
			if ( listener instanceof SearchQueryListener ) ((SearchQueryListener)listener).enterQualifiedTermValue(this);
		}
		@Override
		public void exitRule(ParseTreeListener listener) {
			if ( listener instanceof SearchQueryListener ) ((SearchQueryListener)listener).exitQualifiedTermValue(this);
		}
	}

	// The value is optional: only prediction result 1 consumes a token. Any other result leaves
	// the node without a token, so STRING() and QUOTED_STRING() both return null.
	public final QualifiedTermValueContext qualifiedTermValue() throws RecognitionException {
		QualifiedTermValueContext _localctx = new QualifiedTermValueContext(_ctx, getState());
		enterRule(_localctx, 6, RULE_qualifiedTermValue);
		int _la;
		try {
			enterOuterAlt(_localctx, 1);
			{
			setState(27);
			_errHandler.sync(this);
			switch ( getInterpreter().adaptivePredict(_input,2,_ctx) ) {
			case 1:
				{
				setState(26);
				_la = _input.LA(1);
				// The value must be a QUOTED_STRING or a STRING; a COLON here goes to
				// recoverInline instead of being consumed.
				if ( !(_la==QUOTED_STRING || _la==STRING) ) {
				_errHandler.recoverInline(this);
				}
				else {
					if ( _input.LA(1)==Token.EOF ) matchedEOF = true;
					_errHandler.reportMatch(this);
					consume();
				}
				}
				break;
			}
			}
		}
		catch (RecognitionException re) {
			_localctx.exception = re;
			_errHandler.reportError(this, re);
			_errHandler.recover(this, re);
		}
		finally {
			exitRule();
		}
		return _localctx;
	}

	public static class UnqualifiedTermContext extends ParserRuleContext {
		public TerminalNode STRING() { return getToken(SearchQueryParser.STRING, 0); }
		public TerminalNode QUOTED_STRING() { return getToken(SearchQueryParser.QUOTED_STRING, 0); }
		public TerminalNode COLON() { return getToken(SearchQueryParser.COLON, 0); }
		public UnqualifiedTermContext(ParserRuleContext parent, int invokingState) {
			super(parent, invokingState);
		}
		@Override public int getRuleIndex() { return RULE_unqualifiedTerm; }
		@Override
		public void enterRule(ParseTreeListener listener) {
			if ( listener instanceof SearchQueryListener ) ((SearchQueryListener)listener).enterUnqualifiedTerm(this);
		}
		@Override
		public void exitRule(ParseTreeListener listener) {
			if ( listener instanceof SearchQueryListener ) ((SearchQueryListener)listener).exitUnqualifiedTerm(this);
		}
	}

	// A lone token of any of the three kinds forms a term, so even a stray COLON parses as an
	// unqualified term.
	public final UnqualifiedTermContext unqualifiedTerm() throws RecognitionException {
		UnqualifiedTermContext _localctx = new UnqualifiedTermContext(_ctx, getState());
		enterRule(_localctx, 8, RULE_unqualifiedTerm);
		int _la;
		try {
			enterOuterAlt(_localctx, 1);
			{
			setState(29);
			_la = _input.LA(1);
			// This is the same 0-to-63 bit test as in query(), over the same three token types, so
			// any token that lets the loop there call term() is also accepted here.
			if ( !((((_la) & ~0x3f) == 0 && ((1L << _la) & ((1L << COLON) | (1L << QUOTED_STRING) | (1L << STRING))) != 0)) ) {
			_errHandler.recoverInline(this);
			}
			else {
				if ( _input.LA(1)==Token.EOF ) matchedEOF = true;
				_errHandler.reportMatch(this);
				consume();
			}
			}
		}
		catch (RecognitionException re) {
			_localctx.exception = re;
			_errHandler.reportError(this, re);
			_errHandler.recover(this, re);
		}
		finally {
			exitRule();
		}
		return _localctx;
	}

	// Holds the parser's state machine in the runtime's encoded form, read once into _ATN when the
	// class loads.
	public static final String _serializedATN =
		"\3\u608b\ua72a\u8133\ub9ed\u417c\u3be7\u7786\u5964\3\6\"\4\2\t\2\4\3\t"+
		"\3\4\4\t\4\4\5\t\5\4\6\t\6\3\2\7\2\16\n\2\f\2\16\2\21\13\2\3\2\3\2\3\3"+
		"\3\3\5\3\27\n\3\3\4\3\4\3\4\3\4\3\5\5\5\36\n\5\3\6\3\6\3\6\2\2\7\2\4\6"+
		"\b\n\2\4\3\2\4\5\3\2\3\5\2\37\2\17\3\2\2\2\4\26\3\2\2\2\6\30\3\2\2\2\b"+
		"\35\3\2\2\2\n\37\3\2\2\2\f\16\5\4\3\2\r\f\3\2\2\2\16\21\3\2\2\2\17\r\3"+
		"\2\2\2\17\20\3\2\2\2\20\22\3\2\2\2\21\17\3\2\2\2\22\23\7\2\2\3\23\3\3"+
		"\2\2\2\24\27\5\6\4\2\25\27\5\n\6\2\26\24\3\2\2\2\26\25\3\2\2\2\27\5\3"+
		"\2\2\2\30\31\7\5\2\2\31\32\7\3\2\2\32\33\5\b\5\2\33\7\3\2\2\2\34\36\t"+
		"\2\2\2\35\34\3\2\2\2\35\36\3\2\2\2\36\t\3\2\2\2\37 \t\3\2\2 \13\3\2\2"+
		"\2\5\17\26\35";
	public static final ATN _ATN =
		new ATNDeserializer().deserialize(_serializedATN.toCharArray());
	static {
		// This loop needs _ATN, so it must stay below the declaration of _ATN. It makes one empty
		// DFA per decision, which prediction then fills as parsers run.
		_decisionToDFA = new DFA[_ATN.getNumberOfDecisions()];
		for (int i = 0; i < _ATN.getNumberOfDecisions(); i++) {
			_decisionToDFA[i] = new DFA(_ATN.getDecisionState(i), i);
		}
	}
}
