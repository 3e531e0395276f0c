package com.alnelix.go;

/**
 * The GoLogger is called whenever the Go! logging mechinism
 * is invoked.
 *
 * @see com.alnelix.go.Action
 */
public interface GoLogger {
    /**
     * Go passes the innermost open tag as phase.
     */
    public void log(String phase,String message);
}
