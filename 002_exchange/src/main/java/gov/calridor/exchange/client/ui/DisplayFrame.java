/*
 * Provides a fixed 800x600 window centred on the screen that shows read-only text in a scrolling
 * area. The XMLData constructor builds an absolute-positioned layout: a bordered block of label
 * pairs read from the exchange record, a text area below it and a close button. The title
 * constructor builds only a BorderLayout text area. For both forms, callers fill the text area
 * with displayFile and open the window with showFrame.
 */
package gov.calridor.exchange.client.ui;

import com.foundercy.pf.control.FButton;
import com.foundercy.pf.util.XMLData;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JViewport;
import javax.swing.border.TitledBorder;

public class DisplayFrame extends JFrame{
	private static final long serialVersionUID = 1L;
	private JPanel mainPanel;
	private JTextArea fileContent;
    /**
     * Not assigned by jinit or init, which each build their own local scroll pane; the field holds
     * only what setScroller stores, and likewise port with setPort.
     */
    private JScrollPane scroller; 
    private JViewport port;
    
    private XMLData xmldata;
    
    private FButton okBtn;
    
    /**
     * The xmldata argument must provide non-null values for every key that jinit reads with
     * toString; only business_id may be missing.
     */
    public DisplayFrame(XMLData xmldata){
    	super("交换数据详细信息");
    	this.xmldata=xmldata;
    	jinit();
    	centerComponent(this);
    }

	public DisplayFrame(String title){
		super(title);
		init();
		centerComponent(this);
	}
	
	public void jinit(){
		mainPanel=new JPanel();
		// A null layout means every child is placed by its setBounds rectangle inside the 800x600
		// frame.
		mainPanel.setLayout(null);
		
		// Labels come in caption/value pairs, even indexes holding captions and odd indexes
		// holding values, laid out in rows at y=20, 60 and 100 plus the file row at y=130.
		JLabel[] label = new JLabel[20];
		
		label[0]=new JLabel("发送系统：");
		label[0].setBounds(30,20,80,20);
		label[1]=new JLabel(xmldata.get("sender_sys_name").toString());
		label[1].setBounds(100,20,130,20);
		
	    label[2]=new JLabel("发送用户：");
	    label[2].setBounds(240,20,130,20);
	    label[3]=new JLabel(xmldata.get("sender_user_name").toString());
	    label[3].setBounds(300,20,130,20);
	    
	    label[4]=new JLabel("上传时间：");
	    label[4].setBounds(420,20,130,20);
	    label[5]=new JLabel(xmldata.get("upload_time").toString());
	    label[5].setBounds(480,20,130,20);
	    
	    label[6]=new JLabel("接收系统：");
	    label[6].setBounds(30,60,80,20);
	    label[7]=new JLabel(xmldata.get("receiver_sys_name").toString());
	    label[7].setBounds(100,60,130,20);
	    
	    label[8]=new JLabel("接收用户：");
	    label[8].setBounds(240,60,80,20);
	    label[9]=new JLabel(xmldata.get("receiver_user_name").toString());
	    label[9].setBounds(300,60,80,20);
	    
	    label[10]=new JLabel("交换ID：");
	    label[10].setBounds(420,60,80,20);
	    label[11]=new JLabel(xmldata.get("exchange_id").toString());
	    label[11].setBounds(480,60,130,20);
	    
	    label[12]=new JLabel("交易状态：");
	    label[12].setBounds(30,100,80,20);
	    label[13]=new JLabel(xmldata.get("business_status").toString());
	    label[13].setBounds(100,100,100,20);
	    
	    label[14]=new JLabel("数据类型：");
	    label[14].setBounds(240,100,130,20);
	    label[15]=new JLabel(xmldata.get("data_type_name").toString());
	    label[15].setBounds(300,100,130,20);
	    
	    label[16]=new JLabel("交易ID：");
	    label[16].setBounds(420,100,140,20);
	    // A null or empty business_id produces a blank label instead of failing on toString.
	    if(xmldata.get("business_id")!=null && !xmldata.get("business_id").equals("")){
	        label[17]=new JLabel(xmldata.get("business_id").toString());
	    }else{
	        label[17]=new JLabel("");
	    }
	    label[17].setBounds(480,100,260,20);
	    
	    label[18]=new JLabel("交换文件：");
	    label[18].setBounds(30,130,80,20);
	    label[19]=new JLabel(xmldata.get("data_url").toString());
	    label[19].setBounds(100,130,450,20);
        
	    okBtn=new FButton();
		okBtn.setText("关闭(C)");
		okBtn.setBounds(360,510,80,25);
		okBtn.addActionListener(new ActionListener(){

			@Override
			public void actionPerformed(ActionEvent e) {
				// Only this window is disposed; the rest of the application keeps running.
				DisplayFrame.this.dispose();
			}
		});
		okBtn.setMnemonic(KeyEvent.VK_C);
	    
	    JScrollPane scroller = new JScrollPane();
	    JViewport port = scroller.getViewport();
	    fileContent = new JTextArea();
		fileContent.setEditable(false);
		port.add(fileContent);
		// Sits below the info block, which spans y=20 to 180, and above the close button at y=510.
		scroller.setBounds(30,180,740,320);
	    
	    TitledBorder border1 = new TitledBorder("业务数据内容");   
	    border1.setTitleColor(Color.blue);
	    
	    TitledBorder border2 = new TitledBorder("交换数据基本信息");   
	    border2.setTitleColor(Color.blue);
	    
	    JPanel upPanel = new JPanel();
	    upPanel.setLayout(null);
	    upPanel.setBounds(30,20,740,160);
	    upPanel.setBorder(border2);
	    for(int i=0;i<20;i++){
	    	upPanel.add(label[i]);
	    }
	    scroller.setBorder(border1);
	    mainPanel.add(upPanel);
	    // With the null layout the "Center" constraint has no effect; the bounds set above decide
	    // the position.
	    mainPanel.add("Center",scroller);
	    mainPanel.add(okBtn);
	    getContentPane().add(mainPanel);
	    
	}
	
	public void init(){
		mainPanel= new JPanel();
		mainPanel.setLayout(new BorderLayout());
		
	    JScrollPane scroller = new JScrollPane();
	    JViewport port = scroller.getViewport();
	    fileContent = new JTextArea();
		fileContent.setEditable(false);
		port.add(fileContent);
	    mainPanel.add("Center",scroller);
	    getContentPane().setLayout(new BorderLayout());
	    getContentPane().add(mainPanel);
	}

	private void centerComponent(Component frame) {
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		// The size is fixed at 800x600 and then clamped to the screen before centring, so on a
		// 1366x768 screen the window is placed at (283, 84).
		frame.setSize(800, 600);
		Dimension frameSize = frame.getSize();
		if (frameSize.height > screenSize.height) {
			frameSize.height = screenSize.height;
		}
		if (frameSize.width > screenSize.width) {
			frameSize.width = screenSize.width;
		}
		frame.setLocation((screenSize.width - frameSize.width) / 2, (screenSize.height - frameSize.height) / 2);
		Image img = Toolkit.getDefaultToolkit().getImage("");
		setIconImage(img);

	}
	
	public void displayFile(String fileString){
		fileContent.setText(fileString);
		// Moves the caret to the start so the view opens at the top of the text rather than at the
		// end.
		fileContent.select(0,0);
		fileContent.setLineWrap(true);
	}
	
	public void showFrame(){
		// show() is the older equivalent of setVisible(true).
		this.show();
	}

	public JViewport getPort() {
		return port;
	}

	public void setPort(JViewport port) {
		this.port = port;
	}

	public JScrollPane getScroller() {
		return scroller;
	}

	public void setScroller(JScrollPane scroller) {
		this.scroller = scroller;
	}

}
