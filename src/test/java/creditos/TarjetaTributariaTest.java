/*
 * Drives the applet in card mode through Pagina, typing tax card reads such as "%RFC^NAME?" or
 * "%RFC?" into the RFC field one key at a time. The read takes effect only when "?" ends it. The
 * RFC then fills both RFC fields and locks them, and the name either shows read-only or is left
 * open for typing. The tests end by confirming a credit and comparing the data string or print
 * string the applet sends. A last test works TextFieldSAT alone, without a page or event thread.
 */
package creditos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Label;
import java.awt.event.KeyEvent;

import org.junit.After;
import org.junit.Test;

import sat.Apellido;
import sat.Nombre;
import sat.RFC;
import sat.TotalEfectivamentePagado;
import sat.awt.TextFieldSAT;

/** Card mode: the tax card's read typed into the RFC field key by key, as a card reader does. */
public class TarjetaTributariaTest {

	/**
	 * Each test builds its own page; it stays null if the constructor fails, which close() allows
	 * for.
	 */
	private Pagina pagina;

	/**
	 * Disposes every window, so a dialog left open by a failed test cannot catch the next test's
	 * answer().
	 */
	@After
	public void close() {
		if (pagina != null) {
			pagina.close();
		}
	}

	/**
	 * Fills the valid credit number and an amount, presses confirm and answers "Sí". The amount
	 * then shows up three times in the data string.
	 */
	private void confirm() throws Exception {
		pagina.type("textfieldNumeroCredito", "12345678901238");
		pagina.type("textfieldACargo", "1500");
		pagina.press("buttonConfirmarDatos");
		pagina.answer("S\u00ed");
	}

	@Test
	public void aReadWithNameFillsTheRfcAndAReadOnlyNombre() throws Exception {
		// The RFC parameter is given, but in card mode the field still starts empty.
		pagina = new Pagina("TARJETA_TRIBUTARIA=v", "RFC=ABC680524P76");
		assertEquals("Ver. 4.0   20050617   [Creditos-V ABM]", pagina.<Label>get("labelVersion").getText());
		assertEquals("", pagina.text("textfieldRFC"));
		// Without the closing "?" the read is incomplete: the field stays enabled and the
		// confirmation field empty.
		pagina.type("textfieldRFC", "%GODE561231GR8^EDUARDO GOMEZ DIAZ");
		assertTrue(pagina.enabled("textfieldRFC"));
		assertEquals("", pagina.text("textfieldConfirmarRFC"));

		// The "?" completes the read; the RFC is copied to both fields, the name goes read-only
		// into its own field, and focus moves on to the tax type.
		pagina.type("textfieldRFC", "?");
		assertEquals("GODE561231GR8", pagina.text("textfieldRFC"));
		assertEquals("GODE561231GR8", pagina.text("textfieldConfirmarRFC"));
		assertFalse(pagina.enabled("textfieldRFC") || pagina.enabled("textfieldConfirmarRFC"));
		assertTrue(pagina.get("textfieldNombreTarjetaTributaria").isShowing());
		assertEquals("EDUARDO GOMEZ DIAZ", pagina.text("textfieldNombreTarjetaTributaria"));
		assertFalse(pagina.enabled("textfieldNombreTarjetaTributaria"));
		pagina.focusOn("comboboxTipoImpuesto");

		confirm();
		// A name read from the card is sent under the key of Nombre(2), while typed names go under
		// Apellido(0) and Nombre(0).
		assertEquals(new RFC(0).getKey() + "=GODE561231GR8|" + new Nombre(2).getKey() + "=EDUARDO GOMEZ DIAZ|" + new TotalEfectivamentePagado().getKey()
			+ "=1500|14504=1500|14520=1500|14501=12345678901238|EOF|", pagina.applet.appEnviaDatos());
	}

	@Test
	public void aReadWithoutNameOpensNombreAndA12CharacterRfcIsRefused() throws Exception {
		pagina = new Pagina("TARJETA_TRIBUTARIA=V");
		// A 12-character RFC is refused in card mode because 13 is required; the dialog's message
		// starts with the length rule, and the field stays open for another read.
		pagina.type("textfieldRFC", "%ABC680524P76?");
		assertTrue(pagina.answer("Aceptar").startsWith("RFC\nDebe tener al menos 13"));
		assertTrue(pagina.enabled("textfieldRFC"));

		pagina.type("textfieldRFC", "%GODE561231GR8?");
		assertFalse(pagina.enabled("textfieldRFC"));
		assertEquals("", pagina.text("textfieldNombreTarjetaTributaria"));
		assertTrue(pagina.enabled("textfieldNombreTarjetaTributaria"));
		// Typed in lower case, the name is printed upper case.
		pagina.type("textfieldNombreTarjetaTributaria", "eduardo gomez");
		confirm();
		assertTrue(pagina.applet.appEnviaImpresion().startsWith("RFC:GODE561231GR8|Nombre:EDUARDO GOMEZ|"));
	}

	@Test
	public void withoutRfcTheUserConfirmsAndTypesTheNames() throws Exception {
		pagina = new Pagina("TARJETA_TRIBUTARIA=V");
		// Pressing Continuar with no RFC asks for confirmation; "No" sends focus back to RFC and
		// keeps the name fields disabled.
		pagina.press("buttonContinuar");
		assertEquals("\u00bfConfirma que no existe RFC en el pago de cr\u00e9ditos fiscales?", pagina.answer("No"));
		pagina.focusOn("textfieldRFC");
		assertFalse(pagina.enabled("textfieldPaterno"));

		pagina.press("buttonContinuar");
		pagina.answer("S\u00ed");
		assertTrue(pagina.enabled("textfieldPaterno") && pagina.enabled("textfieldMaterno") && pagina.enabled("textfieldNombre"));
		pagina.type("textfieldNumeroCredito", "12345678901238");
		pagina.type("textfieldACargo", "1500");
		pagina.press("buttonConfirmarDatos");
		// With no names at confirm time the form refuses and puts focus on the paternal surname.
		assertEquals("Hacen falta datos de identificaci\u00f3n.", pagina.answer("Aceptar"));
		pagina.focusOn("textfieldPaterno");

		// The maternal surname stays empty and is left out of the data string.
		pagina.type("textfieldPaterno", "GOMEZ");
		pagina.type("textfieldNombre", "EDUARDO");
		pagina.press("buttonConfirmarDatos");
		pagina.answer("S\u00ed");
		assertEquals(new Apellido(0).getKey() + "=GOMEZ|" + new Nombre(0).getKey() + "=EDUARDO|" + new TotalEfectivamentePagado().getKey()
			+ "=1500|14504=1500|14520=1500|14501=12345678901238|EOF|", pagina.applet.appEnviaDatos());
	}

	@Test
	public void theReadIsKnownOnlyOnceComplete() {
		// Typed straight into keyTyped, bypassing the event queue, as the helper below does.
		TextFieldSAT field = new TextFieldSAT(4);
		type(field, "%gode561231gr8^eduardo gomez");
		assertEquals("", field.getRFC());
		assertEquals("", field.getNombre());
		type(field, "?");
		assertEquals("GODE561231GR8", field.getRFC());
		assertEquals("EDUARDO GOMEZ", field.getNombre());
		assertEquals("GODE561231GR8", field.getText());
		// Any key after a complete read starts over, so the RFC is empty until the next "?".
		type(field, "X");
		assertEquals("", field.getRFC());
		type(field, "%GODE561231GR8?");
		assertEquals("GODE561231GR8", field.getRFC());
		assertEquals("", field.getNombre());
		assertEquals("GODE561231GR8", field.getText());
	}

	/**
	 * Sends only KEY_TYPED events, which is all the field needs to follow a read.
	 */
	private static void type(TextFieldSAT field, String text) {
		for (char c : text.toCharArray()) {
			field.keyTyped(new KeyEvent(field, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, c));
		}
	}
}
