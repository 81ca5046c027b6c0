/*
 * Collects a new book's title, author, publisher, year and comment in a modal dialog and hands the
 * book to a ThreadAdd worker that receives the shared BookList. open() lays out labelled text
 * fields at fixed pixel positions, with captions from the ConfigManager string table, then runs a
 * local event loop until the shell is disposed. Pressing Return in any field or pressing the add
 * button runs the same steps: reject an empty title with a warning box, build the Book, start the
 * thread and dispose the shell. Cancel only disposes it, and the icon and picture images are freed
 * once the loop exits.
 */
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

// Modal add dialog:
public class AddDialog extends Dialog
{
	// Dialog's size:
	private int x = 460, y = 330;
  
  // Reference to main window list:
  BookList list;
  
  // Configuration manager:
  ConfigManager cm;
  
  /**
   * Kept as a field so the listeners can pass it to ThreadAdd together with the list and the book.
   */
  Display display;
	
	Shell shell;
	
  // Add text:
  private Label add_text;
  
	// book data:
	Text title, author, publisher, year, comment;
	
	// The user can press return to add the book:
	private KeyListener key_listener;
	
	// Ok and cancel buttons:
	private Button ok, cancel;
	
	/**
	 * The list is the one passed in by the caller; the dialog never edits it directly, only
	 * through the thread it starts.
	 */
	public AddDialog( Shell s, BookList l )
	{
		super( s, SWT.NULL );
		list = l;
    cm = ConfigManager.getManager();
	}
	
	public void open()
  {
		display = getParent().getDisplay();
		shell = new Shell( getParent(), SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL );
		shell.setText( cm.getString( 8 ) );
		shell.setSize( x, y );
    Image icon = new Image( display, "icon/viewmag_add_16.png" );
    shell.setImage( icon );
    // Center the shell:
    Rectangle r = display.getClientArea();
    shell.setLocation( ( r.width - x ) / 2, ( r.height - y ) / 2 );
		
		// Label with image:
    Label image = new Label( shell, SWT.NULL );
    Image picture = new Image( display, "icon/kpdf.png" );
    image.setImage( picture );
		image.setSize( 64, 64 );
		image.setLocation( 5, 5 );
    
    // Add text:
    add_text = new Label( shell, SWT.NULL );
    add_text.setSize( 140, 20 );
		add_text.setLocation( 100, 30 );
    add_text.setForeground( new Color( display, 255, 100, 100 ) );
    add_text.setText( cm.getString( 30 ) );
		
		// Title:
    Label label_title = new Label( shell, SWT.HORIZONTAL );
    label_title.setSize( 50, 20 );
		label_title.setLocation( 15, 85 );
    label_title.setForeground( new Color( display, 100, 100, 255 ) );
    label_title.setText( cm.getString( 1 ) + ": " );
		title = new Text( shell, SWT.BORDER | SWT.LEFT | SWT.SINGLE );
		// Each field spans the dialog width minus 90 pixels: 460 - 90 = 370, running from x = 76
		// to 446.
		title.setSize( x - 90, 22 );
		title.setLocation( 76, 82 );
		title.setEditable( true );
		
		// Author:
    Label label_author = new Label( shell, SWT.HORIZONTAL );
    label_author.setSize( 50, 20 );
		label_author.setLocation( 15, 115 );
    label_author.setForeground( new Color( display, 100, 100, 255 ) );
    label_author.setText( cm.getString( 2 ) + ": " );
		author = new Text( shell, SWT.BORDER | SWT.LEFT | SWT.SINGLE );
		author.setSize( x - 90, 22 );
		author.setLocation( 76, 112 );
		author.setEditable( true );
		
    // Publisher:
    Label label_publisher = new Label( shell, SWT.HORIZONTAL );
    label_publisher.setSize( 50, 20 );
		label_publisher.setLocation( 15, 145 );
    label_publisher.setForeground( new Color( display, 100, 100, 255 ) );
    label_publisher.setText( cm.getString( 3 ) + ": " );
		publisher = new Text( shell, SWT.BORDER | SWT.LEFT | SWT.SINGLE );
		publisher.setSize( x - 90, 22 );
		publisher.setLocation( 76, 142 );
		publisher.setEditable( true );
		
		// Year:
    Label label_year = new Label( shell, SWT.HORIZONTAL );
    label_year.setSize( 50, 20 );
		label_year.setLocation( 15, 175 );
    label_year.setForeground( new Color( display, 100, 100, 255 ) );
    label_year.setText( cm.getString( 22 ) + ": " );
		year = new Text( shell, SWT.BORDER | SWT.LEFT | SWT.SINGLE );
		year.setSize( x - 90, 22 );
		year.setLocation( 76, 172 );
		year.setEditable( true );
		
		// Comment:
    Label label_comment = new Label( shell, SWT.HORIZONTAL );
    label_comment.setSize( 50, 20 );
		label_comment.setLocation( 15, 205 );
    label_comment.setForeground( new Color( display, 100, 100, 255 ) );
    label_comment.setText( cm.getString( 23 ) + ": " );
		comment = new Text( shell, SWT.BORDER | SWT.LEFT | SWT.SINGLE );
		comment.setSize( x - 90, 22 );
		comment.setLocation( 76, 202 );
		comment.setEditable( true );
		
		// Keyboard listener:
		key_listener = new KeyListener()
		{
			// Return triggers the add from any of the five fields, because this one listener is
			// attached to all of them below.
			public void keyPressed( KeyEvent e )
			{
				// Carriage return:
				if( e.keyCode == SWT.CR )
        {
          // The title must not be empty:
          if( title.getText().compareTo( "" ) == 0 )
          {
            MessageBox mbox = new MessageBox( shell, SWT.OK | SWT.ICON_WARNING );
            mbox.setText( "JBook" );
			      mbox.setMessage( cm.getString( 24 ) );
			      mbox.open();
            return;
          }
          
          // Author, publisher, year and comment are taken as typed, empty or not; only the title
          // is required.
          Book book = new Book( title.getText(), author.getText(), publisher.getText() );
					book.setYear( year.getText() );
					book.setComment( comment.getText() );
					ThreadAdd t_add = new ThreadAdd( display, list, book );
					// The book is handed to a separate thread and the dialog is disposed at once,
					// without waiting for that thread to finish.
					t_add.start();
					shell.dispose();
				}
			}
			
			public void keyReleased( KeyEvent e ) { }
		};
		title.addKeyListener( key_listener );
		author.addKeyListener( key_listener );
		publisher.addKeyListener( key_listener );
		year.addKeyListener( key_listener );
		comment.addKeyListener( key_listener );
		
		// Adding the book:
		ok = new Button( shell, SWT.PUSH );
		ok.setSize( 100, 22 );
		// The two buttons sit symmetrically around the centre: add at 460 / 2 - 120 = 110 and
		// cancel at 460 / 2 + 20 = 250, each 100 pixels wide, leaving a 40-pixel gap.
		ok.setLocation( x / 2 - 120, y - 75 );
		ok.setText( cm.getString( 8 ) );
		ok.addSelectionListener( new SelectionAdapter()
		{
			// Repeats the Return-key steps, so the button and the key behave alike.
			public void widgetSelected( SelectionEvent e )
			{
      	// The title must not be empty:
          if( title.getText().compareTo( "" ) == 0 )
          {
            MessageBox mbox = new MessageBox( shell, SWT.OK | SWT.ICON_WARNING );
            mbox.setText( "JBook" );
			      mbox.setMessage( cm.getString( 24 ) );
			      mbox.open();
            return;
          }
        
        Book book = new Book( title.getText(), author.getText(), publisher.getText() );
				book.setYear( year.getText() );
				book.setComment( comment.getText() );
				ThreadAdd t_add = new ThreadAdd( display, list, book );
				t_add.start();
				shell.dispose();
			}
		} );
		
		// Cancel button:
		cancel = new Button( shell, SWT.PUSH );
		cancel.setSize( 100, 22 );
		cancel.setLocation( x / 2 + 20, y - 75 );
		cancel.setText( cm.getString( 16 ) );
		cancel.addSelectionListener( new SelectionAdapter()
		{
			public void widgetSelected( SelectionEvent e )
			{
				shell.dispose();
			}
		} );
		
		// Open:
		shell.open();
		// Blocks until one of the handlers disposes the shell or the user closes it through the
		// window trim.
		while( !shell.isDisposed() )
		{
			if( !display.readAndDispatch() ) display.sleep();
		}
		// Disposing the shell does not free the images:
		icon.dispose();
		picture.dispose();
	}
}
