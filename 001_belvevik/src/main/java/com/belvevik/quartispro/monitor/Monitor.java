package com.belvevik.quartispro.monitor;

import com.belvevik.quartispro.common.Application;
import com.belvevik.quartispro.common.exceptions.NotInstanciateException;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This class is used to record execution time of different part of code in a .csv File.
 */
@Deprecated
public class Monitor {
    
    private static final Logger logger = Logger.getLogger(Monitor.class.getName());
    
    private String monitorName = null;
    private FileWriter monitorWriter = null;
    private Thread monitorThread = null;
    private final List<MonitorEvent> startedEvents = new ArrayList<MonitorEvent>();
    private final LinkedList<MonitorEvent> finishedEvents = new LinkedList<MonitorEvent>();
    
    /**
     * Constructor of Monitor
     * @param name String containing the name of the monitor
     */
    Monitor(String name) {
        this.monitorName = name;
    }
    
    /**
     * Starts to record
     * @throws NotInstanciateException if Application is not instanciate
     * @throws IOException if error while writing the file
     */
    public void start() throws NotInstanciateException, IOException {
        if (monitorWriter == null) {
            Application application = Application.getInstance();
            File monitorFile = new File(application.getApplicationDir(), monitorName + ".csv");
            monitorWriter = new FileWriter(monitorFile, true);
        }
        
        if (monitorThread == null || monitorThread.isInterrupted()) {
            monitorThread = new Thread("MONITOR-" + monitorName) {
                @Override
                public void run() {
                    logger.log(Level.INFO, "run !!!");
                    while (!Thread.currentThread().isInterrupted()) {
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException ex) {
                            return;
                        }
                        
                        synchronized (finishedEvents) {
                            while (finishedEvents.isEmpty()) {
                                try {
                                    finishedEvents.wait();
                                } catch (InterruptedException ex) {
                                    return;
                                }
                            }
                            logger.log(Level.INFO, "consume !!!");
                            consume();
                        }
                    }
                }
                
                public void consume() {
                    try {
                        synchronized (startedEvents) {
                            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss.SSS");
                            while (!finishedEvents.isEmpty()) {
                                MonitorEvent finishedEvent = finishedEvents.pollFirst();
                                int index = startedEvents.indexOf(finishedEvent);
                                
                                if (index > -1) {
                                    logger.log(Level.INFO, "write start: " + monitorName + " " + startedEvents.size() + "/" + finishedEvents.size());
                                    MonitorEvent startedEvent = startedEvents.remove(index);
                                    
                                    monitorWriter.write(monitorName + ";");
                                    monitorWriter.write(startedEvent.getSource() + ";");
                                    monitorWriter.write(sdf.format(new Date(startedEvent.getWhen())) + ";");
                                    monitorWriter.write(startedEvent.getComment() + ";");
                                    monitorWriter.write(sdf.format(new Date(finishedEvent.getWhen())) + ";");
                                    monitorWriter.write(finishedEvent.getComment() + ";");
                                    monitorWriter.write(String.valueOf(finishedEvent.getWhen() - startedEvent.getWhen()) + ";");
                                    monitorWriter.write("\n");
                                    monitorWriter.flush();
                                    logger.log(Level.INFO, "write end: " + monitorName + " " + startedEvents.size() + "/" + finishedEvents.size());
                                }
                            }
                        }
                    } catch (IOException ex) {
                        logger.log(Level.SEVERE, null, ex);
                    }
                }
            };
            
            monitorThread.setDaemon(true);
            monitorThread.start();
        }
    }
    
    /**
     * Start an evenement
     * @param source Object containing the id of the event
     * @param comment String containing the comment of the event
     * @throws IOException if error while writing the file
     * @throws NotInstanciateException if Application is not instanciate
     */
    public void startEvent(Object source, String comment) throws IOException, NotInstanciateException {
        
        if (monitorThread == null || monitorThread.isInterrupted()) {
            start();
        }
        
        synchronized (startedEvents) {
            startedEvents.add(new MonitorEvent(source, MonitorEvent.Type.START, comment));
            startedEvents.notifyAll();
        }
    }
    
    /**
     * End an evenement
     * @param source Object containing the id of the event
     * @param comment String containing the comment of the event
     * @throws IOException if error while writing the file
     * @throws NotInstanciateException if Application is not instanciate
     */
    public void endEvent(Object source, String comment) throws IOException, NotInstanciateException {
        
        if (monitorThread == null || monitorThread.isInterrupted()) {
            start();
        }
        
        synchronized (finishedEvents) {
            finishedEvents.add(new MonitorEvent(source, MonitorEvent.Type.END, comment));
            finishedEvents.notifyAll();
        }
    }
    
    /**
     * Close write on monitor
     */
    public void close() {
        if (monitorThread != null) {
            monitorThread.interrupt();
            monitorThread = null;
        }
        
        // Waits for the records being written, as consume holds both locks.
        synchronized (finishedEvents) {
            if (monitorWriter != null) {
                try {
                    monitorWriter.close();
                } catch (IOException ex) {
                }
                monitorWriter = null;
            }

            synchronized (startedEvents) {
                startedEvents.clear();
            }
            finishedEvents.clear();
        }
    }
}
