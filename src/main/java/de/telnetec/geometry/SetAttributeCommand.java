/*
 * Undoable command that sets one inspector attribute to one value on a list of Inspectable
 * objects. Its undo groups the objects by the value they hold now and builds one
 * SetAttributeCommand per group, so each object gets its own former value back.
 */
package de.telnetec.geometry;

import scribble.CompositeCommand;

import de.telnetec.inspector.Attribute;
import de.telnetec.inspector.AttributeException;
import de.telnetec.inspector.AttributeParseException;
import de.telnetec.inspector.Inspectable;

import java.util.ArrayList;
import java.util.HashMap;

public class SetAttributeCommand
  extends Repaint
{

  private Attribute property;
  private Object value;
  private ArrayList attributes;

  public SetAttributeCommand(ArrayList arrayList, Object value,
      Attribute property)
  {
    this.attributes = arrayList;
    this.value = value;
    this.property = property;
  }

  @Override
  public boolean execute()
  {
    // A parse or attribute failure is logged and gives false, and objects earlier in the list keep
    // the new value.
    try {
      for (int i = 0; i < attributes.size(); i++) {
        Inspectable p = (Inspectable) attributes.get(i);
        p.setProperty(property, property.createValue(value));
      }
      return true;
    } catch (AttributeParseException ape) {
      logger.error("programming error 791", ape); //$NON-NLS-1$
    } catch (AttributeException ae) {
      logger.error("programming error 792", ae); //$NON-NLS-1$
    }
    return false;
  }

  @Override
  public Repaint createUndo()
  {
    // Reads the values current at the call, so it captures the old ones only when called before
    // execute; an object whose read fails is left out of the undo.
    HashMap valueToRestorObjects = new HashMap();
    for (int i = 0; i < attributes.size(); i++) {
      Inspectable p = (Inspectable) attributes.get(i);
      try {
        Object val = p.getProperty(property);

        ArrayList pnodes = (ArrayList) valueToRestorObjects.get(val);
        if (pnodes == null) {
          pnodes = new ArrayList();
          valueToRestorObjects.put(val, pnodes);
        }
        pnodes.add(p);

      } catch (AttributeException ae) {
        logger.error("programming error 793", ae); //$NON-NLS-1$
      }
    }
    CompositeCommand rest =
        new CompositeCommand("Attribute (inner)");
    // Example: values 2, 2, 5 give two groups and a composite of two commands, while values 2, 2,
    // 2 give one group whose single command is returned. An empty list gives an empty composite.
    boolean singleClass = valueToRestorObjects.keySet().size() == 1;
    for (Object val : valueToRestorObjects.keySet()) {
      ArrayList pnodes = (ArrayList) valueToRestorObjects.get(val);
      SetAttributeCommand subCommand = new SetAttributeCommand(pnodes, val, property);
      if (singleClass) {
        return subCommand;
      } else
        rest.add(subCommand);
    }
    return rest;
  }

  @Override
  public String toString()
  {
    return "setting " + attributes + "/" + property + " to " + value; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
  }
}
