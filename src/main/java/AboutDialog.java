/*
 * Shows a fixed-size modal about box over the parent shell: open() builds a white shell centred on
 * the display and places a banner image, version, developer, license and web labels at absolute
 * pixel positions. The close button takes its label from the shared ConfigManager string table.
 * open() blocks in its own event loop until the button or the window trim disposes the shell, then
 * frees the two images it created.
 */
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public class AboutDialog extends Dialog
{
	// Dialog's size:
	private int x = 350, y = 300;
	Shell shell;
  
	// Close button:
	private Button close;
  
	/**
	 * The shared singleton, fetched at construction; only its string table is read here, so the
	 * strings should already be loaded by loadString() before open() runs.
	 */
	private ConfigManager cm;
   
  public AboutDialog( Shell shell )
	{
	  super( shell, SWT.NULL );
    cm = ConfigManager.getManager();	
	}
	
	public void open()
  {
		Display display = getParent().getDisplay();
		shell = new Shell( getParent(), SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL );
		shell.setText( "JBook" );
		shell.setSize( x, y );
    Image icon = new Image( display, "icon/messagebox_info_16.png" );
    shell.setImage( icon );
    shell.setBackground( new Color( display, 255, 255, 255 ) );
    // Center the shell:
    Rectangle r = display.getClientArea();
    // Centering example: a 1024x768 client area gives location (337, 234) for the 350x300 shell.
    shell.setLocation( ( r.width - x ) / 2, ( r.height - y ) / 2 );
		
		// Label with image:
		Label image = new Label( shell, SWT.NULL );
    Image picture = new Image( display, "about.png" );
    image.setImage( picture );
    image.setSize( 350, 80 );
		image.setLocation( 0, 0 );
    
    // Version:
    Label version = new Label( shell, SWT.NULL );
    version.setSize( 80, 25 );
		// Placed relative to the dialog size: with 350x300 it lands at (270, 235), near the
		// bottom-right corner, so changing x or y moves it too.
		version.setLocation( x - 80, y - 65 );
    version.setBackground( new Color( display, 255, 255, 255 ) );
    version.setText( "Version 1.02" );
    
    // Main developer:
    Label dev = new Label( shell, SWT.NULL );
    dev.setSize( 200, 25 );
    dev.setLocation( 25, 105 );
    dev.setBackground( new Color( display, 255, 255, 255 ) );
    dev.setText( "Main Developer:\t   Mario Bianchi" );
    
    // License:
    Label license = new Label( shell, SWT.NULL );
    license.setSize( 200, 25 );
    license.setLocation( 25, 130 );
    license.setBackground( new Color( display, 255, 255, 255 ) );
    license.setText( "License:\t\t   GPL" );
    
    // Web:
    Label web_text = new Label( shell, SWT.NULL );
    web_text.setSize( 30, 25 );
    web_text.setLocation( 25, 155 );
    web_text.setBackground( new Color( display, 255, 255, 255 ) );
    web_text.setText( "Web:" );
    Label web = new Label( shell, SWT.NULL );
    web.setSize( 200, 25 );
    web.setLocation( 115, 155 );
    web.setBackground( new Color( display, 255, 255, 255 ) );
    web.setForeground( new Color( display, 100, 100, 230 ) );
    web.setText( "http://www.jbook-home.example/" );
    web.addMouseListener( new MouseListener()
    {
      public void mouseDoubleClick( MouseEvent e )
      {  
      }
            
      // Opens the page on mouse press rather than on a full click, using whatever program the
      // platform associates with the html extension.
      public void mouseDown( MouseEvent e )
      {
        String web = "http://www.jbook-home.example/";
        Program prog = Program.findProgram( "html" );
        // No program may be associated with html files:
        if( prog != null ) prog.execute( web );
      }
      
      public void mouseUp( MouseEvent e )
      { 
      }
    } );
    
    // Close button:
		close = new Button( shell, SWT.PUSH );
		close.setSize( 100, 22 );
		// x / 2 - 50 centres the 100-pixel-wide button horizontally: 350 / 2 - 50 = 125.
		close.setLocation( x / 2 - 50, y - 70 );
		close.setText( cm.getString( 27 ) );
    close.addSelectionListener( new SelectionAdapter()
		{
			public void widgetSelected( SelectionEvent e )
			{
				shell.dispose();
			}
		} );
		
		// Open:
		shell.open();
		// A nested event loop that keeps dispatching events for the whole application, so open()
		// returns only after the shell is disposed.
		while( !shell.isDisposed() )
		{
			if( !display.readAndDispatch() ) display.sleep();
		}
		// Disposing the shell does not free the images:
		icon.dispose();
		picture.dispose();
	}
}
