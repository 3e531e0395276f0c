/*
 * Builds a table of e-mail addresses from address tags, keyed by their id attribute, with the
 * optional alias used as the display name. SendMailAction reads it by id when addressing messages
 * and uses getAddresses for comma-separated id lists.
 */
package com.alnelix.go.net;

import com.alnelix.go.ActionException;
import com.alnelix.go.DefaultAction;

import java.util.Hashtable;
import java.util.StringTokenizer;

import javax.mail.internet.InternetAddress;

import org.xml.sax.Attributes;

public class AddressAction extends DefaultAction {


    public final static String ADDRESSES = "addresses";
    public final static String ADDRESS   = "address";
    public final static String ID        = "id";
    public final static String ALIAS     = "alias";
    
    private Hashtable addresses = new Hashtable();

    public AddressAction() {
        super();
    }

    
    public InternetAddress getAddress(String id) {
       return (InternetAddress) addresses.get(id);
    }

    
    public InternetAddress[] getAddresses(String ids) {
       // Ids are split on commas without trimming, so "a, b" looks up "a" and " b".
       StringTokenizer st = new StringTokenizer(ids,",");
       InternetAddress[] result = new InternetAddress[st.countTokens()];
       int count = 0;
       while (st.hasMoreElements()) {
           String id = st.nextToken();
           // An unknown id leaves null in its slot; the array length always equals the number of
           // tokens.
           result[count] = (InternetAddress) addresses.get(id);
           count++;
       }
       return result;
    }


    public String[] getCharacterTagNames() {
       // None of this action's tags collect character data.
       return null;
    }

    public String[] getTagNames() {
        return new String[] {ADDRESSES, ADDRESS};
    }

    public void end(String uri, String tag, String qName, String chars)
             throws ActionException {

    }


    public void finalize(Object keeper) {
    }


    public void start(String uri, String tag, Attributes map)
               throws ActionException {

       if (ADDRESS.equalsIgnoreCase(tag)) {
           String id = map.getValue(ID);
           String alias = map.getValue(ALIAS);
           String address = map.getValue(ADDRESS);
           try {
               addresses.put(id, new InternetAddress(address,alias));
           }
           catch (Exception e) {
               // An entry that cannot be built or stored is printed and skipped; a missing id
               // attribute fails here as well, because Hashtable rejects null keys.
               e.printStackTrace();
           }
       }
    }

}
