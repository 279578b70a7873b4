/*
 * Wraps a JMS consumer on the inherited connection, session and destination. startConnection
 * starts delivery, each receive overload pulls one message, and closeObject releases the consumer,
 * then the session, then the connection. The consumer is created on first use and then reused, so
 * whichever getConsumer call runs first fixes the selector for the life of this object. JMS
 * failures in these methods are printed and turned into false or a null consumer, not thrown,
 * except in receive.
 */
package gov.calridor.exchange.activemq.custom;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageConsumer;

public class MessageReceiverManager extends MessageManager {
	private MessageConsumer consumer;
	private String consumerName = null;

	public MessageReceiverManager(String user, String password, String url,
			String queueName) {
		super(user, password, url, queueName);
	}

	/**
	 * Returns false instead of throwing when start fails; under JMS, a consumer on a connection
	 * that was never started gets no messages, so receive only blocks or times out.
	 */
	public boolean startConnection() {
		try {
			getConnection().start();
			return true;
		} catch (JMSException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Closes from the innermost object outward. getConsumer builds a consumer here if none exists
	 * yet. The first JMSException skips the remaining closes and yields false.
	 */
	public boolean closeObject() {
		try {
			this.getConsumer().close();
			this.getSession().close();
			this.getConnection().close();
			return true;
		} catch (JMSException e) {
			e.printStackTrace();
			return false;
		}
	}

	public Message receive() throws JMSException {
		return this.getConsumer().receive();

	}

	public Message receive(long outTime) throws JMSException {
		return this.getConsumer().receive(outTime);

	}

	public Message receive(long outTime, String selector) throws JMSException {
		return this.getConsumer(selector).receive(outTime);

	}

	/**
	 * Lazily creates the consumer; the selector only applies if no consumer
	 * exists yet.
	 */
	public MessageConsumer getConsumer(String selector) {
		if (consumer == null) {
			try {
				consumer = this.getSession().createConsumer(
						this.getDestination(), selector);
			} catch (JMSException e) {
				e.printStackTrace();
			}
		}
		return consumer;
	}

	/**
	 * Returns null when creation fails, because the JMSException is only printed.
	 */
	public MessageConsumer getConsumer() {
		if (consumer == null) {
			try {
				consumer = this.getSession().createConsumer(
						this.getDestination());
			} catch (JMSException e) {
				e.printStackTrace();
			}
		}
		return consumer;
	}

	public void setConsumer(MessageConsumer consumer) {
		this.consumer = consumer;
	}

	public String getConsumerName() {
		return consumerName;
	}

	public void setConsumerName(String consumerName) {
		this.consumerName = consumerName;
	}

}
