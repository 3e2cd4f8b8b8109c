/*
 * Receives the events parsed by OsysSrv; each method does nothing, so a subclass overrides only
 * the events it needs.
 */
package com.belvevik.quartistools.runnable;

public class OsysSrvHandler {
    
    public void onDisconnected() {}
    
    public void onAckOccured(int ack){}
    
    public void onPropertyChanged (String name, String value) {}
    
    public void onConsoleOpened(String consoleId, boolean closeCurrent) {}
    
    public void onConsoleClosed(String consoleId) {}
    
    public void onLpxFinished(String lpx) {}
        
    
}
