package de.telnetec.animations;

import static org.junit.Assert.assertEquals;

import de.telnetec.Application;
import de.telnetec.api.ConstructionFileTest;
import de.telnetec.api.Main;
import de.telnetec.controls.Preferences;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;

import org.junit.Test;

/**
 * Physics: a construction whose behavior blocks make a point a mass in an environment with
 * gravity, read as files are read, moves as the simulation integrates its steps.
 */
public class SimulationTest {

  @Test
  public void aMassUnderGravityFallsByIntegratedSteps() {
    Preferences.headless = true;
    Preferences.loadDefaultProfile();
    Application.init();
    Main api = Main.getApi(Main.startKernel());
    ConstructionFileTest.load(api, "(\"A\"):=FreePoint([0,0,1]);\n"
        + "behavior {Environment(); setParams(1.0,1.0,0.0); addToLevel(1);}\n"
        + "behavior {Mass(); setParams(\"A\",1.0,1.0,false); addToLevel(3); addToLevel(5);}\n");
    Dispatcher kernel = api.getKernel();
    GlobalSimulation simulation = kernel.animator;
    Vec a = ((PGPoint) api.getElementForName("A")).coords;

    simulation.resetAndRefresh();
    for (int step = 1; step <= 40; step++) {
      simulation.advance(0.05, kernel, 0.05);
      if (step == 20 || step == 40) {
        // gravity 1 on mass 1: y = t^2 / 2 and kinetic energy v^2 / 2 = t^2 / 2
        double t = step * 0.05;
        assertEquals("x at t=" + t, 0, a.x / a.z, 1e-9);
        assertEquals("y at t=" + t, t * t / 2, a.y / a.z, 1e-9);
        assertEquals("kinetic energy at t=" + t, t * t / 2, simulation.kineticEnergy(), 1e-9);
      }
    }
  }

  @Test
  public void aSunPullsAHeavyMassWithTheSameAcceleration() {
    Preferences.headless = true;
    Preferences.loadDefaultProfile();
    Application.init();
    Main api = Main.getApi(Main.startKernel());
    ConstructionFileTest.load(api, "(\"A\"):=FreePoint([0,0,1]);\n(\"S\"):=FreePoint([10,0,1]);\n"
        + "behavior {Sun(); setParams(\"S\",100.0); addToLevel(2);}\n"
        + "behavior {Mass(); setParams(\"A\",2.0,1.0,false); addToLevel(3); addToLevel(5);}\n");
    Dispatcher kernel = api.getKernel();
    GlobalSimulation simulation = kernel.animator;
    Vec a = ((PGPoint) api.getElementForName("A")).coords;

    simulation.resetAndRefresh();
    simulation.advance(0.01, kernel, 0.01);
    // sun mass 100 at distance 10 accelerates any mass by 1: x = t^2 / 2
    assertEquals(0.01 * 0.01 / 2, a.x / a.z, 1e-7);
  }
}
