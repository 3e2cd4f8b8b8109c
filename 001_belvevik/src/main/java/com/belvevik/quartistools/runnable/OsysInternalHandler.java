/*
 * Callback base whose four hooks all do nothing; subclasses override only the disconnection,
 * memory, user or console events they need to handle.
 */
package com.belvevik.quartistools.runnable;

import com.belvevik.quartistools.Console;
import com.belvevik.quartistools.Memory;
import com.belvevik.quartistools.User;

public class OsysInternalHandler {

	public void onDisconnected() {}
	
	public void onMemoryRegistered(Memory memory) {}
	
	public void onUserRegistered(User user) {}
	
	public void onOpenConsole(Console console) {}
	
}
