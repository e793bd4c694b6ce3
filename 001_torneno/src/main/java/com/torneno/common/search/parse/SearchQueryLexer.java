// Generated from SearchQuery.g4 by ANTLR 4.9.3
package com.torneno.common.search.parse;
import org.antlr.v4.runtime.Lexer;
import org.antlr.v4.runtime.CharStream;
import org.antlr.v4.runtime.Token;
import org.antlr.v4.runtime.TokenStream;
import org.antlr.v4.runtime.*;
import org.antlr.v4.runtime.atn.*;
import org.antlr.v4.runtime.dfa.DFA;
import org.antlr.v4.runtime.misc.*;

/**
 * Splits the query text into COLON, QUOTED_STRING, STRING and WS tokens for SearchQueryParser. The
 * parser matches tokens by these type numbers, so they must stay equal to the constants it
 * declares.
 */
@SuppressWarnings({"all", "warnings", "unchecked", "unused", "cast"})
public class SearchQueryLexer extends Lexer {
	static { RuntimeMetaData.checkVersion("4.9.3", RuntimeMetaData.VERSION); }

	// Holds one DFA cache per decision of the ATN, filled by the static block at the end. Being
	// static, it is shared, together with _sharedContextCache, by every lexer instance, so each
	// lexer reuses the predictions earlier ones built.
	protected static final DFA[] _decisionToDFA;
	protected static final PredictionContextCache _sharedContextCache =
		new PredictionContextCache();
	public static final int
		COLON=1, QUOTED_STRING=2, STRING=3, WS=4;
	// Indexed by channel number: 0 is the default channel, 1 the hidden one.
	public static String[] channelNames = {
		"DEFAULT_TOKEN_CHANNEL", "HIDDEN"
	};

	public static String[] modeNames = {
		"DEFAULT_MODE"
	};

	private static String[] makeRuleNames() {
		return new String[] {
			"COLON", "QUOTED_STRING", "STRING", "WS"
		};
	}
	public static final String[] ruleNames = makeRuleNames();

	// Indexed by token type. Index 0 is null because no token has type 0, and only COLON has a
	// fixed spelling, so the arrays end there.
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
		// Each name is the token's literal, else its symbolic name, else "<INVALID>". For example,
		// i=0 gives "<INVALID>", i=1 gives "':'" and i=3 gives "STRING".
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


	// The interpreter runs on the static _ATN, _decisionToDFA and _sharedContextCache, which the
	// class's static initialisers set up before any constructor can run.
	public SearchQueryLexer(CharStream input) {
		super(input);
		_interp = new LexerATNSimulator(this,_ATN,_decisionToDFA,_sharedContextCache);
	}

	@Override
	public String getGrammarFileName() { return "SearchQuery.g4"; }

	@Override
	public String[] getRuleNames() { return ruleNames; }

	@Override
	public String getSerializedATN() { return _serializedATN; }

	@Override
	public String[] getChannelNames() { return channelNames; }

	@Override
	public String[] getModeNames() { return modeNames; }

	@Override
	public ATN getATN() { return _ATN; }

	// Holds the lexer's state machine in the runtime's encoded form, read once into _ATN when the
	// class loads.
	public static final String _serializedATN =
		"\3\u608b\ua72a\u8133\ub9ed\u417c\u3be7\u7786\u5964\2\6#\b\1\4\2\t\2\4"+
		"\3\t\3\4\4\t\4\4\5\t\5\3\2\3\2\3\3\3\3\7\3\20\n\3\f\3\16\3\23\13\3\3\3"+
		"\5\3\26\n\3\3\4\6\4\31\n\4\r\4\16\4\32\3\5\6\5\36\n\5\r\5\16\5\37\3\5"+
		"\3\5\2\2\6\3\3\5\4\7\5\t\6\3\2\5\3\2$$\7\2\13\f\16\17\"\"$$<<\5\2\13\f"+
		"\16\17\"\"\2&\2\3\3\2\2\2\2\5\3\2\2\2\2\7\3\2\2\2\2\t\3\2\2\2\3\13\3\2"+
		"\2\2\5\r\3\2\2\2\7\30\3\2\2\2\t\35\3\2\2\2\13\f\7<\2\2\f\4\3\2\2\2\r\21"+
		"\7$\2\2\16\20\n\2\2\2\17\16\3\2\2\2\20\23\3\2\2\2\21\17\3\2\2\2\21\22"+
		"\3\2\2\2\22\25\3\2\2\2\23\21\3\2\2\2\24\26\7$\2\2\25\24\3\2\2\2\25\26"+
		"\3\2\2\2\26\6\3\2\2\2\27\31\n\3\2\2\30\27\3\2\2\2\31\32\3\2\2\2\32\30"+
		"\3\2\2\2\32\33\3\2\2\2\33\b\3\2\2\2\34\36\t\4\2\2\35\34\3\2\2\2\36\37"+
		"\3\2\2\2\37\35\3\2\2\2\37 \3\2\2\2 !\3\2\2\2!\"\b\5\2\2\"\n\3\2\2\2\7"+
		"\2\21\25\32\37\3\b\2\2";
	public static final ATN _ATN =
		new ATNDeserializer().deserialize(_serializedATN.toCharArray());
	static {
		// Static initialisers run in text order, and this loop needs _ATN, so it must stay below
		// the declaration of _ATN. It makes one empty DFA for each decision state, numbered 0 up
		// to the decision count minus one.
		_decisionToDFA = new DFA[_ATN.getNumberOfDecisions()];
		for (int i = 0; i < _ATN.getNumberOfDecisions(); i++) {
			_decisionToDFA[i] = new DFA(_ATN.getDecisionState(i), i);
		}
	}
}
