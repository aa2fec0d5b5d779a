/*
 * Classifies where two players stand relative to each other as one of eight direction sectors,
 * records the following sector, and stores a score from Team.distance. classify writes the centre
 * coordinates into static fields that the four helper tests read, so those tests reflect only the
 * latest classify call.
 */
package Football;

public final class Duel {
	public int outcome, nextIndex, score;
	
	private static int x1, x2, y1, y2;
	
	public Duel(){
		}
	
	public final void resolve(Sprite g1, Sprite g2){
		outcome=classify(g1, g2);
		// Takes the following sector, wrapping 7 back to 0.
		nextIndex=outcome+1;
		if (nextIndex>7)
			nextIndex=0;
		score=Team.distance(g1, g2);
		}
	
	  // Returns the direction sector (0-7) between the centres of the two players.
	  public static final int classify(MovingSprite p1, MovingSprite p2)
	  {
	    int result;
	    x1 = p1.getX() + p1.halfWidth;
	    x2 = p2.getX() + p2.halfWidth;
	    y2 = p2.getY() + p2.halfHeight;
	    y1 = p1.getY() + p1.halfHeight;
	    // Example: centres (10,0) and (0,20) give x1 >= x2, y1 <= y2 and 20 >= 10, so sector 0;
	    // centres (20,5) and (0,10) fail the last test and give 1. Equal centres give 0.
	    if (x1 >= x2){
	      if  (isFirstAhead()) {
	        if (isSecondClearlyAhead())
	          result=0;
	        else
	         result=1;
	      }
	      else if (isFirstClearlyAhead())
	        result=3;
	      else
	        result=2;
	    }
	    else{
	      if (isFirstBehind()) {
		        if (isSecondClearlyAhead())
		          result=7;
		        else
		         result=6;
		      }
		else if (isFirstClearlyAhead())
	        result=4;
	      else
	        result=5;
	    }
	    return result;
	  }

	  public static final boolean isFirstAhead(){
	    if (x1 >= x2 && y1 <= y2)
	       return true;
	    else
	      return false;
	  }

	  public static final boolean isFirstBehind(){
	    if (x1 <= x2 && y1 <= y2)
	       return true;
	    else
	      return false;
	  }

	  public static final boolean isSecondClearlyAhead(){
	    if (y2 - y1 >= Math.abs(x2 - x1))
	      return true;
	    else
	      return false;
	  }

	  public static final boolean isFirstClearlyAhead(){
		    if (y1 - y2 >= Math.abs(x2 - x1))
		      return true;
		    else
		      return false;
		  }

}
