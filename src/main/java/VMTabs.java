/*
 * Draws a row of equal-width tabs across the top of a panel and keeps the panel of the selected
 * tab mounted in a child panel below them. addPage records a label and panel and may widen the
 * shared tab width. A mouse click or switchTo unmounts the previously shown panel, stopping it,
 * mounts the newly selected one and posts an action event carrying the page index. selected, prev
 * and panel together track which page is chosen and which panel is mounted. Painting goes through
 * an offscreen image that reshape recreates at the new size.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Panel;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.util.Vector;

public class VMTabs extends Panel {
	public Vector pages = new Vector();
	Font plainFont = new Font("default", Font.PLAIN, 12),
		 boldFont = new Font("default", Font.BOLD, 12);
	FontMetrics fontMetrics;
	

	int x_offset = 2;
	int	y_offset = 10;
	int tabHigh = 28;
	int Xoffset = 0;
	int Yoffset = 0;
	int NumOfPages = 0;
	int	selected = 0;
	int	prev = 0;	// remember previously selected page so we can undo
				// the placement on change
	int textHigh = 20;
	int totalLen = 0;
	int lastVisiblePage = 0;
	int xpoints[], ypoints[];
	/**
	 * Every tab is drawn this wide: the widest label seen so far plus 14 pixels of padding.
	 */
	int labelWidth = 0;
	Image offscreen;
	VMPanel panel = null;
	Panel frame;	
	Rectangle rectPanel = new Rectangle(0,0,0,0);
	
	private void layoutComp( int x, int y, int w, int h ) {
		// The frame starts 23 pixels down, leaving the top strip for the tabs.
		frame.setBounds(0, 23, w, h-23);

		if ( selected >= 0 && selected < pages.size() ) {
			VMPanel p = getCurrentPanel();
			p.setBounds(0, 0, w, h-23);
			p.validate();
		}
	}	
	
	public void addPage(String s, VMPanel p) {
		try {
			// A null panel makes getBounds throw, so rectPanel keeps its previous value.
			rectPanel = p.getBounds();
		} catch (NullPointerException e) {}
		fontMetrics = getFontMetrics(getFont());
		// A label 50 pixels wide gives 64; labelWidth only grows, so adding a short label never
		// narrows the tabs.
		int len = fontMetrics.stringWidth(s)+2*7;
		if (len < labelWidth) len = labelWidth;
		pages.addElement(new VMTabInfo(p,s));
		if (len > labelWidth) labelWidth = len;
		// A page is mounted only when no panel is mounted yet, so after several addPage calls the
		// first page's panel is the one shown.
		setCurrentPage(p);
	}
	
	/**
	 * Unmounts whichever panel is currently in the frame after stopping it, and returns false when
	 * none is mounted.
	 */
	public boolean deleteCurrentPage(int pos) {
		if ( panel == null )
			return false;
		panel.stop();
		frame.remove( panel );
		panel = null;
		return true;
	}
	
	public void switchTo(int page, boolean force) {
		if (page < 0 || page >= pages.size()) return;
		if ( selected == page && ! force )
			return;
	    // With force on the current page, the action event is posted and the strip repainted, but
	    // the panel is not swapped.
	    boolean changed = (selected != page);
		selected = page;
		// generate an action event letting the parent know
		// which page got selected
		postEvent(new Event(this, Event.ACTION_EVENT, new Integer(page)));
		// prev records which page's panel is mounted, so the next change knows what to remove.
		if (changed) {
			deleteCurrentPage(prev);
			setCurrentPage(((VMTabInfo)pages.elementAt(selected)).panel);
			prev = selected;
		}
		repaint();
	}
	
	public void switchTo(int page) {
		switchTo(page,false);
	}
	
	public String getLabelAt(int pos) {
		if (pos >= 0 && pos < pages.size())
			return ((VMTabInfo)pages.elementAt(pos)).label;
		else
			return null;
	}
	
	public void setLabelAt(int pos, String s) {
		if (pos >= 0 && pos < pages.size()) {
			((VMTabInfo)pages.elementAt(pos)).label = s;
			repaint();
		}
	}
	
	private int setSelected(int x, int y) {
		// pos starts at the right edge of the first tab; with labelWidth 64, a click at x = 100
		// misses the first bound (65) and falls within the second (129), selecting the second
		// visible tab.
		int			pos = 1 + labelWidth,
					thePane = 0;

		// only do the following if we actually have pages...
		if (pages.size() == 0)
			return -1;
				
		// Clicks above the tab strip, or at a negative x, select nothing.
		if (y >= y_offset  &&  x >= 0) {
			// first check who's selected
			for (int i = 0; i < NumOfPages; i++) {
				// Hidden tabs are skipped without moving pos, matching paint, where they take up
				// no width.
				if (((VMTabInfo)pages.elementAt(i)).visible)
					thePane = i;
				else
					continue;
				if (x < pos) {
					selected = thePane;
					return selected;
				}
				pos += labelWidth;
			}
			return -1;
		} else return -1;
	}
	
	public void showElement(int pos) {
		((VMTabInfo)pages.elementAt(pos)).visible = true;
		repaint();
	}
	
	public VMTabs() {
		super();
		setLayout( null );
		setBackground(Color.lightGray);
		
		frame = new Panel();
		frame.setLayout( null );
		frame.setBackground(Color.white);
		add( frame );
		
		
		xpoints = new int[4];
		ypoints = new int[4];
		fontMetrics = getFontMetrics(plainFont);
		// textHigh is the font line height and is used as the label's baseline offset within a
		// tab.
		textHigh = fontMetrics.getHeight();
		setFont(plainFont);
	}
	
	public void paint(Graphics g) {
		int	pos = 0, width = 0;

		if (! isShowing())
			return;
		
		Dimension s = getSize();

		// NumOfPages is refreshed here, and setSelected uses this value, so it reflects pages as
		// of the last paint.
		NumOfPages = pages.size();
		// only do the following if we actually have pages...
		if (NumOfPages == 0 ) 
			return;

		int Xpos = pos;
		g.setColor(Color.white);
		g.drawLine(0,y_offset+19,1500, y_offset +19);
		g.setFont(plainFont);
		for (int i = 0; i < NumOfPages; i++) {
			// Records the tab that straddles the right edge of the component.
			if ( Xpos < s.width && Xpos+labelWidth > s.width )
				lastVisiblePage = i;
			boolean visible;
			if (i != selected)
				visible = paintTab(g, Color.lightGray, Xpos, labelWidth, y_offset, 20, i, false);
			else {
				// the selected tab is drawn last, on top of the others
				pos = Xpos;
				width = labelWidth;
				visible = true;
			}
		
			// Hidden tabs take no space; the selected tab always reserves its slot.
			if (visible)
				Xpos += labelWidth;
		}

		// draw now the selected tab
		g.setColor(Color.black);
		g.drawLine(x_offset,0,s.width-2*x_offset,0);
		paintTab(g, Color.white, pos, width, y_offset, 20, selected, true);
		// make vertical bounds
		g.setColor(Color.lightGray);
		g.draw3DRect(0, 0, s.width-1, s.height-1, false);
		g.drawRect(1, 1, s.width-3, s.height-3);
		g.setColor(Color.black);
		// draw the top most grid
		g.drawLine(1, 1, s.width-2, 1);
		g.drawLine(1, 1, 1, s.height-3);
	}
	
	public void hideElement(int pos) {
		((VMTabInfo)pages.elementAt(pos)).visible = false;
		repaint();
	}
	
	public void setVisible( boolean b ) {
		super.setVisible( b );
		// Showing or hiding the strip also redraws it through the offscreen buffer.
		update();
	}
	
	public boolean setCurrentPage( VMPanel np ) { 
	    Dimension d = frame.getSize();
		// Only mounts into an empty frame; otherwise np is not added and false is returned, so
		// callers unmount the current panel first.
		if ( panel == null && np != null ) {
			frame.add( np );
			panel = np;
			panel.setBounds( 0, 0, d.width, d.height );
			np.validate();
			return true; 
		} else
			return false;
	}
	
	public void update() {
		Graphics g;
			
		Dimension s = super.getSize();

		// When no offscreen image exists, for example while the size is zero, the resulting
		// NullPointerException is caught and nothing is drawn.
		try {
			if ( offscreen == null && 
				s.width > 0 && s.height > 0 )
				offscreen = createImage(s.width,s.height);
			g = offscreen.getGraphics();
			Graphics destGraphics = getGraphics();
			g.clipRect(0, 0, s.width, s.height);
			g.setColor(getBackground());
			g.fillRect(0,0, s.width, s.height);
			// The offscreen drawing colour starts from the on-screen graphics' colour before paint
			// runs.
			g.setColor(destGraphics.getColor() );
			paint(g);
			destGraphics.clipRect(0, 0, s.width, s.height);
			destGraphics.drawImage(offscreen,0,0, this);
			g.dispose();
			destGraphics.dispose();
		} catch (NullPointerException e) { }
	}

	/**
	 * AWT calls this on repaint; the whole strip is drawn offscreen and copied in one drawImage.
	 */
	public void update(Graphics destGraphics) {
		Graphics g;
		
		Dimension s = super.getSize();
		try {
			if ( offscreen == null && 
				s.width > 0 && s.height > 0 )
				offscreen = createImage(s.width,s.height);
			g = offscreen.getGraphics();
			g.clipRect(0, 0, s.width, s.height);
			g.setColor(getBackground());
			g.fillRect(0,0, s.width, s.height);
			paint(g);
			destGraphics.clipRect(0, 0, s.width, s.height);
			destGraphics.drawImage(offscreen,0,0,this);
			g.dispose();
		} catch (NullPointerException e) { }
	}
	
	public VMPanel getCurrentPanel() {
		return ((VMTabInfo)pages.elementAt(selected)).panel;
	}

	public void setFont( Font f ) {
		if ( f == null )
			return;
		plainFont = new Font(f.getName(),Font.PLAIN, f.getSize());
		boldFont = new Font(f.getName(),Font.BOLD, f.getSize());
		fontMetrics = getFontMetrics(plainFont);
		textHigh = fontMetrics.getHeight();
		super.setFont( f );
	}
	
	private boolean paintTab(Graphics g, Color offColor, int x, int width, int y, int height, int pane, boolean selected) {
		VMTabInfo	inf = (VMTabInfo)pages.elementAt(pane);
		// don't calculate if it's not visible!
		if (! inf.visible) return false;
		String		label = inf.label;
		FontMetrics	fm = fontMetrics;
		int	pos = fm.stringWidth(label);

		// Tabs are drawn one pixel higher and five pixels right of the given position.
		y--;
		x += 5;
		// The selected tab is filled one pixel wider on each side and one pixel lower than an
		// unselected tab, so it overlaps its neighbours and the line under the strip.
		if (selected) {
			xpoints = new int[4];
			ypoints = new int[4];
			xpoints[0] = x-1; xpoints[1] = x+width+1; xpoints[2] = x+width+1; xpoints[3] = x-1;
			ypoints[0] = y+1; ypoints[1] = y+1; ypoints[2] = y+height+1; ypoints[3] = y+height+1;
			Polygon p = new Polygon(xpoints, ypoints, 4);
 			g.setColor(Color.lightGray);
			g.fillPolygon(p);
			g.setColor(Color.black);
			// The label is centred on labelWidth rather than width: text 40 pixels wide in a
			// 64-pixel tab starts at x + 12.
			g.drawString(label, x+(labelWidth-pos)/2, y+textHigh);
			xpoints = new int[5];
			ypoints = new int[5];
			xpoints[0] = x-2; xpoints[1] = x-2; xpoints[2] = x; xpoints[3] = x+width;
			ypoints[3] = y; ypoints[2] = y; ypoints[1] = y+2; ypoints[0] = y+height;
			g.setColor(Color.white);
			// White line up the left side, round a two-pixel bevel and across the top.
			g.drawPolyline(xpoints, ypoints, 4);
			xpoints = new int[2];
			ypoints = new int[2];
			xpoints[0] = x+width+1; xpoints[1] = x+width+1;
			ypoints[0] = y+height; ypoints[1] = y+1;
			g.setColor(Color.darkGray);
			// Dark grey then black lines give the right side a shaded edge.
			g.drawPolyline(xpoints, ypoints, 2);
			xpoints = new int[3];
			ypoints = new int[3];
			xpoints[0] = x+width+2; xpoints[1] = x+width+2; xpoints[2] = x+width;
			ypoints[0] = y+height; ypoints[1] = y+2; ypoints[2] = y+1;
			g.setColor(Color.black);
			g.drawPolyline(xpoints, ypoints, 3);			
		} else {
			xpoints = new int[4];
			ypoints = new int[4];
			// An unselected tab is inset by one pixel on each side.
			xpoints[0] = x+1; xpoints[1] = x+width-1; xpoints[2] = x+width-1; xpoints[3] = x+1;
			ypoints[0] = y+1; ypoints[1] = y+1; ypoints[2] = y+height; ypoints[3] = y+height;
			Polygon p = new Polygon(xpoints, ypoints, 4);
 			g.setColor(Color.lightGray);
			g.fillPolygon(p);
			g.setColor(Color.black);
			g.drawString(label, x+(labelWidth-pos)/2, y+textHigh);
			xpoints = new int[5];
			ypoints = new int[5];
			xpoints[0] = x+width; xpoints[1] = x; xpoints[2] = x; xpoints[3] = x+2; xpoints[4] = x+width-1;
			ypoints[4] = y; ypoints[3] = y; ypoints[2] = y+2; ypoints[1] = y+height; ypoints[0] = y+height;
			g.setColor(Color.white);
			g.drawPolyline(xpoints, ypoints, 5);
			xpoints = new int[2];
			ypoints = new int[2];
			xpoints[0] = x+width-1; xpoints[1] = x+width-1;
			ypoints[0] = y+height-1; ypoints[1] = y+1;
			g.setColor(Color.darkGray);
			g.drawPolyline(xpoints, ypoints, 2);
			xpoints = new int[3];
			ypoints = new int[3];
			xpoints[0] = x+width; xpoints[1] = x+width; xpoints[2] = x+width-2;
			ypoints[0] = y+height-1; ypoints[1] = y+2; ypoints[2] = y+1;
			g.setColor(Color.black);
			g.drawPolyline(xpoints, ypoints, 3);			
		}
		return true;
	}
	
	public int getSelectedTabIndex() {
		return selected;
	}
	
	public void setSelectedTabIndex(int selected) {
		// Only the highlighted index changes; the mounted panel and prev are left as they were.
		if (selected < 0 || selected >= pages.size()) return;
		this.selected = selected;
		repaint();
	}
	
	public void showAll() {
		for (int i = 0; i < pages.size(); i++)
			((VMTabInfo)pages.elementAt(i)).visible = true;
		repaint();
	}
		
	public VMPanel getPanelAt(int pos) {
		if (pos >= 0 && pos < pages.size()) {
			return ((VMTabInfo)pages.elementAt(pos)).panel;
		} else
			return null;
	}
	
	public void setPanelAt(int pos, VMPanel panel) {
		if (pos >= 0 && pos < pages.size()) {
			((VMTabInfo)pages.elementAt(pos)).panel = panel;
			repaint();
		}
	}
	
	public boolean handleEvent(Event e) {
		switch (e.id) {
			case Event.WINDOW_DESTROY:		/* CLOSE */
				hide();
				
				return true;
			case Event.MOUSE_DOWN:			/* CLICK */
        	{
        		Rectangle b = super.getBounds();
				// A 5 by 21 pixel area at the bottom-left corner is excluded from tab selection.
				Rectangle tmp = new Rectangle(0,b.height-23,5,21);
				if ( ! tmp.contains(e.x,e.y) )
					if (setSelected(e.x, e.y) != -1
					 && prev != selected) {
						deleteCurrentPage(prev);
						setCurrentPage(((VMTabInfo)pages.elementAt(selected)).panel);
						prev = selected;
						postEvent(new Event(this, Event.ACTION_EVENT, new Integer(selected)));
						repaint();
					}
				// Every mouse-down is reported as handled, including ones that hit no tab.
				return true;
        	}
			default:
				return false;
		}
	}
	
	public void reshape( int x, int y, int w, int h ) {
		super.reshape(x, y, w, h);
		if ( w > 0 && h > 0 )
			offscreen = createImage( w, h );
		x_offset = 2;
		// Once the component has been reshaped, the tabs sit at y_offset 3 instead of the initial
		// 10.
		y_offset = 3;
		layoutComp(x, y, w, h );
		repaint();
	}	
}
