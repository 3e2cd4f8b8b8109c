package com.belvevik.quartistools.runnable;

import java.util.logging.Level;
import java.util.logging.Logger;

public class OsysMemSender {
	
	private final static Logger logger = Logger.getLogger(OsysMemSender.class.getName());
	
	private OsysMem osysMem;
	private int timeOut = 10000;
	
	
	/**
	 * Constructeur initialisant un timeout par défaut de 10000 ms
	 * @param osysMem
	 */
	public OsysMemSender(OsysMem osysMem)	{
		this.osysMem = osysMem;
	}

	
	/**
	 * Constructeur initialisant le timeout passé en paramètre
	 * @param osysMem
	 * @param timeOut
	 */
	public OsysMemSender(OsysMem osysMem, int timeOut)	{
		this.osysMem = osysMem;
		this.timeOut = timeOut;
	}
	
	
	/**
	 * Fonction de connexion au service osysMem
	 * @param login
	 * @param password
	 */
	public void send_IdentifyOsysMem(String login, String password) {
	      if (login == null)
	    	  login = "";
	      if (password == null)
	    	  password = "";

	      osysMem.sendTimeout("USER @ID0 [" + singleLine(password) + "] [" + singleLine(login) + "] CONSOLE_WEB 2.0.0", timeOut);
	}
	
	
	/**
	 * Remplace les fins de ligne d'un paramètre pour que la commande reste sur une seule ligne
	 * @param value
	 * @return
	 */
	private static String singleLine(String value) {
		if (value == null)
			return null;
		return value.replace('\r', ' ').replace('\n', ' ');
	}
	
	
	/**
	 * Fonction permettant de sauvegarder une valeur dans une mémoire sur osysMem
	 * @param memory_id
	 * @param memory_value
	 * @param memory_index
	 * @param user_id
	 * @return
	 */
	public boolean send_SetMemory(String memory_id, String memory_value, String memory_index, String user_id) {
	   try {      
	      if (memory_value == null)
	    	  memory_value = "";

	      memory_value = "[" + singleLine(memory_value) + "]";
	      memory_id = singleLine(memory_id);
	      user_id = singleLine(user_id);
	      memory_index = singleLine(memory_index);
	      
	      String message = "CONTBAS SET @ID" + memory_id + " @ID" + user_id + " @ID" + user_id + " " + memory_index + " " + memory_value + " " + System.currentTimeMillis() / 1000;

	      osysMem.sendTimeout(message, timeOut);
	      
	      return true;
	   }
	   catch(Exception ex) {
		   logger.log(Level.SEVERE, null, ex);
		   return false;
	   }
	}
	
	
	/**
	 * Fonction demandant les valeurs d'une mémoire automatique au service osysMem
	 * @param memory_id
	 * @param user_id
	 * @return
	 */
	public boolean send_GetMemory(String memory_id, String user_id) {
	   try {
	      memory_id = singleLine(memory_id);
	      user_id = singleLine(user_id);
	      String message = "CONT GET @ID" + memory_id + " @ID" + user_id + " @ID" + user_id;

	      osysMem.sendTimeout(message, timeOut);
	      
	      return true;
	   }
	   catch(Exception ex) {
		   logger.log(Level.SEVERE, null, ex);
		   return false;
	   }
	}
	
	
	/**
	 * Fonction d'ajout de toutes les mémoires automatiques à osysMem
	 * @param memory_id
	 * @param user_id
	 * @return
	 */
	public boolean send_AllAutomaticMemory(String memory_id, String user_id) {
	   try {
		  memory_id = singleLine(memory_id);
		  user_id = singleLine(user_id);
		  String message = "REQ ALL ADD @ID" + memory_id + " @ID" + user_id + " @ID" + user_id;
		  osysMem.send(message);
	      
	      return true;
	   }
	   catch(Exception ex) {
		   logger.log(Level.SEVERE, null, ex);
		   return false;
	   }
	}
	
	
	/**
	 * Fonction d'ajout d'une information automatique à osysMem (via l'id de la mémoire)
	 * @param memory_id
	 * @param user_id
	 * @return
	 */
	public boolean send_AddAutomaticInformationById(String memory_id, String user_id) {
	   try {
		  memory_id = singleLine(memory_id);
		  user_id = singleLine(user_id);
		  String message = "REQ ADD @ID" + memory_id + " @ID" + user_id + " @ID" + user_id;

		  osysMem.sendTimeout(message, timeOut);
	      
	      return true;
	   }
	   catch(Exception ex) {
		   logger.log(Level.SEVERE, null, ex);
		   return false;
	   }
	}
	
	
	/**
	 * Fonction d'ajout d'une information automatique à osysMem (via le nom de la mémoire)
	 * @param memory_name
	 * @param user_id
	 * @param user_lang
	 * @return
	 */
	public boolean send_AddAutomaticInformationByName(String memory_name, String user_id, String user_lang) {
	   try {
		  memory_name = singleLine(memory_name);
		  user_lang = singleLine(user_lang);
		  user_id = singleLine(user_id);
		  String message = "REQ ADD_BY_NAME " + memory_name + " " + user_lang + " @ID" + user_id + " @ID" + user_id;

		  osysMem.sendTimeout(message, timeOut);
	      
	      return true;
	   }
	   catch(Exception ex) {
		   logger.log(Level.SEVERE, null, ex);
		   return false;
	   }
	}
	
	
	/**
	 * Fonction pour supprimer une information automatique à osysMem (via l'id de la mémoire)
	 * @param memory_id
	 * @param user_id
	 * @return
	 */
	public boolean send_DelAutomaticInformationById(String memory_id, String user_id) {
	   try {
		  memory_id = singleLine(memory_id);
		  user_id = singleLine(user_id);
		  String message = "REQ DEL @ID" + memory_id + " @ID" + user_id + " @ID" + user_id;

		  osysMem.sendTimeout(message, timeOut);
	      
	      return true;
	   }
	   catch(Exception ex) {
		   logger.log(Level.SEVERE, null, ex);
		   return false;
	   }
	}
	
	
	/**
	 * Fonction pour supprimer une information automatique à osysMem (via le nom de la mémoire)
	 * @param memory_name
	 * @param user_id
	 * @param user_lang
	 * @return
	 */
	public boolean send_DelAutomaticInformationByName(String memory_name, String user_id, String user_lang) {
	   try {
		  memory_name = singleLine(memory_name);
		  user_lang = singleLine(user_lang);
		  user_id = singleLine(user_id);
		  String message = "REQ DEL_BY_NAME " + memory_name + " " + user_lang + " @ID" + user_id + " @ID" + user_id;

		  osysMem.sendTimeout(message, timeOut);
	      
	      return true;
	   }
	   catch(Exception ex) {
		   logger.log(Level.SEVERE, null, ex);
		   return false;
	   }
	}

}
