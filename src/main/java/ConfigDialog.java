/*
 * Lets the user edit the open-last-file, ask-before-delete and language settings held by the
 * ConfigManager singleton. open() seeds two check boxes and a combo from the current settings,
 * adds the names of the entries found in the lang directory, and runs a local event loop until the
 * shell is disposed. OK writes the check box states back and, if the chosen language differs from
 * the current one, points the manager at the new file under lang/ and shows a message box. Cancel
 * discards every change.
 */
import java.io.File;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;

public class ConfigDialog extends Dialog
{
	// Dialog's size:
	private int x = 400, y = 250;
  
  Shell shell;
	
  // Open last file on startup:
  Button open_on_startup;
  
  // Ask before delete a book or list:
  Button ask_before_delete;
  
	// Ok and cancel buttons:
	private Button ok, cancel;
  
  // Language:
  Combo lang;
  
  ConfigManager cm;
  
	public ConfigDialog( Shell shell )
	{
		super( shell, SWT.NULL );
    cm = ConfigManager.getManager();
	}
	
	public void open()
  {
		Display display = getParent().getDisplay();
		shell = new Shell( getParent(), SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL );
		shell.setText( cm.getString( 11 ) );
		shell.setSize( x, y );
    Image icon = new Image( display, "icon/misc_16.png" );
    shell.setImage( icon );
    // Center the shell:
    Rectangle r = display.getClientArea();
    shell.setLocation( ( r.width - x ) / 2, ( r.height - y ) / 2 );
		
		// Label with image:
		Label image = new Label( shell, SWT.NULL );
    Image picture = new Image( display, "icon/kservices.png" );
    image.setImage( picture );
    image.setSize( 64, 64 );
		image.setLocation( 5, 5 );
		
    // Open last file when JBook will be open:
    open_on_startup = new Button( shell, SWT.CHECK );
    open_on_startup.setSize( 250, 22 );
		open_on_startup.setLocation( 20, 90 );
		open_on_startup.setText( cm.getString( 14 ) );
    open_on_startup.setSelection( cm.getOpenLastFile() );
    
    // Ask before deleting lists or books:
    ask_before_delete = new Button( shell, SWT.CHECK );
    ask_before_delete.setSize( 250, 22 );
		ask_before_delete.setLocation( 20, 120 );
		ask_before_delete.setText( cm.getString( 31 ) );
    ask_before_delete.setSelection( cm.getAskBeforeDelete() );
    
    // Language selection:
    Label label = new Label( shell, SWT.FLAT );
    label.setSize( 60, 20 );
		label.setLocation( 110, 30 );
		label.setText( cm.getString( 17 ) );
    lang = new Combo( shell, SWT.DROP_DOWN );
    lang.setSize( 150, 22 );
		lang.setLocation( 170, 27 );
    // String 0 is both the initial combo text and the value OK compares against, so leaving the
    // combo untouched never changes the language.
    lang.setText( cm.getString( 0 ) );
    
		// Search for files in "lang" path:
    File dir = new File( "lang" );
    // A missing lang directory just leaves the combo with its initial text; every entry name is
    // offered, whatever its extension.
    if( dir.isDirectory() )
    {
      String[] lang_string = dir.list();
      for( int loop = 0; loop < lang_string.length; loop++ )
        lang.add( lang_string[ loop ] );
    }
    
    // Ok:
		ok = new Button( shell, SWT.PUSH );
		ok.setSize( 100, 22 );
		// The buttons are centred as a pair: OK at 400 / 2 - 110 = 90 and cancel at 400 / 2 + 10 =
		// 210, 20 pixels apart.
		ok.setLocation( x / 2 - 110, y - 70 );
		ok.setText( cm.getString( 15 ) );
		ok.addSelectionListener( new SelectionAdapter()
		{
			// Changes live only in the manager until writeConfig saves them to disk.
			public void widgetSelected( SelectionEvent e )
			{
        // Open option:
				cm.setOpenLastFile( open_on_startup.getSelection() );
        // Ask before deleting option:
        cm.setAskBeforeDelete( ask_before_delete.getSelection() );
        // Language:
        String new_lang = lang.getText();
        // setLanguage only records the new path; the string table already loaded is not reloaded
        // here.
        if( cm.getString( 0 ).compareTo( new_lang ) != 0 )
        {
          cm.setLanguage( "lang/" + new_lang );
          // Notify the user:
          MessageBox mbox = new MessageBox( shell, SWT.OK | SWT.ICON_WARNING );
          mbox.setText( "JBook" );
			    mbox.setMessage( cm.getString( 19 ) );
			    mbox.open();
        }
				
        // Close the dialog:
				shell.dispose();
			}
		} );
		
		// Cancel button:
		cancel = new Button( shell, SWT.PUSH );
		cancel.setSize( 100, 22 );
		cancel.setLocation( x / 2 + 10, y - 70 );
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
		while( !shell.isDisposed() )
		{
			if( !display.readAndDispatch() ) display.sleep();
		}
		// Disposing the shell does not free the images:
		icon.dispose();
		picture.dispose();
	}
}
