package unnamed;

public class AnimatedActor extends Monster {

	public AnimatedActor(short typeId, int partId, byte category, String displayName, int x, int y, int value, int level, short bonus, byte tradeable) {
		super(typeId, x, y);
	}
}
