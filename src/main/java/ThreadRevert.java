import org.eclipse.swt.widgets.Display;

public class ThreadRevert extends Thread
{
	private Display display;
	private BookList list; // List to work on
	private boolean change_value; // Possibility to set the list's changed flag

    /** Constructor */
    public ThreadRevert(Display d, BookList b, boolean v)
    {
    	display = d;
    	list = b;
        change_value = v;
    }

    /** Overridden method from thread */
    public void run()
    {        
        int end = list.getLength();
        // Reverses in place. With 5 books, half is 2, so pairs (0,4) and (1,3) swap and the middle
        // one stays.
        int half = end / 2;

        // Swap each elements with its opposite
        for(int loop = 0; loop < half; loop++)
            swap(loop, end - loop - 1);

        list.setChanged(change_value);
		// Update the list in the GUI with a "wake-up" (you know :)
		list.setWake(true);
		display.wake();
    }

    /** Swap two elements */
    private void swap(int i, int j)
    {
        Book a = list.get(i);
        Book b = list.get(j);

        // Inserting at i pushes the old element to i + 1, where it is deleted. The size stays the
        // same, so j is still valid for the second pair.
        list.insert(i,b);
        // Delete the shadow data on index i + 1. Now the list is
        // always the same size.
        list.delete(i+1);
        list.insert(j,a);
        list.delete(j+1);
    }
}
