package unnamed;

public class Effects {
}
