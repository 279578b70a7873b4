/*
 * Lazily builds and caches one ActiveMQ connection, session and queue destination from the user,
 * password, broker address and queue name given at construction. Each getter creates its object on
 * the first call and returns the same one afterwards; getDestination calls getSession, which calls
 * getConnection, so any getter can be called first.
 */
package gov.calridor.exchange.activemq.custom;

import javax.jms.Connection;
import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.Session;

import org.apache.activemq.ActiveMQConnectionFactory;

/**
 * 消息发送/接收管理的父类：按用户、密码、消息服务器地址和队列名，创建连接、会话和队列。
 */
public class MessageManager {
	private String user;
	private String password;
	private String url;
	private String queueName;
	private Connection connection;
	private Session session;
	private Destination destination;

	public MessageManager(String user, String password, String url,
			String queueName) {
		this.user = user;
		this.password = password;
		this.url = url;
		this.queueName = queueName;
	}

	public Connection getConnection() throws JMSException {
		if (connection == null) {
			connection = new ActiveMQConnectionFactory(user, password, url)
					.createConnection();
		}
		return connection;
	}

	public Session getSession() throws JMSException {
		if (session == null) {
			// Non-transacted with automatic acknowledgement, so each message is acknowledged as it
			// is received.
			session = getConnection().createSession(false,
					Session.AUTO_ACKNOWLEDGE);
		}
		return session;
	}

	public Destination getDestination() throws JMSException {
		if (destination == null) {
			destination = getSession().createQueue(queueName);
		}
		return destination;
	}
}
