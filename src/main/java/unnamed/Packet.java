package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

/**
 * One packet: a command byte and its payload. A received packet is read field by field through
 * one input stream; an outgoing packet is written through one output stream.
 */
public final class Packet {

    public byte command;
    private ByteArrayOutputStream buffer;
    private DataOutputStream output;
    private DataInputStream input;

    /**
     * An outgoing packet with an empty payload.
     */
    public Packet(byte command) {
        this.command = command;
        buffer = new ByteArrayOutputStream();
        output = new DataOutputStream(buffer);
    }

    /**
     * A received packet; the payload is read through stream().
     */
    public Packet(byte command, byte[] data) {
        this.command = command;
        input = new DataInputStream(new ByteArrayInputStream(data));
    }

    public final DataInputStream stream() {
        return input;
    }

    public final DataOutputStream getOutput() {
        return output;
    }

    /**
     * The payload written so far; empty for a received packet.
     */
    public final byte[] getData() {
        if (buffer == null) {
            return new byte[0];
        }
        return buffer.toByteArray();
    }
}
