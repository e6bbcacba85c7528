/*
 * Implements create(names, algorithm, parameters). It looks up each name in the geometry, and if
 * any string name is not yet defined, it builds the named algorithm from the given parents,
 * registers the new elements in the construction and binds the missing names to them by position.
 * The result holds one entry per name, either an element or NOTHING. When every name already
 * exists, nothing is created. A non-list first argument is emitted.
 */
package de.telnetec.geometry.formula;

import static de.telnetec.math.ComplexConstants.NOTHING;

import de.telnetec.Application;
import de.telnetec.algorithms.Algorithm;
import de.telnetec.algorithms.EditableText;
import de.telnetec.geometry.AbstractAnimatedPG;
import de.telnetec.geometry.AbstractDockablePG;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Expression;
import de.telnetec.math.Vec;
import de.telnetec.math.Vec2;

import java.util.Vector;

@CindyScriptFunction(name = "create", arity = 3)
public class CreateFunction extends FormulaFunction {
	public CreateFunction(CindyScriptCompiler compiler) {
		super(compiler);
	}

	Vec2 origin2d = new Vec2();

	boolean enabled = true;
	boolean changed;

	@Override
	public Expression evaluate() {
		if (args[0].isDirty() || args[1].isDirty() || args[2].isDirty()) {
			return NOTHING;
		}

		Expression c1 = args[0].evaluate();
		Expression c2 = args[1].evaluate();
		Expression c3 = args[2].evaluate();

		System.out.println("parameters = " + c3);

		if (c1.getType() == Expression.LIST) {
			ListValue c1E = c1.toFormula();
			ListValue ce = new ListValue();
			boolean names = false;

			// A non-string entry becomes NOTHING without starting creation; only an unknown string
			// name sets names.
			for (Expression c : c1E) {
				if (c.getType() == Expression.STRING) {
					PGElement e = compiler.getGeometry()
							.findElement(((StringFormula) c).text);
					if (e == null) {
						names = true;
						// references not yet defined, try interpreting them as names
						// and create the elements first.
						ce.add(NOTHING);
					} else {
						ce.add(e);
					}

				} else {
					ce.add(NOTHING);
				}
			}

			if (names) {
				Algorithm alg = null;
				if( c2.getType() != Expression.STRING )
				{
					warnTypeMismatch("should be algorithm name (string)", getText());
					return NOTHING;
				}
				
				
				alg = scribble.ParserHelper.createAlgorithm(c2.toText(), compiler.getConstruction());
			
				if (alg == null) {
					warnTypeMismatch("not a valid algorithm",getText());
					return NOTHING;
				}

				// add parameters to algorithm
				System.out.println("parameters = " + c3);
				System.out.println("parameters.getType() = " + c3.getType());
				// If the parameters are not a list, no elements are made and the list of lookups
				// and placeholders is returned as it is.
				if( c3.getType() == Expression.LIST )
				{
					ListValue cEnum = (ListValue) c3;
					Vector<Object> v = new Vector<Object>();
					for (int i = 0; i < cEnum.size(); i++) {
						Expression cR = cEnum.get(i);
						if (cR instanceof PGElement) {
							v.add(cR);
						} else {
							// A vector-like list becomes a Vec with negated imaginary parts;
							// elements and other values are passed on unchanged.
							Expression argument = cR.getType() == Expression.LIST && ((ListValue) cR).isVectorLike() ? ((ListValue) cR).toVec() : cR;
							if (argument instanceof Vec) {
								v.add(((Vec) argument).negateImaginary());
							} else {
								v.add(argument);
							}
						}
					}
					System.out.println("v.size() = " + v.size());
	
					System.out.println("cEnum = " + cEnum);
	
					// Parents must be set before createElements. Any exception in this sequence is
					// reported as wrong parameters and returns NOTHING, while elements registered
					// before the failure stay in the construction.
					try {
						alg.setParents(v);
						PGElement[] n = alg.createElements(compiler.getConstruction());
						alg.updateState();
						alg.restart();
						alg.getDegree();
	
						for (int i = 0; i < n.length; i++) {
							PGElement current = n[i];
							current.attachTo(compiler.getConstruction());
							current.register(compiler.getConstruction());
							if (current instanceof AbstractAnimatedPG) {
								compiler.getConstruction().animations
										.add((AbstractAnimatedPG) current);
							}
	
							// Created element i is matched with name i: it gets that name as its
							// label, and its duplicate in the construction takes the place of the
							// NOTHING at position i and receives the name.
							if (c1E.size() > i
									&& c1E.get(i).getType() == Expression.STRING) {
								current.label = c1E.get(i).toText();
								PGElement ce2 = compiler.getConstruction()
										.duplicate(current);
								ce.set(i, ce2);
								ce2.setName(c1E.get(i).toText());
								if (current.algorithm instanceof EditableText) {
									AbstractDockablePG ad = (AbstractDockablePG) current;
									Application.getInstance().place(ad, 100, 100, Vec.ORIGIN, compiler.getGeometry());
									ad.layout.setAlignment(1);
									ad.layout.setPadding(8);
									ad.layout.setSpacing(5);
								}
							}
						}
					} catch (Exception ee) {
						reportError("Wrong parameters for algorithm "
								+ c2.toText());
						return NOTHING;
					}
				}
			}
			 
			return ce;
		}
		emit();
		return NOTHING;
	}
}
