/*
 * Connects to a line-based text server over a TCP socket and runs itself as the thread that reads
 * the server's replies. Lines are grouped into "param" or "data" blocks that end with a line that
 * is exactly "}", and each finished block is parsed and passed to the current OsysSrvHandler.
 * Other threads send commands through send or sendTimeout and can block in waitingForResponse.
 * They share the monitor of this object with the reader thread, which calls notifyAll after each
 * block, ack line or navigation line, and once more when the connection ends.
 */
package com.belvevik.quartistools.runnable;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.nio.charset.Charset;
import java.util.StringTokenizer;
import java.util.logging.Level;
import java.util.logging.Logger;

public class OsysSrv extends Thread {

    private static final Logger logger = Logger.getLogger(OsysMem.class.getName());

    private String hostname;
    private int port;
    private Charset charset;
    private Socket nsocket;
    private BufferedReader reader;
    private PrintWriter writer;
    private OsysSrvHandler osysSrvHandler = new OsysSrvHandler();

    /**
     * True from a successful connect until disconnect or the end of run; isConnected, the read
     * loop and the onDisconnected checks all depend on it.
     */
    private boolean listening = false;

    // Set by each frame received, cleared by each command sent and by each wait that returns, so
    // a reply that comes before the wait is not missed.
    private volatile boolean dataReceived = false;
   
    public OsysSrv(String name, String hostname, int port, Charset charset) {
        super(name);
        this.hostname = hostname;
        this.port = port;
        this.charset = charset;
       
    }
    
    public boolean isConnected() {
        return (nsocket != null && nsocket.isConnected() && listening);
    }

    /**
     * Blocks until the socket connects or fails. Any failure closes what was opened, clears
     * listening and rethrows. A Thread can be started only once, so a second connect on the same
     * object fails at start() and goes through the same cleanup.
     */
    public void connect() throws Exception {
        try {
            InetAddress inetaddr = InetAddress.getByName(hostname);
            SocketAddress sockaddr = new InetSocketAddress(inetaddr, port);
            nsocket = new Socket();
            nsocket.connect(sockaddr);
            if (nsocket.isConnected()) {
                // Reader and writer use the charset given to the constructor, and the writer
                // flushes on each println, so every command leaves as soon as it is written.
                reader = new BufferedReader(new InputStreamReader(nsocket.getInputStream(), charset), 8192);
                writer = new PrintWriter(nsocket.getOutputStream(), true, charset);

                // Must be set before start(), or the read loop's condition would be false at once
                // and the thread would end straight away.
                listening = true;
                start();

            }
        } catch (Exception ex) {
            listening = false;
            if (writer != null) {
                writer.close();
            }
            if (nsocket != null) {
                try {
                    nsocket.close();
                } catch (IOException e) {

                }
            }
            nsocket = null;
            logger.log(Level.FINE, "OsysSrv: unable to connect to " + hostname + ", " + port);
            throw ex;
        }
    }

    
    @Override
    public void run() {
        try {
            if (nsocket != null && nsocket.isConnected()) {
                StringBuffer message = null;
                String trame = null;
               
               
                // Stops on interrupt, on a cleared listening flag checked before each read, or at
                // end of stream (readLine returns null).
                while (!Thread.currentThread().isInterrupted() && listening && (trame = reader.readLine()) != null) {
                    // A "param" or "data" line, in any case, starts a new block; any unfinished
                    // block is dropped. The line itself is kept, since it falls through to the
                    // append below.
                    if (trame.toLowerCase().startsWith("param")) {
                        message = new StringBuffer();
                    } else if (trame.toLowerCase().startsWith("data")) {
                        message = new StringBuffer();
                    } else if (trame.toLowerCase().startsWith("<navigation")) {
                        receiveData();
                        continue;
                    } else if (trame.toLowerCase().startsWith("ack")) {
                        publishAck(trame);
                        receiveData();
                        continue;
                    }
                    
                    
                    // Lines that arrive outside a block (message is null) are ignored.
                    if (message != null) {
                        message.append(trame + "\n");
                        // Only a line equal to "}" with no spaces ends a block. The block is sent
                        // to publishParam or publishData according to how it starts, and only then
                        // are the waiters woken.
                        if (trame.equals("}")) {
                            String string = message.toString();
                            if (string.toLowerCase().startsWith("param")) {
                                publishParam(string);
                            } else if (string.toLowerCase().startsWith("data")) {
                                publishData(string);
                            }
                            message = null;
                            receiveData();
                            
                        }

                    }
                }
               
                // When the loop ends on its own while listening is still true (server closed the
                // stream), the handler is told; after disconnect() it is not.
                if (listening) {
                    osysSrvHandler.onDisconnected();
                }
            }
        } catch (Exception ex) {
            logger.log(Level.SEVERE, null, ex);
            if (listening) {
                osysSrvHandler.onDisconnected();
            }
        } finally {
            // Runs on every exit path, so the socket is closed and isConnected turns false even
            // after an exception.
            listening = false;
            if (writer != null) {
                writer.close();
            }
            if (nsocket != null) {
                try {
                    nsocket.close();
                } catch (IOException e) {

                }
            }
            
           
            // Wakes the threads still waiting for a reply.
            receiveData();
        }
    }

    /**
     * Clearing the flag before writing means a reply to an earlier command does not end the next
     * wait early. When not connected, the command is silently not sent.
     */
    public void send(String cmd) {
        try {
            if (isConnected()) {
                dataReceived = false;
                writer.println(cmd);
            }
        } catch (Exception ex) {
            logger.log(Level.SEVERE, null, ex);
        }
    }
    
    
    /**
     * The monitor is held from println until wait() releases it, so the reader thread's
     * receiveData cannot notify before this thread is waiting. The method returns on the first
     * notify from any frame, or after timeout milliseconds; it does not check which one happened.
     */
    public synchronized void sendTimeout(String cmd, long timeout) {
         try {
            if (isConnected()) {
                dataReceived = false;
                writer.println(cmd);
                this.wait(timeout);
                dataReceived = false;
            }
        } catch (Exception ex) {
            logger.log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Interrupting alone does not unblock a read on a classic socket stream. The loop leaves on
     * the next line read once listening is false, or at end of stream, and then the finally block
     * closes the socket.
     */
    public void disconnect() {
        listening = false;
        if (writer != null) {
            writer.println("ECHO DISCONNECTED");
        }
        interrupt();
       
    }

    /**
     * Takes the second space-separated word as an integer; for example "ACK 7" gives 7.
     */
    private void publishAck(String str) {
        String[] mess = str.split(" ");
        osysSrvHandler.onAckOccured(Integer.parseInt(mess[1]));

    }
    
    /**
     * For each key, the property is the key word and the value is the next word after the first
     * occurrence of that key. Words are split on spaces and line breaks.
     */
    private void publishParam(String str) {
         int index = 0;
         
         if ((index = str.indexOf("SRV_TOMCAT")) != -1) {
            int indiceChaine = 0;
            String property = null;
            String value = null;
            // Tokens are read from where the key was found: for "SRV_TOMCAT host1\nPORT_TOMCAT
            // 8080" this gives property "SRV_TOMCAT" and value "host1". indexOf matches the key
            // anywhere in the block, also inside a longer word.
            StringTokenizer tokenizer = new StringTokenizer(str.substring(index), " \n");
            while (tokenizer.hasMoreTokens()) {
                String l_res = tokenizer.nextToken();
                
                indiceChaine++;
                if (indiceChaine == 1) {
                    property = l_res;
                }
               
                if (indiceChaine == 2) {
                    value = l_res;
                }
                
            }
            
            if (property != null)  {
                osysSrvHandler.onPropertyChanged("SRV_TOMCAT", value.trim());
            }
         }
         
         if ((index = str.indexOf("PORT_TOMCAT")) != -1) {
             
            int indiceChaine = 0;
            String property = null;
            String value = null;
            StringTokenizer tokenizer = new StringTokenizer(str.substring(index), " \n");
            while (tokenizer.hasMoreTokens()) {
                String l_res = tokenizer.nextToken();
                
                indiceChaine++;
                if (indiceChaine == 1) {
                    property = l_res;
                }
               
                if (indiceChaine == 2) {
                    value = l_res;
                }
                
            }
            
            if (property != null)  {
                osysSrvHandler.onPropertyChanged("PORT_TOMCAT", value.trim());
            }
            
         }
         
         /* obtention de la chaine de connexion */
         if ((index = str.indexOf("URL_WIN")) != -1) {
            int indiceChaine = 0;
            String property = null;
            String value = null;
            StringTokenizer tokenizer = new StringTokenizer(str.substring(index), " \n");
            while (tokenizer.hasMoreTokens()) {
                String l_res = tokenizer.nextToken();
                
                indiceChaine++;
                if (indiceChaine == 1) {
                    property = l_res;
                }
               
                if (indiceChaine == 2) {
                    value = l_res;
                }
                
            }
            
            if (property != null)  {
                osysSrvHandler.onPropertyChanged("URL_WIN", value.trim());
            }
            
         }
    }
    
    /**
     * Each of the three patterns is checked on its own, so one block can produce several
     * callbacks. Tokens are split on spaces only, so line breaks stay inside the tokens.
     */
    private void publishData(String str) {
        int index = 0;
        int indiceChaine = 0;
    	
        if ((index = str.indexOf("STR [WIN OPEN")) != -1) {
            String consoleId = null;
            String consoleName = null;
            String flagClose = "0";
            StringTokenizer tokenizer = new StringTokenizer(str.substring(index), " ");
            while (tokenizer.hasMoreTokens()) {
                String l_res = tokenizer.nextToken().trim();
                
                indiceChaine++;
                // Counting from "STR" as token 1, the fourth token holds the id after a
                // three-character prefix: for "STR [WIN OPEN @ID42 Main …", consoleId is "42".
                if (indiceChaine == 4) {
                    consoleId = l_res.substring("@ID".length());
                }
                
                if (indiceChaine == 5) {
                    consoleName = l_res;
                }
                
                // When there are fewer than eleven tokens, flagClose stays "0" and onConsoleOpened
                // gets false. The open branch trims each token; the close branch does not.
                if (indiceChaine == 11) {
                    flagClose = l_res;
                }
                
            }
            
            if (consoleId != null)  {
                osysSrvHandler.onConsoleOpened(consoleId, "1".equals(flagClose));
            }
        }
        
        if ((index = str.indexOf("STR [WIN CLOSE")) != -1) {
            indiceChaine = 0;
            String consoleId = null;
            String consoleName = null;
            StringTokenizer tokenizer = new StringTokenizer(str.substring(index), " ");
            while (tokenizer.hasMoreTokens()) {
                String l_res = tokenizer.nextToken();
                
                indiceChaine++;
                if (indiceChaine == 4) {
                    consoleId = l_res.substring("@ID".length());
                }
                
                if (indiceChaine == 5) {
                    consoleName = l_res;
                }
               
                
            }
            if (consoleId != null)  {
                osysSrvHandler.onConsoleClosed(consoleId);
            }
        }
        
        // The fifth token after "STRING" is passed as is; it can include a trailing line break or
        // "}" when it is the last word of the block.
        if ((index = str.indexOf("STRING [END")) != -1) {
            indiceChaine = 0;
            StringTokenizer tokenizer = new StringTokenizer(str.substring(index), " ");
            while (tokenizer.hasMoreTokens()) {
                String l_res = tokenizer.nextToken();
                
                indiceChaine++;
                if (indiceChaine == 5) {
                    osysSrvHandler.onLpxFinished(l_res);
                }
            }
        }
        
        
    }
    
    /**
     * Sets the flag before notifying, so a thread that calls waitingForResponse later still sees
     * that a reply came and returns without blocking.
     */
    private void receiveData() {
        synchronized(this) {

            dataReceived = true;
            this.notifyAll();


        }
    }
    
    /**
     * Waits with no limit. It returns when a frame is received, or has been since the last command
     * sent, or when the connection ends.
     */
    public void waitingForResponse() {
        try {
            synchronized(this) {
                if (!dataReceived) {
                    this.wait();
                }
                dataReceived = false;
            }
        } catch (InterruptedException ex) {
            logger.log(Level.SEVERE, null, ex);
        }
    }
    
    /**
     * Returns at once if a frame came since the last command; otherwise after a notify or after
     * timeout ms. In both cases the flag is cleared, so each frame releases only one wait.
     */
    public void waitingForResponse(long timeout) {
        try {
            synchronized(this) {
                if (!dataReceived) {
                    this.wait(timeout);
                }
                dataReceived = false;
            }
        } catch (InterruptedException ex) {
            logger.log(Level.SEVERE, null, ex);
        }
    }
    

    public OsysSrvHandler getOsysSrvHandler() {
        return osysSrvHandler;
    }

    /**
     * The reader thread reads this field at each callback, so a handler set after connect gets the
     * events that follow. A handler must be set, since every callback is called on it without a
     * null check.
     */
    public void setOsysSrvHandler(OsysSrvHandler osysSrvHandler) {
        this.osysSrvHandler = osysSrvHandler;
    }
    
    
    
}
