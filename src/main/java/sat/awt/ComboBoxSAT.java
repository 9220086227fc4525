/*
 * An AWT Choice filled in array order; addItems adds to any items already present.
 */
package sat.awt;

import java.awt.Choice;

/**
 * A drop-down list of texts.
 */
public class ComboBoxSAT extends Choice {

	public ComboBoxSAT() {
	}

	public ComboBoxSAT(String[] items) {
		addItems(items);
	}

	public void addItems(String[] items) {
		for (int i = 0; i < items.length; i++) {
			add(items[i]);
		}
	}
}
