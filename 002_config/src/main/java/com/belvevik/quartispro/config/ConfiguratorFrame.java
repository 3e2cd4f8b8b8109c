/*
 * Runs a Swing window that edits the ports and shared URLs of five web instances and charts the
 * memory of seven named processes. At construction it builds the form, reads the runtime server
 * XML and each instance XML through JAXB, then starts a daemon timer whose task reports process
 * listings back through processTaskListed. loadConfigs fills the spinners and text fields from the
 * XML models and checks that stored URLs contain this host's address. saveConfigs reverses the
 * flow: it checks that the ports differ, rewrites URLs into the same in-memory models and marshals
 * them back to disk. The XML model fields are the shared state, so saveConfigs writes only what
 * loadConfigs last produced.
 */
package com.belvevik.quartispro.config;

import com.jezhumble.javasysmon.JavaSysMon;
import com.belvevik.quartis.runtime.xml.XmlEnvironment;
import com.belvevik.quartis.runtime.xml.XmlServer;
import com.belvevik.quartis.runtime.xml.XmlWebInstance;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.geom.Ellipse2D;
import java.io.File;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Timer;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.border.LineBorder;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.DateAxis;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYItemRenderer;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.data.time.FixedMillisecond;
import org.jfree.data.time.TimeSeries;
import org.jfree.data.time.TimeSeriesCollection;
import org.jfree.data.xy.XYDataset;
import org.jfree.ui.RectangleInsets;
import org.netbeans.lib.awtextra.AbsoluteConstraints;
import org.netbeans.lib.awtextra.AbsoluteLayout;

/**
 * Acts as its own ProcessTaskListener: the timer task created in the constructor calls
 * processTaskListed, which routes each task by name to a label or the title and, at most about
 * once a minute, to its memory series.
 */
public class ConfiguratorFrame extends JFrame implements ProcessTaskListener {

    /**
     * Caps each memory series; once 1000 points are held, TimeSeries drops the oldest on each add.
     * At one point every 60 to 70 seconds (see processTaskListed), that keeps roughly the last 17
     * to 19 hours.
     */
    private static final int CHART_MAXIMUM_ITEM_COUNT = 1000;

    /**
     * Install root; the pids directory, the server XML and every relative config path read from
     * that XML are resolved against it.
     */
    private final File baseDir;
    /**
     * Directory handed to the process timer task together with this process's pid; nothing else in
     * this class reads it.
     */
    private final File pidsDir;
    /**
     * Fixed location of the runtime server XML, read on every load and overwritten on every save.
     */
    private final File serverConfigFile;
    /**
     * Per-instance XML locations, non-final because loadConfigs sets them from the server XML's
     * config paths or, when that file is absent, from a default under conf; saveConfigs marshals
     * to whatever each one ends up holding.
     */
    private File quartisToolsWebConfigFile;
    private File quartisProAuthConfigFile;
    private File quartisProConsoleConfigFile;
    private File quartisProGroovyConfigFile;
    private File quartisProToolsConfigFile;

    /**
     * Model of the runtime server XML, null until the first successful unmarshal; saveConfigs
     * refuses to run while it is null. Refs with names other than the five handled here stay in it
     * and are written back unchanged.
     */
    private XmlServer xmlServer;
    /**
     * In-memory instance models, either unmarshalled or built as defaults in loadConfigs, then
     * edited in place by saveConfigs just before marshalling.
     */
    private XmlWebInstance xmlQuartisToolsWebWebInstance;
    private XmlWebInstance xmlQuartisProAuthWebInstance;
    private XmlWebInstance xmlQuartisProConsoleWebInstance;
    private XmlWebInstance xmlQuartisProGroovyWebInstance;
    private XmlWebInstance xmlQuartisProToolsWebInstance;

    /**
     * One series per process name matched in processTaskListed, each feeding the chart of the same
     * title; final, so the timer callbacks, which start only after the constructor has built them,
     * can rely on them.
     */
    private final TimeSeries quartisToolsWebTimeSeries;
    private final TimeSeries quartisProAuthTimeSeries;
    private final TimeSeries quartisProConsoleTimeSeries;
    private final TimeSeries quartisProGroovyTimeSeries;
    private final TimeSeries quartisProToolsTimeSeries;
    private final TimeSeries quartisProConfigTimeSeries;
    private final TimeSeries quartisRuntimeTimeSeries;
    /**
     * Daemon timer driving the process polling; the window listener cancels and clears it on
     * close.
     */
    private Timer timer;
    /**
     * Wall-clock millis of the last chart sample; starting at 0 makes the first listing always add
     * a point.
     */
    private long lastChartUpdate = 0;

    /**
     * Pattern with at most one fraction digit and no required integer digit, so 123.46 formats as
     * 123.5 and 0.3 as .3; used in the labels and the window title.
     */
    private DecimalFormat df = new DecimalFormat(".#");

    private final String windowTitle = "QuartisPro configurator v0.0.5";

    /**
     * @param baseDir the base directory
     */
    public ConfiguratorFrame(File baseDir) {
        this.baseDir = baseDir;

        // Init GUI
        initComponents();

        // Assigned after initComponents has created the spinners and text fields that loadConfigs
        // writes, and before loadConfigs, which reads serverConfigFile.
        pidsDir = new File(baseDir, "pids");
        serverConfigFile = new File(baseDir, "conf/Quartis-Pro-runtime.xml");

        // A failed load does not stop construction: the exception message goes to the status line
        // and the window still opens with whatever the form holds, so the user can correct values
        // and save. On success the empty info text clears the status line.
        try {
            loadConfigs();
            displayInfo("");
        } catch (Exception ex) {
            displayError(ex.getMessage());
        }

        // The configurator's own pid, passed to the timer task below.
        JavaSysMon sysMon = new JavaSysMon();
        int pid = sysMon.currentPid();

        setTitle(getWindowTitle());
        // Stops the polling timer when the window closes so no further listings reach the frame;
        // clearing the field also keeps a repeated close from cancelling twice.
        addWindowListener(new WindowAdapter() {

            @Override
            public void windowClosing(WindowEvent e) {
                super.windowClosing(e);

                if (timer != null) {
                    timer.cancel();
                    timer = null;
                }
            }
        });

        // Series are created after initComponents, because the chart containers they attach to
        // exist only then, and before the timer starts, because processTaskListed adds to them.
        quartisToolsWebTimeSeries = new TimeSeries("Quartis-Pro-web");
        quartisToolsWebTimeSeries.setMaximumItemCount(CHART_MAXIMUM_ITEM_COUNT);
        quartisProAuthTimeSeries = new TimeSeries("Quartis-Pro-auth");
        quartisProAuthTimeSeries.setMaximumItemCount(CHART_MAXIMUM_ITEM_COUNT);
        quartisProConsoleTimeSeries = new TimeSeries("Quartis-Pro-console");
        quartisProConsoleTimeSeries.setMaximumItemCount(CHART_MAXIMUM_ITEM_COUNT);
        quartisProGroovyTimeSeries = new TimeSeries("Quartis-Pro-groovy");
        quartisProGroovyTimeSeries.setMaximumItemCount(CHART_MAXIMUM_ITEM_COUNT);
        quartisProToolsTimeSeries = new TimeSeries("Quartis-Pro-tools");
        quartisProToolsTimeSeries.setMaximumItemCount(CHART_MAXIMUM_ITEM_COUNT);
        quartisProConfigTimeSeries = new TimeSeries("Quartis-Pro-config");
        quartisProConfigTimeSeries.setMaximumItemCount(CHART_MAXIMUM_ITEM_COUNT);
        quartisRuntimeTimeSeries = new TimeSeries("Quartis-Pro-runtime");
        quartisRuntimeTimeSeries.setMaximumItemCount(CHART_MAXIMUM_ITEM_COUNT);

        // Each chart wraps its series in its own collection; later adds to the series redraw the
        // chart through JFreeChart's dataset change events, so no manual repaint is needed.
        quartisToolsWebChartPanel.add(createChart("Quartis-Pro-web", new TimeSeriesCollection(quartisToolsWebTimeSeries)), BorderLayout.CENTER);
        quartisProAuthChartPanel.add(createChart("Quartis-Pro-auth", new TimeSeriesCollection(quartisProAuthTimeSeries)), BorderLayout.CENTER);
        quartisProConsoleChartPanel.add(createChart("Quartis-Pro-console", new TimeSeriesCollection(quartisProConsoleTimeSeries)), BorderLayout.CENTER);
        quartisProGroovyChartPanel.add(createChart("Quartis-Pro-groovy", new TimeSeriesCollection(quartisProGroovyTimeSeries)), BorderLayout.CENTER);
        quartisProToolsChartPanel.add(createChart("Quartis-Pro-tools", new TimeSeriesCollection(quartisProToolsTimeSeries)), BorderLayout.CENTER);
        quartisProConfigChartPanel.add(createChart("Quartis-Pro-config", new TimeSeriesCollection(quartisProConfigTimeSeries)), BorderLayout.CENTER);
        quartisRuntimeChartPanel.add(createChart("Quartis-Pro-runtime", new TimeSeriesCollection(quartisRuntimeTimeSeries)), BorderLayout.CENTER);

        // Scheduled last so the first callback, 2 seconds from now and then every 10 seconds,
        // finds every series and label in place; daemon mode keeps the timer thread from holding
        // the JVM open.
        ProcessTimerTask timerTask = new ProcessTimerTask(pid, pidsDir);
        timerTask.addProcessTaskListener(this);
        timer = new Timer(true);
        timer.schedule(timerTask, 2000, 10000);
    }

    @Override
    public void processTaskListed(ProcessTask... processTasks) {
        // Labels update on every listing, but charts sample only once more than 60 s have passed.
        // With the 10 s timer period, the listing at about t=0 adds a point, those at about 10 to
        // 60 s usually do not, since 60000 must be strictly exceeded, and the one near 70 s adds
        // the next.
        boolean updateCharts = System.currentTimeMillis() - lastChartUpdate > 60000;

        // The stamp is taken once per listing, so every task in the same batch shares the same
        // sampling decision.
        if (updateCharts) {
            lastChartUpdate = System.currentTimeMillis();
        }

        // Tasks are matched by exact name and unknown names are ignored. An inactive task blanks
        // its PID text and turns its label white, yet still adds its memory value to the chart on
        // a sampling round.
        for (ProcessTask processTask : processTasks) {
            if ("Quartis-Pro-runtime".equals(processTask.getName())) {
                // The runtime task uses the single-line label beside the server address instead of
                // an instance box; e.g. PID 4242 with memory 123.46 gives the text " PID: 4242,
                // Mem: 123.5 Mo".
                runtimePidLabel.setText(processTask.isActive() ? " PID: " + processTask.getPid() + ", Mem: " + df.format(processTask.getMemory()) + " Mo" : "");
                runtimePidLabel.setBackground(processTask.isActive() ? Color.GREEN : Color.WHITE);
                if (updateCharts) quartisRuntimeTimeSeries.add(new FixedMillisecond(processTask.getWhen()), processTask.getMemory());
            } else if ("Quartis-Pro-web".equals(processTask.getName())) {
                updateHTMLLabel("Quartis-Pro-web", quartisToolsWebLabel, processTask);
                if (updateCharts) quartisToolsWebTimeSeries.add(new FixedMillisecond(processTask.getWhen()), processTask.getMemory());
            } else if ("Quartis-Pro-auth".equals(processTask.getName())) {
                updateHTMLLabel("Quartis-Pro-auth", quartisProAuthLabel, processTask);
                if (updateCharts) quartisProAuthTimeSeries.add(new FixedMillisecond(processTask.getWhen()), processTask.getMemory());
            } else if ("Quartis-Pro-console".equals(processTask.getName())) {
                updateHTMLLabel("Quartis-Pro-console", quartisProConsoleLabel, processTask);
                if (updateCharts) quartisProConsoleTimeSeries.add(new FixedMillisecond(processTask.getWhen()), processTask.getMemory());
            } else if ("Quartis-Pro-groovy".equals(processTask.getName())) {
                updateHTMLLabel("Quartis-Pro-groovy", quartisProGroovyLabel, processTask);
                if (updateCharts) quartisProGroovyTimeSeries.add(new FixedMillisecond(processTask.getWhen()), processTask.getMemory());
            } else if ("Quartis-Pro-tools".equals(processTask.getName())) {
                updateHTMLLabel("Quartis-Pro-tools", quartisProToolsLabel, processTask);
                if (updateCharts) quartisProToolsTimeSeries.add(new FixedMillisecond(processTask.getWhen()), processTask.getMemory());
            } else if ("Quartis-Pro-config".equals(processTask.getName())) {
                // The config task has no label of its own; its PID and memory go into the window
                // title instead.
                setTitle(getWindowTitle(processTask));
                if (updateCharts) quartisProConfigTimeSeries.add(new FixedMillisecond(processTask.getWhen()), processTask.getMemory());
            }
        }
    }

    /**
     * Builds an HTML label with the task name as a heading, then PID and memory on separate lines
     * when the task is active, or the heading alone when not; the background turns green for an
     * active task and white otherwise.
     */
    private void updateHTMLLabel(String taskName, JLabel label, ProcessTask processTask) {
        label.setText("<html><h2>" + taskName + "</h2>"
                + (processTask.isActive() ? "PID: " + processTask.getPid() + "<br/>Mem: " + df.format(processTask.getMemory()) + " Mo" : "")
                + "</html>");
        label.setBackground(processTask.isActive() ? Color.GREEN : Color.WHITE);
    }

    /**
     * Refreshes every form field and XML model from disk, then checks that the stored URLs mention
     * this host's address. It throws an Exception whose message is meant for the status line: a
     * JAXB failure becomes a generic load message and a failed address check becomes an update
     * request, while other runtime failures pass through as they are. The constructor, the cancel
     * button and the edit toggle show that message.
     */
    private void loadConfigs() throws Exception {
        try {
            try {
                // Commits any text typed into the spinners before their values are overwritten
                // below; a parse failure is only logged.
                quartisToolsWebPortSpinner.commitEdit();
                quartisProAuthPortSpinner.commitEdit();
                quartisProConsolePortSpinner.commitEdit();
                quartisProGroovyPortSpinner.commitEdit();
                quartisProToolsPortSpinner.commitEdit();
            } catch (ParseException ex) {
                Logger.getLogger(ConfiguratorFrame.class.getName()).log(Level.SEVERE, null, ex);
            }

            // Stays null when the local host cannot be resolved, which makes the address check
            // below fail, so the whole load ends with the update-request error.
            String serverAddress = null;
            runtimeServerTextField.requestFocus();
            try {
                // The field always shows the local host's address as resolved now, not a value
                // from the files; saveConfigs reads it back as the host part of every URL it
                // builds.
                InetAddress address = InetAddress.getLocalHost();
                serverAddress = address.getHostAddress();
                runtimeServerTextField.setText(serverAddress);
            } catch (UnknownHostException ex) {
                Logger.getLogger(ConfiguratorFrame.class.getName()).log(Level.SEVERE, null, ex);
                displayError("Unable to find runtime server address!");
                // On lookup failure the field falls back to the text localhost and becomes
                // editable, the only path that unlocks it for typing. The error shown here is
                // replaced by the caller's message once the address check throws.
                runtimeServerTextField.setText("localhost");
                runtimeServerTextField.setEnabled(true);
                runtimeServerTextField.setEditable(true);
            }

            JAXBContext jaxbContext = JAXBContext.newInstance(XmlServer.class);
            Unmarshaller jaxbUnmarshaller = jaxbContext.createUnmarshaller();
            // Unmarshalling throws JAXBException on a missing or malformed file, which the outer
            // catch turns into the load error; xmlServer then keeps its previous value, null on
            // the first load.
            xmlServer = (XmlServer) jaxbUnmarshaller.unmarshal(serverConfigFile);

            // Names match case-insensitively here. Refs with any other name stay in xmlServer
            // untouched. A known name absent from the file, or a ref without a config path, leaves
            // its config file null, so the default below is used.
            for (XmlServer.WebInstanceRef wir : xmlServer.getWebInstances().getWebInstanceRefs()) {
                if ("Quartis-Pro-web".equalsIgnoreCase(wir.getName())) {
                    quartisToolsWebPortSpinner.setValue(wir.getPort());
                    // Relative config paths are resolved under baseDir; when a name appears in
                    // more than one ref, the later ref's port and path win.
                    quartisToolsWebConfigFile = wir.getConfigPath() == null ? null : new File(baseDir, wir.getConfigPath());
                } else if ("Quartis-Pro-auth".equalsIgnoreCase(wir.getName())) {
                    quartisProAuthPortSpinner.setValue(wir.getPort());
                    quartisProAuthConfigFile = wir.getConfigPath() == null ? null : new File(baseDir, wir.getConfigPath());
                } else if ("Quartis-Pro-console".equalsIgnoreCase(wir.getName())) {
                    quartisProConsolePortSpinner.setValue(wir.getPort());
                    quartisProConsoleConfigFile = wir.getConfigPath() == null ? null : new File(baseDir, wir.getConfigPath());
                } else if ("Quartis-Pro-groovy".equalsIgnoreCase(wir.getName())) {
                    quartisProGroovyPortSpinner.setValue(wir.getPort());
                    quartisProGroovyConfigFile = wir.getConfigPath() == null ? null : new File(baseDir, wir.getConfigPath());
                } else if ("Quartis-Pro-tools".equalsIgnoreCase(wir.getName())) {
                    quartisProToolsPortSpinner.setValue(wir.getPort());
                    quartisProToolsConfigFile = wir.getConfigPath() == null ? null : new File(baseDir, wir.getConfigPath());
                }
            }

            // One unmarshaller serves all five instance files, created once the server XML has
            // decided which paths to try.
            jaxbContext = JAXBContext.newInstance(XmlWebInstance.class);
            jaxbUnmarshaller = jaxbContext.createUnmarshaller();

            // A file is read only when its path was resolved and the file exists. A missing file,
            // or no path at all, switches the field to the default path under conf and builds a
            // model with the process name and one web app, a context path plus a
            // backslash-separated war path, and no variables, to be written there on save.
            if (quartisToolsWebConfigFile != null && quartisToolsWebConfigFile.exists()) {
                xmlQuartisToolsWebWebInstance = (XmlWebInstance) jaxbUnmarshaller.unmarshal(quartisToolsWebConfigFile);
            } else {
                quartisToolsWebConfigFile = new File(baseDir, "conf/Quartis-Pro-web.xml");
                xmlQuartisToolsWebWebInstance = new XmlWebInstance("Quartis-Pro-web");
                xmlQuartisToolsWebWebInstance.getWebApps().add(new XmlWebInstance.WebApp("/quartistools-web", "wars\\Quartis-Pro-web.war"));
            }

            // The auth default has no dispatcher-url, so on a fresh install the address check
            // below fails and the status line asks for an update until a save writes the URLs; the
            // console, groovy and tools defaults lack it too.
            if (quartisProAuthConfigFile != null && quartisProAuthConfigFile.exists()) {
                xmlQuartisProAuthWebInstance = (XmlWebInstance) jaxbUnmarshaller.unmarshal(quartisProAuthConfigFile);
            } else {
                quartisProAuthConfigFile = new File(baseDir, "conf/Quartis-Pro-auth.xml");
                xmlQuartisProAuthWebInstance = new XmlWebInstance("Quartis-Pro-auth");
                xmlQuartisProAuthWebInstance.getWebApps().add(new XmlWebInstance.WebApp("/quartispro-auth", "wars\\Quartis-Pro-auth.war"));
            }

            if (quartisProConsoleConfigFile != null && quartisProConsoleConfigFile.exists()) {
                xmlQuartisProConsoleWebInstance = (XmlWebInstance) jaxbUnmarshaller.unmarshal(quartisProConsoleConfigFile);
            } else {
                quartisProConsoleConfigFile = new File(baseDir, "conf/Quartis-Pro-console.xml");
                xmlQuartisProConsoleWebInstance = new XmlWebInstance("Quartis-Pro-console");
                xmlQuartisProConsoleWebInstance.getWebApps().add(new XmlWebInstance.WebApp("/quartispro-console", "wars\\Quartis-Pro-console.war"));
            }

            if (quartisProGroovyConfigFile != null && quartisProGroovyConfigFile.exists()) {
                xmlQuartisProGroovyWebInstance = (XmlWebInstance) jaxbUnmarshaller.unmarshal(quartisProGroovyConfigFile);
            } else {
                quartisProGroovyConfigFile = new File(baseDir, "conf/Quartis-Pro-groovy.xml");
                xmlQuartisProGroovyWebInstance = new XmlWebInstance("Quartis-Pro-groovy");
                xmlQuartisProGroovyWebInstance.getWebApps().add(new XmlWebInstance.WebApp("/quartispro-groovy", "wars\\Quartis-Pro-groovy.war"));
            }

            if (quartisProToolsConfigFile != null && quartisProToolsConfigFile.exists()) {
                xmlQuartisProToolsWebInstance = (XmlWebInstance) jaxbUnmarshaller.unmarshal(quartisProToolsConfigFile);
            } else {
                // The tools default also seeds four web app variables: the hostname as a String
                // and three ports, 5060, 5050 and 5070, as Integer-typed text. saveConfigs touches
                // none of these four.
                quartisProToolsConfigFile = new File(baseDir, "conf/Quartis-Pro-tools.xml");
                xmlQuartisProToolsWebInstance = new XmlWebInstance("Quartis-Pro-tools");
                XmlWebInstance.WebApp wa = new XmlWebInstance.WebApp("/quartispro-tools", "wars\\Quartis-Pro-tools.war");
                setEnvironmentVariableValue(wa, "quartistools-hostname", "java.lang.String", "localhost");
                setEnvironmentVariableValue(wa, "quartistools-serverport", "java.lang.Integer", "5060");
                setEnvironmentVariableValue(wa, "quartistools-memoryport", "java.lang.Integer", "5050");
                setEnvironmentVariableValue(wa, "quartistools-internalport", "java.lang.Integer", "5070");
                xmlQuartisProToolsWebInstance.getWebApps().add(wa);
            }

            // Check configs against the runtime server address
            boolean addressValid = serverAddress != null;
            // A lookup can yield null when no web app has that context path or no variable has
            // that name; ev != null is tested before getValue, and once addressValid is false the
            // later contains calls are skipped, so a null serverAddress is never passed to
            // contains.
            XmlWebInstance.WebApp wa = this.findWebAppByContextPath(xmlQuartisProConsoleWebInstance, "/quartispro-console");
            XmlEnvironment.EnvironmentVariable ev = this.findEnvironmentVariableByName(wa, "dispatcher-url");
            // contains is a plain substring test: the address only has to appear somewhere in the
            // stored value, not in any particular position.
            addressValid = addressValid && ev != null && ev.getValue().contains(serverAddress);
            ev = this.findEnvironmentVariableByName(wa, "Quartis-Pro-tools-websocket");
            addressValid = addressValid && ev != null && ev.getValue().contains(serverAddress);
            ev = this.findEnvironmentVariableByName(wa, "Quartis-Pro-tools-webservices");
            addressValid = addressValid && ev != null && ev.getValue().contains(serverAddress);
            // application-path is read from the console web app only and takes no part in the
            // check; it reaches the field even when the check then fails, because it is set before
            // the throw.
            ev = this.findEnvironmentVariableByName(wa, "application-path");
            applicationPathTextField.setText(ev != null ? ev.getValue() : "");
            // Auth and groovy are checked for dispatcher-url and webservices, tools for
            // dispatcher-url alone, matching the URLs saveConfigs writes for them; the web
            // instance's own URLs are not checked.
            wa = this.findWebAppByContextPath(xmlQuartisProAuthWebInstance, "/quartispro-auth");
            ev = this.findEnvironmentVariableByName(wa, "dispatcher-url");
            addressValid = addressValid && ev != null && ev.getValue().contains(serverAddress);
            ev = this.findEnvironmentVariableByName(wa, "Quartis-Pro-tools-webservices");
            addressValid = addressValid && ev != null && ev.getValue().contains(serverAddress);
            wa = this.findWebAppByContextPath(xmlQuartisProGroovyWebInstance, "/quartispro-groovy");
            ev = this.findEnvironmentVariableByName(wa, "dispatcher-url");
            addressValid = addressValid && ev != null && ev.getValue().contains(serverAddress);
            ev = this.findEnvironmentVariableByName(wa, "Quartis-Pro-tools-webservices");
            addressValid = addressValid && ev != null && ev.getValue().contains(serverAddress);
            wa = this.findWebAppByContextPath(xmlQuartisProToolsWebInstance, "/quartispro-tools");
            ev = this.findEnvironmentVariableByName(wa, "dispatcher-url");
            addressValid = addressValid && ev != null && ev.getValue().contains(serverAddress);

            // Thrown only after every model and field has been loaded, so a failed check still
            // leaves the form populated and a save possible.
            if (!addressValid) {
                throw new Exception("Server address must be updated in all the config files!");
            }
        } catch (JAXBException ex) {
            Logger.getLogger(ConfiguratorFrame.class.getName()).log(Level.SEVERE, null, ex);
            throw new Exception("Unable to load config files!");
        }
    }

    /**
     * Checks the form, writes its values into the in-memory models and marshals all six files. A
     * port clash is reported directly and returns normally without writing; a missing server model
     * or a JAXB failure throws with a status-line message. Nothing is reread from disk first, so
     * the models must come from an earlier loadConfigs.
     */
    private void saveConfigs() throws Exception {
        try {
            try {
                quartisToolsWebPortSpinner.commitEdit();
                quartisProAuthPortSpinner.commitEdit();
                quartisProConsolePortSpinner.commitEdit();
                quartisProGroovyPortSpinner.commitEdit();
                quartisProToolsPortSpinner.commitEdit();
            } catch (ParseException ex) {
                Logger.getLogger(ConfiguratorFrame.class.getName()).log(Level.SEVERE, null, ex);
            }

            // The address field's text becomes the host in every URL built below, whatever
            // loadConfigs or the user put there.
            String localhost = runtimeServerTextField.getText();
            int quartisToolsWebPort = (Integer) quartisToolsWebPortSpinner.getValue();
            int quartisProAuthPort = (Integer) quartisProAuthPortSpinner.getValue();
            int quartisProConsolePort = (Integer) quartisProConsolePortSpinner.getValue();
            int quartisProGroovyPort = (Integer) quartisProGroovyPortSpinner.getValue();
            int quartisProToolsPort = (Integer) quartisProToolsPortSpinner.getValue();

            // All ten pairs among the five ports are compared and only the first clash is
            // reported; e.g. web 8080 with auth 8080 stops at this first test with the web and
            // auth message, before any model or file changes.
            if (quartisToolsWebPort == quartisProAuthPort) {
                displayError("Quartis-Pro-web port and Quartis-Pro-auth port must be different!");
                return;
            } else if (quartisToolsWebPort == quartisProConsolePort) {
                displayError("Quartis-Pro-web port and Quartis-Pro-console port must be different!");
                return;
            } else if (quartisToolsWebPort == quartisProGroovyPort) {
                displayError("Quartis-Pro-web port and Quartis-Pro-groovy port must be different!");
                return;
            } else if (quartisToolsWebPort == quartisProToolsPort) {
                displayError("Quartis-Pro-web port and Quartis-Pro-tools port must be different!");
                return;
            } else if (quartisProAuthPort == quartisProConsolePort) {
                displayError("Quartis-Pro-auth port and Quartis-Pro-console port must be different!");
                return;
            } else if (quartisProAuthPort == quartisProGroovyPort) {
                displayError("Quartis-Pro-auth port and Quartis-Pro-groovy port must be different!");
                return;
            } else if (quartisProAuthPort == quartisProToolsPort) {
                displayError("Quartis-Pro-auth port and Quartis-Pro-tools port must be different!");
                return;
            } else if (quartisProConsolePort == quartisProGroovyPort) {
                displayError("Quartis-Pro-console port and Quartis-Pro-groovy port must be different!");
                return;
            } else if (quartisProConsolePort == quartisProToolsPort) {
                displayError("Quartis-Pro-console port and Quartis-Pro-tools port must be different!");
                return;
            } else if (quartisProGroovyPort == quartisProToolsPort) {
                displayError("Quartis-Pro-groovy port and Quartis-Pro-tools port must be different!");
                return;
            }

            // xmlServer is null only while no load has unmarshalled the server file; there is then
            // no model to merge the refs into.
            if (xmlServer == null) {
                throw new Exception("Unable to save config files!");
            }
            // Refs are upserted by case-sensitive name with the spinner's port, a fixed conf path,
            // active set to true and the default jar.
            this.setWebInstanceRef("Quartis-Pro-web", quartisToolsWebPort, "conf/Quartis-Pro-web.xml");
            this.setWebInstanceRef("Quartis-Pro-auth", quartisProAuthPort, "conf/Quartis-Pro-auth.xml");
            this.setWebInstanceRef("Quartis-Pro-console", quartisProConsolePort, "conf/Quartis-Pro-console.xml");
            this.setWebInstanceRef("Quartis-Pro-groovy", quartisProGroovyPort, "conf/Quartis-Pro-groovy.xml");
            this.setWebInstanceRef("Quartis-Pro-tools", quartisProToolsPort, "conf/Quartis-Pro-tools.xml");

            // The dispatcher URL uses the web instance's port and the websocket and webservices
            // URLs the tools port; e.g. with web port 8080 the dispatcher URL ends in
            // :8080/quartistools-web, and with tools port 8084 the websocket URL is a ws URL
            // ending in :8084/quartispro-tools/wsock.
            String dispatcherUrl = "http://" + localhost + ":" + quartisToolsWebPort + "/quartistools-web";
            String applicationPath = applicationPathTextField.getText();
            String quartisproToolsWebsocket = "ws://" + localhost + ":" + quartisProToolsPort + "/quartispro-tools/wsock";
            String quartisproToolsWebservices = "http://" + localhost + ":" + quartisProToolsPort + "/quartispro-tools/wserv";

            // The web app collects one URL per other instance, each on that instance's port; the
            // other four receive the dispatcher URL, the application path and the tools URLs they
            // use. These lookups expect each model to hold a web app at its usual context path, as
            // the defaults from loadConfigs do.
            XmlWebInstance.WebApp wa = this.findWebAppByContextPath(xmlQuartisToolsWebWebInstance, "/quartistools-web");
            setEnvironmentVariableValue(wa, "Quartis-Pro-auth-url", "java.lang.String", "http://" + localhost + ":" + quartisProAuthPort + "/quartispro-auth");
            setEnvironmentVariableValue(wa, "Quartis-Pro-console-url", "java.lang.String", "http://" + localhost + ":" + quartisProConsolePort + "/quartispro-console");
            setEnvironmentVariableValue(wa, "Quartis-Pro-groovy-url", "java.lang.String", "http://" + localhost + ":" + quartisProGroovyPort + "/quartispro-groovy");
            setEnvironmentVariableValue(wa, "Quartis-Pro-tools-url", "java.lang.String", "http://" + localhost + ":" + quartisProToolsPort + "/quartispro-tools");
            wa = this.findWebAppByContextPath(xmlQuartisProAuthWebInstance, "/quartispro-auth");
            setEnvironmentVariableValue(wa, "dispatcher-url", "java.lang.String", dispatcherUrl);
            setEnvironmentVariableValue(wa, "application-path", "java.lang.String", applicationPath);
            setEnvironmentVariableValue(wa, "Quartis-Pro-tools-webservices", "java.lang.String", quartisproToolsWebservices);
            wa = this.findWebAppByContextPath(xmlQuartisProConsoleWebInstance, "/quartispro-console");
            setEnvironmentVariableValue(wa, "dispatcher-url", "java.lang.String", dispatcherUrl);
            setEnvironmentVariableValue(wa, "application-path", "java.lang.String", applicationPath);
            setEnvironmentVariableValue(wa, "Quartis-Pro-tools-websocket", "java.lang.String", quartisproToolsWebsocket);
            setEnvironmentVariableValue(wa, "Quartis-Pro-tools-webservices", "java.lang.String", quartisproToolsWebservices);
            wa = this.findWebAppByContextPath(xmlQuartisProGroovyWebInstance, "/quartispro-groovy");
            setEnvironmentVariableValue(wa, "dispatcher-url", "java.lang.String", dispatcherUrl);
            setEnvironmentVariableValue(wa, "application-path", "java.lang.String", applicationPath);
            setEnvironmentVariableValue(wa, "Quartis-Pro-tools-webservices", "java.lang.String", quartisproToolsWebservices);
            wa = this.findWebAppByContextPath(xmlQuartisProToolsWebInstance, "/quartispro-tools");
            setEnvironmentVariableValue(wa, "dispatcher-url", "java.lang.String", dispatcherUrl);
            setEnvironmentVariableValue(wa, "application-path", "java.lang.String", applicationPath);

            // The server file is written first, then the five instance files in order; if a later
            // write fails, the files already written stay changed and the outer catch reports a
            // save failure.
            JAXBContext jaxbContext = JAXBContext.newInstance(XmlServer.class);
            Marshaller jaxbMarshaller = jaxbContext.createMarshaller();
            jaxbMarshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
            jaxbMarshaller.marshal(xmlServer, serverConfigFile);

            jaxbContext = JAXBContext.newInstance(XmlWebInstance.class);
            jaxbMarshaller = jaxbContext.createMarshaller();
            jaxbMarshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
            jaxbMarshaller.marshal(xmlQuartisToolsWebWebInstance, quartisToolsWebConfigFile);
            jaxbMarshaller.marshal(xmlQuartisProAuthWebInstance, quartisProAuthConfigFile);
            jaxbMarshaller.marshal(xmlQuartisProConsoleWebInstance, quartisProConsoleConfigFile);
            jaxbMarshaller.marshal(xmlQuartisProGroovyWebInstance, quartisProGroovyConfigFile);
            jaxbMarshaller.marshal(xmlQuartisProToolsWebInstance, quartisProToolsConfigFile);
            // Nothing here reloads the form or signals the running processes; the info message is
            // the only follow-up.
            displayInfo("Config saved. You must restart the server runtime!");
        } catch (JAXBException ex) {
            Logger.getLogger(ConfiguratorFrame.class.getName()).log(Level.SEVERE, null, ex);
            throw new Exception("Unable to save config files!");
        }
    }

    /**
     * Linear search by exact, case-sensitive name, first match wins; null when no server model is
     * loaded or no ref matches.
     */
    private XmlServer.WebInstanceRef findWebInstanceRef(String name) {
        if (xmlServer != null) {
            for (XmlServer.WebInstanceRef wir : xmlServer.getWebInstances().getWebInstanceRefs()) {
                if (name.equals(wir.getName())) {
                    return wir;
                }
            }
        }

        return null;
    }

    /**
     * Returns the first web app whose context path equals the argument exactly; null for a null
     * model or no match.
     */
    private XmlWebInstance.WebApp findWebAppByContextPath(XmlWebInstance xwi, String contextPath) {
        if (xwi != null) {
            for (XmlWebInstance.WebApp wa : xwi.getWebApps()) {
                if (contextPath.equals(wa.getContextPath())) {
                    return wa;
                }
            }
        }

        return null;
    }

    /**
     * Case-insensitive name search in the instance-level environment, first match wins; null for a
     * null model or no match.
     */
    private XmlEnvironment.EnvironmentVariable findEnvironmentVariableByName(XmlWebInstance xwi, String name) {
        if (xwi != null) {
            for (XmlEnvironment.EnvironmentVariable ev : xwi.getEnvironment().getEnvironmentVariables()) {
                if (ev.getName().equalsIgnoreCase(name)) {
                    return ev;
                }
            }
        }

        return null;
    }

    /**
     * Same search in a web app's own environment, which is where loadConfigs and saveConfigs keep
     * all the URLs.
     */
    private XmlEnvironment.EnvironmentVariable findEnvironmentVariableByName(XmlWebInstance.WebApp wa, String name) {
        if (wa != null) {
            for (XmlEnvironment.EnvironmentVariable ev : wa.getEnvironment().getEnvironmentVariables()) {
                if (ev.getName().equalsIgnoreCase(name)) {
                    return ev;
                }
            }
        }

        return null;
    }

    /**
     * Every upsert made by saveConfigs goes through here, so each ref ends up active with the
     * runtime jar as its main jar.
     */
    private void setWebInstanceRef(String name, int port, String configPath) {
        setWebInstanceRef(name, port, configPath, true, "jars/Quartis-Pro-runtime.jar");
    }

    /**
     * Updates a found ref in place, otherwise creates one from the name and port and appends it to
     * the server model; xmlServer must be non-null, which saveConfigs checks before calling.
     */
    private void setWebInstanceRef(String name, int port, String configPath, boolean active, String mainJar) {
        XmlServer.WebInstanceRef wir = findWebInstanceRef(name);

        if (wir != null) {
            wir.setActive(active);
            wir.setConfigPath(configPath);
            wir.setMainJar(mainJar);
            wir.setPort(port);
        } else {
            wir = new XmlServer.WebInstanceRef(name, port);
            wir.setActive(active);
            wir.setConfigPath(configPath);
            wir.setMainJar(mainJar);
            xmlServer.getWebInstances().getWebInstanceRefs().add(wir);
        }
    }

    /**
     * Overwrites the value of an existing variable but keeps its stored type. type is used only
     * when the variable is created.
     */
    private void setEnvironmentVariableValue(XmlWebInstance xwi, String name, String type, String value) {
        XmlEnvironment.EnvironmentVariable ev = findEnvironmentVariableByName(xwi, name);

        if (ev != null) {
            ev.setValue(value);
        } else {
            xwi.getEnvironment().getEnvironmentVariables().add(new XmlEnvironment.EnvironmentVariable(name, type, value));
        }
    }

    /**
     * Upsert on a web app's environment: a variable found by case-insensitive name gets the new
     * value and keeps its stored type, otherwise a new variable with the given type is appended;
     * wa must be non-null.
     */
    private void setEnvironmentVariableValue(XmlWebInstance.WebApp wa, String name, String type, String value) {
        XmlEnvironment.EnvironmentVariable ev = findEnvironmentVariableByName(wa, name);

        if (ev != null) {
            ev.setValue(value);
        } else {
            wa.getEnvironment().getEnvironmentVariables().add(new XmlEnvironment.EnvironmentVariable(name, type, value));
        }
    }

    /**
     * Info and error share errorLabel as one status line, so each call replaces the previous
     * message and only the text colour tells them apart: black here, red in displayError.
     */
    private void displayInfo(String text) {
        errorLabel.setForeground(Color.BLACK);
        errorLabel.setText(text);
    }

    private void displayError(String text) {
        errorLabel.setForeground(Color.RED);
        errorLabel.setText(text);
    }

    /**
     * Used while no config task has been seen, during initComponents and the constructor.
     */
    private String getWindowTitle() {
        return getWindowTitle(null);
    }

    /**
     * With an active task the title shows that task's PID and memory, e.g. PID 4242 and 56.78 give
     * "PID: 4242, Mem: 56.8 Mo"; otherwise it falls back to this process's own pid from JavaSysMon
     * and a placeholder memory figure.
     */
    private String getWindowTitle(ProcessTask pTask) {
        String title;

        if (pTask != null && pTask.isActive()) {
            title = windowTitle + " PID: " + pTask.getPid() + ", Mem: " + df.format(pTask.getMemory()) + " Mo";
        } else {
            JavaSysMon sysMon = new JavaSysMon();
            int pid = sysMon.currentPid();
            title = windowTitle + " PID: " + pid + ", Mem: ???.?? Mo";
        }

        return title;
    }

    /**
     * Initializes the form components.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        // Creates every component first, then configures and lays them out, ending with pack.
        mainTabbedPane = new JTabbedPane();
        mainPanel = new JPanel();
        jLabel1 = new JLabel();
        jToolBar1 = new JToolBar();
        editToggleButton = new JToggleButton();
        jSeparator1 = new JToolBar.Separator();
        saveButton = new JButton();
        cancelButton = new JButton();
        applicationPathTextField = new JTextField();
        browseButton = new JButton();
        // The instances panel paints a dashed ellipse behind its children: a 2-pixel stroke with
        // 10-pixel dashes and 10-pixel gaps, bounds 700 by 400 from (100,100), so it spans x 100
        // to 800 and y 100 to 500 with its centre at (450,300).
        instancesPanel = new JPanel() {
            @Override
            protected void paintComponent(Graphics g) {
                super.paintComponent(g);
                float dash1[] = {10.0f};
                Graphics2D g2 = (Graphics2D) g;
                g2.setColor(Color.BLACK);
                g2.setStroke(new BasicStroke(2, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10.0f, dash1, 0.0f));
                g2.draw(new Ellipse2D.Double(100.0, 100.0, 700.0, 400.0));
            }
        };
        quartisToolsWebPanel = new JPanel();
        quartisToolsWebLabel = new JLabel();
        jLabel3 = new JLabel();
        quartisToolsWebPortSpinner = new JSpinner();
        quartisProAuthPanel = new JPanel();
        quartisProAuthLabel = new JLabel();
        jLabel5 = new JLabel();
        quartisProAuthPortSpinner = new JSpinner();
        quartisProConsolePanel = new JPanel();
        quartisProConsoleLabel = new JLabel();
        jLabel7 = new JLabel();
        quartisProConsolePortSpinner = new JSpinner();
        quartisProGroovyPanel = new JPanel();
        quartisProGroovyLabel = new JLabel();
        jLabel9 = new JLabel();
        quartisProGroovyPortSpinner = new JSpinner();
        quartisProToolsPanel = new JPanel();
        quartisProToolsLabel = new JLabel();
        jLabel11 = new JLabel();
        quartisProToolsPortSpinner = new JSpinner();
        jLabel12 = new JLabel();
        jLabel2 = new JLabel();
        runtimeServerTextField = new JTextField();
        runtimePidLabel = new JLabel();
        chartsPanel = new JPanel();
        quartisToolsWebChartPanel = new JPanel();
        quartisProAuthChartPanel = new JPanel();
        quartisProConsoleChartPanel = new JPanel();
        quartisProGroovyChartPanel = new JPanel();
        quartisProToolsChartPanel = new JPanel();
        quartisProConfigChartPanel = new JPanel();
        quartisRuntimeChartPanel = new JPanel();
        errorLabel = new JLabel();

        // Closing the window exits the JVM; the window listener added in the constructor is
        // notified before the exit.
        setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
        setTitle(getWindowTitle());

        mainPanel.setBackground(new java.awt.Color(255, 255, 255));

        jLabel1.setText("Application path :");

        jToolBar1.setBackground(new java.awt.Color(255, 255, 255));
        jToolBar1.setFloatable(false);
        jToolBar1.setRollover(true);

        // The unselected icon shows while the form is locked and the selected one while it is
        // being edited; each PNG is loaded from the classpath next to this class.
        editToggleButton.setIcon(new ImageIcon(getClass().getResource("/com/belvevik/quartispro/config/lock--pencil.png"))); // NOI18N
        editToggleButton.setFocusable(false);
        editToggleButton.setHorizontalTextPosition(SwingConstants.CENTER);
        editToggleButton.setSelectedIcon(new ImageIcon(getClass().getResource("/com/belvevik/quartispro/config/lock-unlock.png"))); // NOI18N
        editToggleButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        editToggleButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                editToggleButtonActionPerformed(evt);
            }
        });
        jToolBar1.add(editToggleButton);
        jToolBar1.add(jSeparator1);

        saveButton.setIcon(new ImageIcon(getClass().getResource("/com/belvevik/quartispro/config/disk-return-black.png"))); // NOI18N
        // Save and cancel start disabled and are enabled only while the edit toggle is selected.
        saveButton.setEnabled(false);
        saveButton.setFocusable(false);
        saveButton.setHorizontalTextPosition(SwingConstants.CENTER);
        saveButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        saveButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                saveButtonActionPerformed(evt);
            }
        });
        jToolBar1.add(saveButton);

        cancelButton.setIcon(new ImageIcon(getClass().getResource("/com/belvevik/quartispro/config/cross-script.png"))); // NOI18N
        cancelButton.setEnabled(false);
        cancelButton.setFocusable(false);
        cancelButton.setHorizontalTextPosition(SwingConstants.CENTER);
        cancelButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cancelButtonActionPerformed(evt);
            }
        });
        jToolBar1.add(cancelButton);

        // The application path and its browse button also start disabled, like the five port
        // spinners below.
        applicationPathTextField.setEnabled(false);

        browseButton.setText("Browse");
        browseButton.setEnabled(false);
        browseButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                browseButtonActionPerformed(evt);
            }
        });

        instancesPanel.setBackground(new java.awt.Color(255, 255, 255));
        // AbsoluteLayout places each child at fixed pixel coordinates, so the instance boxes are
        // positioned against the ellipse drawn in paintComponent.
        instancesPanel.setLayout(new AbsoluteLayout());

        quartisToolsWebPanel.setBackground(new java.awt.Color(255, 255, 255));
        quartisToolsWebPanel.setBorder(new LineBorder(new java.awt.Color(0, 0, 0), 1, true));

        quartisToolsWebLabel.setBackground(new java.awt.Color(255, 255, 255));
        quartisToolsWebLabel.setHorizontalAlignment(SwingConstants.CENTER);
        quartisToolsWebLabel.setText("Quartis-Pro-web");
        quartisToolsWebLabel.setBorder(BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)));
        quartisToolsWebLabel.setOpaque(true);

        jLabel3.setText("Port :");

        quartisToolsWebPortSpinner.setEnabled(false);

        // Each instance box stacks its status label, 76 px high and full width, over a 66 px Port
        // caption and its spinner; processTaskListed later rewrites the label's text and colour.
        GroupLayout quartisToolsWebPanelLayout = new GroupLayout(quartisToolsWebPanel);
        quartisToolsWebPanel.setLayout(quartisToolsWebPanelLayout);
        quartisToolsWebPanelLayout.setHorizontalGroup(
            quartisToolsWebPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(quartisToolsWebPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(quartisToolsWebPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(quartisToolsWebLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGroup(quartisToolsWebPanelLayout.createSequentialGroup()
                        .addComponent(jLabel3, GroupLayout.PREFERRED_SIZE, 66, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(quartisToolsWebPortSpinner, GroupLayout.DEFAULT_SIZE, 142, Short.MAX_VALUE)))
                .addContainerGap())
        );
        quartisToolsWebPanelLayout.setVerticalGroup(
            quartisToolsWebPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(quartisToolsWebPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(quartisToolsWebLabel, GroupLayout.PREFERRED_SIZE, 76, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(quartisToolsWebPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel3)
                    .addComponent(quartisToolsWebPortSpinner, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(20, Short.MAX_VALUE))
        );

        // Width -1 keeps the panel's preferred width and the height is fixed at 140; at (30,240)
        // this box straddles the ellipse's left edge.
        instancesPanel.add(quartisToolsWebPanel, new AbsoluteConstraints(30, 240, -1, 140));

        quartisProAuthPanel.setBackground(new java.awt.Color(255, 255, 255));
        quartisProAuthPanel.setBorder(new LineBorder(new java.awt.Color(0, 0, 0), 1, true));

        quartisProAuthLabel.setBackground(new java.awt.Color(255, 255, 255));
        quartisProAuthLabel.setHorizontalAlignment(SwingConstants.CENTER);
        quartisProAuthLabel.setText("Quartis-Pro-auth");
        quartisProAuthLabel.setBorder(BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)));
        quartisProAuthLabel.setOpaque(true);

        jLabel5.setText("Port :");

        quartisProAuthPortSpinner.setEnabled(false);

        GroupLayout quartisProAuthPanelLayout = new GroupLayout(quartisProAuthPanel);
        quartisProAuthPanel.setLayout(quartisProAuthPanelLayout);
        quartisProAuthPanelLayout.setHorizontalGroup(
            quartisProAuthPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(quartisProAuthPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(quartisProAuthPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(quartisProAuthLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGroup(quartisProAuthPanelLayout.createSequentialGroup()
                        .addComponent(jLabel5, GroupLayout.PREFERRED_SIZE, 66, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(quartisProAuthPortSpinner, GroupLayout.DEFAULT_SIZE, 142, Short.MAX_VALUE)))
                .addContainerGap())
        );
        quartisProAuthPanelLayout.setVerticalGroup(
            quartisProAuthPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(quartisProAuthPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(quartisProAuthLabel, GroupLayout.PREFERRED_SIZE, 76, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(quartisProAuthPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel5)
                    .addComponent(quartisProAuthPortSpinner, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(20, Short.MAX_VALUE))
        );

        // At (220,30) the auth box crosses the ellipse's upper-left arc, whose top lies at y 100.
        instancesPanel.add(quartisProAuthPanel, new AbsoluteConstraints(220, 30, -1, 140));

        quartisProConsolePanel.setBackground(new java.awt.Color(255, 255, 255));
        quartisProConsolePanel.setBorder(new LineBorder(new java.awt.Color(0, 0, 0), 1, true));

        quartisProConsoleLabel.setBackground(new java.awt.Color(255, 255, 255));
        quartisProConsoleLabel.setHorizontalAlignment(SwingConstants.CENTER);
        quartisProConsoleLabel.setText("Quartis-Pro-console");
        quartisProConsoleLabel.setBorder(BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)));
        quartisProConsoleLabel.setOpaque(true);

        jLabel7.setText("Port :");

        quartisProConsolePortSpinner.setEnabled(false);

        GroupLayout quartisProConsolePanelLayout = new GroupLayout(quartisProConsolePanel);
        quartisProConsolePanel.setLayout(quartisProConsolePanelLayout);
        quartisProConsolePanelLayout.setHorizontalGroup(
            quartisProConsolePanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(quartisProConsolePanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(quartisProConsolePanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(quartisProConsoleLabel, GroupLayout.DEFAULT_SIZE, 213, Short.MAX_VALUE)
                    .addGroup(quartisProConsolePanelLayout.createSequentialGroup()
                        .addComponent(jLabel7, GroupLayout.PREFERRED_SIZE, 66, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(quartisProConsolePortSpinner)))
                .addContainerGap())
        );
        quartisProConsolePanelLayout.setVerticalGroup(
            quartisProConsolePanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(quartisProConsolePanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(quartisProConsoleLabel, GroupLayout.PREFERRED_SIZE, 76, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(quartisProConsolePanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel7)
                    .addComponent(quartisProConsolePortSpinner, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // At (520,70) the console box crosses the upper-right arc.
        instancesPanel.add(quartisProConsolePanel, new AbsoluteConstraints(520, 70, -1, 140));

        quartisProGroovyPanel.setBackground(new java.awt.Color(255, 255, 255));
        quartisProGroovyPanel.setBorder(new LineBorder(new java.awt.Color(0, 0, 0), 1, true));

        quartisProGroovyLabel.setBackground(new java.awt.Color(255, 255, 255));
        quartisProGroovyLabel.setHorizontalAlignment(SwingConstants.CENTER);
        quartisProGroovyLabel.setText("Quartis-Pro-groovy");
        quartisProGroovyLabel.setBorder(BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)));
        quartisProGroovyLabel.setOpaque(true);

        jLabel9.setText("Port :");

        quartisProGroovyPortSpinner.setEnabled(false);

        GroupLayout quartisProGroovyPanelLayout = new GroupLayout(quartisProGroovyPanel);
        quartisProGroovyPanel.setLayout(quartisProGroovyPanelLayout);
        quartisProGroovyPanelLayout.setHorizontalGroup(
            quartisProGroovyPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(quartisProGroovyPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(quartisProGroovyPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(quartisProGroovyLabel, GroupLayout.DEFAULT_SIZE, 213, Short.MAX_VALUE)
                    .addGroup(quartisProGroovyPanelLayout.createSequentialGroup()
                        .addComponent(jLabel9, GroupLayout.PREFERRED_SIZE, 66, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(quartisProGroovyPortSpinner)))
                .addContainerGap())
        );
        quartisProGroovyPanelLayout.setVerticalGroup(
            quartisProGroovyPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(quartisProGroovyPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(quartisProGroovyLabel, GroupLayout.PREFERRED_SIZE, 76, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(quartisProGroovyPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel9)
                    .addComponent(quartisProGroovyPortSpinner, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // At (630,270) the groovy box straddles the right edge at x 800.
        instancesPanel.add(quartisProGroovyPanel, new AbsoluteConstraints(630, 270, -1, 140));

        quartisProToolsPanel.setBackground(new java.awt.Color(255, 255, 255));
        quartisProToolsPanel.setBorder(new LineBorder(new java.awt.Color(0, 0, 0), 1, true));

        quartisProToolsLabel.setBackground(new java.awt.Color(255, 255, 255));
        quartisProToolsLabel.setHorizontalAlignment(SwingConstants.CENTER);
        quartisProToolsLabel.setText("Quartis-Pro-tools");
        quartisProToolsLabel.setBorder(BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)));
        quartisProToolsLabel.setOpaque(true);

        jLabel11.setText("Port :");

        quartisProToolsPortSpinner.setEnabled(false);

        GroupLayout quartisProToolsPanelLayout = new GroupLayout(quartisProToolsPanel);
        quartisProToolsPanel.setLayout(quartisProToolsPanelLayout);
        quartisProToolsPanelLayout.setHorizontalGroup(
            quartisProToolsPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(quartisProToolsPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(quartisProToolsPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(quartisProToolsLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGroup(quartisProToolsPanelLayout.createSequentialGroup()
                        .addComponent(jLabel11, GroupLayout.PREFERRED_SIZE, 66, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(quartisProToolsPortSpinner, GroupLayout.DEFAULT_SIZE, 142, Short.MAX_VALUE)))
                .addContainerGap())
        );
        quartisProToolsPanelLayout.setVerticalGroup(
            quartisProToolsPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(quartisProToolsPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(quartisProToolsLabel, GroupLayout.PREFERRED_SIZE, 76, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(quartisProToolsPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel11)
                    .addComponent(quartisProToolsPortSpinner, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // At (320,410) the tools box crosses the lower arc, whose bottom lies at y 500.
        instancesPanel.add(quartisProToolsPanel, new AbsoluteConstraints(320, 410, -1, 140));

        jLabel12.setFont(new Font("Tahoma", 1, 24)); // NOI18N
        jLabel12.setText("QUARTIS PRO");
        // The caption sits inside the ellipse, just left of and above its centre at (450,300).
        instancesPanel.add(jLabel12, new AbsoluteConstraints(360, 280, -1, -1));

        jLabel2.setText("Runtime serverd :");

        // The runtime server field starts read-only and disabled; only the lookup failure path in
        // loadConfigs enables it, and the edit toggle never does.
        runtimeServerTextField.setEditable(false);
        runtimeServerTextField.setEnabled(false);

        // Shows a dash until the first listing names the runtime task.
        runtimePidLabel.setText("-");

        // Top to bottom: the 25 px toolbar, the application path row, the runtime server row with
        // its PID label, then the instances panel taking the remaining height.
        GroupLayout mainPanelLayout = new GroupLayout(mainPanel);
        mainPanel.setLayout(mainPanelLayout);
        mainPanelLayout.setHorizontalGroup(
            mainPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(mainPanelLayout.createSequentialGroup()
                .addGroup(mainPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jToolBar1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGroup(mainPanelLayout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(mainPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(instancesPanel, GroupLayout.DEFAULT_SIZE, 911, Short.MAX_VALUE)
                            .addGroup(mainPanelLayout.createSequentialGroup()
                                .addGroup(mainPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                    .addComponent(jLabel2)
                                    .addComponent(jLabel1))
                                .addGap(23, 23, 23)
                                .addGroup(mainPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                    .addGroup(GroupLayout.Alignment.TRAILING, mainPanelLayout.createSequentialGroup()
                                        .addComponent(applicationPathTextField)
                                        .addGap(18, 18, 18)
                                        .addComponent(browseButton))
                                    .addGroup(mainPanelLayout.createSequentialGroup()
                                        .addComponent(runtimeServerTextField, GroupLayout.PREFERRED_SIZE, 191, GroupLayout.PREFERRED_SIZE)
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(runtimePidLabel)
                                        .addGap(0, 0, Short.MAX_VALUE)))))))
                .addContainerGap())
        );
        mainPanelLayout.setVerticalGroup(
            mainPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, mainPanelLayout.createSequentialGroup()
                .addComponent(jToolBar1, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(mainPanelLayout.createParallelGroup(GroupLayout.Alignment.CENTER)
                    .addComponent(applicationPathTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel1)
                    .addComponent(browseButton))
                .addGap(18, 18, 18)
                .addGroup(mainPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel2)
                    .addComponent(runtimeServerTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(runtimePidLabel))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(instancesPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGap(42, 42, 42))
        );

        mainTabbedPane.addTab("Config", mainPanel);

        // Four rows by two columns give eight cells for seven charts, filled row by row in the
        // order added, so the last cell stays empty.
        chartsPanel.setLayout(new GridLayout(4, 2));

        quartisToolsWebChartPanel.setBackground(new java.awt.Color(255, 255, 255));
        quartisToolsWebChartPanel.setBorder(new LineBorder(new java.awt.Color(0, 0, 0), 1, true));
        // BorderLayout lets the constructor put each ChartPanel in the centre so it fills its
        // bordered cell.
        quartisToolsWebChartPanel.setLayout(new BorderLayout());
        chartsPanel.add(quartisToolsWebChartPanel);

        quartisProAuthChartPanel.setBackground(new java.awt.Color(255, 255, 255));
        quartisProAuthChartPanel.setBorder(new LineBorder(new java.awt.Color(0, 0, 0), 1, true));
        quartisProAuthChartPanel.setLayout(new BorderLayout());
        chartsPanel.add(quartisProAuthChartPanel);

        quartisProConsoleChartPanel.setBackground(new java.awt.Color(255, 255, 255));
        quartisProConsoleChartPanel.setBorder(new LineBorder(new java.awt.Color(0, 0, 0), 1, true));
        quartisProConsoleChartPanel.setLayout(new BorderLayout());
        chartsPanel.add(quartisProConsoleChartPanel);

        quartisProGroovyChartPanel.setBackground(new java.awt.Color(255, 255, 255));
        quartisProGroovyChartPanel.setBorder(new LineBorder(new java.awt.Color(0, 0, 0), 1, true));
        quartisProGroovyChartPanel.setLayout(new BorderLayout());
        chartsPanel.add(quartisProGroovyChartPanel);

        quartisProToolsChartPanel.setBackground(new java.awt.Color(255, 255, 255));
        quartisProToolsChartPanel.setBorder(new LineBorder(new java.awt.Color(0, 0, 0), 1, true));
        quartisProToolsChartPanel.setLayout(new BorderLayout());
        chartsPanel.add(quartisProToolsChartPanel);

        quartisProConfigChartPanel.setBackground(new java.awt.Color(255, 255, 255));
        quartisProConfigChartPanel.setBorder(new LineBorder(new java.awt.Color(0, 0, 0), 1, true));
        quartisProConfigChartPanel.setLayout(new BorderLayout());
        chartsPanel.add(quartisProConfigChartPanel);

        quartisRuntimeChartPanel.setBackground(new java.awt.Color(255, 255, 255));
        quartisRuntimeChartPanel.setBorder(new LineBorder(new java.awt.Color(0, 0, 0), 1, true));
        quartisRuntimeChartPanel.setLayout(new BorderLayout());
        chartsPanel.add(quartisRuntimeChartPanel);

        mainTabbedPane.addTab("Memory Usage (Mo)", chartsPanel);

        errorLabel.setBackground(new java.awt.Color(102, 102, 255));
        // Starts as a dash and is cleared or replaced by the constructor's first load result.
        errorLabel.setText("-");

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(mainTabbedPane)
                    .addComponent(errorLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(mainTabbedPane, GroupLayout.DEFAULT_SIZE, 741, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(errorLabel)
                .addContainerGap())
        );

        mainTabbedPane.getAccessibleContext().setAccessibleName("Config");
        getAccessibleContext().setAccessibleName(getWindowTitle());

        // pack sizes the frame now, before the constructor adds the charts to their cells.
        pack();
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Every editable control except the server address follows the toggle's state, and unlocking
     * touches nothing on disk. Locking again calls loadConfigs, so any unsaved edits are replaced
     * by the files' contents.
     */
    private void editToggleButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_editToggleButtonActionPerformed
        saveButton.setEnabled(editToggleButton.isSelected());
        cancelButton.setEnabled(editToggleButton.isSelected());
        browseButton.setEnabled(editToggleButton.isSelected());
        applicationPathTextField.setEnabled(editToggleButton.isSelected());
        quartisProAuthPortSpinner.setEnabled(editToggleButton.isSelected());
        quartisProConsolePortSpinner.setEnabled(editToggleButton.isSelected());
        quartisProGroovyPortSpinner.setEnabled(editToggleButton.isSelected());
        quartisProToolsPortSpinner.setEnabled(editToggleButton.isSelected());
        quartisToolsWebPortSpinner.setEnabled(editToggleButton.isSelected());

        if (!editToggleButton.isSelected()) {
            try {
                loadConfigs();
                displayInfo("");
            } catch (Exception ex) {
                displayError(ex.getMessage());
            }
        }
    }//GEN-LAST:event_editToggleButtonActionPerformed

    /**
     * Save leaves edit mode as it is; its own port-clash messages and its thrown errors both end
     * up in the status line.
     */
    private void saveButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_saveButtonActionPerformed
        try {
            saveConfigs();
        } catch (Exception ex) {
            displayError(ex.getMessage());
        }
    }//GEN-LAST:event_saveButtonActionPerformed

    /**
     * Cancel rereads the files but stays in edit mode, discarding only the unsaved field values.
     */
    private void cancelButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cancelButtonActionPerformed
        try {
            loadConfigs();
            displayInfo("");
        } catch (Exception ex) {
            displayError(ex.getMessage());
        }
    }//GEN-LAST:event_cancelButtonActionPerformed

    private void browseButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_browseButtonActionPerformed
        // The chooser opens at the current path text and accepts directories only; the field
        // changes only when the user approves, and then takes the absolute path.
        JFileChooser fc = new JFileChooser(applicationPathTextField.getText());
        fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);

        int result = fc.showOpenDialog(this);

        if (result == JFileChooser.APPROVE_OPTION) {
            File file = fc.getSelectedFile();
            applicationPathTextField.setText(file.getAbsolutePath());
        }
    }//GEN-LAST:event_browseButtonActionPerformed

    /**
     * Builds a time chart with no legend, tooltips or URL links, showing hours and minutes on the
     * time axis and values with at most one decimal.
     */
    private ChartPanel createChart(String title, XYDataset dataset) {
        JFreeChart chart = ChartFactory.createTimeSeriesChart(title, null, null, dataset, false, false, false);
        chart.setBackgroundPaint(Color.white);

        // createTimeSeriesChart builds an XYPlot with a DateAxis for time and a NumberAxis for
        // values, which the casts below rely on.
        XYPlot plot = (XYPlot) chart.getPlot();
        plot.setBackgroundPaint(Color.lightGray);
        plot.setDomainGridlinePaint(Color.white);
        plot.setRangeGridlinePaint(Color.white);
        plot.setAxisOffset(new RectangleInsets(5.0, 5.0, 5.0, 5.0));
        plot.setDomainCrosshairVisible(true);
        plot.setRangeCrosshairVisible(true);

        XYItemRenderer r = plot.getRenderer();
        if (r instanceof XYLineAndShapeRenderer) {
            XYLineAndShapeRenderer renderer = (XYLineAndShapeRenderer) r;
            renderer.setBaseSeriesVisible(true);
            renderer.setBaseSeriesVisible(true);
        }

        DateAxis axis = (DateAxis) plot.getDomainAxis();
        axis.setDateFormatOverride(new SimpleDateFormat("HH:mm"));

        NumberAxis axis2 = (NumberAxis) plot.getRangeAxis();
        axis2.setNumberFormatOverride(new DecimalFormat(".#"));

        return new ChartPanel(chart);
    }

    /**
     * Opens the configurator on the install folder given as first argument, else on the working
     * directory.
     */
    public static void main(final String[] args) {
        // The frame is built and shown on the event dispatch thread, since its constructor creates
        // the Swing form and loads the files into it.
        java.awt.EventQueue.invokeLater(new Runnable() {
            public void run() {
                new ConfiguratorFrame(new File(args.length > 0 ? args[0] : ".")).setVisible(true);
            }
        });
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JTextField applicationPathTextField;
    private JButton browseButton;
    private JButton cancelButton;
    private JPanel chartsPanel;
    private JToggleButton editToggleButton;
    /**
     * The single status line written by displayInfo and displayError.
     */
    private JLabel errorLabel;
    private JPanel instancesPanel;
    private JLabel jLabel1;
    private JLabel jLabel11;
    private JLabel jLabel12;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel5;
    private JLabel jLabel7;
    private JLabel jLabel9;
    private JToolBar.Separator jSeparator1;
    private JToolBar jToolBar1;
    private JPanel mainPanel;
    private JTabbedPane mainTabbedPane;
    private JPanel quartisProAuthChartPanel;
    private JLabel quartisProAuthLabel;
    private JPanel quartisProAuthPanel;
    private JSpinner quartisProAuthPortSpinner;
    private JPanel quartisProConfigChartPanel;
    private JPanel quartisProConsoleChartPanel;
    private JLabel quartisProConsoleLabel;
    private JPanel quartisProConsolePanel;
    private JSpinner quartisProConsolePortSpinner;
    private JPanel quartisProGroovyChartPanel;
    private JLabel quartisProGroovyLabel;
    private JPanel quartisProGroovyPanel;
    private JSpinner quartisProGroovyPortSpinner;
    private JPanel quartisProToolsChartPanel;
    private JLabel quartisProToolsLabel;
    private JPanel quartisProToolsPanel;
    private JSpinner quartisProToolsPortSpinner;
    private JPanel quartisRuntimeChartPanel;
    private JPanel quartisToolsWebChartPanel;
    private JLabel quartisToolsWebLabel;
    private JPanel quartisToolsWebPanel;
    private JSpinner quartisToolsWebPortSpinner;
    /**
     * Shows the runtime process's PID and memory, or empty text while that process is inactive.
     */
    private JLabel runtimePidLabel;
    /**
     * Holds the host used in every saved URL; filled by loadConfigs and read by saveConfigs.
     */
    private JTextField runtimeServerTextField;
    private JButton saveButton;
    // End of variables declaration//GEN-END:variables
}
