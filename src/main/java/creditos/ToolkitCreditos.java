/*
 * Supplies the credit-tax catalogue and helpers that validate it. INFORMATIC_TAXES_KEYS holds a
 * header row of column names followed by one data row. Lookups first check the tax and contributor
 * types against the allowed key lists, then scan the rows by column. Rows are handed out as the
 * table's own arrays, and the acceptance checks compare by identity, so isTaxExcluded only acts on
 * arrays taken from this table. getVerificationDigit and isCreditNumberAccept validate
 * fourteen-digit credit numbers.
 */
package creditos;

import java.util.StringTokenizer;
import java.util.Vector;

import sat.ToolkitSAT;

public class ToolkitCreditos extends ToolkitSAT {

	// Tax Type Keys
	public static String TAX_TYPE_KEYS[] =
		{"800"};

	public static String TAX_TYPE_ITEMS[] =
		{"Cr\u00e9ditos fiscales"};

	// Column 0 - concept name, 27 - contributor type, 28 - concept number,
	// 29 - tax type key, 30 - exclusions
	public static String INFORMATIC_TAXES_KEYS[][] =
		{{
			 "Nombre del Concepto", "Clave del Concepto", "Per\u00edodo", "Ejercicio", "Tipo de Pago",
			 "Impuesto a Favor", "Importe", "Parte Actualizada", "Recargos", "Multa por Correcci\u00f3n",
			 "Total de Contribuciones", "Cr\u00e9dito al Salario", "Compensaciones", "Cr\u00e9dito IEPS Diesel sector primario y minero",
			 "Diesel automotriz para transporte", "Uso de infraestructura carretera de cuota", "Producci\u00f3n de agave",
			 "Otros Est\u00edmulos", "Certificados TESOFE", "Total de aplicaciones", "Fecha del pago realizado con anterioridad",
			 "Monto pagado con anterioridad", "Cantidad a Cargo", "Importe de la 1ra. Parcialidad", "Importe sin la 1ra. Parcialidad", "Cantidad a Favor",
			 "Cantidad Pagada", "Tipo de Contribuyente", "N\u00famero de Concepto", "Tipo de Impuesto",
			 "Exclusiones", "Tipos de per\u00edodo", "N\u00famero de Cr\u00e9dito"
		 },
		 {
			 "Cr\u00e9dito fiscal", "14501", null, null, null,
			 null, "14504", null, null, null,
			 null, null, null, null,
			 null, null, null, null,
			 null, null, null, null,
			 null, null, null, null,
			 "14520", "AP", "45", "800",
			 null, null, "14501"
		 }};

	public ToolkitCreditos() {
	}

	/**
	 * Returns the matching row array itself, so it still passes the identity check in
	 * isInformaticTaxKeysAccept. A row whose contributor type is the third contributor key matches
	 * any allowed contributor type. No match or invalid input yields an empty array.
	 */
	public static String[] getInformaticTaxKeys(String concept, String taxType, String contributorType) {
		if (concept == null || !isStringAccept(taxType, TAX_TYPE_KEYS) || !isStringAccept(contributorType, CONTRIBUTOR_TYPE_KEYS)) {
			return new String[0];
		}

		for (int i = 0; i < INFORMATIC_TAXES_KEYS.length; i++) {
			if (concept.equals(INFORMATIC_TAXES_KEYS[i][0]) &&
				taxType.equals(INFORMATIC_TAXES_KEYS[i][29]) &&
				(contributorType.equals(INFORMATIC_TAXES_KEYS[i][27]) ||
				 INFORMATIC_TAXES_KEYS[i][27].equals(CONTRIBUTOR_TYPE_KEYS[2]))
			   ) {
				return INFORMATIC_TAXES_KEYS[i];
			}
		}

		return new String[0];
	}

	/**
	 * Collects column-0 concept names for rows of this tax type whose contributor type is "AP" or
	 * the given one and that are not excluded. An invalid exclusions vector excludes nothing.
	 */
	public static String[] getTaxNames(String taxType, String contributorType, Vector exclusions) {
		if (!isStringAccept(taxType, TAX_TYPE_KEYS) || !isStringAccept(contributorType, CONTRIBUTOR_TYPE_KEYS)) {
			return new String[0];
		}

		Vector vector = new Vector();

		for (int i = 0; i < INFORMATIC_TAXES_KEYS.length; i++) {
			if (INFORMATIC_TAXES_KEYS[i][29].equals(taxType) &&
				(INFORMATIC_TAXES_KEYS[i][27].equals("AP") ||
				 INFORMATIC_TAXES_KEYS[i][27].equals(contributorType)) &&
				!isTaxExcluded(INFORMATIC_TAXES_KEYS[i], exclusions)
			   ) {
				vector.addElement(INFORMATIC_TAXES_KEYS[i][0]);
			}
		}

		String array[] = new String[vector.size()];

		for (int i = 0; i < vector.size(); i++) {
			array[i] = (String)vector.elementAt(i);
		}

		return array;
	}

	// Weighted modulo 11 check digit over the first 13 digits
	public static String getVerificationDigit(String number) {
		// Weights run from 13 down to 1 over the first 13 digits. For 1000000000000x the sum is 13
		// and the remainder is 2, so the digit is 11-2 = 9.
		if (number == null || number.length() != 14 || !isStringAccept(number, NUMERIC)) {
			return null;
		}

		number = number.substring(0, 13);
		long value = 0;

		for (int i = 1; i <= number.length(); i++) {
			value += (getLongValue(number.substring(i-1,i))*(14-i));
		}

		value = value % 11;

		// Remainders 0 and 1 are used as the digit directly. Remainders 2 to 10 become the
		// character codes of 9 down to 1.
		if (value == 0 || value == 1) {
			return value+"";
		} else {
			value = (11 - value) + '0';
		}

		if (value >= '0' && value <= '9') {
			if (value == '0') {
				return "0";
			} else if (value == '1') {
				return "1";
			} else if (value == '2') {
				return "2";
			} else if (value == '3') {
				return "3";
			} else if (value == '4') {
				return "4";
			} else if (value == '5') {
				return "5";
			} else if (value == '6') {
				return "6";
			} else if (value == '7') {
				return "7";
			} else if (value == '8') {
				return "8";
			} else if (value == '9') {
				return "9";
			}
		}

		return null;
	}

	public static boolean isInformaticTaxKeysAccept(String[] taxKeys) {
		if (taxKeys != null) {
			for (int i = 0; i < INFORMATIC_TAXES_KEYS.length; i++) {
				// Compares identity, not content, so an equal copy of a row is rejected.
				if (taxKeys == INFORMATIC_TAXES_KEYS[i]) {
					return true;
				}
			}

			return false;
		} else {
			return false;
		}
	}

	/**
	 * Every element must be a table row. An empty vector passes, null fails, and an element that
	 * is not a String array throws ClassCastException.
	 */
	public static boolean isInformaticTaxKeysAccept(Vector vector) {
		if (vector != null) {
			for (int i = 0; i < vector.size(); i++) {
				if (!isInformaticTaxKeysAccept((String[])vector.elementAt(i))) {
					return false;
				}
			}

			return true;
		} else {
			return false;
		}
	}

	/**
	 * The last digit must equal the digit computed from the first 13. Null, wrong-length or
	 * non-numeric input gives false.
	 */
	public static boolean isCreditNumberAccept(String number) {
		String verificationDigit = getVerificationDigit(number);

		if (number == null || number.length() != 14 || !isStringAccept(number, NUMERIC) ||
			verificationDigit == null || !verificationDigit.equals(number.substring(13,14))) {
			return false;
		} else {
			return true;
		}
	}

	public static boolean isTaxExcluded(String []taxKeys, Vector exclusions) {
		if (!isInformaticTaxKeysAccept(taxKeys) || !isInformaticTaxKeysAccept(exclusions)) {
			return false;
		}

		StringTokenizer st;

		for (int i = 0; i < exclusions.size(); i++) {
			// Column 30 of an exclusion row lists concept numbers separated by commas. Each one is
			// compared numerically with column 28 of the candidate row.
			if (((String []) exclusions.elementAt(i))[30] != null) {
				st = new StringTokenizer(((String []) exclusions.elementAt(i))[30], ",", false);
				while(st.hasMoreTokens()) {
					if (getLongValue(taxKeys[28]) ==
						getLongValue(st.nextToken())) {
						return true;
					}
				}
			}
		}

		return false;
	}
}
