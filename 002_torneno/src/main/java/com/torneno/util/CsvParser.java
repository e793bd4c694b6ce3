/*
 * Splits one line of separated text into an array of item strings using a small state machine.
 * parse sorts each character into one of five classes: separator, double quote, space or tab,
 * backslash, or other. It hands the character to the current State, which updates the shared
 * Workspace (the word being built and the finished items) and returns the next State.
 * transitionEnd then flushes the last item. Unquoted items lose leading and trailing spaces and
 * tabs, quoted items keep their content apart from backslash-quote, and an empty trailing field is
 * dropped.
 */
package com.torneno.util;

import java.util.ArrayList;
import java.util.List;

public class CsvParser {
	
	/**
	 * Prints the items for several sample inputs; the empty string prints 0 items, and the last
	 * input ends inside an open quote, so parse throws IllegalArgumentException there instead of
	 * printing.
	 */
	public static void main(String[] args) {
		System.out.println("*************************************");
		printItems(parse("alice,bob,carol,dave"));
		printItems(parse(""));
		printItems(parse("eve"));
		printItems(parse("     eve"));
		printItems(parse("eve"));
		printItems(parse("\"     eve     \""));
		printItems(parse("\"alice\",\"bob\",\"carol,dave\""));
		printItems(parse("\"alice\",\"bob\",\"carol,dave"));  
	}
	
	private static void printItems(final String[] items) {
		System.out.println("printing " + items.length + " items");
		for (int i = 0, n = items.length; i < n; i++) {
			System.out.println("\"" + items[i] + "\"");
		}
		System.out.println("*************************************");
	}
	
	private static final char DEFAULT_SEPARATOR = ',';
	
	public static String[] parse(final String csv) {
		return parse(csv, DEFAULT_SEPARATOR);
	}
	
	public static String[] parse(final String csv, final char separator) {
		// A null input yields null rather than an empty array, so callers must check for it.
		if (csv == null) return null;
		Workspace ws = new Workspace(separator);
		// Parsing starts as if a separator had just been seen, so a leading separator gives an
		// empty first item: ",a" yields "" and "a".
		State state = STATE_INITIAL;
		
		for (int i = 0, n = csv.length(); i < n; i++) {
			ws._c = csv.charAt(i);
			// The separator test comes first, so a separator chosen as a double quote, space, tab
			// or backslash loses its other meaning.
			if (ws.isSeparator()) {
				state = state.transitionSeparator(ws);
			} else if (ws.isDelimiter()) {
				state = state.transitionDelimiter(ws);
			} else if (ws.isWhitespace()) {
				state = state.transitionWhitespace(ws);
			} else if (ws.isEscape()) {
				state = state.transitionEscape(ws);
			} else {
				state = state.transitionDefault(ws);
			}
		}
		// Only this call stores the last item; in STATE_SEPARATOR it stores nothing, so "a,"
		// yields just "a" and "" yields no items, while in STATE_DELIMITED_ITEM it throws.
		state.transitionEnd(ws);
		return (String[]) (String[]) ws._items.toArray(new String[0]);
	}
	
	private static boolean isWhiteSpace(final char c) {
		return c == ' ' || c == '\t';
	}
	
	/**
	 * Strips trailing spaces and tabs but never the first character, which is always
	 * non-whitespace here because STATE_SEPARATOR skips leading whitespace; "eve  " becomes "eve".
	 */
	private static String stripEndingWhitespace(final String word) {
		int end = word.length() - 1;
		while (end > 0 && isWhiteSpace(word.charAt(end))) {
			end --;
		}
		return word.substring(0, end + 1);
	}
	
	/**
	 * Mutable state shared by every transition of one parse call: _c is the current character,
	 * _word the item being built, _items the finished items in input order.
	 */
	private static class Workspace {
		char _separator = DEFAULT_SEPARATOR;
		char _c = _separator;
		StringBuffer _word = new StringBuffer();
		List _items = new ArrayList();
		
		Workspace(final char separator) {
			this._separator = separator;
			this._c = separator;
		}
		
		private void append() {
			append(this._c);
		}
		
		private void append(final char ch) {
			this._word.append(ch);
		}
		
		/**
		 * Leaves _word as it is; newWord must follow before another item is built.
		 */
		private void writeWord() {
			this._items.add(this._word.toString());
		}
		
		private void writeEndTrimWord() {
			this._items.add(stripEndingWhitespace(this._word.toString()));
		}
		
		private void newWord() {
			this._word = new StringBuffer();
		}
		
		protected boolean isSeparator() {
			return this._c == this._separator;
		}
		
		protected boolean isDelimiter() {
			return _c == '\"';
		}
		
		protected boolean isWhitespace() {
			return isWhiteSpace(_c);
		}
		
		protected boolean isEscape() {
			return _c == '\\';
		}
				
	}
	
    /**
     * Each transition handles one character class and returns the next state; transitionEnd runs
     * once after the last character.
     */
    private static abstract class State {
    	abstract State transitionSeparator(Workspace ws);
    	abstract State transitionDelimiter(Workspace ws);
    	abstract State transitionWhitespace(Workspace ws);
    	abstract State transitionEscape(Workspace ws);
        abstract void transitionEnd(Workspace ws);
        abstract State transitionDefault(Workspace ws);
    }
    
    /**
     * Just saw a separator, waiting for something
     */
    private static final State STATE_SEPARATOR = new State() {
    	// A second separator in a row adds an empty item; _word is always empty in this state,
    	// since every path into it starts empty or has just called newWord.
    	State transitionSeparator(final Workspace ws) {
    		ws.writeWord();
            return this;
    	}
    	
    	State transitionDelimiter(final Workspace ws) {
    		return STATE_DELIMITED_ITEM;
    	}
    	
    	// Whitespace before an item is skipped.
    	State transitionWhitespace(final Workspace ws) {
    		return this;
    	}
    	
    	State transitionEscape(final Workspace ws) {
    		return transitionDefault(ws);
    	}
    	
    	// A backslash also starts an unquoted item and is kept literally.
    	State transitionDefault(final Workspace ws) {
    		ws.append();
    		return STATE_ITEM;
    	}
        void transitionEnd(final Workspace ws) {}
        public String toString() { return "STATE_SEPARATOR"; }
    };
    
    /**
     * Just saw a non special character
     */
    private static final State STATE_ITEM = new State() {
    	// Quotes, backslashes and inner whitespace in an unquoted item are kept as typed; only
    	// trailing whitespace is cut when the item is stored.
    	State transitionSeparator(final Workspace ws) {
    		ws.writeEndTrimWord();
    		ws.newWord();
    		return STATE_SEPARATOR;
    	}
    	
    	State transitionDelimiter(final Workspace ws) {
    		ws.append();
    		return this;
    	}
    	
    	State transitionWhitespace(final Workspace ws) {
    		transitionDefault(ws);
    		return this;
    	}
    	
    	State transitionEscape(final Workspace ws) {
    		transitionDefault(ws);
    		return this;
    	}
    	
    	State transitionDefault(final Workspace ws) {
    		ws.append();
    		return this;
    	}

        void transitionEnd(final Workspace ws) {
        	ws.writeEndTrimWord();
        }
        public String toString() { return "STATE_ITEM"; }
    };
    
    /**
     * Just saw a delimiter
     */
    private static final State STATE_DELIMITED_ITEM = new State() {
    	// Inside quotes, separators and whitespace are plain content, so "carol,dave" yields
    	// carol,dave untrimmed.
    	State transitionSeparator(final Workspace ws) {
    		ws.append();
    		return this;
    	}
    	
    	// The closing quote stores the item at once, even when empty, so "" gives one empty item.
    	State transitionDelimiter(final Workspace ws) {
    		ws.writeWord();
    		ws.newWord();
    		return STATE_DELIMITER_IN_DELIMITED_ITEM;
    	}
    	
    	State transitionWhitespace(final Workspace ws) {
    		transitionDefault(ws);
    		return this;
    	}
    	
    	State transitionEscape(final Workspace ws) {
    		return STATE_ESCAPE_IN_DELIMITED_ITEM;
    	}
    	
    	State transitionDefault(final Workspace ws) {
    		ws.append();
    		return this;
    	}
        void transitionEnd(final Workspace ws) {
            throw new IllegalArgumentException("Malformed input: unterminated delimited item");
        }
        public String toString() { return "STATE_DELIMITED_ITEM"; }
    };
    

    /**
     * Just saw a delimiter inside a delimited item
     */
    private static final State STATE_DELIMITER_IN_DELIMITED_ITEM = new State() {
    	// After the closing quote, everything up to the next separator is discarded: "ab"cd,e
    	// yields ab and e.
    	State transitionSeparator(final Workspace ws) {
    		return STATE_SEPARATOR;
    	}
    	
    	State transitionDelimiter(final Workspace ws) {
    		return transitionDefault(ws);
    	}
    	
    	State transitionWhitespace(final Workspace ws) {
    		return transitionDefault(ws);
    	}
    	
    	State transitionEscape(final Workspace ws) {
    		return transitionDefault(ws);
    	}
    	
    	State transitionDefault(final Workspace ws) {
    		return this;
    	}
        void transitionEnd(final Workspace ws) {}
        public String toString() { return "STATE_DELIMITER_IN_DELIMITED_ITEM"; }
    };
    
    /**
     * Just saw an escape character in a delimited item
     */
    private static final State STATE_ESCAPE_IN_DELIMITED_ITEM = new State() {
    	State transitionSeparator(final Workspace ws) {
    		return transitionDefault(ws);
    	}
    	
    	// Only backslash-quote is unescaped; any other character after a backslash is kept with
    	// the backslash, so two backslashes stay two.
    	State transitionDelimiter(final Workspace ws) {
    		ws.append('\"');
    		return STATE_DELIMITED_ITEM;
    	}
    	
    	State transitionWhitespace(final Workspace ws) {
    		return transitionDefault(ws);
    	}
    	
    	State transitionEscape(final Workspace ws) {
    		return transitionDefault(ws);
    	}
    	
    	State transitionDefault(final Workspace ws) {
    		ws.append('\\');
    		ws.append();
    		return STATE_DELIMITED_ITEM;
    	}
        // Input ending right after a backslash inside quotes does not throw; the word so far is
        // stored without that backslash.
        void transitionEnd(final Workspace ws) {
        	ws.writeWord();
        }
        public String toString() { return "STATE_ESCAPE_IN_DELIMITED_ITEM"; }
    };
    
    /**
     * The starting state is the after-separator state.
     */
    private static final State STATE_INITIAL
            = STATE_SEPARATOR;
}
