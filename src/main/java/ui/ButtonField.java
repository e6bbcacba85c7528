package ui;

import javax.swing.JButton;

/**
 * A square push button of the inspector, which sets its attribute when clicked.
 */
public class ButtonField extends JButton {

    public ButtonField(String text) {
        super(text);
    }
}
