/*
 * Reads a binary contents file for a book of pages, plus any sub-books it lists, into a linked
 * topic tree, and shows it in a tabbed set of contents, find, index and table panels. init reads
 * applet parameters, finds the enclosing Frame and calls initialise, which builds the panels and
 * tabs and then loads the books through setFileNames, readIt and readOneTopic. Topics are looked
 * up by book base plus lowercased file name in m_topicFileHash, or by book base plus hash number
 * in m_topicHash. Page scripts call setCurrent and setTable, which only store requests; a VMTimer
 * calls tick every 500 ms to apply them on its own thread. Choosing a topic sends its page URL to
 * the browser frame named by m_frameName.
 */
import java.applet.Applet;
import java.applet.AppletContext;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.image.CropImageFilter;
import java.awt.image.FilteredImageSource;
import java.net.URL;
import java.util.Hashtable;
import java.util.Vector;

/**
 *
 * Applet controller
 * 
 * <PARAM NAME=buttons  VALUE="Open|Close|Sort|Tree|And|Or|Results|Find|Index">
 * <PARAM NAME=debug    VALUE="1"> :=  debug
 * <PARAM NAME=tabs     VALUE="Contents|Find|Index|Tables">
 *
 */

public class VMToc extends Applet implements VMTimed
{
	// Variable - public
	public  String               m_frameName      = new String("");
	/**
	 * Page extension appended to topic file names in showTopic and used by setStart to recognise
	 * index pages; initialise sets it to ".htm" when the parameter is absent or empty.
	 */
	public  String               m_extension      = new String("");
	
	// Variables - private
	private Frame                m_frame;
	private VMTabs               m_tab;
	private String               m_contentsFile;
	private String               m_urlBase;
	/**
	 * m_currentUrl is the last URL that tick passed to setTopic, and stop clears it so the same
	 * URL is processed again after a restart.
	 */
	private String               m_currentUrl     = new String("");
	/**
	 * Written by setCurrent from any caller and read by tick, so a page update never runs setTopic
	 * on the caller's thread.
	 */
	private String               m_newUrl         = new String("");
	private VMBook               m_masterBook;
	private VMTopic              m_topicRoot      = null;
	private VMTimer              m_timer;
	private VMTocPanel           m_tocPanel;
	private VMIndexPanel         m_indexPanel;
	private VMFindPanel          m_findPanel;
	private VMTablePanel         m_tablePanel;
	/**
	 * Keys are a book's URL base, "/", then the topic hash in decimal, as built by putTopicHash
	 * and hashToTopic.
	 */
	private Hashtable            m_topicHash;
	private Hashtable            m_topicFileHash;
	private VMTopic              m_currentTopic   = null;
	private VMPanel              m_currentPanel;
	/**
	 * Each topic sits at the index equal to the unique number addToTopics gave it.
	 */
	private Vector               m_allTopics;
	/**
	 * Sub-books named in contents files; setFileNames re-reads size() on each pass, so books
	 * appended while reading a sub-book are read too.
	 */
	private Vector               m_allBooks;
	private int                  m_topicCount     = 0;
	private int                  m_contentCount   = 0;
	private Image                m_tocSymbols     = null;
	private int                  m_width;
	private int                  m_height;
	/**
	 * Tab index requested by setTable; -1 means no switch is pending.
	 */
	private int                  m_switchTab      = -1;
	/**
	 * True only when the info parameter is exactly "1500"; paint then takes its size from the clip
	 * bounds.
	 */
	private boolean              m_isSizable;
	private String               m_javaVersion;
	private String               m_newList;
	private boolean              m_isNetscape     = false;
	private boolean              m_visited        = false;
	private boolean              m_initialised    = false;
	
	// Constants - Parameters
	private final String         m_paramDebug     = "debug";
	private final String         m_paramInfo      = "info";
	private final String         m_paramCurrent   = "current";
	
	// Version
	private final String         m_version        = new String("3.5 (010419)");
	
	// Sizes
	private static final int     MAX_TOPICTITLE   = 128;
	private static final int     MAXCAPTSIZE      = 50;
	private static final int     MAX_TITLE        = 64;
	private static final int     MAX_PUBLISH      = 12;
	private static final int     MAX_CITATION     = 64;
	private static final int     MAX_COPYRIGHT    = 64;
	
	private static final int     WF_TOP           = 0x0001;
	private static final int     WF_FULL          = 0x0002;
	private static final int     WF_X             = 0x0004;
	private static final int     WF_Y             = 0x0008;
	private static final int     WF_WIDTH         = 0x0010;
	private static final int     WF_HEIGHT        = 0x0020;
	private static final int     WF_SCR           = 0x0040;
	private static final int     WF_NSR           = 0x0080;
	private static final int     WF_FICON         = 0x0100;
	private static final int     WF_REVISION      = 0x0200;
	private static final int     WF_HASH          = 0x0400;
	private static final int     WF_LEFT          = 0x0800;
	private static final int     WF_AUTO          = 0x2000;
	private static final int     WF_EMBED         = 0x4000;
	private static final int     WF_VERSION       = 0x8000;
	
	// Extended flags
	private static final int     WF_EX_FTSUTAB    = 0x0001;
	private static final int     WF_EX_INDEXTAB   = 0x0002;
	private static final int     WF_EX_TABLESTAB  = 0x0004;
	
	/**
	 * The base URL ends in '/', so no separator is added; setTopic must build the same key to find
	 * the topic.
	 */
	protected void putTopicFileHash(VMTopic topic)
	{
		String t = topic.getBook().getUrlBase() + topic.getFile().toLowerCase();
		m_topicFileHash.put(t, topic);
	}
	
	/**
	 * Skipped when m_isNetscape is set; otherwise the timer is suspended and all components
	 * removed, so the next start rebuilds everything through initialise.
	 */
	public void stop()
	{
		if (m_isNetscape) return;
		m_initialised = false;
		m_timer.suspend();
		m_currentUrl = "";
		removeAll();
	}
	
	public void setStart(String loc)
	{
		String val = loc.toLowerCase();
		if ((!val.endsWith("/index" + m_extension)) && (!val.endsWith("\\index" + m_extension)))
		{
			showTheTopic(loc);
		}
	}
	
	/**
	 * If the browser property is missing, startsWith is called on null and throws, so the catch
	 * sets the defaults.
	 */
	private void setBrowser()
	{
		try
		{
			m_javaVersion = System.getProperty("java.version");
			m_isNetscape = (System.getProperty("browser").startsWith("Netscape"));
		}
		catch(Exception anError)
		{
			m_javaVersion = "1.3.0";
			m_isNetscape  = true;
		}
	}
	
	protected void messageBox(String pMsg)
	{
		VMMessageBox aBox = new VMMessageBox(m_frame, pMsg);
		aBox.show();
	}

	protected int getBookCount()
	{
		return m_allBooks.size();
	}

	/**
	 * Numbers run 0, 1, 2 … in call order, so getTopicAt(n) returns the topic numbered n as long
	 * as topics are only added here.
	 */
	protected void addToTopics(VMTopic topic)
	{
		topic.setUnique(m_topicCount++);
		m_allTopics.addElement(topic);
	}
	
	/**
	 * After init, m_initialised is already true, so this only rebuilds and resumes the timer
	 * following a stop.
	 */
	public void start()
	{
		if (m_isNetscape) return;
		if (!m_initialised) 
		{
			initialise();
			m_timer.resume();
		}
	}
	
	public String getAppletInfo()
	{
		return new String("Name: VMToc\r\n" + "Description : Northwind Table of Contents\r\n" + "Copyright (c) 1997 Northwind Softworks Ltd\r\n" + "Version " + m_version);
	}
	
	/**
	 * Splits the tabs parameter into exactly four labels and buttons into nine. Each needs at
	 * least three or eight '|' separators, since a missing one makes indexOf return -1 and
	 * substring throw; extra separators stay in the last label, so "A|B|C|D|E" gives a fourth tab
	 * of "D|E".
	 */
	private void initialise()
	{
		String tab1      = "Contents";
		String tab2      = "Find";
		String tab3      = "Index";
		String tab4      = "Tables";
		String but1      = "Open";
		String but2      = "Close";
		String but3      = "Sort";
		String but4      = "Tree";
		String but5      = "And";
		String but6      = "Or";
		String but7      = "Results";
		String but8      = "Find";
		String but9      = "Index";
		String contents  = "";
		String index     = "";
		String ftsu      = "";
		String lists     = "";
		String defaultTabs = tab1 + "|" + tab2 + "|" + tab3 + "|" + tab4;
		String defaultButtons = but1 + "|" + but2 + "|" + but3 + "|" + but4 + "|" + but5 + 
		                        "|" + but6 + "|" + but7 + "|" + but8 + "|" + but9;
		String tabs    = getParameter("tabs");
		String buttons = getParameter("buttons");
		int x;
		int y;
		
		if ((tabs == null)||(tabs.equals("")))    tabs    = defaultTabs;
		x    = tabs.indexOf("|", 0);
		tab1 = tabs.substring(0, x);
		y    = x;
		x    = tabs.indexOf("|", x + 1);
		tab2 = tabs.substring(y + 1, x);
		y    = x;
		x    = tabs.indexOf("|", x + 1);
		tab3 = tabs.substring(y + 1, x);
		tab4 = tabs.substring(x + 1, tabs.length());
		if ((buttons == null)||(buttons.equals("")))    buttons = defaultButtons;
		x    = buttons.indexOf("|", 0);
		but1 = buttons.substring(0, x);
		y    = x;
		x    = buttons.indexOf("|", x + 1);
		but2 = buttons.substring(y + 1, x);
		y    = x;
		x    = buttons.indexOf("|", x + 1);
		but3 = buttons.substring(y + 1, x);
		y    = x;
		x    = buttons.indexOf("|", x + 1);
		but4 = buttons.substring(y + 1, x);
		y    = x;
		x    = buttons.indexOf("|", x + 1);
		but5 = buttons.substring(y + 1, x);
		y    = x;
		x    = buttons.indexOf("|", x + 1);
		but6 = buttons.substring(y + 1, x);
		y    = x;
		x    = buttons.indexOf("|", x + 1);
		but7 = buttons.substring(y + 1, x);
		y    = x;
		x    = buttons.indexOf("|", x + 1);
		but8 = buttons.substring(y + 1, x);
		but9 = buttons.substring(x + 1, buttons.length());
		// Target frame for showDocument; "SCR" when not given.
		m_frameName = getParameter("frame");
		m_extension = getParameter("extension");
		if ((m_extension == null)||(m_extension.equals(""))) m_extension = ".htm";
		if ((m_frameName == null)||(m_frameName.equals(""))) m_frameName = "SCR";
		
		// Set name of (ui) images files
		contents = getParameter("contents");
		index    = getParameter("index");
		ftsu     = getParameter("ftsu");
		lists    = getParameter("lists");
		if ((contents == null)||(contents.equals(""))) contents  = "hdkctnts.gif";
		if ((index    == null)||(index.equals("")))    index     = "hdkindex.gif";
		if ((ftsu     == null)||(ftsu.equals("")))     ftsu      = "hdkftsu.gif";
		if ((lists    == null)||(lists.equals("")))    lists     = "hdklists.gif";
		
		// Create topic and book tables
		m_contentsFile = contents;
		m_topicFileHash = new Hashtable<String, VMTopic>(500,0.5f);
		m_topicHash     = new Hashtable<String, VMTopic>(500,0.5f);
		m_allTopics     = new Vector<VMTopic>(500, 50);
		m_allBooks      = new Vector<VMBook>(10, 5);
		
		// Create panels
		m_tocPanel   = new VMTocPanel(this,but2,but1,but3,but4);
		m_indexPanel = new VMIndexPanel(this,but7,but9,index);
		m_findPanel  = new VMFindPanel(this,but5,but6,but7,but8,ftsu);
		m_tablePanel = new VMTablePanel(this,lists);
		
		// Create & set tabs
		m_tab = new VMTabs();
		// Stays hidden until setTopic handles the first URL.
		m_tab.hide();
		m_tab.setFont(new Font("Helvetica", Font.PLAIN, 12));
		setLayout(new BorderLayout());
		add("North", m_tab);
		
		// Set tab sizes
		Rectangle aSize = getBounds();
		m_tab.reshape(0, 0, aSize.width, aSize.height);
		m_tab.addPage(tab1, m_tocPanel);
		m_tab.addPage(tab2, m_findPanel);
		m_tab.addPage(tab3, m_indexPanel);
		m_tab.addPage(tab4, m_tablePanel);
		// Must run after addPage, because it hides tabs by index according to the book flags.
		setFileNames(getDocumentBase().toString());
		m_currentPanel = m_tocPanel;
		m_tocPanel.start();
		m_initialised = true;
	}
	
	protected Image getImage(String pName)
	{
		return getImage(getCodeBase(), pName);
	}
	
	/**
	 * Symbols are 16-pixel-wide cells in one strip, numbered from 1; index 3 crops 16×15 at x = 2
	 * << 4 = 32. The strip is loaded once on first use.
	 */
	protected Image getImage(int index)
	{
		if (m_tocSymbols == null) 
		{
			m_tocSymbols = getImage(getCodeBase(), "vmsymbol.gif");
		}
		CropImageFilter aFilter = new CropImageFilter((index - 1) << 4, 0, 16, 15);
		return createImage(new FilteredImageSource(m_tocSymbols.getSource(), aFilter));
	}
	
	private void setFileNames(String pBase)
	{
		String aBase = pBase;
		int    y = aBase.lastIndexOf("%20");
		
		while (y != -1)
		{
			aBase = aBase.substring(0, y) + " " + aBase.substring(y + 3);
			y     = aBase.lastIndexOf("%20");
		}
		y        = aBase.lastIndexOf('\\');
		// A backslash preceded by another backslash is not taken as the separator; the last '/' is
		// used instead.
		if ((y == -1)||(aBase.charAt(y - 1) == '\\')) y = aBase.lastIndexOf('/');
		m_urlBase = new String(aBase.substring(0, y + 1));
		m_masterBook  = new VMBook(urlNormalise(m_urlBase));
		if (!readIt(m_masterBook, true)) return;
		if (m_allBooks.size() != 0)
		{
			for (int x = 0; x < m_allBooks.size(); x++)
			{
				VMBook aBook = (VMBook)m_allBooks.elementAt(x);
				readIt(aBook, false);
				m_masterBook.combineFlags(aBook.getExtFlags());
			}
		}
		// Tested after each sub-book's flags have been combined into the master book.
		y = m_masterBook.getExtFlags();
		if ((y & WF_EX_FTSUTAB) == 0) m_tab.hideElement(1);
		if ((y & WF_EX_INDEXTAB) == 0) m_tab.hideElement(2);
		if ((y & WF_EX_TABLESTAB) == 0) m_tab.hideElement(3);
		m_topicRoot = m_masterBook.getTopicRoot();
		if (m_topicRoot != null)
		{
			putTopicHash(m_topicRoot);
			putTopicFileHash(m_topicRoot);
			m_tocPanel.setData(m_topicRoot, m_masterBook.getTitle());
			// readIt may have moved the master book up to a parent directory, so the base is taken
			// back from the book.
			m_urlBase = m_masterBook.getUrlBase();
		}
	}
	
	protected VMBook getMasterBook()
	{
		return m_masterBook;
	}

	protected void putTopicHash(VMTopic topic)
	{
		m_topicHash.put(topic.getBook().getUrlBase() + "/" + topic.getHash(), topic);
	}
	
	protected void setCursor(int value)
	{
		m_frame.setCursor(value);
	}
	
	/**
	 * Only records the request; tick switches to tab 3 and loads the list on the timer thread.
	 */
	public void setTable(String pName)
	{
		m_switchTab = 3;
		m_newList = pName;
	}
	
	/**
	 * Follows the sibling chain through the nxt offsets until an offset of 0, recursing into chld
	 * offsets for children. It returns the first sibling it kept, or null if none. Each record
	 * holds nxt (4 bytes), chld (4), flags (2), hash (4), tag (4) and a title, then fields that
	 * are read and discarded so the file position advances. Recursion depth equals the depth of
	 * the tree.
	 */
	private VMTopic readOneTopic(VMBook pBook, VMTFile pFile, int nRec, int nVersion)
	{
		VMTopic  anElement;
		VMTopic  aPlace      = null;
		VMTopic  hold_start  = null;
		String   aString;

		while (nRec != 0)
		{
			// position to record
			pFile.seek(nRec, VMTFile.FILE_BEGIN);
			// read next offset (nxt), child offset (chld)
			int nxt = pFile.readInt4();
			int chld = pFile.readInt4();
			int flags = pFile.readInt2();
			int hash = pFile.readInt4();
			int tag = pFile.readInt4();
			String   title = pFile.readString(MAX_TOPICTITLE);
			// skip fields not used here
			pFile.readInt4();
			pFile.readString(128);
			pFile.readString(16384);
			// Only format version 261 and later store this string; it becomes the third VMTopic
			// argument.
			if (nVersion >= 261)
			{
				aString = pFile.readString(MAX_TOPICTITLE);
			}
			else
			{
				aString = "";
			}
			// Without a stored string the hash is used in hex, e.g. hash 255 gives "ff".
			if (aString.equals("")) aString = Integer.toHexString(hash);
			nRec = nxt;
			// A record with both tag and hash at -1 is skipped along with its children, though its
			// nxt link is still followed.
			if ((-1 != tag)||(-1 != hash))
			{
				// Untagged records get hash 0 and are kept out of both hash tables, but are still
				// counted and numbered, so they show in the tree without being reachable from a
				// URL or hash.
				if (-1 == tag) hash = 0;
				anElement = new VMTopic(pBook, title, aString, flags, hash, tag);
				m_contentCount += 1;
				if (-1 != tag)
				{
					putTopicHash(anElement);
					putTopicFileHash(anElement);
				}
				addToTopics(anElement);
				if (hold_start == null) hold_start = anElement;
				if (aPlace != null) aPlace.setNext(anElement);
				aPlace = anElement;
				if (chld != 0) anElement.setChild(readOneTopic(pBook, pFile, chld, nVersion));
			}
		}
		return hold_start;
	}
	
	/**
	 * Topics whose getRel is -1 are not opened; the others open at book base + file + extension.
	 */
	protected void showTopic(VMTopic topic)
	{
		if (topic == null) return;
		if (topic.getRel() != -1)
		{
			showTheTopic(topic.getBook().getUrlBase() + topic.getFile() + m_extension);
		}
	}
	
	/**
	 * Empties every table and panel; with an empty base nothing is reloaded. Otherwise it switches
	 * to the first tab before reading the new books, so the contents panel receives the fresh
	 * tree.
	 */
	private void reset(String pNewBase)
	{
		m_topicFileHash.clear();
		m_topicHash.clear();
		m_allTopics.removeAllElements();
		m_allBooks.removeAllElements();
		m_topicCount     = 0;
		m_tocPanel.reset();
		m_findPanel.reset();
		m_indexPanel.reset();
		m_tablePanel.reset();
		m_tab.showAll();
		if (!pNewBase.equals(""))
		{
			m_tab.switchTo(0, true);
			setFileNames(pNewBase);
			m_tocPanel.setup();
		}
	}
	
	/**
	 * sHtml must be in the m_topicFileHash key form: base, then the lowercased name without
	 * extension.
	 */
	protected VMTopic fileToTopic(String sHtml)
	{
		return (VMTopic)m_topicFileHash.get(sHtml);
	}
	
	protected VMTopic hashToTopic(VMBook pBook, int nHash)
	{
		return (VMTopic)m_topicHash.get(pBook.getUrlBase() + "/" + nHash);
	}
	
	protected VMTopic getTopicAt(int index)
	{
		return (VMTopic)m_allTopics.elementAt(index);
	}
	
	private void setTopic(String pTheURL)
	{
		VMTopic aPlace     = null;
		String  aBase      = pTheURL;
		if (!pTheURL.equals(""))
		{
			int y = aBase.lastIndexOf("%20");
			while (y != -1)
			{
				aBase = aBase.substring(0, y) + " " + aBase.substring(y + 3);
				y     = aBase.lastIndexOf("%20");
			}
			// Split into directory base and file name without extension; a name without a dot is
			// taken whole
			y             = aBase.lastIndexOf('.');
			int x         = aBase.lastIndexOf('\\');
			if ((x == -1)||(aBase.charAt(x - 1) == '\\')) x = aBase.lastIndexOf('/');
			// A dot before the last separator, as in a host name, means there is no extension, so
			// the whole name is used.
			if (y < x) y = aBase.length();
			String aNewBase     = urlNormalise(aBase.substring(0, x + 1));
			if  (
				    (!aNewBase.equals(m_urlBase))
				&&  (!inCurrentSet(aNewBase))
				)
			{
				reset(aNewBase);
			}
			String aSuspectFile = new String(aBase.substring(x + 1, y));
			aPlace = (VMTopic)m_topicFileHash.get(aNewBase + aSuspectFile.toLowerCase());
		}
		if (m_currentTopic != aPlace)
		{
			m_currentTopic = aPlace;
			if (m_topicRoot == aPlace)
			{
				// What will we do here
			}
			m_currentPanel.setCurrent(aPlace);
		}
		if (!m_tab.isVisible())
		{
			m_tab.show();
		}
	}
	
	/**
	 * In sizable mode a change in clip size resizes the applet and tabs, then sets the applet to
	 * 1500×1500, except when m_isNetscape is set on any Java version other than 1.1.2. Otherwise
	 * it follows getSize.
	 */
	public void paint(Graphics g)
	{
		int width  = m_width;
		int height = m_height;
		
		if (m_isSizable)
		{
			Rectangle aSize = g.getClipBounds();
			m_width         = aSize.width;
			m_height        = aSize.height;
			if ((height != m_height)||(width != m_width))
			{
				resize(m_width, m_height);
				m_tab.reshape(0, 0, m_width, m_height);
				if ((!m_isNetscape)||(m_javaVersion.equals("1.1.2")))
				{
					resize(1500, 1500);
				}
			}
		}
		else
		{
			Dimension aSize = getSize();
			m_width         = aSize.width;
			m_height        = aSize.height;
			reshape(0, 0, m_width, m_height);
			m_tab.reshape(0, 0, m_width, m_height);
		}
	}
	
	protected int getTopicCount()
	{
		return m_topicCount;
	}
	
	protected VMBook getBookAt(int index)
	{
		return (VMBook)m_allBooks.elementAt(index);
	}
	
	public String[][] getParameterInfo()
	{
		String info[][] = 
		{
			{m_paramDebug, "String", "  : 1 = yes"    },
			{m_paramInfo,  "String", "  : 1500 = resizable"}
		};
		return info;
	}
	
	/**
	 * Climbs the parent chain until it reaches a Frame; with no Frame ancestor, getParent
	 * eventually returns null and the next call throws.
	 */
	private void setFrame()
	{
		Component target = this;
   	   while (!(target instanceof Frame))
		{
  	   		target = target.getParent();
   		}
   		m_frame = (Frame)target;
	}
	
	/**
	 * Synchronized, and run by the timer every 500 ms. If the table panel's thread is still
	 * active, the method returns with m_switchTab still set, so the switch and list load are
	 * retried on a later tick.
	 */
	public synchronized void tick(VMTimer pCaller)
	{
		if (!m_newUrl.equals(m_currentUrl))
		{
			setTopic(m_newUrl);
			m_currentUrl = m_newUrl;
		}
		if (m_switchTab != -1)
		{
			m_tab.switchTo(m_switchTab);
			if ((m_switchTab == 3) && (!m_newList.equals("")))
			{
				// The table panel fills its tables on its own thread; the request waits for it.
				if (m_tablePanel.threadStart != null) return;
				m_tablePanel.setTable(m_newList);
				m_newList = "";
			}
			m_switchTab = -1;
		}
	}
	
	private void showTheTopic(String pURL)
	{
		String theURL = pURL;
		try
		{
			if (theURL.startsWith("file://///"))
			{
				theURL = "file:///////" + theURL.substring(10);
			}
			URL   aURL = new URL(theURL);
			AppletContext aContext = getAppletContext();
			aContext.showDocument(aURL, m_frameName);
		}
		catch(Exception anError)
		{
			showStatus("Invalid URL " + theURL);
		}
	}
	
	/**
	 * Linear scan that compares against each sub-book's URL base and stops at the first match.
	 */
	private boolean inCurrentSet(String pToFind)
	{
		boolean result = false;
		
		for (int x = 0; ((x < m_allBooks.size())&&(!result)); x++)
		{
			VMBook aBook = (VMBook)m_allBooks.elementAt(x);
			
			if (pToFind.equals(aBook.getUrlBase()))
			{
				result = true;
			}
		}
		return result;
	}
	
	private String urlNormalise(String url)
	{
		String   result = new String(url);
		
		if (
		       (url.startsWith("file:///")||url.startsWith("file:/\\"))
		    && (!url.startsWith("file://///"))
		   )
		{
			char[]        tba   = url.toCharArray();
			StringBuffer  aScan = new StringBuffer(url.length());
			int           start;

			if (url.startsWith("file:///") && (url.substring(6).lastIndexOf(":") == -1))
			{
				aScan.append("file://///");
				start = 8;
			}
			else if (url.startsWith("file:/\\"))
			{
				aScan.append("file://");
				start = 8;
			}
			else if (url.startsWith("file:///\\\\"))
			{
				aScan.append("file:/\\\\");
				start = 10;
			}
			else
			{
				aScan.append("file:/");
				start = 8;
			}
			for (int x = start; x < url.length(); x++)
			{
				aScan.append((tba[x] == '\\') ? '/' : tba[x]);
			}
			result  = aScan.toString();
		}
		return result;
	}
	
	protected void showInfo()
	{
		String anInfo = "VM Java Table of Contents " + m_version;
		messageBox(anInfo);
	}
	
	// Called by : setFileNames
	private boolean readIt(VMBook pBook, boolean bParent)
	{
		VMTopic        topic     = null;
		String  lFileName;
		String  baseDir   = pBook.getUrlBase();
		
		lFileName = baseDir + m_contentsFile;
		setCursor(Frame.WAIT_CURSOR);
		showStatus("Reading " + lFileName + "...");
		VMTFile aFile = new VMTFile(lFileName);
		if (!aFile.isOpen())
		{
			setCursor(Frame.DEFAULT_CURSOR);
			messageBox("Cannot read " + lFileName); 
			return false;
		}
		int cont      = aFile.readInt4();  // offset of the first topic record
		aFile.readInt2();
		aFile.readInt2();
		aFile.readInt2();
		aFile.readInt2();
		aFile.readInt2();
		aFile.readInt4();
		aFile.readInt4();
		aFile.readString(128);
		int version   = aFile.readInt2();
		int flags     = aFile.readInt4();
		aFile.readInt4();
		aFile.readString(128);
		String aParentDir = aFile.readString(128);
		pBook.setExtFlags(flags);
		if ((bParent)&&(!aParentDir.equals("")))
		{
			int i = baseDir.substring(0, baseDir.length() - 1).lastIndexOf('/');
			pBook.setUrlBase(new String(baseDir.substring(0, i + 1)));
			return readIt(pBook, false);
		}
		String aString;
		for (;;)
		{
			aString = aFile.readString(128);
			if (aString.length() == 0) break;
			m_allBooks.addElement(new VMBook(baseDir + aString + "/"));
		}
		if (version > 258)
		{
			aFile.readString(128);
			aFile.readInt4();
			if (version > 259) aString = aFile.readString(MAX_TITLE);
				else aString = "<untitled book>";
			pBook.setTitle(aString);
			aFile.readString(MAX_TITLE);
			aFile.readString(MAX_CITATION);
			aFile.readString(MAX_PUBLISH);
		}
		topic = readOneTopic(pBook, aFile, cont, version);
		pBook.setTopicRoot(topic);
		showStatus("Done");
		setCursor(Frame.DEFAULT_CURSOR);
		return true;
	}
	
	protected VMTopic getCurrentTopic()
	{
		return m_currentTopic;
	}
	
	/**
	 * A debug parameter that is present must be an integer, or parseInt throws. The timer is
	 * created after initialise, so tick never sees half-built tables.
	 */
	public void init()
	{
		String p = getParameter(m_paramDebug);
		if ((p != null)&&(Integer.parseInt(p) == 1))
		{
			VMDebug.setDebug(true);
		}
		p = getParameter(m_paramInfo);
		m_isSizable = ((p != null)&&(p.equals("1500")));
		VMProfile.setProfile(false);
		setFrame();
		setBrowser();
		initialise();
		m_timer = new VMTimer(this, 500);
		m_timer.start();
	}
	
	/**
	 * An action on the applet itself carries a URL string, which is applied at once without
	 * waiting for the timer. A tab action makes the new page current, starts it and gives it the
	 * current topic.
	 */
	public boolean handleEvent(Event evt)
	{
		if  (
			   (evt.target == this	)
			&& (evt.id     == Event.ACTION_EVENT)
			)
		{
			setTopic((String)evt.arg);
			return true;
		}
		else if  (
			   (evt.target == m_tab	)
			&& (evt.id     == Event.ACTION_EVENT)
			)
		{
			m_currentPanel = m_tab.getCurrentPanel();
			m_currentPanel.start();
			m_currentPanel.setCurrent(m_currentTopic);
			return true;
		}
		return false;
	}
	
	/**
	 * Only stored; tick applies it within about 500 ms, and repeating the same URL does nothing.
	 */
	public void setCurrent(String pTheURL)
	{
		m_newUrl = pTheURL;
	}
}
