/*
 * A panel laid out by GridBagLayout. Its addComponent takes each constraint as an argument and
 * always adds a two-pixel inset on every side.
 */
package sat.awt;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Panel;

/**
 * A panel laid out on a grid bag.
 */
public class PanelSAT extends Panel {

	public PanelSAT() {
		super(new GridBagLayout());
	}

	public void addComponent(Component component, int gridx, int gridy, int gridwidth, int gridheight,
							 double weightx, double weighty, int ipadx, int ipady, int anchor, int fill) {
		// The GridBagConstraints constructor takes anchor and fill before the insets, and the
		// internal padding last.
		add(component, new GridBagConstraints(gridx, gridy, gridwidth, gridheight, weightx, weighty,
											  anchor, fill, new Insets(2, 2, 2, 2), ipadx, ipady));
	}
}
