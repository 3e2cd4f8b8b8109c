package com.belvevik.quartistools.runnable;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The server side of a client test: a loopback ServerSocket that takes one connection, reads what
 * the client sends and sends the scripted lines. It also collects the client's callbacks.
 */
class ScriptedServer implements AutoCloseable {

    private final ServerSocket serverSocket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
    private final BlockingQueue<String> events = new LinkedBlockingQueue<>();
    private Socket socket;
    private BufferedReader in;
    private PrintWriter out;

    ScriptedServer() throws IOException {
    }

    int port() {
        return serverSocket.getLocalPort();
    }

    /** Accepts the client, which must have called connect() first. */
    void accept() throws IOException {
        socket = serverSocket.accept();
        socket.setSoTimeout(5000);
        in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.ISO_8859_1));
        out = new PrintWriter(new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.ISO_8859_1), true);
    }

    String receive() throws IOException {
        return in.readLine();
    }

    void send(String... lines) {
        for (String line : lines) {
            out.println(line);
        }
    }

    void event(String event) {
        events.add(event);
    }

    /** The next callback the client made, or null when none came within 5 s. */
    String nextEvent() throws InterruptedException {
        return events.poll(5, TimeUnit.SECONDS);
    }

    @Override
    public void close() throws IOException {
        if (socket != null) {
            socket.close();
        }
        serverSocket.close();
    }
}
