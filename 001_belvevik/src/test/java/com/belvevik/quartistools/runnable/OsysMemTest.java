/*
 * Tests the OsysMem client against a ScriptedServer on the loopback interface. Each test gets a
 * fresh server and a connected client. The handler turns every callback into one text line queued
 * on the server. A test then sends protocol lines and compares those events in order, or reads the
 * command lines the client writes. Setup connects the client before accepting, and teardown
 * disconnects the client before closing the server.
 */
package com.belvevik.quartistools.runnable;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.belvevik.quartistools.Memory;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class OsysMemTest {

    ScriptedServer server;
    OsysMem osysMem;

    @BeforeEach
    void connect() throws Exception {
        server = new ScriptedServer();
        osysMem = new OsysMem("OsysMemTest", "localhost", server.port(), StandardCharsets.ISO_8859_1);
        // Each callback becomes one string; for a memory update the default value sits in brackets
        // and the values come from Arrays.toString, so an empty value shows as nothing between
        // commas.
        osysMem.setOsysMemHandler(new OsysMemHandler() {
            public void onDisconnected() { server.event("disconnected"); }
            public void onAckOccured(int ack) { server.event("ack " + ack); }
            public void onMemoryUpdated(Memory m, String userId) {
                server.event(m.getId() + " " + userId + " " + m.getNom() + " " + m.getType() + " " + m.getMode() + " "
                        + m.getNb_max_valeur() + " " + m.getIndex_max() + " [" + m.getVal_default() + "] " + Arrays.toString(m.getValues()));
            }
            public void onMemoryIndexMaxChanged(String memoryId, String userId, int indexMax) { server.event("max " + memoryId + " " + indexMax); }
            public void onMemoryValueChanged(String memoryId, String userId, String value) { server.event("base " + memoryId + " " + userId + " [" + value + "]"); }
            public void onMemoryValueChanged(String memoryId, String userId, String value, int index) { server.event("val " + index + " [" + value + "]"); }
            public void onMemoryValuesCleared(String memoryId, String userId, int razIndex) { server.event("raz " + razIndex); }
            public void onUpdateMemory(String memoryId, String userId) { server.event("update " + memoryId); }
        });
        osysMem.connect();
        // Must follow connect(): accept blocks this same thread until a connection is queued.
        server.accept();
    }

    @AfterEach
    void close() throws Exception {
        osysMem.disconnect();
        server.close();
    }

    @Test
    void setMemoryWaitsForTheAck() throws Exception {
        // send_SetMemory waits for the ACK, so it runs on its own thread while this thread reads
        // the command and answers.
        new Thread(() -> new OsysMemSender(osysMem).send_SetMemory("1a", "a b", "3", "2")).start();

        String command = server.receive();
        // The ACK goes out before the assertion, so the sender thread is released even when the
        // match fails.
        server.send("ACK 1");
        // From 1a, a b, 3 and 2: the id 1a, the fourth argument twice as @ID2, then 3 and the
        // bracketed value; the final number is only checked to be digits.
        assertTrue(command.matches("CONTBAS SET @ID1a @ID2 @ID2 3 \\[a b\\] \\d+"), command);
        assertEquals("ack 1", server.nextEvent());
    }

    @Test
    void valMemGivesTheDefinitionAndValues() throws Exception {
        // A block runs up to the closing brace; bracketed values may hold spaces or be empty, and
        // VAL 3 42 without brackets gives 42.
        server.send("VAL_MEM @ID1a @ID2", "NOM MESSAGE", "TYPE TEXT", "MODE RW", "NB_MAX_VALEUR 10", "INDEX_MAX 3",
                "VAL_DEFAULT []", "VAL 1 [hello big world]", "VAL 2 []", "VAL 3 42", "}");

        assertEquals("1a 2 MESSAGE TEXT RW 10 3 [] [hello big world, , 42]", server.nextEvent());

        // The same block with indented lines and INDEX_MAX 2 gives two values, so leading spaces
        // are accepted.
        server.send("VAL_MEM @ID1a @ID2", " NOM MESSAGE", " TYPE TEXT", " MODE RW", " NB_MAX_VALEUR 10", " INDEX_MAX 2",
                " VAL_DEFAULT []", " VAL 1 [hello big world]", " VAL 2 42", "}");

        assertEquals("1a 2 MESSAGE TEXT RW 10 2 [] [hello big world, 42]", server.nextEvent());
    }

    @Test
    void aReplyThatComesBeforeTheWaitStillEndsIt() throws Exception {
        osysMem.send("CONT GET @ID1a @ID2 @ID2");
        server.receive();
        server.send("ACK 1");
        assertEquals("ack 1", server.nextEvent());
        // The sleep lets the ACK be handled before the wait starts; the wait must still return
        // within 5 s.
        Thread.sleep(200);

        assertTimeoutPreemptively(Duration.ofSeconds(5), () -> osysMem.waitingForResponse());
    }

    @Test
    void modValGivesValuesOrClears() throws Exception {
        // Events come in line order. Each VAL n reports index n - 1, so VAL 2 gives val 1, and the
        // closing brace of each block gives an update.
        server.send("MOD_VAL @ID1a @ID2", " INDEX_MAX 2", " VAL 2 [a b]", " VAL 1 []", "}");
        server.send("MOD_VAL @ID1a @ID2", " INDEX_MAX 0", " RAZ 1", "}");

        assertEquals("max 1a 2", server.nextEvent());
        assertEquals("val 1 [a b]", server.nextEvent());
        assertEquals("val 0 []", server.nextEvent());
        assertEquals("update 1a", server.nextEvent());
        assertEquals("max 1a 0", server.nextEvent());
        assertEquals("raz 1", server.nextEvent());
        assertEquals("update 1a", server.nextEvent());
    }

    @Test
    void valMemBaseWithEmptyBracketsGivesAnEmptyValue() throws Exception {
        server.send("VAL_MEM_BASE @ID1a @ID2 []", "VAL_MEM_BASE @ID1b @ID2 21");

        assertEquals("base 1a 2 []", server.nextEvent());
        assertEquals("base 1b 2 [21]", server.nextEvent());
    }

    @Test
    void senderCommandTexts() throws Exception {
        OsysMemSender sender = new OsysMemSender(osysMem, 100);

        sender.send_IdentifyOsysMem("H\u00e9l\u00e8ne", "p\nw");
        sender.send_GetMemory("1a", "2");
        sender.send_AllAutomaticMemory("0", "2");
        sender.send_AddAutomaticInformationById("1a", "2");
        sender.send_AddAutomaticInformationByName("MESSAGE", "2", "fr");
        sender.send_DelAutomaticInformationById("1a", "2");
        sender.send_DelAutomaticInformationByName("MESSAGE", "2", "fr");

        // The password comes before the user name, and its line break becomes a space; the
        // accented name passes through ISO-8859-1 unchanged.
        assertEquals("USER @ID0 [p w] [H\u00e9l\u00e8ne] CONSOLE_WEB 2.0.0", server.receive());
        assertEquals("CONT GET @ID1a @ID2 @ID2", server.receive());
        assertEquals("REQ ALL ADD @ID0 @ID2 @ID2", server.receive());
        assertEquals("REQ ADD @ID1a @ID2 @ID2", server.receive());
        // By-name requests put the name and language where by-id requests put @ID and the id.
        assertEquals("REQ ADD_BY_NAME MESSAGE fr @ID2 @ID2", server.receive());
        assertEquals("REQ DEL @ID1a @ID2 @ID2", server.receive());
        assertEquals("REQ DEL_BY_NAME MESSAGE fr @ID2 @ID2", server.receive());
    }

    @Test
    void serverClosingCallsOnDisconnected() throws Exception {
        // Closing the server's sockets is enough for the client to report onDisconnected.
        server.close();

        assertEquals("disconnected", server.nextEvent());
    }
}
