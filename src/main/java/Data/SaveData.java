/*
 * Holds the game's shared settings and tournament state, and persists two int arrays, player data
 * and options, each as record 1 of its own device record store, stored as consecutive big-endian
 * ints. The constructor registers itself as the static instance and fills formations before
 * building teams, because the Team constructor reads instance.formations. It then loads saved
 * arrays over the defaults and fills names and messages from the string table. removeHalfPool
 * halves the pool of paired team ids after each round.
 */
package Data;

import Football.MatchScreen;
import Football.SoundPlayer;

import Menu.StringTable;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Random;
import java.util.Vector;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class SaveData {
  public int shootoutKicker;
  public int shootoutRound;
  public int shootoutRounds;
  public int tournamentMode;
  public int playerFormation;
  public int tick;
  public boolean dirty;
  public static SaveData instance;
  public int[] matchMinutes;
  public int[] options;
  public int[][] formations;
  public Team[] teams;
  public String[] names;
  public Vector pool;
  public int tournamentRound;
  public int[] playerData;
  public RecordStore store;
  public String[] messages;
  
  public SaveData()
  {
	  this.tournamentMode=0;
	  this.shootoutKicker=0;
	  this.playerFormation=3;
	  this.shootoutRound=0;
	  this.shootoutRounds=5;
	  this.tick=0;
	  this.dirty=false;
	  instance=this;
	  this.tournamentRound=0;
	  formations = new int[][] { { 3, 4, 3 }, { 3, 5, 2 }, { 4, 3, 3 }, { 4, 4, 2 }, { 4, 5, 1 }, {5, 3, 2}, {5, 4, 1} };
	  matchMinutes= new int[] { 3, 5, 7 };
      messages=new String[7];
      names=new String[16];
	  teams=new Team[2];
	  options = new int[3];
	  // Sized from messages, so there are seven player data entries.
	  playerData = new int[messages.length];
	  for (int i=0;i<playerData.length;i++)
	    playerData[i]=0;
	  // Every option defaults to 1; loadOptions below overwrites them only when a saved record
	  // exists.
	  for (int i=0;i<options.length;i++)
		options[i]=1;
	  teams[0]=new Team(0);
	  teams[1]=new Team(1);
	  instance.setTeam(0, 0);
	  instance.setTeam(1, 1);
	  MatchScreen.sound=new SoundPlayer();
	  loadPlayerData();
	  loadOptions();
	  // Names take string ids 43 to 58, and messages below take 59 to 65.
	  for (int i=0;i<names.length;i++)
	    names[i]=StringTable.getInstance().get(43+i);
	  for (int i=0;i<messages.length;i++)
	    messages[i]=StringTable.getInstance().get(59+i);
  }
  
  public final void setTeam(int id,int id2)
  {
      teams[id]=new Team(id2);
  }
  
  public final void savePlayerData()
  {
	this.saveRecord(playerData, "playerdata");
  }

  public final void loadPlayerData()
  {
	this.loadRecord(playerData, "playerdata");
  }
  
  public final void saveOptions()
  {
	this.saveRecord(options, "options");
  }
  
  public final void loadOptions()
  {
	this.loadRecord(options, "options");
  }

  /**
   * Writes data as 4-byte ints, so the three options take 12 bytes, adding the record to an empty
   * store and overwriting record id 1 otherwise.
   */
  private void saveRecord(int[] data,String filename)
  {
    try
    {
    store=RecordStore.openRecordStore(filename, true);
    }
    catch (RecordStoreException e) {e.printStackTrace();}

    ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    DataOutputStream output = new DataOutputStream( buffer );
    try
    {
    for (int i=0;i<data.length;i++)
      output.writeInt(data[i]);
    }
    catch (IOException e) {e.printStackTrace();}

    try
    {
	// The first record added to a fresh store gets id 1, which is why saves and loads address id
	// 1.
	if (store.getNumRecords()==0)
      store.addRecord( buffer.toByteArray(), 0, buffer.size() );
	else
	  store.setRecord(1, buffer.toByteArray(), 0, buffer.size() );
    }
    catch (RecordStoreException e) {e.printStackTrace();}
	try {buffer.close();output.close();}catch (IOException e) {e.printStackTrace();}

    try{store.closeRecordStore();}catch (RecordStoreException e) {e.printStackTrace();}

  }

  /**
   * Reads data.length ints from record 1 into the given array in place. With no record, the array
   * keeps its values; a shorter record stops at end of stream and leaves later entries unchanged.
   */
  private void loadRecord(int[] data, String filename)
  {
    byte bytesread[]=null;
	try
    {
    store=RecordStore.openRecordStore(filename, true);
    if (store.getNumRecords()==0)
    {
      store.closeRecordStore();
      return;
    }
    bytesread = store.getRecord(1);
	}
    catch (RecordStoreException e) {e.printStackTrace();}
    ByteArrayInputStream buffin =new ByteArrayInputStream( bytesread );
	DataInputStream input = new DataInputStream( buffin );


    try
    {
    for (int i=0;i<data.length;i++)
      data[i]=input.readInt();
    }
    catch (IOException e) {e.printStackTrace();}
	try {buffin.close();input.close();}catch (IOException e) {e.printStackTrace();}

    try{store.closeRecordStore();}catch (RecordStoreException e) {e.printStackTrace();}

	}

  // Keeps the player's team in each pairing; otherwise drops one side at random.
  public final void removeHalfPool()
  {
	// Taken before any removal: each pass drops one entry of a pair, so the survivor of pair k
	// lands at index k. Example: [a,b,c,d] gives poolMax 2; pass 0 leaves [w,c,d], and pass 1
	// compares c and d at indices 1 and 2.
	int poolMax=(pool.size()/2);
	tournamentRound++;
    Random random = new Random();
    for (int i = 0; i < poolMax; i++)
    {
      if (((Integer)pool.elementAt(i)).intValue() == teams[0].group)
        pool.removeElementAt(i + 1);
      else if (((Integer)pool.elementAt(i + 1)).intValue() ==teams[0].group)
    	  pool.removeElementAt(i);
      else
      {
        // Math.abs then modulo 2 yields 0 or 1, picking which side of the pair is dropped.
        int j = Math.abs(random.nextInt())%2;
        pool.removeElementAt(i + j);
      }
    }
	}
}
