/*
 * Stand-in for the QuartisTools server, which commands other machines and cannot be had here.
 * It answers the library's line-based clients on loopback: OsysSrv on the server port, OsysMem on
 * the memory port and OsysInternal on the internal port, in ISO-8859-1, one frame a line, a block
 * ending on a line that is exactly "}". Users, memories, consoles, scenarios and the server
 * properties come from quartistools.data beside it; memory values are held in memory only.
 *
 * Start, from the repository root:
 *   java stubs/QuartisToolsServer.java [memoryPort serverPort internalPort [dataFile]]
 * (defaults 5050 5060 5070 stubs/quartistools.data). Ids go out in hex behind "@ID" and in
 * decimal in the XML frames, as the clients read them.
 */
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class QuartisToolsServer {

    private static final Charset WIRE = StandardCharsets.ISO_8859_1;
    private static final Pattern USER = Pattern.compile("^USER \\S+ \\[(.*)\\] \\[(.*)\\] ");

    private final Map<String, String> params = new LinkedHashMap<>();
    private final List<String[]> users = new ArrayList<>();
    private final Map<Integer, String[]> memories = new LinkedHashMap<>();
    private final Map<Integer, List<String>> memoryValues = new HashMap<>();
    private final Map<Integer, String[]> consoles = new LinkedHashMap<>();
    private final Map<Integer, String[]> scenarios = new LinkedHashMap<>();
    /** Memory-port clients, each with the memories it added and the user id it added them for. */
    private final Map<PrintWriter, Map<Integer, String>> memoryClients = new HashMap<>();
    private final List<PrintWriter> internalClients = new ArrayList<>();

    public static void main(String[] args) throws IOException {
        int memoryPort = args.length > 2 ? Integer.parseInt(args[0]) : 5050;
        int serverPort = args.length > 2 ? Integer.parseInt(args[1]) : 5060;
        int internalPort = args.length > 2 ? Integer.parseInt(args[2]) : 5070;
        File data = new File(args.length > 3 ? args[3] : "stubs/quartistools.data");

        QuartisToolsServer server = new QuartisToolsServer();
        server.load(data);
        server.listen(memoryPort, "memory");
        server.listen(serverPort, "server");
        server.listen(internalPort, "internal");
        System.out.println("QuartisTools stand-in listening on 127.0.0.1: memory " + memoryPort
                + ", server " + serverPort + ", internal " + internalPort);
    }

    /** One record a line, fields separated by ';'; '#' starts a comment line. */
    private void load(File data) throws IOException {
        for (String line : Files.readAllLines(data.toPath(), StandardCharsets.UTF_8)) {
            if (line.isBlank() || line.startsWith("#")) {
                continue;
            }
            String[] f = line.split(";", -1);
            switch (f[0]) {
                case "param": params.put(f[1], f[2]); break;
                case "user": users.add(f); break;
                case "memory": memories.put(Integer.parseInt(f[1]), f); memoryValues.put(Integer.parseInt(f[1]), new ArrayList<>()); break;
                case "console": consoles.put(Integer.parseInt(f[1]), f); break;
                case "scenario": scenarios.put(Integer.parseInt(f[1]), f); break;
                default: throw new IOException("Unknown record: " + line);
            }
        }
    }

    private void listen(int port, String kind) throws IOException {
        ServerSocket serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        new Thread(() -> {
            while (true) {
                try {
                    Socket socket = serverSocket.accept();
                    new Thread(() -> serve(socket, kind), kind + "-client").start();
                } catch (IOException ex) {
                    return;
                }
            }
        }, kind + "-accept").start();
    }

    private void serve(Socket socket, String kind) {
        PrintWriter out = null;
        try (socket; BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), WIRE))) {
            out = new PrintWriter(new OutputStreamWriter(socket.getOutputStream(), WIRE), true);
            synchronized (this) {
                if (kind.equals("internal")) {
                    out.println(memoriesFrame());
                    out.println(usersFrame());
                    internalClients.add(out);
                } else if (kind.equals("memory")) {
                    memoryClients.put(out, new HashMap<>());
                }
            }
            String line;
            while ((line = in.readLine()) != null && !line.startsWith("ECHO DISCONNECTED")) {
                System.out.println(kind + " < " + line);
                synchronized (this) {
                    if (line.startsWith("USER ")) {
                        out.println("ACK " + (identified(line) ? 1 : 0));
                    } else if (kind.equals("server")) {
                        serverCommand(line, out);
                    } else if (kind.equals("memory")) {
                        memoryCommand(line, out);
                    }
                }
            }
        } catch (IOException ex) {
            // The client went away.
        } finally {
            synchronized (this) {
                internalClients.remove(out);
                memoryClients.remove(out);
            }
        }
    }

    /** "USER @ID0 [password] [login] ...": true when a user of the data has that login and password. */
    private boolean identified(String line) {
        Matcher m = USER.matcher(line);
        if (m.find()) {
            for (String[] user : users) {
                if (user[2].equals(m.group(2)) && user[3].equals(m.group(1))) {
                    return true;
                }
            }
        }
        return false;
    }

    private void serverCommand(String line, PrintWriter out) {
        String[] w = line.split(" ");
        if (line.startsWith("HTTP CFG GET")) {
            out.println("PARAM " + w[3]);
            for (Map.Entry<String, String> param : params.entrySet()) {
                out.println(param.getKey() + " " + param.getValue());
            }
            out.println("}");
        } else if (line.startsWith("LPX LPX EXEC ") && w.length > 4) {
            String[] scenario = scenarios.get(id(w[3]));
            if (scenario == null) {
                return;
            }
            String user = w[w.length - 1];
            for (String action : scenario[3].split(" ")) {
                String[] a = action.split(":");
                String[] console = consoles.get(Integer.parseInt(a[1]));
                String consoleId = "@ID" + Integer.toHexString(Integer.parseInt(console[1]));
                out.println("DATA " + user);
                if (a[0].equals("open")) {
                    String closeCurrent = a.length > 2 ? a[2] : "0";
                    out.println("STR [WIN OPEN " + consoleId + " " + console[3] + " " + console[2] + " " + console[4]
                            + " " + console[5] + " 0 0 " + closeCurrent + " ]");
                    for (PrintWriter internal : internalClients) {
                        internal.println(consoleFrame(console));
                    }
                } else {
                    out.println("STR [WIN CLOSE " + consoleId + " " + console[3] + " ]");
                }
                out.println("}");
            }
            out.println("DATA " + user);
            out.println("STRING [END LPX " + w[3] + " " + scenario[2] + " ]");
            out.println("}");
        }
    }

    private void memoryCommand(String line, PrintWriter out) {
        String[] w = line.split(" ");
        if (line.startsWith("CONTBAS SET ") && w.length > 5) {
            int memoryId = id(w[2]);
            List<String> values = memoryValues.get(memoryId);
            if (values == null) {
                out.println("ACK 0");
                return;
            }
            int index = Integer.parseInt(w[5]);
            String value = line.substring(line.indexOf('[') + 1, line.lastIndexOf(']'));
            while (values.size() < index) {
                values.add(memories.get(memoryId)[6]);
            }
            values.set(index - 1, value);
            out.println("ACK 1");
            for (Map.Entry<PrintWriter, Map<Integer, String>> client : memoryClients.entrySet()) {
                String user = client.getValue().get(memoryId);
                if (user != null) {
                    client.getKey().println("MOD_VAL " + w[2] + " " + user);
                    client.getKey().println(" INDEX_MAX " + values.size());
                    client.getKey().println(" VAL " + index + " " + format(value));
                    client.getKey().println("}");
                }
            }
        } else if (line.startsWith("CONT GET ") && w.length > 3) {
            String[] memory = memories.get(id(w[2]));
            if (memory == null) {
                out.println("ACK 0");
                return;
            }
            List<String> values = memoryValues.get(id(w[2]));
            out.println("VAL_MEM " + w[2] + " " + w[3]);
            out.println("NOM " + memory[2]);
            out.println("TYPE " + memory[3]);
            out.println("MODE " + memory[4]);
            out.println("NB_MAX_VALEUR " + memory[5]);
            out.println("INDEX_MAX " + values.size());
            out.println("VAL_DEFAULT " + format(memory[6]));
            for (int i = 0; i < values.size(); i++) {
                out.println("VAL " + (i + 1) + " " + format(values.get(i)));
            }
            out.println("}");
        } else if (line.startsWith("REQ ") && w.length > 4) {
            Map<Integer, String> added = memoryClients.get(out);
            String user = w[w.length - 1];
            List<Integer> named = new ArrayList<>();
            if (w[1].equals("ALL")) {
                named.addAll(memories.keySet());
            } else if (w[1].endsWith("_BY_NAME")) {
                for (String[] memory : memories.values()) {
                    if (memory[2].equals(w[2])) {
                        named.add(Integer.parseInt(memory[1]));
                    }
                }
            } else if (memories.containsKey(id(w[2]))) {
                named.add(id(w[2]));
            }
            if (w[1].startsWith("DEL")) {
                named.forEach(added::remove);
                out.println("ACK " + (named.isEmpty() ? 0 : 1));
                return;
            }
            if (named.isEmpty()) {
                out.println("ACK 0");
            }
            for (int memoryId : named) {
                added.put(memoryId, user);
                List<String> values = memoryValues.get(memoryId);
                String first = values.isEmpty() ? memories.get(memoryId)[6] : values.get(0);
                out.println("VAL_MEM_BASE @ID" + Integer.toHexString(memoryId) + " " + user + " " + format(first));
            }
        }
    }

    /** "@ID1a" gives 26. */
    private static int id(String word) {
        return Integer.parseInt(word.replace("@ID", ""), 16);
    }

    /** Values holding a space, or empty, go out in brackets. */
    private static String format(String value) {
        return value.isEmpty() || value.contains(" ") ? "[" + value + "]" : value;
    }

    private String memoriesFrame() {
        StringBuilder sb = new StringBuilder("<lstmemgrp><grp id=\"1\" nom=\"memories\">");
        for (String[] m : memories.values()) {
            sb.append("<memoire id=\"").append(m[1]).append("\" nom=\"").append(xml(m[2]))
              .append("\" type=\"").append(xml(m[3])).append("\" mode=\"").append(xml(m[4]))
              .append("\" nbvalmax=\"").append(m[5]).append("\" defaut=\"").append(xml(m[6])).append("\"/>");
        }
        return sb.append("</grp></lstmemgrp>").toString();
    }

    private String usersFrame() {
        StringBuilder sb = new StringBuilder("<lstusergrp><grp id=\"1\" nom=\"users\">");
        for (String[] u : users) {
            // The clients read a '"' and a '&' in a password as 0x22 and 0x26.
            String password = u[3].replace("\"", "0x22").replace("&", "0x26");
            sb.append("<user id=\"").append(u[1]).append("\" nom=\"").append(xml(u[2]))
              .append("\" mdp=\"").append(xml(password)).append("\" host=\"").append(xml(u[4]))
              .append("\" mail=\"").append(xml(u[5])).append("\" pagedefaut=\"").append(xml(u[6]))
              .append("\" langue=\"").append(xml(u[7])).append("\" idconsole=\"").append(u[8])
              .append("\" dpi=\"").append(xml(u[9])).append("\"/>");
        }
        return sb.append("</grp></lstusergrp>").toString();
    }

    /** A one-line console frame; v_act names the scenario the console runs, when it has one. */
    private String consoleFrame(String[] c) {
        String[] scenario = c[7].isEmpty() ? null : scenarios.get(Integer.parseInt(c[7]));
        return "<console id=\"" + c[1] + "\" group=\"" + xml(c[2]) + "\" name=\"" + xml(c[3])
                + "\" size_largeur=\"" + c[4] + "\" size_hauteur=\"" + c[5] + "\" b_color=\"" + xml(c[6])
                + "\" m_open=\"1\" m_menu=\"0\" m_btitle=\"1\" m_scroolh=\"0\" m_scroolv=\"0\" m_sizable=\"1\" m_modale=\"0\""
                + (scenario == null ? "" : " v_act=\"LPX LPX EXEC @ID" + Integer.toHexString(Integer.parseInt(scenario[1]))
                        + " " + xml(scenario[2]) + " []\"")
                + "/>";
    }

    /** XML attribute text; a backslash and characters outside printable ASCII go out as \xHH. */
    private static String xml(String text) {
        StringBuilder sb = new StringBuilder();
        for (char c : text.toCharArray()) {
            if (c == '&') {
                sb.append("&amp;");
            } else if (c == '"') {
                sb.append("&quot;");
            } else if (c == '<') {
                sb.append("&lt;");
            } else if (c == '\\' || c < 32 || c > 126) {
                sb.append(String.format("\\x%02x", c & 0xff));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
