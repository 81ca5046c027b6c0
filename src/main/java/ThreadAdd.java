import org.eclipse.swt.widgets.Display;

/**
 * Inserts off the UI thread, then raises wake and wakes the display so the GUI redraws.
 */
public class ThreadAdd extends Thread {
	private Display display;
	private BookList list;
	private Book book;
	
	/** Constructor */
    public ThreadAdd(Display d, BookList b, Book t) {
    	display = d;
    	list = b;
    	book = t;
    }
    
    /** Overridden method from thread */
    public void run() {
    	list.insert(book);
    	// Notify the GUI that the list changed
		list.setWake(true);
		display.wake();
    }
}
