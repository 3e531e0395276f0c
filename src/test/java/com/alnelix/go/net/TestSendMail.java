/*
 * Starts a GreenMail SMTP server on port 25 of the loopback address before each test and stops it
 * afterwards. send writes one document that declares three addresses, a build constant and a
 * message, adds the caller's mail and send tags, ends with a send of that message, and loads it
 * with a new SendMail; the tests then count and read what the server received.
 */
package com.alnelix.go.net;

import javax.mail.Message;
import javax.mail.internet.MimeMessage;

import com.alnelix.go.TestActions;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import junit.framework.Assert;
import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;
import junit.textui.TestRunner;

/**
 * A document's message sent to an SMTP server on port 25 of this machine.
 */
public class TestSendMail extends TestCase {
	private GreenMail server = null;

	public TestSendMail(String method) {
		super(method);
	}

	public void setUp() {
		// Bound to the loopback address only, at the same port the tests' mail tags reach.
		server = new GreenMail(new ServerSetup(25,"127.0.0.1",ServerSetup.PROTOCOL_SMTP));
		server.start();
	}

	public void tearDown() {
		server.stop();
	}

	private void send(String mail) throws Exception {
		// from and cc name address ids, and ${build} in the subject and body is filled from the
		// constant 42.
		String doc = TestActions.write("mail.xml","<go><addresses>"
			+ "<address id=\"me\" address=\"me@example.org\" alias=\"Me\"/>"
			+ "<address id=\"you\" address=\"you@example.org\" alias=\"You\"/>"
			+ "<address id=\"boss\" address=\"boss@example.org\" alias=\"Boss\"/></addresses>"
			+ "<constants><constant id=\"build\">42</constant></constants>"
			+ "<message id=\"done\" from=\"me\" cc=\"boss\"><subject>Build ${build} done</subject>"
			+ "<body type=\"text/plain\">Build ${build} finished.</body></message>"
			+ mail + "<send message=\"done\" recipient=\"you\"/></go>");
		// A new SendMail for each document, so nothing carries over between sends.
		new SendMail().loadDocument(doc);
	}

	public void testSend() throws Exception {
		// A send of an unknown message fails alone; the next send still goes.
		send("<mail host=\"127.0.0.1\"/><send message=\"none\" recipient=\"you\"/>");
		MimeMessage[] received = server.getReceivedMessages();
		// One copy for each recipient: you and boss.
		Assert.assertEquals(2,received.length);
		MimeMessage message = received[0];
		// The sender prints as its alias followed by its address in angle brackets.
		Assert.assertEquals("Me <me@example.org>",message.getFrom()[0].toString());
		Assert.assertEquals("You <you@example.org>",message.getRecipients(Message.RecipientType.TO)[0].toString());
		Assert.assertEquals("Boss <boss@example.org>",message.getRecipients(Message.RecipientType.CC)[0].toString());
		Assert.assertEquals("Build 42 done",message.getSubject());
		// trim because the received body may end with a line break.
		Assert.assertEquals("Build 42 finished.",message.getContent().toString().trim());
	}

	public void testSendWithLogin() throws Exception {
		// Once a user is set, the server accepts mail only after a login with these credentials.
		server.setUser("me@example.org","me","secret");
		send("<mail host=\"127.0.0.1\" username=\"me\" password=\"wrong\"/>");
		// A wrong password delivers nothing, and the load still returns, since the test goes on.
		Assert.assertEquals("Sent without the right password.",0,server.getReceivedMessages().length);
		send("<mail host=\"127.0.0.1\" username=\"me\" password=\"secret\"/>");
		// The right password delivers both copies.
		Assert.assertEquals(2,server.getReceivedMessages().length);
	}

	public static void main(String[] args) {
		TestRunner.run(suite());
	}

	public static Test suite() {
		return new TestSuite(TestSendMail.class);
	}
}
