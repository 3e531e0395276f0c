package com.alnelix.go;

import org.xml.sax.Attributes;

/**
 * The WaitAction blocks the parsing thread when a wait tag is started,
 * until another thread calls resume().
 */
public class WaitAction extends DefaultAction
{
	// The tag that causes processing to wait.
	public static final String WAIT = "wait";
    // id attribute name
	public static final String ID = "id";
	
	/**
	 * Monitor shared by start() and resume(); both must synchronize on this same object or wait
	 * and notify will not pair up.
	 */
	private Object lock = new Object();

	/** Set by resume() and cleared when a wait ends on it, so a resume that comes first is kept. */
	private boolean resumed = false;

    /**
     * Returns any character tag names if this action contains any that need processing, 
     * or null otherwise. This action returns null.
     * 
     * @see DefaultAction#getCharacterTagNames()
     */
    public String[] getCharacterTagNames() { return null;}


    /**
     * Returns all action tag names understood by this action.
     * 
     * @see DefaultAction#getTagNames()
     */
    public String[] getTagNames() { return new String[] { WAIT};}


    /**
     * Handles end of processing of tags understood by this action.
     * 
     * @see com.alnelix.go.DefaultAction#end(String, String, String, String)
     */
    public void end(String uri, String localName, String qName, String characters) throws ActionException 
    {
    }
    
    /**
     * Resumes if waiting
     */
    public void resume()
    {
    	synchronized(lock)
    	{
    		// Wakes at most one thread blocked in start(). If no thread is waiting yet, the next
    		// wait ends at once.
    		resumed = true;
    		lock.notify();
    	}
    }


    /**
     * Handles start processing of tags understood by this action.
     * 
     * @see com.alnelix.go.DefaultAction#start(String, String, Attributes)
     */
    public void start(String uri, String localName, Attributes attributes) throws ActionException
    {
    	if (WAIT.equalsIgnoreCase(localName))
    	{
    		try {
				synchronized(lock)
				{
					// Releases the monitor while blocked; an interrupt also ends the wait and
					// parsing goes on.
					while (!resumed) {
						lock.wait();
					}
					resumed = false;
				}
			} catch (InterruptedException e) {
			}
    	}
    }
}
