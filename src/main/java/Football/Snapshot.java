/*
 * Holds one replay frame: the pose of each saved sprite and of the main sprite in Slot records,
 * plus a pitch offset in Position. Only direction, frame index, position and height are copied, so
 * restoring reproduces how the sprites look, not their velocity or movement state.
 */
package Football;

public final class Snapshot {
   public Slot[] slots;
   public Slot mainState;
   public Position position;

   public Snapshot(int key, int size) {
      this.slots = new Slot[size];
   }

   public final void saveSlot(int index, MovingSprite sprite) {
      this.slots[index] = new Slot();
      // index must be below the size given to the constructor.
      this.saveInto(sprite, this.slots[index]);
   }

   public final void saveMain(MovingSprite sprite) {
      this.mainState = new Slot();
      this.saveInto(sprite, this.mainState);
   }

   private void saveInto(MovingSprite src, Slot sl) {
      sl.direction = src.direction;
      sl.frameIndex = src.frameIndex;
      sl.posX = src.getX();
      sl.posY = src.getY();
      sl.spinCounter = src.spinCounter;
   }

   public final void savePosition(int x, int y) {
      this.position = new Position();
      this.position.x = x;
      this.position.y = y;
   }

   public final void restoreSlot(int index, MovingSprite sprite) {
      this.restoreInto(sprite, this.slots[index]);
   }

   public final void restoreMain(MovingSprite sprite) {
      this.restoreInto(sprite, this.mainState);
   }

   private void restoreInto(MovingSprite dest, Slot sl) {
      dest.direction = sl.direction;
      dest.frameIndex = sl.frameIndex;
      // setPosition zeroes spinCounter, so the saved height must be written after it.
      dest.setPosition(sl.posX, sl.posY);
      dest.spinCounter = sl.spinCounter;
   }

   static final class Slot {
      int posX;
      int posY;
      int spinCounter;
      int direction;
      int frameIndex;
   }

   static final class Position {
      int x;
      int y;
   }
}
