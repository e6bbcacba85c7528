/*
 * Script function colorplot: renders a color plot of the expression in the first argument over the
 * rectangle spanned by the corner points in the second and third arguments. evaluate saves the
 * global x and y variables and then calls plot. plot reads the options, prepares the corners,
 * chooses the plot variables through collectVariables, and hands an ImageScanner built on this
 * object to the draw buffer. The per-position alpha comes from updateAlpha, which combines the
 * options stored by readOptions.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;
import de.telnetec.math.ComplexConstants;
import de.telnetec.math.Expression;
import de.telnetec.math.Vec;
import de.telnetec.math.Vec2;

import java.util.ArrayList;
import java.util.Iterator;

@CindyScriptFunction(
    names = { "colorplot" },
    arity = 3
)
public class ColorPlotFunction extends FormulaFunction {
    public ColorPlotFunction(CindyScriptCompiler env) {
        super(env);
    }

    Complex realPart = new Complex();
    Complex imagPart = new Complex();
    Vec origin = new Vec(0, 0, 0);
    Vec direction = new Vec(0, 0, 0);
    Vec2 xRange;
    Vec2 yRange;
    Vec corner1 = new Vec(0, 0, 0);
    Vec corner2 = new Vec(0, 0, 0);
    Vec corner3 = new Vec(0, 0, 0);
    Vec corner4 = new Vec(0, 0, 0);
    double xMin;
    double yMin;
    double xMax;
    double yMax;
    double stepX;
    double stepY;
    // Final pixel resolution passed to the draw buffer, set through the pxlres option; it defaults
    // to 2.
    double pixelRes = 2.0D;
    // Starting resolution, set through the startres option. The default of -1 is always raised to
    // pixelRes in plot.
    double startRes = -1.0D;
    double alpha = 1.0D;
    double defaultAlpha = 1.0D;
    VariableRef xVariable = null;
    VariableRef yVariable = null;
    VariableRef plotVariable = null;
    boolean hasAlpha = false;
    Vec2 alphaRange = new Vec2();
    Vec2 alphaRangeB = new Vec2();
    ListValue variables = new ListValue();
    boolean alphaIsExpr;
    // Alpha formula stored by readOptions when the alpha option is not a plain number; it is
    // evaluated anew in each updateAlpha call.
    Formula alphaExpr = ComplexConstants.EMPTY;
    boolean resolved;

    @Override
    public Expression evaluate() {
        if (args[0].isDirty()) {
            return ComplexConstants.EMPTY;
        }
        
        // The global x and y variables are pushed before plotting and popped afterwards, so that
        // the script's values for x and y are restored once the plot has assigned them during the
        // scan.
        this.compiler.symbols.xVariable.push();
        this.compiler.symbols.yVariable.push();
        
            this.plot();

        this.compiler.symbols.xVariable.pop();
        this.compiler.symbols.yVariable.pop();
        return ComplexConstants.EMPTY;
    }

    protected void collectVariables() {
        ArrayList<ClockedNode> vars = new ArrayList();
        // Each gathered node is cast to VariableRef below, so the list is expected to hold only
        // variable references.
        this.args[0].gatherVariables(vars);
        this.xVariable = this.compiler.symbols.xVariable;
        this.yVariable = this.compiler.symbols.yVariable;
        // These defaults remain when no rule below matches, including when the expression uses no
        // variables at all.
        this.plotVariable = this.compiler.symbols.hashVariable;
        // A single free variable becomes the plot variable whatever its name, and the x and y
        // variables stay at their defaults.
        if (vars.size() == 1) {
            this.plotVariable = (VariableRef)vars.get(0);
        } else {
            Iterator it = vars.iterator();

            boolean xFound;
            VariableRef v;

            // The rules below are tried in order, and the first match wins: a variable named #,
            // then both x and y together, then the first variable whose value is dirty, then p,
            // then z.
            while(it.hasNext()) {
                v = (VariableRef)it.next();
                if ("#".equals(v.name)) {
                    this.plotVariable = v;
                    return;
                }
            }

            xFound = false;
            boolean yFound = false;
            VariableRef xv = null;
            VariableRef yv = null;
            it = vars.iterator();

            while(it.hasNext()) {
                v = (VariableRef)it.next();
                if ("x".equals(v.name)) {
                    xv = v;
                    xFound = true;
                }

                if ("y".equals(v.name)) {
                    yv = v;
                    yFound = true;
                }
            }

            // x and y must both appear; an expression using only x and some other variable goes on
            // to the later rules instead. For example, x, y and t select the found x and y
            // references, while plotVariable stays as #.
            if (xFound && yFound) {
                this.xVariable = xv;
                this.yVariable = yv;
            } else {
                it = vars.iterator();

                while(it.hasNext()) {
                    v = (VariableRef)it.next();
                    // Each candidate is evaluated here, and one whose current value is dirty is
                    // taken as the plot variable.
                    if (v.evaluate().isDirty()) {
                        this.plotVariable = v;
                        return;
                    }
                }

                it = vars.iterator();

                while(it.hasNext()) {
                    v = (VariableRef)it.next();
                    if ("p".equals(v.name)) {
                        this.plotVariable = v;
                        return;
                    }
                }

                it = vars.iterator();

                while(it.hasNext()) {
                    v = (VariableRef)it.next();
                    if ("z".equals(v.name)) {
                        this.plotVariable = v;
                        return;
                    }
                }

            }
        }
    }

    private void plot() {
        this.readOptions();
        
        Vec a = new Vec(0,0,0);
        Vec b = new Vec(0,0,0);

        // Both corner arguments are evaluated and drawn into fresh vectors on each plot call.
        this.evaluateArg(this.args[1]).drawInto(a);
        this.evaluateArg(this.args[2]).drawInto(b);
        
		a.negateImaginary();
		b.negateImaginary();
		
        this.collectVariables();
        ImageScanner scanner = new ImageScanner(this);
        
        // startRes is never finer than pixelRes; with defaults, max(2, -1) gives 2. Both values
        // are truncated by the int cast, so 2.7 becomes 2.
        startRes = Math.max(pixelRes, startRes);
        compiler.getDrawBuffer().drawColorPlot(a, b, scanner, (int)this.startRes, (int)this.pixelRes);
    }
    
    // Starts from defaultAlpha each time so that a non-numeric or dirty expression result falls
    // back to the option value. The result is kept in 0..1: for example, 1.4 becomes 1 and -0.2
    // becomes 0.
    final void updateAlpha() {
    	alpha = defaultAlpha;
        // compute alpha value at this position
        if (this.alphaIsExpr && !this.alphaExpr.isDirty()) {
            Expression al = this.alphaExpr.evaluate();

            if (al.getType() == Expression.NUMBER) {
            	alpha = ((Complex)al).real;
            }
        }
        
        // clamp alpha value ...
        if (alpha > 1) alpha = 1;
        if (alpha < 0) alpha = 0;
    }

    // Clamps each of x, y and z into 0..1 in place; a null vector is ignored.
    private void clampVec(Vec v) {
        if (v == null) {
            return;
        }
        if (v.x > 1.0D) {
            v.x = 1.0D;
        }
        if (v.x < 0.0D) {
            v.x = 0.0D;
        }
        if (v.y > 1.0D) {
            v.y = 1.0D;
        }
        if (v.y < 0.0D) {
            v.y = 0.0D;
        }
        if (v.z > 1.0D) {
            v.z = 1.0D;
        }
        if (v.z < 0.0D) {
            v.z = 0.0D;
        }

    }

    // Clamps only the real part into 0..1 in place; the imaginary part and null input are left as
    // they are.
    private void clampComplex(Complex c) {
        if (c == null) {
            return;
        }
        if (c.real > 1.0D) {
            c.real = 1.0D;
        }
        if (c.real < 0.0D) {
            c.real = 0.0D;
        }

    }

    // Only resolved, defaultAlpha and hasAlpha are reset on each call; pixelRes, startRes and the
    // alpha expression keep what an earlier call set unless an option overrides them.
    private void readOptions() {
    	this.resolved = false;
        this.defaultAlpha = 1.0D;
        this.hasAlpha = false;

        for(int i = 0; i < this.getExtras().size(); ++i) {
            OptionArgument oa = this.getExtras().get(i);
            String name = oa.getName22();
            // Every option value is evaluated once here, including an alpha formula that is later
            // stored and evaluated again in updateAlpha.
            Expression val = oa.args[0].evaluate();
            if ("alpha".equals(name)) {
                if (val.getType() == Expression.NUMBER) {
                    this.defaultAlpha = ((Complex)val).real;
                } else if (!oa.args[0].isDirty()) {
                    this.alphaExpr = oa.args[0];
                    this.alphaIsExpr = true;
                }
            }

            // pxlres and startres are accepted only as numbers; any other value is ignored without
            // emit.
            if ("pxlres".equals(name) && val.getType() == Expression.NUMBER) {
                this.pixelRes = ((Complex)val).real;
            }
            
            if ("startres".equals(name) && val.getType() == Expression.NUMBER) {
                this.startRes = ((Complex)val).real;
            }

        }

    }

}
