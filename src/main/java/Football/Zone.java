/*
 * A zone is either a rectangle with derived edges, a centre and a movable point, or a home and
 * away id pair. Both forms gather duels: ten reused Duel objects kept sorted by ascending score,
 * plus per-sector counts.
 */
package Football;

public final class Zone {
	public int left, top, right, bottom, centerX, centerY,
		          width, height;
		
		public int homeId=-1,awayId=-1;
		public int dx = 0 , dy = 0,moveY=0,x=0;
		
		private Duel[] duels;
		private int[] counts;
		private int size=0;
		
		public Zone(int x0, int y0, int w, int h) {
			left=x0; top=y0; width=w; height=h;
			right=left+width;
			bottom=top+height;
			centerX=left+width/2;
			centerY=top+height/2;
			x=centerX;
			moveY=centerY;
			
			duels=new Duel[10];
			for (int i=0; i<duels.length; i++)
				duels[i]=new Duel();
			counts=new int[8];
		}
		
		public Zone(int homeId, int awayId) {
			this.homeId=homeId;
			this.awayId=awayId;
			duels=new Duel[10];
			for (int i=0; i<duels.length; i++)
				duels[i]=new Duel();
			counts=new int[8];
		}
		
		/**
		 * Counts take the outcome and following sector of every duel since reset. Size stops at 9,
		 * so once full, slot 9 takes each new duel; after sorting it holds the highest score,
		 * which lies beyond getSize, leaving the nine lowest.
		 */
		public final void addDuel(Sprite g1, Sprite g2){
			duels[size].resolve(g1, g2);
			counts[duels[size].outcome]++;
			counts[duels[size].nextIndex]++;
			if (size>0)
				insertSorted();
			if (size<duels.length-1)
				size++;
		}
		
		// Moves the newest duel into place so the list stays ordered by score.
		private void insertSorted(){
			Duel current=duels[size];
			int j=size-1;
			// The strict comparison keeps earlier duels ahead of later ones with the same score.
			while (j>=0 && current.score<duels[j].score){
				duels[j+1]=duels[j];
				j--;
				}
			duels[j+1]=current;
			}
		
		public final void reset(){
			size=0;
			for (int i=0; i<counts.length; i++)
				counts[i]=0;
			}
		
		public final int getSize(){
			return size;
			}
		
		public final int getValue(int i){
			// With no duels the largest int is returned; otherwise index 0 holds the lowest score.
			if (size==0)
				return Integer.MAX_VALUE;
			else
				return duels[i].score;
			}
		// Wraps the direction index around the eight sectors.
		private int countAt(int index){
			// Wraps one turn only: 8 becomes 0 and -1 becomes 7.
			if (index>7)
				index-=8;
			else if (index<0)
				index+=8;
			return counts[index];
			}
		
		public final int getCount(int index){
			return countAt(index);
			}
		
		public final void offset(int deltaX,int deltaY)
		{
			x=x+deltaX;
			moveY=moveY+deltaY;
			// The offset is how far the view has moved away from the centre. Moving by (5,0) gives
			// dx -5.
			dx=centerX-x;
			dy=centerY-moveY;
		}
		
		public final boolean contains (int X,int Y)
		{
		// Bounds are exclusive: a 10 by 10 zone at 0,0 contains 5,5 but not 0,5 or 10,5.
		if (X>left && X<right && Y>top && Y<bottom)
			return true;
		else
			return false;
	  
		}

}
