import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

import org.eclipse.swt.widgets.Display;

public class ThreadOpen extends Thread {
	private Display display;
	private BookList list;
	private String filename;
	
	/** Constructor */
    public ThreadOpen(Display d, String f, BookList b) {
    	display = d;
    	filename = f;
    	list = b;
    }
    
    /** Overridden method from thread */
    public void run() {
		FileReader fr = null;
        try {
            fr = new FileReader(filename);
        } 
        catch (FileNotFoundException e) {
            System.err.println("File not found or corrupted :(");
            return;
        }
        
    	// Clear the list, only once the file is open so a failed open keeps it
    	list.clear();
		
        // Skipping the identity line
		readLine(fr);
		
		// Getting the book number line and filter the number parameter
		String number_string = readLine(fr);
		int book_num = 0;
		// A count line that does not parse leaves zero.
		try { book_num = Integer.parseInt(number_string);}
		catch (NumberFormatException e) {}
		
		list.setElementNumber(book_num);
		
		while(true) {
			String title = readLine(fr);
			// An empty title ends loading; end of file also yields "", so a record with a blank
			// title stops the load.
			if(title.compareTo("") == 0) break;
			
			String author = readLine(fr);
			String publisher = readLine(fr);
			
			Book temp = new Book(title, author, publisher);
			temp.setYear(readLine(fr));
			
			temp.setComment(readLine(fr));

			// Skipping the three unused lines of each record
			readLine(fr);
			readLine(fr);
			readLine(fr);
			
			list.insert(temp);
		}
		
		try { fr.close(); }
        catch (IOException e) {
            System.err.println("Error closing file :(");
            return;
        }
		
		// A freshly loaded list counts as unchanged.
		list.setChanged(false);
		
		// Notify the GUI that the list changed
		list.setWake(true);
		display.wake();
    }
    
	/** Takes a character from the specified file until we get an eol character */
    private String readLine(FileReader fr) {
        String line = "";
        
        try {
            int i;
            while ((i = fr.read()) != '\n' && i != -1)
                line += (char)i; // increase the buffer character by character

        }
        catch (IOException e)
            { System.err.println("Error reading file :("); System.exit(-1); }
        
        return line.trim();
    }
}
