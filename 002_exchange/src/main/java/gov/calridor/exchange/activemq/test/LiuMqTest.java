/*
 * Opens raw ActiveMQ connections to a fixed broker with fixed credentials to try out consumers.
 * main runs only testl1, which attaches a consumer to a queue, starts the connection and makes one
 * short receive. The createConnection and createSession helpers return an already started
 * connection and a non-transacted session with automatic acknowledgement.
 */
package gov.calridor.exchange.activemq.test;

import java.io.IOException;
import java.io.InputStream;

import javax.jms.Connection;
import javax.jms.JMSException;
import javax.jms.MessageConsumer;
import javax.jms.Queue;
import javax.jms.Session;
import javax.jms.Topic;
import javax.jms.TopicSession;

import org.apache.activemq.ActiveMQConnectionFactory;

public class LiuMqTest {
	public static void main(String[] args) {
		LiuMqTest lt = new LiuMqTest();
		try {
			lt.testl1();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void saveFile(InputStream input, String fileName) throws IOException {
	}

	protected Connection createConnection() throws JMSException, Exception {
		ActiveMQConnectionFactory connectionFactory = new ActiveMQConnectionFactory(
				"system", "manager", new StringBuffer("tcp://").append(
						"10.147.21.29").append(":").append(
						Integer.toString(61616)).toString());

		Connection connection = connectionFactory.createConnection();
		connection.start();
		return connection;
	}

	protected Session createSession(Connection connection) throws Exception {
		Session session = connection.createSession(false,
				Session.AUTO_ACKNOWLEDGE);
		return session;
	}

	/**
	 * Subscribes to a named topic through a fresh connection and session, then prints a marker;
	 * nothing is received.
	 */
	public void crateTcp() throws Exception {
		TopicSession session = (TopicSession) this
				.createSession(this.createConnection());
		Topic destination = session.createTopic("Topic115810");
		session.createConsumer(destination);
		 System.out.println("-=-=-=-=-");
	}

	/**
	 * Whatever message the receive returns is not read, so the method only shows that connecting,
	 * subscribing and polling complete.
	 */
	public void testl1() throws  JMSException {
		ActiveMQConnectionFactory connectionFactory = new ActiveMQConnectionFactory(
				"system", "manager", new StringBuffer("tcp://").append(
						"10.147.21.29").append(":").append(
						Integer.toString(61616)).toString());

		Connection connection = connectionFactory.createConnection();
		Session session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
		Queue request = session.createQueue("USERS.B"); 
		MessageConsumer consumer = session.createConsumer(request);  
		
		
		// Started after the consumer exists; until this call the connection delivers nothing.
		connection.start();
		// wait at most 1 ms for a message
		consumer.receive(1);

		System.out.println("-=-=-=-=-");
	}
}
