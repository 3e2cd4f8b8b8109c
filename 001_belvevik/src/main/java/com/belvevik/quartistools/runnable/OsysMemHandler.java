package com.belvevik.quartistools.runnable;

import com.belvevik.quartistools.Memory;

public class OsysMemHandler {
	
	/**
	 * Fonction qui est appelé lors de la déconnexion du service osysMem
	 */
	public void onDisconnected() {
		
	}

	
	/**
	 * Fonction qui est appelé après chaque requête d'actualisation de valeur à osysMem
	 * @param ackNumber
	 */
	public void onAckOccured(int ackNumber) {
		
	}

	
	/**
	 * Fonction de callback que appelle quand une mémoire est actualisé
	 * @param memory
	 * @param userId
	 */
	public void onMemoryUpdated(Memory memory, String userId) {
		
	}
	
	
	/**
	 * Fonction pour actualiser l'index max d'une mémoire
	 * @param memoryId
	 * @param userId
	 * @param indexMax
	 */
	public void onMemoryIndexMaxChanged(String memoryId, String userId, int indexMax) {
		
	}
	
	
	/**
	 * Surchage de la fonction de callback d'actualisation des valeurs de mémoire (utilisé pour la memoire de base)
	 * @param memoryId
	 * @param userId
	 * @param memoryValue
	 */
	public void onMemoryValueChanged(String memoryId, String userId, String memoryValue) {
		
	}
	
	
	/**
	 * Surchage de la fonction de callback d'actualisation des valeurs de mémoire
	 * @param memoryId
	 * @param userId
	 * @param memoryValue
	 * @param index
	 */
	public void onMemoryValueChanged(String memoryId, String userId, String memoryValue, int index) {
		
	}
	
	
	/**
	 * Fonction pour réinitialiser les valeurs d'une mémoire
	 * @param memoryId
	 * @param userId
	 * @param values
	 */
	public void onMemoryValuesChanged(String memoryId, String userId, String[] values) {
		
	}
	
	
	/**
	 * Fonction pour remettre à zéro les valeurs d'une mémoire
	 * @param memoryId
	 * @param userId
	 * @param razIndex
	 */
	public void onMemoryValuesCleared(String memoryId, String userId, int razIndex) {
		
	}
	
	
	/**
	 * Fonction pour mettre à jour une mémoire
	 * @param memoryId
	 * @param userId
	 */
	public void onUpdateMemory(String memoryId, String userId) {
		
	}
	
}
