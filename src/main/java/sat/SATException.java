package sat;

import java.awt.Component;

/**
 * A captured value that was refused. The message reads "description\nreason" and the source is
 * the component that holds the value, so the caller can return focus to it.
 */
public class SATException extends Exception {

	private Component source;

	public SATException(String message, Component source) {
		super(message);
		this.source = source;
	}

	public Component getSource() {
		return source;
	}
}
