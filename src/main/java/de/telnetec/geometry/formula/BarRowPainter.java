/*
 * Draws each grid row as one filled bar whose length is the real part of the plotted value times
 * width.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;

public class BarRowPainter extends GridPlotFunction {
    public BarRowPainter(CindyScriptCompiler compiler) {
        super(compiler);
    }

    @Override
    protected void drawPoint(int i, Complex pos, int y, int h) {
        compiler.getGraphics().setOrigin(origin);
        // Row i goes into band h - i - 1, so the row order is reversed: with h = 4, row 0 starts
        // at 3 * height + divisions.
        compiler.getGraphics().fillAbsRect(0, (h - i - 1) * height + divisions,
                pos.real * width, (h - i) * height - divisions);
    }
}
