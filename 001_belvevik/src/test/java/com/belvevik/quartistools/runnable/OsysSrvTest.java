/*
 * Tests the OsysSrv client the same way: a ScriptedServer on loopback takes the connection, and
 * the handler queues each callback as a text event for the test to compare. The tests cover the
 * identify command and its ACK, PARAM and DATA blocks sent by the server, the scenario command,
 * and the disconnect path.
 */
package com.belvevik.quartistools.runnable;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class OsysSrvTest {

    ScriptedServer server;
    OsysSrv osysSrv;

    @BeforeEach
    void connect() throws Exception {
        server = new ScriptedServer();
        osysSrv = new OsysSrv("OsysSrvTest", "localhost", server.port(), StandardCharsets.ISO_8859_1);
        osysSrv.setOsysSrvHandler(new OsysSrvHandler() {
            public void onDisconnected() { server.event("disconnected"); }
            public void onAckOccured(int ack) { server.event("ack " + ack); }
            public void onPropertyChanged(String name, String value) { server.event(name + "=" + value); }
            public void onConsoleOpened(String consoleId, boolean closeCurrent) { server.event("open " + consoleId + " " + closeCurrent); }
            public void onConsoleClosed(String consoleId) { server.event("close " + consoleId); }
            public void onLpxFinished(String lpx) { server.event("end " + lpx); }
        });
        osysSrv.connect();
        server.accept();
    }

    @AfterEach
    void close() throws Exception {
        osysSrv.disconnect();
        server.close();
    }

    @Test
    void identifyWaitsForTheAck() throws Exception {
        // runAsync is used because identify blocks until the ACK; get with a 5 s limit shows that
        // sending ACK 3 ended the wait.
        CompletableFuture<Void> identify = CompletableFuture.runAsync(() -> new OsysSrvSender(osysSrv).send_IdentifyOsysSrv("H\u00e9l\u00e8ne", "pw"));

        assertEquals("USER @ID0 [pw] [H\u00e9l\u00e8ne] CONSOLE_WEB 2.0.0", server.receive());
        server.send("ACK 3");
        identify.get(5, TimeUnit.SECONDS);
        assertEquals("ack 3", server.nextEvent());
    }

    @Test
    void paramBlockGivesTheThreeProperties() throws Exception {
        // Trailing spaces on each property line are dropped, so web01 followed by a space reports
        // web01.
        server.send("PARAM @ID0", "SRV_TOMCAT web01 ", "PORT_TOMCAT 8080 ", "URL_WIN http://web01:8080/win ", "}");

        assertEquals("SRV_TOMCAT=web01", server.nextEvent());
        assertEquals("PORT_TOMCAT=8080", server.nextEvent());
        assertEquals("URL_WIN=http://web01:8080/win", server.nextEvent());

        // A block with two properties reports only those two.
        server.send("PARAM @ID0", "SRV_TOMCAT web02", "PORT_TOMCAT 8081", "}");

        assertEquals("SRV_TOMCAT=web02", server.nextEvent());
        assertEquals("PORT_TOMCAT=8081", server.nextEvent());
    }

    @Test
    void dataBlocksOpenAndCloseConsolesAndEndTheScenario() throws Exception {
        // The last number of a WIN OPEN line gives closeCurrent: 1 makes true, 0 false. END LPX
        // comes under a STRING key rather than STR and gives the scenario name.
        server.send("DATA @ID1", "STR [WIN OPEN @ID1f Accueil MAIN 800 600 0 0 1 ]", "}");
        server.send("DATA @ID1", "STR [WIN OPEN @ID20 Alarmes MAIN 800 600 0 0 0 ]", "}");
        server.send("DATA @ID1", "STR [WIN CLOSE @ID1f Accueil ]", "}");
        server.send("DATA @ID1", "STRING [END LPX @ID2 OUVRIR ]", "}");

        assertEquals("open 1f true", server.nextEvent());
        assertEquals("open 20 false", server.nextEvent());
        assertEquals("close 1f", server.nextEvent());
        assertEquals("end OUVRIR", server.nextEvent());
    }

    @Test
    void senderWritesTheScenarioCommandAndRefusesLineBreaks() throws Exception {
        OsysSrvSender sender = new OsysSrvSender(osysSrv, 100);

        // The first line the server reads is the LPX command. So neither the refused scenario with
        // a line break nor the identify with a carriage return in the user name wrote anything.
        assertFalse(sender.send_ExecuteScenario("2", "OUVRIR\nX", "1", ""));
        sender.send_IdentifyOsysSrv("bob\r", "pw");
        assertTrue(sender.send_ExecuteScenario("2", "OUVRIR", "1", "a b"));

        // From 2, OUVRIR, 1 and a b: @ID2, the scenario, the bracketed argument, then C and @ID1.
        assertEquals("LPX LPX EXEC @ID2 OUVRIR [a b] C @ID1", server.receive());
    }

    @Test
    void serverClosingCallsOnDisconnectedAndAWaitReturns() throws Exception {
        server.close();

        assertEquals("disconnected", server.nextEvent());
        // join waits for the client's thread to end; after that waitingForResponse must return
        // rather than block.
        osysSrv.join(5000);
        assertTimeoutPreemptively(Duration.ofSeconds(5), () -> osysSrv.waitingForResponse());
    }
}
