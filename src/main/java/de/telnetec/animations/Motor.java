package de.telnetec.animations;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Complex;
import de.telnetec.proguard.Load;

import java.io.PrintWriter;

/**
 * The clock that drives oscillating springs. Its time runs at speed with the simulation's steps;
 * evaluate gives scale * sin(2 pi (time * rate + phase)) + offset.
 */
@Load
public class Motor extends BehaviorAdaptor {

    public double speed = 1;
    public double offset = 0;
    public double scale = 1;
    /**
     * The motor's time at the start of the current step; x and y are kept as a scene file gives
     * them.
     */
    public double t, x, y;
    /**
     * The time at the current solver stage, and the size of the current step.
     */
    private double stageTime, stepSize;

    public double getSpeed() {
        return speed;
    }

    public void setSpeed(double speed) {
        this.speed = speed;
    }

    public double getScale() {
        return scale;
    }

    public void setScale(double scale) {
        this.scale = scale;
    }

    /**
     * The motor's value for a spring with the given phase (in turns) and rate.
     */
    public double evaluate(double phase, double rate) {
        return scale * Math.sin(2 * Math.PI * (stageTime * rate + phase)) + offset;
    }

    @Override
    public void setTimeStep(double dt) {
        stepSize = dt;
    }

    @Override
    public void moveToStage(double stage) {
        stageTime = t + stage * stepSize * speed;
    }

    @Override
    public void restoreSnapshot() {
        stageTime = t;
    }

    @Override
    public void commit() {
        t += stepSize * speed;
        stageTime = t;
    }

    @Override
    public void clearMotion() {
        t = 0;
        stageTime = 0;
    }

    @Load
    public void setParams(Complex speed, Complex scale, Complex offset) {
        this.speed = speed.real;
        this.scale = scale.real;
        this.offset = offset.real;
    }

    @Override
    public void export(PrintWriter out, GlobalSimulation s) {
        out.println("behavior {Motor();");
        out.println("          setParams(" + speed + "," + scale + "," + offset + ");");
        writeLevels(out, this, s);
        out.println("         }");
    }

    @Override
    public PGElement getElement() {
        return null;
    }
}
