package unnamed;

import com.dorverio.onepiece.ObjectList;
import java.io.DataInputStream;

public final class ItemInfo2
{

	public int id;
	public int level;
	public byte category;
	public String name;

	public byte tradeable;

	public int value;

	public short requirement;

	public short bonus;

	public short bonusValues[];

	public short minAttack, maxAttack;

	private ItemInfo2(int id, int level, int value, byte category, String name, byte tradeable, short r1)
	{
		this.id = id;
		this.level = level;
		this.value = value;
		this.category = category;
		this.name = name;
		this.tradeable = tradeable;
		this.requirement = r1;
	}

	public static void loadDefinitions(DataInputStream in, boolean hasMap)
	{
		try
		{
			if (in == null)
			{
				PacketSender.getInstance().sendByte((byte) 0);
				return;
			}
			int i = 0;
			ObjectList st = new ObjectList();
			short monsterCount = (short) in.readShort();
			for (i = 0; i < monsterCount; i++)
			{
				short id = in.readShort();
				String name = in.readUTF();
				short level = in.readShort();
				short requirement = in.readShort();
				int value = in.readInt();
				byte category = in.readByte();
				byte tradeable = in.readByte();
				ItemInfo2 tmon = new ItemInfo2(id, level, value, category, name, tradeable, requirement);
				if (tradeable == 1)
				{
					short minAttack = in.readShort();
					short maxAttack = in.readShort();
					short bonusValues[] = new short[in.readByte()];
					for (int j = 0; j < bonusValues.length; j++)
					{
						bonusValues[j] = (short)-1;
					}
					for (int i2 = 0; i2 < bonusValues.length; i2++)
					{
						byte hasBonus = in.readByte();
						if (hasBonus == 1)
						{
							bonusValues[i2] = (short) in.readShort();
						}
					}
					tmon.minAttack = minAttack;
					tmon.maxAttack = maxAttack;
					tmon.bonusValues = bonusValues;
				}
				else
				{
					tmon.bonus = (short)in.readShort();
				}
				st.add(tmon);
			}
			Monster.templates = st;
			PlayState.sceneActive = true;
			if (hasMap)
			{
				short target = (short)in.readShort();
				PacketSender.lastTarget = target;
				Storage.saveVersion(target, "VerdataMon");
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
