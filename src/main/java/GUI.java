/*
 * Builds and runs the main SWT window: a toolbar of icon buttons sits above a three-column table
 * that lists each Book of a BookList by title, author and publisher. The constructor creates all
 * widgets and then attaches listeners. loop() must be called afterwards to open the window and
 * pump events until it is closed. On each pass of that loop the list's wake flag is checked, and
 * when it is set every table row is rebuilt from the list and the flag is cleared. The add,
 * search, config and about buttons open dialogs, while remove and the column headers hand the list
 * to ThreadRemove, ThreadSort or ThreadRevert. A double-click or Enter opens InfoDialog on the
 * selected row.
 */
import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

public class GUI
{

	/* Model Klasse */
	private BookList	main_list;
	private ConfigManager	cm;

	/* Abmessungen der Anwendung */
	private int		x_dim;
	private int		y_dim;
	/**
	 * Column the table was last sorted by through a header click: 0 is title, 1 is author, 2 is
	 * publisher. It starts at 0, so the first click on the title header takes the revert branch
	 * rather than sorting.
	 */
	private int			sort_index;

	/* Grafische Elemente */
	private Display 	display;
	private Shell		shell;
	private ToolBar		toolbar;
	private ToolItem	toolbar_new;
	private ToolItem	toolbar_open;
	private ToolItem	toolbar_save;
	private ToolItem	toolbar_saveas;
	private ToolItem	toolbar_add;
	private ToolItem	toolbar_remove;
	private ToolItem	toolbar_search;
	private ToolItem	toolbar_config;
	private ToolItem	toolbar_about;

	private ToolItem	toolbar_quit;
	private Table       table;
	private TableColumn title;
	private TableColumn author;
	private TableColumn publisher;



	/**
	 * init() must run before initListener(), because the listeners are attached to the toolbar
	 * items, table and columns that init() creates.
	 */
	public GUI( int x, int y, BookList m )
	{
		x_dim = x;
		y_dim = y;
		main_list = m;
		cm = ConfigManager.getManager();
		sort_index = 0;
		init();
		initListener();
	}


	private void init()
	{
		// The Display is created here, and SWT ties a Display to the thread that creates it, so
		// the GUI must be built on the same thread that later calls loop().
		display = new Display();
		// DIALOG_TRIM with MIN gives a titled, closable and minimizable window that cannot be
		// resized, which matches the fixed pixel layout below.
		shell = new Shell( display, SWT.DIALOG_TRIM | SWT.MIN );
		shell.setSize( x_dim, y_dim );
		shell.setImage( new Image( display, "icon/winprops.png" ) );
		// Fenster zentrieren
		final Rectangle r = display.getClientArea();
		// Centering on the client area: a 640x480 window on a 1920x1080 area gets its origin at
		// ((1920-640)/2, (1080-480)/2) = (640, 300).
		shell.setLocation(( r.width - x_dim ) / 2, ( r.height - y_dim ) / 2 );
		shell.setText( " JBook   :)" );

		initToolbar();

		// SINGLE selection limits getSelectionIndex() to one row, which the remove and info
		// handlers rely on. FULL_SELECTION lets a click anywhere in a row select it.
		table = new Table( shell, SWT.SINGLE | SWT.BORDER | SWT.FULL_SELECTION );
		// The table starts at y 54, below the toolbar that spans y 3 to 45. It is 12 pixels
		// narrower and 95 pixels shorter than the window.
		table.setSize(  x_dim - 12, y_dim - 95 );
		table.setLocation( 3, 54 );
		table.setHeaderVisible( true );
		table.setLinesVisible( true );

		title = new TableColumn( table, SWT.LEFT );
		title.setText( cm.getString( 1 ) );
		title.setWidth( 338 );

		author = new TableColumn( table, SWT.LEFT );
		author.setText( cm.getString( 2 ) );
		author.setWidth( 150 );

		publisher = new TableColumn( table, SWT.LEFT );
		publisher.setText( cm.getString( 3 ) );
		publisher.setWidth( 128 );
	}

	/**
	 * Called from init() after the shell exists and before the table is created. Items appear left
	 * to right in creation order, and each takes its tooltip from the ConfigManager text with
	 * index 4 to 13.
	 */
	private void initToolbar()
	{
		toolbar = new ToolBar( shell, SWT.HORIZONTAL );
        toolbar.setSize( x_dim - 12, 42 );
        toolbar.setLocation( 3,3 );

		toolbar_new = new ToolItem( toolbar, SWT.PUSH );
		toolbar_new.setToolTipText( cm.getString( 4 ) );
		toolbar_new.setWidth( 50 );
		toolbar_new.setImage( new Image( display, "icon/filenew.png" ));

		ToolItem sep = new ToolItem( toolbar, SWT.SEPARATOR );

		toolbar_open = new ToolItem( toolbar, SWT.PUSH );
		toolbar_open.setToolTipText( cm.getString( 5 ) );
		toolbar_open.setWidth( 50 );
		toolbar_open.setImage( new Image( display, "icon/folder.png" ));
		toolbar_open.setHotImage(  new Image( display, "icon/folder_yellow.png" ));

		sep = new ToolItem( toolbar, SWT.SEPARATOR );

		toolbar_save = new ToolItem( toolbar, SWT.PUSH );
		toolbar_save.setToolTipText( cm.getString( 6 ) );
		toolbar_save.setWidth( 50 );
		toolbar_save.setImage( new Image( display, "icon/filesave.png" ));

		sep = new ToolItem( toolbar, SWT.SEPARATOR );

		toolbar_saveas = new ToolItem( toolbar, SWT.PUSH );
		toolbar_saveas.setToolTipText( cm.getString( 7 ) );
		toolbar_saveas.setWidth( 50 );
		toolbar_saveas.setImage( new Image( display, "icon/filesaveas.png" ));

		sep = new ToolItem( toolbar, SWT.SEPARATOR );


		// Only some separators get a width of 50, and these wider gaps split the buttons into
		// groups: new/open/save/save-as, add/remove/search, config/about, and quit.
		sep.setWidth(50);

		toolbar_add = new ToolItem( toolbar, SWT.PUSH );
		toolbar_add.setToolTipText( cm.getString( 8 ) );
		toolbar_add.setWidth( 50 );
		toolbar_add.setImage( new Image( display, "icon/edit_add.png" ));

		sep = new ToolItem( toolbar, SWT.SEPARATOR );

		toolbar_remove = new ToolItem( toolbar, SWT.PUSH );
		toolbar_remove.setToolTipText( cm.getString( 9 ) );
		toolbar_remove.setWidth( 50 );
		toolbar_remove.setImage( new Image( display, "icon/edit_remove.png" ));

		sep = new ToolItem( toolbar, SWT.SEPARATOR );


		toolbar_search = new ToolItem( toolbar, SWT.PUSH );
		toolbar_search.setToolTipText( cm.getString( 10 ) );
		toolbar_search.setWidth( 50 );
		toolbar_search.setImage( new Image( display, "icon/viewmag.png" ));

		sep = new ToolItem( toolbar, SWT.SEPARATOR );

		sep.setWidth(50);

		toolbar_config = new ToolItem( toolbar, SWT.PUSH );
		toolbar_config.setToolTipText( cm.getString( 11 ) );
		toolbar_config.setWidth( 50 );
		toolbar_config.setImage( new Image( display, "icon/misc.png" ));

		sep = new ToolItem( toolbar, SWT.SEPARATOR );

		toolbar_about = new ToolItem( toolbar, SWT.PUSH );
		toolbar_about.setToolTipText( cm.getString( 12 ) );
		toolbar_about.setWidth( 50 );
		toolbar_about.setImage( new Image ( display, "icon/messagebox_info.png" ));

		sep = new ToolItem( toolbar, SWT.SEPARATOR );
		sep.setWidth(50);

		toolbar_quit = new ToolItem( toolbar, SWT.PUSH );
		toolbar_quit.setToolTipText( cm.getString( 13 ) );
		toolbar_quit.setWidth( 50 );
		toolbar_quit.setImage( new Image( display, "icon/exit.png" ));
	}

	/**
	 * Blocks until the shell is disposed, or returns early if SWT throws while dispatching events
	 * or refreshing the table.
	 */
	public void loop()
	{
		shell.open();

		try {
			while( !shell.isDisposed() )
			{
				// The wake flag is polled only when the loop runs, and display.sleep() returns
				// only when an event arrives or the display is woken. A set flag therefore shows
				// in the table at the next such wake-up.
				if( main_list.getWake()  ) {
					// The table is rebuilt in list order, so after each rebuild row i shows
					// main_list.get(i). The handlers below pass a row's selection index straight
					// to the list on that basis.
					table.removeAll();
					int i;
					int end = main_list.getLength();
					for ( i = 0; i < end; i++ ) {
						Book b = main_list.get( i );
						final TableItem t = new TableItem( table, SWT.NONE );
						t.setText( new String[] { b.getTitle(),
								                  b.getAuthor(),
								                  b.getPublisher() });
					}
					// Clearing the flag after the rebuild stops the table from being rebuilt again
					// on every later pass.
					main_list.setWake( false );
				}

				if( !display.readAndDispatch() ) {
					display.sleep();
				}
			}

		} catch( SWTException e ) {
			// An SWTException ends the event loop; its code and message go to standard error and
			// loop() returns.
			System.err.println( "SWT Error Code: " + e.code );
			System.err.println( "SWT Error msg: " + e.getMessage() );
		}

	}

	/**
	 * Only add, remove, search, config, about, the table and the column headers get listeners
	 * here. The new, open, save, save-as and quit buttons get none in this class and are exposed
	 * through the getters at the end.
	 */
	private void initListener() {
// ADD
		toolbar_add.addListener( SWT.Selection, new Listener() {
			public void handleEvent( Event event ) {
				AddDialog add = new AddDialog( shell, main_list );
				add.open();
			}
		} );

// REMOVE
		toolbar_remove.addListener( SWT.Selection, new Listener() {
			public void handleEvent( Event event ) {
				// getSelectionIndex() returns -1 when no row is selected, and in that case the
				// remove button does nothing.
				int index = table.getSelectionIndex();
				if( index != -1 ) {
					// With confirmation on, only a YES answer starts the removal; with it off, the
					// removal starts at once. Either way, ThreadRemove receives the display, the
					// list and the selected row's index.
					if(  cm.getAskBeforeDelete() ) {
						MessageBox mbox = new MessageBox( shell, SWT.ICON_QUESTION | SWT.YES | SWT.NO );
						mbox.setText( "JBook" );
						mbox.setMessage( cm.getString( 32 ) );
						int answer = mbox.open();
						if( answer == SWT.YES ) {
							ThreadRemove t_remove = new ThreadRemove( display, main_list, index );
							t_remove.start();
						}
					} else {
						ThreadRemove t_remove = new ThreadRemove( display, main_list, index );
						t_remove.start();
					}
				}
			}
		} );


// SEARCH
		toolbar_search.addListener( SWT.Selection, new Listener() {
			public void handleEvent( Event event ) {
				SearchDialog search = new SearchDialog( shell, main_list );
				search.open();
			}
		} );


// CONFIG
		toolbar_config.addListener( SWT.Selection, new Listener() {
			public void handleEvent( Event event ) {
				ConfigDialog config = new ConfigDialog( shell );
				config.open();
			}
		} );

// ABOUT
		toolbar_about.addListener( SWT.Selection, new Listener() {
			public void handleEvent( Event event ) {
				AboutDialog about = new AboutDialog( shell );
				about.open();
			}
		} );


// INFO DIALOG AUFRUF
		table.addMouseListener( new MouseListener() {
		      // A double-click here and Enter in the key listener below both open InfoDialog on
		      // the selected row, and each does so only when a row is selected.
		      public void mouseDoubleClick( MouseEvent e ) {
		    	  if( table.getSelectionIndex() != -1 ) {
		    		  InfoDialog info = new InfoDialog( shell, table.getSelectionIndex(), main_list );
		    		  info.open();
		    	  }
		      }
		      public void mouseDown( MouseEvent e ) {}
		      public void mouseUp( MouseEvent e ) {}
		});

		table.addKeyListener( new KeyListener() {
		      public void keyPressed(KeyEvent e) {
		         if(e.keyCode == SWT.CR && table.getSelectionIndex() != -1)  {
		    		  InfoDialog info = new InfoDialog( shell, table.getSelectionIndex(), main_list );
		    		  info.open();
		         }
			  }
		      public void keyReleased(KeyEvent e){}
		} );


// SORTIERUNG DURCH KLICK AUF SPALTENBESCHREIBUNG
		title.addSelectionListener( new SelectionListener() {
			public void widgetDefaultSelected( SelectionEvent e ) {}
			public void widgetSelected( SelectionEvent e ) {
				// Clicking the header of the column already sorted by starts ThreadRevert with the
				// list's isChanged() value. Clicking another column starts ThreadSort for that
				// column and records it in sort_index. For example, after sorting by author (1), a
				// second author click reverts, while a title click sorts by 0.
				if( sort_index == 0 ) {
					ThreadRevert t_rev = new ThreadRevert( display, main_list, main_list.isChanged() );
					t_rev.start();
				} else {
					ThreadSort t_sort = new ThreadSort( display, main_list, 0 );
					t_sort.start();
					sort_index = 0;
				}
			}
		} );

		author.addSelectionListener( new SelectionListener() {
			public void widgetDefaultSelected( SelectionEvent e ) {}
			public void widgetSelected( SelectionEvent e ) {
				// Same rule as the title header, using column index 1.
				if( sort_index == 1 ) {
					ThreadRevert t_rev = new ThreadRevert( display, main_list, main_list.isChanged() );
					t_rev.start();
				} else {
					ThreadSort t_sort = new ThreadSort( display, main_list, 1 );
					t_sort.start();
					sort_index = 1;
				}
			}
		} );


		publisher.addSelectionListener( new SelectionListener() {
			public void widgetDefaultSelected( SelectionEvent e ) {}
			public void widgetSelected( SelectionEvent e ) {
				// Same rule as the title header, using column index 2.
				if( sort_index == 2 ) {
					ThreadRevert t_rev = new ThreadRevert( display, main_list, main_list.isChanged() );
					t_rev.start();
				} else {
					ThreadSort t_sort = new ThreadSort( display, main_list, 2 );
					t_sort.start();
					sort_index = 2;
				}
			}
		} );


	}

	public Display getDisplay() {
		return display;
	}

	public Shell getShell() {
		return shell;
	}

	public ToolItem getNewButton() {
		return toolbar_new;
	}

	public ToolItem getOpenButton() {
		return toolbar_open;
	}

	public ToolItem getSaveButton() {
		return toolbar_save;
	}

	public ToolItem getSaveAsButton() {
		return toolbar_saveas;
	}

	public ToolItem getQuitButton() {
		return toolbar_quit;
	}


}
