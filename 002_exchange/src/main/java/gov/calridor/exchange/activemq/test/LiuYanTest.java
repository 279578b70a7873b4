/*
 * Exchanges file contents as ActiveMQ bytes messages over queues. sendMess reads every file in a
 * local directory into memory and sends each as one non-persistent message. receiveMessage waits
 * for a single message on another queue. readMessage copies that message's body into a byte array,
 * and saveFile writes the array under a fixed name. main runs only the receive side, and both
 * connections switch copy-on-send off.
 */
package gov.calridor.exchange.activemq.test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.jms.BytesMessage;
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

public class LiuYanTest {
	 public static void main(String[] args) {
		 LiuYanTest ly = new LiuYanTest();
		 try {
			ly.receiveMessage();
		} catch (JMSException e) {
			e.printStackTrace();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	 }
	 
	 /**
	  * Besides host and port, the broker URL sets an upload URL in the connection's blob transfer
	  * policy.
	  */
	 public void sendMess() throws JMSException, FileNotFoundException{
		// Create a ConnectionFactory
		 ActiveMQConnectionFactory connectionFactory = 
		     new ActiveMQConnectionFactory(
		         "810", "1",
		         "tcp://localhost:61616?jms.blobTransferPolicy.defaultUploadUrl=http://localhost:8161/fileserver/");
		 
		 // Create a Connection
		 ActiveMQConnection connection = (ActiveMQConnection) connectionFactory.createConnection();
		 // With copying off, send uses the message object itself, so a message must not be changed
		 // after sending; the loop builds a new one for each file.
		 connection.setCopyMessageOnSend(false);
		 connection.start();
		 
		 // Create a Session
		 ActiveMQSession session = (ActiveMQSession) connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
		 File f1 = null;
		 f1 = new File("C:/testmqdata");
	    
		 // list returns null when the path is not a readable directory, so the directory must
		 // exist.
		 String[] fileNames = f1.list();
	    
		 int n = fileNames.length;
		 for (int i=0;i<n;i++) {
			InputStream inputStream  = null;
			inputStream  = new FileInputStream(new StringBuffer("C:/testmqdata/").append(fileNames[i]).toString());
			// These literal bytes are what gets sent if getBytesFromIS fails, because the
			// IOException is only printed.
			byte stockData[] = "dddddddddd".getBytes();

			byte[] bytes = null;
			
			try {
				stockData = getBytesFromIS(inputStream);
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Create a BytesMessage holding the file content
			ActiveMQBytesMessage message = (ActiveMQBytesMessage) session.createBytesMessage();
			// The whole file is held in memory: a file of n bytes gives a body of n bytes.
			message.writeBytes(stockData);
			// Create the destination queue
			 Destination destination = session.createQueue("800001");
			 // Create a MessageProducer from the Session to the Queue
			 MessageProducer producer = session.createProducer(destination);
			 // A new producer is made for each file on the same session and queue. Non-persistent
			 // delivery means the broker does not write these messages to its store.
			 producer.setDeliveryMode(DeliveryMode.NON_PERSISTENT);
	    		 
			 // Tell the producer to send the message
			 
			 producer.send(message);
	    	 
	     System.out.println("Sent message: " + message.hashCode() + " : " + Thread.currentThread().getName());
		 }
		 session.close();
		 connection.close();
	 }
	 public void receiveMessage() throws JMSException,IOException{
		
		 // Create a ConnectionFactory
		 ActiveMQConnectionFactory connectionFactory = 
		     new ActiveMQConnectionFactory(
		         "810", "1",
		         "tcp://192.168.6.200:61616?jms.blobTransferPolicy.defaultUploadUrl=http://localhost:8161/fileserver/");
         // Create a Connection
		 ActiveMQConnection connection = (ActiveMQConnection) connectionFactory.createConnection();
		 connection.setCopyMessageOnSend(false);
		 connection.start();
	  
		 // Create a Session
		 ActiveMQSession  session = (ActiveMQSession) connection
	        .createSession(false, Session.AUTO_ACKNOWLEDGE);
	    
		 // Create the destination queue
		 Destination destination = session.createQueue("800002");
		 
		 // Create a MessageConsumer from the Session to the Queue
		 MessageConsumer consumer = session.createConsumer(destination);
		 // receive with no timeout blocks until a message arrives. The cast requires the queue to
		 // hold bytes messages.
		 ActiveMQBytesMessage  amMess = (ActiveMQBytesMessage)consumer.receive();
		 readMessage(amMess);
	 }
	 /**
	  * Target is c:/testMQreceive/<fileName>.xml. The directory must exist: without it
	  * createNewFile fails (only printed) and FileOutputStream then throws. An existing file is
	  * truncated and rewritten.
	  */
	 public void saveFile(InputStream input, String fileName) throws IOException {
		 File fFile = new File("c:/testMQreceive/"+fileName+".xml");
		 OutputStream output = null;
		 try {
		  fFile.createNewFile();
		 } catch (IOException e1) {
		  e1.printStackTrace();
		 }
		 output = new FileOutputStream(fFile);
		 int nReadCount = -1;
		 byte[] byteArray = new byte[2048];
		 // Copies in chunks of at most 2048 bytes: a 5000-byte input is written as 2048, 2048 and
		 // 904 bytes.
		 while ((nReadCount = input.read(byteArray)) != -1) {
		  output.write(byteArray, 0, nReadCount);
		 }
		 output.flush();
		 output.close();
		 System.out.println("---结束----");
		}
	 
	 /**
	  * Reads one byte per call until read returns -1, then returns everything read. The stream is
	  * left open.
	  */
	 public byte[] getBytesFromIS(InputStream is) throws IOException {   
		  ByteArrayOutputStream baos = new ByteArrayOutputStream();   
		  int b = 0;   
		  while ((b = is.read()) != -1)   
		   baos.write(b);   
		  return baos.toByteArray();   
		 }   
	 
	 /**
	  * Every message is saved as test2206.xml, so each later message replaces the file written by
	  * the one before.
	  */
	 public void readMessage(BytesMessage Message) {
		  try {
		   long bodySize = Message.getBodyLength();
		   // The long body length reaches int through its decimal text, so a body longer than
		   // Integer.MAX_VALUE makes parseInt throw NumberFormatException. For a 5000-byte body
		   // the buffer is 5000 bytes, and readBytes fills it in one call.
		   byte[] buf = new byte[Integer.parseInt(String.valueOf(bodySize))];
		   Message.readBytes(buf);
		   ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(
		     buf);
		   this.saveFile(byteArrayInputStream, "test2206");
		  } catch (JMSException e) {
		   e.printStackTrace();
		  } catch (IOException e) {
		   e.printStackTrace();
		  }

		 }
}
