/*
 * Checks the Application singleton against a temporary root folder. It covers how a single file is
 * found across the Specifiques and Standard overlays and the root, how console resource lists are
 * merged, and which script folders are reported. Each test writes its own tree with write and then
 * creates a new instance on that root.
 */
package com.belvevik.quartispro.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.belvevik.quartispro.common.exceptions.NotInstanciateException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class ApplicationTest {

    @TempDir
    File dir;

    /**
     * Creates missing parent folders, writes the text as UTF-8 over any existing content and
     * returns the file; other tests reuse it to build their trees.
     */
    public static File write(File file, String content) throws IOException {
        file.getParentFile().mkdirs();
        Files.writeString(file.toPath(), content);
        return file;
    }

    @Test
    void filesAreLookedUpInSpecificThenStandardThenRoot() throws Exception {
        write(new File(dir, "Specifiques/a.txt"), "specific");
        write(new File(dir, "Standard/a.txt"), "standard");
        write(new File(dir, "Standard/b.txt"), "standard");
        write(new File(dir, "b.txt"), "root");
        write(new File(dir, "c.txt"), "root");

        Application application = Application.newInstance(dir.getPath());

        assertSame(application, Application.getInstance());
        // a.txt is in both overlays and Specifiques wins; b.txt is in Standard and the root, and
        // Standard wins; c.txt is only at the root; d.txt is nowhere and throws.
        assertEquals("specific", Files.readString(application.getApplicationFile("a.txt").toPath()));
        assertEquals("standard", Files.readString(application.getApplicationFile("b.txt").toPath()));
        assertEquals("root", Files.readString(application.getApplicationFile("c.txt").toPath()));
        assertThrows(FileNotFoundException.class, () -> application.getApplicationFile("d.txt"));
        // A root folder that does not exist makes newInstance fail.
        assertThrows(NotInstanciateException.class, () -> Application.newInstance(new File(dir, "none").getPath()));
    }

    @Test
    void consoleListsMergeBothOverlaysSortedWithEachPathOnce() throws Exception {
        write(new File(dir, "Specifiques/consoles/css/b.css"), "");
        write(new File(dir, "Standard/consoles/css/b.css"), "");
        write(new File(dir, "Standard/consoles/css/sub/a.CSS"), "");
        write(new File(dir, "Standard/consoles/css/x.js"), "");
        write(new File(dir, "Specifiques/consoles/js/z.js"), "");
        write(new File(dir, "Standard/consoles/js/a.js"), "");
        write(new File(dir, "Specifiques/consoles/components/c.js"), "");
        write(new File(dir, "Standard/consoles/components/c.js"), "");
        write(new File(dir, "Standard/consoles/components/c.css"), "");

        Application application = Application.newInstance(dir.getPath());

        // b.css is in both overlays yet listed once; sub/a.CSS shows that subfolders and an
        // upper-case extension count; x.js is left out of the css list; paths start at /consoles
        // and are sorted.
        assertEquals(List.of("/consoles/css/b.css", "/consoles/css/sub/a.CSS"), application.getCssRelativePaths());
        assertEquals(List.of("/consoles/js/a.js", "/consoles/js/z.js"), application.getJsRelativePaths());
        // c.js appears once although both overlays hold it, and c.css is not listed as a
        // component.
        assertEquals(List.of("/consoles/components/c.js"), application.getComponentsRelativePaths());
    }

    @Test
    void scriptClassAndConsoleFolders() throws Exception {
        new File(dir, "Specifiques/classes/pkg").mkdirs();
        new File(dir, "Standard/classes").mkdirs();
        write(new File(dir, "Standard/consoles/main/script.groovy"), "");
        write(new File(dir, "Specifiques/consoles/other/notes.txt"), "");

        Application application = Application.newInstance(dir.getPath());

        // Every classes folder and its subfolders are listed as absolute paths, including folders
        // that hold no files.
        assertEquals(Set.of(new File(dir, "Specifiques/classes").getAbsolutePath(),
                new File(dir, "Specifiques/classes/pkg").getAbsolutePath(),
                new File(dir, "Standard/classes").getAbsolutePath()), application.getScriptClasses());
        // Only folders holding a file with the given extension are returned: main has
        // script.groovy, and other holds only notes.txt.
        assertEquals(Set.of(new File(dir, "Standard/consoles/main").getAbsolutePath()), application.getScriptConsoles("groovy"));
    }
}
