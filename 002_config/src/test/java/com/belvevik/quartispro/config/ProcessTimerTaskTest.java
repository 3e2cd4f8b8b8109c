/*
 * Tests that one run of ProcessTimerTask over a temporary pids folder hands its listener seven
 * process entries in a fixed order. The entries whose pid file holds a live pid should come back
 * active, with that pid and some memory; those whose file holds no number should come back
 * inactive with pid -1.
 */
package com.belvevik.quartispro.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ProcessTimerTaskTest {

    @TempDir
    File pidsDir;

    @Test
    void pidFilesOfRunningProcessesAreReportedWithTheirMemory() throws Exception {
        // The test JVM's own pid is used so the tools entry points at a process that is surely
        // running and has memory to measure.
        int pid = (int) ProcessHandle.current().pid();
        Files.writeString(new File(pidsDir, "Quartis-Pro-tools.pid").toPath(), String.valueOf(pid));
        Files.writeString(new File(pidsDir, "Quartis-Pro-auth.pid").toPath(), "none");
        List<ProcessTask> listed = new ArrayList<>();
        ProcessTimerTask timerTask = new ProcessTimerTask(0, pidsDir);
        timerTask.addProcessTaskListener(tasks -> listed.addAll(List.of(tasks)));

        timerTask.run();

        // Seven entries are expected from only two pid files, with config last, tools sixth and
        // auth third.
        assertEquals(7, listed.size());
        assertEquals("Quartis-Pro-config", listed.get(6).getName());
        ProcessTask tools = listed.get(5);
        assertEquals("Quartis-Pro-tools", tools.getName());
        assertEquals(pid, tools.getPid());
        assertTrue(tools.isActive());
        assertTrue(tools.getMemory() > 0);
        ProcessTask auth = listed.get(2);
        assertEquals("Quartis-Pro-auth", auth.getName());
        assertEquals(-1, auth.getPid());
        assertFalse(auth.isActive());
    }
}
