package unnamed;

public class AttackOrder {
}
