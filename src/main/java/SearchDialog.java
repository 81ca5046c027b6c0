/*
 * Builds a modal dialog that runs a keyword search over the main book list on a background
 * ThreadSearch and shows the matches in a three-column table. Pressing Enter in the text field and
 * clicking the start button both clear result_list and start a search that fills result_list and
 * reports progress through the shared ProgressInfo. The button stays disabled while the search
 * runs. The dialog runs its own event loop, which polls the thread, advances the progress bar, and
 * rebuilds the table whenever result_list's wake flag is set after the search has ended. Opening a
 * row hands result_list and the row index to InfoDialog, and on close any change to the results
 * marks the main list changed.
 */
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

/** Search a keyword in the list */
public class SearchDialog extends Dialog {
    // Vars for the shell
    // Shell size
    private int x = 460;
    /**
     * Shell width and height in pixels; every widget position and size in open is derived from
     * them, so changing either moves the whole layout.
     */
    private int y = 520;
    
    // Class vars
    BookList main_list, result_list;
    /**
     * Recreated for each search; the event loop checks whether it is still alive to know when the
     * search has ended.
     */
    ThreadSearch t_search;
    /**
     * Shared with each ThreadSearch, so the thread's progress and timing values can be read by the
     * event loop below.
     */
    ProgressInfo p_info;
    ConfigManager cm;
    
    // SWT vars
    Display display;
    Shell shell;
    Text text_to_search;
    private Table table_result;
    private TableColumn title, author, publisher;
    private ProgressBar pbar;
    /**
     * Its enabled state doubles as the "search running" flag that the event loop in open tests on
     * every pass.
     */
    Button start_search;
    private Button close;
    private Label bottom_time, bottom_size;
    
    /** Constructor */
    public SearchDialog(Shell s, BookList l) {
        super(s, SWT.NONE);
        
        // Searches only read main_list here; result_list is a fresh list for this dialog that
        // receives the matches.
        main_list = l;
        result_list = new BookList();
        p_info = new ProgressInfo();
        cm = ConfigManager.getManager();
    }
    
    /** Open the dialog box */
    public void open () {
        // Init the display
        display = getParent().getDisplay();
        
        // Build the search dialog
        shell = new Shell(getParent(), SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
        shell.setText(cm.getString(10));
        shell.setSize(x, y);
        // Both images are loaded from relative paths, so the working directory must contain the
        // icon folder; they are disposed only after the event loop ends.
        Image icon = new Image(display, "icon/viewmag_16.png");
        shell.setImage(icon);
        Rectangle r = display.getClientArea();
        // Centres the dialog on the display's client area; for example, a 1024x768 area gives the
        // location (282, 124).
        shell.setLocation((r.width - x) / 2, (r.height - y) / 2);
        
        Label image = new Label(shell, SWT.NONE);
        Image picture = new Image(display, "icon/xmag.png");
        image.setImage(picture);
        image.setSize(64, 64);
        image.setLocation(5, 5);
        
        text_to_search = new Text(shell, SWT.LEFT|SWT.BORDER|SWT.SINGLE);
        text_to_search.setSize(x - 180, 20);
        text_to_search.setLocation(75, 32);
        text_to_search.setEditable(true);
        
        text_to_search.addKeyListener(new KeyListener() {
            public void keyPressed(KeyEvent e) {
                // If the user press the "enter" key
                if(e.keyCode == SWT.CR) {
                    // An empty keyword shows a warning instead of starting a search; only the
                    // exact empty string is checked, so whitespace-only text still starts a
                    // search.
                    if (text_to_search.getText().compareTo("") != 0)
                    {
                        // Disabling the button before starting the thread makes the event loop
                        // begin polling t_search, and because t_search is assigned in this same
                        // handler it is already set when polled.
                        start_search.setEnabled(false);
                        // Clearing first keeps the matches of a previous search out of the new
                        // results.
                        result_list.clear();
                        t_search = new ThreadSearch(display, main_list, result_list, text_to_search.getText(), p_info);
                        t_search.start();
                    }
                    else
                    {
                        MessageBox mbox = new MessageBox(shell, SWT.ICON_WARNING|SWT.OK);
		                mbox.setText("JBook");
		                mbox.setMessage(cm.getString(26));
		                mbox.open();
                    }
                }
            }

            public void keyReleased(KeyEvent e) {}
        });
        
        table_result = new Table(shell, SWT.FULL_SELECTION|SWT.BORDER|SWT.SINGLE);
        table_result.setSize(x - 12, y - 203);
        table_result.setLocation(3, 78);
        table_result.setHeaderVisible(true);
        
        table_result.addMouseListener(new MouseListener() {
            public void mouseDoubleClick(MouseEvent e) {
                // getSelectionIndex is -1 when no row is selected; the row index equals the
                // result_list index because the table is rebuilt in list order.
                if (table_result.getSelectionIndex() != -1){
                    InfoDialog info = new InfoDialog(shell, table_result.getSelectionIndex(), result_list);
                    info.open();
                    // Set after every opened dialog, whether or not anything was edited.
                    main_list.setChanged(true);
                }
            }
        
            public void mouseDown(MouseEvent e) {}
            public void mouseUp(MouseEvent e) {}
        });
        
        // Press the "enter" key on the selected book
        table_result.addKeyListener(new KeyListener() {
            public void keyPressed(KeyEvent e) {
                if(e.keyCode == SWT.CR) {
                    if(table_result.getSelectionIndex() != -1) {
                        InfoDialog info = new InfoDialog(shell, table_result.getSelectionIndex(), result_list);
                        info.open();
                        main_list.setChanged(true);
                    }
                }
            }
			
            public void keyReleased(KeyEvent e) {}
        });
        // Columns of the table_result list
        title = new TableColumn(table_result, SWT.LEFT);
        title.setText(cm.getString(1));
        // With the default 460 px shell the three widths are 225 + 105 + 97 = 427 px, which fits
        // inside the 448 px table.
        title.setWidth(x / 2 - 5);
        title.addSelectionListener(new SelectionListener() {
            public void widgetDefaultSelected(SelectionEvent e) {}
            public void widgetSelected(SelectionEvent e) {
                // Each header passes its column index (0 title, 1 author, 2 publisher) to
                // ThreadSort, and only result_list is handed to it.
                ThreadSort t_sort = new ThreadSort(display, result_list, 0);
                t_sort.start();
            }
        });
        
        author = new TableColumn(table_result, SWT.LEFT);
        author.setText(cm.getString(2));
        author.setWidth(x / 4 - 10);
        author.addSelectionListener(new SelectionListener() {
            public void widgetDefaultSelected(SelectionEvent e) {}
			
            public void widgetSelected(SelectionEvent e) {
                ThreadSort t_sort = new ThreadSort(display, result_list, 1);
                t_sort.start();
            }
        });
        
        publisher = new TableColumn(table_result, SWT.LEFT);
        publisher.setText(cm.getString(3));
        publisher.setWidth(x / 4 - 18);
        publisher.addSelectionListener(new SelectionListener() {
            public void widgetDefaultSelected(SelectionEvent e) {}
			
            public void widgetSelected(SelectionEvent e) {
                ThreadSort t_sort = new ThreadSort(display, result_list, 2);
                t_sort.start();
            }
        });
        
        pbar = new ProgressBar(shell, SWT.HORIZONTAL);
		pbar.setMinimum(0);
		// The bar's range is fixed when the dialog opens, and the loop copies ProgressInfo's value
		// straight into it, so the two must use the same scale.
		pbar.setMaximum(main_list.getLength()); // Max is the number of elements in the list
		pbar.setSize(x - 12, 21);
		pbar.setLocation(3, y - 116);
        
		// Start button to launch the searching operation
		start_search = new Button(shell, SWT.PUSH);
		start_search.setSize(80, 22);
		start_search.setLocation(x - 95, 31);
		start_search.setText(cm.getString(10));
		start_search.addSelectionListener(new SelectionAdapter() {
		    public void widgetSelected(SelectionEvent e) {
                if (text_to_search.getText().compareTo("") != 0)
                {
                    start_search.setEnabled(false);
                    result_list.clear();
			        t_search = new ThreadSearch(display, main_list, result_list, text_to_search.getText(), p_info);
			        t_search.start();
                }
                else
                {
                    MessageBox mbox = new MessageBox(shell, SWT.ICON_WARNING|SWT.OK);
                    mbox.setText("JBook");
                    mbox.setMessage(cm.getString(26));
                    mbox.open();
                }
            }
        });
        
        // Allow the user to exit the search dialog box
        close = new Button(shell, SWT.PUSH);
        close.setSize(100, 22);
        close.setLocation(x / 2 - 50, y - 87);
        close.setText(cm.getString(27));
        close.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                shell.dispose();
            }
        });
		
		// Separator for bottom buttons
        Label sep = new Label(shell, SWT.SEPARATOR|SWT.HORIZONTAL);
		sep.setSize(x, 1);
		sep.setLocation(0, y - 54);
        sep = new Label(shell, SWT.SEPARATOR|SWT.VERTICAL);
		sep.setSize(1, 16);
		sep.setLocation(x / 2 + 50, y - 51);
		
		// Bottom time and size of the list
        bottom_time = new Label(shell, SWT.NONE);
		bottom_time.setSize(x / 2 + 46, 20);
		bottom_time.setLocation(6, y - 50);
		bottom_time.setText("");
        bottom_size = new Label(shell, SWT.NONE);
		bottom_size.setSize(x / 2 - 63, 20);
		bottom_size.setLocation(x / 2 + 60, y - 50);
		bottom_size.setText("");
		
		// Open the dialog
		shell.open();
        // The loop polls shared state on each pass instead of receiving callbacks from the search
        // thread; display.sleep at the bottom is ended by the next event or display wake.
        while(! shell.isDisposed()) {
            // If we are starting the search operation
            if(start_search.getEnabled() == false) {
                // If the searching operation is finished
                if (t_search.isAlive() == false)
                    start_search.setEnabled(true);
                // Update the progress meter
                pbar.setSelection(p_info.getProgress());
            }
            // If the searching process is finished
            if(start_search.getEnabled() && result_list.getWake()) {
                // Timing process
                float sec = p_info.getTimer() / 1000;
                // Splits the milliseconds from getTimer; for example, 3725000 ms gives sec 3725,
                // then min 62 and sec 5, then hour 1 and min 2, shown as "1h 2m 5s".
                long min = 0;
                long hour = 0;
                
                // The test is strictly greater than 59, so 59.5 s stays in seconds and prints as
                // "59.5s".
                if(sec > 59) {
                    min = (long)sec / 60;
                    sec -= (min * 60);
                    
                    // Convert minutes into hours
                    if(min > 59) {
                        hour = min / 60;
                        min -= (hour * 60);
                    }
                }

                // With no whole minutes the seconds keep their fraction, as in "12.5s", even after
                // hours (3605 s prints "1h 5.0s"); when minutes are shown, the seconds are
                // truncated to a long.
                String s_time = "";
                
				// If the timer get hours as return value
                if(hour > 0) s_time += hour + "h ";
                
				// If the timer get minutes as return value
                if(min > 0) s_time += min + "m " + (long)sec + "s";
                // If the timer get just seconds as return value
				else s_time += sec + "s";
				
				// Update the time estimation
				bottom_time.setText(cm.getString(28) + "  " + s_time);
				// Update the result list's length
                bottom_size.setText(cm.getString(29) + "  " + result_list.getLength());

                // Empty the result's list
                table_result.removeAll();
                // Print the result's list
                for(int loop = 0; loop < result_list.getLength(); loop++) {
                    // Rows are appended in result_list order, which lets the row index be used as
                    // a result_list index elsewhere in this dialog.
                    Book b = result_list.get(loop);
                    TableItem t = new TableItem(table_result, SWT.NONE);
                    t.setText(new String[] {b.getTitle(), b.getAuthor(), b.getPublisher()});
                }
                
                result_list.setWake(false);
            }
			
			// Synchronized with GUI thread
            if (! display.readAndDispatch()) display.sleep();
        }
        // Disposing the shell does not free the images
        icon.dispose();
        picture.dispose();
		
		// If the result's list has been changed (i.e. sort, etc...), update the main one
        if(result_list.isChanged())
			// Inform the primary BookList that TableItems must be synchronized
			main_list.setChanged(true);
    }
}
