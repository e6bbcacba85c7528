package de.telnetec.inspector;

/**
 * Told the kind of an attribute: each kind calls its own method from {@link Attribute#accept}.
 * A visitor overrides the kinds it treats.
 */
public interface AttributeVisitor {

    default void visitDoubleSlider(DoubleSliderAttribute attribute) {
    }

    default void visitIntSlider(IntSliderAttribute attribute) {
    }

    default void visitPanel(PanelAttribute attribute) {
    }

    default void visitMainInspector(MainInspectorAttribute attribute) {
    }

    default void visitInputField(IntAttribute attribute) {
    }

    default void visitTextArea(IntAttribute attribute) {
    }

    default void visitWideInputField(IntAttribute attribute) {
    }

    default void visitLabel(IntInputAttribute attribute) {
    }

    default void visitCheckBox(BooleanAttribute attribute, String title) {
    }

    default void visitColorSwatch(ColorAttribute attribute) {
    }

    default void visitButton(ButtonElement2 attribute) {
    }

    default void visitFont(FontElement attribute) {
    }

    default void visitButtonElement(ButtonElement attribute) {
    }

    default void visitPassword(PasswordAttribute attribute) {
    }

    default void visitSpacer(SpacerAttribute attribute) {
    }

    default void visitChoice(ChoiceAttribute attribute) {
    }

    /** An action is typed like a text; setting it runs the action. */
    default void visitAction(ActionAttribute attribute) {
        visitWideInputField(attribute);
    }
}
