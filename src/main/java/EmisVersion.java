/*
 * Reads a version number from a key=value file, can raise or lower one part of it, writes the file
 * back and prints the result. LoadVersionInfo looks for version.nfo in the working directory, then
 * its parent, then its grandparent, and records the path it picks in m_path. It parses every line
 * into the shared static table sm_conf. The getters read integers back out of that table, and
 * update() rewrites the file at m_path from it. main runs load, an optional change, update and
 * then a print, in that order.
 */
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

public class EmisVersion 
{
   
	/**
	 * Shared by every static method. It holds every key read from the file plus the normalised
	 * major, minor and revision entries, and update() writes all of it back.
	 */
	private static Hashtable <String,String> sm_conf = new Hashtable<String,String>();
	/**
	 * Stays null until LoadVersionInfo runs. Calling update() first makes new File(null) throw a
	 * NullPointerException.
	 */
	private static String m_path = null;
	
	
	private EmisVersion(){}

	public static void LoadVersionInfo() 
	{
		final String strOS = System.getProperty("os.arch");
		
		final Hashtable<String, String> vPaths = new Hashtable<String, String>();
		if (strOS.contains("x86"))
		{
			vPaths.put("Path1", "version.nfo");
			vPaths.put("Path2", "../version.nfo");
			vPaths.put("Path3", "../../version.nfo");
			
		}
		else
		{
			vPaths.put("Path1", "version.nfo");
			vPaths.put("Path2", "../version.nfo");
			vPaths.put("Path3", "../../version.nfo");
		}
		// The Hashtable gives its keys in no set order, so they are sorted: Path1, Path2, Path3
		// means the search goes from the current directory to the parent and then the grandparent.
		Vector<String> v = new Vector<String>( vPaths.keySet() ) ;
		Collections.sort( v ) ;
		File confFile = null;
		for(final Enumeration<String> ek = v.elements(); ek.hasMoreElements();)
		{
			final String pKey = ek.nextElement();
			final String path = vPaths.get(pKey);
			confFile = new File(path);
			if ((confFile.exists()) && (confFile.canRead()))
			{
				m_path = path;
				break;
			}
		}
		// When no candidate is readable, the path falls back to version.nfo so update() still has
		// somewhere to write. Reading that missing file throws a FileNotFoundException, an
		// IOException, which the empty catch below swallows, and sm_conf stays empty.
		if (m_path == null)
		{
			m_path = "version.nfo";
			confFile = new File(m_path);
		}
		if (confFile.exists() == true)
		{
			if( (confFile.canRead() == true) && (confFile.isFile() == true))
			{
				
			}
			else
			{
				confFile = null;
			}
		}
		if(confFile != null)
		{
			try
			{
				BufferedReader	in;
				in = new BufferedReader( new FileReader(confFile));
				String str;
				while((str = in.readLine()) != null)
				{
					str = str.trim();
					if(str.startsWith("#") == false)
					{
						String pKey = null;
						String pVal = "null";
						int count = 0;
						
						 // StringTokenizer skips empty tokens. "major = 2" gives "major " and "
						 // 2", which are trimmed to major and 2. "a==b" gives a and b. "major="
						 // leaves pVal at the string "null". A blank line yields no tokens, so
						 // pKey stays null and the line is reported on stderr.
						 StringTokenizer st = new StringTokenizer(str,"=");
						 while (st.hasMoreTokens())
						 {
							 switch(++count)
							 {
							 case 1:
								 pKey = st.nextToken();
								 break;
							 case 2:
								 pVal = st.nextToken();
								 break;
							 default:
								 // anything after the second "=" is ignored
								 st.nextToken();
								 break;
							 }
						 }
						 if((pKey != null) && (pVal != null))
						 {
							 if( pKey.length() > 0)
							 {
								 sm_conf.put(pKey.trim(),pVal.trim());
							 }
						 }
						 else
						 {
							 System.err.println(str + ":" +pKey + "->" + pVal);
						 }
					}
				}
				in.close();
			}
			catch( IOException  e )
			{
	        }
		}
		// Writes each of the three parts back as a plain integer, so a missing or non-numeric
		// value is saved as 0 by update().
		sm_conf.put("major",       ""+getMajorVer());
		sm_conf.put("minor",       ""+getMinorVer());
		sm_conf.put("revision",    ""+getRevisionNo());
		
	}
	public  static String getVersionString()
	{
		return ( ""+getMajorVer())+"."
			+( ""+getMinorVer())+"."
			+( ""+getRevisionNo());
			
	}
	/**
	 * Returns 0 for null, for text that is not a number such as "3a", and for values out of int
	 * range such as "99999999999", because the parse exception is caught.
	 */
	public static int str2int(String str)
	{
		Integer val = new Integer(0);
		try{
			if(str != null)
			{
				val = Integer.parseInt(str);
			}
		}catch(Exception e)
		{
			val = new Integer(0);
		}
		return(val);
	}
	public static int getRevisionNo()
	{
		return (str2int(sm_conf.get("revision")));
	}
	public static int getMajorVer()
	{
		return (str2int(sm_conf.get("major")));
	}
	public static int getMinorVer()
	{
		return (str2int(sm_conf.get("minor")));
	}
	
	/**
	 * FileWriter truncates the file and writes each sm_conf entry as key=value in the table's own
	 * order. Lines starting with # were never stored, so they do not survive.
	 */
	public static void update()throws Exception
	{
		final File file = new File(m_path);
		if(file.exists() == false)
		{
			file.createNewFile();
		}
		if(file.exists() == true)
		{
			final FileWriter appender = new FileWriter(file);
			
			final Enumeration<String> v = sm_conf.keys();
			while(v.hasMoreElements())
			{
				final String key = v.nextElement();
				final String val = sm_conf.get(key);
				appender.write(key + "=" + val + "\n");
			}
			appender.close();
		}
	}
	public static void main(String [] args)
	{
		try
		{
			LoadVersionInfo();
			if   (args.length > 0)
			{
				// Only the first argument is read, and the first matching pattern wins. With 1.2.3
				// stored, "+minor" gives 1.3.3 and the other parts are not reset. Decrementing 0
				// gives -1.
				if(args[0].contains("+revision"))
				{
					sm_conf.put("revision",       ""+(getRevisionNo()+1));
				}
				else if(args[0].contains("+minor"))
				{
					sm_conf.put("minor",       ""+(getMinorVer()+1));
				}
				else if(args[0].contains("+major"))
				{
					sm_conf.put("major",       ""+(getMajorVer()+1));
				}
				else if(args[0].contains("-revision"))
				{
					sm_conf.put("revision",       ""+(getRevisionNo()-1));
				}
				else if(args[0].contains("-minor"))
				{
					sm_conf.put("minor",       ""+(getMinorVer()-1));
				}
				else if(args[0].contains("-major"))
				{
					sm_conf.put("major",      ""+(getMajorVer()-1));
				}
			}
			// Runs even with no argument, so the file is still rewritten in normalised form before
			// the version is printed with no trailing newline.
			update() ;
			System.out.print(""+getVersionString());
		}
		catch(Exception e )
		{
			e.printStackTrace();
		}
	}
}
