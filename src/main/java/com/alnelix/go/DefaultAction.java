package com.alnelix.go;

/**
 * This is a <em>Go</em> action default implementation.
 *
 * For more information on creating <em>Go</em> actions,
 * see the <em>Action</em> interface.
 *
 * @see com.alnelix.go.Go 
 * @see com.alnelix.go.Action 
 */
public abstract class DefaultAction implements Action {
	
   /*  --------------------------------------------------------- [ Members ] */	
   public Go go          = null;
   public boolean finalized = false;
	

   /**
	 * Sets the Go object that will invoke this Action.
	 * For more information see the javadoc on the Go
	 * object.
	 * @see com.alnelix.go.Go
    */
   public Action setGo(Go  go) {
       // Go.addAction calls this before reading tag names. Subclasses use the go field to log and
       // load documents.
       this.go = go;
       return this;
   }

	/**
	 * A call-back to signal the end of the file
	 * @see com.alnelix.go.Action
	 */
	public void finalize(Object data) {
		
	}

}
