/*
 * Serializable holder for one console's settings: identity and grouping, size, colour, window
 * flags, actions, the mem_ entries and web settings. Identity rests on id alone through equals and
 * hashCode. copy overwrites every other property from another instance, so a held object can be
 * updated in place. JSONUtil reads every property through the getters.
 */
package com.belvevik.quartistools;

import java.io.Serializable;

public class Console implements Serializable{
    /**
     * A fixed serialVersionUID keeps serialized forms readable across builds, as long as the field
     * layout stays compatible.
     */
    private static final long serialVersionUID = 1L;
    
    /**
     * Sole identity key; equals and hashCode read only this field.
     */
    private String id;
    private String name;
    private String group;

    private int size_largeur;
    private int size_hauteur;

    private String b_color;
 
    private String m_open;
    private boolean m_menu;
    private boolean m_btitle;
    private boolean m_scroolh;
    private boolean m_scroolv;
    private boolean m_sizable;
    private boolean m_modale;

    private String m_unite;

    private int m_taille_unite;

    private String v_act;
    private String v_act_close;
    private String lst_tf_act;

    private String mem_focus;
    private String mem_time;

    private boolean type_web;
    private String url_web;
    private String full_url_web;

    /**
     * Only id, group and name are set here. The ints start at 0, the booleans at false and the
     * other strings at null until the setters or copy fill them in.
     */
    public Console(String id, String group, String name) {
        this.id = id;
        this.group = group;
        this.name = name;
    }

    /**
     * Matches equals by hashing only id. A null id gives 31*1+0 = 31.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((id == null) ? 0 : id.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Exact class comparison, so a Console never equals an instance of a subclass, even with
        // the same id.
        if (getClass() != obj.getClass()) {
            return false;
        }
        Console other = (Console) obj;
        // Two consoles with null ids count as equal.
        if (id == null) {
            if (other.id != null) {
                return false;
            }
        } else if (!id.equals(other.id)) {
            return false;
        }
        return true;
    }

    /**
     * Copies every field except id, so this object keeps its identity and its place in any
     * hash-based collection. Strings are shared by reference, and the two objects stay independent
     * because strings cannot change.
     */
    public void copy(Console console) {
        this.name = console.name;
        this.group = console.group;

        this.size_largeur = console.size_largeur;
        this.size_hauteur = console.size_hauteur;

        this.b_color = console.b_color;

        this.m_open = console.m_open;
        this.m_menu = console.m_menu;
        this.m_btitle = console.m_btitle;
        this.m_scroolh = console.m_scroolh;
        this.m_scroolv = console.m_scroolv;
        this.m_sizable = console.m_sizable;
        this.m_modale = console.m_modale;

        this.m_unite = console.m_unite;

        this.m_taille_unite = console.m_taille_unite;

        this.v_act = console.v_act;
        this.v_act_close = console.v_act_close;
        this.lst_tf_act = console.lst_tf_act;

        this.mem_focus = console.mem_focus;
        this.mem_time = console.mem_time;

        this.type_web = console.type_web;
        this.url_web = console.url_web;
        this.full_url_web = console.full_url_web;
    }

    /*------------------------------
       G E T T E R  /  S E T T E R
      ------------------------------*/

    public String getId() {
            return id;
    }

    /**
     * id drives hashCode. Changing it while the object sits in a HashSet or HashMap key leaves it
     * in the wrong bucket, and lookups then miss it.
     */
    public void setId(String id) {
            this.id = id;
    }

    public String getName() {
            return name;
    }

    public void setName(String name) {
            this.name = name;
    }

    public String getGroup() {
            return group;
    }

    public void setGroup(String group) {
            this.group = group;
    }

    public int getSize_largeur() {
            return size_largeur;
    }

    public void setSize_largeur(int size_largeur) {
            this.size_largeur = size_largeur;
    }

    public int getSize_hauteur() {
            return size_hauteur;
    }

    public void setSize_hauteur(int size_hauteur) {
            this.size_hauteur = size_hauteur;
    }

    public String getB_color() {
            return b_color;
    }

    public void setB_color(String b_color) {
            this.b_color = b_color;
    }

    public String getM_open() {
            return m_open;
    }

    public void setM_open(String m_open) {
            this.m_open = m_open;
    }

    public boolean isM_menu() {
            return m_menu;
    }

    public void setM_menu(boolean m_menu) {
            this.m_menu = m_menu;
    }

    public boolean isM_btitle() {
            return m_btitle;
    }

    public void setM_btitle(boolean m_btitle) {
            this.m_btitle = m_btitle;
    }

    public boolean isM_scroolh() {
            return m_scroolh;
    }

    public void setM_scroolh(boolean m_scroolh) {
            this.m_scroolh = m_scroolh;
    }

    public boolean isM_scroolv() {
            return m_scroolv;
    }

    public void setM_scroolv(boolean m_scroolv) {
            this.m_scroolv = m_scroolv;
    }

    public boolean isM_sizable() {
            return m_sizable;
    }

    public void setM_sizable(boolean m_sizable) {
            this.m_sizable = m_sizable;
    }

    public boolean isM_modale() {
            return m_modale;
    }

    public void setM_modale(boolean m_modale) {
            this.m_modale = m_modale;
    }

    public String getM_unite() {
            return m_unite;
    }

    public void setM_unite(String m_unite) {
            this.m_unite = m_unite;
    }

    public int getM_taille_unite() {
            return m_taille_unite;
    }

    public void setM_taille_unite(int m_taille_unite) {
            this.m_taille_unite = m_taille_unite;
    }

    public String getV_act() {
            return v_act;
    }

    public void setV_act(String v_act) {
            this.v_act = v_act;
    }

    public String getV_act_close() {
            return v_act_close;
    }

    public void setV_act_close(String v_act_close) {
            this.v_act_close = v_act_close;
    }

    public String getLst_tf_act() {
            return lst_tf_act;
    }

    public void setLst_tf_act(String lst_tf_act) {
            this.lst_tf_act = lst_tf_act;
    }

    public String getMem_focus() {
            return mem_focus;
    }

    public void setMem_focus(String mem_focus) {
            this.mem_focus = mem_focus;
    }

    public String getMem_time() {
            return mem_time;
    }

    public void setMem_time(String mem_time) {
            this.mem_time = mem_time;
    }

    /**
     * Uses a get prefix rather than is, unlike the other boolean accessors. JSONUtil calls it by
     * this name.
     */
    public boolean getType_web() {
            return type_web;
    }

    public void setType_web(boolean type_web) {
            this.type_web = type_web;
    }

    public String getUrl_web() {
            return url_web;
    }

    public void setUrl_web(String url_web) {
            this.url_web = url_web;
    }

    public String getFull_url_web() {
            return full_url_web;
    }

    public void setFull_url_web(String full_url_web) {
            this.full_url_web = full_url_web;
    }
}
