/*
 * Tries ActiveMQ message properties and selectors on a fixed broker. sendMess sends one persistent
 * bytes message per file in a local directory, each carrying the same three string properties.
 * receiveMessage waits up to one second for a message whose data_url property equals a fixed
 * value. On a hit it prints the message's properties and saves its body to a file named after the
 * current time. main runs only the receive side.
 */
package gov.calridor.exchange.activemq.test;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import javax.jms.DeliveryMode;
import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.MessageConsumer;
import javax.jms.MessageProducer;
import javax.jms.Session;

import org.apache.activemq.ActiveMQConnection;
import org.apache.activemq.ActiveMQConnectionFactory;
import org.apache.activemq.ActiveMQSession;
import org.apache.activemq.command.ActiveMQBytesMessage;

public class SendAndReceive {
	 public static void main(String[] args) {
		 SendAndReceive ly = new SendAndReceive();
		 try {
			ly.receiveMessage();
		} catch (JMSException e) {
			e.printStackTrace();
		} 
	 }
	 
	 public void sendMess() throws JMSException{

		 ActiveMQConnectionFactory connectionFactory = 
			 new ActiveMQConnectionFactory("admin", "admin", "tcp://10.147.22.99:61616");
		 ActiveMQConnection connection = (ActiveMQConnection) connectionFactory.createConnection();
		 // Copy-on-send is off, so send takes each message object as it is; a fresh message is
		 // built for every file.
		 connection.setCopyMessageOnSend(false);
		 connection.start();
		 
		 // Create a Session
		 ActiveMQSession session = (ActiveMQSession) connection.createSession(false, Session.AUTO_ACKNOWLEDGE);

		 File f1 = null;
		 f1 = new File("C:/testmqdata");
	    
		 // The directory must exist, since list returns null otherwise.
		 String[] fileNames = f1.list();
	    
		 int n = fileNames.length;
		 for (int i=0;i<n;i++) {
			InputStream inputStream  = null;
			try {
				// The message below is built from properties alone, so a missing file is only
				// printed and the loop still sends.
				inputStream  = new FileInputStream(new StringBuffer("C:/testmqdata/").append(fileNames[i]).toString());
			} catch (FileNotFoundException e1) {
				e1.printStackTrace();
			}
			// Create a BytesMessage carrying only properties
			ActiveMQBytesMessage message = new ActiveMQBytesMessage();
			Map map =new HashMap();
			map.put("dd", "dd");
			map.put("cc", "ddd");
			map.put("bb", "vv");
			// Stores the three map entries as message properties, which a receiver's selector can
			// test.
			message.setProperties(map);
			// Create the destination queue
			 Destination destination = session.createQueue("102.2323");
			 // Create a MessageProducer from the Session to the Queue
			 MessageProducer producer = session.createProducer(destination);
			 // Persistent delivery has the broker keep each message in its store until it is
			 // consumed.
			 producer.setDeliveryMode(DeliveryMode.PERSISTENT);
	    		 
			 // Tell the producer to send the message
			 
			 producer.send(message);
	    	 
	     System.out.println("Sent message: " + message.hashCode() + " : " + Thread.currentThread().getName());
		 }
		 session.close();
		 connection.close();
	 }
	 public void receiveMessage() throws JMSException{
		
		 // Create a ConnectionFactory
		
		 ActiveMQConnectionFactory connectionFactory = 
		     new ActiveMQConnectionFactory("888002", "1", "tcp://10.147.22.99:61616");
         // Create a Connection
		 ActiveMQConnection connection = (ActiveMQConnection) connectionFactory.createConnection();
		 connection.setCopyMessageOnSend(false);
		 connection.start();
	  
		 // Create a Session
		 ActiveMQSession  session = (ActiveMQSession) connection
	        .createSession(false, Session.AUTO_ACKNOWLEDGE);
	    
		 // Create the destination queue
		 Destination destination = session.createQueue("888002");
		 
		 // The selector compares the data_url string property with the quoted value. Only messages
		 // whose property matches exactly go to this consumer; the rest stay on the queue.
		 String selector = "data_url='C:/testmqdata/test_1.xml'";
		 // Create a MessageConsumer from the Session to the Queue
		 MessageConsumer consumer = session.createConsumer(destination, selector);
		 // Waits at most 1000 ms and returns null if nothing matched in that time, which the else
		 // branch reports.
		 ActiveMQBytesMessage  amMess = (ActiveMQBytesMessage)consumer.receive(1000);
		 try {
			 if(null != amMess){
				 Map map = amMess.getProperties();
				 System.out.println( map.toString());
				 // The name is the current millis, giving c:/testMQreceive/12345.xml at millis
				 // 12345.
				 saveFile(getInputStreamByMessage(amMess),String.valueOf(System.currentTimeMillis()));
			 }else{
				 System.out.println("====超时 取到的message为===="+amMess);
			 }
			} catch (IOException e) {
				e.printStackTrace();
			}
			 // Reached after a hit, a timeout or a caught IOException, so the connection is closed
			 // in each of those cases.
			 session.close();
			 connection.close();
	 }
	 public InputStream getInputStreamByMessage(ActiveMQBytesMessage Message) {
		  ByteArrayInputStream byteArrayInputStream = null ;
		  
		  try {
		   // A long length above Integer.MAX_VALUE makes parseInt throw NumberFormatException,
		   // which this catch does not handle. A JMSException leaves the returned stream null.
		   long bodySize = Message.getBodyLength();
		   byte[] buf = new byte[Integer.parseInt(String.valueOf(bodySize))];
		   Message.readBytes(buf);
		    byteArrayInputStream = new ByteArrayInputStream(
		     buf);
		   
		  } catch (JMSException e) {
		   e.printStackTrace();
		  }
		  return byteArrayInputStream;

		 }
	 
	 public void saveFile(InputStream input, String fileName) throws IOException {
		 File fFile = new File("c:/testMQreceive/"+fileName+".xml");
		 try {
		  fFile.createNewFile();
		 } catch (IOException e1) {
		  e1.printStackTrace();
		 }
		 OutputStream output = new FileOutputStream(fFile);
		
		 
		 
		int nReadCount = -1;
		 byte[] byteArray = new byte[2048];
		 // Copies in chunks of at most 2048 bytes, so 3000 bytes are written as 2048 then 952.
		 // FileOutputStream truncates an existing file and needs the parent directory to exist.
		 while ((nReadCount = input.read(byteArray)) != -1) {
		  output.write(byteArray, 0, nReadCount);
		 }
		 output.flush();
		 output.close();
		 System.out.println("---结束----");
		}
}
