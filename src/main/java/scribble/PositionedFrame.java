package scribble;

import javax.swing.JFrame;

import de.telnetec.controls.Preferences;
import de.telnetec.toolkit.DialogBoundsSaver;
import de.telnetec.toolkit.Identifiable;

/**
 * A frame window that remembers its state (i.e. bounds) between 
 * Cinderella runs.
 */
public class PositionedFrame extends JFrame implements Identifiable {
    
	private String positionKey;

	/**
	 * positionKey is the identifier, so it is assigned before the bounds are restored.
	 */
	public PositionedFrame(String title, String positionKey) {
		super(title);
        this.positionKey=positionKey;
        addComponentListener(DialogBoundsSaver.getInstance());
        Preferences.restoreBounds(this,true);
    }

    /**
	 * @see de.telnetec.toolkit.Identifiable#getIdentifier()
	 */
	public String getIdentifier() {
		return positionKey;
	}
}
