/*
 * Starts the desktop client. It sets the Windows look and feel and a 12-point Dialog font for the
 * standard Swing component keys, constructs a ClientConfigTool, and then shows a fixed 800x600
 * centered frame holding a ClientPanel. Closing the window ends the process.
 */
package gov.calridor.exchange.tools.ui;

import gov.calridor.exchange.tools.common.ClientConfigTool;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;

import javax.swing.JFrame;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.plaf.FontUIResource;

/**
 * <p>
 * Title:客户端
 * </p>
 */
public class Client {

	public Client() {

		super();

	}

	public static void main(String[] args) {
		try {
			// If setting the look and feel fails, the error is printed and startup goes on with
			// the default look. The font overrides below are then skipped too, because they sit in
			// the same try block.
			UIManager
					.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
			// Most keys get the plain font. Only the internal-frame and window title keys get the
			// bold one.
			int uiFontSize = 12;
			Font nbDialogPlain = new FontUIResource("Dialog", Font.PLAIN,
					uiFontSize);
			Font nbDialogBold = new FontUIResource("Dialog", Font.BOLD,
					uiFontSize);
			UIManager.put("Button.font", nbDialogPlain);
			UIManager.put("ToggleButton.font", nbDialogPlain);
			UIManager.put("RadioButton.font", nbDialogPlain);
			UIManager.put("CheckBox.font", nbDialogPlain);
			UIManager.put("ColorChooser.font", nbDialogPlain);
			UIManager.put("ComboBox.font", nbDialogPlain);
			UIManager.put("Label.font", nbDialogPlain);
			UIManager.put("List.font", nbDialogPlain);
			UIManager.put("MenuBar.font", nbDialogPlain);
			UIManager.put("MenuItem.font", nbDialogPlain);
			UIManager.put("MenuItem.acceleratorFont", nbDialogPlain);
			UIManager.put("RadioButtonMenuItem.font", nbDialogPlain);
			UIManager.put("CheckBoxMenuItem.font", nbDialogPlain);
			UIManager.put("Menu.font", nbDialogPlain);
			UIManager.put("PopupMenu.font", nbDialogPlain);
			UIManager.put("OptionPane.font", nbDialogPlain);
			UIManager.put("Panel.font", nbDialogPlain);
			UIManager.put("ProgressBar.font", nbDialogPlain);
			UIManager.put("ScrollPane.font", nbDialogPlain);
			UIManager.put("Viewport.font", nbDialogPlain);
			UIManager.put("TabbedPane.font", nbDialogPlain);
			UIManager.put("Table.font", nbDialogPlain);
			UIManager.put("TableHeader.font", nbDialogPlain);
			UIManager.put("TextField.font", nbDialogPlain);
			UIManager.put("PasswordField.font", nbDialogPlain);
			UIManager.put("TextArea.font", nbDialogPlain);
			UIManager.put("TextPane.font", nbDialogPlain);
			UIManager.put("EditorPane.font", nbDialogPlain);
			UIManager.put("TitledBorder.font", nbDialogPlain);
			UIManager.put("ToolBar.font", nbDialogPlain);
			UIManager.put("ToolTip.font", nbDialogPlain);
			UIManager.put("Tree.font", nbDialogPlain);
			UIManager.put("InternalFrame.titleFont", nbDialogBold);
			UIManager.put("windowTitleFont", nbDialogBold);
			UIManager.put("controlFont", nbDialogPlain);
			UIManager.put("OptionPane.messageFont", nbDialogPlain);
			UIManager.put("OptionPane.buttonFont", nbDialogPlain);
		} catch (ClassNotFoundException e1) {
			e1.printStackTrace();
		} catch (InstantiationException e1) {
			e1.printStackTrace();
		} catch (IllegalAccessException e1) {
			e1.printStackTrace();
		} catch (UnsupportedLookAndFeelException e1) {
			e1.printStackTrace();
		}
		// Constructed before the panel is built. The instance itself is not kept.
		new ClientConfigTool();
		
		JFrame frame = new JFrame("交换中心客户端");
		ClientPanel mainPanel = new ClientPanel();
		frame.getContentPane().setLayout(new BorderLayout());
		frame.getContentPane().add(mainPanel, BorderLayout.CENTER);
		Client.centerComponent(frame);
		frame.addWindowListener(new java.awt.event.WindowListener() {
			public void windowActivated(java.awt.event.WindowEvent e) {

			}

			// Both closing and closed exit the JVM, so the process ends however the window goes
			// away.
			public void windowClosed(java.awt.event.WindowEvent e) {
				System.exit(0);
			}

			public void windowClosing(java.awt.event.WindowEvent e) {
				System.exit(0);

			}

			public void windowDeactivated(java.awt.event.WindowEvent e) {

			}

			public void windowDeiconified(java.awt.event.WindowEvent e) {

			}

			public void windowIconified(java.awt.event.WindowEvent e) {

			}

			public void windowOpened(java.awt.event.WindowEvent e) {

			}
		});
		frame.setVisible(true);
	}

	private static void centerComponent(JFrame frame) {
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		// The size is set before it is read back, so the centering below uses 800x600.
		frame.setSize(800, 600);
		frame.setResizable(false);
		Dimension frameSize = frame.getSize();
		// getSize returns a new Dimension, so the clamping changes only the position, not the
		// frame. On a 640x480 screen the frame stays 800x600 and is placed at 0,0.
		if (frameSize.height > screenSize.height) {
			frameSize.height = screenSize.height;
		}
		if (frameSize.width > screenSize.width) {
			frameSize.width = screenSize.width;
		}
		// On a 1024x768 screen this gives x = (1024-800)/2 = 112 and y = (768-600)/2 = 84.
		frame.setLocation(
				(screenSize.width - frameSize.width) / 2,
				(screenSize.height - frameSize.height) / 2);
	}

}
