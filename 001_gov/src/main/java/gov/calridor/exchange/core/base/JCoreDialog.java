/*
 * Swing dialog base that keeps an operation code and a caller-supplied object for subclasses to
 * read, and can move itself to the middle of the screen.
 */
package gov.calridor.exchange.core.base;

import java.awt.Dimension;
import java.awt.HeadlessException;
import java.awt.Toolkit;

import javax.swing.JDialog;
import javax.swing.JFrame;

/**
 * 对话框基类，保存操作类型和传入的参数对象
 */
public class JCoreDialog extends JDialog
{
  private static final long serialVersionUID = 1L;

  /**
   * 操作类型，见 gov.calridor.exchange.core.Operation
   */
  protected int operation;

  /**
   * 传入的参数对象
   */
  protected Object item;

  public JCoreDialog(JFrame owner, String title, boolean modal, int operation, Object item) throws HeadlessException
  {
    super(owner, title, modal);
    this.operation = operation;
    this.item = item;
  }

  /**
   * 对话框在屏幕居中
   */
  public void setCentered()
  {
    Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
    Dimension size = getSize();
    // Centering uses the dialog's current size, so call it after pack or setSize; e.g. a 400x300
    // dialog on a 1920x1080 screen is placed at (760, 390).
    setLocation((screen.width - size.width) / 2, (screen.height - size.height) / 2);
  }
}
