package de.telnetec.inspector;

/**
 * Tells the attributes whose widget shows its own title (check boxes and buttons), so that they
 * get no separate label.
 */
class TextHandler implements AttributeVisitor {

    final WidgetBuilder builder;
    private boolean handled;

    TextHandler(WidgetBuilder builder) {
        this.builder = builder;
    }

    /** Whether the last attribute visited was one of these; asking resets the answer. */
    boolean isHandled() {
        boolean result = handled;
        handled = false;
        return result;
    }

    @Override
    public void visitCheckBox(BooleanAttribute attribute, String title) {
        handled = true;
    }

    @Override
    public void visitButton(ButtonElement2 attribute) {
        handled = true;
    }

    @Override
    public void visitButtonElement(ButtonElement attribute) {
        handled = true;
    }
}
