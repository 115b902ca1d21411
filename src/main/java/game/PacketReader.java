/*
 * Background loop that reads framed packets from a Connection until it closes or a read fails,
 * handing each one to Connection.dispatch. A frame is an opcode byte, a two-byte big-endian
 * length, then that many payload bytes. Once encryption is on, all of these pass through
 * Connection.decrypt. Opcode -39 is read by Connection.readShortPacket instead. A -27 packet is
 * not dispatched: it installs a new cipher key and turns encryption on. If the loop ends while the
 * connection is still marked running, the listener is told of a lost connection or a failed
 * connect, and the socket is closed.
 */
package game;

public final class PacketReader implements Runnable {
   private Connection connection;

   PacketReader(Connection connection) {
      this.connection = connection;
   }

   public final void run() {
      try {
         while(true) {
            Event pkt;
            if(!this.connection.isOpen() || (pkt = this.readPacket()) == null) {
               break;
            }

            // An error while handling one packet is printed, and the loop moves on. Only a closed
            // connection or a null from readPacket ends it.
            try {
               // packet -27 carries the XOR key for the following traffic
               if(pkt.opcode == -27) {
                  byte keyLength = pkt.reader().readByte();
                  this.connection.cipherKey = new byte[keyLength];
                  int index = 0;

                  while(true) {
                     if(index >= keyLength) {
                        // Each key byte is XORed with the already-updated byte before it, giving a
                        // running XOR: received bytes a, b, c become a, a^b, a^b^c.
                        for(index = 0; index < this.connection.cipherKey.length - 1; ++index) {
                           this.connection.cipherKey[index + 1] = (byte)(this.connection.cipherKey[index + 1] ^ this.connection.cipherKey[index]);
                        }

                        // From here on, every byte readPacket reads, including the opcode and
                        // length, goes through Connection.decrypt.
                        this.connection.encrypted = true;
                        break;
                     }

                     this.connection.cipherKey[index] = pkt.reader().readByte();
                     ++index;
                  }

                  continue;
               }

               Connection.dispatch(pkt);
            } catch (Exception e) {
               e.printStackTrace();
            }
         }
      } catch (Exception ignored) {
      }

      // A drop more than 500 ms after openedAt counts as losing an established connection;
      // anything sooner counts as a failed connect.
      if(this.connection.running) {
         if(Connection.listener != null) {
            if(System.currentTimeMillis() - this.connection.openedAt > 500L) {
               Connection.listener.onConnectionLost();
            } else {
               Connection.listener.onConnectFailed();
            }
         }

         if(Connection.getSocket(this.connection) != null) {
            Connection.closeSocket(this.connection);
         }
      }

   }

   private Event readPacket() {
      try {
         ++Connection.packetCount;
         byte op = this.connection.input.readByte();
         if(this.connection.encrypted) {
            op = Connection.decrypt(this.connection, op);
         }

         if(op == -39) {
            return Connection.readShortPacket(this.connection, op);
         }

         int length;
         byte[] data;
         if(this.connection.encrypted) {
            byte b1 = this.connection.input.readByte();
            byte b2 = this.connection.input.readByte();
            // High byte then low byte, each decrypted before combining: decrypted values 0x01 and
            // 0x2C give 256 + 44 = 300.
            length = (Connection.decrypt(this.connection, b1) & 255) << 8 | Connection.decrypt(this.connection, b2) & 255;
         } else {
            length = this.connection.input.readUnsignedShort();
         }

         data = new byte[length];
         int n = 0;

         int total = 0;
         // read may return fewer bytes than requested, so the loop keeps filling the rest of the
         // array. A -1 ends it early, and the partly filled array is still decrypted and returned.
         while(n != -1 && total < length) {
            if((n = this.connection.input.read(data, total, length - total)) > 0) {
               total += n;
               this.connection.bytesRead += total + 5;
            }
         }

         if(this.connection.encrypted) {
            for(n = 0; n < data.length; ++n) {
               data[n] = Connection.decrypt(this.connection, data[n]);
            }
         }

         Event packet;
         packet = new Event(op, data);
         return packet;
      } catch (Exception e) {
         // Any read error returns null, which ends the loop in run.
         e.printStackTrace();
         return null;
      }
   }
}
