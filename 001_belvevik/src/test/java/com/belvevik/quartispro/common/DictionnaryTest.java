/*
 * Before each test, writes a default lpx language file in Standard, an English override in
 * Specifiques and a script language file, then creates Application on that root so Dictionnary
 * finds them. The tests check how get translates a text. This covers \x hex escapes, @LANGLPX and
 * @LANGSCRIPT markers with bracketed arguments, fallback from a language file to the default one,
 * and @LANGBDD markers read from the TRADUCTION table of the base datasource.
 */
package com.belvevik.quartispro.common;

import static com.belvevik.quartispro.common.ApplicationTest.write;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.belvevik.quartispro.common.xml.XmlDataSource;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.PreparedStatement;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DictionnaryTest {

    @TempDir
    File dir;

    @BeforeEach
    void languageFiles() throws Exception {
        write(new File(dir, "Standard/consoles/langs/lpx/lang_lpx.properties"),
                "@LANGLPX_HELLO=Bonjour\n@LANGLPX_GREET=%s et %s\n@LANGLPX_EMPTY=Vide%s\n");
        write(new File(dir, "Specifiques/consoles/langs/lpx/lang_lpx_en.properties"), "@LANGLPX_HELLO=Hello\n");
        write(new File(dir, "Standard/consoles/langs/scripts/lang_script.properties"), "@LANGSCRIPT_RUN=Lancer %s\n");
        Application.newInstance(dir.getPath());
    }

    @Test
    void hexEscapesAreDecoded() throws Exception {
        // \x followed by two hex digits becomes one character, so \x41\x41 gives AA; the text
        // around it is kept.
        assertEquals("caf\u00e9 AA", new Dictionnary().get("caf\\xe9 \\x41\\x41"));
        // When the two characters after \x are not hex digits, the text is left as it is.
        assertEquals("a\\xzz", new Dictionnary().get("a\\xzz"));
    }

    @Test
    void lpxMarkersWithAndWithoutArguments() throws Exception {
        Dictionnary dictionnary = new Dictionnary();

        assertEquals("Bonjour", dictionnary.get("@LANGLPX_HELLO"));
        // Arguments in braces, one per pair of square brackets, fill the %s slots in order and are
        // translated first, so [@LANGLPX_HELLO] becomes Bonjour.
        assertEquals("a et Bonjour", dictionnary.get("@LANGLPX_GREET{[a][@LANGLPX_HELLO]}"));
        // Empty braces fill the single %s with nothing.
        assertEquals("Vide", dictionnary.get("@LANGLPX_EMPTY{}"));
        // An unknown marker comes back unchanged.
        assertEquals("@LANGLPX_UNKNOWN", dictionnary.get("@LANGLPX_UNKNOWN"));
    }

    @Test
    void languageFileOverridesTheDefaultOne() throws Exception {
        Dictionnary dictionnary = new Dictionnary("en");

        assertEquals("Hello", dictionnary.get("@LANGLPX_HELLO"));
        // GREET is not in the English file, so the default file's text is used.
        assertEquals("x et y", dictionnary.get("@LANGLPX_GREET{[x][y]}"));
    }

    @Test
    void scriptMarkers() throws Exception {
        assertEquals("Lancer x", new Dictionnary().get("@LANGSCRIPT_RUN{[x]}"));
    }

    @Test
    void bddMarkersAreReadFromTheTraductionTable() throws Exception {
        XmlDataSource xds = DataSourceFactoryTest.h2("dictionnary", true);
        DataSourceFactory factory = DataSourceFactoryTest.load(new File(dir, "config/datasources.xml"), xds);
        // The table is created from the /sql/TRADUCTION.sql classpath resource, then one English
        // row is added.
        try (Connection cnx = factory.getBaseDataSource().getConnection();
             InputStream schema = Dictionnary.class.getResourceAsStream("/sql/TRADUCTION.sql")) {
            cnx.createStatement().execute(new String(schema.readAllBytes(), StandardCharsets.UTF_8));
            PreparedStatement insert = cnx.prepareStatement("INSERT INTO TRADUCTION (CLE, LOCA, CLE_VALE, GROU) VALUES (?, ?, ?, ?)");
            insert.setString(1, "@LANGBDD_TITLE");
            insert.setString(2, "en");
            insert.setString(3, "Title");
            insert.setString(4, "consoles");
            insert.executeUpdate();
        }

        assertEquals("Title", new Dictionnary("en").get("@LANGBDD_TITLE"));
        // There is no row for fr, so the marker is returned unchanged.
        assertEquals("@LANGBDD_TITLE", new Dictionnary("fr").get("@LANGBDD_TITLE"));
        factory.unregisterAll();
    }
}
