/*
 * Loads icons from the classpath's /images/ folder, falling back to exit.gif when a name isn't
 * found; main shows one such icon on a button in a small window.
 */
package gov.calridor.exchange.util;

import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;

public final class Resource {

	public static void main(String[] args) {
		JFrame j = new JFrame("test");
		j.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		JButton b = new JButton("aaa",getImage("cdgl.gif"));
		j.getContentPane().add(b);
		j.setSize(200, 80);
		j.show();
	}
	public static ImageIcon getImage(String fileName) {
	    // The leading slash resolves from the classpath root.
	    URL iconURL = Resource.class.getResource(new StringBuffer().append("/images/").append(fileName).toString());
	    // 找不到图片时使用默认图片
	    if(iconURL == null) {
	      iconURL = Resource.class.getResource("/images/exit.gif");
	    }
	    ImageIcon icon = new ImageIcon(iconURL);
		return icon;
	  }
}
