/*
 * Shows a message dialog owned by the given component or the main frame, or prints the text when
 * no display is present.
 */
package gov.calridor.exchange.util;

import com.foundercy.pf.util.Global;

import java.awt.Component;
import java.awt.GraphicsEnvironment;

import javax.swing.JOptionPane;

/**
 * 提示框：type 0 为提示，1 为错误；parent 不是界面组件时显示在主窗口上。没有显示器时只记入日志。
 */
public class MessageBox {

	public static void msgBox(Object parent, String msg, int type) {
		if (GraphicsEnvironment.isHeadless()) {
			// Without a display JOptionPane would throw HeadlessException, so the text goes to
			// standard output.
			System.out.println("提示：" + msg);
			return;
		}
		Component owner = parent instanceof Component ? (Component) parent : Global.mainFrame;
		// Any type other than 1 shows as an information message.
		JOptionPane.showMessageDialog(owner, msg, "提示", type == 1 ? JOptionPane.ERROR_MESSAGE : JOptionPane.INFORMATION_MESSAGE);
	}
}
