package sat;

/**
 * The taxpayer's RFC: 13 characters for a persona fisica (four letters), 12 for a persona moral
 * (three letters), then a date yymmdd and three letters or digits.
 */
public class RFC extends ConceptSAT {

	public static final String LETTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ\u00d1&";

	public RFC(int index) {
		super(12, "10001", "RFC", null);

		setCharValues(LETTERS+ToolkitSAT.NUMERIC);
		setMaximumLength(13);
	}

	public void setValue(String value) throws SATException {
		super.setValue(value);
		reset();

		int letters = value.length() - 9;
		String date = value.substring(letters, letters+6);

		if (!ToolkitSAT.isStringAccept(value.substring(0, letters), LETTERS) ||
			!ToolkitSAT.isStringAccept(date, ToolkitSAT.NUMERIC) ||
			!ToolkitSAT.isStringAccept(value.substring(letters+6), "ABCDEFGHIJKLMNOPQRSTUVWXYZ"+ToolkitSAT.NUMERIC)) {
			throw new SATException(getDescription()+"\nNo tiene la estructura correcta.", getSource());
		}

		// The two-digit year is read as 20yy: its leap years fall as in either century.
		if (ToolkitSAT.getCalendar("20"+date, "aaaammdd") == null) {
			throw new SATException(getDescription()+"\nLa fecha no es v\u00e1lida.", getSource());
		}

		setValues(value, value);
	}

	public String getContributorTypeKey() {
		return getValue().length() == 12 ? ToolkitSAT.CONTRIBUTOR_TYPE_KEYS[1] : ToolkitSAT.CONTRIBUTOR_TYPE_KEYS[0];
	}
}
