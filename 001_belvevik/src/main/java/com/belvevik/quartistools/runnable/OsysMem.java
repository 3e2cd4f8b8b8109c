/*
 * Keeps one line-based TCP session with a memory server. connect() opens the socket, builds a
 * charset-aware reader and an autoflushing writer, then starts this thread, whose run() loop turns
 * incoming lines into callbacks on the current OsysMemHandler. Single-line "ack" and
 * "val_mem_base" frames are published at once. "val_mem" and "mod_val" frames are buffered until a
 * line equal to "}" closes the block. After each published frame, receiveData raises dataReceived
 * and notifies on this object's monitor, which wakes callers blocked in sendTimeout or
 * waitingForResponse. A read failure, end of stream or disconnect() closes the writer and socket,
 * then wakes any waiters.
 */
package com.belvevik.quartistools.runnable;

import com.belvevik.quartistools.Memory;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.nio.charset.Charset;
import java.util.logging.Level;
import java.util.logging.Logger;

public class OsysMem extends Thread {

	private final static Logger logger = Logger.getLogger(OsysMem.class.getName());
	
	private String hostname;
    private int port;
    private Charset charset;
    private Socket nsocket;	
    private BufferedReader reader;	
    private PrintWriter writer;
    
    private OsysMemHandler osysMemHandler = new OsysMemHandler();

    /**
     * Set only once the streams exist. Cleared by disconnect(), by a failed connect and by run's
     * finally block. run() tests it before each read, and it decides whether onDisconnected fires.
     */
    private boolean listening = false;

    // Levé à chaque trame reçue, baissé à chaque commande envoyée et à chaque fin d'attente :
    // une réponse arrivée avant l'attente n'est pas perdue.
    private volatile boolean dataReceived = false;
	

	public OsysMem(String name, String hostname, int port, Charset charset) {
		super(name);
		this.hostname = hostname;
		this.port = port;
		this.charset = charset;
	}
	
	
	/**
	 * Fonction qui permet de savoir si le service osysMem est connecté ou non
	 * @return
	 */
	public boolean isConnected() {
		// Requiring listening makes this false right after disconnect(), even while the socket is
		// still open.
		return (nsocket != null && nsocket.isConnected() && listening);
	}
	
	
	/**
	 * Fonction de connexion au serveur osysMem
	 * @throws Exception
	 */
	public void connect() throws Exception {
		try {
			InetAddress inetaddr = InetAddress.getByName(hostname);
	        SocketAddress sockaddr = new InetSocketAddress(inetaddr, port);
	        
	        nsocket = new Socket();
	        nsocket.connect(sockaddr);
	        
	        // Thread.start() may run only once per object, so a second successful connect on the
	        // same instance throws here and goes through the catch cleanup.
	        if (nsocket.isConnected()) {
	            reader = new BufferedReader(new InputStreamReader(nsocket.getInputStream(), charset), 8192);
		        writer = new PrintWriter(nsocket.getOutputStream(), true, charset);
		        listening = true;

		        // Started only after reader and writer are assigned, so run() never sees them
		        // null.
		        this.start();
            }
		}
		catch (Exception ex) {
			// Undoes a partial connection and nulls the socket so that isConnected() reports
			// false. The original exception is then rethrown to the caller.
			listening = false;

			if (writer != null)
				writer.close();
			if (nsocket != null) {
				try {
					nsocket.close();
				}
				catch (IOException ex1) {
				}
			}
			nsocket = null;
			
			logger.log(Level.FINE, "OsysMem: unable to connect to "+hostname+", "+port);
			throw ex;
		}
	}
	
	
	/**
	 * Fonction d'écoute du service osysMem
	 */
	@Override
    public void run() {
    	try {     	    
    	    if (nsocket != null && nsocket.isConnected()) {

    	    	StringBuffer message = null;

    	    	String trame = null;
                
                // Ends on interrupt, on a cleared listening flag, or when readLine returns null at
                // end of stream.
                while ( !Thread.currentThread().isInterrupted() && listening && (trame = reader.readLine()) != null) {
                	
                	// Prefixes are matched case-insensitively. "val_mem_base" is tested before the
                	// generic "val_mem" prefix because it starts with it too, and would otherwise
                	// open a multi-line block.
                	if (trame.toLowerCase().startsWith("ack")) {
                		publishAck(trame);
                		receiveData();
                	}
                	else if (trame.toLowerCase().startsWith("val_mem_base")) {
						publishValMemBase(trame);
						receiveData();
					}
                	else {
						// A header always starts a fresh buffer and drops any unclosed block,
						// while lines arriving with no open buffer are ignored. Example: "VAL_MEM
						// @ID5 @ID7", "NOM x", "}" becomes "VAL_MEM @ID5 @ID7\nNOM x\n}\n" for
						// publishValMem.
						if (trame.toLowerCase().startsWith("val_mem") || trame.toLowerCase().startsWith("mod_val"))
							message = new StringBuffer();

						if (message != null) {
							message.append(trame+"\n");
							// The closing line must be exactly "}", with no surrounding spaces.
							if (trame.equals("}")) {
								String str = message.toString();

								if (str.toLowerCase().startsWith("val_mem"))
									publishValMem(str);
								else if (str.toLowerCase().startsWith("mod_val"))
									publishModVal(str);

								message = null;
								receiveData();
							}
						}
					}
					
                }

                // Reaching here with listening still true means the stream ended on the server
                // side. After disconnect() the flag is false, so no callback fires.
                if (listening)
                	osysMemHandler.onDisconnected();

    	    }
    	}
        catch(Exception ex) {
        	// Parse errors thrown by the publish methods also land here, which ends the session.
        	logger.log(Level.SEVERE, null, ex);
        	
        	if (listening)
        		osysMemHandler.onDisconnected();
        }
        finally {
           listening = false;

	        if (writer != null)
				writer.close();
			if (nsocket != null) {
				try {
					nsocket.close();
				}
				catch (IOException ex1) {
				}
			}
			// Réveille les threads encore en attente d'une réponse
			receiveData();
        }
    }
    
    
	/**
	 * Fonction d'envoi de commande au service osysMem
	 * @param cmd
	 */
	public void send(String cmd) {
		try {
			if (isConnected()) {
				// send() does not block. Pair it with waitingForResponse to wait for the reply.
				dataReceived = false;
				writer.println(cmd);
			}
		}
		catch(Exception ex) {
			logger.log(Level.SEVERE, null, ex);
		}
	}
    
    
	/**
	 * Fonction d'envoi de commande au service osysMem avec Timeout
	 * @param cmd
	 * @param timeout
	 */
	public synchronized void sendTimeout(String cmd, long timeout) {
		try {
			if (isConnected()) {
				dataReceived = false;
				writer.println(cmd);
				// The monitor is held from before println until wait releases it, so the reader
				// thread cannot signal a reply in between. The call returns on any frame, on a
				// spurious wakeup or on timeout, and the caller cannot tell which. A timeout of 0
				// waits indefinitely.
				this.wait(timeout);
				// Clearing the flag stops this reply from satisfying a later waitingForResponse.
				dataReceived = false;
			}
		}
		catch(Exception ex) {
			logger.log(Level.SEVERE, null, ex);
		}
	}
	
	/**
	 * Fonction de déconnexion du serveur osysMem
	 */
	public void disconnect() {
        // Cleared first so that run() skips onDisconnected for a requested shutdown. The interrupt
        // sets the flag the loop checks.
        listening = false;
		
		if (writer != null)
			writer.println("ECHO DISCONNECTED");
        
        this.interrupt();
	}
    
    
	/**
	 * Fonction de gestion des ACK (réponses) des services osysMem
	 * @param str
	 */
	private void publishAck(String str) {
		// Expects "ACK <int>" with single spaces, for example "ACK 12" gives onAckOccured(12). A
		// missing or non-numeric token throws and ends run().
		String[] mess = str.split(" ");
		osysMemHandler.onAckOccured(Integer.parseInt(mess[1]));
	}

	/**
	 * Fonction de gestion de la valeur de la mémoire de base sur osysMem
	 * @param trame
	 */
	private void publishValMemBase(String trame) {
		// Splits on single spaces, so the value must be one token, and "[]" stands for empty.
		// Example: "VAL_MEM_BASE @ID4 @ID9 []" gives ("4", "9", "").
		String params[] = trame.split(" ");
		String memoryId = params[1].replace("@ID", "");
		String userId = params[2].replace("@ID", "");
		String memoryValue = params[3];

		if (memoryValue.equals("[]"))
			memoryValue = "";

		osysMemHandler.onMemoryValueChanged(memoryId, userId, memoryValue);
	}
	
	
	/**
	 * Fonction de gestion des valeurs de mémoire sur osysMem
	 * @param str
	 */
	private void publishValMem(String str) {
	 
		String idMem = null;
		String idUser = null;
		String nom = null;
		String type = "";
		String mode = "";
		int nbMaxVal = 0;
		String valDefault = "";
		int indexMax = 0;
		String[] parties = str.split("\n");
	 
		// First pass: reads header fields from trimmed lines, each taking the token after the
		// keyword. A keyword with no token throws. "VAL" lines match none of these prefixes, so
		// they are skipped here.
		for (int i = 0; i < parties.length; i++) {
			String splitValues = parties[i].trim();


			if (splitValues.toLowerCase().startsWith("val_mem")) {
				String[] ids = splitValues.split(" ");
	 
				if (ids.length >= 3) {
					idMem = ids[1].replace("@ID", "");
					idUser = ids[2].replace("@ID", "");
				} 
			} 
			else if (splitValues.toLowerCase().startsWith("nom")) {
				String[] splitIndex = splitValues.split("\\s+");
				nom = splitIndex[1];
			} 
			else if (splitValues.toLowerCase().startsWith("type")) {
				String[] splitIndex = splitValues.split("\\s+");
				type = splitIndex[1];
			}
            else if (splitValues.toLowerCase().startsWith("mode")) {
                String[] splitIndex = splitValues.split("\\s+");
                mode = splitIndex[1];
            } 
			else if (splitValues.toLowerCase().startsWith("nb_max_valeur")) {
				String[] splitIndex = splitValues.split("\\s+");
				nbMaxVal = Integer.parseInt(splitIndex[1]);
			}
			else if (splitValues.toLowerCase().startsWith("index_max")) {
				String[] splitIndex = splitValues.split("\\s+");
				indexMax = Integer.parseInt(splitIndex[1]);
			}
			else if (splitValues.toLowerCase().startsWith("val_default")) {
                String[] splitValDefaut = splitValues.split("\\s+");
                valDefault = splitValDefaut[1];
                
                if (valDefault.equals("[]"))
                    valDefault = "";
            }
		}
	 
		// A block without both ids and a NOM line is dropped with no callback.
		if (idMem != null && idUser != null && nom != null) {
			Memory memory = new Memory(idMem);
			memory.setVal_default(valDefault);
			memory.setMode(mode);
			memory.setNom(nom);
			memory.setNb_max_valeur(nbMaxVal);
			memory.setIndex_max(indexMax);
			memory.setType(type);
			
			String[] memoryValues = null;

			// A memory with no index holds exactly one value, the default.
			if (indexMax == 0) {
				memoryValues = new String[1];
				memoryValues[0] = valDefault;
			}
			else {
				// Slots that no VAL line fills stay null.
				memoryValues = new String[indexMax];
				
				for (int i = 0; i < parties.length; i++) {
					parties[i] = parties[i].trim();

					if (parties[i].toLowerCase().startsWith("val ")) {
						
						// A bracketed value containing spaces loses its brackets and has spaces
						// turned into "&espace", so that split(" ") keeps it as one token.
						// Example: "VAL 2 [a b]" becomes "VAL 2 a&espaceb", which stores "a b" in
						// slot 1. Bracketed values without spaces keep their brackets, except
						// "[]".
						int pos_debut_valeur = parties[i].indexOf("[");
                        int pos_fin_valeur = parties[i].lastIndexOf("]");

                        if (pos_debut_valeur >=0 && pos_fin_valeur >= 0) {
                            String valeur = parties[i].substring(pos_debut_valeur, pos_fin_valeur+1);

                            if (valeur.contains(" ")) {
                                String new_valeur = parties[i].substring(pos_debut_valeur+1, pos_fin_valeur);
                                new_valeur = new_valeur.replace(" ", "&espace");
                                parties[i] = parties[i].replace(valeur, new_valeur);
                            }
                        }
						
						String[] paramsVal = parties[i].split(" ");

						if (paramsVal.length >= 3) {
							int index = Integer.parseInt(paramsVal[1]);
							// Server indexes are 1-based. Indexes above indexMax are ignored.
							index--;

							if (index < memoryValues.length) {
								String valeur = paramsVal[2];
								valeur = valeur.replace("&espace", " ");
								
								if (valeur.equals("[]"))
									valeur = "";

								memoryValues[index] = valeur;
							}
						}
					}
				}
			}

			memory.setValues(memoryValues);
			osysMemHandler.onMemoryUpdated(memory, idUser);
		 }
	}
	
	
	/**
	 * Fonction de modification de la valeur d'une mémoire sur osysMem
	 * @param str
	 */
	private void publishModVal(String str) {

		String idMem = null;
		String idUser = null;
		int indexMax = 0;
		boolean raz = false;
		int razIndex = 0;
		// Continuation lines are matched untrimmed with one leading space, such as " INDEX_MAX n",
		// " RAZ n" or " VAL i v". The replace calls remove that space only for the uppercase
		// keyword, leaving the number at token 1.
		String[] parties = str.split("\n");
		 
		for (int i = 0; i < parties.length; i++) {
			if (parties[i].toLowerCase().startsWith("mod_val")) {
				String[] ids = parties[i].split(" ");

				if (ids.length >= 3) {
					idMem = ids[1].replace("@ID", "");
					idUser = ids[2].replace("@ID", "");
				} 
			} 
			else if (parties[i].toLowerCase().startsWith(" index_max")) {
				String parties_i = parties[i].replace(" INDEX_MAX", "INDEX_MAX");
				String[] splitIndex = parties_i.split(" ");  
				indexMax = Integer.parseInt(splitIndex[1]);
			} 
			else if (parties[i].toLowerCase().startsWith(" raz")) {
				String parties_i = parties[i].replace(" RAZ", "RAZ");
				String[] splitIndex = parties_i.split(" ");
				razIndex = Integer.parseInt(splitIndex[1]);
				raz = true;
			}
		}
	 	
		if (idMem != null && idUser != null) {
			// Always fires, with 0 when the block has no INDEX_MAX line.
			osysMemHandler.onMemoryIndexMaxChanged(idMem, idUser, indexMax);
			
			// Any RAZ line takes precedence: the VAL lines are then ignored, and each RAZ line
			// triggers its own clear. Both branches end with one onUpdateMemory call.
			if (raz) {
				for (int i = 0; i < parties.length; i++) {
					if (parties[i].toLowerCase().startsWith(" raz")) {
						String parties_i = parties[i].replace(" RAZ", "RAZ");
						String[] splitIndex = parties_i.split(" ");
						razIndex = Integer.parseInt(splitIndex[1]);
						osysMemHandler.onMemoryValuesCleared(idMem, idUser, razIndex);
					}
				}
				
				osysMemHandler.onUpdateMemory(idMem, idUser);
			}
			else {
				for (int i = 0; i < parties.length; i++) {
					if (parties[i].toLowerCase().startsWith(" val ")) {
						
						// Same "&espace" technique as publishValMem, but the 0-based index goes to
						// the handler with no bound check. Example: " VAL 3 [b c]" gives
						// onMemoryValueChanged(id, user, "b c", 2).
						String parties_i = parties[i].replaceFirst(" VAL", "VAL");
						
						int pos_debut_valeur = parties_i.indexOf("[");
                        int pos_fin_valeur = parties_i.lastIndexOf("]");

                        if (pos_debut_valeur >=0 && pos_fin_valeur >= 0) {
                            String valeur = parties_i.substring(pos_debut_valeur, pos_fin_valeur+1);

                            if (valeur.contains(" ")) {
                                String new_valeur = parties_i.substring(pos_debut_valeur+1, pos_fin_valeur);
                                new_valeur = new_valeur.replace(" ", "&espace");
                                parties_i = parties_i.replace(valeur, new_valeur);
                            }
                        }
                        
						String[] paramsVal = parties_i.split(" ");

						if (paramsVal.length >= 3) {
							int index = Integer.parseInt(paramsVal[1]);
							index--;
							String valeur = paramsVal[2];
							valeur = valeur.replace("&espace", " ");
							
							if (valeur.equals("[]"))
								valeur = "";

							osysMemHandler.onMemoryValueChanged(idMem, idUser, valeur, index);
						}
					}
				}

				osysMemHandler.onUpdateMemory(idMem, idUser);
			}
		}
	}
	
	
	/**
	 * Fonction de réception des données d'osysMem
	 */
	private void receiveData() {
		// The flag stays raised until a waiter or a send clears it, so a frame that arrives before
		// waitingForResponse is still seen.
		synchronized (this) {
			dataReceived = true;
			this.notifyAll();
		}
	}
	
	
	/**
	 * Fonction qui attends les données en provenance d'osysMem
	 */
	public void waitingForResponse() {
		try {
			synchronized (this) {
				// This is a single test, not a loop, so one frame releases every thread already
				// waiting, and a spurious wakeup also returns.
				if (!dataReceived)
					this.wait();
				dataReceived = false;
			}
		}
		catch(InterruptedException ex) {
			logger.log(Level.SEVERE, null, ex);
		}
	}
	
	
	/**
	 * Surchage de la fonction qui attend la réception des données de osysMem (ici on utilise un timeout)
	 * @param timeout
	 */
	public void waitingForResponse(long timeout) {
		try {
			synchronized (this) {
				// Returns after the timeout even if no frame arrived, and the flag is cleared
				// either way.
				if (!dataReceived)
					this.wait(timeout);
				dataReceived = false;
			}
		}
		catch(InterruptedException ex) {
			logger.log(Level.SEVERE, null, ex);
		}
	}

	public OsysMemHandler getOsysMemHandler() {
		return osysMemHandler;
	}

	/**
	 * Replaces the target of every later callback dispatched by the reader thread.
	 */
	public void setOsysMemHandler(OsysMemHandler osysMemHandler) {
		this.osysMemHandler = osysMemHandler;
	}
	
}
