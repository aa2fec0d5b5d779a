/*
 * Holds one position as a mutable pair of integer coordinates.
 */
package Football;

public final class Point
{
  public int posX;
  public int posY;

  public Point(int x, int y)
  {
     this.posX = x;
     this.posY = y;
  }
}
