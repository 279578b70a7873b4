/*
 * Sends JMS messages to the inherited destination through one producer that is built on first use
 * and reused afterwards. Set the persistent flag before the first send, because getProducer fixes
 * the delivery mode only when it creates the producer. startConnection, closeConnection and
 * sendMessage report a JMSException as false rather than throwing it.
 */
package gov.calridor.exchange.activemq.custom;

import javax.jms.DeliveryMode;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageProducer;

import org.apache.activemq.ActiveMQMessageProducer;

public class MessageSendManager extends MessageManager {
	private MessageProducer producer;
	private String producerName = null;
	private boolean persistent = false;

	public MessageSendManager(String user, String password, String url,
			String queueName) {
		super(user, password, url, queueName);
	}

	public boolean startConnection() {
		try {
			this.getConnection().start();
			return true;
		} catch (JMSException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Closes only the connection; under JMS, closing a connection also closes the sessions and
	 * producers made from it.
	 */
	public boolean closeConnection() {
		try {
			this.getConnection().close();
			return true;
		} catch (JMSException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Goes through getProducer, so the first send creates the producer with whatever delivery mode
	 * the persistent flag holds at that moment.
	 */
	public boolean sendMessage(Message message) {
		try {
			this.getProducer().send(message);
			return true;
		} catch (JMSException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Lazily creates the producer with the delivery mode taken from the
	 * persistent flag.
	 */
	public ActiveMQMessageProducer getProducer() {
		if (producer == null) {
			try {
				this.producer = this.getSession().createProducer(
						this.getDestination());
				if (this.isPersistent()) {
					this.producer.setDeliveryMode(DeliveryMode.PERSISTENT);
				} else {
					this.producer
							.setDeliveryMode(DeliveryMode.NON_PERSISTENT);
				}
			} catch (JMSException e) {
				e.printStackTrace();
			}
		}
		// Casts to the ActiveMQ producer type, so a producer set through setProducer must be of
		// that type; null comes back if creation failed.
		return (ActiveMQMessageProducer) producer;
	}

	public void setProducer(MessageProducer producer) {
		this.producer = producer;
	}

	public String getProducerName() {
		return producerName;
	}

	public void setProducerName(String producerName) {
		this.producerName = producerName;
	}

	public boolean isPersistent() {
		return persistent;
	}

	public void setPersistent(boolean persistent) {
		this.persistent = persistent;
	}

}
