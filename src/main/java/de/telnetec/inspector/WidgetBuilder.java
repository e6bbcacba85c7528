/*
 * Builds the Swing widgets for one inspector attribute at a time by acting as its visitor. A
 * caller passes the builder to an attribute's accept method and then reads the main widget, an
 * optional companion widget and the object the value is bound through from the three getters. The
 * two handlers made with the builder serve applyWithText and applyPlain, which visit an attribute
 * with a handler instead of building widgets.
 */
package de.telnetec.inspector;

import de.telnetec.toolkit.ComponentFactory;
import de.telnetec.toolkit.DoubleModel;
import de.telnetec.toolkit.FontComboBox;
import de.telnetec.toolkit.IntModel;
import de.telnetec.controls.Localizer;
import de.telnetec.controls.MainInspectorComponent;
import de.telnetec.controls.MessageDialog;

import ui.ButtonField;
import scribble.CheckBoxField;
import scribble.ComboBoxField;
import scribble.DoubleSlider;
import scribble.InputField;
import scribble.IntSliderPanel;
import scribble.LabelField;
import scribble.PasswordField;
import scribble.SwatchButton;
import scribble.TextAreaWrapper;
import scribble.ValueSlider;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.AbstractButton;
import javax.swing.JLabel;

class WidgetBuilder implements AttributeVisitor {

	/**
	 * Each visit overwrites these result fields but none clears them, so a visit that does not
	 * assign one, such as visitSpacer, leaves an earlier visit's widget in place.
	 */
	private Inspectable2 binding;
	private Component mainComponent;
	private Component secondaryComponent;

	/**
	 * The same two handler instances serve every apply call on this builder.
	 */
	private final PlainHandler plainHandler = new PlainHandler(this);
	private final TextHandler textHandler = new TextHandler(this);

	/**
	 * Also used by visitIntSlider as the range width below which tick marks are shown.
	 */
	static final int singleLineHeight = 21;

	public Inspectable2 getBinding() {
		return binding;
	}

	public Component getComponent() {
		return mainComponent;
	}

	public Component getSecondaryComponent() {
		return secondaryComponent;
	}

	@Override
	public void visitDoubleSlider(final DoubleSliderAttribute attribute) {
		DoubleModel dr;
		// The model starts at 0.0 and is shared by the slider and any secondary widget, so both
		// show the same value.
		dr = new DoubleModel("dr", 0.0D);
		DoubleSlider slider = ComponentFactory.createDoubleSlider(dr);
		slider.setMinimum(attribute.getMinimum());
		slider.setMaximum(attribute.getMaximum());
		mainComponent = slider;
		// For font sizes, an editable combo box with preset sizes is wired both ways:
		// FontSizeActionListener copies typed values into the model, and FontSizeObserver writes
		// model changes back as text.
		if (AbstractInspector.hasFlag(attribute, "fontsize")) {
			final ComboBoxField combo = ComponentFactory.createComboBox();
			combo.setEditable(true);
			combo.setSize(new Dimension(10, 10));
			String as[] = { "6", "8", "9", "10", "11", "12", "14", "18", "24",
					"30" };
			for (String s : as) {
				combo.appendItem(s);
			}
			combo.setPrototypeDisplayValue("100");
			combo.addActionListener(new FontSizeActionListener(this, dr, combo));
			dr.addObserver(new FontSizeObserver(this, combo, dr));
			secondaryComponent = combo;
		} else if (AbstractInspector.hasFlag(attribute, "textfield")
				|| AbstractInspector.hasFlag(attribute, "secondary"))
			secondaryComponent = ComponentFactory.createInputField(dr, 5);
		// The slider itself is the binding; the secondary widget shares its model dr.
		binding = slider;
	}

	@Override
	public void visitIntSlider(final IntSliderAttribute attribute) {
		IntModel di;
		di = new IntModel("di", 0);
		ValueSlider picker = ComponentFactory.createValueSlider(di);
		picker.setMinValue(attribute.getMinimum());
		// The width test below uses these bounds: 0 to 20 gives 20, which is below 21, so ticks
		// show; 0 to 21 does not.
		picker.setMaxValue(attribute.getMaximum());
		// small ranges get tick marks
		if (attribute.getMaximum() - attribute.getMinimum() < singleLineHeight)
			picker.setTicksVisible(true);
		// The secondary widget is bound to the same int model as the picker.
		if (AbstractInspector.hasFlag(attribute, "textfield")
				|| AbstractInspector.hasFlag(attribute, "secondary"))
			secondaryComponent = ComponentFactory.createRadioButton(di, 4);
		mainComponent = picker;
		binding = picker;
	}

	@Override
	public void visitPanel(final PanelAttribute attribute) {
		IntSliderPanel intSliderPanel;
		// The resource key is inspector. plus the attribute key, so a key ptsize gives
		// inspector.ptsize.
		intSliderPanel = ComponentFactory.createIntSliderPanel("inspector."
				+ attribute.getKey(), attribute.getMinimum(), attribute.getMaximum());
		mainComponent = intSliderPanel;
		binding = intSliderPanel;
	}

	@Override
	public void visitMainInspector(MainInspectorAttribute attribute) {
		MainInspectorComponent mainInspector;
		mainInspector = ComponentFactory.createMainInspector();
		binding = mainInspector;
		mainComponent = mainInspector;
	}

	@Override
	public void visitInputField(IntAttribute attribute) {
		InputField inputField;
		inputField = ComponentFactory.createInputField(10);
		binding = inputField;
		mainComponent = inputField;
	}

	@Override
	public void visitTextArea(final IntAttribute attribute) {
		final TextAreaWrapper textAreaWrapper;
		AbstractButton abstractButton;
		// The row and column counts come from the attribute's lines and columns flags, with 5 and
		// 18 passed as defaults.
		textAreaWrapper = ComponentFactory.createTextArea(
				"",
				AbstractInspector.getIntFlag(attribute, "lines",
						5), AbstractInspector.getIntFlag(attribute,
						"columns", 18));
		// The button labelled ... opens a larger editor for the same text.
		abstractButton = ComponentFactory.createButton("...", null);
		secondaryComponent = abstractButton;
		abstractButton
				.addActionListener(
						event -> {
                            JLabel jLabel2;
                            jLabel2 = AbstractInspector.getLabel(attribute);
                            String s1;
                            // The dialog's title is the localized extendedtexteditor string, its
                            // label is the attribute's label text, and it is seeded with the
                            // area's current text.
                            s1 = MessageDialog.askMultilineText(Localizer
                                    .getString("extendedtexteditor"), jLabel2.getText(),
                                    textAreaWrapper.getText());
                            // When the dialog returns null the area stays as it was; otherwise the
                            // content is replaced and then refreshed so the new text shows.
                            if (s1 != null) {
                                textAreaWrapper.setContent(s1);
                                textAreaWrapper.refresh();
                            }
                        });
		binding = textAreaWrapper;
		mainComponent = textAreaWrapper;
	}

	@Override
	public void visitWideInputField(IntAttribute attribute) {
		InputField inputField;
		inputField = ComponentFactory.createInputField(18);
		binding = inputField;
		mainComponent = inputField;
	}

	@Override
	public void visitLabel(IntInputAttribute attribute) {
		LabelField textLabel;
		textLabel = ComponentFactory.createTextLabel("");
		mainComponent = textLabel;
		binding = textLabel;
	}

	@Override
	public void visitCheckBox(BooleanAttribute attribute, String s) {
		CheckBoxField checkBoxField;
		checkBoxField = ComponentFactory.createCheckBox(s);
		mainComponent = checkBoxField;
		binding = checkBoxField;
	}

	@Override
	public void visitColorSwatch(ColorAttribute attribute) {
		SwatchButton swatchButton;
		swatchButton = ComponentFactory.createColorSwatch(Color.black);
		mainComponent = swatchButton;
		binding = swatchButton;
	}

	@Override
	public void visitButton(ButtonElement2 attribute) {
		AbstractButton abstractButton;
		abstractButton = ComponentFactory.createButton(attribute.getLabel(), attribute
				.getToolTip());
		mainComponent = abstractButton;
		// Unlike most visits, the binding is a separate wrapper around the button, not the button
		// itself.
		binding = new ButtonBinding(abstractButton);
	}

	@Override
	public void visitFont(FontElement attribute) {
		FontComboBox fontComboBox;
		fontComboBox = ComponentFactory.createPlaceholder();
		// Favorite names come first, in the order getFavoriteFonts returns them and without empty
		// entries, and the localized otherfont entry is always last.
		for (String s : FontElement.getFavoriteFonts())
			if (s.length() > 0)
				fontComboBox.appendItem(s);
		fontComboBox.appendItem(Localizer.getString("otherfont"));
		mainComponent = fontComboBox;
		binding = fontComboBox;
	}

	@Override
	public void visitButtonElement(ButtonElement attribute) {
		ButtonField squareButton;
		squareButton = ComponentFactory.createSquareButton(attribute.getLabel());
		mainComponent = squareButton;
		// The binding also carries the attribute's name from AttributeNames.nameOf.
		binding = new ButtonFieldBinding(squareButton,
				AttributeNames.nameOf(attribute));
	}

	@Override
	public void visitPassword(PasswordAttribute attribute) {
		PasswordField passwordField;
		passwordField = ComponentFactory.createPasswordField(10);
		mainComponent = passwordField;
		binding = passwordField;
	}

	@Override
	public void visitSpacer(SpacerAttribute attribute) {
		// do nothing
	}

	@Override
	public void visitChoice(ChoiceAttribute attribute) {
		ComboBoxField combo;
		String strings[];
		// Items appear in the order getChoices returns them, so combo index i matches choice i.
		combo = ComponentFactory.createImageComboBox();
		strings = attribute.getChoices();
		for (String s1 : strings) {
			combo.appendItem(s1);
		}
		mainComponent = combo;
		binding = combo;
	}

	/**
	 * Runs the text handler on the attribute with the string as hint and returns what the
	 * handler's isHandled reports afterwards.
	 */
	public boolean applyWithText(Attribute attribute, String string) {
		attribute.accept(textHandler, string);
		return textHandler.isHandled();
	}

	/**
	 * Works like applyWithText but uses the plain handler and a null hint.
	 */
	public boolean applyPlain(Attribute attribute) {
		attribute.accept(plainHandler, null);
		return plainHandler.isHandled();
	}
}
