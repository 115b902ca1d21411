package unnamed;

public class Particle {
}
