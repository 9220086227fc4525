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

		// Every two-digit year stands for a year in either century, so leap years are those
		// divisible by four.
		int year = (int)ToolkitSAT.getLongValue(date.substring(0, 2));
		int month = (int)ToolkitSAT.getLongValue(date.substring(2, 4));
		int day = (int)ToolkitSAT.getLongValue(date.substring(4, 6));
		int days[] = {31, (year % 4 == 0) ? 29 : 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};

		if (month < 1 || month > 12 || day < 1 || day > days[month-1]) {
			throw new SATException(getDescription()+"\nLa fecha no es v\u00e1lida.", getSource());
		}

		setValues(value, value);
	}

	public String getContributorTypeKey() {
		return getValue().length() == 12 ? ToolkitSAT.CONTRIBUTOR_TYPE_KEYS[1] : ToolkitSAT.CONTRIBUTOR_TYPE_KEYS[0];
	}
}
