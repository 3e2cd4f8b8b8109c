/*
 * Checks that UserParameters writes a login's properties under the Application root and reads them
 * back equal. A login containing ../ is refused with FileNotFoundException and leaves no file
 * outside.
 */
package com.belvevik.quartispro.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class UserParametersTest {

    @TempDir
    File dir;

    @Test
    void savedPropertiesLoadBack() throws Exception {
        Application.newInstance(dir.getPath());
        Properties saved = new Properties();
        saved.setProperty("theme", "dark");
        saved.setProperty("page", "accueil");

        new UserParameters().save("bob", saved);
        Properties loaded = new Properties();
        new UserParameters().load("bob", loaded, false);

        assertEquals(saved, loaded);
    }

    @Test
    void aLoginLeavingTheUsersFolderIsRefused() throws Exception {
        Application.newInstance(dir.getPath());

        assertThrows(FileNotFoundException.class, () -> new UserParameters().save("../x", new Properties()));
        // Also checks that no parameters file was created in an x folder directly under the root.
        assertFalse(new File(dir, "x/parameters.properties").exists());
    }
}
