/*
 * Reads /texts/strings.txt once, splitting it on CR or LF and decoding each line as UTF-8. Empty
 * lines and lines starting with // are dropped, and get indexes only the lines that are kept.
 */
package Menu;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Vector;

public final class StringTable
{
	//singleton
	private static StringTable instance=null;
	public static final StringTable getInstance()
	{
		if(instance==null)
		{
			instance=new StringTable();
		}
		return instance;
	}
	
	//strings
	private String strings[]=null;
	
	//construct
	private StringTable()
	{
		final int LF=10;
		final int CR=13;
		//
		ByteArrayOutputStream baos=new ByteArrayOutputStream();
		try
		{
			//tokenize lines
			InputStream is=getClass().getResourceAsStream("/texts/strings.txt");
			int read;
			Vector lines=new Vector();
			baos.reset();
			do
			{
				switch(read=is.read())
				{
				case LF:case CR:case -1:
					// An empty buffer adds nothing, so CRLF pairs and blank lines create no
					// entries. The -1 case stores a last line that has no newline.
					if(baos.size()>0)
					{
						String line=new String(baos.toByteArray(),"UTF-8");
						if(!line.startsWith("//"))
						{
							lines.addElement(line);
						}
					}
					baos.reset();
					break;
				default:
					baos.write(read);
					break;
				}
			}while(read!=-1);
			is.close();
			
			//initiate strings
			if(lines.size()>0)
			{
				strings=new String[lines.size()];
				for(int i=0;i<strings.length;i++)
				{
					strings[i]=(String)lines.elementAt(i);
				}
			}
			else
			{
				strings=null;
			}
		}
		catch(Exception e)
		{
			// Any failure, such as a missing resource giving a null stream, leaves strings null,
			// so every later get throws.
			strings=null;
		}
	}
	
	//methods
	public final String get(int index){
		return strings[index];
	}
}
