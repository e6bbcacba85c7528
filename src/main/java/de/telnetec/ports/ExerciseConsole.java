/*
 * Shows exercise messages in a read-only, word-wrapped text area inside a scroll pane. onExercise
 * may first queue a clear of the area. It then treats leading openURL commands as requests to the
 * applet context to open a page. A message that does not end in an opened page is appended by a
 * task on the dispatch thread and logged.
 */
package de.telnetec.ports;

import de.telnetec.comm.ExerciseEvent;
import de.telnetec.controls.Preferences;
import de.telnetec.geometry.ExerciseListener;
import de.telnetec.proguard.Application;
import de.telnetec.toolkit.GuiUtil;

import java.applet.Applet;
import java.applet.AppletContext;
import java.awt.BorderLayout;
import java.awt.Color;
import java.net.URL;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import org.apache.log4j.Logger;

@Application
public class ExerciseConsole extends JPanel implements ExerciseListener {

    private static final Logger logger = Logger.getLogger(ExerciseConsole.class.getName());
    JTextArea textArea;

    /** The text area, under the name the append task uses. */
    JTextArea output;
    private JScrollPane scrollPane;

    /**
     * The scroll pane is resized along with the panel so the text area fills the new size.
     */
    @Override
    public void setSize(int width, int height) {
        scrollPane.setSize(width, height);
        super.setSize(width, height);
    }

    public ExerciseConsole() {

        setLayout(new BorderLayout());

        textArea = new JTextArea();
        output = textArea;
        textArea.setEditable(false);
        textArea.setLineWrap(true);
        textArea.setWrapStyleWord(true);
        scrollPane = new JScrollPane(textArea);
        scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        add(scrollPane, BorderLayout.CENTER);
        textArea.setFont(Preferences.getFont("cinderella.dialog.font"));
        textArea.setForeground(Preferences.getColor("cinderella.console.foreground",
                Color.black));
        textArea.setBackground(Preferences.getColor("cinderella.console.background",
                Color.white));
    }

    @Override
    public void onExercise(final ExerciseEvent ee) {
        String msg = ee.getMessage();
        // Type 7 queues a clear ahead of the append queued at the end.
        if (ee.getExerciseType() == 7)
            GuiUtil.invokeOnDispatch(new ConsoleClearTask(this));

        // Commands are chained with ';'. For "openURL(a.html)[main];Done" the URL is a.html and
        // the frame is main; once the page opens the method returns, so nothing is appended or
        // logged. The prefix check also matches openURLBASE.
        while (msg.trim().startsWith("openURL")) {
            String url = null;
            try {
                // A missing ')' makes substring throw, which leaves url null and skips the
                // command.
                url = msg.substring(msg.indexOf('(') + 1, msg.indexOf(')'));
            } catch (Exception e) {
                url = null;
            }
            if (url != null) {
                String targetFrame = null;
                try {
                    targetFrame = msg.substring(msg.indexOf('[') + 1, msg.indexOf(']'));
                } catch (Exception e) {
                    targetFrame = null;
                }
                // The panel's parent must be an Applet, or this cast throws.
                Applet applet = (Applet) getParent();
                AppletContext context = applet.getAppletContext();
                URL base = null;
                // Only openURLBASE resolves the URL against the document base. Otherwise the base
                // is null, and a relative URL fails in the constructor and lands in the catch.
                if (msg.trim().startsWith("openURLBASE"))
                    base = applet.getDocumentBase();
                try {
                    if (targetFrame == null)
                        context.showDocument(new URL(base, url));
                    else
                        context.showDocument(new URL(base, url), targetFrame);
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // A failed or unparsable command is dropped up to the next ';'. With no ';' left the
            // message becomes empty, which ends the loop.
            if (msg.indexOf(';') == -1)
                msg = "";
            else
                msg = msg.substring(msg.indexOf(';') + 1);
        }

        GuiUtil.invokeOnDispatch(new ConsoleAppendTask(this, msg, ee));

        logger.info(msg);
    }
}
