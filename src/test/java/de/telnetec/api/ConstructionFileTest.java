package de.telnetec.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import de.telnetec.math.Complex;

import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;

import de.telnetec.Application;
import de.telnetec.controls.Preferences;

import org.junit.BeforeClass;
import org.junit.Test;

public class ConstructionFileTest {

  static final String TEXT = "//Cindy-3.0 beta build 2088 (test)\n"
      + "(\"A\"):=FreePoint([4.0+i*0.0,3.0+i*0.0,1.0+i*0.0]);\n"
      + "(\"B\"):=FreePoint([1.0+i*0.0,-1.0+i*0.0,1.0+i*0.0]);\n"
      + "(\"a\"):=Join(\"A\",\"B\");\n"
      + "(\"c\"):=CircleMP(\"A\",\"B\");\n"
      + "{\"P\",\"Q\",[\"d\"]}:=IntersectionConicLine(\"c\",\"a\");\n";

  @BeforeClass
  public static void start() {
    Preferences.headless = true;
    Preferences.loadDefaultProfile();
    Application.init();
  }

  @Test
  public void explore() throws Exception {
    String id = Main.startKernel();
    Main api = Main.getApi(id);
    api.loadConstruction(new StringReader(TEXT));
    StringWriter w = new StringWriter();
    api.saveConstruction(new PrintWriter(w));
    System.out.println("SAVED:\n" + w);
    for (String n : new String[] {"A", "B", "P", "Q"}) {
      System.out.println(n + " " + api.getPointPosition(n));
    }
    System.out.println(api.exportValues());
  }
}
