package scribble;

import org.antlr.v4.runtime.tree.ParseTreeListener;

/**
 * This interface defines a complete listener for a cdy parse tree.
 */
public interface CdyListener extends ParseTreeListener {
    /**
     * Enter a {@link ProgramContext} parse tree.
     *
     * @param ctx the parse tree
     */
    void enterProgram(ProgramContext ctx);

    /**
     * Exit a {@link ProgramContext} parse tree.
     *
     * @param ctx the parse tree
     */
    void exitProgram(ProgramContext ctx);

    /**
     * Enter a {@link TextContext} parse tree.
     *
     * @param ctx the parse tree
     */
    void enterStatement(TextContext ctx);

    /**
     * Exit a {@link TextContext} parse tree.
     *
     * @param ctx the parse tree
     */
    void exitStatement(TextContext ctx);

    /**
     * Enter a {@link ColorContext} parse tree.
     *
     * @param ctx the parse tree
     */
    void enterIf(ColorContext ctx);

    /**
     * Exit a {@link ColorContext} parse tree.
     *
     * @param ctx the parse tree
     */
    void exitIf(ColorContext ctx);

    /**
     * Enter a {@link PointSetContext} parse tree.
     *
     * @param ctx the parse tree
     */
    void enterExpression(PointSetContext ctx);

    /**
     * Exit a {@link PointSetContext} parse tree.
     *
     * @param ctx the parse tree
     */
    void exitExpression(PointSetContext ctx);

    /**
     * Enter a {@link AnimationContext} parse tree.
     *
     * @param ctx the parse tree
     */
    void enterAnimation(AnimationContext ctx);

    /**
     * Exit a {@link AnimationContext} parse tree.
     *
     * @param ctx the parse tree
     */
    void exitAnimation(AnimationContext ctx);

    /**
     * Enter a {@link OptionContext} parse tree.
     *
     * @param ctx the parse tree
     */
    void enterLoop(OptionContext ctx);

    /**
     * Exit a {@link OptionContext} parse tree.
     *
     * @param ctx the parse tree
     */
    void exitLoop(OptionContext ctx);

    /**
     * Enter a {@link LabelContext} parse tree.
     *
     * @param ctx the parse tree
     */
    void enterWhile(LabelContext ctx);

    /**
     * Exit a {@link LabelContext} parse tree.
     *
     * @param ctx the parse tree
     */
    void exitWhile(LabelContext ctx);

    /**
     * Enter a {@link ModifierContext} parse tree.
     *
     * @param ctx the parse tree
     */
    void enterFor(ModifierContext ctx);

    /**
     * Exit a {@link ModifierContext} parse tree.
     *
     * @param ctx the parse tree
     */
    void exitFor(ModifierContext ctx);

    /**
     * Enter a {@link ShapeContext} parse tree.
     *
     * @param ctx the parse tree
     */
    void enterBlock(ShapeContext ctx);

    /**
     * Exit a {@link ShapeContext} parse tree.
     *
     * @param ctx the parse tree
     */
    void exitBlock(ShapeContext ctx);

    /**
     * Enter a {@link ParamContext} parse tree.
     *
     * @param ctx the parse tree
     */
    void enterReturn(ParamContext ctx);

    /**
     * Exit a {@link ParamContext} parse tree.
     *
     * @param ctx the parse tree
     */
    void exitReturn(ParamContext ctx);

    /**
     * Enter a {@link ConstructContext} parse tree.
     *
     * @param ctx the parse tree
     */
    void enterValue(ConstructContext ctx);

    /**
     * Exit a {@link ConstructContext} parse tree.
     *
     * @param ctx the parse tree
     */
    void exitValue(ConstructContext ctx);

    /**
     * Enter a {@link ArrayContext} parse tree.
     *
     * @param ctx the parse tree
     */
    void enterArray(ArrayContext ctx);

    /**
     * Exit a {@link ArrayContext} parse tree.
     *
     * @param ctx the parse tree
     */
    void exitArray(ArrayContext ctx);

    /**
     * Enter a {@link PolygonContext} parse tree.
     *
     * @param ctx the parse tree
     */
    void enterCall(PolygonContext ctx);

    /**
     * Exit a {@link PolygonContext} parse tree.
     *
     * @param ctx the parse tree
     */
    void exitCall(PolygonContext ctx);

    /**
     * Enter a {@link ExprContext} parse tree.
     *
     * @param ctx the parse tree
     */
    void enterElement(ExprContext ctx);

    /**
     * Exit a {@link ExprContext} parse tree.
     *
     * @param ctx the parse tree
     */
    void exitElement(ExprContext ctx);

    /**
     * Enter a {@link AssignContext} parse tree.
     *
     * @param ctx the parse tree
     */
    void enterItem(AssignContext ctx);

    /**
     * Exit a {@link AssignContext} parse tree.
     *
     * @param ctx the parse tree
     */
    void exitItem(AssignContext ctx);

    /**
     * Enter a {@link ImportContext} parse tree.
     *
     * @param ctx the parse tree
     */
    void enterCondition(ImportContext ctx);

    /**
     * Exit a {@link ImportContext} parse tree.
     *
     * @param ctx the parse tree
     */
    void exitCondition(ImportContext ctx);

    /**
     * Enter a {@link InvokeContext} parse tree.
     *
     * @param ctx the parse tree
     */
    void enterInvoke(InvokeContext ctx);

    /**
     * Exit a {@link InvokeContext} parse tree.
     *
     * @param ctx the parse tree
     */
    void exitInvoke(InvokeContext ctx);

    /**
     * Enter a {@link NameContext} parse tree.
     *
     * @param ctx the parse tree
     */
    void enterType(NameContext ctx);

    /**
     * Exit a {@link NameContext} parse tree.
     *
     * @param ctx the parse tree
     */
    void exitType(NameContext ctx);

    /**
     * Enter a {@link ListContext} parse tree.
     *
     * @param ctx the parse tree
     */
    void enterList(ListContext ctx);

    /**
     * Exit a {@link ListContext} parse tree.
     *
     * @param ctx the parse tree
     */
    void exitList(ListContext ctx);

    /**
     * Enter a {@link AssignmentContext} parse tree.
     *
     * @param ctx the parse tree
     */
    void enterAssignment(AssignmentContext ctx);

    /**
     * Exit a {@link AssignmentContext} parse tree.
     *
     * @param ctx the parse tree
     */
    void exitAssignment(AssignmentContext ctx);

    /**
     * Enter a {@link ValueContext} parse tree.
     *
     * @param ctx the parse tree
     */
    void enterOperand(ValueContext ctx);

    /**
     * Exit a {@link ValueContext} parse tree.
     *
     * @param ctx the parse tree
     */
    void exitOperand(ValueContext ctx);

    /**
     * Enter a {@link BooleanContext} parse tree.
     *
     * @param ctx the parse tree
     */
    void enterBoolean(BooleanContext ctx);

    /**
     * Exit a {@link BooleanContext} parse tree.
     *
     * @param ctx the parse tree
     */
    void exitBoolean(BooleanContext ctx);

    /**
     * Enter a {@link ArgsContext} parse tree.
     *
     * @param ctx the parse tree
     */
    void enterIdentifier(ArgsContext ctx);

    /**
     * Exit a {@link ArgsContext} parse tree.
     *
     * @param ctx the parse tree
     */
    void exitIdentifier(ArgsContext ctx);

    /**
     * Enter a {@link ComplexContext} parse tree.
     *
     * @param ctx the parse tree
     */
    void enterComplex(ComplexContext ctx);

    /**
     * Exit a {@link ComplexContext} parse tree.
     *
     * @param ctx the parse tree
     */
    void exitComplex(ComplexContext ctx);

    /**
     * Enter a {@link VectorContext} parse tree.
     *
     * @param ctx the parse tree
     */
    void enterComparison(VectorContext ctx);

    /**
     * Exit a {@link VectorContext} parse tree.
     *
     * @param ctx the parse tree
     */
    void exitComparison(VectorContext ctx);

    /**
     * Enter a {@link MatrixContext} parse tree.
     *
     * @param ctx the parse tree
     */
    void enterLiteral(MatrixContext ctx);

    /**
     * Exit a {@link MatrixContext} parse tree.
     *
     * @param ctx the parse tree
     */
    void exitLiteral(MatrixContext ctx);

    /**
     * Enter a {@link RangeContext} parse tree.
     *
     * @param ctx the parse tree
     */
    void enterNumber(RangeContext ctx);

    /**
     * Exit a {@link RangeContext} parse tree.
     *
     * @param ctx the parse tree
     */
    void exitNumber(RangeContext ctx);

    /**
     * Enter a {@link EmptyContext} parse tree.
     *
     * @param ctx the parse tree
     */
    void enterComponent(EmptyContext ctx);

    /**
     * Exit a {@link EmptyContext} parse tree.
     *
     * @param ctx the parse tree
     */
    void exitComponent(EmptyContext ctx);
}
