/*
 * Holds one message's settings as plain mutable fields: the constructor fixes the id, setters fill
 * in the rest, and toString prints the id, sender, copy lists and subject but leaves out the body
 * and its type.
 */
package com.alnelix.go.net;

/**
 * A message defined by a message tag. from, cc and bcc hold address ids, cc and bcc
 * comma-separated.
 */
public class SendMailMessage {

    /**
     * Set only by the constructor and given no setter, so the id stays fixed for the life of the
     * object.
     */
    private String id      = null;
    private String from    = null;
    private String cc      = null;
    private String bcc     = null;
    private String subject = null;
    private String message = null;
    private String type    = null;

    public SendMailMessage(String id) {
        this.id = id;
    }

    public String getId() { return id; }

    public String getFrom() { return from; }
    public void setFrom(String from) { this.from = from; }

    public String getCc() { return cc; }
    public void setCc(String cc) { this.cc = cc; }

    public String getBcc() { return bcc; }
    public void setBcc(String bcc) { this.bcc = bcc; }

    public String getSubject() { return subject; }
    public void setSubject(String subject) { this.subject = subject; }

    public String getMessage() { return message; }
    public void setMessage(String message) { this.message = message; }

    public String getType() { return type; }
    public void setType(String type) { this.type = type; }

    /**
     * Fields never set print as the word null, since string concatenation renders a null reference
     * that way.
     */
    public String toString() {
        return id + ": from=" + from + ", cc=" + cc + ", bcc=" + bcc + ", subject=" + subject;
    }
}
