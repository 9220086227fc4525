/*
 * Holds a fourteen-digit credit number as a tax concept. The constructor fixes numeric characters
 * and an exact length of 14. setValue runs the superclass checks, then rejects values with
 * non-numeric characters or a wrong check digit from ToolkitCreditos, and only then stores the
 * value and builds its print and XML forms.
 */
package creditos;

import sat.ConceptSAT;
import sat.SATException;
import sat.ToolkitSAT;

public class NumeroCredito extends ConceptSAT {

	public NumeroCredito() {
		super(1, "", "N\u00famero de Crédito", null);

		setCharValues(ToolkitSAT.NUMERIC);
		setMaximumLength(14);
		setMinimumLength(14);
	}

	public void setValue(String value) throws SATException {
		try {
			super.setValue(value);
		} catch (SATException e) {
			// Rethrown so the error carries this concept's source.
			throw new SATException(e.getMessage(), getSource());
		}

		reset();

		if (getCharValues() != ToolkitSAT.NUMERIC) {
			throw new SATException(getDescription()+"\nLos caracteres permitidos deben ser de tipo num\u00E9rico.", getSource());
		}

		if (!ToolkitSAT.isStringAccept(value, getCharValues())) {
			throw new SATException(getDescription()+"\nContiene caracteres no permitidos.", getSource());
		}

		if (!ToolkitCreditos.isCreditNumberAccept(value)) {
			throw new SATException(getDescription()+"\nError en el d\u00EDgito verificador.", getSource());
		}

		this.value = value;
		printValue = this.value;

		xmlValue = "<CONCEPTO>"+
				   "<CLAVE>"+ToolkitSAT.getXMLFormat(getKey())+"</CLAVE>"+
				   "<DESCRIPCION>"+ToolkitSAT.getXMLFormat(getDescription())+"</DESCRIPCION>"+
				   "<VALOR>"+ToolkitSAT.getXMLFormat(this.value)+"</VALOR>"+
				   "<VALORIMPRESION>"+ToolkitSAT.getXMLFormat(printValue)+"</VALORIMPRESION>"+
				   "</CONCEPTO>";
	}
}
