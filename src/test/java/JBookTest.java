/*
 * Tests drive the book list's dialogs and worker threads on the one Display and Shell that start
 * builds, then check the resulting BookList order, fields, changed flag and wake flag. Dialog
 * tests queue their input with asyncExec or timerExec before calling open, because open runs the
 * dialog until it closes. Thread tests start the worker and join it through run. The static
 * main_list is the list the main window was built with, so the header test clears it before use.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Function;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Widget;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The book list's jobs, run through its own classes on the main window's Display (needs X). */
class JBookTest {
	static ConfigManager cm;
	static BookList main_list = new BookList();
	static Display display;
	static Shell shell;

	@TempDir
	Path dir;

	/**
	 * Config and language strings are loaded before the GUI is built, and a failed loadConfig
	 * stops the run here.
	 */
	@BeforeAll
	static void start() {
		cm = ConfigManager.getManager();
		assertTrue( cm.loadConfig() );
		cm.loadString();
		GUI gui = new GUI( 650, 600, main_list );
		display = gui.getDisplay();
		shell = gui.getShell();
	}

	/**
	 * Fields are read in groups of three as title, author and publisher; with five fields the
	 * second group reads fields[5] and throws.
	 */
	static BookList list( String... fields ) {
		BookList l = new BookList();
		for( int i = 0; i < fields.length; i += 3 )
			l.insert( new Book( fields[ i ], fields[ i + 1 ], fields[ i + 2 ] ) );
		return l;
	}

	static List<String> column( BookList l, Function<Book, String> f ) {
		List<String> c = new ArrayList<>();
		for( int i = 0; i < l.getLength(); i++ ) c.add( f.apply( l.get( i ) ) );
		return c;
	}

	static List<String> titles( BookList l ) {
		return column( l, Book::getTitle );
	}

	static void run( Thread t ) throws InterruptedException {
		t.start();
		t.join();
	}

	/**
	 * Polls up to 500 times at 10 ms, about five seconds, then asserts once more so a condition
	 * still false fails the test.
	 */
	static void waitFor( BooleanSupplier done ) throws InterruptedException {
		for( int i = 0; i < 500 && !done.getAsBoolean(); i++ ) Thread.sleep( 10 );
		assertTrue( done.getAsBoolean() );
	}

	/**
	 * Only the shell's direct children are searched, by exact label text.
	 */
	static Button button( Shell s, String text ) {
		for( Control c : s.getChildren() )
			if( c instanceof Button && text.equals( ( ( Button )c ).getText() ) ) return( Button )c;
		throw new AssertionError( "no button " + text );
	}

	/**
	 * The Selection event is sent bare, with no item or position set.
	 */
	static void click( Widget w ) {
		w.notifyListeners( SWT.Selection, new Event() );
	}

	@Test
	void addDialogEnterAddsBookInTitleOrder() throws Exception {
		BookList l = list( "apple", "A", "P", "Cherry", "C", "P" );
		AddDialog add = new AddDialog( shell, l );
		// These edits run only once open starts dispatching events; Enter in the comment field is
		// what adds the book.
		display.asyncExec( () -> {
			add.title.setText( "banana" );
			add.author.setText( "B" );
			add.year.setText( "1999" );
			add.comment.setText( "yellow" );
			Event enter = new Event();
			enter.keyCode = SWT.CR;
			add.comment.notifyListeners( SWT.KeyDown, enter );
		} );
		add.open();
		// The insert is awaited rather than assumed, since it completes on the dialog's side.
		waitFor( () -> l.getLength() == 3 );
		// Case is ignored in title order: by character code "Cherry" would sort before "apple".
		assertEquals( List.of( "apple", "banana", "Cherry" ), titles( l ) );
		assertEquals( "1999", l.get( 1 ).getYear() );
		assertEquals( "yellow", l.get( 1 ).getComment() );
		assertTrue( l.getWake() );
	}

	@Test
	void removeDeletesTheRowAndMarksChanged() throws Exception {
		BookList l = list( "a", "", "", "b", "", "", "c", "", "" );
		// Clearing the flag first shows that the remove itself sets it.
		l.setChanged( false );
		run( new ThreadRemove( display, l, 1 ) );
		assertEquals( List.of( "a", "c" ), titles( l ) );
		assertTrue( l.isChanged() );
	}

	@Test
	void saveThenOpenGivesTheListBack() throws Exception {
		BookList l = list( "Zed", "Z", "Pz", "alpha", "A", "Pa" );
		l.get( 1 ).setYear( "1965" );
		l.get( 1 ).setComment( "a classic" );
		String file = dir.resolve( "books.jbk" ).toString();
		run( new ThreadSave( display, file, l ) );
		assertFalse( l.isChanged() );
		// The file holds a header line, the count, then eight lines per book: the five fields and
		// three empty lines, with "alpha" written before "Zed" in title order.
		assertEquals( List.of( "- JBook 1.0 saved file -", "2",
				"alpha", "A", "Pa", "", "", "", "", "",
				"Zed", "Z", "Pz", "1965", "a classic", "", "", "" ),
				Files.readAllLines( Path.of( file ) ) );

		// The list starts with "old" so the test shows that opening replaces its contents rather
		// than adding to them.
		BookList opened = list( "old", "", "" );
		run( new ThreadOpen( display, file, opened ) );
		assertEquals( List.of( "alpha", "Zed" ), titles( opened ) );
		assertEquals( "1965", opened.get( 1 ).getYear() );
		assertEquals( "a classic", opened.get( 1 ).getComment() );
		assertEquals( 2, opened.getElementNumber() );
		assertFalse( opened.isChanged() );
		assertTrue( opened.getWake() );

		// Opening a missing file leaves the list as it was.
		run( new ThreadOpen( display, dir.resolve( "missing.jbk" ).toString(), opened ) );
		assertEquals( List.of( "alpha", "Zed" ), titles( opened ) );
	}

	@Test
	void searchKeepsBooksHoldingEveryWordInAnyField() throws Exception {
		BookList l = list( "Dune", "Herbert", "Chilton", "Dune Messiah", "Herbert", "Putnam",
				"Emma", "Austen", "Murray" );
		l.get( 0 ).setYear( "1965" );
		l.get( 0 ).setComment( "A classic" );
		l.get( 1 ).setComment( "classic too" );
		SearchDialog search = new SearchDialog( shell, l );
		// A header click before any search once ended the program in ProgressInfo.getTimer.
		display.asyncExec( () -> click( ( ( Table )search.shell.getChildren()[ 2 ] ).getColumn( 1 ) ) );
		display.timerExec( 300, () -> {
			// The doubled space and capitals show that words are matched case-insensitively and
			// empty words are not required; "Dune Messiah" lacks 1965, so only "Dune" stays.
			search.text_to_search.setText( "dune  CLASSIC 1965" );
			click( search.start_search );
			display.timerExec( 300, new Runnable() {
				public void run() {
					// Polls every 50 ms until the search thread ends, then disposes the shell so
					// open returns.
					if( search.t_search.isAlive() ) display.timerExec( 50, this );
					else search.shell.dispose();
				}
			} );
		} );
		search.open();
		assertEquals( List.of( "Dune" ), titles( search.result_list ) );
	}

	@Test
	void headerClickSortsByColumnAndSecondClickReverses() throws Exception {
		main_list.clear();
		// By author the ties fall to title, then publisher; inserted in title order, "a/Y" comes first.
		for( String[] b : new String[][] { { "b", "Austen", "X" }, { "a", "Austen", "A" },
				{ "a", "austen", "Y" }, { "c", "Zola", "B" } } )
			main_list.insert( new Book( b[ 0 ], b[ 1 ], b[ 2 ] ) );
		main_list.setChanged( false );
		Table table = ( Table )shell.getChildren()[ 1 ];
		for( String want : new String[] { "AYXB", "BXYA" } ) {
			main_list.setWake( false );
			click( table.getColumn( 1 ) );
			waitFor( main_list::getWake );
			// "AYXB".split("") gives the one-letter publishers; "Austen" and "austen" tie, so
			// titles a, a, b decide, then publisher A before Y.
			assertEquals( List.of( want.split( "" ) ), column( main_list, Book::getPublisher ) );
			assertFalse( main_list.isChanged() );
		}
		// By publisher the ties fall to title, then author.
		BookList l = list( "b", "W", "Same", "a", "X", "Same", "a", "Y", "Same", "a", "Z", "Same" );
		// Column 2 is the publisher, so ties fall to title and then author.
		run( new ThreadSort( display, l, 2 ) );
		assertEquals( List.of( "X", "Y", "Z", "W" ), column( l, Book::getAuthor ) );
		run( new ThreadRevert( display, l, true ) );
		assertEquals( List.of( "W", "Z", "Y", "X" ), column( l, Book::getAuthor ) );
		assertTrue( l.isChanged() );
	}

	@Test
	void infoDialogEditSavesAndSortsAgain() throws Exception {
		BookList l = list( "a", "A", "P", "b", "B", "P", "c", "C", "P" );
		run( new ThreadSort( display, l, 0 ) );
		l.setWake( false );
		// Row 0 is "a" after the title sort.
		InfoDialog info = new InfoDialog( shell, 0, l );
		display.asyncExec( () -> {
			// Fields start read-only; the button labelled by string 25 makes them editable.
			assertFalse( info.title.getEditable() );
			click( button( info.dialog, cm.getString( 25 ) ) );
			info.title.setText( "z" );
			info.comment.setText( "edited" );
			click( button( info.dialog, "OK" ) );
		} );
		info.open();
		waitFor( l::getWake );
		// Renaming "a" to "z" moves it to the end, showing the edit sorts again.
		assertEquals( List.of( "b", "c", "z" ), titles( l ) );
		assertEquals( "edited", l.get( 2 ).getComment() );
		assertTrue( l.isChanged() );
	}

	@Test
	void settingsAreStoredWrittenAndReadBack() throws Exception {
		// The test writes the real config.txt, so its bytes are kept and written back in finally.
		byte[] shipped = Files.readAllBytes( Path.of( "config.txt" ) );
		try {
			ConfigDialog config = new ConfigDialog( shell );
			display.asyncExec( () -> {
				config.open_on_startup.setSelection( true );
				config.ask_before_delete.setSelection( false );
				click( button( config.shell, cm.getString( 15 ) ) );
			} );
			config.open();
			assertTrue( cm.getOpenLastFile() );
			assertFalse( cm.getAskBeforeDelete() );

			cm.writeConfig( "/books/mine.jbk" );
			// The values are flipped in memory so that the reload proves they came from the file.
			cm.setOpenLastFile( false );
			cm.setAskBeforeDelete( true );
			assertTrue( cm.loadConfig() );
			assertTrue( cm.getOpenLastFile() );
			assertFalse( cm.getAskBeforeDelete() );
			assertEquals( "/books/mine.jbk", cm.getLastFile() );

			cm.setOpenLastFile( false );
			// Writing null makes the reloaded last file empty.
			cm.writeConfig( null );
			assertTrue( cm.loadConfig() );
			assertEquals( "", cm.getLastFile() );
		} finally {
			Files.write( Path.of( "config.txt" ), shipped );
			cm.loadConfig();
		}
	}

	@Test
	void languageLineNIsStringNUpToTheFirstEmptyLine() throws Exception {
		assertEquals( "English.lng", cm.getString( 0 ) );
		assertEquals( "Title", cm.getString( 1 ) );
		assertEquals( "Save the changes to this book?", cm.getString( 37 ) );
		int n = 0;
		while( cm.getString( n ) != null ) n++;
		Path lng = dir.resolve( "Test.lng" );
		// Line endings and surrounding spaces are stripped, and reading stops at the empty line,
		// so "after" is never stored.
		Files.writeString( lng, "one\r\n two \n\nafter\n" );
		cm.setLanguage( lng.toString() );
		try {
			cm.loadString();
		} finally {
			// The language path is reset even if loading throws.
			cm.setLanguage( "lang/English.lng" );
		}
		assertEquals( "one", cm.getString( n ) );
		assertEquals( "two", cm.getString( n + 1 ) );
		assertEquals( "", cm.getString( n + 2 ) );
		assertNull( cm.getString( n + 3 ) );
	}
}
