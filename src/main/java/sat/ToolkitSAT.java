/*
 * Gives the capture classes their shared character sets and key tables, along with helpers for
 * checking text, reading and grouping whole amounts, escaping XML and handling dates.
 * isStringAccept is what ConceptSAT and its subclasses use to test characters. getCalendar reads a
 * date strictly through a format in which "aaaa", "mm" and "dd" mark the year, month and day, and
 * getStringDate and getDateTextualFormat write a date back out. The key and item arrays are
 * matched by index.
 */
package sat;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Calendar;
import java.util.Locale;

/**
 * Shared keys and text helpers of the capture applets.
 */
public class ToolkitSAT {

	public static final String NUMERIC = "0123456789";

	// Letters, spaces and the marks found in people's and companies' names
	public static final String NAME_CHARACTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ\u00d1\u00c1\u00c9\u00cd\u00d3\u00da\u00dc .,'-&";

	// 0 - persona fisica, 1 - persona moral, 2 - tax rows for every contributor type
	public static final String CONTRIBUTOR_TYPE_KEYS[] =
		{"PF", "PM", "AP"};

	/**
	 * Index-matched with DECLARATION_TYPE_ITEMS: "N" is "Normal", "C" is "Complementaria".
	 */
	public static final String DECLARATION_TYPE_KEYS[] =
		{"N", "C"};

	public static final String DECLARATION_TYPE_ITEMS[] =
		{"Normal", "Complementaria"};

	private static final String MONTH_ITEMS[] =
		{"Enero", "Febrero", "Marzo", "Abril", "Mayo", "Junio", "Julio", "Agosto", "Septiembre",
		 "Octubre", "Noviembre", "Diciembre"};

	/**
	 * Null input gives false, but an empty value gives true because the loop never runs.
	 */
	public static boolean isStringAccept(String value, String charValues) {
		if (value == null || charValues == null) {
			return false;
		}

		for (int i = 0; i < value.length(); i++) {
			if (charValues.indexOf(value.charAt(i)) < 0) {
				return false;
			}
		}

		return true;
	}

	/**
	 * Needs an exact, case-sensitive match with one of the keys.
	 */
	public static boolean isStringAccept(String value, String[] keys) {
		return getStringIndex(value, keys) >= 0;
	}

	public static int getStringIndex(String value, String[] items) {
		if (value != null && items != null) {
			for (int i = 0; i < items.length; i++) {
				if (value.equals(items[i])) {
					return i;
				}
			}
		}

		return -1;
	}

	/**
	 * Any text that is not a plain long, such as "", "1,500" or a number too large for a long,
	 * gives 0. So "1,500" must first go through removeSpecifiedCharacters(value, ',') to become
	 * "1500".
	 */
	public static long getLongValue(String value) {
		try {
			return Long.parseLong(value);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * Removes every copy of the character, so "1,500" with ',' gives "1500".
	 */
	public static String removeSpecifiedCharacters(String value, char character) {
		StringBuffer buffer = new StringBuffer();

		for (int i = 0; i < value.length(); i++) {
			if (value.charAt(i) != character) {
				buffer.append(value.charAt(i));
			}
		}

		return buffer.toString();
	}

	// A whole amount grouped by thousands: "1500" gives "1,500".
	public static String getAmount(String value) {
		// Locale.US keeps the comma as separator whatever the default locale is, and text that
		// does not parse prints as "0".
		return new DecimalFormat("#,##0", new DecimalFormatSymbols(Locale.US)).format(getLongValue(value));
	}

	public static String getXMLFormat(String value) {
		StringBuffer buffer = new StringBuffer();

		// A null value gives "".
		for (int i = 0; value != null && i < value.length(); i++) {
			char c = value.charAt(i);

			if (c == '&') {
				buffer.append("&amp;");
			} else if (c == '<') {
				buffer.append("&lt;");
			} else if (c == '>') {
				buffer.append("&gt;");
			} else if (c == '"') {
				buffer.append("&quot;");
			} else if (c == '\'') {
				buffer.append("&apos;");
			} else {
				buffer.append(c);
			}
		}

		return buffer.toString();
	}

	// Period keys are month numbers, "01" to "12".
	public static String getPeriodItem(String period) {
		// "00", "13" or "" give "".
		int month = (int)getLongValue(period);

		return (month >= 1 && month <= 12) ? MONTH_ITEMS[month-1] : "";
	}

	// The format marks the year with "aaaa", the month with "mm" and the day with "dd". Null when
	// the text is no date in that format.
	public static Calendar getCalendar(String date, String format) {
		// The lengths must match exactly: "20561231" against "aaaammdd" has 8 characters on each
		// side.
		if (date == null || format == null || date.length() != format.length()) {
			return null;
		}

		String year = getDatePart(date, format, "aaaa");
		String month = getDatePart(date, format, "mm");
		String day = getDatePart(date, format, "dd");

		// A part missing from the format comes back as "", which passes this check but is read as
		// 0 below. The strict calendar then refuses a day or year of 0.
		if (!isStringAccept(year+month+day, NUMERIC)) {
			return null;
		}

		Calendar calendar = Calendar.getInstance();
		// Clearing drops the current time of day, so only the date fields are set.
		calendar.clear();
		// When strict, "20561331" (month 13) is refused instead of rolling over into January of
		// the next year.
		calendar.setLenient(false);
		calendar.set((int)getLongValue(year), (int)getLongValue(month)-1, (int)getLongValue(day));

		try {
			// set only stores the fields; getTime is where a strict calendar checks them and
			// throws.
			calendar.getTime();
		} catch (IllegalArgumentException e) {
			return null;
		}

		return calendar;
	}

	private static String getDatePart(String date, String format, String part) {
		int index = format.indexOf(part);

		// Only the first occurrence of the marker is used.
		return index < 0 ? "" : date.substring(index, index+part.length());
	}

	public static String getStringDate(Calendar calendar, String format) {
		if (calendar == null) {
			return "";
		}

		// Calendar months count from 0, which is why 1 is added. replaceAll takes the markers as
		// regular expressions, but these contain no special characters.
		DecimalFormat twoDigits = new DecimalFormat("00");

		return format.replaceAll("aaaa", new DecimalFormat("0000").format(calendar.get(Calendar.YEAR)))
					 .replaceAll("mm", twoDigits.format(calendar.get(Calendar.MONTH)+1))
					 .replaceAll("dd", twoDigits.format(calendar.get(Calendar.DAY_OF_MONTH)));
	}

	// "17/12/2026" in the format "dd/mm/aaaa" gives "17 de diciembre de 2026".
	public static String getDateTextualFormat(String date, String format) {
		Calendar calendar = getCalendar(date, format);

		if (calendar == null) {
			return "";
		}

		// Calendar.MONTH runs from 0 to 11, the same as the indexes of MONTH_ITEMS.
		return calendar.get(Calendar.DAY_OF_MONTH)+" de "+MONTH_ITEMS[calendar.get(Calendar.MONTH)].toLowerCase()+" de "+calendar.get(Calendar.YEAR);
	}
}
