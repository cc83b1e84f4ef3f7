/*
<Expression> ::= <Term> '|' <Expression> | <Term>
<Term>       ::= <Factor> <Term> | <Factor>
<Factor>     ::= ( '(' <Expression> ')' | <Word> ) [ '&' ]
*/

class VMParser {
    private VMTokenizer		m_tokeniser;
    /**
     * Current lookahead token; null once the tokenizer has no more.
     */
    private String		m_thisToken;
    private String		m_lastToken = null;
    private VMParseTree		m_tree;
    /**
     * Last error message; parsing goes on after an error, so a later error replaces an earlier
     * one, and null means none.
     */
    private String		m_error = null;

    private VMParseTree term() {
	VMParseTree tree;

	tree = factor();
	// Adjacent factors with no operator are joined by "&" and nest to the right, so "a b c" gives
	// a & (b & c).
	if (tokenIs("(") || isWord()) tree = new VMParseTree(tree, "&", term());
	return tree;
    }

    public VMParser(String query, String andText, String orText) {
	super();
	m_tokeniser = new VMTokenizer(query, andText, orText);
	// Reads the first token so the grammar methods always start with a lookahead.
	next();
	m_tree = expression();
    }

    private VMParseTree factor() {
	VMParseTree tree  = null;

	if (tokenIs("(")) {
		next();
		tree = expression();
		if (tokenIs(")")) next();
		else error("expected )");	
	}
	else if (isWord()) {
		tree = new VMParseTree(m_thisToken);
		next();
	}
	else error("expected word");

	// A trailing "&" is consumed here, so "a & b" and "a b" build the same tree.
	if ((m_thisToken != null) && tokenIs("&")) next();
	return tree;
    }

    private boolean tokenIs(String str) {
	if ((m_thisToken != null) && (m_thisToken.equals(str))) return true;
	return false;
    }

    private boolean isWord() {
	char ch;

	if (m_thisToken == null) return false;
	ch = m_thisToken.charAt(0);
	// Any token whose first character is not a bracket or an operator counts as a word.
	return ((ch != '(') && (ch != ')') && (ch != '&') && (ch != '|'));
    }

    public VMParseTree getTree() {
	return m_tree;
    }

    private void next() {
	m_lastToken = m_thisToken;
	m_thisToken = m_tokeniser.nextToken();
    }

    private VMParseTree expression() {
	VMParseTree tree;

	// Input that ends where an expression is due, as in "a or" or an empty query, is an error.
	if (m_thisToken == null) {
		error("expected word");
		return null;
	}
	tree = term();
	if (tokenIs("|")) {
		next();
		// "|" nests to the right: "a | b | c" gives a | (b | c).
		tree = new VMParseTree(tree, "|", expression());
	}
	return tree;
    }

    public String getError() {
	return m_error;
    }

    private void error(String msg) {
	m_error = msg;
    }
}
