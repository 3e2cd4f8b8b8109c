/*
 * Translates each stored value of a Memory, which may be several keys joined by "|", through a
 * Dictionnary and joins the results back with "|".
 */
package com.belvevik.quartispro.util;

import com.belvevik.quartispro.common.Dictionnary;
import com.belvevik.quartistools.Memory;

public class MemoryUtil {
    
    /**
     * Translate the values of the memory
     * @param dictionnary
     * @param memory
     * @return the translated values
     */
    public static String[] translatedValues(Dictionnary dictionnary, Memory memory) {
        // Has one slot for each stored value, so result[i] is always the translation of values[i].
        String[] result = new String[memory.getValues().length];
        
        for ( int i = 0; i < memory.getValues().length; i++ ) {
            String v = memory.getValues()[i];
            String fv = "";
            // The pipe is escaped because split takes a regex. Trailing empty pieces are dropped,
            // so "a|" yields only "a".
            String[] args = v.split("\\|");
            for ( String key : args ) {
                fv = fv + "|" +  dictionnary.get(key);
            }
            // The loop adds a "|" before every piece, and this strips the first one. For "a|b" the
            // text "|A|B" becomes "A|B".
            result[i] = fv.substring(1);
        }
        
        return result;
    }
}
