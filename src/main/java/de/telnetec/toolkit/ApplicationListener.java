/*
 * Connects desktop integration events to the application: registerMacOSXApplication installs one
 * instance as the open-file, about, preferences and quit handler of the platform Desktop. Opening
 * files and showing the about box are handed to the application scheduler as tasks instead of
 * running inside the callback, preferences requests are ignored, and quit requests ask the
 * application whether it may quit.
 */
package de.telnetec.toolkit;

import de.telnetec.Application;
import de.telnetec.proguard.API;

import java.awt.Desktop;
import java.awt.desktop.AboutEvent;
import java.awt.desktop.AboutHandler;
import java.awt.desktop.OpenFilesEvent;
import java.awt.desktop.OpenFilesHandler;
import java.awt.desktop.PreferencesEvent;
import java.awt.desktop.PreferencesHandler;
import java.awt.desktop.QuitEvent;
import java.awt.desktop.QuitHandler;
import java.awt.desktop.QuitResponse;

import scribble.Command;

@API
class ApplicationListener implements AboutHandler, OpenFilesHandler,
    PreferencesHandler, QuitHandler {

  @API
  static void registerMacOSXApplication() {
    // Desktop.getDesktop throws where the Desktop API is unsupported, so this must only be called
    // on platforms that support it.
    ApplicationListener el = new ApplicationListener();
    Desktop.getDesktop().setOpenFileHandler(el);
    Desktop.getDesktop().setAboutHandler(el);
    Desktop.getDesktop().setPreferencesHandler(el);
    Desktop.getDesktop().setQuitHandler(el);
  }

  @Override
  public void handlePreferences(PreferencesEvent e) {
  }

  @Override
  public void openFiles(OpenFilesEvent e) {
    OpenFilesTask task = new OpenFilesTask(this, e);
    Application.scheduler.schedule(task);
  }

  @Override
  public void handleAbout(AboutEvent e) {
    AboutAction action = new AboutAction(this);
    Application.scheduler.schedule((Command) action);
  }

  @Override
  public void handleQuitRequestWith(QuitEvent e, QuitResponse response) {
    // The response must be answered either way: performQuit lets the platform exit, cancelQuit
    // keeps the application running.
    if (Application.getInstance().requestQuit()) {
      response.performQuit();
    } else {
      response.cancelQuit();
    }
  }
}
