/*
 * A plain AWT button showing the given label.
 */
package sat.awt;

import java.awt.Button;

public class ButtonSAT extends Button {

	public ButtonSAT(String label) {
		super(label);
	}
}
