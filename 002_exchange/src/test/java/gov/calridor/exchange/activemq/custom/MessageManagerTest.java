/*
 * Sends two text messages, each with a data_url property, to a queue on an embedded ActiveMQ
 * broker. It then reads them back first with a selector and then without one.
 */
package gov.calridor.exchange.activemq.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.jms.Message;
import javax.jms.TextMessage;

import org.apache.activemq.broker.BrokerService;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class MessageManagerTest {
	private BrokerService broker;
	private String url;

	@Before
	public void startBroker() throws Exception {
		// The broker is in memory, without persistence, JMX or advisory topics; port 0 lets the
		// system pick a free port, and the publishable string gives the URL that was bound.
		broker = new BrokerService();
		broker.setBrokerName("clientlib-test");
		broker.setPersistent(false);
		broker.setUseJmx(false);
		broker.setAdvisorySupport(false);
		url = broker.addConnector("tcp://127.0.0.1:0").getPublishableConnectString();
		broker.start();
		broker.waitUntilStarted();
	}

	@After
	public void stopBroker() throws Exception {
		broker.stop();
		broker.waitUntilStopped();
	}

	/**
	 * Sets data_url on the message so receivers can pick it with a selector.
	 */
	private void send(MessageSendManager sender, String text, String dataUrl) throws Exception {
		TextMessage m = sender.getSession().createTextMessage(text);
		m.setStringProperty("data_url", dataUrl);
		assertTrue(sender.sendMessage(m));
	}

	@Test
	public void queueCarriesMessagesAndTheSelectorPicksByDataUrl() throws Exception {
		MessageSendManager sender = new MessageSendManager("810", "1", url, "601.810");
		sender.setPersistent(true);
		assertTrue(sender.startConnection());
		send(sender, "first", "a/1.xml");
		send(sender, "second", "a/2.xml");
		// The sender is closed before any receiver starts, so both messages wait on the queue.
		assertTrue(sender.closeConnection());

		MessageReceiverManager byUrl = new MessageReceiverManager("810", "1", url, "601.810");
		assertTrue(byUrl.startConnection());
		// The selector skips "first", which is ahead of it on the queue.
		Message m = byUrl.receive(5000, "data_url='a/2.xml'");
		assertEquals("second", ((TextMessage) m).getText());
		// A 200 ms wait comes back empty because only one message matched.
		assertNull(byUrl.receive(200, "data_url='a/2.xml'"));
		assertTrue(byUrl.closeObject());

		MessageReceiverManager any = new MessageReceiverManager("810", "1", url, "601.810");
		assertTrue(any.startConnection());
		// The unselected message is still on the queue and reaches a receiver that has no
		// selector.
		assertEquals("first", ((TextMessage) any.receive(5000)).getText());
		assertNull(any.receive(200));
		assertTrue(any.closeObject());
	}
}
