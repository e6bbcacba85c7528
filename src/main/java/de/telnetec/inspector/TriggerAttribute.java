package de.telnetec.inspector;

/**
 * A text whose setting starts something; see {@link ActionAttribute}.
 */
public abstract class TriggerAttribute extends IntAttribute {

    protected TriggerAttribute(int tab, int group, int order, String key) {
        super(tab, group, order, key);
    }
}
