package de.telnetec.ports;

import de.telnetec.geometry.Animator;
import de.telnetec.geometry.ArrowConic;
import de.telnetec.geometry.BasisElement;
import de.telnetec.geometry.FormulaElement;
import de.telnetec.geometry.PGArrowSegment;
import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGFlat;
import de.telnetec.geometry.PGFunction;
import de.telnetec.geometry.PGLocus;
import de.telnetec.geometry.PGMElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.PGPolygon;
import de.telnetec.geometry.PGTG;
import de.telnetec.geometry.PGText;
import de.telnetec.geometry.TextDockable;
import de.telnetec.geometry.TraceableElement;

/**
 * Creates the view of an element for one kind of port: each element calls the method for its
 * kind. A null view means the port does not show that kind.
 */
public interface ElementVisitor {

	ElementPort visit(PGPoint point);

	ElementPort visitFlat(PGFlat line);

	ElementPort visit(PGArrowSegment segment);

	ElementPort visit(PGConic conic);

	ElementPort visitArrowConic(ArrowConic arc);

	ElementPort visit(PGPolygon polygon);

	ElementPort visit(PGLocus locus);

	ElementPort visitFunction(PGFunction function);

	ElementPort visitText(PGText text);

	ElementPort visit(TextDockable text);

	ElementPort visit(PGTG transformation);

	ElementPort visit(PGMElement element);

	ElementPort visit(Animator animator);

	ElementPort visit(TraceableElement element);

	ElementPort visitBasisElement(BasisElement basis);

	ElementPort visitFormulaElement(FormulaElement formula);
}
