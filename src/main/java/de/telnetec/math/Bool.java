/*
 * Wraps one mutable boolean so it can act as a numeric value, an evaluable and an expression in
 * formula code. True and false are written as the words "true" and "false" in display, text,
 * toString and LaTeX forms. As a number it reads as 1 or 0 through getAngle. Its copy methods move
 * only the value field.
 */
package de.telnetec.math;

import scribble.Numeric;

import de.telnetec.geometry.Evaluable;
import de.telnetec.geometry.GeometryFormat;
import de.telnetec.geometry.formula.FormulaUtil;
import de.telnetec.geometry.formula.ListValue;
import de.telnetec.proguard.Load;
import de.telnetec.toolkit.XmlWriter;

/**
 * A class for boolean variables.
 */
@Load
public class Bool implements Numeric, Evaluable, Copyable, Expression {

  public boolean value;

  @Override
  public String toDisplayString(GeometryFormat format) {
    return toText();
  }

  @Override
  public ListValue toFormula() {
    // The formula form is a one-element list that holds this same object, not a copy.
    ListValue result = new ListValue();
    result.add(this);
    return result;
  }

  @Override
  public boolean isSameAs(Expression other) {
    // An expression of any non-boolean dimension is compared by the general formula rules.
    if (other.getDimension() != BOOLEAN)
      return FormulaUtil.isSameAs(this, other);
    return !isTrue() && ((Bool) other).isTrue();
  }

  @Override
  public boolean isScalar() {
    return false;
  }

  @Override
  public boolean isValid() {
    return false;
  }

  @Override
  public int getDimension() {
    return BOOLEAN;
  }

@Override
public boolean isEqualTo(Copyable c) {
    // Any non-Bool argument compares unequal instead of failing.
    if (c instanceof Bool)
        return value == ((Bool) c).value;
    return false;
}

  public boolean getValue() {
    return value;
  }

  public void setValue(boolean f) {
    this.value = f;
  }

  public Copyable getSelf() {
    return this;
  }

  public Bool() {
    value = false;
  }

  public Bool(Bool c) {
    value = c.getValue();
  }

  public Bool(boolean f) {
    value = f;
  }

  public void assignFrom(Copyable c) {
    value = ((Bool) c).value;
  }

  public Bool setFrom(Bool c) {
    value = c.value;
    return this;
  }

  public void assignValue(boolean d) {
    value = d;
  }


  public boolean equalsBool(Bool c) {
    return value == c.value;
  }

  public Object clone() {
    return new Bool(value);
  }

  public boolean equalsObject(Object o) {
    // The cast throws ClassCastException for a non-Bool argument, and an NPE on null.
    return value == ((Bool) o).value;
  }

  public void copyTo(Object c) {
    ((Bool) c).value = value;
  }

  public void copyFrom(Object c) {
    value = ((Bool) c).value;
  }



  public boolean isTrue() {
    return value;
  }

  public boolean isDefined() {
    return true;
  }

  public Numeric newInstance() {
    return new Bool();
  }

  public Copyable duplicate() {
    // The copy is a new object, so later changes to either one do not reach the other.
    Bool result = new Bool();
    result.assignFrom(this);
    return result;
  }

  public String toString() {
    return value ? "true" : "false";
  }

  public String valueString() {
    return value ? "true" : "false";
  }

  public String toText() {
    return valueString();
  }

  public Expression copyTyped() {
    return (Bool) duplicate();
  }

  public boolean isDirty() {
    return false;
  }

  public Expression asExpression() {
    return this;
  }

  public void drawInto(Vec v) {
  }

  @Override
  public boolean isNonZero() {
    return value;
  }

  @Override
  public String toLatex() {
    return value ? "true" : "false";
  }

  @Override
  public boolean isVariable() {
    return value;
  }

  @Override
  public double getAngle() {
    // Maps true to 1 and false to 0.
    return value ? 1 : 0;
  }

  @Override
  public boolean isUndefined() {
    return false;
  }

  public void reset() {

  }

  public void writeXml(XmlWriter c, boolean inPoly) {
    // No XML element is written: only a line on stderr and an XML comment that carries the value.
    System.err.println("Cannot write XML Arg for a boolean");
    c.writeComment("Here you would expect i2g for a boolean of value" + value);
  }

  public boolean getFlag() {
    return value;
  }

  @Override
  public Expression plusExpression(Expression other) {
    // Two booleans add as logical OR, so false + true gives true; any other operand gives
    // Undefined.INSTANCE.
    if (other instanceof Bool) {
      Bool o2 = (Bool) other;
      return new Bool(value || o2.value);
    }
    return Undefined.INSTANCE;
  }

  public boolean booleanValue() {
    return value;
  }
}
