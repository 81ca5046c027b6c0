/*
 * Keeps the application settings and the translated UI strings in one lazily created shared
 * instance. loadConfig reads config.txt line by line: a header that must match, the last file, the
 * language file path, then yes/no flags for reopening the last file and for confirming deletes.
 * writeConfig writes the same five lines back. loadString then reads the language file into an
 * indexed list that getString serves, so it must run after loadConfig has set the path.
 */
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Vector;

// Configuration manager (singleton):
public class ConfigManager
{
  // There can be one instance of cm:
  private static ConfigManager cm = null;
  
  private Vector string_list;
  
  private String last_file;
  private String language_file;
  
  private boolean load_last;
  
  private boolean ask_before_delete;
  
  private ConfigManager()
  {
    string_list = new Vector( 10, 5 );
  }
  
  /**
   * Returns the same instance on every call, creating it on the first.
   */
  public static ConfigManager getManager()
  {
    if( cm == null ) cm = new ConfigManager();
    return cm;
  }

	// Load config file, return false in case of error:
	public synchronized boolean loadConfig()
	{
		FileReader fr = null;

		try
		{
			fr = new FileReader( "config.txt" );
			// A file without the exact header line is rejected before any setting is read.
			if( readLine( fr ).compareTo( "JBook config file" ) != 0 ) { fr.close(); return false; }
			last_file = readLine( fr );
      language_file = readLine( fr );
      // An empty language line falls back to the English file.
      if( language_file.compareTo( "" ) == 0 ) language_file = "lang/English.lng";
      String temp = readLine( fr );
      // Any value other than exactly yes, including the empty line read at end of file, means
      // false.
      if( temp.compareTo( "yes" ) == 0 ) load_last = true;
      else load_last = false;
      temp = readLine( fr );
      if( temp.compareTo( "yes" ) == 0 ) ask_before_delete = true;
      else ask_before_delete = false;
			fr.close();
			return true;
		}
		catch( IOException e )
		{
			System.err.println( "Config file not found :(" );
			return false;
		}
	}
  
  // Write config file:
	public synchronized void writeConfig( String filename )
	{
    if( filename != null )
    {
      // A null or empty name keeps the previously recorded last file.
      if( filename.compareTo( "" ) != 0 ) last_file = filename;
    }
		FileWriter fw = null;
		try
		{
			fw = new FileWriter( "config.txt" );
			fw.write( "JBook config file\n" );
			fw.write( last_file + "\n" );
      fw.write( language_file + "\n" );
      if( load_last ) fw.write( "yes\n" );
      else fw.write( "no\n" );
      if( ask_before_delete ) fw.write( "yes\n" );
      else fw.write( "no\n" );
			fw.close();
		}
		catch( IOException e )
		{
			System.err.println( "Error saving config file :(" );
		}
	}
  
  // This method has to be called after loadConfig:
	public synchronized void loadString()
	{
		FileReader fr = null;
    
		try
		{
			fr = new FileReader( language_file );
      String s = "";
      do
      {
        // Reading stops at the first empty line, which is still added, so the list ends with one
        // empty entry; a blank line inside the file also ends the reading.
        s = readLine( fr );
        string_list.add( s );
      }
      while( s.compareTo( "" ) != 0 );
			fr.close();
		}
		catch( IOException e )
		{
			System.err.println( "Language file not found :(" );
			// Falls back to the English file, as loadConfig does for an empty language line.
			if( language_file.compareTo( "lang/English.lng" ) != 0 )
			{
				language_file = "lang/English.lng";
				// The retry runs at most once, since the English path no longer passes the check
				// above.
				loadString();
			}
		}
	}
  
  public synchronized String getString( int i )
  {
    if( i < string_list.size() ) return( String )string_list.elementAt( i );
		else return null;
  }
  
  public synchronized String getLastFile()
  {
    // With reopening disabled, callers get an empty name rather than the stored path.
    if( load_last == false ) return "";
    return last_file;
  }

  public synchronized boolean getOpenLastFile()
  {
    return load_last;
  }

  public synchronized void setOpenLastFile( boolean b )
  {
    load_last = b;
  }
  
  public synchronized boolean getAskBeforeDelete()
  {
    return ask_before_delete;
  }

  public synchronized void setAskBeforeDelete( boolean b )
  {
    ask_before_delete = b;
  }
  
  public synchronized void setLanguage( String s )
  {
    language_file = s;
  }
  
  private String readLine( FileReader fr )
	{
		String line = "";
		try
		{
			int i;
			// Reads one character at a time up to a newline or the end of the stream; the result
			// is trimmed, so a trailing carriage return and surrounding spaces are dropped.
			while( ( i = fr.read() ) != '\n' )
			{
				if( i == -1 ) break;
				line += ( char )i;
			}
		}
    catch( IOException e )
    {
      System.err.println( "Error reading file :(" );
      // A read error ends the whole program rather than returning a partial line.
      System.exit( -1 );
    }
    
		return line.trim();
	}
}
