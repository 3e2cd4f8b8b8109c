package com.belvevik.quartispro.monitor;

import com.belvevik.quartispro.common.exceptions.NotInstanciateException;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * This class is used to instantiate Monitor class with the name
 */
@Deprecated
class Monitors {

    private static Monitors instance = null;
    private Map<String, Monitor> monitors = new HashMap<String, Monitor>();

    /**
     * Singleton initiator
     */
    private Monitors() {
    }

    /**
     * Singleton getter
     * @return instance of Monitors
     */
    public static synchronized Monitors getInstance() {
        if (instance == null) {
            instance = new Monitors();
        }
        return instance;
    }

    /**
     * Get a Monitor with the name
     * @param name String containing the name of the Monitor
     * @return Monitor with the name
     * @throws NotInstanciateException NotInstanciateException if Application not instanciate
     * @throws IOException IOException
     */
    public synchronized Monitor getMonitor(String name) throws NotInstanciateException, IOException {
        if (!monitors.containsKey(name)) {
            Monitor monitor = new Monitor(name);
            monitor.start();
            monitors.put(name, monitor);
        }
        return monitors.get(name);
    }

    /**
     * Close all monitors registered
     */
    public synchronized void closeAll() {
        for (Monitor monitor : monitors.values()) {
            monitor.close();
        }
        monitors.clear();
    }
}
