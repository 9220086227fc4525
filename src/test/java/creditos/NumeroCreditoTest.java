/*
 * Checks the credit number's modulo 11 check digit, first through the toolkit's digit and
 * acceptance functions, then through NumeroCredito. NumeroCredito keeps a valid 14-digit number
 * for printing and XML. It refuses a wrong digit, a short value or a letter with a titled
 * SATException message.
 */
package creditos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

import sat.SATException;

/** The credit number's modulo 11 check digit. */
public class NumeroCreditoTest {

	@Test
	public void theCheckDigitOfEachRemainder() {
		// 1*13 + 2*12 + ... + 3*1 = 355, remainder 3, digit 11 - 3.
		assertEquals("8", ToolkitCreditos.getVerificationDigit("12345678901238"));
		// With all zeros the remainder is 0 and 11 - 0 = 11, which is expected as "0".
		assertEquals("0", ToolkitCreditos.getVerificationDigit("00000000000000"));
		// A 1 in the thirteenth place weighs 1, so the remainder is 1 and 11 - 1 = 10, which is
		// expected as "1".
		assertEquals("1", ToolkitCreditos.getVerificationDigit("00000000000011"));
		// The last character is only the digit's slot. Yet 13 characters or a letter yield null,
		// not a digit.
		assertNull(ToolkitCreditos.getVerificationDigit("1234567890123"));
		assertNull(ToolkitCreditos.getVerificationDigit("1234567890123A"));
		assertTrue(ToolkitCreditos.isCreditNumberAccept("12345678901238"));
		assertFalse(ToolkitCreditos.isCreditNumberAccept("12345678901237"));
	}

	@Test
	public void numeroCreditoKeepsOnlyANumberWithItsCheckDigit() throws SATException {
		NumeroCredito numero = new NumeroCredito();
		numero.setValue("12345678901238");
		assertEquals("12345678901238", numero.getPrintValue());
		assertTrue(numero.getXMLValue().contains("<VALOR>12345678901238</VALOR>"));

		String[][] refused = {
			{"12345678901237", "N\u00famero de Cr\u00e9dito\nError en el d\u00edgito verificador."},
			{"1234567890123", "N\u00famero de Cr\u00e9dito\nDebe tener al menos 14 caracteres."},
			{"1234567890123A", "N\u00famero de Cr\u00e9dito\nContiene caracteres no permitidos."}};
		for (String[] value : refused) {
			try {
				numero.setValue(value[0]);
				fail(value[0]);
			} catch (SATException e) {
				assertEquals(value[1], e.getMessage());
			}
		}
		// After the refusals the number is empty, so a refused value drops the valid one set
		// before it.
		assertEquals("", numero.getValue());
	}
}
