package com.belvevik.quartistools;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Memory {

    private String id;
    private String nom;
    private String type;
    private String val_default;
    private int nb_max_valeur;
    private int index_max;
    private String mode;
    private String[] values;
    private long lastUpdated;

    public Memory(String id) {
        this.id = id;
    }

    public Memory(String id, String nom) {
        this.id = id;
        this.nom = nom;
    }

    /**
     * The values in order, as a list that JSON writes as an array of strings. No values give an
     * empty list.
     */
    public static List<String> formatValues(String[] values) {
        return values == null ? new ArrayList<String>() : Arrays.asList(values);
    }

    public List<String> formatValues() {
        return formatValues(values);
    }

    /*------------------------------
       G E T T E R  /  S E T T E R
      ------------------------------*/

    public String getId() {
            return id;
    }

    public String getNom() {
            return nom;
    }

    public void setNom(String nom) {
            this.nom = nom;
    }

    public String getType() {
            return type;
    }

    public void setType(String type) {
            this.type = type;
    }

    public String getVal_default() {
            return val_default;
    }

    public void setVal_default(String val_default) {
            this.val_default = val_default;
    }

    public int getNb_max_valeur() {
            return nb_max_valeur;
    }

    public void setNb_max_valeur(int nb_max_valeur) {
            this.nb_max_valeur = nb_max_valeur;
    }

    public int getIndex_max() {
            return index_max;
    }

    public void setIndex_max(int index_max) {
            this.index_max = index_max;
    }

    public String getMode() {
            return mode;
    }

    public void setMode(String mode) {
            this.mode = mode;
    }

    public String[] getValues() {
            return values;
    }

    /**
     * Also records the time of this call as lastUpdated, in ms.
     */
    public void setValues(String[] values) {
            this.values = values;
            this.lastUpdated = System.currentTimeMillis();
    }

    public long getLastUpdated() {
            return lastUpdated;
    }
}
