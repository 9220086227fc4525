/*
 * Holds one captured value and the rules it must pass. setValue refuses the value in a fixed
 * order: empty or null, then shorter than the minimum, then longer than the maximum, then any
 * character outside charValues, each time with a SATException whose message is
 * "description\nreason". A value that passes goes to setValues, which stores the value, its print
 * form and a CONCEPTO element built from the escaped key, description, value and print form.
 * Subclasses override setValue, call this one first, run their own checks and then call setValues
 * with their own print form. reset brings all three stored texts back to "".
 */
package sat;

import java.awt.Component;

/**
 * One captured value: its key, its description, the characters and lengths it accepts, and the
 * value itself as stored, as printed and as a CONCEPTO element.
 */
public class ConceptSAT {

	private String key;
	private String description;
	/**
	 * Handed to every SATException so the caller can return focus to it; the subclasses shown pass
	 * null and can set it later.
	 */
	private Component source;
	private String charValues;
	private int minimumLength;
	/**
	 * Starts at Integer.MAX_VALUE, which means no upper bound until setMaximumLength is called.
	 */
	private int maximumLength;

	/**
	 * These three are protected so subclasses can read them; each is "" rather than null until a
	 * value is accepted.
	 */
	protected String value;
	protected String printValue;
	protected String xmlValue;

	public ConceptSAT(int minimumLength, String key, String description, Component source) {
		this.minimumLength = minimumLength;
		this.maximumLength = Integer.MAX_VALUE;
		this.key = key;
		this.description = description;
		this.source = source;
		// Without this the three getters would return null before the first accepted value.
		reset();
	}

	public void setValue(String value) throws SATException {
		// The empty check comes first, so "" is refused as null even when the minimum length is 0.
		if (value == null || value.length() == 0) {
			throw new SATException(description+"\nNo puede ser nulo.", source);
		}

		if (value.length() < minimumLength) {
			throw new SATException(description+"\nDebe tener al menos "+minimumLength+" caracteres.", source);
		}

		if (value.length() > maximumLength) {
			throw new SATException(description+"\nNo debe tener m\u00e1s de "+maximumLength+" caracteres.", source);
		}

		// A null character set lets any character through.
		if (charValues != null && !ToolkitSAT.isStringAccept(value, charValues)) {
			throw new SATException(description+"\nContiene caracteres no permitidos.", source);
		}

		// A plain value serves as its own print form.
		setValues(value, value);
	}

	// Stores a value that passed its tests, with its print form and its CONCEPTO element.
	protected void setValues(String value, String printValue) {
		this.value = value;
		this.printValue = printValue;

		// Each part is escaped, so "ACME & CIA" is stored in VALOR as "ACME &amp; CIA".
		xmlValue = "<CONCEPTO>"+
				   "<CLAVE>"+ToolkitSAT.getXMLFormat(key)+"</CLAVE>"+
				   "<DESCRIPCION>"+ToolkitSAT.getXMLFormat(description)+"</DESCRIPCION>"+
				   "<VALOR>"+ToolkitSAT.getXMLFormat(value)+"</VALOR>"+
				   "<VALORIMPRESION>"+ToolkitSAT.getXMLFormat(printValue)+"</VALORIMPRESION>"+
				   "</CONCEPTO>";
	}

	/**
	 * Clears only the stored value; the key, description, lengths and character set stay.
	 */
	public void reset() {
		value = "";
		printValue = "";
		xmlValue = "";
	}

	public void setCharValues(String charValues) {
		this.charValues = charValues;
	}

	public String getCharValues() {
		return charValues;
	}

	public void setMinimumLength(int minimumLength) {
		this.minimumLength = minimumLength;
	}

	public void setMaximumLength(int maximumLength) {
		this.maximumLength = maximumLength;
	}

	public int getMaximumLength() {
		return maximumLength;
	}

	public String getKey() {
		return key;
	}

	public String getDescription() {
		return description;
	}

	public String getValue() {
		return value;
	}

	public String getPrintValue() {
		return printValue;
	}

	public String getXMLValue() {
		return xmlValue;
	}

	public Component getSource() {
		return source;
	}

	public void setSource(Component source) {
		this.source = source;
	}
}
