/*
 * Drives the credits applet through Pagina the way a user would: typing into named fields,
 * pressing named buttons, answering modal dialogs and reading the four outputs. Each test builds a
 * fresh Pagina, sometimes with page parameters, and close runs after each test. The tests fix the
 * two steps of the form (RFC first, then the capture), the order in which Confirmar datos checks
 * its values, and the exact text of the data, original-string, print and XML outputs once a
 * capture is confirmed. Most concept keys are read from the sat classes, so changing a key there
 * changes the expected text as well.
 */
package creditos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Label;
import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.After;
import org.junit.Test;
import org.w3c.dom.Document;

import sat.Apellido;
import sat.Nombre;
import sat.RFC;
import sat.RazonSocial;
import sat.TotalEfectivamentePagado;

/** Internet mode, driven as the page and a user drive it. */
public class CreditosAWTTest {

	/**
	 * The capture fields and the confirm button. All are disabled until the RFC step passes; for a
	 * persona fisica, every one but textfieldRazonSocial is then enabled.
	 */
	private static final String[] FORM = {
		"textfieldPaterno", "textfieldMaterno", "textfieldNombre", "textfieldRazonSocial", "comboboxTipoImpuesto",
		"comboboxImpuesto", "textfieldNumeroCredito", "textfieldACargo", "buttonConfirmarDatos"};

	private Pagina pagina;

	@After
	public void close() {
		// Closes the Pagina assigned last, so a test that builds a second Pagina closes the first
		// one itself.
		pagina.close();
	}

	/**
	 * Fills both RFC fields and presses Continuar; the caller answers any dialog this raises.
	 */
	private void rfcStep(String rfc, String confirmacion) throws Exception {
		pagina.type("textfieldRFC", rfc);
		pagina.type("textfieldConfirmarRFC", confirmacion);
		pagina.press("buttonContinuar");
	}

	/**
	 * Types the persona fisica values but leaves Confirmar datos to the caller.
	 */
	private void capture(String paterno, String materno, String nombre, String numero, String importe) throws Exception {
		pagina.type("textfieldPaterno", paterno);
		pagina.type("textfieldMaterno", materno);
		pagina.type("textfieldNombre", nombre);
		pagina.type("textfieldNumeroCredito", numero);
		pagina.type("textfieldACargo", importe);
	}

	private String[] outputs() {
		// The four outputs, in the same order PaginaCreditos prints them. Each one is "*" until a
		// capture is confirmed.
		return new String[] {pagina.applet.appEnviaDatos(), pagina.applet.appEnviaCadOriginal(), pagina.applet.appEnviaImpresion(), pagina.applet.getXMLValue()};
	}

	@Test
	public void opensWithOnlyTheRfcStepEnabled() throws Exception {
		pagina = new Pagina();
		assertEquals("Ver. 4.0   20050617   [Creditos-I ABM]", pagina.<Label>get("labelVersion").getText());
		assertTrue(pagina.enabled("textfieldRFC") && pagina.enabled("textfieldConfirmarRFC") && pagina.enabled("buttonContinuar"));
		for (String name : FORM) {
			assertFalse(name, pagina.enabled(name));
		}
		assertFalse(pagina.enabled("buttonBorrarTodo"));
	}

	@Test
	public void rfcStepOpensThePersonaFisicaFields() throws Exception {
		pagina = new Pagina();
		// Thirteen characters mean a persona fisica. RFC.setValue takes 13 - 9 = 4 letters "GODE",
		// then the date "561231", read as 2056-12-31, then "GR8". The RFC is typed in lowercase
		// and expected back in capitals.
		rfcStep("gode561231gr8", "GODE561231GR8");
		assertEquals("GODE561231GR8", pagina.text("textfieldRFC"));
		assertFalse(pagina.enabled("textfieldRFC") || pagina.enabled("textfieldConfirmarRFC") || pagina.enabled("buttonContinuar"));
		for (String name : FORM) {
			assertEquals(name, !name.equals("textfieldRazonSocial"), pagina.enabled(name));
		}
		assertEquals("Cr\u00e9ditos fiscales", pagina.<java.awt.Choice>get("comboboxTipoImpuesto").getSelectedItem());
		assertEquals("Cr\u00e9dito fiscal", pagina.<java.awt.Choice>get("comboboxImpuesto").getSelectedItem());
		pagina.focusOn("textfieldPaterno");
	}

	@Test
	public void personaMoralGetsTheRazonSocialAndItsOutputs() throws Exception {
		pagina = new Pagina();
		rfcStep("ABC680524P76", "ABC680524P76");
		// For a twelve-character RFC, 12 - 9 = 3 letters "ABC", then "680524", then "P76".
		// getContributorTypeKey gives "PM", and the razon social field takes the place of the
		// surnames.
		assertTrue(pagina.get("textfieldRazonSocial").isShowing() && pagina.enabled("textfieldRazonSocial"));
		assertFalse(pagina.get("textfieldPaterno").isShowing());
		pagina.focusOn("textfieldRazonSocial");
		pagina.type("textfieldNumeroCredito", "12345678901238");
		pagina.type("textfieldACargo", "1500");
		pagina.press("buttonConfirmarDatos");
		// The credit number and importe are valid here, but the empty razon social is still
		// refused with ConceptSAT's message for an empty value.
		assertEquals("Denominaci\u00f3n o raz\u00f3n social\nNo puede ser nulo.", pagina.answer("Aceptar"));
		pagina.focusOn("textfieldRazonSocial");

		// "acme & cia" is expected in capitals. The & appears as is in the data output, and it
		// comes back intact from the XML because getXMLFormat wrote it as &amp;.
		pagina.type("textfieldRazonSocial", "acme & cia");
		pagina.press("buttonConfirmarDatos");
		pagina.answer("S\u00ed");
		String[] outputs = outputs();
		assertEquals(new RFC(0).getKey() + "=ABC680524P76|" + new RazonSocial().getKey() + "=ACME & CIA|" + new TotalEfectivamentePagado().getKey()
			+ "=1500|14504=1500|14520=1500|14501=12345678901238|EOF|", outputs[0]);
		assertTrue(outputs[2].startsWith("RFC:ABC680524P76|Denominaci\u00f3n o raz\u00f3n social:ACME & CIA|Total efectivamente pagado:1,500|"));
		// The VALOR at index 0 belongs to the RFC's CONCEPTO; index 1 belongs to the razon social.
		assertEquals("ACME & CIA", parse(outputs[3]).getElementsByTagName("VALOR").item(1).getTextContent());
	}

	@Test
	public void rfcStepRefusesAWrongConfirmationAndAnInvalidRfc() throws Exception {
		pagina = new Pagina();
		// The two entries differ only in the last character, and the step stays open.
		rfcStep("GODE561231GR8", "GODE561231GR9");
		assertEquals("Debe confirmar correctamente el RFC", pagina.answer("Aceptar"));
		pagina.focusOn("textfieldConfirmarRFC");
		assertTrue(pagina.enabled("textfieldRFC"));

		pagina.clear("textfieldRFC");
		pagina.clear("textfieldConfirmarRFC");
		// Month 13: RFC.setValue passes "20561331" to getCalendar, which the strict calendar
		// refuses, so the message begins with the RFC description.
		rfcStep("GODE561331GR8", "GODE561331GR8");
		assertTrue(pagina.answer("Aceptar").startsWith("RFC\n"));
		pagina.focusOn("textfieldRFC");

		pagina.clear("textfieldRFC");
		pagina.clear("textfieldConfirmarRFC");
		// With both fields empty, the empty-value check is the first to fail, and the capture
		// fields stay locked.
		pagina.press("buttonContinuar");
		assertEquals("RFC\nNo puede ser nulo.", pagina.answer("Aceptar"));
		assertFalse(pagina.enabled("textfieldPaterno"));
	}

	@Test
	public void rfcFromThePageIsUppercasedAndPassesTheStep() throws Exception {
		// An RFC page parameter fills both fields in capitals and passes the step at once, which
		// leaves Continuar disabled.
		pagina = new Pagina("RFC=gode561231gr8");
		assertEquals("GODE561231GR8", pagina.text("textfieldRFC"));
		assertEquals("GODE561231GR8", pagina.text("textfieldConfirmarRFC"));
		assertFalse(pagina.enabled("buttonContinuar"));
		assertTrue(pagina.enabled("textfieldPaterno"));
		pagina.close();

		// "XYZ" is shorter than the RFC minimum of 12, so both fields stay empty and the step
		// stays open.
		pagina = new Pagina("RFC=XYZ");
		assertEquals("", pagina.text("textfieldRFC"));
		assertEquals("", pagina.text("textfieldConfirmarRFC"));
		assertTrue(pagina.enabled("buttonContinuar"));
	}

	@Test
	public void cantidadAPagarFollowsEachKeyOfImporte() throws Exception {
		pagina = new Pagina("RFC=GODE561231GR8");
		// Cantidad a pagar is expected to follow every key, grouped by thousands in the same way
		// as ToolkitSAT.getAmount: "1500" gives "1,500".
		String[] shown = {"1", "15", "150", "1,500"};
		for (int i = 0; i < 4; i++) {
			pagina.type("textfieldACargo", "1500".substring(i, i + 1));
			assertEquals(shown[i], pagina.text("textfieldCantidadPagar"));
		}
		// Of "x,-", only the comma is kept. The importe field itself is not regrouped.
		pagina.type("textfieldACargo", "x,-");
		assertEquals("1500,", pagina.text("textfieldACargo"));
		pagina.clear("textfieldACargo");
		// An empty importe shows "0", which matches getLongValue returning 0 for empty text.
		assertEquals("0", pagina.text("textfieldCantidadPagar"));
	}

	@Test
	public void confirmarDatosRefusesEachMissingOrWrongValue() throws Exception {
		pagina = new Pagina("RFC=GODE561231GR8");
		// This credit number has a wrong check digit, yet the empty importe is reported first, so
		// the importe is checked before the number.
		pagina.type("textfieldNumeroCredito", "12345678901237");
		pagina.press("buttonConfirmarDatos");
		assertEquals("Importe\nNo puede ser nulo.", pagina.answer("Aceptar"));
		pagina.focusOn("textfieldACargo");

		// The comma does not cause a character error; "0,000" is refused because it is zero.
		pagina.type("textfieldACargo", "0,000");
		pagina.press("buttonConfirmarDatos");
		assertEquals("Importe\nDebe ser mayor a cero.", pagina.answer("Aceptar"));

		pagina.clear("textfieldACargo");
		pagina.type("textfieldACargo", "1500");
		pagina.press("buttonConfirmarDatos");
		// Once the importe is valid, the check digit is reached and the number is refused; the
		// same number ending in 8 passes below.
		assertEquals("N\u00famero de Cr\u00e9dito\nError en el d\u00edgito verificador.", pagina.answer("Aceptar"));
		pagina.focusOn("textfieldNumeroCredito");

		pagina.clear("textfieldNumeroCredito");
		pagina.type("textfieldNumeroCredito", "12345678901238");
		pagina.type("textfieldNombre", "EDUARDO");
		pagina.press("buttonConfirmarDatos");
		// For a persona fisica the paternal surname is required and is checked before the name.
		assertEquals("Apellido paterno\nNo puede ser nulo.", pagina.answer("Aceptar"));
		pagina.focusOn("textfieldPaterno");

		pagina.type("textfieldPaterno", "GOMEZ");
		pagina.clear("textfieldNombre");
		pagina.press("buttonConfirmarDatos");
		assertEquals("Nombre\nNo puede ser nulo.", pagina.answer("Aceptar"));
		pagina.focusOn("textfieldNombre");
		// None of the refusals above produced outputs.
		assertEquals("*", pagina.applet.appEnviaDatos());
	}

	@Test
	public void confirmarDatosNoKeepsTheFormEditableAndSiLocksIt() throws Exception {
		pagina = new Pagina("RFC=GODE561231GR8");
		capture("GOMEZ", "", "EDUARDO", "12345678901238", "1500");
		pagina.press("buttonConfirmarDatos");
		// Answering No keeps every field editable and keeps the typed values, and no outputs are
		// produced.
		assertEquals("\u00bfLos datos capturados son correctos?", pagina.answer("No"));
		for (String name : FORM) {
			assertEquals(name, !name.equals("textfieldRazonSocial"), pagina.enabled(name));
		}
		assertEquals("GOMEZ", pagina.text("textfieldPaterno"));
		assertEquals("*", pagina.applet.appEnviaDatos());

		pagina.press("buttonConfirmarDatos");
		pagina.answer("S\u00ed");
		for (String name : FORM) {
			assertFalse(name, pagina.enabled(name));
		}
		assertTrue(pagina.enabled("buttonBorrarTodo"));
		// No Apellido materno was typed, so its pair is left out.
		assertEquals(new RFC(0).getKey() + "=GODE561231GR8|" + new Apellido(0).getKey() + "=GOMEZ|" + new Nombre(0).getKey() + "=EDUARDO|"
			+ new TotalEfectivamentePagado().getKey() + "=1500|14504=1500|14520=1500|14501=12345678901238|EOF|", pagina.applet.appEnviaDatos());
	}

	@Test
	public void borrarTodoAsksThenBringsTheFormBack() throws Exception {
		pagina = new Pagina();
		rfcStep("GODE561231GR8", "GODE561231GR8");
		capture("GOMEZ", "DIAZ", "EDUARDO", "12345678901238", "1500");
		pagina.press("buttonConfirmarDatos");
		pagina.answer("S\u00ed");

		pagina.press("buttonBorrarTodo");
		// Closing the dialog's window answers no.
		assertEquals("\u00bfEst\u00e1 seguro de borrar todos los datos?", pagina.answer(null));
		assertEquals("GOMEZ", pagina.text("textfieldPaterno"));
		// Refusing to erase keeps the confirmed outputs.
		assertFalse(pagina.applet.appEnviaDatos().equals("*"));

		pagina.press("buttonBorrarTodo");
		pagina.answer("S\u00ed");
		// Erasing also clears the RFC and returns the form to the RFC step.
		assertEquals("", pagina.text("textfieldRFC"));
		assertEquals("", pagina.text("textfieldPaterno"));
		assertTrue(pagina.enabled("textfieldRFC") && pagina.enabled("buttonContinuar"));
		for (String name : FORM) {
			assertFalse(name, pagina.enabled(name));
		}
		// After erasing, the outputs are back to "*".
		assertEquals("*", pagina.applet.getXMLValue());
	}

	@Test
	public void theFourOutputsOfAConfirmedCapture() throws Exception {
		pagina = new Pagina();
		// Before anything is typed, all four outputs are "*".
		for (String output : outputs()) {
			assertEquals("*", output);
		}
		rfcStep("GODE561231GR8", "GODE561231GR8");
		capture("GOMEZ", "DIAZ", "EDUARDO", "12345678901238", "1500");
		pagina.press("buttonConfirmarDatos");
		pagina.answer("S\u00ed");
		String r = new RFC(0).getKey(), t = new TotalEfectivamentePagado().getKey();
		String[] outputs = outputs();

		assertEquals(r + "=GODE561231GR8|" + new Apellido(0).getKey() + "=GOMEZ|" + new Apellido(1).getKey() + "=DIAZ|" + new Nombre(0).getKey()
			+ "=EDUARDO|" + t + "=1500|14504=1500|14520=1500|14501=12345678901238|EOF|", outputs[0]);
		// The original string starts with "||", lists keys with empty values such as 20001=, and
		// ends with 30004=| rather than the EOF| that closes the data output.
		assertEquals("||" + r + "=GODE561231GR8|" + t + "=1500|20001=|20002=|40002=|40003=|40008=|14504=1500|14520=1500|14501=12345678901238|30003=|30004=|", outputs[1]);
		// In the print output the total reads "1,500", while its XML VALORIMPRESION carries
		// "$1,500.00" from TotalEfectivamentePagado.
		assertEquals("RFC:GODE561231GR8|Apellido paterno:GOMEZ|Apellido materno:DIAZ|Nombre:EDUARDO|Total efectivamente pagado:1,500|"
			+ "Cr\u00e9dito fiscal|N\u00famero de Cr\u00e9dito:12345678901238|Importe:1,500|Cantidad Pagada:1,500|EOF|", outputs[2]);

		Document xml = parse(outputs[3]);
		assertEquals("CREDITOS", xml.getDocumentElement().getTagName());
		StringBuilder conceptos = new StringBuilder();
		for (String block : new String[] {"IDENTIFICACION", "CONCEPTOS"}) {
			org.w3c.dom.NodeList list = ((org.w3c.dom.Element)xml.getElementsByTagName(block).item(0)).getElementsByTagName("CONCEPTO");
			for (int i = 0; i < list.getLength(); i++) {
				org.w3c.dom.Element concepto = (org.w3c.dom.Element)list.item(i);
				conceptos.append(block.charAt(0)).append(' ').append(concepto.getElementsByTagName("CLAVE").item(0).getTextContent())
					.append(' ').append(concepto.getElementsByTagName("VALOR").item(0).getTextContent())
					.append(' ').append(concepto.getElementsByTagName("VALORIMPRESION").item(0).getTextContent()).append('\n');
			}
		}
		// Key 14501 is expected twice in CONCEPTOS: once with the tax name and once with the
		// credit number.
		assertEquals("I " + r + " GODE561231GR8 GODE561231GR8\nI " + new Apellido(0).getKey() + " GOMEZ GOMEZ\nI " + new Apellido(1).getKey()
			+ " DIAZ DIAZ\nI " + new Nombre(0).getKey() + " EDUARDO EDUARDO\nI " + t + " 1500 $1,500.00\n"
			+ "C 14501 Cr\u00e9dito fiscal Cr\u00e9dito fiscal\nC 14504 1500 $1,500.00\nC 14520 1500 $1,500.00\nC 14501 12345678901238 12345678901238\n", conceptos.toString());
	}

	static Document parse(String xml) throws Exception {
		// The string is encoded as UTF-8, which the parser assumes when there is no XML
		// declaration, so accented text such as "Crédito" reads back intact.
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
	}
}
