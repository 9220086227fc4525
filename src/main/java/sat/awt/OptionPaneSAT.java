package sat.awt;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.KeyboardFocusManager;
import java.awt.Label;
import java.awt.Panel;
import java.awt.SecondaryLoop;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Modal message and yes/no dialogs.
 */
public class OptionPaneSAT {

	private static Frame hiddenFrame;

	public static Frame getFrameForComponent(Component component) {
		while (component != null && !(component instanceof Frame)) {
			component = component.getParent();
		}

		if (component != null) {
			return (Frame)component;
		}

		if (hiddenFrame == null) {
			hiddenFrame = new Frame();
		}

		return hiddenFrame;
	}

	public static void showMessageDialog(Frame frame, String message, String title) {
		showDialog(frame, message, title, new String[] {"Aceptar"});
	}

	// Always asks "Sí" or "No", whatever the option type; true only for "Sí".
	public static boolean showConfirmDialog(Frame frame, String message, String title, int optionType) {
		return "S\u00ed".equals(showDialog(frame, message, title, new String[] {"S\u00ed", "No"}));
	}

	// Shows the message one line per "\n" and waits for a button; null when the window is closed.
	private static String showDialog(Frame frame, String message, String title, String[] labels) {
		final Dialog dialog = new Dialog(frame, title, true);
		final String answer[] = new String[1];
		String lines[] = message.split("\n");
		PanelSAT panelMessage = new PanelSAT();
		Panel panelButtons = new Panel(new FlowLayout());

		for (int i = 0; i < lines.length; i++) {
			panelMessage.addComponent(new LabelSAT(lines[i], Label.LEFT), 0, i, 1, 1, 1.0, 0, 0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL);
		}

		for (int i = 0; i < labels.length; i++) {
			final ButtonSAT button = new ButtonSAT(labels[i]);

			button.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event) {
					answer[0] = button.getLabel();
					dialog.dispose();
				}
			});
			panelButtons.add(button);
		}

		dialog.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent event) {
				dialog.dispose();
			}
		});
		dialog.add(panelMessage, BorderLayout.CENTER);
		dialog.add(panelButtons, BorderLayout.SOUTH);
		dialog.pack();
		dialog.setLocationRelativeTo(frame);
		dialog.setVisible(true);
		waitForFocusRelease(dialog);

		return answer[0];
	}

	// Callers move the focus as soon as a dialog returns. The closed dialog must have let the focus
	// go by then, or the focus manager rolls the request back to the owner's earlier focus owner.
	// Without a window manager the release may never be reported: a quarter second is enough then.
	private static void waitForFocusRelease(Dialog dialog) {
		if (KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusedWindow() != dialog) {
			return;
		}

		final SecondaryLoop loop = Toolkit.getDefaultToolkit().getSystemEventQueue().createSecondaryLoop();
		Timer timer = new Timer(true);

		dialog.addWindowFocusListener(new WindowAdapter() {
			public void windowLostFocus(WindowEvent event) {
				loop.exit();
			}
		});
		timer.schedule(new TimerTask() {
			public void run() {
				loop.exit();
			}
		}, 250);
		loop.enter();
		timer.cancel();
	}
}
