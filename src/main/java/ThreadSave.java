/*
 * Writes a BookList to a text file on its own thread, in the layout ThreadOpen reads back: an
 * identity line, a count line, then eight lines per book. Each writeLine call appends one
 * newline-terminated line and ends the whole process if a write fails. After a successful close
 * the list's changed flag is cleared and the display is woken. If the file cannot be created or
 * closed, the method returns with the flag left unchanged.
 */
import java.io.FileWriter;
import java.io.IOException;

import org.eclipse.swt.widgets.Display;

public class ThreadSave extends Thread {
    private Display display;
    private BookList list;
    private String filename;

    public ThreadSave(Display d, String f, BookList b)
    {
        display = d;
        filename = f;
        list = b;
    }

    /** Overridden method from thread */
    public void run() {
        FileWriter fw = null;
        Book temp;

        // Allow the file to be created (override old version, if need)
        try { fw = new FileWriter(filename); }
        catch (IOException e)
            { System.err.println("Error saving file :("); return; }

        writeLine(fw, "- JBook 1.0 saved file -");
        // ThreadOpen passes this count to setElementNumber, but it stops reading records at an
        // empty title line, not at this count.
        writeLine(fw, "" + list.getLength());

        for(int loop = 0; loop < list.getLength(); loop++)
        {
            temp = list.get(loop);

            writeLine(fw, temp.getTitle());
            writeLine(fw, temp.getAuthor());
            writeLine(fw, temp.getPublisher());
            writeLine(fw, temp.getYear());
            writeLine(fw, temp.getComment());
            // Three empty lines complete each eight-line record; ThreadOpen skips exactly three
            // lines after the comment, so both sides must stay in step.
            writeLine(fw, "");
            writeLine(fw, "");
            writeLine(fw, "");
        }

        try { fw.close(); }
        catch (IOException e)
            { System.err.println("Error closing file :("); return; }

        // Only reached after a successful close, so a caller that joins this thread, such as
        // saveBeforeContinue, sees the flag cleared only once the file is fully written.
        list.setChanged(false);
        display.wake();
    }

    /** Write the string followed by an eol character in the specified file */
    private void writeLine(FileWriter fw, String s)
    {
        try { fw.write(s+'\n'); }
        catch (IOException e)
            { System.err.println("Error writing file :("); System.exit(-1); }
    }
}
