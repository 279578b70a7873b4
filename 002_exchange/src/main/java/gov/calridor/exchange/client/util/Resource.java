/*
 * Loads images from the /images classpath folder and uses exit.gif when the named file is absent.
 * main shows a small test frame with one icon button.
 */
package gov.calridor.exchange.client.util;

import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;


public final class Resource {

	public static ImageIcon getImage(String fileName) {
		URL url = Resource.class.getResource("/images/" + fileName);
		// Falls back to exit.gif so a missing icon name still yields an image.
		if (url == null)
			url = Resource.class.getResource("/images/" + "exit.gif");
		return new ImageIcon(url);
	}
	


	public static void main(String[] args) {
		JFrame frame = new JFrame("test");
		frame.setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		JButton button = new JButton("aaa", getImage("cdgl.gif"));
		frame.getContentPane().add(button);
		frame.setSize(200, 80);
		frame.show();
	}

}
