/*
 * Sends a start and an end event for one source to the perf monitor and checks that exactly one
 * CSV line lands in perf.csv under the Application root. A thread named MONITOR-perf writes the
 * file, so the test polls for content, closes all monitors and joins that thread before reading.
 */
package com.belvevik.quartispro.monitor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.belvevik.quartispro.common.Application;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MonitorTest {

    @TempDir
    File dir;

    @Test
    void startAndEndEventsOfOneSourceWriteOneCsvLine() throws Exception {
        Application.newInstance(dir.getPath());
        Monitor monitor = Monitors.getInstance().getMonitor("perf");
        Object source = "request-1";

        monitor.startEvent(source, "begin");
        monitor.endEvent(source, "end");

        File csv = new File(dir, "perf.csv");
        // Polls every 100 ms, at most 50 times (5 s), until the file exists and is not empty.
        for (int i = 0; i < 50 && (!csv.exists() || csv.length() == 0); i++) {
            Thread.sleep(100);
        }
        Monitors.getInstance().closeAll();
        // Waits up to 5 s for the writer thread to end after closeAll, so the file is complete
        // before it is read.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().equals("MONITOR-perf")) {
                thread.join(5000);
                assertFalse(thread.isAlive());
            }
        }
        List<String> lines = Files.readAllLines(csv.toPath());
        assertEquals(1, lines.size());
        // Expected fields are the monitor name, the source, a field with no fixed value, the start
        // label, another such field, the end label and a number, each followed by ;.
        assertTrue(lines.get(0).matches("perf;request-1;[^;]+;begin;[^;]+;end;\\d+;"), lines.get(0));
    }
}
