import java.io.File;
import java.io.FileReader;
import java.io.IOException;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ShellAdapter;
import org.eclipse.swt.events.ShellEvent;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolItem;

/** Entry point of the program */
public class JBook {
	private static GUI gui; // Main window
	private static Shell shell;
	private static String filename = ""; // Current filename
	private static BookList main_list; // our books list
	private static ConfigManager cm;
	
	/** Main method */
	public static void main(String[] args) {
		// Initialization
		main_list = new BookList();
		cm = ConfigManager.getManager();
		cm.loadConfig();
		cm.loadString();
		gui = new GUI(650, 600, main_list);
		
		// Load the last filename, if need
		filename = cm.getLastFile();
		// An empty name means no file is to be reopened from the last session.
		if(filename.compareTo("") != 0)
		{
			File f = new File(filename);
			// Check file
			if(f.exists() && f.isFile())
			{
				// Loading runs on its own thread; the display is passed so the thread can wake the
				// event loop when the list is filled.
				ThreadOpen t_open = new ThreadOpen(gui.getDisplay(), filename, main_list);
				t_open.start();
			}
		}
		
		shell = gui.getShell();
		
		shell.addShellListener(new ShellAdapter() {
			public void shellActivated(ShellEvent e) {
			}
			
			// Setting doit to false keeps the window open when the user cancels the save prompt.
			public void shellClosed(ShellEvent e) {
				// If the user cancel the quit operation
				if(! saveBeforeContinue())
					e.doit = false;
			}
			
			public void shellDeactivated(ShellEvent e) {
			}

			public void shellDeiconified(ShellEvent e) {
			}

			public void shellIconified(ShellEvent e) {
			}
		});
		
		final ToolItem toolbar_new = gui.getNewButton();
		toolbar_new.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
                if (! saveBeforeContinue()) return;
		        
		        // Clear first, then raise the wake flag so the GUI redraws the empty list;
		        // clearing the changed flag stops the next action from asking to save.
		        main_list.clear();
                filename = "";
                main_list.setWake(true);
                main_list.setChanged(false);
			}
		});
		
		final ToolItem toolbar_open = gui.getOpenButton();
		toolbar_open.addListener (SWT.Selection, new Listener ()
		{   
			public void handleEvent (Event event)
            {
                // Ask before the current list is replaced by the opened one.
                if (! saveBeforeContinue()) return;
		        
                FileDialog f_dialog = new FileDialog(shell, SWT.OPEN);
				String file_to_open = f_dialog.open();
				if(file_to_open != null && file_to_open.compareTo("") != 0)
				{
                    File f = new File(file_to_open);
                    // checkFile accepts only files whose first trimmed line equals the header
                    // ThreadSave writes.
                    if (f.exists() == false || f.isFile() == false || checkFile(file_to_open) == false)
                    {
                        MessageBox mbox = new MessageBox(shell, SWT.ICON_ERROR|SWT.OK);
                        mbox.setText(cm.getString(18));
                        mbox.setMessage(cm.getString(34));
                        mbox.open();
                        return;
                    }
					// filename changes only after the file passes the checks, so a rejected open
					// keeps the current name.
					filename = file_to_open;
					ThreadOpen t_open = new ThreadOpen(gui.getDisplay(), filename, main_list);
					t_open.start();
				}
		    }
	    });
		
		final ToolItem toolbar_save = gui.getSaveButton();
		toolbar_save.addListener (SWT.Selection, new Listener ()
		{
			public void handleEvent (Event event)
            {
				// No filename? Ask the user
				if(filename == "" || filename == null)
				{
                    FileDialog f_dialog = new FileDialog(shell, SWT.SAVE);
					// filename changes only when the file is saved, so cancelling the dialog or
					// declining the overwrite leaves the list without a file.
					String file_to_save = f_dialog.open();
					if(file_to_save != null && file_to_save.compareTo("") != 0)
					{
                        File f = new File(file_to_save);
                        if (f.exists() && f.isFile())
                        {
                            // Confirm before overwriting an existing file.
                            MessageBox mbox = new MessageBox(shell, SWT.ICON_QUESTION|SWT.YES|SWT.NO);
                            mbox.setText("JBook");
                            mbox.setMessage(cm.getString(33)+"\""+file_to_save+"\" ?");
                            int answer = mbox.open();
                            // If clicked on the "no" button, return without saving
                            if (answer == SWT.NO) return;
                        }
						filename = file_to_save;
						// The save runs asynchronously; this handler returns before the file is
						// written.
						ThreadSave t_save = new ThreadSave(gui.getDisplay(), filename, main_list);
						t_save.start();
					}
				}
				// Else if the user has a filename opened
				else
				{
					ThreadSave t_save = new ThreadSave(gui.getDisplay(), filename, main_list);
					t_save.start();
				}
		    }
	    });
		
		final ToolItem toolbar_saveas = gui.getSaveAsButton();
		toolbar_saveas.addListener (SWT.Selection, new Listener ()
		{
		    public void handleEvent (Event event)
            {
                FileDialog f_dialog = new FileDialog(shell, SWT.SAVE);
				// Cancelling the dialog or declining the overwrite keeps the current filename.
				String file_to_save = f_dialog.open();
				if(file_to_save != null && file_to_save.compareTo("") != 0)
				{
                    File f = new File(file_to_save);
                    if (f.exists() && f.isFile())
                    {
                        MessageBox mbox = new MessageBox(shell, SWT.ICON_QUESTION|SWT.YES|SWT.NO);
                        mbox.setText("JBook");
                        mbox.setMessage(cm.getString(33)+"\""+file_to_save+"\" ?");
                        int answer = mbox.open();
                        // If clicked on the "no" button, return without saving
                        if (answer == SWT.NO) return;
                    }
					filename = file_to_save;
					ThreadSave t_save = new ThreadSave(gui.getDisplay(), filename, main_list);
					t_save.start();
                }
		    }
	    });
		
		final ToolItem toolbar_quit = gui.getQuitButton();
		toolbar_quit.addListener (SWT.Selection, new Listener ()
		{
		    public void handleEvent (Event event)
            {
                // If the user press the "cancel" button
                if (! saveBeforeContinue()) return;
		        
				shell.dispose();
			}
	    });
		
		// Run the GUI
		gui.loop();

		// Write the config then exit
		cm.writeConfig(filename);
		// Ends the JVM even if a worker thread, such as a save, is still running.
		System.exit(0);
	}
	
    /** Check if the file is a JBook file Format */
    private static boolean checkFile(String f)
    {
        // Returns true only when the first line matches the header exactly after trimming; any
        // IOException gives false.
        boolean value = false;
        FileReader fr = null;
        try
        {
            fr = new FileReader(f);
            // Get the first line
            String s = readLine(fr);
            
            if (s.compareTo("- JBook 1.0 saved file -") == 0)
                value = true;
            
            fr.close();
        }
        
        catch (IOException e)
            { System.err.println("Error closing file :("); return false; }
        
        return value;
    }
    
    /**
     * Returns false when the caller must abort its action, true when it may go on. With no unsaved
     * changes it returns true without asking.
     */
    private static boolean saveBeforeContinue()
    {
		// The current list has been modified i.e. has NOT been saved
        if (main_list.isChanged() == true)
        {
            MessageBox mbox = new MessageBox(shell, SWT.ICON_QUESTION|SWT.YES|SWT.NO|SWT.CANCEL);
            mbox.setText("JBook");
            mbox.setMessage(cm.getString(35)+"\""+filename+"\""+cm.getString(36));
            // An answer matching neither checked value returns true without saving, so the changes
            // are dropped.
            int answer = mbox.open();
            
            // If clicked on the "cancel" button
            if (answer == SWT.CANCEL) return false;
            // If the answer is yes
            else if (answer == SWT.YES)
            {
                // If the filename is uninitialised i.e. we call the "New Library" procedure
                if (filename == "" || filename == null)
                {
                    // Then first save the current modifications
                    FileDialog f_dialog = new FileDialog(shell, SWT.SAVE);
                    // If this dialog is cancelled, the method returns false, so the caller stops
                    // and the unsaved list stays.
                    String file_to_save = f_dialog.open();
                    if (file_to_save != null && file_to_save.compareTo("") != 0)
                    {
                        File f = new File(file_to_save);
                        if (f.exists() && f.isFile())
                        {
                            mbox = new MessageBox(shell, SWT.ICON_QUESTION|SWT.YES|SWT.NO);
                            mbox.setText("JBook");
                            mbox.setMessage(cm.getString(33)+"\""+file_to_save+"\" ?");
                            answer = mbox.open();
                            // If clicked on the "no" button, return without saving
                            if (answer == SWT.NO) return false;
                        }
                        filename = file_to_save;

                        ThreadSave t_save = new ThreadSave(gui.getDisplay(), filename, main_list);
                        // Start the saving thread then wait to return
                        t_save.start();
                        // Waiting here matters: callers clear or replace the list right after this
                        // returns, and the save thread must not read it meanwhile.
                        try { t_save.join(); }
                        catch (InterruptedException e) { System.err.println("Error waiting thread save :("); }                    
                    }
                    else return false;
                }
                // Else if the filename has been already defined i.e. has been
                // already saved once - we only save the modification on disk
                else
                {
                    ThreadSave t_save = new ThreadSave(gui.getDisplay(), filename, main_list);
			        // Start the saving thread then wait to return
			        t_save.start();
			        try { t_save.join(); }
                    catch (InterruptedException e) { System.err.println("Error waiting thread save :("); }
                }
            }
        }
        
        return true;
    }
    
    /** Takes a character from the specified file until we get an eol character */
    private static String readLine(FileReader fr)
    {
        // Reads up to '\n' or end of file. The trim drops a trailing '\r' and surrounding spaces.
        // At end of file this returns "". A read error ends the program.
        String line = "";
        
        try
        {
            int i;
            while ((i = fr.read()) != '\n' && i != -1)
                line += (char)i; // increase the buffer character by character

        }
        catch (IOException e)
            { System.err.println("Error reading file :("); System.exit(-1); }
        
        return line.trim();
    }
}
