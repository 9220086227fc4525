/*
 * Checks concept validation. setValue either takes a value or throws an SATException whose message
 * is the concept's description and a reason, and whose source is the component given by setSource.
 * It covers the RFC's lengths, characters, letter-and-digit shape and date, then names, reset, and
 * the total's value and print format.
 */
package sat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import java.awt.Label;

import org.junit.Test;

/** What each concept takes: lengths, characters, and for the RFC its shape and date. */
public class ConceptSATTest {

	/**
	 * Serves only as an identity for assertSame on the exception's source.
	 */
	private final Label source = new Label();

	/**
	 * Returns the refusal message, failing the test if the value is taken.
	 */
	private String refused(ConceptSAT concept, String value) {
		concept.setSource(source);
		try {
			concept.setValue(value);
		} catch (SATException e) {
			assertSame(source, e.getSource());
			return e.getMessage();
		}
		fail(value + " was taken");
		return null;
	}

	@Test
	public void theRfcOfAPersonaFisicaOrMoral() throws SATException {
		RFC rfc = new RFC(0);
		// Before any value the contributor type is the first key; a 13-character RFC keeps it, and
		// a 12-character one with & and Ñ switches to the second.
		assertEquals(ToolkitSAT.CONTRIBUTOR_TYPE_KEYS[0], rfc.getContributorTypeKey());
		rfc.setValue("GODE561231GR8");
		assertEquals(ToolkitSAT.CONTRIBUTOR_TYPE_KEYS[0], rfc.getContributorTypeKey());
		rfc.setValue("&\u00d1A000229AB1");
		assertEquals(ToolkitSAT.CONTRIBUTOR_TYPE_KEYS[1], rfc.getContributorTypeKey());
		assertEquals("&\u00d1A000229AB1", rfc.getPrintValue());

		// Raising the minimum to 13 makes a valid 12-character RFC fail on length alone.
		rfc.setMinimumLength(13);
		assertEquals("RFC\nDebe tener al menos 13 caracteres.", refused(rfc, "ABC680524P76"));
	}

	@Test
	public void anRfcOfTheWrongShapeOrDateIsRefused() {
		// Null and empty get the same message.
		assertEquals("RFC\nNo puede ser nulo.", refused(new RFC(0), null));
		assertEquals("RFC\nNo puede ser nulo.", refused(new RFC(0), ""));
		// Eleven characters fall under 12, fourteen exceed 13, and '-' is not an allowed
		// character.
		assertEquals("RFC\nDebe tener al menos 12 caracteres.", refused(new RFC(0), "ABC68052P76"));
		assertEquals("RFC\nNo debe tener m\u00e1s de 13 caracteres.", refused(new RFC(0), "GODEX561231GR8"));
		assertEquals("RFC\nContiene caracteres no permitidos.", refused(new RFC(0), "GODE561231G-8"));
		// In order: a zero among the leading letters, a letter in the date, Ñ in the last three
		// even though Ñ is taken among the leading letters, and a digit among a 12-character RFC's
		// letters.
		for (String value : new String[] {"G0DE561231GR8", "GODE5612A1GR8", "GODE561231G\u00d18", "AB1680524P76"}) {
			assertEquals(value, "RFC\nNo tiene la estructura correcta.", refused(new RFC(0), value));
		}
		// Month 13, February 29 of year 57, April 31, day 00 and month 00; yet "000229" was taken
		// above.
		for (String value : new String[] {"GODE561331GR8", "GODE570229GR8", "GODE560431GR8", "GODE561200GR8", "ABC680024P76"}) {
			assertEquals(value, "RFC\nLa fecha no es v\u00e1lida.", refused(new RFC(0), value));
		}
	}

	@Test
	public void namesAndTheTotalKeepToTheirCharactersAndLengths() throws SATException {
		Apellido paterno = new Apellido(0);
		// A digit is refused, and the surname's 41 characters exceed the limit of 40.
		assertEquals("Apellido paterno\nContiene caracteres no permitidos.", refused(paterno, "GOMEZ2"));
		assertEquals("Apellido paterno\nNo debe tener m\u00e1s de 40 caracteres.", refused(paterno, "GOMEZ GOMEZ GOMEZ GOMEZ GOMEZ GOMEZ GOMEZ"));
		// Spaces and a one-letter word are taken.
		paterno.setValue("DE LA O");
		assertEquals("<CONCEPTO><CLAVE>" + paterno.getKey() + "</CLAVE><DESCRIPCION>Apellido paterno</DESCRIPCION><VALOR>DE LA O</VALOR>"
			+ "<VALORIMPRESION>DE LA O</VALORIMPRESION></CONCEPTO>", paterno.getXMLValue());
		paterno.reset();
		// After reset, even the XML is empty, not an empty element.
		assertEquals("", paterno.getValue() + paterno.getPrintValue() + paterno.getXMLValue());

		TotalEfectivamentePagado total = new TotalEfectivamentePagado();
		// Zeros alone are refused, and a comma is refused, so amounts are entered as plain digits.
		assertEquals("Total efectivamente pagado\nDebe ser mayor a cero.", refused(total, "000"));
		assertEquals("Total efectivamente pagado\nContiene caracteres no permitidos.", refused(total, "1,500"));
		total.setValue("1234567");
		// The print value adds a dollar sign, thousands commas and cents.
		assertEquals("$1,234,567.00", total.getPrintValue());
	}
}
