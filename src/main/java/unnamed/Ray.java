package unnamed;

public class Ray {
}
