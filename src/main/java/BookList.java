/*
 * Holds books in a Vector kept sorted by title, ignoring case, behind synchronized methods so
 * several threads can share it. Every list-modifying method sets the changed flag, which callers
 * read and reset to track unsaved edits; the wake flag is a separate shared signal.
 */
import java.util.Vector;

public class BookList
{
	// Vector of books:
	private Vector list;
	
	// Number of elements:
	private int num_element;
	
	// Change and GUI wake flags:
	private boolean changed;
  private boolean wake_gui;
	
	public BookList()
	{
    list = new Vector( 10, 5 );
		changed = false;
    wake_gui = false;
	}
	
	public synchronized Book get( int i )
	{
		if( i < list.size() ) return( Book )list.elementAt( i );
		else return null;
	}
	
	public synchronized void insert( Book b )
	{
		// Binary insertion over the whole range; on an empty list end is -1, which the helper
		// treats as the empty case.
		insert( 0, list.size() - 1, b );
	}
  
	// Note: anyway sorts the list.
	// start: first element, end: last element
	private void insert( int start, int end, Book b )
	{
		// Empty list:
		if( end < 0 )
		{
			list.add( b );
			changed = true;
			return;
		}
		
		// One element list, ordering...
		if( start == end )
		{
			Book temp = ( Book )list.elementAt( start );
			if( b.getTitle().compareToIgnoreCase( temp.getTitle() ) > 0 )
				list.add( start + 1, b );
			else list.add( start, b );
			changed = true;
			return;
		}
		
		// Halves the range each step. Example: titles [A, C, E] and new D: i = 1 (C), D > C so
		// search [2, 2]; D is not after E, so it goes at index 2, giving [A, C, D, E]. Equal
		// titles go before the existing one.
		int i = start + ( end - start ) / 2;
		Book temp = ( Book )list.elementAt( i );
		if( b.getTitle().compareToIgnoreCase( temp.getTitle() ) > 0 )
			insert( i + 1, end, b );
		else insert( start, i, b );
	}
  
	/**
	 * Inserts at a caller-chosen position without comparing titles, so the order holds only if the
	 * caller picks the right index.
	 */
	public synchronized void insert( int i, Book b )
	{
		list.add( i, b );
		changed = true;
	}
  
	public synchronized void delete( int i )
	{
		list.remove( i );
		changed = true;
	}
	
	public synchronized void clear()
	{
		list.removeAllElements();
		changed = true;
	}
	
	public synchronized int getLength()
	{
		return list.size();
	}
	
	public synchronized int getElementNumber()
	{
		return num_element;
	}
	
	public synchronized void setElementNumber( int n )
	{
		num_element = n;
	}
	
	public synchronized boolean isChanged()
	{
		return changed;
	}
	
	public synchronized void setChanged( boolean b )
	{
		changed = b;
	}
  
  public synchronized boolean getWake()
	{
		return wake_gui;
	}
	
	public synchronized void setWake( boolean b )
	{
		wake_gui = b;
	}
}
