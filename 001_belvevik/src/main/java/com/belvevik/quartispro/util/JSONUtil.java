/*
 * Turns Console, Memory and User objects into json-simple JSONObject maps for output. Each
 * overload builds a new map, puts a "class" entry with the runtime class name, and then copies
 * getter results under keys that mostly repeat the field names. The Memory overload that takes a
 * Dictionnary swaps in values translated by MemoryUtil, and falls back to the plain Memory
 * overload when no dictionary is given. Nothing is cached or shared between calls.
 */
package com.belvevik.quartispro.util;

import com.belvevik.quartispro.common.Dictionnary;
import com.belvevik.quartistools.Console;
import com.belvevik.quartistools.Memory;
import com.belvevik.quartistools.User;

import org.json.simple.JSONObject;

public class JSONUtil {

    /**
     * Puts all twenty Console properties into the map: the identity fields, size, colour, the m_
     * window flags, actions, the mem_ entries and the web settings. Boolean flags come from the
     * is-getters and are stored as boxed Booleans.
     */
    public static JSONObject toJSONObject(Console console) {
        JSONObject jobject = new JSONObject();
        
        // The runtime class name is used, so a subclass instance reports its own name here, not
        // Console.
        jobject.put("class", console.getClass().getName());
        
        jobject.put("id", console.getId());
        jobject.put("name", console.getName());
        jobject.put("group", console.getGroup());
        
        jobject.put("size_largeur", console.getSize_largeur());
        jobject.put("size_hauteur", console.getSize_hauteur());
        
        jobject.put("b_color", console.getB_color());
        
        jobject.put("m_open", console.getM_open());
        jobject.put("m_menu", console.isM_menu());
        jobject.put("m_btitle", console.isM_btitle());
        jobject.put("m_scroolh", console.isM_scroolh());
        jobject.put("m_scroolv", console.isM_scroolv());
        jobject.put("m_sizable", console.isM_sizable());
        jobject.put("m_modale", console.isM_modale());
        
        jobject.put("m_unite", console.getM_unite());
        jobject.put("m_taille_unite", console.getM_taille_unite());
        
        jobject.put("v_act", console.getV_act());
        jobject.put("v_act_close", console.getV_act_close());
        jobject.put("lst_tf_act", console.getLst_tf_act());
        jobject.put("mem_focus", console.getMem_focus());
        jobject.put("mem_time", console.getMem_time());
        
        // Console exposes this boolean through getType_web rather than an is-getter.
        jobject.put("type_web", console.getType_web());
        jobject.put("url_web", console.getUrl_web());
        jobject.put("full_url_web", console.getFull_url_web());
        
        return jobject;
    }
    
    /**
     * The "values" entry is whatever memory.formatValues() returns, with no translation applied.
     */
    public static JSONObject toJSONObject(Memory memory) {
        JSONObject jobject = new JSONObject();
        
        jobject.put("class", memory.getClass().getName());
        
        jobject.put("id", memory.getId());
        jobject.put("nom", memory.getNom());
        jobject.put("type", memory.getType());
        jobject.put("val_default", memory.getVal_default());
        jobject.put("nb_max_valeur", memory.getNb_max_valeur());
        jobject.put("index_max", memory.getIndex_max());
        jobject.put("mode", memory.getMode());
        jobject.put("lastUpdated", memory.getLastUpdated());
        jobject.put("values", memory.formatValues());
        return jobject;
    }
    
    /**
     * Return a memory in JSON format with translated values
     * @param memory
     * @param dictionnary
     * @return 
     */
    public static JSONObject toJSONObject(Memory memory, Dictionnary dictionnary) {
        if ( dictionnary == null ) {
            // If no dictionnary available, return not translated values
            return toJSONObject(memory);
        }
        // The keys below repeat the untranslated overload one for one; only "values" differs.
        // Change both methods together, or the two JSON shapes drift apart.
        JSONObject jobject = new JSONObject();
        
        jobject.put("class", memory.getClass().getName());
        
        jobject.put("id", memory.getId());
        jobject.put("nom", memory.getNom());
        jobject.put("type", memory.getType());
        jobject.put("val_default", memory.getVal_default());
        jobject.put("nb_max_valeur", memory.getNb_max_valeur());
        jobject.put("index_max", memory.getIndex_max());
        jobject.put("mode", memory.getMode());
        jobject.put("lastUpdated", memory.getLastUpdated());
        // Translation runs first and gives one string per stored value. The static
        // Memory.formatValues then formats that array in place of the memory's own values.
        jobject.put("values", Memory.formatValues(MemoryUtil.translatedValues(dictionnary, memory)));
        return jobject;
    }
    
    /**
     * Copies the eight User properties. The map is a HashMap, so key order in the serialized text
     * is not the insertion order.
     */
    public static JSONObject toJSONObject(User user) {
        JSONObject jobject = new JSONObject();
        
        jobject.put("class", user.getClass().getName());
        
        jobject.put("id", user.getId());
        jobject.put("name", user.getName());
        jobject.put("host", user.getHost());
        jobject.put("mail", user.getMail());
        jobject.put("defaultPage", user.getDefaultPage());
        jobject.put("language", user.getLanguage());
        jobject.put("idConsole", user.getIdConsole());
        jobject.put("dpi", user.getDpi());
        
        return jobject;
    }
}
