/*
 * Adapts an ANTLR token stream to the parser's TokenConstants interface. getKind fetches the next
 * token, consumes it unless it is end of input, keeps it as currentToken and returns its mapped
 * code. getLeft, getRight and getValue describe that same token, so getKind must be called before
 * them. register turns a reported error range into a thrown FormulaParseException.
 */
package de.telnetec.geometry.formula;

import org.antlr.v4.runtime.Token;
import org.antlr.v4.runtime.TokenStream;

class FormulaTokenSource implements TokenConstants {

	TokenStream tokenStream;
	Token currentToken;

	public FormulaTokenSource(TokenStream tokenStream) {
		this.tokenStream = tokenStream;
	}

	@Override
	public Span getLeft() {
		// id is the token's first character index, start its line and end its column.
		Span span = new Span();
		span.id = currentToken.getStartIndex();
		span.start = currentToken.getLine();
		span.end = currentToken.getCharPositionInLine();
		return span;
	}

	@Override
	public Span getRight() {
		Span span = new Span();
		// id is one past the last character, and end is the column plus the token length: column 4
		// with indices 10 to 12 gives 7.
		span.id = currentToken.getStopIndex() + 1;
		span.start = currentToken.getLine();
		span.end = currentToken.getCharPositionInLine() + 1
				+ currentToken.getStopIndex() - currentToken.getStartIndex();
		return span;
	}

	@Override
	public Object getValue() {
		switch (currentToken.getType()) {
		// token types whose text is their value
		case 47:
		case 48:
		case 49:
		case 50:
		case 51:
			return currentToken.getText();
		// Other token types carry no value.
		default:
			return null;
		}
	}

	@Override
	public int getKind() {

		// End of input is not consumed, so further calls keep returning 0.
		currentToken = tokenStream.LT(1);
		// -1 is the end of input
		if (currentToken.getType() != -1)
			tokenStream.consume();
		return mapTokenType(currentToken.getType());
	}

	/******************************
	 * Maps the ANTLR token types to the token codes of the parser
	 */

	private int mapTokenType(int type) {
		// Fixed table; a type outside it raises IllegalArgumentException.
		switch (type) {
		case -1:
			return 0;
		case 1:
			return 307;
		case 2:
			return 308;
		case 3:
			return 306;
		case 4:
			return 305;
		case 5:
			return 304;
		case 6:
			return 303;
		case 7:
			return 263;
		case 8:
			return 285;
		case 9:
			return 281;
		case 10:
			return 278;
		case 11:
			return 302;
		case 12:
			return 295;
		case 13:
			return 300;
		case 14:
			return 290;
		case 15:
			return 276;
		case 16:
			return 279;
		case 17:
			return 264;
		case 18:
			return 301;
		case 19:
			return 292;
		case 20:
			return 299;
		case 21:
			return 280;
		case 22:
			return 291;
		case 23:
			return 288;
		case 24:
			return 283;
		case 25:
			return 286;
		case 26:
			return 282;
		case 27:
			return 265;
		case 28:
			return 271;
		case 29:
			return 269;
		case 30:
			return 267;
		case 31:
			return 268;
		case 32:
			return 266;
		case 33:
			return 284;
		case 34:
			return 293;
		case 35:
			return 270;
		case 36:
			return 294;
		case 37:
			return 296;
		case 38:
			return 272;
		case 39:
			return 275;
		case 40:
			return 297;
		case 41:
			return 274;
		case 42:
			return 273;
		case 43:
			return 277;
		case 44:
			return 298;
		case 45:
			return 289;
		case 46:
			return 287;
		case 47:
			return 258;
		case 48:
			return 261;
		case 49:
			return 262;
		case 50:
			return 259;
		case 51:
			return 260;
		default:
			throw new IllegalArgumentException("No such token type: " + type);
		}
	}

	@Override
	public void register(RzRange range, String message) {
		// Always throws, passing the character indexes of both ends and the start line.
		throw new FormulaParseException(message, null, range.from.id, range.to.id,
				range.from.start);
	}

}
