// Stands in for the browser page that holds the applet: no served host runs applets, so this
// passes the page's parameters, shows the applet in a window, and does what the page's script does
// when it sends the capture, printing the four outputs to standard output.
// Run: java -cp target/classes example/PaginaCreditos.java [RFC=...] [TARJETA_TRIBUTARIA=V]

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.URL;
import java.util.Properties;

import creditos.CreditosAWT;

public class PaginaCreditos implements AppletStub {

	private final Properties parameters = new Properties();

	public static void main(String[] args) throws Exception {
		PaginaCreditos page = new PaginaCreditos();
		for (String arg : args) {
			page.parameters.setProperty(arg.substring(0, arg.indexOf('=')), arg.substring(arg.indexOf('=') + 1));
		}

		CreditosAWT applet = new CreditosAWT();
		applet.setStub(page);
		Button enviar = new Button("Enviar");
		enviar.addActionListener(event -> {
			System.out.println(applet.appEnviaDatos());
			System.out.println(applet.appEnviaCadOriginal());
			System.out.println(applet.appEnviaImpresion());
			System.out.println(applet.getXMLValue());
		});

		Frame frame = new Frame("Pago de cr\u00e9ditos fiscales");
		frame.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent event) {
				System.exit(0);
			}
		});
		frame.add(applet, BorderLayout.CENTER);
		frame.add(enviar, BorderLayout.SOUTH);
		applet.init();
		frame.setSize(760, 420);
		frame.setVisible(true);
		applet.start();
	}

	public String getParameter(String name) {
		return parameters.getProperty(name);
	}

	public boolean isActive() {
		return true;
	}

	public URL getDocumentBase() {
		return null;
	}

	public URL getCodeBase() {
		return null;
	}

	public AppletContext getAppletContext() {
		return null;
	}

	public void appletResize(int width, int height) {
	}
}
