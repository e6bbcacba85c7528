/*
 * Static factory for the toolkit's widgets, frames and dialogs, mostly passing its arguments
 * straight to a scribble or Swing constructor. A few methods add behaviour: createButton falls
 * back to a square text button when there is no image path or the ImageButton reports no image.
 * The list builders mark their list as striped, and createHelpButton wires a help listener to a
 * URL. It also keeps a shared list of UpdateListener objects and runs an UpdateRunnable on the
 * event dispatch thread through GuiUtil.
 */
package de.telnetec.toolkit;

import scribble.ColorButton;
import scribble.ImageButton;
import scribble.ImagePanel;
import scribble.ValueSlider;
import scribble.DoubleSlider;
import scribble.TextButton;
import scribble.CheckBoxField;
import scribble.ComboBoxField;
import scribble.PositionedDialog;
import scribble.PositionedFrame;
import scribble.LabelField;
import scribble.ListBoxField;
import scribble.PasswordField;
import scribble.TextAreaWrapper;
import scribble.InputField;
import scribble.ToolFrame;
import scribble.RadioButton;
import scribble.ToggleCheckBox;
import scribble.ToolBar;
import scribble.IntSliderPanel;
import scribble.SwatchButton;

import de.telnetec.Application;
import de.telnetec.actions.CindyAction;
import de.telnetec.controls.Construction;
import de.telnetec.controls.PortFrame;
import de.telnetec.geometry.UpdateListener;
import de.telnetec.modes.Mode;

import java.awt.Color;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JButton;

/**
 * Factory for toolkit widgets.
 */
public class ComponentFactory {

    /**
     * Platform line separator, read once when the class loads.
     */
    public static String lineSeparator = System.getProperty("line.separator");

    /**
     * Private constructor: only the static members are used.
     */
    private ComponentFactory() {
    }

    /**
     * With src null the image button is never built. Otherwise an ImageButton whose hasImage is
     * false is dropped for a plain square text button with the same name.
     */
    public static javax.swing.AbstractButton createButton(String name, String src) {
        if (src == null) {
            TextButton b = new TextButton(name);
            // A hint the macOS Aqua look and feel reads to choose the button style.
            b.putClientProperty("JButton.buttonType", "square");
            return b;
        }
        ImageButton b = new ImageButton(name, src);
        if (b.hasImage())
            return b;
        TextButton b2 = new TextButton(name);
        b2.putClientProperty("JButton.buttonType", "square");
        return b2;
    }
    
    public static TextButton createSquareButton(String name) {
        return new TextButton(name);
    }

    /**
     * The createRadioButton overloads differ only in the model type and value handed to
     * RadioButton.
     */
    public static RadioButton createRadioButton(IntModel property, int value) {
        return new RadioButton(property, value);
    }

    public static RadioButton createRadioButton(BoolModel property, boolean value) {
        return new RadioButton(property, value);
    }

    public static RadioButton createRadioButton(ObjectModel property, Object toggle) {
        return new RadioButton(property, toggle);
    }

    public static RadioButton createRadioButton(ObjectModel property, Object toggle,
            String text, String toolTip) {
        return new RadioButton(property, toggle, text, toolTip);
    }

    public static ColorButton createColorButton(ColorTheme theme, int selectionMode,
            IntModel selectionModel) {
        return new ColorButton(theme, selectionMode, selectionModel);
    }

    public static ToggleCheckBox createToggleCheckBox(BoolModel set) {
        return new ToggleCheckBox(set);
    }

    public static ValueSlider createValueSlider(IntModel property) {
        return new ValueSlider(property);
    }

    public static DoubleSlider createDoubleSlider(DoubleModel property) {
        return new DoubleSlider(property);
    }

    public static LabelField createTextLabel(String text) {
        return new LabelField(text);
    }

    public static ToolBar createToolBar(String text, CindyAction[] actions) {
        return new ToolBar(text, actions);
    }

    public static InputField createInputField(int columns) {
        return new InputField(columns);
    }

    public static InputField createInputField(String text, int columns) {
        return new InputField(text, columns);
    }

    public static InputField createInputField(DoubleModel property, int columns) {
        return new InputField(property, columns);
    }

    public static InputField createInputField(IntModel property, int columns) {
        return new InputField(property, columns);
    }

    public static TextAreaWrapper createTextArea(String text, int rows, int columns) {
        return new TextAreaWrapper(text, rows, columns);
    }

    public static CheckBoxField createCheckBox(String s) {
        return new CheckBoxField(s);
    }

    public static CheckBoxField createCheckBox() {
        return new CheckBoxField();
    }

    public static ImagePanel createImageView(Image image) {
        return new ImagePanel(image);
    }

    public static ImagePanel createImageViewFromFile(String imageName) {
        return new ImagePanel(ResourceImage.getImage(imageName));
    }

    /**
     * createComboBox and createImageComboBox differ only in the flag passed to ComboBoxField.
     */
    public static ComboBoxField createComboBox() {
        return new ComboBoxField(false);
    }

    public static ComboBoxField createImageComboBox() {
        return new ComboBoxField(true);
    }

    /**
     * Same striped hint as createList, set through ListBoxField.setClientProperty.
     */
    public static ListBoxField createStripedList(int rows, boolean multi) {
        ListBoxField l = new ListBoxField(rows, multi);
        l.setClientProperty("JList.style", "striped");
        return l;
    }

    /**
     * Runs a new UpdateRunnable at once when called on the event dispatch thread and queues it
     * otherwise, so callers on other threads return before it runs.
     */
    public static void scheduleUpdate() {
        GuiUtil.invokeOnDispatch(new UpdateRunnable());
    }

    /**
     * removeElement drops only the first matching entry, so a listener added twice stays
     * registered once.
     */
    public static void removeListener(UpdateListener o) {
        listeners.removeElement(o);
    }

    /**
     * Vector methods are synchronized, so adding and removing from different threads keeps the
     * list consistent. addListener does not check for duplicates.
     */
    static Vector<UpdateListener> listeners = new Vector<UpdateListener>();

    public static void addListener(UpdateListener o) {
        listeners.addElement(o);
    }

    public static PortFrame createPortFrame(String label) {
        return new PortFrame(label);
    }

    /**
     * Needs a current window with a port; the inspector is built over that port's colour theme.
     */
    public static Construction createMainInspector() {
        return createInspector(Application.getCurrentWindow().getPort().getColorTheme());
    }

    public static Construction createInspector(ColorTheme modes) {
        return new Construction(modes);
    }

    public static IntSliderPanel createIntSliderPanel(String label, int min, int max) {
        return new IntSliderPanel(label, min, max);
    }

    public static PositionedDialog createFrameDialog(java.awt.Frame f, String s) {
        return new PositionedDialog(f, s);
    }
    
    public static ToolFrame createDialog(java.awt.Frame f, String s) {
        return new ToolFrame(f, s);
    }

    /** A frame with the title t that keeps its bounds under the key s. */
    public static PositionedFrame createDialog(String t, String s) {
        return createRootFrame(t, s);
    }
    
        
    public static AbstractButton createImageButton(String alt, BufferedImage img) {
        return new scribble.ImageButton(alt, img);
    }
       
    public static ToggleCheckBox createImageCheckBox(String name, Image img) {
        return new ToggleCheckBox(name, img);
    }
    
    public static SwatchButton createColorSwatch(Color c) {
        return new SwatchButton(c);
    }

    public static javax.swing.JTable createTable(javax.swing.table.TableModel m) {
        return new javax.swing.JTable(m);
    }
    
    public static javax.swing.JList createList(javax.swing.ListModel m) {
        javax.swing.JList l = new javax.swing.JList(m);
        l.putClientProperty("JList.style", "striped");
        return l;
    }

    /**
     * Creates the frame with its bounds key and calls getRootPane on it before returning; no other
     * setup happens here.
     */
    public static PositionedFrame createRootFrame(String name, String boundsKey) {
        PositionedFrame mf = new PositionedFrame(name, boundsKey);
        mf.getRootPane();
        return mf;
    }

 
    
    /**
     * The "?" text and the "help" button type ask the look and feel for a help-style button;
     * clicks go to a HelpActionListener holding url.
     */
    public static JButton createHelpButton(String url) {
        TextButton hb = new TextButton("?");    
        hb.putClientProperty("JButton.buttonType", "help");
        hb.addActionListener(new HelpActionListener(url));
        return hb;
    }
    
    /**
     * Binds the button to the observable mode holder, with m as the value it selects.
     */
    public static RadioButton createModeButton(ObservableMode modes, Mode m, String text, BufferedImage img) {
        return new RadioButton(modes, m, text, img);
    }

    public static Placeholder createPlaceholder() {
        return new Placeholder();
    }

    public static PasswordField createPasswordField(int columns) {
        return new PasswordField(columns);
    }

}
