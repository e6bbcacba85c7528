/*
 * Static entry points for message, choice, text-input and error-report dialogs. Most methods build
 * a Runnable dialog object and run it through GuiUtil.invokeAndWaitOnDispatch. They then read the
 * code its DialogButtonListener recorded, or the text of its input component. showOptionDialog
 * passes its answer out through the static res field instead. showExceptionDialog assembles a
 * diagnostic report and offers to mail it, guarded by errorDepth so that later calls only print to
 * standard error.
 */
package de.telnetec.controls;

import scribble.InputField;
import scribble.LabelField;
import scribble.ParserHelper;
import scribble.PositionedDialog;
import scribble.TextAreaWrapper;

import de.telnetec.Application;
import de.telnetec.VersionInfo;
import de.telnetec.geometry.PGElement;
import de.telnetec.ports.Dispatcher;
import de.telnetec.toolkit.ComponentFactory;
import de.telnetec.toolkit.EasyLayout;
import de.telnetec.toolkit.GuiUtil;
import de.telnetec.toolkit.LicenseManager;
import de.telnetec.toolkit.MailSender;
import de.telnetec.toolkit.ResourceImage;
import de.telnetec.toolkit.TextBlock;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

public class MessageDialog {
	private static final Logger logger = Logger
			.getLogger("de.telnetec.controls.MessageDialog");

	/**
	 * These codes match the commands CMD0XX to CMD3XX that DialogButtonListener decodes, so 0
	 * means the first button.
	 */
	public static final int CHOICE_FIRST = 0;
	public static final int CHOICE_SECOND = 1;
	public static final int CHOICE_THIRD = 2;
	public static final int CHOICE_FOURTH = 3;

	/**
	 * Raised on every showExceptionDialog call; once it is above 1, further calls print the stack
	 * trace instead of opening another dialog.
	 */
	public static int errorDepth = 0;

	/**
	 * Carries the option dialog's answer out of the lambda in showOptionDialog, because a lambda
	 * cannot assign a local variable. All callers share this one field.
	 */
	private static int res;

	public static void showMessage(final String title, final String message,
			final ImageIcon icon, final int messageType) {
		GuiUtil.invokeAndWaitOnDispatch(() -> JOptionPane.showMessageDialog(
				Application.getMainFrame(), message, title, messageType, icon));
	}

	public static int showOptionDialog(String title, String message,
			String firstChoice, String secondChoice, String thirdChoice,
			int defaultChoice, final int messageType,
			final ApplicationWindow parent) {
		// Buttons appear in the order third, first, second, and map turns a choice into its array
		// position. defaultChoice 0 selects options[1], 1 selects options[2], and 2 selects
		// options[0]. defaultChoice must lie between 0 and 2.
		final Object[] options = { Localizer.translate(thirdChoice),
				Localizer.translate(firstChoice),
				Localizer.translate(secondChoice) };
		final int[] map = { 1, 2, 0 };

		GuiUtil.invokeAndWaitOnDispatch(() -> {
			final ImageIcon icon = new ImageIcon(
					ResourceImage.loadImage("icon.128.png"));
			// JOptionPane returns the position of the pressed button in options, so the third
			// choice's button yields 0, the first's 1 and the second's 2. parent must not be null,
			// since its toolbox owns the dialog.
			res = JOptionPane.showOptionDialog(parent.getToolbox(),
					Localizer.translate(message), Localizer.translate(title),
					JOptionPane.YES_NO_CANCEL_OPTION,
					JOptionPane.QUESTION_MESSAGE, icon, options,
					options[map[defaultChoice]]);
			// Closing the window without pressing a button gives CLOSED_OPTION, which is reported
			// as CHOICE_THIRD, the value 2.
			if (res == JOptionPane.CLOSED_OPTION)
				res = CHOICE_THIRD;
		});

		return res;
	}

	public static int showFourButtonDialog(final String title,
			final String message, final String button0Text,
			final String button1Text, final String button2Text,
			final String button3Text, final int defaultButton,
			final int resultValue, final Frame parent) {
		FourButtonDialog dlg = new FourButtonDialog(title, message,
				button0Text, button1Text, button2Text, button3Text,
				defaultButton, resultValue, parent);
		GuiUtil.invokeAndWaitOnDispatch(dlg);
		// Readable only after dlg has run, because listener is assigned inside run.
		return (dlg.listener.result);
	}

	public static int showTwoButtonDialog(final String title,
			final String message, final String button0Text,
			final String button1Text, final int defaultButton,
			final int resultValue) {
		TwoButtonDialog dlg = new TwoButtonDialog(title, message, button0Text,
				button1Text, defaultButton, resultValue);
		GuiUtil.invokeAndWaitOnDispatch(dlg);
		return (dlg.listener.result);
	}

	public static String askText(String title, String message,
			String defaultInput) {
		return askTextInput(title, message, defaultInput, false);
	}

	public static String askTextWithButtons(String title, String message,
			String defaultInput, String button1, String button2,
			String button3, boolean highlight) {
		TextInputWithButtonsDialog dialog = new TextInputWithButtonsDialog(title,
				defaultInput, highlight, message, button1, button2, button3);
		GuiUtil.invokeAndWaitOnDispatch(dialog);
		// The third button sends CMD2XX, which decodes to CHOICE_THIRD and counts as cancel.
		// Otherwise the code and the text are joined; for example, the second button with text abc
		// gives "1;abc".
		if (dialog.listener.result == CHOICE_THIRD)
			return null;
		return dialog.listener.result + ";" + dialog.getTextField().getText();
	}

	public static String askTextInput(String title, String message,
			String defaultInput, boolean highlight) {
		final TextInputDialog dialog = new TextInputDialog(title, defaultInput,
				highlight, message);
		GuiUtil.invokeAndWaitOnDispatch(dialog);
		// Cancel sends CMD1XX, which decodes to CHOICE_SECOND and equals JOptionPane.NO_OPTION
		// (1). The dialog presets that value before showing, so hiding it without a button or
		// field action also reads as cancel.
		if (dialog.listener.result == JOptionPane.NO_OPTION)
			return null;
		return dialog.getTextField().getText();
	}

	public static String askMultilineText(String title, String message,
			String defaultInput) {
		TextAreaDialog dialog = new TextAreaDialog(title, defaultInput, message);
		GuiUtil.invokeAndWaitOnDispatch(dialog);
		// Same test as in askTextInput: 1 is both the cancel code and the value preset before
		// showing.
		if (dialog.listener.result == JOptionPane.NO_OPTION)
			return null;
		return dialog.getTextArea().getText();
	}

	public static void centerOnParent(JDialog dialog) {
		// The dialog's parent must be a Window. If its screen location cannot be read, for
		// instance while it is not showing, the trace is printed and the dialog keeps its
		// position.
		Window parent = (Window) dialog.getParent();
		Point p = null;
		try {
			p = parent.getLocationOnScreen();
		} catch (Exception x) {
			x.printStackTrace();
			return;
		}
		Dimension d = parent.getSize();
		Dimension s = dialog.getSize();
		// Example: a parent at (100, 50) sized 800x600 and a 200x100 dialog give (100 + 300, 50 +
		// 250) = (400, 300), using integer halves.
		dialog.setLocation(p.x + (d.width - s.width) / 2, p.y
				+ (d.height - s.height) / 2);
	}

	public static void showException(final Throwable ex, boolean modal,
			final Dispatcher dispatcher) {
		MessageDialog.showExceptionDialog(ex, dispatcher, new StringBuffer(),
				modal);
	}

	public static void showExceptionDialog(Throwable ex,
			final Dispatcher dispatcher, StringBuffer contents, boolean modal) {
		// The counter is raised before the check, so the first call sees 1 and proceeds, while any
		// later call sees at least 2.
		errorDepth++;
		if (errorDepth > 1) {
			System.err.println("Suppressing exception dialog");
			ex.printStackTrace(System.err);
			if (ex instanceof ExceptionInInitializerError)
				((ExceptionInInitializerError) ex).getException()
						.printStackTrace(System.err);
			return;
		}
		ex.printStackTrace();
		StringWriter asw = new StringWriter();
		ex.printStackTrace(new PrintWriter(asw, true));
		contents.append(asw.toString());

		// Sections are appended in turn. Any throwable raised while collecting is caught and its
		// trace added to the report, so the dialog still appears.
		try {
			contents.append("\nVM info:\n***Generic");
			contents.append(Preferences.getJavaInfo());
			contents.append("\n***OS X");
			contents.append(Preferences.getMacInfo());
			contents.append("\n\nLicense:\n");
			LicenseManager.appendLicenseInfo(contents);
			if (dispatcher != null) {
				contents.append("\n\nCurrent mode:\n");
				contents.append(dispatcher.primaryMode.getName());
				contents.append("\n\nConstruction:\n");

				// One PrintWriter collects the geometry, construction, simulation and script
				// output. That text is appended as a single block after all four headings.
				asw = new StringWriter();
				PrintWriter writer = new PrintWriter(asw);
				dispatcher.geometry.write(writer, false, false,
						new ParserHelper(writer), new ArrayList<PGElement>());

				contents.append("\n\nDispatcher:\n");
				dispatcher.writeConstruction(writer);

				contents.append("\n\nSimulation:\n");
				dispatcher.animator.write(writer, (ArrayList) null);

				contents.append("\n\nAssignments:\n");
				dispatcher.writeScript(writer);

				contents.append(asw);
			}
		} catch (Throwable ex2) {
			contents.append("\n\nWhile gathering information, the "
					+ "following exception occured:\n");
			asw = new StringWriter();
			ex2.printStackTrace(new PrintWriter(asw, true));
			contents.append(asw);
		}

		final PositionedDialog dialog = ComponentFactory.createFrameDialog(
				ResourceImage.getFrame(), null);
		dialog.setTitle("Internal Error");
		dialog.setContentLayout(new EasyLayout());
		dialog.setModal(modal);

		LabelField label = ComponentFactory
				.createTextLabel("Please report the following via eMail to "
						+ "bugs@reports.example");

		TextAreaWrapper textArea = ComponentFactory
				.createTextArea(contents.toString(), 20, 60);

		// Labelled cancel, this button sends CMD0XX; here the listener's only visible effect is
		// hiding the dialog.
		final AbstractButton ok = ComponentFactory
				.createSquareButton(Localizer.translate("cancel"));
		ok.setActionCommand("CMD0XX");
		ok.addActionListener(new DialogButtonListener(dialog));

		// prefill the sender address unless it is a placeholder
		String mail = LicenseManager.getEmail();

		// Either placeholder value becomes an empty string so the user types an address. getEmail
		// must not return null here.
		if (mail.equals("publicbeta@testers.example"))
			mail = "";
		if (mail.equals("*none*"))
			mail = "";

		final InputField fromField = ComponentFactory.createInputField(mail, 30);
		final InputField subjectField = ComponentFactory.createInputField(
				"Automatic Bug Report -- Version " + VersionInfo.versionId, 30);
		final TextAreaWrapper commentArea = ComponentFactory
				.createTextArea("", 6, 50);

		final AbstractButton mailSender = ComponentFactory
				.createSquareButton("Try to send mail");
		// Sending needs an @ in the From field, and it joins the comment text and the report with
		// a separator line. Success hides the dialog. An IOException is logged and reported, and
		// the dialog stays open for another try.
		mailSender.addActionListener((ActionEvent ev) -> {
			try {
				String from = fromField.getText();
				if (from.indexOf('@') == -1) {
					showMessage("Not possible",
							"Please enter your E-Mail address into the From: "
									+ "field.", null, JOptionPane.WARNING_MESSAGE);
					return;
				}
				MailSender.sendMail(from, subjectField.getText(), commentArea
						.getText()
						+ "\n\n--------\n\n" + textArea.getText());
				// Message types 1 and 0 are JOptionPane's information and error constants.
				showMessage("Thank you!", "<html><b>Thank you for supporting "
						+ "the development of Cinderella.</b><br>Your Email "
						+ "was sent sucessfully.</html>", null, 1);
				dialog.setVisible(false);
			} catch (IOException x) {
				logger.error("while sending mail", x);
				showMessage("Failure", "Could not send email.", null, 0);
			}
		});

		// Given the send button, this listener is removed after showing only when the dialog is
		// modal. Only a modal dialog makes setVisible block until it is hidden.
		DialogListener listener = new DialogListener(false, mailSender);
		TextBlock block = new TextBlock(
				"You can try to send an E-Mail automatically from here "
						+ "to our bug report system. If you want to "
						+ "do that, enter any additional comments on what "
						+ "you were doing into the text area above and provide "
						+ "the following information. Only the information "
						+ "contained in the text areas will be sent.");

		dialog.addWindowListener(listener);

		dialog.add("c*+n", label);
		dialog.getContentPane().add("Cn", textArea);
		dialog.add("Cn", block);

		dialog.add("c", ComponentFactory.createTextLabel("From: "));
		dialog.getContentPane().add("+c*n", fromField);

		dialog.add("c", ComponentFactory.createTextLabel("Subject: "));
		dialog.getContentPane().add("+c*n", subjectField);

		dialog.add("c*n", ComponentFactory
				.createTextLabel("Please describe what you were doing and how "
						+ "to reproduce this bug:"));
		dialog.getContentPane().add("Cn", commentArea);

		dialog.add("*c", mailSender);
		dialog.add("*c*n", ok);

		dialog.pack();
		MessageDialog.centerOnParent(dialog);
		dialog.setVisible(true);

		if (modal)
			dialog.removeWindowListener(listener);
	}

	/**
	 * Translates title and message, then shows them in a message dialog.
	 */
	public static void showLocalizedMessage(String title, String message,
			int messageType) {
		showMessage(Localizer.translate(title), Localizer.translate(message),
				null, messageType);
	}
}
