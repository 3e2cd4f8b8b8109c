package com.belvevik.quartispro.config;

/**
 * One process as seen by a single ProcessTimerTask run: its pid (-1 until one is set), its memory
 * in Mo and whether it was found running. when is the time the task was built, in ms.
 */
public class ProcessTask {

    private final String name;
    private final long when = System.currentTimeMillis();
    private int pid = -1;
    private double memory;
    private boolean active;

    public ProcessTask(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public long getWhen() {
        return when;
    }

    public int getPid() {
        return pid;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public double getMemory() {
        return memory;
    }

    public void setMemory(double memory) {
        this.memory = memory;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }
}
