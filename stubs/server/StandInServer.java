// Stand-in for the game server, for local runs and tests only: no game logic, it only speaks the client's framing and cipher.
/*
 * Start:  javac -d /tmp/standin stubs/server/StandInServer.java
 *         java -cp /tmp/standin StandInServer <port> <script file> [key hex]
 * then run the client with -Dserver.host=127.0.0.1 -Dserver.port=<port>.
 * With -Dstandin.parent=1 (as the tests start it) it ends when its standard input closes.
 *
 * Wire format (big-endian, as the client reads and writes it):
 *   packet = [command: 1 byte, signed][length: 2 bytes, unsigned][payload: length bytes]
 *   A packet of command -39 that the server sends has a 4-byte length instead of 2.
 *   The client first sends command -27 (no payload) in clear. The server answers in clear with
 *   -27 [n: 1 byte][k0 .. k(n-1)] (n = 1..127). Both sides then use the key K[i] = k0 ^ k1 ^ .. ^ ki
 *   and XOR every byte they send (command, length bytes, payload) with K[out], every byte they
 *   read with K[in]; out and in are two separate positions that start at 0 and wrap at n.
 *   The key is random (8 bytes) unless given as the third argument, e.g. 0102040810.
 *
 * Every packet received is logged to stdout:  recv cmd=<command> len=<length> bytes=<hex>
 * (deciphered), and every packet sent:        send cmd=<command> len=<length> bytes=<hex>.
 *
 * Script file: one directive a line; blank lines and lines starting with # are skipped.
 *   on <cmd> [<hex>]         the following send lines answer each received packet of command <cmd>
 *                            (with <hex>: only those whose payload starts with these bytes)
 *   send <cmd> <field>...    one packet of command <cmd>, payload built from the fields in order:
 *       byte <n>             1 byte          short <n>     2 bytes
 *       int <n>              4 bytes         long <n>      8 bytes
 *       utf "<text>"         2-byte length + modified UTF-8 (writeUTF); \" \\ \n \t escapes
 *       bytes <hex>          raw bytes, e.g. bytes 0a0b0c (empty: bytes -)
 *   Numbers are decimal (may be negative) or 0x hex. Several on blocks for one command add up;
 *   "on -27" lines are sent right after the key. Commands no block names get no answer.
 * Example:
 *   on -6
 *   send -6 short 1 short 1 short 1 short 1 short 1 short 1 short 1 short 1 short 1
 *   on -2
 *   send -4 byte 1 short 7 utf "Ann" byte 1 short 10 short 0 short 0 byte 0 byte 0
 */
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class StandInServer {

    static final class OutPacket {
        final byte command;
        final byte[] payload;
        final String when;

        OutPacket(byte command, byte[] payload, String when) {
            this.command = command;
            this.payload = payload;
            this.when = when;
        }
    }

    private final Map<Byte, List<OutPacket>> answers;
    private final byte[] fixedKey;

    StandInServer(Map<Byte, List<OutPacket>> answers, byte[] fixedKey) {
        this.answers = answers;
        this.fixedKey = fixedKey;
    }

    public static void main(String[] args) throws Exception {
        if (args.length < 2) {
            System.err.println("usage: StandInServer <port> <script file> [key hex]");
            System.exit(2);
        }
        if (System.getProperty("standin.parent") != null) {
            // Started by a test: the stand-in ends when the test's JVM, which holds its input, ends.
            Thread watch = new Thread() {
                public void run() {
                    try {
                        while (System.in.read() >= 0) {
                        }
                    } catch (IOException e) {
                    }
                    System.exit(0);
                }
            };
            watch.setDaemon(true);
            watch.start();
        }
        int port = Integer.parseInt(args[0]);
        Map<Byte, List<OutPacket>> answers = readScript(args[1]);
        byte[] key = null;
        if (args.length > 2) {
            key = hex(args[2]);
            if (key.length < 1 || key.length > 127) {
                throw new IllegalArgumentException("key must be 1..127 bytes");
            }
        }
        new StandInServer(answers, key).serve(port);
    }

    void serve(int port) throws IOException {
        ServerSocket server = new ServerSocket(port);
        log("listening on port " + server.getLocalPort());
        int id = 0;
        while (true) {
            final Socket socket = server.accept();
            final int clientId = ++id;
            new Thread(new Runnable() {
                public void run() {
                    new Session(clientId, socket).run();
                }
            }).start();
        }
    }

    final class Session {
        private final int id;
        private final Socket socket;
        private DataInputStream in;
        private DataOutputStream out;
        private byte[] key;
        private int inPos;
        private int outPos;

        Session(int id, Socket socket) {
            this.id = id;
            this.socket = socket;
        }

        void run() {
            log("[" + id + "] connected from " + socket.getRemoteSocketAddress());
            try {
                in = new DataInputStream(socket.getInputStream());
                out = new DataOutputStream(socket.getOutputStream());
                while (true) {
                    byte command = decipher(in.readByte());
                    int length = ((decipher(in.readByte()) & 0xff) << 8) | (decipher(in.readByte()) & 0xff);
                    byte[] payload = new byte[length];
                    in.readFully(payload);
                    for (int i = 0; i < payload.length; i++) {
                        payload[i] = decipher(payload[i]);
                    }
                    log("[" + id + "] recv cmd=" + command + " len=" + length + " bytes=" + hex(payload));
                    if (command == -27 && key == null) {
                        sendKey();
                    }
                    List<OutPacket> list = answers.get(Byte.valueOf(command));
                    if (list != null) {
                        for (OutPacket p : list) {
                            if (hex(payload).startsWith(p.when)) {
                                send(p.command, p.payload);
                            }
                        }
                    }
                }
            } catch (EOFException e) {
                log("[" + id + "] closed by client");
            } catch (IOException e) {
                log("[" + id + "] connection ended: " + e);
            } finally {
                try {
                    socket.close();
                } catch (IOException e) {
                }
            }
        }

        private void sendKey() throws IOException {
            byte[] k = fixedKey;
            if (k == null) {
                k = new byte[8];
                new SecureRandom().nextBytes(k);
            }
            byte[] payload = new byte[k.length + 1];
            payload[0] = (byte) k.length;
            System.arraycopy(k, 0, payload, 1, k.length);
            send((byte) -27, payload);
            key = k.clone();
            for (int i = 0; i < key.length - 1; i++) {
                key[i + 1] ^= key[i];
            }
            log("[" + id + "] key sent " + hex(k) + ", effective key " + hex(key));
        }

        private synchronized void send(byte command, byte[] payload) throws IOException {
            log("[" + id + "] send cmd=" + command + " len=" + payload.length + " bytes=" + hex(payload));
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            buf.write(command);
            if (command == -39) {
                buf.write(payload.length >>> 24);
                buf.write(payload.length >>> 16);
            }
            buf.write(payload.length >>> 8);
            buf.write(payload.length);
            buf.write(payload);
            byte[] data = buf.toByteArray();
            for (int i = 0; i < data.length; i++) {
                data[i] = encipher(data[i]);
            }
            out.write(data);
            out.flush();
        }

        private byte decipher(byte b) {
            if (key == null) {
                return b;
            }
            byte r = (byte) (b ^ key[inPos]);
            inPos = (inPos + 1) % key.length;
            return r;
        }

        private byte encipher(byte b) {
            if (key == null) {
                return b;
            }
            byte r = (byte) (b ^ key[outPos]);
            outPos = (outPos + 1) % key.length;
            return r;
        }
    }

    static Map<Byte, List<OutPacket>> readScript(String file) throws IOException {
        Map<Byte, List<OutPacket>> answers = new HashMap<Byte, List<OutPacket>>();
        BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
        try {
            List<OutPacket> current = null;
            String when = "";
            String line;
            int lineNo = 0;
            while ((line = reader.readLine()) != null) {
                lineNo++;
                String trimmed = line.trim();
                if (trimmed.length() == 0 || trimmed.startsWith("#")) {
                    continue;
                }
                List<String> tokens = tokenize(trimmed, lineNo);
                String directive = tokens.get(0);
                if (directive.equals("on") && (tokens.size() == 2 || tokens.size() == 3)) {
                    when = tokens.size() == 3 ? tokens.get(2).toLowerCase() : "";
                    Byte cmd = Byte.valueOf((byte) number(tokens.get(1), lineNo));
                    current = answers.get(cmd);
                    if (current == null) {
                        current = new ArrayList<OutPacket>();
                        answers.put(cmd, current);
                    }
                } else if (directive.equals("send") && tokens.size() >= 2) {
                    if (current == null) {
                        throw new IOException("line " + lineNo + ": send before any on");
                    }
                    byte cmd = (byte) number(tokens.get(1), lineNo);
                    current.add(new OutPacket(cmd, payload(tokens, lineNo), when));
                } else {
                    throw new IOException("line " + lineNo + ": expected 'on <cmd>' or 'send <cmd> ...'");
                }
            }
        } finally {
            reader.close();
        }
        return answers;
    }

    private static byte[] payload(List<String> tokens, int lineNo) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(buf);
        for (int i = 2; i < tokens.size(); i += 2) {
            if (i + 1 >= tokens.size()) {
                throw new IOException("line " + lineNo + ": field '" + tokens.get(i) + "' has no value");
            }
            String type = tokens.get(i);
            String value = tokens.get(i + 1);
            if (type.equals("byte")) {
                out.writeByte((int) number(value, lineNo));
            } else if (type.equals("short")) {
                out.writeShort((int) number(value, lineNo));
            } else if (type.equals("int")) {
                out.writeInt((int) number(value, lineNo));
            } else if (type.equals("long")) {
                out.writeLong(number(value, lineNo));
            } else if (type.equals("utf")) {
                if (!value.startsWith("\"")) {
                    throw new IOException("line " + lineNo + ": utf needs a quoted text");
                }
                out.writeUTF(value.substring(1));
            } else if (type.equals("bytes")) {
                out.write(value.equals("-") ? new byte[0] : hex(value));
            } else {
                throw new IOException("line " + lineNo + ": unknown field type '" + type + "'");
            }
        }
        out.flush();
        return buf.toByteArray();
    }

    /** Splits on blanks; a quoted text becomes one token that keeps its opening quote as a mark. */
    private static List<String> tokenize(String line, int lineNo) throws IOException {
        List<String> tokens = new ArrayList<String>();
        int i = 0;
        while (i < line.length()) {
            char c = line.charAt(i);
            if (Character.isWhitespace(c)) {
                i++;
            } else if (c == '"') {
                StringBuilder sb = new StringBuilder("\"");
                i++;
                boolean closed = false;
                while (i < line.length()) {
                    char d = line.charAt(i++);
                    if (d == '"') {
                        closed = true;
                        break;
                    }
                    if (d == '\\' && i < line.length()) {
                        char e = line.charAt(i++);
                        sb.append(e == 'n' ? '\n' : e == 't' ? '\t' : e);
                    } else {
                        sb.append(d);
                    }
                }
                if (!closed) {
                    throw new IOException("line " + lineNo + ": unclosed quote");
                }
                tokens.add(sb.toString());
            } else {
                int start = i;
                while (i < line.length() && !Character.isWhitespace(line.charAt(i))) {
                    i++;
                }
                tokens.add(line.substring(start, i));
            }
        }
        return tokens;
    }

    private static long number(String s, int lineNo) throws IOException {
        try {
            if (s.startsWith("0x") || s.startsWith("0X")) {
                return Long.parseLong(s.substring(2), 16);
            }
            if (s.startsWith("-0x") || s.startsWith("-0X")) {
                return -Long.parseLong(s.substring(3), 16);
            }
            return Long.parseLong(s);
        } catch (NumberFormatException e) {
            throw new IOException("line " + lineNo + ": bad number '" + s + "'");
        }
    }

    static byte[] hex(String s) {
        if (s.length() % 2 != 0) {
            throw new IllegalArgumentException("odd number of hex digits: " + s);
        }
        byte[] b = new byte[s.length() / 2];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        }
        return b;
    }

    static String hex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < b.length; i++) {
            sb.append(Character.forDigit((b[i] >> 4) & 15, 16)).append(Character.forDigit(b[i] & 15, 16));
        }
        return sb.toString();
    }

    static void log(String s) {
        synchronized (System.out) {
            System.out.println(s);
            System.out.flush();
        }
    }
}
