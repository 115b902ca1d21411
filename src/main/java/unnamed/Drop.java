package unnamed;

/**
 * One hit of an attack: the entity hit, the damage, its hp left and the effects applied.
 */
public final class Drop {

	public short entityId;
	public byte entityType;
	public int damage;
	public int remainingHp;
	public int[] effectIds;
	public int[] effectParams;
	public int[] effectValues;

	public Drop(short entityId, byte entityType) {
		this.entityId = entityId;
		this.entityType = entityType;
	}

	public final void setAmounts(int damage, int remainingHp) {
		this.damage = damage;
		this.remainingHp = remainingHp;
	}
}
