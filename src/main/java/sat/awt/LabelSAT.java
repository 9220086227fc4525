/*
 * A plain AWT label with the given text and alignment.
 */
package sat.awt;

import java.awt.Label;

public class LabelSAT extends Label {

	public LabelSAT(String text, int alignment) {
		super(text, alignment);
	}
}
