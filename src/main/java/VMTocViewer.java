import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Event;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Toolkit;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

/**
 * Stand-in for the browser that held the applet: a Frame around VMToc that is its AppletStub and
 * AppletContext. Arguments: the page that holds the applet (a path or a URL), then name=value
 * applet parameters. Each line on standard input stands for a page script's call: setCurrent URL,
 * setTable NAME or setStart URL.
 */
public class VMTocViewer extends Frame implements AppletStub, AppletContext
{
	protected VMToc              m_applet         = new VMToc();
	private URL                  m_page;
	private URL                  m_codeBase;
	private Hashtable            m_params         = new Hashtable();
	
	public static void main(String[] args) throws Exception
	{
		VMTocViewer aViewer = new VMTocViewer(args);
		aViewer.open();
		BufferedReader anInput = new BufferedReader(new InputStreamReader(System.in));
		String aLine;
		while ((aLine = anInput.readLine()) != null)
		{
			aViewer.call(aLine.trim());
		}
	}
	
	public VMTocViewer(String[] args) throws MalformedURLException
	{
		super("VMToc");
		m_page = toURL(args[0]);
		m_codeBase = new URL(VMTocViewer.class.getResource("vmsymbol.gif"), ".");
		for (int x = 1; x < args.length; x++)
		{
			int y = args[x].indexOf('=');
			m_params.put(args[x].substring(0, y).toLowerCase(), args[x].substring(y + 1));
		}
	}
	
	private static URL toURL(String pLocation) throws MalformedURLException
	{
		try
		{
			return new URL(pLocation);
		}
		catch(MalformedURLException anError)
		{
			return new File(pLocation).getAbsoluteFile().toURI().toURL();
		}
	}
	
	/**
	 * Does what the browser did with the page: the applet goes into the frame before init(), since
	 * VMToc looks for a Frame above it.
	 */
	public void open()
	{
		// A browser's Java plug-in named itself in this property, which VMToc and VMTFile read.
		System.setProperty("browser", "VMTocViewer");
		m_applet.setStub(this);
		add("Center", m_applet);
		setSize(300, 500);
		m_applet.setSize(300, 500);
		m_applet.init();
		m_applet.start();
		show();
	}
	
	public void call(String pLine) throws MalformedURLException
	{
		int    x     = pLine.indexOf(' ');
		String anArg = pLine.substring(x + 1).trim();
		
		if (pLine.startsWith("setCurrent ")) m_applet.setCurrent(toURL(anArg).toString());
		else if (pLine.startsWith("setStart ")) m_applet.setStart(toURL(anArg).toString());
		else if (pLine.startsWith("setTable ")) m_applet.setTable(anArg);
	}
	
	public boolean handleEvent(Event evt)
	{
		if (evt.id == Event.WINDOW_DESTROY)
		{
			m_applet.stop();
			m_applet.destroy();
			System.exit(0);
		}
		return super.handleEvent(evt);
	}
	
	// AppletStub
	public boolean isActive()
	{
		return true;
	}
	
	public URL getDocumentBase()
	{
		return m_page;
	}
	
	public URL getCodeBase()
	{
		return m_codeBase;
	}
	
	public String getParameter(String pName)
	{
		return (String)m_params.get(pName.toLowerCase());
	}
	
	public AppletContext getAppletContext()
	{
		return this;
	}
	
	public void appletResize(int pWidth, int pHeight)
	{
	}
	
	// AppletContext
	public AudioClip getAudioClip(URL pURL)
	{
		return null;
	}
	
	public Image getImage(URL pURL)
	{
		return Toolkit.getDefaultToolkit().getImage(pURL);
	}
	
	public Applet getApplet(String pName)
	{
		return null;
	}
	
	public Enumeration getApplets()
	{
		return new Vector().elements();
	}
	
	public void showDocument(URL pURL)
	{
		showDocument(pURL, "_self");
	}
	
	/**
	 * Prints the request; then, as the page loaded into that frame did, tells the applet the
	 * page's URL.
	 */
	public void showDocument(URL pURL, String pTarget)
	{
		System.out.println("showDocument " + pTarget + " " + pURL);
		m_applet.setCurrent(pURL.toString());
	}
	
	public void showStatus(String pText)
	{
		System.out.println("status: " + pText);
	}
	
	public void setStream(String pKey, InputStream pStream)
	{
	}
	
	public InputStream getStream(String pKey)
	{
		return null;
	}
	
	public Iterator getStreamKeys()
	{
		return new Vector().iterator();
	}
}
