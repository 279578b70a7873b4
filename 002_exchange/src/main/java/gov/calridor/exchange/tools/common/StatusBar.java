/*
 * Shows a message label and a 0 to 100 progress bar in a toolbar that cannot float. From
 * construction on, a daemon timer asks the ProgressManager for the current progress every 50 ms.
 * When a progress exists, the timer writes its message and object name into the label and its
 * finished share into the bar.
 */
package gov.calridor.exchange.tools.common;

import gov.calridor.exchange.client.IProgress;
import gov.calridor.exchange.client.ProgressManager;

import java.awt.Dimension;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.JToolBar;

public class StatusBar extends JToolBar {
	private static final long serialVersionUID = 105263111989178140L;
	JLabel text = new JLabel();
	JProgressBar progressBar = new JProgressBar();
	private JLabel text2 = new JLabel();
	private Timer timer;

	public StatusBar() {
		super();
		init();
		initProgressTimer();
	}

	/**
	 * 每50毫秒刷新一次当前操作进度
	 */
	private void initProgressTimer() {
		progressBar.setMinimum(0);
		progressBar.setMaximum(100);
		timer = new Timer(true);
		timer.schedule(new TimerTask() {

			public void run() {
				//获取当前操作进度信息
				IProgress pg = ProgressManager.getInstance()
						.getCurrentProgress();
				if (pg != null) {
					// Adding .0 forces floating-point division: 3 of 4 finished gives 0.75, which
					// becomes 75. A total of 0 gives infinity or NaN.
					double value = (pg.getFinished() + .0) / pg.getTotal();
					int v = (new Double(value * 100)).intValue();
					text.setText(pg.getMessage()+ pg.getObjectName() );
					progressBar.setValue(v);
				}
			}

		}, 0,50);
	}

	private void init() {
		text.setPreferredSize(new Dimension(500, 20));
		text.setText("操作信息...");
		text2.setPreferredSize(new Dimension(100, 20));
		add(text);
		addSeparator();
		add(progressBar);
		addSeparator();

		setPreferredSize(new Dimension(100, 20));
		setFloatable(false);

	}



	public String getText() {
		return text.getText();
	}

	/**
	 * While a progress is running, the next timer poll replaces this text.
	 */
	public void setText(String text) {
		this.text.setText(text);
	}

}
