/*
 * Builds an open path through a list of points, vector lists or color lists and returns it as a
 * ShapeValue. Entries are converted through the shared scratch vector, normalized with
 * normalizeThird, copied, and joined by their x and y in list order without closing.
 */
package de.telnetec.geometry.formula;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.ComplexConstants;
import de.telnetec.math.Expression;
import de.telnetec.math.Vec;

import java.awt.geom.GeneralPath;

/***
 * polyline function. Builds an open path through a list of vectors or points.
 */
@CindyScriptFunction(name = "polyline", arity = 1)
public class PolylineFunction extends FormulaFunction {

  public PolylineFunction(CindyScriptCompiler compiler) {
    super(compiler);
    for (int i = 0; i < vertexBuffers.length; ++i)
      vertexBuffers[i] = new Vec(0, 0, 0);
  }

  Vec[] vertexBuffers = new Vec[15];
  int bufferCount = 1;

  Vec scratch = new Vec(0, 0, 0);

  @Override
  public Expression evaluate() {
    if (args[0].isDirty()) {
      return ComplexConstants.EMPTY;
    }
    Expression arg = args[0].evaluate().toFormula();
    if (arg.getType() == Expression.LIST) {
      ListValue l = (ListValue) arg;

      // Sized for every entry, but only the first vertex slots are filled because unusable entries
      // are skipped.
      Vec[] vecs = new Vec[l.size()];
      int vertex = 0;
      for (Expression e : l) {
        boolean ok = false;
        if (e.getType() == Expression.ELEMENT && ((PGElement) e).isPointType()) {
          PGPoint p = (PGPoint) e;
          scratch.set(p.vec);
          ok = true;
        }

        if (e.getType() == Expression.LIST && ((ListValue) e).isVector()) {
          e.drawInto(scratch);
          scratch.negateImaginary();
          ok = true;
        }
        // Checked after the vector test, so a list passing both is read by this branch.
        if (e.getType() == Expression.LIST && ((ListValue) e).isColor()) {
          scratch.setFromFormula((ListValue) e);
          scratch.normalizeMax().negateImaginary();
          ok = true;
        }

        if (ok) {
          scratch.normalizeThird();
          // A copy is needed because scratch is overwritten by the next entry.
          vecs[vertex] = new Vec(scratch);
          vertex++;
        }
      }

      // With no usable entry the path stays empty instead of raising an error, and a single entry
      // gives only a moveTo.
      GeneralPath gp = new GeneralPath();

      if (vertex > 0)
        gp.moveTo((float) vecs[0].x, (float) vecs[0].y);
      for (int i = 1; i < vertex; ++i)
        gp.lineTo((float) vecs[i].x, (float) vecs[i].y);

      ShapeValue sv = new ShapeValue(scriptConsole);
      sv.setShape(gp);

      return sv;
    }
    emit();
    return ComplexConstants.EMPTY;
  }
}
