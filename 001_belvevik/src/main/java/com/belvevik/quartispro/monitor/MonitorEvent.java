package com.belvevik.quartispro.monitor;

import java.util.Objects;

/**
 * This class is used to contain data on an evenement
 */
@Deprecated
public class MonitorEvent {
    
    public enum Type {
        START,
        
        END
    }
    private Object source;
    private Type type;
    private String comment;
    private long when;

    /**
     * Constructor of a MonitorEvent
     * @param source Object containing the id of the event
     * @param type Type of the event
     * @param comment String containing the comment of the event
     */
    public MonitorEvent(Object source, Type type, String comment) {
        this.source = source;
        this.type = type;
        this.comment = comment;
        this.when = System.currentTimeMillis();
    }

    // <editor-fold defaultstate="collapsed" desc="Getters / Setters">
    public Object getSource() {
        return source;
    }

    public String getComment() {
        return comment;
    }

    public Type getType() {
        return type;
    }

    public long getWhen() {
        return when;
    }
    // </editor-fold>

    @Override
    public int hashCode() {
        int hash = 7;
        hash = 53 * hash + Objects.hashCode(this.source);
        return hash;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final MonitorEvent other = (MonitorEvent) obj;
        if (!Objects.equals(this.source, other.source)) {
            return false;
        }
        return true;
    }
}
