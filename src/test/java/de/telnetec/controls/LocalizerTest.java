/*
 * Two tests check, on the default profile, that localized texts exist. The first starts a headless
 * kernel and gathers the function lists of the five default menus and of every built-in toolbar.
 * It creates each function and notes any class name whose label is just the key or whose tooltip
 * is null. The second walks the choices of seven choice attributes and the background-image
 * button's label. Both tests collect every miss and compare the list with an empty one, so a
 * failing run names all missing keys at once.
 */
package de.telnetec.controls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import de.telnetec.Application;
import de.telnetec.animations.Spring;
import de.telnetec.api.Main;
import de.telnetec.inspector.Attribute;
import de.telnetec.inspector.ButtonElement;
import de.telnetec.inspector.ChoiceAttribute;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewPort;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * The functions that the default menus and toolbars name, and the inspector's choices, show texts,
 * not their keys.
 */
public class LocalizerTest {

  @Test
  public void everyDefaultMenuAndToolbarFunctionHasALabelAndATooltip() {
    Preferences.loadDefaultProfile();
    // The flag is saved so it can be put back once the kernel is up; while it is true, the kernel
    // starts with no window.
    boolean headless = Preferences.headless;
    Preferences.headless = true;
    Application.init();
    Dispatcher d = Main.getApi(Main.startKernel()).getKernel();
    Preferences.headless = headless;

    List<String> lists = new ArrayList<String>();
    for (String menu : new String[] {"cinderella.menu.", "cinderella.file.menu.", "cinderella.edit.menu.",
      "cinderella.script.menu.", "cinderella.help.menu."}) {
      lists.add(Preferences.getMenuDefault(menu, "default"));
    }
    // If the enumeration property is absent, the empty default splits into one empty name, so a
    // single lookup of "builtin." is made.
    for (String toolset : Preferences.getProperty("toolbars.builtin.enumeration", "").split(";")) {
      lists.add(Preferences.getToolbarProperty("builtin." + toolset));
    }
    List<String> missing = new ArrayList<String>();
    int count = 0;
    for (String list : lists) {
      for (CindyFunction f : d.modeLoader.createFunctions(list, false)) {
        // createFunctions can hand back null entries; they are skipped and not counted.
        if (f != null) {
          count++;
          String key = f.getClassName();
          // getLabel returning the key unchanged means no text was found for it.
          if (Localizer.getLabel(key).equals(key) || Localizer.getTooltip(key) == null) {
            missing.add(key);
          }
        }
      }
    }
    // This guards against lists that were never read: with no functions created, the missing list
    // would stay empty and pass.
    assertTrue("only " + count + " functions", count > 100);
    assertEquals(new ArrayList<String>(), missing);
  }

  @Test
  public void theInspectorsChoicesAndTheBackgroundButtonShowTexts() {
    Preferences.loadDefaultProfile();
    List<String> missing = new ArrayList<String>();
    for (Attribute a : new Attribute[] {Attribute.drawModeProperty, Attribute.ARROW_TYPE, Attribute.ARROW_MODE, Spring.TYPE_PROPERTY,
      ViewPort.imageScaleModeAttribute, ViewPort.precisionMeasureAttribute, ViewPort.angleModuloAttribute}) {
      for (String choice : ((ChoiceAttribute) a).getChoices()) {
        if (Localizer.displayText(choice).equals(choice)) {
          missing.add(choice);
        }
      }
    }
    String button = ((ButtonElement) ViewPort.backgroundImageAttribute).getLabel();
    // A label still starting with "inspector." is a key that was never turned into text.
    if (button.startsWith("inspector.")) {
      missing.add(button);
    }
    assertEquals(new ArrayList<String>(), missing);
  }
}
