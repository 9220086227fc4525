package sat;

/**
 * The name of a persona moral, required.
 */
public class RazonSocial extends ConceptSAT {

	public RazonSocial() {
		super(1, "10006", "Denominaci\u00f3n o raz\u00f3n social", null);

		setCharValues(ToolkitSAT.NAME_CHARACTERS+ToolkitSAT.NUMERIC+"()/");
		setMaximumLength(120);
	}
}
