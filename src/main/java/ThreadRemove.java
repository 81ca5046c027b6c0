import org.eclipse.swt.widgets.Display;

/**
 * Deletes by index off the UI thread, then raises wake and wakes the display so the GUI redraws.
 */
public class ThreadRemove extends Thread {
	private Display display;
	private BookList list;
	private int index;
	
	/** Constructor */	
    public ThreadRemove(Display d, BookList b, int i) {
    	display = d;
    	list = b;
    	index = i;
    }
    
    /** Overridden method from thread */
    public void run() {
    	list.delete(index);
    	// Notify the GUI that the list changed
		list.setWake(true);
		display.wake();
    }
}
