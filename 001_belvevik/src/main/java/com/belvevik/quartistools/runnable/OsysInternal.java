package com.belvevik.quartistools.runnable;

import com.belvevik.quartistools.Console;
import com.belvevik.quartistools.Memory;
import com.belvevik.quartistools.User;
import com.belvevik.quartistools.util.CharacterUtil;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.nio.charset.Charset;
import java.util.StringTokenizer;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * OsysInternal permet de faire communiquer QUARTIS TOOLS
 * et un client JAVA sur la base d'un THREAD.
 *
 * Les messages reçus (ACK, mémoires, utilisateurs, consoles)
 * sont interprétés en conséquence et les threads en attente
 * d'une réponse sont notifiés.
 */
public class OsysInternal extends Thread {

    private static final Logger logger = Logger.getLogger(OsysInternal.class.getName());
    /**
     * Utilise le charset standard.
     */
    private Charset charset = Charset.forName("ISO-8859-1");
    /**
     * Socket de communication TCP/IP.
     */
    private Socket nsocket;
    /**
     * Stream en lecture de la socket TCP/IP.
     */
    private BufferedReader reader;
    /**
     * Stream en écriture de la socket TCP/IP.
     */
    private PrintWriter writer;
    /**
     * Association d'un listener globale à la socket. Gére les actions
     * nécessaires au bon fonctionnement de l'application.
     */
    private OsysInternalHandler osysInternalHandler;
    private String hostname;
    private int port;
    private boolean listening = false;

    // Levé à chaque trame reçue, baissé à chaque commande envoyée et à chaque fin d'attente :
    // une réponse arrivée avant l'attente n'est pas perdue.
    private volatile boolean dataReceived = false;

    /**
     * Construit un client de communication vers le host et le port
     * donnés. Une tentative de connect doit être lancée par la suite.
     * @param name le nom du thread représentant le client.
     * @param hostname le host de QUARTIS_TOOLS.
     * @param port le port de QUARTIS_TOOLS.
     */
    public OsysInternal(String name, String hostname, int port) {
        super(name);
        this.hostname = hostname;
        this.port = port;
        this.osysInternalHandler = new OsysInternalHandler();
    }

    /**
     * Indique si la socket est connectée, ainsi que la boucle
     * d'écoute.
     * @return boolean l'état de la connexion.
     */
    public boolean isConnected() {
        return nsocket != null && nsocket.isConnected() && listening;
    }

    /**
     * Tente une connexion sur la base des propriétés host et port.
     * Si la connexion est validée la boucle d'écoute est démarrée.
     * @throws java.lang.Exception
     */
    public void connect() throws Exception {
        try {
            InetAddress inetaddr = InetAddress.getByName(hostname);
            SocketAddress sockaddr = new InetSocketAddress(inetaddr, port);

            nsocket = new Socket();
            nsocket.connect(sockaddr);

            if (nsocket.isConnected()) {
                reader = new BufferedReader(new InputStreamReader(nsocket.getInputStream(), charset), 8 * 1024);
                writer = new PrintWriter(nsocket.getOutputStream(), true, charset);
                listening = true;
                this.start();
            }
        } catch (Exception e) {
            listening = false;
            if (writer != null) {
                writer.close();
            }
            if (nsocket != null) {
                try {
                    nsocket.close();
                } catch (IOException ex) {
                }
            }
            nsocket = null;
            logger.log(Level.FINE, "OsysInternal: unable to connect to " + hostname + ", " + port);
            throw e;
        }
    }

    /**
     * La boucle d'écoute est déclenchée à la connexion. Certaines
     * traames sont interceptés et traités (ACK).
     * La boucle d'écoute prévoit la notion d'interruption ou d'annulation
     * du THREAD.
     */
    @Override
    public void run() {
        try {
            if (nsocket != null && nsocket.isConnected()) {
                String trame = null;

                while (!Thread.currentThread().isInterrupted() && listening && (trame = reader.readLine()) != null) {
                    // ESC en HEXADECIMAL
                    trame = CharacterUtil.escapeHexa(trame);

                    // Si c est une reponse Ack
                    // Traitement specifique d'une reponse au ack
                    // Notify
                    if (trame.toLowerCase().startsWith("ack")) {
                        publishAck(trame);
                        receiveData();
                    } else if (trame.startsWith("<lstmemgrp>")) {
                        // Publication des memoires
                        // Notify
                        publishMemories("<?xml version='1.0' encoding='" + charset + "'?>" + trame);
                        receiveData();
                    } else if (trame.startsWith("<lstmemunseulgrp>")) {
                        // Notify
                        receiveData();
                    } else if (trame.startsWith("<lstusergrp>")) {
                        // Publication des utilisateurs
                        // Notify
                        publishUsers("<?xml version='1.0' encoding='" + charset + "'?>" + trame);
                        receiveData();
                    } else if (trame.startsWith("<console")) {
                        publishConsole("<?xml version='1.0' encoding='" + charset + "'?>" + trame);
                        receiveData();
                    }
                }
                if (listening) {
                    this.osysInternalHandler.onDisconnected();
                }
            }
        } catch (Exception ex) {
            logger.log(Level.SEVERE, null, ex);
            if (listening) {
                this.osysInternalHandler.onDisconnected();
            }
        } finally {
            listening = false;
            if (writer != null) {
                writer.close();
            }
            if (nsocket != null) {
                try {
                    nsocket.close();
                } catch (IOException ex) {
                    // Expected. We're here "just" to clean.
                }
            }
            // Réveille les threads encore en attente d'une réponse.
            receiveData();
        }
    }

    /**
     * Envoi une commande vers QUARTIS_TOOLS.
     * @param cmd la commande à envoyer.
     */
    public void send(String cmd) {
        try {
            if (isConnected() && writer != null) {
                dataReceived = false;
                writer.println(cmd);
            }
        } catch (Exception ex) {
            logger.log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Envoi une commande vers QUARTIS_TOOLS et s'endor en attente du traitement,
     * à moins d'un timeout volontaire.
     * @param cmd la commande à envoyer.
     * @param timeout le délai d'attente maximal en millisecondes.
     */
    public synchronized void sendTimeout(String cmd, long timeout) {
        try {
            if (isConnected()) {
                dataReceived = false;
                writer.println(cmd);
                wait(timeout);
                dataReceived = false;
            }
        } catch (Exception ex) {
            logger.log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Procédure de déconnexion : envoi de la commande de déconnexion
     * vers QUARTIS_TOOLS et interruption du processus attaché. La socket
     * sera fermée lors de l'interruption.
     */
    public void disconnect() {
        listening = false;
        if (writer != null) {
            writer.println("ECHO DISCONNECTED");
        }
        this.interrupt();
    }

    private void publishAck(String ack) {
    }

    private void publishMemories(String xml) {
        ByteArrayInputStream bis = null;

        try {

            bis = new ByteArrayInputStream(xml.getBytes(charset));

            DocumentBuilderFactory docBuildFactory = DocumentBuilderFactory.newInstance();
            docBuildFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            DocumentBuilder parser = docBuildFactory.newDocumentBuilder();
            Document document = parser.parse(bis);
            Element racine = document.getDocumentElement();

            NodeList xml_memoriesGroups = racine.getElementsByTagName("grp");

            for (int i = 0; i < xml_memoriesGroups.getLength(); i++) {
                Element xml_memoriesGroup = (Element) xml_memoriesGroups.item(i);
                NodeList xml_memories = xml_memoriesGroup.getElementsByTagName("memoire");
                for (int j = 0; j < xml_memories.getLength(); j++) {

                    Element xml_memory = (Element) xml_memories.item(j);
                    String memId = CharacterUtil.toHexa(Integer.parseInt(xml_memory.getAttribute("id")));
                    String memName = xml_memory.getAttribute("nom");

                    Memory memory = new Memory(memId, memName);

                    memory.setType(xml_memory.getAttribute("type"));

                    memory.setVal_default(xml_memory.getAttribute("defaut"));

                    memory.setNb_max_valeur(Integer.parseInt(xml_memory.getAttribute("nbvalmax")));

                    memory.setMode(xml_memory.getAttribute("mode"));

                    this.osysInternalHandler.onMemoryRegistered(memory);
                }
            }

        } catch (Exception ex) {
            logger.log(Level.SEVERE, "UNABLE TO PARSE QUARTIS_TOOLS MEMORIES !");
            logger.log(Level.SEVERE, "Please check Quartis Tools user encoding or memories settings.");
            logger.log(Level.SEVERE, null, ex);
        } finally {
            if (bis != null) {
                try {
                    bis.close();
                } catch (IOException ex) {
                }
            }
            bis = null;
        }
    }

    private void publishUsers(String xml) {
        ByteArrayInputStream bis = null;

        try {
            bis = new ByteArrayInputStream(xml.getBytes(charset));

            DocumentBuilderFactory docBuildFactory = DocumentBuilderFactory.newInstance();
            docBuildFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            DocumentBuilder parser = docBuildFactory.newDocumentBuilder();
            Document document = parser.parse(bis);
            Element racine = document.getDocumentElement();

            NodeList xml_usersGroups = racine.getElementsByTagName("grp");

            for (int i = 0; i < xml_usersGroups.getLength(); i++) {

                Element xml_usersGroup = (Element) xml_usersGroups.item(i);

                String grpId = CharacterUtil.toHexa(Integer.parseInt(xml_usersGroup.getAttribute("id")));
                String grpName = xml_usersGroup.getAttribute("nom");

                NodeList xml_users = xml_usersGroup.getElementsByTagName("user");

                for (int j = 0; j < xml_users.getLength(); j++) {

                    Element xml_user = (Element) xml_users.item(j);

                    String userId = CharacterUtil.toHexa(Integer.parseInt(xml_user.getAttribute("id")));
                    String userName = xml_user.getAttribute("nom");

                    User user = new User(userId, userName);

                    String pass = xml_user.getAttribute("mdp");
                    pass = pass.replaceAll("0x22", "\"");
                    pass = pass.replaceAll("0x26", "&");

                    user.setPassword(pass);

                    user.setHost(xml_user.getAttribute("host"));

                    user.setMail(xml_user.getAttribute("mail"));

                    user.setDefaultPage(xml_user.getAttribute("pagedefaut"));

                    user.setLanguage(xml_user.getAttribute("langue"));

                    user.setIdConsole(CharacterUtil.toHexa(Integer.parseInt(xml_user.getAttribute("idconsole"))));

                    user.setDpi(xml_user.getAttribute("dpi"));

                    this.osysInternalHandler.onUserRegistered(user);
                }
            }
        } catch (Exception ex) {
            logger.log(Level.SEVERE, "UNABLE TO PARSE QUARTIS_TOOLS USERS !");
            logger.log(Level.SEVERE, "Please check Quartis Tools users settings.");
            logger.log(Level.SEVERE, null, ex);
        } finally {
            if (bis != null) {
                try {
                    bis.close();
                } catch (IOException ex) {
                }
            }
            bis = null;
        }
    }

    private void publishConsole(String xml) {
        ByteArrayInputStream bis = null;

        try {

            bis = new ByteArrayInputStream(xml.getBytes(charset));
            DocumentBuilderFactory docBuildFactory = DocumentBuilderFactory.newInstance();
            docBuildFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            DocumentBuilder parser = docBuildFactory.newDocumentBuilder();
            Document document = parser.parse(bis);
            Element racine = document.getDocumentElement();

            String consoleId = CharacterUtil.toHexa(Integer.parseInt(racine.getAttribute("id")));
            String consoleGroup = racine.getAttribute("group");
            String consoleName = racine.getAttribute("name");

            if (consoleId == null || "".equals(consoleId.trim())
                    || consoleGroup == null || "".equals(consoleGroup.trim())
                    || consoleName == null || "".equals(consoleName.trim())) {
                return;
            }

            Console console = new Console(consoleId, consoleGroup, consoleName);

            try {
                console.setSize_largeur(Integer.parseInt(racine.getAttribute("size_largeur")));
            } catch (Exception e) {
                // Si c'est une erreur, l'attribut n'existe pas !
            }
            try {
                console.setSize_hauteur(Integer.parseInt(racine.getAttribute("size_hauteur")));
            } catch (Exception e) {
                // Si c'est une erreur, l'attribut n'existe pas !
            }
            try {
                console.setB_color(racine.getAttribute("b_color"));
            } catch (Exception e) {
                // Si c'est une erreur, l'attribut n'existe pas !
            }
            try {
                console.setM_open(racine.getAttribute("m_open"));
            } catch (Exception e) {
                // Si c'est une erreur, l'attribut n'existe pas !
            }
            try {
                console.setM_menu(Integer.parseInt(racine.getAttribute("m_menu")) == 1);
            } catch (Exception e) {
                // Si c'est une erreur, l'attribut n'existe pas !
            }
            try {
                console.setM_btitle(Integer.parseInt(racine.getAttribute("m_btitle")) == 1);
            } catch (Exception e) {
                // Si c'est une erreur, l'attribut n'existe pas !
            }
            try {
                console.setM_scroolh(Integer.parseInt(racine.getAttribute("m_scroolh")) == 1);
            } catch (Exception e) {
                // Si c'est une erreur, l'attribut n'existe pas !
            }
            try {
                console.setM_scroolv(Integer.parseInt(racine.getAttribute("m_scroolv")) == 1);
            } catch (Exception e) {
                // Si c'est une erreur, l'attribut n'existe pas !
            }
            try {
                console.setM_sizable(Integer.parseInt(racine.getAttribute("m_sizable")) == 1);
            } catch (Exception e) {
                // Si c'est une erreur, l'attribut n'existe pas !
            }
            try {
                console.setM_modale(Integer.parseInt(racine.getAttribute("m_modale")) == 1);
            } catch (Exception e) {
                // Si c'est une erreur, l'attribut n'existe pas !
            }
            try {
                console.setM_unite(racine.getAttribute("m_unite"));
            } catch (Exception e) {
                // Si c'est une erreur, l'attribut n'existe pas !
            }
            try {
                console.setM_taille_unite(Integer.parseInt(racine.getAttribute("m_taille_unite")));
            } catch (Exception e) {
                // Si c'est une erreur, l'attribut n'existe pas !
            }
            try {
                String action = racine.getAttribute("v_act");
                if (action != null && !"".equals(action.trim())) {

                    String lpx = null;
                    String params = null;
                    int index = 0;
                    int indiceChaine = 0;
                    if ((index = action.indexOf("EXEC")) != -1) {
                        StringTokenizer tokenizer = new StringTokenizer(action.substring(index), " ");
                        while (tokenizer.hasMoreTokens()) {
                            String l_res = tokenizer.nextToken();
                            indiceChaine++;
                            if (indiceChaine == 3) {
                                lpx = l_res;
                            }
                            if (indiceChaine == 4) {
                                params = l_res;
                            }
                        }
                        console.setV_act(lpx);
                    }
                }
            } catch (Exception e) {
                // Si c'est une erreur, l'attribut n'existe pas !
            }
            try {
                String action = racine.getAttribute("v_act_close");
                if (action != null && !"".equals(action.trim())) {

                    String lpx = null;
                    String params = null;
                    int index = 0;
                    int indiceChaine = 0;
                    if ((index = action.indexOf("EXEC")) != -1) {
                        StringTokenizer tokenizer = new StringTokenizer(action.substring(index), " ");
                        while (tokenizer.hasMoreTokens()) {
                            String l_res = tokenizer.nextToken();
                            indiceChaine++;
                            if (indiceChaine == 3) {
                                lpx = l_res;
                            }
                            if (indiceChaine == 4) {
                                params = l_res;
                            }
                        }
                        console.setV_act_close(lpx);
                    }
                }
            } catch (Exception e) {
                // Si c'est une erreur, l'attribut n'existe pas !
            }

            try {
                console.setLst_tf_act(racine.getAttribute("lst_tf_act"));
            } catch (Exception e) {
                // Si c'est une erreur, l'attribut n'existe pas !
            }
            try {
                console.setMem_focus(CharacterUtil.toHexa(Integer.parseInt(racine.getAttribute("mem_focus"))));
            } catch (Exception e) {
                // Si c'est une erreur, l'attribut n'existe pas !
            }
            try {
                console.setMem_time(CharacterUtil.toHexa(Integer.parseInt(racine.getAttribute("mem_time"))));
            } catch (Exception e) {
                // Si c'est une erreur, l'attribut n'existe pas !
            }

            try {
                console.setType_web(Integer.parseInt(racine.getAttribute("type_web")) == 1);
            } catch (Exception e) {
                // Si c'est une erreur, l'attribut n'existe pas !
            }
            try {
                String urlWeb = racine.getAttribute("url_web");
                console.setUrl_web(urlWeb);
            } catch (Exception e) {
                // Si c'est une erreur, l'attribut n'existe pas !
            }

            this.osysInternalHandler.onOpenConsole(console);
        } catch (Exception ex) {
            logger.log(Level.SEVERE, "UNABLE TO PARSE QUARTIS_TOOLS CONSOLES !");
            logger.log(Level.SEVERE, "Please check Quartis Tools user encoding or consoles settings.");
            logger.log(Level.SEVERE, null, ex);
        } finally {
            if (bis != null) {
                try {
                    bis.close();
                } catch (IOException ex) {
                }
            }
            bis = null;
        }
    }

    /**
     * Notification d'une réception de donnée : réveille les threads
     * en attente d'une réponse.
     */
    private void receiveData() {
        // Notify
        synchronized (this) {
            dataReceived = true;
            this.notifyAll();
        }
    }

    /**
     * Attend la notification d'une réception de donnée.
     */
    public void waitingForResponse() {
        try {
            // Notify
            synchronized (this) {
                if (!dataReceived) {
                    this.wait();
                }
                dataReceived = false;
            }
        } catch (InterruptedException ex) {
            logger.log(Level.SEVERE, null, ex);
        }
    }

    public void waitingForResponse(long timeout) {
        try {
            // Notify
            synchronized (this) {
                if (!dataReceived) {
                    this.wait(timeout);
                }
                dataReceived = false;
            }
        } catch (InterruptedException ex) {
            logger.log(Level.SEVERE, null, ex);
        }
    }

    public OsysInternalHandler getOsysInternalHandler() {
        return osysInternalHandler;
    }

    public void setOsysInternalHandler(OsysInternalHandler osysInternalHandler) {
        this.osysInternalHandler = osysInternalHandler;
    }
}
