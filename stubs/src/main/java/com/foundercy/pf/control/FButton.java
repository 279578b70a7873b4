package com.foundercy.pf.control;

import java.awt.Insets;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JButton;

/**
 * Stand-in for the Founder pf platform's FButton: a JButton with the id it was given in the layout XML
 * (read reflectively by the panels' mouseClicked handlers) and an icon by image file name.
 */
public class FButton extends JButton {
	private static final long serialVersionUID = 1L;
	private String id;

	/** narrow margins: the screens size buttons for their text (e.g. 70 pixels for "保存(S)") */
	public FButton() {
		setMargin(new Insets(2, 2, 2, 2));
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	/** icon from the classpath image /images/&lt;name&gt; (or the name as a classpath path); none if absent */
	public void setIcon(String imageName) {
		URL url = FButton.class.getResource("/images/" + imageName);
		if (url == null)
			url = FButton.class.getResource("/" + imageName);
		if (url != null)
			setIcon(new ImageIcon(url));
	}
}
