package unnamed;

public class WeatherEffect {
}
