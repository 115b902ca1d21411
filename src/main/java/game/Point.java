package game;

public final class Point {
   public Point() {
   }

   public Point(int x, int y) {
   }
}
