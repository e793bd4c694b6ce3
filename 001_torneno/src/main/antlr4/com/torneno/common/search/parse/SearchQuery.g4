/*
 * Grammar of the search queries typed in the news feed: terms separated by
 * white space, each either plain ("budget", "\"q3 budget\"") or qualified by
 * a key ("from:jsmith", "feed:\"Sales news\""). The parser in
 * com.torneno.common.search.parse is generated from this file with the
 * ANTLR 4 tool (-listener -no-visitor -package com.torneno.common.search.parse).
 */
grammar SearchQuery;

query
  : term* EOF
  ;

term
  : qualifiedTerm
  | unqualifiedTerm
  ;

qualifiedTerm
  : STRING COLON qualifiedTermValue
  ;

qualifiedTermValue
  : (STRING | QUOTED_STRING)?
  ;

unqualifiedTerm
  : STRING
  | QUOTED_STRING
  | COLON
  ;

COLON
  : ':'
  ;

QUOTED_STRING
  : '"' ~'"'* '"'?
  ;

STRING
  : ~[ \t\r\n\u000C:"]+
  ;

WS
  : [ \t\r\n\u000C]+ -> skip
  ;
