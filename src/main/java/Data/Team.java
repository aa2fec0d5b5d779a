/*
 * Describes a team by its group id; constructing any team refills the shared static
 * defaultFormation table.
 */
package Data;

public final class Team {
  public int group;
  public static String[] countryNames= {"Argentina","Australia","Brazil","England","France","Germany","Italy","Japan","Mexico","Netherlands","Poland","Portugal","Spain","Sweden","Ukraine","USA"};
  public static int[] defaultFormation=new int[countryNames.length];
  
  public static String[][] groups={ {"Australia", "Brazil","Sweden", "Ukraine"},{ "France", "Italy","Japan" }  };

  public Team(int id) {
    this.group = id;
    // Assigns the formations to the countries in turn.
    int j = 0;
    // With seven formations, the sixteen countries get 0 to 6, 0 to 6, then 0 and 1.
    for (int i = 0; i < countryNames.length; i++)
    {
      if (j >= SaveData.instance.formations.length)
        j = 0;
      defaultFormation[i] = j;
      j++;
    }
  }
}
