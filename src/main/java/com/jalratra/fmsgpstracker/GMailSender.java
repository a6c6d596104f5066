/*
 * Sends one plain-text message per call, building a fresh SMTP session each time. The credentials
 * from the constructor are handed over only when the server asks for a login. Host and port
 * default to Gmail's unless the mail.smtp system properties are set, which is how the tests send
 * mail to a local server.
 */
package com.jalratra.fmsgpstracker;

import java.util.Properties;

import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * Sends plain-text mail through Gmail's SMTP server (STARTTLS, logged in as the given account).
 * The system properties mail.smtp.host and mail.smtp.port, when set, point it at another server.
 */
public class GMailSender {

	private final String user;
	private final String password;

	public GMailSender(String user, String password) {
		this.user = user;
		this.password = password;
	}

	public void sendMail(String subject, String body, String sender, String recipients) throws Exception {
		Properties props = new Properties();
		// System properties are read again on every call, so setting them any time before sendMail
		// is enough to redirect it.
		props.setProperty("mail.smtp.host", System.getProperty("mail.smtp.host", "smtp.gmail.com"));
		props.setProperty("mail.smtp.port", System.getProperty("mail.smtp.port", "587"));
		props.setProperty("mail.smtp.auth", "true");
		props.setProperty("mail.smtp.starttls.enable", "true");
		Session session = Session.getInstance(props, new Authenticator() {
			@Override
			protected PasswordAuthentication getPasswordAuthentication() {
				return new PasswordAuthentication(user, password);
			}
		});
		MimeMessage message = new MimeMessage(session);
		message.setFrom(new InternetAddress(sender));
		message.setSubject(subject);
		message.setText(body);
		// InternetAddress.parse accepts a comma-separated list, so one string can name several
		// recipients; a malformed address throws before anything is sent.
		message.setRecipients(Message.RecipientType.TO, InternetAddress.parse(recipients));
		// Transport.send opens the connection, logs in through the session's Authenticator and
		// closes; any failure comes out as the declared Exception.
		Transport.send(message);
	}
}
