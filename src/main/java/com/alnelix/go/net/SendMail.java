/*
 * Command-line entry point that registers the address, message and mail actions and processes the
 * document named by the first argument; any failure, a missing argument included, is printed.
 */
package com.alnelix.go.net;

import com.alnelix.go.Go;

public class SendMail extends Go {

    public SendMail() {
        super();
        addAction(new AddressAction());
        addAction(new MessageAction());
        addAction(new SendMailAction());
    }
  
    public static void main(String[] args) {
        SendMail sendMail = new SendMail();
        try {
            sendMail.loadDocument(args[0]);
        }
        catch (Exception e) {
            e.printStackTrace();
        }


    }
}
