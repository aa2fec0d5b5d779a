/*
 * Holds one tile's width, height, their product as pixel count, and pixels.
 */
package Data;

final class Tile {
  int size;
  byte width;
  byte height;
  int[] pixels;

  public Tile(TileMap map, byte width, byte height)
  {
    this.width=width;
    this.height=height;
    this.size=this.width*this.height;
    }
}
