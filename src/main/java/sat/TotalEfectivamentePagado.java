/*
 * Accepts up to 14 digits and refuses zero after the base checks. The print form is currency, so
 * "1500" becomes "$1,500.00".
 */
package sat;

/**
 * The whole amount paid, more than zero, printed as "$1,500.00".
 */
public class TotalEfectivamentePagado extends ConceptSAT {

	public TotalEfectivamentePagado() {
		super(1, "10007", "Total efectivamente pagado", null);

		setCharValues(ToolkitSAT.NUMERIC);
		setMaximumLength(14);
	}

	public void setValue(String value) throws SATException {
		super.setValue(value);

		// "000" passes every base check, but getLongValue reads it as 0; reset keeps that refused
		// value from staying stored.
		if (ToolkitSAT.getLongValue(value) == 0) {
			reset();
			throw new SATException(getDescription()+"\nDebe ser mayor a cero.", getSource());
		}

		setValues(value, "$"+ToolkitSAT.getAmount(value)+".00");
	}
}
