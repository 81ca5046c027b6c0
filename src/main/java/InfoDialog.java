/*
 * Shows one Book of a BookList in a modal dialog with read-only fields for title, author,
 * publisher, year and comment. The user can unlock the fields for editing, step to the previous or
 * next book, and save changes back. The constructor picks the book by index. open() builds the
 * widgets, fills them through loadData() and runs its own event loop, so it returns only after the
 * dialog is disposed. save_change, set by the edit button, decides whether OK and the arrow
 * buttons check the fields and store them through saveData(). saveData() writes to the Book only
 * when some field differs, and then starts a ThreadSort on the list.
 */
import org.eclipse.swt.SWT;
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

public class InfoDialog extends Dialog {


	private int				x;
	private int				y;
	Book					book;
	/**
	 * Position of book in list. The arrow buttons move it and keep it within 0 to getLength() - 1.
	 */
	int index;
	BookList				list;
	/**
	 * Becomes true once the edit button is pressed and is never reset inside the dialog. After
	 * that, OK and both arrows go through the save checks.
	 */
	boolean					save_change;
	ConfigManager			cm;
	Shell			dialog;
	Display					display;

	private Label			info;
	Text					title;
	Text					author;
	Text					publisher;
	Text					year;
	Text					comment;

	private Button			ok;
	private Button			cancel;
	private Button			edit;
	private Button			up;
	private Button			down;



	/**
	 * The book is read from the list at once, so i must be a valid index; GUI passes the selected
	 * table row.
	 */
	public InfoDialog( Shell s, int i, BookList l )	{
		super( s, SWT.NONE );
		index = i;
		list = l;
		book = list.get( index );
		save_change = false;
		cm = ConfigManager.getManager();
		// Dialog size in pixels, used for the shell and as the base for widget offsets.
		x = 500;
		y = 330;
	}


	public void open() {
		Shell parent = getParent();
		display = parent.getDisplay();

		// APPLICATION_MODAL blocks input to the application's other windows while this dialog is
		// open.
		dialog = new Shell( parent, SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL );
		dialog.setText( cm.getString( 20 ) );
		dialog.setSize( x, y );
		Image icon = new Image( display, "icon/klipper_dock.png" );
		dialog.setImage( icon );

		final Rectangle r = display.getClientArea();
		// A 500x330 dialog on a 1920x1080 client area is placed at ((1920-500)/2, (1080-330)/2) =
		// (710, 375).
		dialog.setLocation(( r.width - x ) / 2, ( r.height - y ) / 2 );

		Label image = new Label( dialog, SWT.NONE );
		Image picture = new Image( display, "icon/kpdf.png" );
		image.setImage( picture );
		image.setSize( 64, 64 );
		image.setLocation( 5, 5 );

		info = new Label( dialog, SWT.NONE );
		info.setSize( 140, 20 );
		info.setLocation( 100, 30 );
		info.setForeground(  new Color( display, 255, 100, 100 ));
		info.setText( cm.getString( 21 ) );


		Label label_title = new Label( dialog, SWT.HORIZONTAL );
		label_title.setSize( 50, 20 );
		label_title.setLocation( 15, 85 );
		label_title.setForeground(  new Color( display, 100, 100, 255 ));
		label_title.setText( cm.getString( 1 ) + ": " );

		title = new Text( dialog, SWT.SINGLE | SWT.BORDER | SWT.LEFT );
		// Each text field is x - 130 = 370 pixels wide and starts at x 76, to the right of its
		// label.
		title.setSize(  x - 130, 22 );
		title.setLocation( 76, 82 );


		Label label_author = new Label( dialog, SWT.HORIZONTAL );
		label_author.setSize( 50, 20 );
		label_author.setLocation( 15, 115 );
		label_author.setForeground(  new Color( display, 100, 100, 255 ));
		label_author.setText( cm.getString( 2 ) +": "  );

		author = new Text( dialog, SWT.SINGLE | SWT.BORDER | SWT.LEFT );
		author.setSize(  x - 130, 22 );
		author.setLocation( 76, 112 );


		Label label_publisher = new Label( dialog, SWT.HORIZONTAL );
		label_publisher.setSize( 50, 20 );
		label_publisher.setLocation( 15, 145 );
		label_publisher.setForeground(  new Color( display, 100, 100, 255 ));
		label_publisher.setText( cm.getString( 3 ) + ": " );

		publisher = new Text( dialog, SWT.SINGLE | SWT.BORDER | SWT.LEFT );
		publisher.setSize(  x - 130, 22 );
		publisher.setLocation( 76, 142 );


		Label label_year = new Label( dialog, SWT.HORIZONTAL );
		label_year.setSize( 50, 20 );
		label_year.setLocation( 15, 175 );
		label_year.setForeground(  new Color( display, 100, 100, 255 ));
		label_year.setText( cm.getString( 22 ) + ": " );

		year = new Text( dialog, SWT.SINGLE | SWT.BORDER | SWT.LEFT );
		year.setSize(  x - 130, 22 );
		year.setLocation( 76, 172 );


		Label label_comment = new Label( dialog, SWT.HORIZONTAL );
		label_comment.setSize( 50, 20 );
		label_comment.setLocation( 15, 205 );
		label_comment.setForeground(  new Color( display, 100, 100, 255 ));
		label_comment.setText( cm.getString( 23 ) + ": " );

		comment = new Text( dialog, SWT.SINGLE | SWT.BORDER | SWT.LEFT );
		comment.setSize(  x - 130, 22 );
		comment.setLocation( 76, 202);

		// loadData() fills the fields and makes them read-only, so the dialog opens in view mode.
		loadData();

		ok = new Button( dialog, SWT.PUSH );
		ok.setFocus();
		ok.setSize( 100, 22 );
		// For the 500x330 size, OK sits at x 140 and Cancel at x 260, both at y 255.
		ok.setLocation( x / 2 - 110, y - 75 );
		ok.setText( "OK" );
		ok.addSelectionListener( new SelectionAdapter() {
			public void widgetSelected( SelectionEvent e) {
				// Outside edit mode, OK just closes the dialog. In edit mode, an empty title shows
				// a warning and returns, leaving the dialog open with the typed values; otherwise
				// saveData() runs before the dialog is disposed.
				if( save_change ) {
					if( title.getText().compareTo( "" ) == 0 ) {
						MessageBox mbox = new MessageBox( dialog, SWT.ICON_WARNING | SWT.OK );
						mbox.setText( "JBook" );
						mbox.setMessage( cm.getString( 24 ) );
						mbox.open();
						return;
					}
					saveData();
				}
				dialog.dispose();
			}
		} );


		cancel = new Button( dialog, SWT.PUSH );
		cancel.setSize( 100, 22 );
		cancel.setLocation( x / 2 + 10, y - 75 );
		cancel.setText( cm.getString( 16 ) );
		cancel.addSelectionListener( new SelectionAdapter() {
			public void widgetSelected( SelectionEvent e) {
				// Closes without storing the current field texts; edits already saved through an
				// arrow button stay in the Book.
				dialog.dispose();
			}
		} );


		edit = new Button( dialog, SWT.PUSH );
		edit.setSize( 100, 22 );
		edit.setLocation( x - 170, 22 );
		edit.setText( cm.getString( 25 ) );
		edit.addSelectionListener( new SelectionAdapter() {
			public void widgetSelected( SelectionEvent e) {
				// Edit mode unlocks all five fields. loadData() locks them again on the next
				// navigation, while save_change stays true.
				save_change = true;
				title.setEditable(true);
				author.setEditable(true);
				publisher.setEditable(true);
				year.setEditable(true);
				comment.setEditable(true);
			}
		} );


		up = new Button( dialog, SWT.PUSH );
		up.setSize( 30, 30 );
		up.setLocation( x - 45, y / 2 - 75 );
		Image up_image = new Image( display, "icon/up.png" );
		up.setImage( up_image );
		up.addSelectionListener( new SelectionAdapter() {
			public void widgetSelected( SelectionEvent e) {
				// In edit mode the user chooses what happens. CANCEL stays on this book. YES
				// saves, but is refused with a warning if the title is empty. NO moves on and
				// drops the edits.
				if( save_change ) {
					MessageBox mbox = new MessageBox( dialog, SWT.ICON_QUESTION | SWT.YES | SWT.NO | SWT.CANCEL );
					mbox.setText( "JBook" );
					mbox.setMessage( cm.getString( 37 ) );
					int answer = mbox.open();
					if( answer == SWT.CANCEL ) {
						return;
					} else if( answer == SWT.YES ) {
						if( title.getText().compareTo( "" ) == 0 ) {
							mbox = new MessageBox( dialog, SWT.ICON_WARNING | SWT.OK );
							mbox.setText( "JBook" );
							mbox.setMessage( cm.getString( 24 ) );
							mbox.open();
							return;
						}
						saveData();
					}
				}

				// Going up from the first book leaves index at 0 (0 becomes -1, then is clamped
				// back to 0), so the same book is reloaded.
				index--;
				if( index < 0 ) {
					index = 0;
				}
				book = list.get( index );
				loadData();
				// display.wake() makes a pending display.sleep() return, so the event loop runs
				// another pass.
				display.wake();
			}
		} );


		down = new Button( dialog, SWT.PUSH );
		down.setSize( 30, 30 );
		down.setLocation( x - 45, y / 2 + 15 );
		Image down_image = new Image( display, "icon/down.png" );
		down.setImage( down_image );
		down.addSelectionListener( new SelectionAdapter() {
			public void widgetSelected( SelectionEvent e) {
				if( save_change ) {
					MessageBox mbox = new MessageBox( dialog, SWT.ICON_QUESTION | SWT.YES | SWT.NO | SWT.CANCEL );
					mbox.setText( "JBook" );
					mbox.setMessage( cm.getString( 37 ) );
					int answer = mbox.open();
					if( answer == SWT.CANCEL ) {
						return;
					} else if( answer == SWT.YES ) {
						if( title.getText().compareTo( "" ) == 0 ) {
							mbox = new MessageBox( dialog, SWT.ICON_WARNING | SWT.OK );
							mbox.setText( "JBook" );
							mbox.setMessage( cm.getString( 24 ) );
							mbox.open();
							return;
						}
						saveData();
					}
				}

				// With 5 books, index 4 becomes 5 and is clamped back to 4, so the last book is
				// reloaded.
				index++;
				if( index >= list.getLength() ) {
					index = list.getLength() - 1;
				}
				book = list.get( index );
				loadData();
				display.wake();
			}
		} );



		dialog.open();

		// This nested loop keeps open() from returning until OK, Cancel or the window's close
		// button disposes the dialog.
		while( !dialog.isDisposed()) {
			if( !display.readAndDispatch() )
				display.sleep();
		}
		// Disposing the dialog does not free the images:
		icon.dispose();
		picture.dispose();
		up_image.dispose();
		down_image.dispose();
	}

	/**
	 * When book is null, nothing changes and the fields keep their contents. Otherwise each Book
	 * value is copied into its Text, and the Text is locked.
	 */
	final void loadData() {
		if( book != null ) {
			title.setEditable(false);
			title.setText( book.getTitle() );

			author.setEditable(false);
			author.setText( book.getAuthor() );

			publisher.setEditable(false);
			publisher.setText( book.getPublisher() );

			year.setEditable(false);
			year.setText( book.getYear() );

			comment.setEditable(false);
			comment.setText( book.getComment() );
		}
	}

	final void saveData() {
		// The Book is written only when at least one field differs from it, and then all five
		// setters run. For example, changing only the year from 1999 to 2000 still rewrites title,
		// author, publisher and comment with their unchanged texts.
		if( title.getText().compareTo( book.getTitle() ) != 0 ||
			author.getText().compareTo( book.getAuthor() ) != 0 ||
			publisher.getText().compareTo( book.getPublisher() ) != 0 ||
			year.getText().compareTo( book.getYear() ) != 0 ||
			comment.getText().compareTo( book.getComment() ) != 0) {

			book.setTitle( title.getText() );
			book.setAuthor( author.getText() );
			book.setPublisher( publisher.getText() );
			book.setYear( year.getText() );
			book.setComment( comment.getText() );

			// This ThreadSort gets only the display and the list, with no column index. It is
			// started only after a change, so pressing OK or an arrow with no differences starts
			// no thread.
			ThreadSort t_sort = new ThreadSort( display, list );
			t_sort.start();
		}
	}
}
