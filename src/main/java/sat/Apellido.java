package sat;

/**
 * A surname: 0 the paternal one, 1 the maternal one, which the form asks for only when typed.
 */
public class Apellido extends ConceptSAT {

	private static final String KEYS[] = {"10002", "10003"};
	private static final String DESCRIPTIONS[] = {"Apellido paterno", "Apellido materno"};

	public Apellido(int index) {
		super(1, KEYS[index], DESCRIPTIONS[index], null);

		setCharValues(ToolkitSAT.NAME_CHARACTERS);
		setMaximumLength(40);
	}
}
