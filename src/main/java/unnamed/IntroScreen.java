package unnamed;

/**
 * Created once at startup and dropped at once: building it loads the classes whose static
 * data the first screens draw with.
 */
public class IntroScreen
{

    public IntroScreen()
    {
    }
}
