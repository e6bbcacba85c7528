package de.telnetec.inspector;

/**
 * Tells the attributes whose widget is large (text areas), so that it gets a row of its own
 * below its label.
 */
class PlainHandler implements AttributeVisitor {

    final WidgetBuilder builder;
    private boolean handled;

    PlainHandler(WidgetBuilder builder) {
        this.builder = builder;
    }

    /** Whether the last attribute visited was a large one; asking resets the answer. */
    boolean isHandled() {
        boolean result = handled;
        handled = false;
        return result;
    }

    @Override
    public void visitTextArea(IntAttribute attribute) {
        handled = true;
    }
}
