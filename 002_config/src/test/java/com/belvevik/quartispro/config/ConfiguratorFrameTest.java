/*
 * Each test copies the sample install folder into a temporary directory, starts a sleep process,
 * writes its pid to pids/Quartis-Pro-web.pid, then builds and shows the frame on the event thread.
 * Helpers reach the frame's private components by reflection and run every Swing call through
 * invokeAndWait, so reads and clicks happen in event-thread order. The tests cover the ports
 * loaded from the runtime server file, editing, cancelling and saving, the equal-port check, the
 * browse dialog and the process monitor. Teardown closes the frame and kills the process.
 */
package com.belvevik.quartispro.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.File;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

import org.apache.commons.io.FileUtils;
import org.jfree.data.time.TimeSeries;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Drives the real frame on a copy of the sample install folder, in which a sleep process stands
 * for the running Quartis-Pro-web process.
 */
class ConfiguratorFrameTest {

    /**
     * Spinner fields in the order ports() reports them; the sample server file gives 8080 to 8084
     * in this order.
     */
    static final String[] SPINNERS = {"quartisToolsWebPortSpinner", "quartisProAuthPortSpinner", "quartisProConsolePortSpinner",
        "quartisProGroovyPortSpinner", "quartisProToolsPortSpinner"};

    @TempDir
    File dir;

    ConfiguratorFrame frame;
    Process web;

    @BeforeEach
    void open() throws Exception {
        FileUtils.copyDirectory(new File("install"), dir);
        web = new ProcessBuilder("sleep", "60").start();
        FileUtils.writeStringToFile(new File(dir, "pids/Quartis-Pro-web.pid"), String.valueOf(web.pid()), "UTF-8");
        SwingUtilities.invokeAndWait(() -> {
            frame = new ConfiguratorFrame(dir);
            frame.setVisible(true);
        });
    }

    @AfterEach
    void close() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            // Set first, so the closing event disposes the frame rather than running the close
            // operation it was built with.
            frame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
            frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING));
        });
        web.destroy();
    }

    <T> T onEdt(Callable<T> call) throws Exception {
        // Runs the call on the event thread and hands back its result; a checked exception is
        // wrapped because the Runnable passed to invokeAndWait cannot throw it.
        AtomicReference<T> result = new AtomicReference<>();
        SwingUtilities.invokeAndWait(() -> {
            try {
                result.set(call.call());
            } catch (Exception ex) {
                throw new IllegalStateException(ex);
            }
        });
        return result.get();
    }

    /**
     * Reads a private field of the frame by name and casts it to the caller's type; a wrong name
     * throws NoSuchFieldException, and a wrong type throws ClassCastException at the assignment.
     */
    @SuppressWarnings("unchecked")
    <T> T component(String name) throws Exception {
        Field field = ConfiguratorFrame.class.getDeclaredField(name);
        field.setAccessible(true);
        return (T) field.get(frame);
    }

    void click(String button) throws Exception {
        AbstractButton b = component(button);
        onEdt(() -> { b.doClick(); return null; });
    }

    String status() throws Exception {
        JLabel errorLabel = component("errorLabel");
        return onEdt(errorLabel::getText);
    }

    /**
     * Spinner values come back as Integer objects, so the list compares equal to List.of with int
     * literals.
     */
    List<Object> ports() throws Exception {
        Object[] ports = new Object[SPINNERS.length];
        for (int i = 0; i < ports.length; i++) {
            JSpinner spinner = component(SPINNERS[i]);
            ports[i] = onEdt(spinner::getValue);
        }
        return List.of(ports);
    }

    void setPort(String spinner, int port) throws Exception {
        JSpinner s = component(spinner);
        onEdt(() -> { s.setValue(port); return null; });
    }

    String conf(String name) throws Exception {
        return Files.readString(new File(dir, "conf/" + name + ".xml").toPath());
    }

    @Test
    void startShowsTheServerFilePortsAndAsksForTheServerAddress() throws Exception {
        JTextField runtimeServer = component("runtimeServerTextField");

        assertEquals(List.of(8080, 8081, 8082, 8083, 8084), ports());
        // Before editing, the server address field holds this host's address, and the status asks
        // for the files to be updated.
        assertEquals(InetAddress.getLocalHost().getHostAddress(), onEdt(runtimeServer::getText));
        assertEquals("Server address must be updated in all the config files!", status());
    }

    @Test
    void aRefWithoutConfigPathLoadsWithTheDefaultFile() throws Exception {
        File serverFile = new File(dir, "conf/Quartis-Pro-runtime.xml");
        // Drops the configPath attribute from the sample ref and changes one port from 8084 to
        // 8094 in the file.
        FileUtils.writeStringToFile(serverFile, conf("Quartis-Pro-runtime")
                .replace(" configPath=\"conf/Quartis-Pro-web.xml\"", "").replace("8084", "8094"), "UTF-8");

        // Toggling edit on and off reloads from disk; reading 8094 shows the ref without
        // configPath was still loaded.
        click("editToggleButton");
        click("editToggleButton");

        assertEquals("Server address must be updated in all the config files!", status());
        assertEquals(List.of(8080, 8081, 8082, 8083, 8094), ports());
    }

    @Test
    void editEnablesTheFieldsAndCancelOrLeavingReloads() throws Exception {
        click("editToggleButton");
        for (String name : List.of("saveButton", "cancelButton", "browseButton", "applicationPathTextField", SPINNERS[0], SPINNERS[4])) {
            JComponent c = component(name);
            assertTrue(onEdt(c::isEnabled), name);
        }

        setPort("quartisProAuthPortSpinner", 9000);
        // Cancel reloads, discarding 9000.
        click("cancelButton");
        assertEquals(8081, ports().get(1));

        setPort("quartisProAuthPortSpinner", 9001);
        // Leaving edit mode also reloads and disables save again.
        click("editToggleButton");
        assertEquals(8081, ports().get(1));
        JComponent save = component("saveButton");
        assertFalse(onEdt(save::isEnabled));
    }

    @Test
    void saveWritesTheServerAndInstanceFilesFromTheServerAddress() throws Exception {
        String address = InetAddress.getLocalHost().getHostAddress();
        JTextField path = component("applicationPathTextField");
        click("editToggleButton");
        onEdt(() -> { path.setText("/opt/quartis"); return null; });
        // The expected URLs come from the address and the ports: auth 8081 and tools web 8080 from
        // the sample, and the changed tools port 9090 for both the console ws value and the groovy
        // http value.
        setPort("quartisProToolsPortSpinner", 9090);

        click("saveButton");

        assertEquals("Config saved. You must restart the server runtime!", status());
        assertTrue(conf("Quartis-Pro-runtime").contains("port=\"9090\""));
        assertTrue(conf("Quartis-Pro-web").contains("value=\"http://" + address + ":8081/quartispro-auth\""));
        assertTrue(conf("Quartis-Pro-auth").contains("value=\"http://" + address + ":8080/quartistools-web\""));
        assertTrue(conf("Quartis-Pro-console").contains("value=\"ws://" + address + ":9090/quartispro-tools/wsock\""));
        assertTrue(conf("Quartis-Pro-groovy").contains("value=\"http://" + address + ":9090/quartispro-tools/wserv\""));
        assertTrue(conf("Quartis-Pro-tools").contains("name=\"quartistools-memoryport\" type=\"java.lang.Integer\" value=\"5050\""));
        assertTrue(conf("Quartis-Pro-tools").contains("name=\"application-path\" type=\"java.lang.String\" value=\"/opt/quartis\""));

        // Cancel after a save reloads the saved files, so the new path and port stay and the
        // status clears.
        click("cancelButton");
        assertEquals("", status());
        assertEquals("/opt/quartis", onEdt(path::getText));
        assertEquals(9090, ports().get(4));
    }

    @Test
    void equalPortsAreRefusedAndNothingIsWritten() throws Exception {
        String serverFile = conf("Quartis-Pro-runtime");
        click("editToggleButton");
        // 8082 is the console's port in the sample, so groovy now clashes with it.
        setPort("quartisProGroovyPortSpinner", 8082);

        click("saveButton");

        assertEquals("Quartis-Pro-console port and Quartis-Pro-groovy port must be different!", status());
        // The refused save leaves the server file unchanged and writes no web instance file.
        assertEquals(serverFile, conf("Quartis-Pro-runtime"));
        assertFalse(new File(dir, "conf/Quartis-Pro-web.xml").exists());
    }

    /**
     * Depth-first search of a component tree; returns the first chooser found, or null.
     */
    static JFileChooser findChooser(Component component) {
        if (component instanceof JFileChooser) {
            return (JFileChooser) component;
        }
        if (component instanceof Container) {
            for (Component child : ((Container) component).getComponents()) {
                JFileChooser chooser = findChooser(child);
                if (chooser != null) {
                    return chooser;
                }
            }
        }
        return null;
    }

    @Test
    void browseFillsTheApplicationPath() throws Exception {
        click("editToggleButton");
        AbstractButton browse = component("browseButton");
        // Clicked with invokeLater, so this thread is not blocked while the click's handler has
        // the dialog open.
        SwingUtilities.invokeLater(browse::doClick);

        JFileChooser chooser = null;
        // Polls up to 100 times at 100 ms, about 10 s, for a showing window other than the frame
        // that contains a chooser.
        for (int i = 0; i < 100 && chooser == null; i++) {
            Thread.sleep(100);
            chooser = onEdt(() -> {
                for (Window window : Window.getWindows()) {
                    JFileChooser found = window.isShowing() && window != frame ? findChooser(window) : null;
                    if (found != null) {
                        return found;
                    }
                }
                return null;
            });
        }
        JFileChooser dialogChooser = chooser;
        // Selects the temp folder and approves it, as a user would.
        onEdt(() -> { dialogChooser.setSelectedFile(dir); dialogChooser.approveSelection(); return null; });

        JTextField path = component("applicationPathTextField");
        assertEquals(dir.getAbsolutePath(), onEdt(path::getText));
    }

    @Test
    void processMonitorShowsPidAndMemoryAndChartsThem() throws Exception {
        JLabel label = component("quartisToolsWebLabel");
        // The timer thread handles the config task last, so its chart point ends the first tick.
        TimeSeries config = component("quartisProConfigTimeSeries");
        // Waits up to 150 × 100 ms, 15 s, for the first config point.
        for (int i = 0; i < 150 && onEdt(config::getItemCount) == 0; i++) {
            Thread.sleep(100);
        }

        // The web label shows the sleep process's pid and a memory figure in Mo; the frame title
        // shows this JVM's own pid.
        assertTrue(onEdt(label::getText).matches(".*PID: " + web.pid() + "<br/>Mem: \\d*\\.?\\d Mo.*"), onEdt(label::getText));
        String pid = String.valueOf(ProcessHandle.current().pid());
        assertTrue(onEdt(frame::getTitle).matches(".* PID: " + pid + ", Mem: \\d*\\.?\\d Mo"), onEdt(frame::getTitle));
        TimeSeries series = component("quartisToolsWebTimeSeries");
        // Only one tick has run so far, so the web series holds exactly one point, with memory
        // above zero.
        assertEquals(1, series.getItemCount());
        assertTrue(series.getValue(0).doubleValue() > 0);
    }
}
