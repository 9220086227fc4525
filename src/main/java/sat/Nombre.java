package sat;

/**
 * A name: 0 the person's name as typed, 2 the holder's name as read from the tax card. Both are
 * required.
 */
public class Nombre extends ConceptSAT {

	public Nombre(int index) {
		super(1, index == 2 ? "10005" : "10004", "Nombre", null);

		setCharValues(ToolkitSAT.NAME_CHARACTERS);
		setMaximumLength(index == 2 ? 120 : 40);
	}
}
