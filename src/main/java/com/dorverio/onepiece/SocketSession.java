package com.dorverio.onepiece;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.io.SocketConnection;

/**
 * A socket to the game server opened through Connector, with its two streams.
 */
public final class SocketSession {

    private SocketConnection socket;

    public SocketSession(String host, int port) throws IOException {
        socket = (SocketConnection) Connector.open("socket://" + host + ":" + port);
    }

    public final DataInputStream openInput() throws IOException {
        return socket.openDataInputStream();
    }

    public final DataOutputStream openOutput() throws IOException {
        return socket.openDataOutputStream();
    }

    public final void close() throws IOException {
        socket.close();
    }
}
