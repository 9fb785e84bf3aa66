package zaltevo.versioned.sam.main;

import zaltevo.trace.Trace;
import zaltevo.versioned.sam.VersionStamp;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.geom.Rectangle2D;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JWindow;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * Presents a splash screen when the SAM software starts.
 * 
 * While the application is initializing, the display of the SAM version on a
 * background image indicates to the user that the application is being
 * started. The splash screen is hidden once the main window is activated.
 */
public class SplashScreen extends JWindow {
	/**
	 * The default version message to be displayed ("DEFAULT" in
	 * MainStrings.properties) requests that the version from the version
	 * stamp be extracted for presentation.
	 */
	private static final String DEFAULT = "DEFAULT";

	/** The width of the background splash image. */
	private int m_BackgroundImageWidth;

	/** The height of the background splash image. */
	private int m_BackgroundImageHeight;

	/**
	 * A reference to the application frame so that localized resource values
	 * can be found based on the class of the application frame.
	 */
	private JFrame m_ApplicationFrame = null;

	/**
	 * A reference to the label holding the background splash image.
	 */
	private JLabel m_Background = null;

	/**
	 * The constructor for the splash screen.
	 * 
	 * @param applicationFrame
	 *            the frame beneath the splash screen.
	 */
	public SplashScreen(JFrame applicationFrame) {
		// The application frame becomes the owner, and a listener on it hides and disposes the
		// splash the first time the frame is activated.
		super(applicationFrame);
		m_ApplicationFrame = applicationFrame;
		applicationFrame.addWindowListener(new MainWindowListener(this));
	}

	/**
	 * Displays the splash screen. During the initialization of the application
	 * the splash screen is made visible. It is hidden and disposed of once the
	 * application frame is activated.
	 */
	public void display() {
		Runnable splashRunnable = new Runnable() {
			public void run() {
				Dimension screenSize = Toolkit.getDefaultToolkit()
						.getScreenSize();

				// Create the label containing the SAM version and determine
				// the size of the label.
				String text = Resource.getString("PRODUCT_VERSION");
				// If the local resource file has not been customized
				// for this application (DEFAULT) get the version
				// from the version stamp and use it.
				if (text.equals(DEFAULT)) {
					try {
						// Only the first five characters of the version stamp are shown. A stamp
						// shorter than five characters throws, is traced, and leaves the literal
						// text DEFAULT on the label.
						text = VersionStamp.getVersion().substring(0, 5);
						text = Resource.getString("VERSION") + " " + text;
					} catch (Exception err) {
						Trace.printf(79,
								"Invalid version string for splash screen - %s",
								new Object[] { VersionStamp.getVersion() });
					}
				}
				JLabel textIcon = new JLabel(text);
				Font textFont = Font.decode(Resource
						.getString("VERSION_TEXT_FONT"));
				textIcon.setFont(textFont);
				// The bounds are measured with the decoded font before any layout. The resulting
				// width is used later to right-justify the label.
				FontMetrics fontMetrics = textIcon.getFontMetrics(textIcon.getFont());
				Rectangle2D textBounds = fontMetrics.getStringBounds(text,
						textIcon.getGraphics());
				Color foreground;
				try {
					foreground = Color.decode(Resource
							.getString("VERSION_TEXT_COLOR"));
				} catch (NumberFormatException ex) {
					// A colour resource that is not numeric falls back to the look-and-feel's
					// "textText" colour instead of failing.
					foreground = UIManager.getColor("textText");
				}
				textIcon.setForeground(foreground);

				// Set the horizontal and vertical positions of the text.
				textIcon
						.setHorizontalTextPosition(decodeHorizontalTextPosition(Resource
								.getString("VERSION_TEXT_HORIZONTAL_POSITION")));
				textIcon.setVerticalTextPosition(decodeVerticalTextPosition(Resource
						.getString("VERSION_TEXT_VERTICAL_POSITION")));

				// Load the background image. The width and height of the
				// image must be saved because the width and height of the
				// JWindow's bounds must match the size of the image. The
				// bounds of the window will be set after the size of the image
				// is retrieved.
				ImageIcon icon = (ImageIcon) Resource.getIcon(
						m_ApplicationFrame.getClass(), "SPLASH_SCREEN_GRAPHIC");
				m_BackgroundImageWidth = icon.getIconWidth();
				m_BackgroundImageHeight = icon.getIconHeight();

				// Set the window dimensions so that the width and height of
				// the window is exactly the same as the image.
				int width = m_BackgroundImageWidth;
				int height = m_BackgroundImageHeight;
				int x = (screenSize.width - width) / 2;
				int y = (screenSize.height - height) / 2;
				// The window is centred on the primary screen and sized exactly to the image. An
				// image that fails to load has size -1, which gives a broken window.
				setBounds(x, y, width, height);

				// Create the splash image and add it to the layered pane.
				m_Background = new JLabel(icon);
				m_Background.setOpaque(true);
				m_Background.setBounds(0, 0, icon.getIconWidth(), icon
						.getIconHeight());
				// Integer.MIN_VALUE puts the image on the lowest layer, below the content pane, so
				// the version label in the content pane draws on top of it.
				getLayeredPane().add(m_Background,
						new Integer(Integer.MIN_VALUE));
				getLayeredPane().setOpaque(true);

				// Set the position of the SAM version justified right
				// hand side at the Y position.
				try {
					int labelWidth = (int) textBounds.getWidth();
					// The label is right-aligned: its left edge sits at image width minus text
					// width minus the margin. For example, 400 - 120 - 10 = 270.
					x = m_BackgroundImageWidth
							- labelWidth
							- Integer
									.parseInt(Resource
											.getString("VERSION_LABEL_X_LOCATION_RIGHT_MARGIN"));
					y = Integer.decode(Resource
							.getString("VERSION_LABEL_Y_LOCATION"));
					// Fit the size of the label to the text that is displayed
					// in the label.
					Dimension labelSize = textIcon.getPreferredSize();
					textIcon.setBounds(x, y, labelSize.width, labelSize.height);

					// Add the text to the splash screen.
					getContentPane().setLayout(null);
					getContentPane().add(textIcon);
				} catch (NumberFormatException ex) {
					// Resource values have not been customized for this
					// application.
				}
				((JPanel) getContentPane()).setOpaque(false);

				setVisible(true);
			}
		};

		try {
			// Building and showing the window on the event thread, and waiting for it, means the
			// splash is visible before display() returns.
			SwingUtilities.invokeAndWait(splashRunnable);
		} catch (Exception ex) {
			// Splash wasn't rendered.
		}
	}

	/**
	 * Take a horizontal text position value and translate it to an integer
	 * Swing value.
	 * 
	 * @param text
	 *            the text position for the horizontal.
	 * @return the corresponding Swing value.
	 */
	private int decodeHorizontalTextPosition(String text) {
		// Any value other than LEFT or RIGHT, including a misspelled one, falls back to CENTER. A
		// null value throws.
		if (text.equals("LEFT"))
			return SwingConstants.LEFT;
		if (text.equals("RIGHT"))
			return SwingConstants.RIGHT;
		return SwingConstants.CENTER;
	}

	/**
	 * Take a vertical text position value and translate it to an integer
	 * Swing value.
	 * 
	 * @param text
	 *            the text position for the vertical.
	 * @return the corresponding Swing value.
	 */
	private int decodeVerticalTextPosition(String text) {
		if (text.equals("TOP"))
			return SwingConstants.TOP;
		if (text.equals("BOTTOM"))
			return SwingConstants.BOTTOM;
		return SwingConstants.CENTER;
	}

	/**
	 * This allows the splash screen to be tested outside of the context of the
	 * SAM app.
	 * 
	 * @param args
	 *            the command line arguments -- ignored.
	 */
	public static void main(String args[]) {
		JFrame mainFrame = new JFrame();
		SplashScreen splashScreen = new SplashScreen(mainFrame);
		splashScreen.display();
		try {
			Thread.sleep(5000);
		} catch (InterruptedException ex) {
		}
		System.exit(0);
	}

	/**
	 * Listens for when the main window gets to an active state, then hides the
	 * splash screen.
	 */
	static class MainWindowListener extends WindowAdapter {
		/** The splash screen managed by this listener. */
		private final SplashScreen splashScreen;

		/**
		 * The constructor for the main window listener.
		 * 
		 * @param screen
		 *            the splash screen to be managed.
		 */
		MainWindowListener(SplashScreen screen) {
			splashScreen = screen;
		}

		public void windowActivated(WindowEvent e) {
			splashScreen.setVisible(false);
			// The listener removes itself after the first activation, so later activations of the
			// frame do not touch a disposed splash.
			e.getWindow().removeWindowListener(this);
			splashScreen.dispose();
		}
	}

}
