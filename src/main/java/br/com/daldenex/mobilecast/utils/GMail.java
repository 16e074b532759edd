/*
 * Composes and sends one plain-text email over SMTP, using the sender address, password, host and
 * port stored in the app's Configuracao. The constructor reads the configuration, fills the mail
 * properties and builds the MimeMessage at once, so address errors surface during construction.
 * sendEmail only transmits the message. Authentication failures are rethrown with the fixed text
 * "AuthenticationFailed", which SendMail matches by string.
 */
package br.com.daldenex.mobilecast.utils;

import android.content.Context;

import br.com.daldenex.mobilecast.classes.Configuracao;
import br.com.daldenex.mobilecast.db.DaldenexTMSDBAdapter;

import java.io.UnsupportedEncodingException;
import java.util.Properties;

import javax.mail.AuthenticationFailedException;
import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

class GMail extends Authenticator {
    private static final String smtpAuth = "true";
    private static final String starttls = "true";

    private String emailSubject;
    private String emailBody;
    private String fromEmail;
    private String fromPassword;
    private String toEmail;

    private Properties emailProperties;
    private Session mailSession;
    private MimeMessage emailMessage;

    /**
     * Stays 465 unless the configured port is greater than zero.
     */
    private int emailPort = 465;

    public GMail(Context ctx, String toEmail, String emailSubject, String emailBody) throws UnsupportedEncodingException, MessagingException {
    	Configuracao mConfig = DaldenexTMSDBAdapter.getInstance(ctx).fetchConfiguracao();
        fromEmail = mConfig.getEmailNotificacao();
        fromPassword = mConfig.getSenhaEmailNotificacao();
        this.toEmail = toEmail;
        this.emailSubject = emailSubject;
        this.emailBody = emailBody;
        if (mConfig.getEmail_port() > 0){
        	this.emailPort = mConfig.getEmail_port();
        }

        // System.getProperties returns the JVM-wide property set, so these keys are written into
        // it and stay set for the rest of the process.
        emailProperties = System.getProperties();
        emailProperties.put("mail.smtp.host", mConfig.getEmail_smtp());
        emailProperties.put("mail.smtp.port", emailPort);
        emailProperties.put("mail.smtp.auth", smtpAuth);
        emailProperties.put("mail.smtp.starttls.enable", starttls);
        // The SSL socket factory on the same port makes the connection use TLS from the start,
        // which fits the default 465.
        emailProperties.put("mail.smtp.socketFactory.port", emailPort);
        emailProperties.put("mail.smtp.socketFactory.class",  "javax.net.ssl.SSLSocketFactory");

        createEmailMessage();
    }

    private void createEmailMessage() throws AddressException, MessagingException, UnsupportedEncodingException {
            // The anonymous Authenticator gives the stored address and password whenever the
            // session asks for credentials.
            mailSession = Session.getInstance(emailProperties, new Authenticator() {
	            @Override
	            protected PasswordAuthentication getPasswordAuthentication() {
	                return new PasswordAuthentication(fromEmail, fromPassword);
	            }
            });
            emailMessage = new MimeMessage(mailSession);
            emailMessage.setFrom(new InternetAddress(fromEmail));
            
            // InternetAddress.parse accepts a comma-separated list, so toEmail may name several
            // recipients.
            emailMessage.setRecipients(Message.RecipientType.TO, InternetAddress.parse(toEmail));
            emailMessage.setSubject(emailSubject);
            emailMessage.setText(emailBody);
    }

    public void sendEmail() throws AddressException, MessagingException {
       try{
            Transport.send(emailMessage);
        }
        catch (javax.mail.AuthenticationFailedException e) {
            // The new exception carries only "AuthenticationFailed", the exact text SendMail
            // tests, and the library's detail is not kept.
            throw new AuthenticationFailedException("AuthenticationFailed");
        }catch (MessagingException e){
            // Other messaging failures leave as unchecked exceptions, which reach SendMail's
            // generic catch.
            throw new RuntimeException(e);
        }
    }
}
