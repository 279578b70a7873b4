package gov.calridor.exchange.tools.ui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.lang.reflect.Field;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Answers the modal dialogs the screens open, as a person would, so that tests never wait:
 * a message or confirm dialog is answered OK/YES and its text recorded; a file chooser gets the files queued.
 */
class DialogAnswerer extends Thread {
	/**
	 * next() takes dialog texts in the order they are recorded; each chooser takes one queued
	 * array.
	 */
	final BlockingQueue<String> messages = new LinkedBlockingQueue<String>();
	final Queue<File[]> files = new ConcurrentLinkedQueue<File[]>();
	/**
	 * Identity set: a window is answered once. The same dialog object shown again is not answered
	 * a second time.
	 */
	private final Set<Window> answered = Collections.newSetFromMap(new IdentityHashMap<Window, Boolean>());

	DialogAnswerer() {
		// A daemon thread, so it never keeps the JVM alive.
		setDaemon(true);
		start();
	}

	public void run() {
		while (true) {
			// Polls all windows about every 30 ms.
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isShowing() && answered.add(w))
					answer((JDialog) w);
			try {
				Thread.sleep(30);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	private void answer(final JDialog d) {
		final JOptionPane pane = find(d, JOptionPane.class);
		final JFileChooser chooser = find(d, JFileChooser.class);
		// Recorded before the answer is scheduled, so next() can return while the dialog is still
		// open.
		if (pane != null)
			messages.add(String.valueOf(pane.getMessage()));
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				if (pane != null) {
					// YES_OPTION and OK_OPTION are both 0, so message and confirm dialogs alike
					// take the first button.
					pane.setValue(Integer.valueOf(JOptionPane.YES_OPTION));
				} else if (chooser != null) {
					File[] f = files.poll();
					// With no files queued, the chooser is cancelled.
					if (f == null) {
						chooser.cancelSelection();
						return;
					}
					// The first file is set for single-select choosers; multi-select choosers get
					// the whole array.
					chooser.setSelectedFile(f[0]);
					if (chooser.isMultiSelectionEnabled())
						chooser.setSelectedFiles(f);
					chooser.approveSelection();
				}
			}
		});
	}

	/** the next dialog text, waiting up to 60 s */
	String next() throws InterruptedException {
		// null after 60 s, which becomes an AssertionError.
		String m = messages.poll(60, TimeUnit.SECONDS);
		if (m == null)
			throw new AssertionError("no dialog appeared");
		return m;
	}

	/**
	 * Depth first, checking the component itself first; null when none matches.
	 */
	static <T> T find(Component c, Class<T> type) {
		if (type.isInstance(c))
			return type.cast(c);
		if (c instanceof Container)
			for (Component k : ((Container) c).getComponents()) {
				T t = find(k, type);
				if (t != null)
					return t;
			}
		return null;
	}

	/** a screen's private member, as the screen holds it */
	static Object member(Object o, String name) throws Exception {
		// Only fields declared on the object's own class are found, not inherited ones.
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	/** presses a screen's button on the event thread, as a click does */
	static void click(Object panel, String button) throws Exception {
		final AbstractButton b = (AbstractButton) member(panel, button);
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				// doClick(0) presses without a delay. invokeAndWait returns only after the
				// handler, including any modal dialogs it opened, has finished.
				b.doClick(0);
			}
		});
	}
}
