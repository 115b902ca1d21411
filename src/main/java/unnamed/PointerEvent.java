package unnamed;

public final class PointerEvent {
   public PointerEvent() {
   }

   public PointerEvent(int x, int y) {
   }
}
