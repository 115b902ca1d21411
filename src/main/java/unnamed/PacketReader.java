package unnamed;

import java.io.IOException;

public final class PacketReader implements Runnable
{

	private ServerConnection connection;

	PacketReader(ServerConnection connection)
	{
		this.connection = connection;
	}

	public final void run()
	{
		try
		{
			Packet pkt;
			while (connection.isConnected())
			{
				if ((pkt = readPacket()) == null)
					break;
				try
				{
					if (pkt.command == 0xffffffe5)
					{	
						byte keySize = pkt.stream().readByte();
						if (keySize <= 0)
						{
							throw new IOException("Invalid cipher key size: " + keySize);
						}
						connection.cipherKey = new byte[keySize];
						for (int i = 0; i < keySize; i++)
						{
							connection.cipherKey[i] = pkt.stream().readByte();
						}
						for (int i = 0; i < connection.cipherKey.length - 1; i++)
						{
							connection.cipherKey[i + 1] ^= connection.cipherKey[i];//calculate key data
						}
						connection.encrypted = true;//enable encryption
						continue;
					}
					ServerConnection.sendPacket(pkt);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}
		catch (Exception e)
		{
		}
		if (connection.connected)
		{
			if (ServerConnection.packetHandler != null)
			{
				//more than 500 ms since the last activity
				if ((System.currentTimeMillis() - connection.lastActivity) > 500)
					ServerConnection.packetHandler.openBag();
				else
					ServerConnection.packetHandler.enter();
			}
			if (ServerConnection.getSession(connection) != null)
			{
				ServerConnection.resetOf(connection);
			}
		}
	}
	
	private Packet readPacket()
	{
		try {
			ServerConnection.instanceCount++;
			byte command = connection.input.readByte();
			if (connection.encrypted)
			{
				command = ServerConnection.cipherByteInOf(connection, command);
			}
			if (command == 0xffffffd9)
			{
				return ServerConnection.readPacket(connection, command);//these packets are short packets
			}
			int len = 0;
			if (connection.encrypted)
			{//decrypt length bytes
				byte b1 = connection.input.readByte();
				byte b2 = connection.input.readByte();
				len = ((ServerConnection.cipherByteInOf(connection, b1) & 0xff) << 8) | (ServerConnection.cipherByteInOf(connection, b2) & 0xff);
			}
			else
			{
				len = connection.input.readUnsignedShort();
			}
			byte data[] = new byte[len];
			int readCount = 0, totalReadCount = 0;
			while (readCount != -1 && totalReadCount < len)
			{
				if ((readCount = connection.input.read(data, totalReadCount, (len - totalReadCount))) > 0)
				{
					totalReadCount += readCount;

					connection.bytesReceived += totalReadCount + 5;
				}
			}
			if (connection.encrypted)
			{
				for (int i = 0; i < data.length; i++)
				{
					data[i] = ServerConnection.cipherByteInOf(connection, data[i]);
				}
			}
			Packet pkt = new Packet(command, data);
			return pkt;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
