/*
 * Builds the text commands for an OsysSrv connection. Identification and the property request wait
 * up to timeOut ms for a reply, and scenario execution sends without waiting.
 */
package com.belvevik.quartistools.runnable;

import java.util.logging.Level;
import java.util.logging.Logger;

public class OsysSrvSender {

    private static final Logger logger = Logger.getLogger(OsysSrvSender.class.getName());
    
    private OsysSrv osysSrv;
    
    /**
     * Milliseconds given to sendTimeout; the second constructor replaces it.
     */
    private int timeOut = 10_000;
    
    public OsysSrvSender(OsysSrv osysSrv) {
       this.osysSrv=osysSrv;
    }
    
    public OsysSrvSender(OsysSrv osysSrv, int timeOut) {
       this.osysSrv=osysSrv;
       this.timeOut = timeOut;
    }
    
    public void send_IdentifyOsysSrv(String login, String password) {
        
        // Null login or password is sent as empty brackets; for example login "admin" and password
        // "pw" give "USER @ID0 [pw] [admin] CONSOLE_WEB 2.0.0".
        if (login == null) {
            login = "";
        }
        
        if (password == null) {
            password = "";
        }
        
        // Each command is written as a single println line, so a line break inside a value would
        // split it into two commands.
        if (containsLineBreak(login) || containsLineBreak(password)) {
            logger.log(Level.WARNING, "OsysSrvSender: identification values must be on a single line");
            return;
        }
       
        osysSrv.sendTimeout("USER @ID0 [" + password + "] [" +login +"] CONSOLE_WEB 2.0.0", timeOut);
    }
    
    public void send_GetSrvProperties() {
        osysSrv.sendTimeout("HTTP CFG GET @ID0", timeOut);
    }
    
    public boolean send_ExecuteScenario(String scenario_id, String scenario_name, String user_id, String parametres) {
        try {
            if (containsLineBreak(scenario_id) || containsLineBreak(scenario_name)
                    || containsLineBreak(user_id) || containsLineBreak(parametres)) {
                logger.log(Level.WARNING, "OsysSrvSender: scenario values must be on a single line");
                return false;
            }
            String message = "LPX LPX EXEC @ID"+scenario_id+" " + scenario_name + " [" + parametres + "] C @ID"+user_id;
            osysSrv.send(message);
            return true;
        } catch (Exception ex) {
            logger.log(Level.SEVERE, null, ex);
            return false;
        }
    }
    
    private static boolean containsLineBreak(String value) {
        return value != null && (value.indexOf('\n') >= 0 || value.indexOf('\r') >= 0);
    }
}
