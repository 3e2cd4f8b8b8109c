/*
 * Connects three clients in turn to one host, the first argument or else localhost: the internal
 * client on 5070, the server client on 5060 and the memory client on 5050. Every handler callback
 * is printed. Callbacks also store the last User, Console and Memory they receive in static fields
 * and count down one-shot latches. Main waits on those latches so that each JSON print comes after
 * the matching event. Each await gives up after 5 s and returns either way, so the run goes on
 * even if an event never arrives. The clients are disconnected in reverse order of connection.
 */
import com.belvevik.quartispro.util.JSONUtil;
import com.belvevik.quartistools.Console;
import com.belvevik.quartistools.Memory;
import com.belvevik.quartistools.User;
import com.belvevik.quartistools.runnable.OsysInternal;
import com.belvevik.quartistools.runnable.OsysInternalHandler;
import com.belvevik.quartistools.runnable.OsysMem;
import com.belvevik.quartistools.runnable.OsysMemHandler;
import com.belvevik.quartistools.runnable.OsysMemSender;
import com.belvevik.quartistools.runnable.OsysSrv;
import com.belvevik.quartistools.runnable.OsysSrvHandler;
import com.belvevik.quartistools.runnable.OsysSrvSender;

import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The library's example: connects the three QuartisTools clients to a server on this machine
 * (ports 5050, 5060 and 5070), prints each callback, and prints the JSON of a memory, a user and a
 * console that arrived.
 */
public class QuartisToolsExample {

    /**
     * Written by handler callbacks and read by main after the matching latch wait; only the last
     * value received is kept.
     */
    static Memory memory;
    static User user;
    static Console console;

    public static void main(String[] args) throws Exception {
        String host = args.length > 0 ? args[0] : "localhost";
        Charset charset = Charset.forName("ISO-8859-1");
        // Each latch starts at 1 and opens on the first matching callback; further countDown calls
        // on a latch already at zero do nothing.
        CountDownLatch usersReceived = new CountDownLatch(1);
        CountDownLatch consoleOpened = new CountDownLatch(1);
        CountDownLatch lpxFinished = new CountDownLatch(1);
        CountDownLatch memoryRead = new CountDownLatch(1);

        // Connected first, and main waits up to 5 s for onUserRegistered before it moves on to the
        // other two clients.
        OsysInternal internal = new OsysInternal("OsysInternal", host, 5070);
        internal.setOsysInternalHandler(new OsysInternalHandler() {
            public void onMemoryRegistered(Memory m) { print("internal: memory " + m.getId() + " " + m.getNom()); }
            public void onUserRegistered(User u) { print("internal: user " + u.getId() + " " + u.getName()); user = u; usersReceived.countDown(); }
            public void onOpenConsole(Console c) { print("internal: console " + c.getId() + " " + c.getName()); console = c; consoleOpened.countDown(); }
            public void onDisconnected() { print("internal: disconnected"); }
        });
        internal.connect();
        usersReceived.await(5, TimeUnit.SECONDS);

        OsysSrv srv = new OsysSrv("OsysSrv", host, 5060, charset);
        srv.setOsysSrvHandler(new OsysSrvHandler() {
            public void onAckOccured(int ack) { print("srv: ack " + ack); }
            public void onPropertyChanged(String name, String value) { print("srv: property " + name + " = " + value); }
            public void onConsoleOpened(String consoleId, boolean closeCurrent) { print("srv: console opened " + consoleId + ", close current: " + closeCurrent); }
            public void onConsoleClosed(String consoleId) { print("srv: console closed " + consoleId); }
            public void onLpxFinished(String lpx) { print("srv: scenario finished " + lpx); lpxFinished.countDown(); }
            public void onDisconnected() { print("srv: disconnected"); }
        });
        srv.connect();
        // The sender wraps the connected client; identification goes out before the property
        // request.
        OsysSrvSender srvSender = new OsysSrvSender(srv);
        srvSender.send_IdentifyOsysSrv("admin", "se\"cr&t");
        srvSender.send_GetSrvProperties();

        OsysMem mem = new OsysMem("OsysMem", host, 5050, charset);
        mem.setOsysMemHandler(new OsysMemHandler() {
            public void onAckOccured(int ack) { print("mem: ack " + ack); }
            public void onMemoryValueChanged(String memoryId, String userId, String value) { print("mem: memory " + memoryId + " first value [" + value + "]"); }
            public void onMemoryValueChanged(String memoryId, String userId, String value, int index) { print("mem: memory " + memoryId + " value " + index + " = [" + value + "]"); }
            public void onMemoryIndexMaxChanged(String memoryId, String userId, int indexMax) { print("mem: memory " + memoryId + " index max " + indexMax); }
            public void onMemoryUpdated(Memory m, String userId) { print("mem: memory " + m.getId() + " " + m.getNom() + " values " + Arrays.toString(m.getValues())); memory = m; memoryRead.countDown(); }
            public void onDisconnected() { print("mem: disconnected"); }
        });
        mem.connect();
        OsysMemSender memSender = new OsysMemSender(mem);
        memSender.send_IdentifyOsysMem("admin", "se\"cr&t");
        // The requests for memory 1a are sent in this order, and main then waits up to 5 s for
        // onMemoryUpdated to store a Memory and open memoryRead.
        memSender.send_AddAutomaticInformationById("1a", "1");
        memSender.send_SetMemory("1a", "hello world", "1", "1");
        memSender.send_SetMemory("1a", "42", "2", "1");
        memSender.send_GetMemory("1a", "1");
        memoryRead.await(5, TimeUnit.SECONDS);

        // The two latches are awaited one after the other, so main can wait up to 10 s here in
        // all.
        srvSender.send_ExecuteScenario("1", "OUVRIR_ACCUEIL", "1", "");
        lpxFinished.await(5, TimeUnit.SECONDS);
        consoleOpened.await(5, TimeUnit.SECONDS);

        print("JSON memory: " + JSONUtil.toJSONObject(memory).toJSONString());
        print("JSON user: " + JSONUtil.toJSONObject(user).toJSONString());
        print("JSON console: " + JSONUtil.toJSONObject(console).toJSONString());

        mem.disconnect();
        srv.disconnect();
        internal.disconnect();
    }

    /**
     * One lock for all printing, shared by main and every handler.
     */
    static synchronized void print(String text) {
        System.out.println(text);
    }
}
