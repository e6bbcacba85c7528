/*
 * Lists the symbols of a parser grammar, from S_YYEOF (code 0) to S_string (code 89), each holding
 * an integer code. fromCode maps a code back to its constant through the symbols array. getName
 * maps a constant to text by indexing names with its code and passing the entry through unquote.
 * Both arrays are filled in the static block, which runs after all constants exist.
 */
package de.telnetec.geometry.formula;

public enum ParserSymbol {
    S_YYEOF(0),
    S_YYerror(1),
    S_YYUNDEF(2),
    S_FLOAT(3),
    S_IDENTIFIER(4),
    S_STRING(5),
    S_SUBSCRIPT(6),
    S_SUPSCRIPT(7),
    S_BAR(8),
    S_OP_ADD(9),
    S_OP_AEQ(10),
    S_OP_AGE(11),
    S_OP_AGT(12),
    S_OP_ALE(13),
    S_OP_ALT(14),
    S_OP_AND(15),
    S_OP_ANE(16),
    S_OP_APPEND(17),
    S_OP_ASSIGN(18),
    S_OP_COMMON(19),
    S_OP_CONCAT(20),
    S_OP_CROSS(21),
    S_OP_DEFINE(22),
    S_OP_DEG(23),
    S_OP_DIV(24),
    S_OP_EQ(25),
    S_OP_FIELD(26),
    S_OP_GE(27),
    S_OP_GT(28),
    S_OP_IN(29),
    S_OP_KEY(30),
    S_OP_LE(31),
    S_OP_LIST(32),
    S_OP_LT(33),
    S_OP_MODIF(34),
    S_OP_MUL(35),
    S_OP_NE(36),
    S_OP_NEG(37),
    S_OP_NIN(38),
    S_OP_OR(39),
    S_OP_POW(40),
    S_OP_PREPEND(41),
    S_OP_REMOVE(42),
    S_OP_SEMI(43),
    S_OP_SEQ(44),
    S_OP_SQRT(45),
    S_OP_SUB(46),
    S_OP_TAKE(47),
    S_ROUND_CLOSE(48),
    S_ROUND_OPEN(49),
    S_SQUARE_CLOSE(50),
    S_SQUARE_OPEN(51),
    S_CURLY_OPEN(52),
    S_CURLY_CLOSE(53),
    S_YYACCEPT(54),
    S_program(55),
    S_expressionOpt(56),
    S_expression(57),
    S_statement(58),
    S_statementNoBars(59),
    S_assignment(60),
    S_assignmentNoBars(61),
    S_listOp(62),
    S_listOpNoBars(63),
    S_prepend(64),
    S_prependNoBars(65),
    S_cond(66),
    S_condNoBars(67),
    S_rel(68),
    S_seq(69),
    S_sum(70),
    S_product(71),
    S_power(72),
    S_indexed(73),
    S_atom(74),
    S_variable(75),
    S_list(76),
    S_expressions0(77),
    S_expressions2(78),
    S_absNormDist(79),
    S_absNormDistArg(80),
    S_functionCall(81),
    S_json(82),
    S_jsonargs(83),
    S_jsonarg(84),
    S_args(85),
    S_arg(86),
    S_functionName(87),
    S_number(88),
    S_string(89);

    /**
     * Codes run from 0 to 89 without gaps in declaration order, so each code equals the constant's
     * ordinal.
     */
    private final int code;
    private static final ParserSymbol[] symbols;
    private static final String[] names;

    private ParserSymbol(int code) {
        this.code = code;
    }

    /**
     * There is no range check, so a code below 0 or above 89 throws
     * ArrayIndexOutOfBoundsException. Because symbols lists the constants in code order,
     * fromCode(c).getCode() equals c for every valid c.
     */
    static final ParserSymbol fromCode(int code) {
        return symbols[code];
    }

    public final int getCode() {
        return this.code;
    }

    // Strips the surrounding double quotes from a token name; names that cannot be unquoted are returned unchanged.
    private static String unquote(String name) {
        if (name.charAt(0) == '"') {
            StringBuffer buffer = new StringBuffer();

            // Scanning starts after the opening quote, and the first unescaped closing quote ends
            // the name; for example, the quoted entry for + yields just +.
            for(int i = 1; i < name.length(); ++i) {
                switch (name.charAt(i)) {
                    case '"':
                        return buffer.toString();
                    // A single quote or comma inside makes the whole raw name come back with its
                    // quotes, so S_OP_LIST's name stays as the comma wrapped in double quotes.
                    case '\'':
                    case ',':
                        return name;
                    // Only a doubled backslash is accepted. This case falls through to default and
                    // appends one backslash, while any other escaped character returns the raw
                    // name.
                    case '\\':
                        ++i;
                        if (name.charAt(i) != '\\') {
                            return name;
                        }
                    default:
                        buffer.append(name.charAt(i));
                }
            }
        }

        // Reached for names that do not start with a quote, such as error or program, and for a
        // quoted name that never closes.
        return name;
    }

    private static final String[] buildNames() {
        // Entries are ordered by code, so names[code] is that symbol's raw, mostly quoted name; a
        // trailing null follows the entry for code 89.
        return new String[]{"\"end of file\"", "error", "\"invalid token\"", "FLOAT", "IDENTIFIER", "STRING", "SUBSCRIPT",
                "SUPSCRIPT", "\"|\"", "\"+\"", "\"~=\"", "\"~>=\"", "\"~>\"", "\"~<=\"", "\"~<\"", "\"&\"", "\"~!=\"",
                "\":>\"", "\"=\"", "\"~~\"", "\"++\"", "\"\u00d7\"", "\":=\"", "\"\u00b0\"", "\"/\"", "\"==\"", "\".\"", "\">=\"",
                "\">\"", "\"\u2208\"", "\":\"", "\"<=\"", "\",\"", "\"<\"", "\"->\"", "\"*\"", "\"!=\"", "\"!\"", "\"\u2209\"",
                "\"%\"", "\"^\"", "\"<:\"", "\"--\"", "\";\"", "\"..\"", "\"\u221a\"", "\"-\"", "\"_\"", "\")\"", "\"(\"", "\"]\"",
                "\"[\"", "\"{\"", "\"}\"", "$accept", "program", "expressionOpt", "expression", "statement", "statementNoBars",
                "assignment", "assignmentNoBars", "listOp", "listOpNoBars", "prepend", "prependNoBars", "cond", "condNoBars",
                "rel", "seq", "sum", "product", "power", "indexed", "atom", "variable", "list", "expressions0", "expressions2",
                "absNormDist", "absNormDistArg", "functionCall", "json", "jsonargs", "jsonarg", "args", "arg", "functionName",
                "number", "string", null};
    }

    public final String getName() {
        // unquote runs again on every call, because only raw names are stored.
        return unquote(names[this.code]);
    }

    static {
        // This order must follow code order because fromCode indexes it directly. A new symbol
        // needs an entry here and in buildNames at the same position.
        symbols = new ParserSymbol[]{S_YYEOF, S_YYerror, S_YYUNDEF, S_FLOAT, S_IDENTIFIER, S_STRING, S_SUBSCRIPT, S_SUPSCRIPT,
                S_BAR, S_OP_ADD, S_OP_AEQ, S_OP_AGE, S_OP_AGT, S_OP_ALE, S_OP_ALT, S_OP_AND, S_OP_ANE, S_OP_APPEND, S_OP_ASSIGN,
                S_OP_COMMON, S_OP_CONCAT, S_OP_CROSS, S_OP_DEFINE, S_OP_DEG, S_OP_DIV, S_OP_EQ, S_OP_FIELD, S_OP_GE, S_OP_GT,
                S_OP_IN, S_OP_KEY, S_OP_LE, S_OP_LIST, S_OP_LT, S_OP_MODIF, S_OP_MUL, S_OP_NE, S_OP_NEG, S_OP_NIN, S_OP_OR,
                S_OP_POW, S_OP_PREPEND, S_OP_REMOVE, S_OP_SEMI, S_OP_SEQ, S_OP_SQRT, S_OP_SUB, S_OP_TAKE, S_ROUND_CLOSE,
                S_ROUND_OPEN, S_SQUARE_CLOSE, S_SQUARE_OPEN, S_CURLY_OPEN, S_CURLY_CLOSE, S_YYACCEPT, S_program, S_expressionOpt,
                S_expression, S_statement, S_statementNoBars, S_assignment, S_assignmentNoBars, S_listOp, S_listOpNoBars, S_prepend,
                S_prependNoBars, S_cond, S_condNoBars, S_rel, S_seq, S_sum, S_product, S_power, S_indexed, S_atom, S_variable,
                S_list, S_expressions0, S_expressions2, S_absNormDist, S_absNormDistArg, S_functionCall, S_json, S_jsonargs,
                S_jsonarg, S_args, S_arg, S_functionName, S_number, S_string};
        // names is built once during class initialisation, after symbols, and is only read
        // afterwards.
        names = buildNames();
    }
}
