/*
 * Turns Memory, User and Console objects into json-simple objects, serializes them and parses the
 * text back into maps to check field names and values. For a Memory, a Dictionnary translates each
 * value, and null leaves the values as they are.
 */
package com.belvevik.quartispro.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.belvevik.quartispro.common.Application;
import com.belvevik.quartispro.common.ApplicationTest;
import com.belvevik.quartispro.common.Dictionnary;
import com.belvevik.quartistools.Console;
import com.belvevik.quartistools.Memory;
import com.belvevik.quartistools.User;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.json.simple.JSONValue;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class JSONUtilTest {

    @TempDir
    File dir;

    static Map<?, ?> parse(Object jsonObject) {
        // Goes through JSON text and back, so the assertions see what a JSON reader would see.
        return (Map<?, ?>) JSONValue.parse(((org.json.simple.JSONObject) jsonObject).toJSONString());
    }

    @Test
    void memoryValuesAreTranslatedKeyByKey() throws Exception {
        ApplicationTest.write(new File(dir, "Standard/consoles/langs/lpx/lang_lpx.properties"), "@LANGLPX_A=Alpha\n@LANGLPX_B=Beta\n");
        Application.newInstance(dir.getPath());
        Memory memory = new Memory("1a", "STATE");
        memory.setValues(new String[] {"@LANGLPX_A|@LANGLPX_B", "raw"});

        Map<?, ?> translated = parse(JSONUtil.toJSONObject(memory, new Dictionnary()));
        Map<?, ?> plain = parse(JSONUtil.toJSONObject(memory, null));

        // Each |-separated part of a value is translated on its own and the parts are joined with
        // | again; raw has no marker and is kept.
        assertEquals(List.of("Alpha|Beta", "raw"), translated.get("values"));
        assertEquals(List.of("@LANGLPX_A|@LANGLPX_B", "raw"), plain.get("values"));
        assertEquals("STATE", translated.get("nom"));
        // Parsed JSON integers come back as Long, which matches the long from getLastUpdated.
        assertEquals(memory.getLastUpdated(), translated.get("lastUpdated"));
    }

    @Test
    void userAndConsoleJson() {
        User user = new User("1", "admin");
        user.setLanguage("fr");
        user.setIdConsole("10");
        Console console = new Console("10", "ACCUEIL", "Accueil");
        console.setSize_largeur(800);
        console.setM_menu(true);

        Map<?, ?> userJson = parse(JSONUtil.toJSONObject(user));
        Map<?, ?> consoleJson = parse(JSONUtil.toJSONObject(console));

        assertEquals("admin", userJson.get("name"));
        assertEquals("10", userJson.get("idConsole"));
        assertEquals("ACCUEIL", consoleJson.get("group"));
        // For the same reason the int width is compared as 800L.
        assertEquals(800L, consoleJson.get("size_largeur"));
        assertEquals(true, consoleJson.get("m_menu"));
    }
}
