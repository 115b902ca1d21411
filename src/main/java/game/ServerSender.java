/*
 * Builds and sends client-to-server packets. Each send method opens a packet with a fixed signed
 * opcode byte through beginPacket, writes its arguments in a fixed order to packet.getOutput(),
 * and then calls flush. The class is used as a lazily created singleton from getInstance. The
 * static fields (ready and the slot shorts) are class-wide state that cinitclone and clears reset.
 * Write exceptions are caught inside each method and flush is still called afterward, and since no
 * field in a packet is labelled, the receiver must read them in exactly the order written here.
 */
package game;

import com.dorverio.onepiece2.GameMidlet;
import com.dorverio.onepiece2.ObjectList;
import com.dorverio.onepiece2.ScaledGraphics;

public final class ServerSender
  extends SenderBase
{
  /**
   * Singleton holder: null until the first getInstance call, and set back to null by clears so the
   * next getInstance builds a fresh sender.
   */
  private static ServerSender instance;
  /**
   * Set to false at class initialization and by clears; no method in this class sets it to true.
   */
  public static boolean ready;
  /**
   * This and the following slot shorts are only reset to zero by clears within this class.
   */
  public static short slotB;
  public static short slotC;
  public static short slotD;
  public static short slotE;
  public static short slotF;
  public static short slotG;
  public static short slotH;
  public static short slotI;
  public static short slotJ;
  
  /**
   * Resets ready to false; the static initializer calls it once, after the regClass call.
   */
  public static void cinitclone()
  {
    ready = false;
  }
  
  static
  {
    Static.regClass(11);
    cinitclone();
  }
  
  /**
   * Creates the sender on first use and returns the same object until clears drops it.
   */
  public static ServerSender getInstance()
  {
    if (instance == null) {
      instance = new ServerSender();
    }
    return instance;
  }
  
  /**
   * Login packet layout: type byte, the two strings, a scale byte, a fixed client version string,
   * a zero byte, the platform id and the client info string. The server parses them positionally,
   * so reordering any write breaks login.
   */
  public final void sendLogin(String paramString1, String paramString2, byte paramByte)
  {
    beginPacket((byte)-2);
    try
    {
      packet.getOutput().writeByte(paramByte);
      packet.getOutput().writeUTF(paramString1);
      packet.getOutput().writeUTF(paramString2);
      // While the game is locked the default scale is reported instead of the current
      // ScaledGraphics.scale.
      if (Game.isLocked()) {
        packet.getOutput().writeByte(GameMidlet.defaultScale);
      } else {
        packet.getOutput().writeByte(ScaledGraphics.scale);
      }
      packet.getOutput().writeUTF("0.1.2");
      packet.getOutput().writeByte(0);
      packet.getOutput().writeByte(ProtocolInfo.platformId);
      
      packet.getOutput().writeUTF(GameMidlet.getClientInfo());
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
    flush();
  }
  
  /**
   * Sends two shorts under opcode 1; sendShortE reuses it to send the session position before its
   * own packet.
   */
  public final void sendTwoShorts(short paramShort1, short paramShort2)
  {
    beginPacket((byte)1);
    try
    {
      packet.getOutput().writeShort(paramShort1);
      packet.getOutput().writeShort(paramShort2);
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
    flush();
  }
  
  public final void sendShort(short paramShort)
  {
    beginPacket((byte)-51);
    try
    {
      packet.getOutput().writeShort(paramShort);
    }
    catch (Exception localException) {}
    flush();
  }
  
  public final void sendValueShort(short paramShort)
  {
    beginPacket((byte)-5);
    try
    {
      packet.getOutput().writeShort(paramShort);
    }
    catch (Exception localException) {}
    flush();
  }
  
  public final void sendIndexShort(short paramShort)
  {
    beginPacket((byte)4);
    try
    {
      packet.getOutput().writeShort(paramShort);
    }
    catch (Exception localException) {}
    flush();
  }
  
  public final void sendByte(byte paramByte)
  {
    beginPacket((byte)-7);
    try
    {
      packet.getOutput().writeByte(paramByte);
    }
    catch (Exception localException) {}
    flush();
  }
  
  /**
   * Writes the short, the byte, then a one-byte item count followed by each ItemEntry id as a
   * short.
   */
  public final void sendShortByteList(short paramShort, byte paramByte, ObjectList paramObjectList)
  {
    beginPacket((byte)2);
    try
    {
      packet.getOutput().writeShort(paramShort);
      packet.getOutput().writeByte(paramByte);
      
      // The count is narrowed to a byte and that narrowed value also bounds the loop. For example,
      // 300 items give 44, so only the first 44 ids are sent, while 200 items give -56, so the
      // loop writes nothing yet the packet is still flushed.
      paramByte = (byte)paramObjectList.size();
      packet.getOutput().writeByte(paramByte);
      // an empty list leaves the packet unsent
      if (paramByte == 0) {
        return;
      }
      for (int i = 0; i < paramByte; i++)
      {
        ItemEntry localItemEntry = (ItemEntry)paramObjectList.get(i);
        packet.getOutput().writeShort(localItemEntry.id);
      }
    }
    catch (Exception localException) {}
    flush();
  }
  
  public final void sendSmallByte(byte paramByte)
  {
    beginPacket((byte)6);
    try
    {
      packet.getOutput().writeByte(paramByte);
    }
    catch (Exception localException) {}
    flush();
  }
  
  public final void sendFlagByte(byte paramByte)
  {
    beginPacket((byte)9);
    try
    {
      packet.getOutput().writeByte(paramByte);
    }
    catch (Exception localException) {}
    flush();
  }
  
  public final void sendShortByteShort(short paramShort1, byte paramByte, short paramShort2)
  {
    beginPacket((byte)-9);
    try
    {
      packet.getOutput().writeShort(paramShort1);
      packet.getOutput().writeByte(paramByte);
      packet.getOutput().writeShort(paramShort2);
    }
    catch (Exception localException) {}
    flush();
  }
  
  public final void sendByteShort(byte paramByte, short paramShort)
  {
    beginPacket((byte)-37);
    try
    {
      packet.getOutput().writeByte(paramByte);
      packet.getOutput().writeShort(paramShort);
    }
    catch (Exception localException) {}
    flush();
  }
  
  public final void sendStringByteShorts(String paramString, byte paramByte, short paramShort1, short paramShort2)
  {
    beginPacket((byte)-8);
    try
    {
      packet.getOutput().writeUTF(paramString);
      packet.getOutput().writeByte(paramByte);
      packet.getOutput().writeShort(paramShort1);
      packet.getOutput().writeShort(paramShort2);
    }
    catch (Exception localException) {}
    flush();
  }
  
  public final void sendShortByte(short paramShort, byte paramByte)
  {
    beginPacket((byte)-11);
    try
    {
      packet.getOutput().writeShort(paramShort);
      packet.getOutput().writeByte(paramByte);
    }
    catch (Exception localException) {}
    flush();
  }
  
  public final void sendShortByteAlt(short paramShort, byte paramByte)
  {
    beginPacket((byte)12);
    try
    {
      packet.getOutput().writeShort(paramShort);
      packet.getOutput().writeByte(paramByte);
    }
    catch (Exception localException) {}
    flush();
  }
  
  public final void sendShortD(short paramShort)
  {
    beginPacket((byte)-13);
    try
    {
      packet.getOutput().writeShort(paramShort);
    }
    catch (Exception localException) {}
    flush();
  }
  
  public final void sendBytePair(byte paramByte1, byte paramByte2)
  {
    beginPacket((byte)14);
    try
    {
      packet.getOutput().writeByte(paramByte1);
      packet.getOutput().writeByte(paramByte2);
    }
    catch (Exception localException) {}
    flush();
  }
  
  public final void sendByteShortAlt(byte paramByte, short paramShort)
  {
    beginPacket((byte)-16);
    try
    {
      packet.getOutput().writeByte(paramByte);
      packet.getOutput().writeShort(paramShort);
    }
    catch (Exception localException) {}
    flush();
  }
  
  public final void sendShortPairAlt(short paramShort1, short paramShort2)
  {
    beginPacket((byte)-17);
    try
    {
      packet.getOutput().writeShort(paramShort1);
      packet.getOutput().writeShort(paramShort2);
    }
    catch (Exception localException) {}
    flush();
  }
  
  public final void sendByteTwoShorts(byte paramByte, short paramShort1, short paramShort2)
  {
    beginPacket((byte)-18);
    try
    {
      packet.getOutput().writeByte(paramByte);
      packet.getOutput().writeShort(paramShort1);
      packet.getOutput().writeShort(paramShort2);
    }
    catch (Exception localException) {}
    flush();
  }
  
  public final void sendShortTwoBytes(short paramShort, byte paramByte1, byte paramByte2)
  {
    beginPacket((byte)-20);
    try
    {
      packet.getOutput().writeShort(paramShort);
      packet.getOutput().writeByte(paramByte1);
      packet.getOutput().writeByte(paramByte2);
    }
    catch (Exception localException) {}
    flush();
  }
  
  /**
   * Two packets go out in order: first the session's posX and posY through sendTwoShorts (opcode
   * 1), then opcode -19 carrying the given short.
   */
  public final void sendShortE(short paramShort)
  {
    // Each coordinate is cast to short, so only its low 16 bits reach the server.
    sendTwoShorts((short)BattleScene.session.posX, (short)BattleScene.session.posY);
    beginPacket((byte)-19);
    try
    {
      packet.getOutput().writeShort(paramShort);
    }
    catch (Exception localException) {}
    flush();
  }
  
  public final void sendShortByteC(short paramShort, byte paramByte)
  {
    beginPacket((byte)-22);
    try
    {
      packet.getOutput().writeShort(paramShort);
      packet.getOutput().writeByte(paramByte);
    }
    catch (Exception localException) {}
    flush();
  }
  
  public final void sendByteShortByte(byte paramByte1, short paramShort, byte paramByte2)
  {
    beginPacket((byte)-21);
    try
    {
      packet.getOutput().writeByte(paramByte1);
      packet.getOutput().writeShort(paramShort);
      packet.getOutput().writeByte(paramByte2);
    }
    catch (Exception localException) {}
    flush();
  }
  
  public final void sendByteShortC(byte paramByte, short paramShort)
  {
    beginPacket((byte)-23);
    try
    {
      packet.getOutput().writeByte(paramByte);
      packet.getOutput().writeShort(paramShort);
    }
    catch (Exception localException) {}
    flush();
  }
  
  /**
   * The short is sent only for modes 0, 2, 4 and 6; for example, mode 1 produces a packet holding
   * just that one byte, and the short argument is dropped.
   */
  public final void sendByteShortD(byte paramByte, short paramShort)
  {
    beginPacket((byte)-25);
    try
    {
      packet.getOutput().writeByte(paramByte);
      if ((paramByte == 0) || (paramByte == 2) || (paramByte == 4) || (paramByte == 6)) {
        packet.getOutput().writeShort(paramShort);
      }
    }
    catch (Exception localException) {}
    flush();
  }
  
  /**
   * The text must be non-null, since compareTo is called on it before any try block.
   */
  public final void sendChat(String paramString1)
  {
    // The exact texts "changetest" and "changetest2" flip the local Game.showDebugText and
    // Game.busy flags; the text is still sent to the server like any other chat.
    if (paramString1.compareTo("changetest") == 0) {
      Game.showDebugText = !Game.showDebugText;
    }
    if (paramString1.compareTo("changetest2") == 0) {
      Game.busy = !Game.busy;
    }
    beginPacket((byte)17);
    try
    {
      packet.getOutput().writeUTF(paramString1);
    }
    catch (Exception localException) {}
    flush();
    
    // After sending, the line is echoed locally as "playerName: text" through
    // Game.audio.addMessage, so the sender sees their own chat without waiting for a reply.
    Game.audio.addMessage(MessageType.chat, "", new StringBuffer(String.valueOf(BattleScene.session.playerName)).append(": ").append(paramString1).toString(), (byte)1, false);
  }
  
  public final void sendTwoStrings(String paramString1, String paramString2)
  {
    beginPacket((byte)18);
    try
    {
      packet.getOutput().writeUTF(paramString1);
      packet.getOutput().writeUTF(paramString2);
    }
    catch (Exception localException) {}
    flush();
  }
  
  public final void sendTwoStringsAlt(String paramString1, String paramString2)
  {
    beginPacket((byte)-26);
    try
    {
      packet.getOutput().writeUTF(paramString1);
      packet.getOutput().writeUTF(paramString2);
    }
    catch (Exception localException) {}
    flush();
  }
  
  /**
   * Layout: two bytes, then, only when the array is non-null, a short length followed by each
   * byte. A null array sends just the two leading bytes with no length field, while an empty array
   * sends length 0.
   */
  public final void sendByteArray(byte paramByte1, byte paramByte2, byte[] paramArrayOfByte)
  {
    beginPacket((byte)-33);
    try
    {
      packet.getOutput().writeByte(paramByte1);
      packet.getOutput().writeByte(paramByte2);
      if (paramArrayOfByte != null)
      {
        int i = paramArrayOfByte.length;
        packet.getOutput().writeShort(i);
        for (int j = 0; j < i; j++) {
          packet.getOutput().writeByte(paramArrayOfByte[j]);
        }
      }
    }
    catch (Exception localException) {}
    flush();
  }
  
  public final void sendByteInt(byte paramByte, int paramInt)
  {
    beginPacket((byte)-29);
    try
    {
      packet.getOutput().writeByte(paramByte);
      packet.getOutput().writeInt(paramInt);
    }
    catch (Exception localException) {}
    flush();
  }
  
  public final void sendThreeBytes(byte paramByte1, byte paramByte2, byte paramByte3)
  {
    beginPacket((byte)-30);
    try
    {
      packet.getOutput().writeByte(paramByte1);
      packet.getOutput().writeByte(paramByte2);
      packet.getOutput().writeByte(paramByte3);
    }
    catch (Exception localException) {}
    flush();
  }
  
  public final void sendByteShortByteInt(byte paramByte1, short paramShort, byte paramByte2, int paramInt)
  {
    beginPacket((byte)-32);
    try
    {
      packet.getOutput().writeByte(paramByte1);
      packet.getOutput().writeShort(paramShort);
      packet.getOutput().writeByte(paramByte2);
      packet.getOutput().writeInt(paramInt);
    }
    catch (Exception localException) {}
    flush();
  }
  
  /**
   * Opcode-only packet: beginPacket then flush with no body, so there is nothing to catch.
   */
  public final void sendEmpty()
  {
    beginPacket((byte)-6);
    flush();
  }
  
  public final void sendByteShortE(byte paramByte, short paramShort)
  {
    beginPacket((byte)-35);
    try
    {
      packet.getOutput().writeByte(paramByte);
      packet.getOutput().writeShort(paramShort);
    }
    catch (Exception localException) {}
    flush();
  }
  
  /**
   * Same layout as sendShortByteList but under opcode 20, with two differences: the count byte is
   * written straight from size(), and the loop walks every list entry. An empty list therefore
   * still sends a count of 0 and is flushed.
   */
  public final void sendShortByteListAlt(short paramShort, byte paramByte, ObjectList paramObjectList)
  {
    beginPacket((byte)20);
    try
    {
      packet.getOutput().writeShort(paramShort);
      packet.getOutput().writeByte(paramByte);
      
      packet.getOutput().writeByte(paramObjectList.size());
      for (int i = 0; i < paramObjectList.size(); i++)
      {
        ItemEntry localItemEntry = (ItemEntry)paramObjectList.get(i);
        packet.getOutput().writeShort(localItemEntry.id);
      }
    }
    catch (Exception localException) {}
    flush();
  }
  
  /**
   * The byte argument is overwritten before writing, so the packet always carries 0 followed by
   * the short.
   */
  public final void sendZeroByteShort(byte paramByte, short paramShort)
  {
    beginPacket((byte)-28);
    paramByte = 0;
    try
    {
      packet.getOutput().writeByte(paramByte);
      packet.getOutput().writeShort(paramShort);
    }
    catch (Exception localException) {}
    flush();
  }
  
  public final void sendShortF(short paramShort)
  {
    beginPacket((byte)22);
    try
    {
      packet.getOutput().writeShort(paramShort);
    }
    catch (Exception localException) {}
    flush();
  }
  
  /**
   * The first argument is overwritten with 0, so only the second byte varies on the wire.
   */
  public final void sendByteAck(byte paramByte1, byte paramByte2)
  {
    beginPacket((byte)23);
    paramByte1 = 0;
    try
    {
      packet.getOutput().writeByte(paramByte1);
      packet.getOutput().writeByte(paramByte2);
    }
    catch (Exception localException) {}
    flush();
    
    // Once the packet is flushed, the waiting message is shown; a caller sending this expects to
    // block on a server reply.
    Game.showMessage(MessageType.waiting, true);
  }
  
  public final void sendInt(int paramInt)
  {
    beginPacket((byte)-36);
    try
    {
      packet.getOutput().writeInt(paramInt);
    }
    catch (Exception localException) {}
    flush();
  }
  
  /**
   * Sends the current ScaledGraphics.scale, unlike sendLogin which may substitute the default
   * scale.
   */
  public final void sendSelfType()
  {
    beginPacket((byte)-38);
    try
    {
      packet.getOutput().writeByte(ScaledGraphics.scale);
    }
    catch (Exception localException) {}
    flush();
  }
  
  public final void sendString(String paramString)
  {
    beginPacket((byte)-42);
    try
    {
      packet.getOutput().writeUTF(paramString);
    }
    catch (Exception localException) {}
    flush();
  }
  
  public final void sendOpEmpty()
  {
    beginPacket((byte)-43);
    flush();
  }
  
  public final void sendShortG(short paramShort)
  {
    beginPacket((byte)-44);
    try
    {
      packet.getOutput().writeShort(paramShort);
    }
    catch (Exception localException) {}
    flush();
  }
  
  public final void sendOpEmptyE()
  {
    beginPacket((byte)-45);
    flush();
  }
  
  /**
   * The byte argument is not written; the packet is always a 0 byte followed by the string.
   */
  public final void sendZeroString(byte paramByte, String paramString)
  {
    beginPacket((byte)-46);
    try
    {
      packet.getOutput().writeByte(0);
      packet.getOutput().writeUTF(paramString);
    }
    catch (Exception localException) {}
    flush();
  }
  
  public final void sendByteShortByteAlt(byte paramByte1, short paramShort, byte paramByte2)
  {
    beginPacket((byte)-48);
    try
    {
      packet.getOutput().writeByte(paramByte1);
      packet.getOutput().writeShort(paramShort);
      packet.getOutput().writeByte(paramByte2);
    }
    catch (Exception localException) {}
    flush();
  }
  
  /**
   * Layout: type byte, action byte, short, category byte, then a second short, matching the labels
   * in the string built after flush.
   */
  public final void sendSplitAction(byte paramByte1, byte paramByte2, short paramShort1, byte paramByte3, short paramShort2)
  {
    beginPacket((byte)-50);
    try
    {
      packet.getOutput().writeByte(paramByte1);
      packet.getOutput().writeByte(paramByte2);
      packet.getOutput().writeShort(paramShort1);
      packet.getOutput().writeByte(paramByte3);
      packet.getOutput().writeShort(paramShort2);
    }
    catch (Exception localException) {}
    flush();
    
    new StringBuffer().append("sen split =").append(paramShort1).append(" cat=").append(paramByte3).append(" type=").append(paramByte1).append(" action=").append(paramByte2).append(" num=").append(paramShort2).toString();
  }
  
  /**
   * Only the first byte is always written. Values 1 and 6 append a short, a byte and an int; value
   * 2 appends only the string; any other value sends the single byte. For example, paramByte1 = 3
   * ignores every other argument.
   */
  public final void sendConditionalPacket(byte paramByte1, short paramShort, byte paramByte2, int paramInt, String paramString)
  {
    beginPacket((byte)-49);
    try
    {
      packet.getOutput().writeByte(paramByte1);
      if ((paramByte1 == 1) || (paramByte1 == 6))
      {
        packet.getOutput().writeShort(paramShort);
        packet.getOutput().writeByte(paramByte2);
        packet.getOutput().writeInt(paramInt);
      }
      else if (paramByte1 == 2)
      {
        packet.getOutput().writeUTF(paramString);
      }
    }
    catch (Exception localException) {}
    flush();
  }
  
  public final void sendByteD(byte paramByte)
  {
    beginPacket((byte)-53);
    try
    {
      packet.getOutput().writeByte(paramByte);
    }
    catch (Exception localException) {}
    flush();
  }
  
  public final void sendByteE(byte paramByte)
  {
    beginPacket((byte)-55);
    try
    {
      packet.getOutput().writeByte(paramByte);
    }
    catch (Exception localException) {}
    flush();
  }
  
  /**
   * Reports the loader's current scene id as a short followed by PlayerData.mode as a byte, both
   * read at call time rather than passed in.
   */
  public final void sendPlayerInfo()
  {
    beginPacket((byte)0);
    try
    {
      packet.getOutput().writeShort(Game.loader.sceneId);
      packet.getOutput().writeByte(PlayerData.mode);
    }
    catch (Exception localException) {}
    flush();
  }
  
  public final void sendOpGamma()
  {
    beginPacket((byte)30);
    flush();
  }
  
  /**
   * The string count is sent as a single byte before the strings. A null array throws at .length,
   * is swallowed, and the packet is flushed holding only the short.
   */
  public final void sendShortStrings(short paramShort, String[] paramArrayOfString)
  {
    beginPacket((byte)-58);
    try
    {
      packet.getOutput().writeShort(paramShort);
      packet.getOutput().writeByte(paramArrayOfString.length);
      for (int i = 0; i < paramArrayOfString.length; i++) {
        packet.getOutput().writeUTF(paramArrayOfString[i]);
      }
    }
    catch (Exception localException) {}
    flush();
  }
  
  public final void sendOpEta()
  {
    beginPacket((byte)-62);
    flush();
  }
  
  public final void sendByteF(byte paramByte)
  {
    beginPacket((byte)-63);
    try
    {
      packet.getOutput().writeByte(paramByte);
    }
    catch (Exception localException) {}
    flush();
  }
  
  public final void sendOpIota()
  {
    beginPacket((byte)-65);
    flush();
  }
  
  public final void sendByteShortByteAltB(byte paramByte1, byte paramByte2, short paramShort1, byte paramByte3, short paramShort2)
  {
    beginPacket((byte)-67);
    try
    {
      packet.getOutput().writeByte(paramByte1);
      packet.getOutput().writeByte(paramByte2);
      packet.getOutput().writeShort(paramShort1);
      packet.getOutput().writeByte(paramByte3);
      packet.getOutput().writeShort(paramShort2);
    }
    catch (Exception localException) {}
    flush();
  }
  
  public final void sendStringPairC(String paramString1, String paramString2)
  {
    beginPacket((byte)-68);
    try
    {
      packet.getOutput().writeUTF(paramString1);
      packet.getOutput().writeUTF(paramString2);
    }
    catch (Exception localException) {}
    flush();
  }
  
  /**
   * Returns all static state to its initial values, including dropping the singleton, so the next
   * getInstance starts from a fresh object with ready false and every slot zero.
   */
  public static void clears()
  {
    instance = null;
    ready = false;
    slotB = 0;
    slotC = 0;
    slotD = 0;
    slotE = 0;
    slotF = 0;
    slotG = 0;
    slotH = 0;
    slotI = 0;
    slotJ = 0;
  }
}
