/*
 * Collects mail messages from message tags, each with a sender id, cc and bcc lists, and a subject
 * and body taken from nested tags. start opens a SendMailMessage in current. The nested subject
 * and body end tags fill it with text resolved through ConstantsAction, and the message end tag
 * stores it under its id. SendMailAction later fetches messages by that id.
 */
package com.alnelix.go.net;

import com.alnelix.go.ActionException;
import com.alnelix.go.ConstantsAction;
import com.alnelix.go.DefaultAction;

import java.util.Hashtable;

import org.xml.sax.Attributes;

public class MessageAction extends DefaultAction {

    public final static String MESSAGE="message" ;
    public final static String ID="id";
    public final static String FROM="from";
    public final static String CC="cc";
    public final static String BCC="bcc";
    public final static String SUBJECT="subject";
    public final static String BODY="body";
    public final static String TYPE="type";
    

    private Hashtable messages = new Hashtable();
    /**
     * Set only between a message start tag and its end tag; a subject or body tag outside a
     * message finds null here and throws NullPointerException.
     */
    private SendMailMessage current=null;


    public MessageAction() {
    }


    public String[] getCharacterTagNames() {
        return new String[]{SUBJECT, BODY};
    }

    public SendMailMessage getMessage(String id) {
        return (SendMailMessage)messages.get(id);
    }

    public String[] getTagNames() {
        return new String[]{MESSAGE, SUBJECT, BODY};
    }

    public void end(String uri, String tag, String qName, String chars) throws ActionException {

	ConstantsAction constants = (ConstantsAction)go.getAction(ConstantsAction.CONSTANTS);
	if(MESSAGE.equalsIgnoreCase(tag)) {
	    // A repeated id replaces the earlier message.
	    messages.put(current.getId(), current);
	    current = null;
	}
	else if (BODY.equalsIgnoreCase(tag)) {
	    current.setMessage(constants.getString(chars));
	}
	else if(SUBJECT.equalsIgnoreCase(tag)) {
	    current.setSubject(constants.getString(chars));
	}

    }


      public void finalize(Object keeper) {
	// After this call getMessage throws NullPointerException.
	messages=null;
      }


      public void start(String uri, String tag, Attributes map)
	  throws ActionException {
	if (MESSAGE.equalsIgnoreCase(tag)) {
	    String id=map.getValue(ID);
	    String cc=map.getValue(CC);
	    String bcc = map.getValue(BCC);
	    String from = map.getValue(FROM);
	    current = new SendMailMessage(id);
	    if (from != null) {
		current.setFrom(from);
	    }
	    if (cc != null) {
		current.setCc(cc);
	    }
	    if (bcc != null) {
		current.setBcc(bcc);
	    }
	}
	else if (BODY.equalsIgnoreCase(tag)) {
	    String type = map.getValue(TYPE);
	    // The type attribute is stored as given, and may be null.
	    current.setType(type);
	}
    }

}
