package creditos;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.KeyboardFocusManager;
import java.awt.Label;
import java.awt.TextField;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

/**
 * Test helper: the page that holds CreditosAWT (parameters, a frame, init and start), and a user
 * who types into its fields, presses its buttons and answers its dialogs.
 */
class Pagina implements AppletStub {

	final CreditosAWT applet = new CreditosAWT();
	private final Frame frame = new Frame();
	private final Properties parameters = new Properties();
	private final AtomicInteger running = new AtomicInteger();

	Pagina(String... parameters) throws Exception {
		for (String parameter : parameters) {
			this.parameters.setProperty(parameter.substring(0, parameter.indexOf('=')), parameter.substring(parameter.indexOf('=') + 1));
		}
		applet.setStub(this);
		EventQueue.invokeAndWait(() -> {
			frame.add(applet);
			applet.init();
			frame.setSize(760, 420);
			frame.setVisible(true);
			applet.start();
		});
		waitFor("the frame to get the focus", () -> frame.isFocused() && KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner() != null);
	}

	@SuppressWarnings("unchecked")
	<T extends Component> T get(String name) {
		try {
			Field field = CreditosAWT.class.getDeclaredField(name);
			field.setAccessible(true);
			return (T)field.get(applet);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	String text(String name) {
		return this.<TextField>get(name).getText();
	}

	boolean enabled(String name) {
		return get(name).isEnabled();
	}

	/**
	 * Types the text key by key into the field, as the keyboard or a card reader would. A key that
	 * opens a dialog leaves it open for answer().
	 */
	void type(String name, String text) throws Exception {
		TextField field = get(name);
		for (char c : text.toCharArray()) {
			run(() -> {
				field.dispatchEvent(new KeyEvent(field, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.getExtendedKeyCodeForChar(c), c));
				field.dispatchEvent(new KeyEvent(field, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, c));
				field.dispatchEvent(new KeyEvent(field, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.getExtendedKeyCodeForChar(c), c));
			});
		}
		settle();
	}

	/** Erases the field's text, as select-all and delete would. */
	void clear(String name) throws Exception {
		TextField field = get(name);
		EventQueue.invokeAndWait(() -> {
			field.setText("");
			field.dispatchEvent(new KeyEvent(field, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_DELETE, KeyEvent.CHAR_UNDEFINED));
		});
	}

	/** Presses the button; what it does runs on the event thread, a dialog it opens included. */
	void press(String name) throws Exception {
		Button button = get(name);
		run(() -> button.dispatchEvent(new ActionEvent(button, ActionEvent.ACTION_PERFORMED, button.getLabel())));
		settle();
	}

	/**
	 * Waits for the dialog, presses its button with that label (null: closes its window) and returns
	 * the dialog's message.
	 */
	String answer(String label) throws Exception {
		waitFor("a dialog", () -> dialog() != null);
		Dialog dialog = dialog();
		StringBuilder message = new StringBuilder();
		Button button = null;
		for (Component component : all(dialog, new java.util.ArrayList<>())) {
			if (component instanceof Label) {
				message.append(message.length() > 0 ? "\n" : "").append(((Label)component).getText());
			} else if (component instanceof Button && ((Button)component).getLabel().equals(label)) {
				button = (Button)component;
			}
		}
		assertTrue("no button " + label + " in " + message, label == null || button != null);
		Button pressed = button;
		EventQueue.invokeLater(() -> {
			if (label == null) {
				dialog.dispatchEvent(new WindowEvent(dialog, WindowEvent.WINDOW_CLOSING));
			} else {
				pressed.dispatchEvent(new ActionEvent(pressed, ActionEvent.ACTION_PERFORMED, label));
			}
		});
		waitFor("the dialog to close", () -> !dialog.isShowing());
		settle();
		return message.toString();
	}

	/** Fails unless the named component gets the focus. */
	void focusOn(String name) throws Exception {
		Component component = get(name);
		waitFor("focus on " + name, () -> KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner() == component);
	}

	void close() {
		for (Window window : Window.getWindows()) {
			window.dispose();
		}
	}

	private static Dialog dialog() {
		for (Window window : Window.getWindows()) {
			if (window instanceof Dialog && window.isShowing()) {
				return (Dialog)window;
			}
		}
		return null;
	}

	private static java.util.List<Component> all(Container container, java.util.List<Component> list) {
		for (Component component : container.getComponents()) {
			list.add(component);
			if (component instanceof Container) {
				all((Container)component, list);
			}
		}
		return list;
	}

	/** Runs the user's action on the event thread, where a dialog it opens waits for answer(). */
	private void run(Runnable action) {
		running.incrementAndGet();
		EventQueue.invokeLater(() -> {
			try {
				action.run();
			} finally {
				running.decrementAndGet();
			}
		});
	}

	/** Waits until the user's actions are done, or one of them waits on a dialog. */
	private void settle() throws Exception {
		waitFor("the form to answer", () -> running.get() == 0 || dialog() != null);
	}

	private static void waitFor(String what, BooleanSupplier condition) throws Exception {
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			Thread.sleep(25);
		}
		if (!condition.getAsBoolean()) {
			fail("waited in vain for " + what);
		}
	}

	public String getParameter(String name) {
		return parameters.getProperty(name);
	}

	public boolean isActive() {
		return true;
	}

	public URL getDocumentBase() {
		return null;
	}

	public URL getCodeBase() {
		return null;
	}

	public AppletContext getAppletContext() {
		return null;
	}

	public void appletResize(int width, int height) {
	}
}
