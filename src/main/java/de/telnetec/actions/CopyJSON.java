/*
 * Action that exports the document as a JSON string through the HTML exporter, with scripts
 * included, and places it on the system clipboard as plain text.
 */
package de.telnetec.actions;

import de.telnetec.js.HtmlExporter;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.Application;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;

@Application
public class CopyJSON extends CindyAction {

  public CopyJSON() {
    super();
  }

  @Override
  public void perform(ViewPort vp, boolean arg1) {

    String jsonString;

    jsonString = toJson();

    StringSelection selection = new StringSelection(jsonString);
    Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
    // The selection is passed as its own clipboard owner.
    clipboard.setContents(selection, selection);
  }

  public String toJson() {

    final Dispatcher dispatcher = this.port;
    final ViewPort graphView = dispatcher.portList.getPort(0);

    Dimension size = graphView.getViewSize();
    int width = (int) size.getWidth();
    int height = (int) size.getHeight();

    // toJson can also be called on its own to get the string without touching the clipboard.
    String snippetContent = new HtmlExporter(dispatcher).setIncludeScripts(true).toJsonString(false);

    return snippetContent;
  }

}
