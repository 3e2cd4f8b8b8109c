/*
 * Runs OsysInternal against a ScriptedServer on a local port. Each test sends XML messages from
 * the server side, and the handler turns each callback into one line of text handed to
 * server.event. The test reads these lines back in order with nextEvent. The expected lines show
 * that numeric ids sent in decimal reach the callbacks in hex, that \x and 0x escapes are decoded,
 * and that closing the server raises onDisconnected.
 */
package com.belvevik.quartistools.runnable;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.belvevik.quartistools.Console;
import com.belvevik.quartistools.Memory;
import com.belvevik.quartistools.User;

import java.lang.reflect.Field;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class OsysInternalTest {

    ScriptedServer server;
    OsysInternal osysInternal;

    @BeforeEach
    void connect() throws Exception {
        server = new ScriptedServer();
        osysInternal = new OsysInternal("OsysInternalTest", "localhost", server.port());
        osysInternal.setOsysInternalHandler(new OsysInternalHandler() {
            public void onDisconnected() { server.event("disconnected"); }
            public void onMemoryRegistered(Memory m) {
                server.event("memory " + m.getId() + " " + m.getNom() + " " + m.getType() + " [" + m.getVal_default() + "] " + m.getNb_max_valeur() + " " + m.getMode());
            }
            public void onUserRegistered(User u) {
                server.event("user " + u.getId() + " " + u.getName() + " " + password(u) + " " + u.getHost() + " " + u.getMail() + " "
                        + u.getDefaultPage() + " " + u.getLanguage() + " " + u.getIdConsole() + " " + u.getDpi());
            }
            public void onOpenConsole(Console c) {
                server.event("console " + c.getId() + " " + c.getGroup() + " " + c.getName() + " " + c.getSize_largeur() + "x" + c.getSize_hauteur()
                        + " " + c.isM_menu() + " " + c.getV_act() + " " + c.getMem_focus());
            }
        });
        osysInternal.connect();
        // The client connects first, so accept takes that connection before any message is sent.
        server.accept();
    }

    /** User keeps its password write-only; the test reads the field to see what was set. */
    static String password(User user) {
        try {
            // Reflection failures are rethrown as IllegalStateException, which the handler
            // callbacks can throw without declaring it.
            Field field = User.class.getDeclaredField("password");
            field.setAccessible(true);
            return (String) field.get(user);
        } catch (ReflectiveOperationException ex) {
            throw new IllegalStateException(ex);
        }
    }

    @AfterEach
    void close() throws Exception {
        osysInternal.disconnect();
        server.close();
    }

    @Test
    void memoriesAndUsersArriveWithHexIds() throws Exception {
        server.send("<lstmemgrp><grp id=\"1\" nom=\"g\"><memoire id=\"26\" nom=\"MESSAGE\" type=\"TEXT\" defaut=\"\" nbvalmax=\"10\" mode=\"RW\"/>"
                + "<memoire id=\"255\" nom=\"T\" type=\"NUM\" defaut=\"0\" nbvalmax=\"5\" mode=\"R\"/></grp></lstmemgrp>");
        server.send("<lstusergrp><grp id=\"17\" nom=\"users\"><user id=\"31\" nom=\"admin\" mdp=\"a0x22b0x26c\" host=\"h\" mail=\"m@h\""
                + " pagedefaut=\"accueil\" langue=\"fr\" idconsole=\"16\" dpi=\"96\"/></grp></lstusergrp>");

        // The decimal ids 26 and 255 arrive as 1a and ff, and the empty defaut gives an empty
        // value rather than null.
        assertEquals("memory 1a MESSAGE TEXT [] 10 RW", server.nextEvent());
        assertEquals("memory ff T NUM [0] 5 R", server.nextEvent());
        // The ids 31 and 16 arrive as 1f and 10, and the 0x22 and 0x26 in mdp become the quote and
        // the ampersand.
        assertEquals("user 1f admin a\"b&c h m@h accueil fr 10 96", server.nextEvent());
    }

    @Test
    void consoleWithAnExecActionAndHexEscapes() throws Exception {
        server.send("<console id=\"16\" group=\"MAIN\" name=\"Acc\\xe8s\" size_largeur=\"800\" size_hauteur=\"600\" m_menu=\"1\""
                + " v_act=\"LPX LPX EXEC @ID2 OUVRIR [a]\" mem_focus=\"27\"/>");

        // Id 16 and mem_focus 27 become 10 and 1b, \xe8 becomes è, m_menu 1 reads as true, and
        // v_act keeps OUVRIR from the EXEC action.
        assertEquals("console 10 MAIN Acc\u00e8s 800x600 true OUVRIR 1b", server.nextEvent());
    }

    @Test
    void serverClosingCallsOnDisconnected() throws Exception {
        // Closing the server ends the connection, which the client reports through onDisconnected.
        server.close();

        assertEquals("disconnected", server.nextEvent());
    }
}
