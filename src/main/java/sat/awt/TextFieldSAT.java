package sat.awt;

import java.awt.TextField;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import sat.ToolkitSAT;

/**
 * A text field that filters what is typed by its mode: 0 text as typed, 1 text in capitals, 2 a
 * whole amount (digits and commas), 4 a tax-card read. The characters and the length set on it
 * apply in every mode.
 *
 * A card reader types one line into the field, "%RFC^NAME?" or "%RFC?". When the closing "?"
 * arrives the field keeps the RFC alone, and getRFC and getNombre return the read; until then, and
 * after any other key, they return "".
 */
public class TextFieldSAT extends TextField implements KeyListener {

	private int mode;
	private String charValues;
	private int maximumLength = Integer.MAX_VALUE;
	private String rfc = "";
	private String nombre = "";

	public TextFieldSAT(int mode) {
		this.mode = mode;
		addKeyListener(this);
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public void setCharValues(String charValues) {
		this.charValues = charValues;
	}

	public void setMaximumLength(int maximumLength) {
		this.maximumLength = maximumLength;
	}

	public String getRFC() {
		return rfc;
	}

	public String getNombre() {
		return nombre;
	}

	public void keyTyped(KeyEvent event) {
		char character = event.getKeyChar();
		String text = getText();

		rfc = "";
		nombre = "";

		// Erasing and other control keys are left to the field.
		if (Character.isISOControl(character) || character == KeyEvent.CHAR_UNDEFINED) {
			return;
		}

		event.consume();

		if (mode != 0) {
			character = Character.toUpperCase(character);
		}

		if (mode == 4 && character == '%') {
			setText("%");
			setCaretPosition(1);
			return;
		}

		if (mode == 4 && character == '?' && text.startsWith("%")) {
			int separator = text.indexOf('^');

			rfc = (separator < 0) ? text.substring(1) : text.substring(1, separator);
			nombre = (separator < 0) ? "" : text.substring(separator + 1).trim();
			setText(rfc);
			setCaretPosition(rfc.length());
			return;
		}

		int start = getSelectionStart();
		int end = getSelectionEnd();

		if ((mode == 2 && !ToolkitSAT.isStringAccept(String.valueOf(character), ToolkitSAT.NUMERIC + ",")) ||
			(charValues != null && charValues.indexOf(character) < 0) ||
			text.length() - (end - start) + 1 > maximumLength) {
			return;
		}

		setText(text.substring(0, start) + character + text.substring(end));
		setCaretPosition(start + 1);
	}

	public void keyPressed(KeyEvent event) {
	}

	public void keyReleased(KeyEvent event) {
	}
}
