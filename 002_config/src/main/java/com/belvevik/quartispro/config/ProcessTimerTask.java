/*
 * Polls the Windows tasklist command and reports the process id, memory use and active state of
 * seven named services to registered listeners. Each run builds fresh ProcessTask objects. Six of
 * them take their pid from a .pid file in pidsDir and the seventh takes the pid given to the
 * constructor. Rows of tasklist output are then matched by pid to set memory and activity.
 * Listeners get all seven tasks in a fixed order once the scan ends, even when the scan failed.
 */
package com.belvevik.quartispro.config;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.io.FileUtils;

public class ProcessTimerTask extends TimerTask {

    /**
     * Used only as the pid of the config task on each run; the other six tasks read theirs from
     * files.
     */
    private int pid;
    private File pidsDir;
    /**
     * Notified in insertion order at the end of every run; a listener added twice is called twice,
     * and remove drops only its first occurrence.
     */
    private List<ProcessTaskListener> listeners = new ArrayList<>();

    public ProcessTimerTask(int pid, File pidsDir) {
        this.pid = pid;
        this.pidsDir = pidsDir;
    }

    public void addProcessTaskListener(ProcessTaskListener listener) {
        listeners.add(listener);
    }

    public void removeProcessTaskListener(ProcessTaskListener listener) {
        listeners.remove(listener);
    }

    /**
     * Parses the whole file text as the pid. A missing file leaves the pid as ProcessTask set it.
     * Text that does not parse, such as "123\n" with a trailing newline, throws
     * NumberFormatException, which is logged and also leaves the pid unchanged.
     */
    private void updatePidProcessTask(ProcessTask processTask, File pidFile) {
        try {
            if (pidFile.exists()) {
                processTask.setPid(Integer.parseInt(FileUtils.readFileToString(pidFile)));
            }
        } catch (Exception ex) {
            Logger.getLogger(ConfiguratorFrame.class.getName()).log(Level.SEVERE, ex.getMessage());
        }
    }

    @Override
    public void run() {
        // The tasks are created anew on each run, so memory and active state never carry over from
        // a previous run.
        ProcessTask runtimeProcessTask = new ProcessTask("Quartis-Pro-runtime");
        ProcessTask quartisToolsWebProcessTask = new ProcessTask("Quartis-Pro-web");
        ProcessTask quartisProAuthProcessTask = new ProcessTask("Quartis-Pro-auth");
        ProcessTask quartisProConsoleProcessTask = new ProcessTask("Quartis-Pro-console");
        ProcessTask quartisProGroovyProcessTask = new ProcessTask("Quartis-Pro-groovy");
        ProcessTask quartisProToolsProcessTask = new ProcessTask("Quartis-Pro-tools");
        ProcessTask quartisProConfigProcessTask = new ProcessTask("Quartis-Pro-config");

        quartisProConfigProcessTask.setPid(pid);

        updatePidProcessTask(runtimeProcessTask, new File(pidsDir, "Quartis-Pro-runtime.pid"));
        updatePidProcessTask(quartisToolsWebProcessTask, new File(pidsDir, "Quartis-Pro-web.pid"));
        updatePidProcessTask(quartisProAuthProcessTask, new File(pidsDir, "Quartis-Pro-auth.pid"));
        updatePidProcessTask(quartisProConsoleProcessTask, new File(pidsDir, "Quartis-Pro-console.pid"));
        updatePidProcessTask(quartisProGroovyProcessTask, new File(pidsDir, "Quartis-Pro-groovy.pid"));
        updatePidProcessTask(quartisProToolsProcessTask, new File(pidsDir, "Quartis-Pro-tools.pid"));

        Process p = null;
        BufferedReader br = null;
        String line;
        try {
            // Writes CSV with no header row: image name, pid, session name, session number and
            // memory usage, each field quoted.
            p = Runtime.getRuntime().exec("tasklist.exe /fo csv /nh");
            br = new BufferedReader(new InputStreamReader(p.getInputStream()));
            while ((line = br.readLine()) != null) {
                try {
                    // split on the quoted CSV separator so the memory column keeps its thousands separators
                    String[] args = line.split("\",\"");
                    // Lines with fewer than five fields are skipped without logging.
                    if (args.length > 4) {
                        // This local shadows the pid field. Removing the non-digits also drops the
                        // leading quote that the split leaves on a field.
                        int pid = Integer.parseInt(args[1].replaceAll("[^\\d]", ""));
                        // Converts kilobytes to megabytes: "12,345 K" strips to 12345, and 12345 /
                        // 1024 is about 12.06.
                        double memory = Double.parseDouble(args[4].replaceAll("[^\\d]", "")) / 1024;
                        // The first task with a matching pid wins, so each row updates at most one
                        // task. A task whose pid matches no row keeps its initial memory and
                        // active state.
                        if (runtimeProcessTask.getPid() == pid) {
                            runtimeProcessTask.setMemory(memory);
                            // Active is false only when the matched pid is -1.
                            runtimeProcessTask.setActive(pid != -1);
                        } else if (quartisToolsWebProcessTask.getPid() == pid) {
                            quartisToolsWebProcessTask.setMemory(memory);
                            quartisToolsWebProcessTask.setActive(pid != -1);
                        } else if (quartisProAuthProcessTask.getPid() == pid) {
                            quartisProAuthProcessTask.setMemory(memory);
                            quartisProAuthProcessTask.setActive(pid != -1);
                        } else if (quartisProConsoleProcessTask.getPid() == pid) {
                            quartisProConsoleProcessTask.setMemory(memory);
                            quartisProConsoleProcessTask.setActive(pid != -1);
                        } else if (quartisProGroovyProcessTask.getPid() == pid) {
                            quartisProGroovyProcessTask.setMemory(memory);
                            quartisProGroovyProcessTask.setActive(pid != -1);
                        } else if (quartisProToolsProcessTask.getPid() == pid) {
                            quartisProToolsProcessTask.setMemory(memory);
                            quartisProToolsProcessTask.setActive(pid != -1);
                        } else if (quartisProConfigProcessTask.getPid() == pid) {
                            quartisProConfigProcessTask.setMemory(memory);
                            quartisProConfigProcessTask.setActive(pid != -1);
                        }
                    }
                } catch (Exception ex) {
                    Logger.getLogger(ConfiguratorFrame.class.getName()).log(Level.SEVERE, ex.getMessage());
                }
            }
            // Waits only after all output has been read, so the child cannot block on a full pipe.
            p.waitFor();
        } catch (Exception ex) {
            Logger.getLogger(ConfiguratorFrame.class.getName()).log(Level.SEVERE, ex.getMessage());
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException ex) {
                }
            }

            if (p != null) {
                // Releases the child process even when an exception cut the scan short.
                p.destroy();
            }
        }

        // Runs on the thread that calls run, after the tasklist process has been closed.
        for (ProcessTaskListener listener : listeners) {
            listener.processTaskListed(runtimeProcessTask, quartisToolsWebProcessTask, quartisProAuthProcessTask, quartisProConsoleProcessTask, quartisProGroovyProcessTask, quartisProToolsProcessTask, quartisProConfigProcessTask);
        }
    }

}
