/*
 * Records a bounded sequence of match snapshots and replays them. save copies each non-null
 * player, the ball and the pitch offset into a Snapshot, and drops the oldest snapshot once
 * capacity is exceeded. applyAndAdvance restores the snapshot at the cursor and moves the cursor
 * forward, stopping at the newest. atEnd reports reaching the newest and rewinds the cursor to 0,
 * and seekEnd restores the newest directly.
 */
package Football;

import java.util.Vector;

public final class History {
   private Team game;
   private Vector history;
   private int capacity;
   private int cursor = 0;

   public History(Team game, int capacity) {
      this.history = new Vector();
      this.capacity = capacity;
      this.game = game;
   }

   public final void save(int key) {
      Snapshot newSS = new Snapshot(key, this.game.players.length);

      for(int i = 0; i < newSS.slots.length; ++i) {
         if(this.game.players[i] != null) {
            newSS.saveSlot(i, this.game.players[i]);
         }
      }

      newSS.saveMain(this.game.ball);
      newSS.savePosition(this.game.pitch.getOffsetX(), this.game.pitch.getOffsetY());
      this.history.addElement(newSS);
      if(this.history.size() > this.capacity) {
         this.history.removeElementAt(0);
      }

   }

   public final void clear() {
      this.history.removeAllElements();
      this.cursor = 0;
   }

   public final boolean atEnd() {
      if(this.cursor == this.history.size() - 1) {
         this.cursor = 0;
         return true;
      } else {
         return false;
      }
   }

   public final void seekEnd() {
      // On an empty history the cursor becomes -1 and elementAt throws, so at least one save must
      // come first.
      this.cursor = this.history.size() - 1;
      this.applyAndAdvance();
   }

   public final void applyAndAdvance() {
      Snapshot snapshot = (Snapshot)this.history.elementAt(this.cursor);

      int i;
      for(i = 0; i < snapshot.slots.length; ++i) {
         if(this.game.players[i] != null) {
            snapshot.restoreSlot(i, this.game.players[i]);
         }
      }

      snapshot.restoreMain(this.game.ball);
      this.game.pitch.setOffset(snapshot.position.x, snapshot.position.y);

      if(this.cursor < this.history.size() - 1) {
         ++this.cursor;
      }

   }
}
