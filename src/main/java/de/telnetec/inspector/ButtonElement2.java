package de.telnetec.inspector;

import de.telnetec.controls.Localizer;

/**
 * Attribute shown as a push button whose label and tool tip are resource keys; setting it runs
 * the object's action for its key.
 */
public class ButtonElement2 extends Attribute {

    private final String labelKey;
    private final String toolTipKey;

    public ButtonElement2(int tab, int group, int order, String key, String labelKey,
            String toolTipKey) {
        super(tab, group, order, key);
        this.labelKey = labelKey;
        this.toolTipKey = toolTipKey;
    }

    public String getLabel() {
        return Localizer.getString(labelKey);
    }

    public String getToolTip() {
        return toolTipKey == null ? null : Localizer.getString(toolTipKey);
    }

    @Override
    public void accept(AttributeVisitor visitor, String hint) {
        visitor.visitButton(this);
    }
}
