/*
 * Sends mail described by the document. A mail tag sets the SMTP host and optional credentials,
 * and each send tag mails one stored message to one recipient. Messages come from MessageAction
 * and addresses from AddressAction, both fetched from go by tag name, so the message and address
 * tags must come before the send tags that use them. Sending goes through JavaMail: a transport is
 * connected explicitly when a username is set, and Transport.send is used otherwise.
 */
package com.alnelix.go.net;

import com.alnelix.go.ActionException;
import com.alnelix.go.DefaultAction;

import java.util.Properties;

import javax.mail.Message;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import org.xml.sax.Attributes;

public class SendMailAction extends DefaultAction {

  public final static String MAIL  = "mail";
  public final static String HOST  = "host";
  public final static String USERNAME  = "username";
  public final static String PASSWORD  = "password";
  public final static String SEND  = "send";
  public final static String MESSAGE  = "message";
  public final static String RECIPIENT  = "recipient";

  /**
   * Shared by every session this action creates; once mail.smtp.auth is set it stays set for later
   * mail tags.
   */
  private Properties props = new Properties();
  private String host=null;
  private String password=null;
  private String username=null;

  public SendMailAction() {
      super();      
  }


  public String[] getCharacterTagNames() {
    return null;
  }



  public String[] getTagNames() {
    return new String[] {MAIL, SEND};
  }



  public void end(String uri, String tag, String qName, String chars)
                              throws ActionException {
  }


  

      public void finalize(Object keeper) {
      }



      public void start(String uri, String tag, Attributes map)
                 throws ActionException {

          if (MAIL.equalsIgnoreCase(tag)) {
              host= map.getValue(HOST);
              // Properties rejects null values, so a mail tag without a host attribute throws
              // NullPointerException here.
              props.setProperty("mail.host", host);
              username = map.getValue(USERNAME);
              password = map.getValue(PASSWORD);
              if (username != null) {
                  props.put("mail.smtp.auth","true");
              }
          }
          else if(SEND.equalsIgnoreCase(tag)) {
              // The mail goes out while the send tag is being parsed, not when the document ends.
              sendMailByIds(map.getValue(MESSAGE), map.getValue(RECIPIENT));
          }
      }


      /**
       * Looks up the message by id, resolves its from, cc and bcc ids to addresses, and sends it
       * to the single recipient id.
       */
      public void sendMailByIds(String messageId,
                                   String recipientId) {
            //get mail and send
            try {
           SendMailMessage message =((MessageAction)go.getAction(MessageAction.MESSAGE)).getMessage(messageId);
           AddressAction addresses = ((AddressAction)go.getAction(AddressAction.ADDRESS));
           InternetAddress to =addresses.getAddress(recipientId);
           // The message's from value is an address id, not an address.
           InternetAddress from = addresses.getAddress(message.getFrom());
           System.out.println("to      = " +to);
           System.out.println("from    = " +from);
           System.out.println("message = " +message);

             Session session = Session.getInstance(props, null);
             Message msg = new MimeMessage(session);
             msg.setSubject(message.getSubject());
             msg.setFrom(from);
             msg.setRecipient(Message.RecipientType.TO, to);
             // Cc and bcc hold comma-separated address ids, which AddressAction.getAddresses
             // expands.
             if (message.getCc() != null && message.getCc().length() > 0) {
               msg.setRecipients(Message.RecipientType.CC, addresses.getAddresses(message.getCc()));
             }
             if (message.getBcc() != null && message.getBcc().length() > 0) {
               msg.setRecipients(Message.RecipientType.BCC, addresses.getAddresses(message.getBcc()));
             }
             // The body type stored by MessageAction becomes the MIME content type.
             msg.setContent(message.getMessage(), message.getType());
             if (username != null) {
                 Transport tran = session.getTransport("smtp");
                 tran.connect(host, username, password);
                 // send through the authenticated connection
                 try {
                     // saveChanges updates the headers before sendMessage, which does not call it
                     // the way Transport.send does.
                     msg.saveChanges();
                     tran.sendMessage(msg, msg.getAllRecipients());
                 }
                 finally {
                     tran.close();
                 }
             }
             else {
               // Without credentials the message goes to the mail.host property set from the mail
               // tag.
               Transport.send(msg);
            }     
            }
            catch (Exception e) {
             // Failures, an unknown message or address id among them, are printed and not thrown,
             // so later send tags still run.
             e.printStackTrace();
            }
      }
}
