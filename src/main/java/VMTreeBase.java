import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Panel;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Vector;

/** 
This class is the base class of a tree.<P>
*/
public class VMTreeBase extends Panel{

    public static final int ILLEGAL = 3000;
    public static final int DRAGDROP = 3001;
    public static final int OPENFOLDER = 3002;
    public static final int SELECTION_CHANGE = 3003;
	public static final int STATUS_CHANGE = 3004;
    // the root of the tree
    VMTreeItem root;
    // the selected items of the tree, can be more than 1
    VMTreeItem[] selectedItems = new VMTreeItem[0];
	// the droptarget item of the tree, dragndrop
	VMTreeItem dropTargetItem;
    // the selected items before a mouse click, for rename
    VMTreeItem[] prevSelectedItems = new VMTreeItem[0];
    // the container
    Container Parent;
    // the image list
    Vector ImageList = new Vector();
	// the mouse position
	int xMouse = 0;
	int yMouse = 0;
	// used as the offset of the position of the mouse while draging
	// the tree
	int xi = 0;
	int yi = 0;
    int treeHigh = 20, textHigh = 20, ImgSize = 16, Square = 8, Line = 18;
    int lineCount = 0;
    int xoffset = 0;
    int MaxLabel = 0;
    int gap = 3;
    int firstVisibleLine =0;
    static Font defaultfont = new Font ("Helvetica", Font.PLAIN, 12);
    FontMetrics fontMetrics;
    // show items' state or do not show items' state
    boolean ShowItemState = true;
	// mouse dragged
	boolean dragFlag=false;
	// clicked the node square
	boolean clickTheSquare=false;
	// can select multiple items
	boolean multipleSelections = true;
    // the indent of diffrent level items
    static int Indent = 20;
    Image offscreen,imgDragnDrop;
	Image imgDragPic;
    Color LineColor = Color.black;
    public int getFirstVisibleLine(){
        return firstVisibleLine;
    }

    /**
    Set the first visible line of the tree.
    */
    public void setFirstVisibleLine(int lineNo){
        firstVisibleLine = lineNo;
		update();
    }

    VMTreeItem getItemAt(VMTreeItem root, int mousex, int mousey){
		return getItemAt(root, mousex, mousey, false);
    }

	/**
	Delete the given items, skipping those whose ancestor is also given.
	*/
	public void deleteItems(VMTreeItem[] items){
		for (int i=0;i<items.length ;i++ ){
			if (!items[i].isChildOf(items)) deleteItem(items[i]);
		}
	}

    /**
    Find the item at a position.
		@param root the item whose subtree is searched
		@param mousex x
		@param mousey y
		@param exact exact or not
		@see VMTreeBase#deselect
		@see VMTreeBase#select
    */
    VMTreeItem getItemAt(VMTreeItem root, int mousex, int mousey, boolean exact){
		if (root==null)
			return null;
		Image img1;
		int i=root.getIndent();
		// reach the square of the node
        if (new Rectangle(xoffset+i, root.bounds().y-(root.bounds().height)/2-Square/2, Square, Square).contains(mousex, mousey)&&root!=this.root&&root.isVisible()){
    		clickTheSquare = true;
			return root;
		}
		// reach the label area of the node
	    img1 = getImageList(root.getImage());
		int width = img1.getWidth(this);
		Rectangle r = root.bounds();
		Rectangle r1 = new Rectangle(xoffset+i+Line, root.bounds().y-root.bounds().height, r.width + width + 5, r.height);
		if ((!exact&&mousey>=root.bounds().y-root.bounds().height&&mousey<=root.bounds().y&&root.isVisible())||
			(exact&&r1.contains(mousex, mousey)&&root.isVisible())){
			clickTheSquare = false;
			return root;
		}
		else{
			if (root.getStatus()==VMTreeItem.EXPAND && root.hasChild()){
				int num = root.getCount();
				for (int j=0; j<num; j++){
					VMTreeItem item = getItemAt(root.getChild(j), mousex, mousey, exact);
					if (item!=null)
						return item;
				}
				return null;
			}
			else{
				return null;
			}
		}
    }

	/**
	Get the most recently selected item, or null if none is selected.
      @see VMTreeBase#getSelectedItems
      @see VMTreeBase#selectedItems
	*/
	public synchronized VMTreeItem getSelectedItem(){
		int num = selectedItems.length;
		if (num==0)
			return null;
		return selectedItems[num-1];
	}

	/** 
	Move an item to a new location which is specified by its parent.
	@param source the item to be moved
	@param dropTarget the droptarget item
		@see VMTreeItem#getParent
	*/
	public boolean moveItem(VMTreeItem source, VMTreeItem dropTarget){
		if (source==null||dropTarget==null||source==dropTarget||source.isParentOf(dropTarget)||dropTarget==source.getParent())
			return false;
		deleteItem(source);
		dropTarget.addItem(source);
		dropTarget.setStatus(VMTreeItem.EXPAND);
		postStatusChanged();
		VMTreeItem.adjustIndent(source);
		return true;
	}

	/**
	Select an item.
		@see VMTreeBase#selectedItems
		@see VMTreeBase#getSelectedItem
	*/
	public synchronized void select(VMTreeItem root){
		for (int m=0; m<selectedItems.length; m++)
			if (selectedItems[m]==root)
				return;

		if (!multipleSelections){
            selectedItems = new VMTreeItem[1];
            selectedItems[0] = root;
			return;
		}

		VMTreeItem[] newSelectedItems = new VMTreeItem[selectedItems.length+1];
		System.arraycopy(selectedItems, 0, newSelectedItems, 0, selectedItems.length);
		newSelectedItems[selectedItems.length] = root;
		selectedItems = newSelectedItems;
	}

	/**
	update the tree.
	*/
	public void update(){
		Dimension dim=getTreeDimension();
		VMDebug.out("firstVisibleLine: "+firstVisibleLine);
		try{
			if (offscreen==null && dim.width>0 && dim.height>0)
				offscreen = createImage(dim.width, dim.height);
			Graphics g1 = offscreen.getGraphics();
			Graphics g2 = getGraphics();
			g1.clipRect(0, 0, dim.width, dim.height);
			g1.setFont(getFont());
			g1.setColor(getBackground());
			g1.fillRect(0, 0, dim.width, dim.height);
			g1.setColor(g2.getColor());
			paint(g1);
			g2.clipRect(0, 0, dim.width, dim.height);
			g2.drawImage(offscreen,0, 0, this);
			g1.dispose();
			g2.dispose();
		}
		catch(Exception e){
			return;
		}
	}

	/**
	Make sure a specified item is visible.
	@param item
	*/
	public void makeVisible(VMTreeItem item){
		int tempFirstVisibleLine = getFirstVisibleLine();
		int visibleRows = treeHigh / (textHigh + gap);
		int tempLine = item.getLine();
		if (tempLine < tempFirstVisibleLine) {
			if (tempLine > 5)
				tempFirstVisibleLine = tempLine - 5;
			else
				tempFirstVisibleLine = 0;
		}
		else {
			tempFirstVisibleLine = tempLine - visibleRows + 5;
		}
		setFirstVisibleLine(tempFirstVisibleLine);
	}     	

	/**
	Deselect all selected items.
	@see VMTreeBase#deselect
	*/
	public synchronized void deselectAll(){
		selectedItems = new VMTreeItem[0];
		update();
	}

	/**
		Get the image with a specified type in the image list.
	*/
	Image getImageList(int type){
		int num = ImageList.size();
		for (int i=0; i<num; i++){
			VMTreeImage d = (VMTreeImage)ImageList.elementAt(i);
			if (d.getType()==type)
				return d.getImage();
		}
		return null;
	}

	/**
		Set the image list of the tree.
	*/
    public void setImageList(Image aImage, int aType){
		ImageList.addElement(new VMTreeImage(aImage, aType));
    }

	/**
		Check whether the tree can hold multiple selections.
	*/
	public boolean getMultipleSelections(){
		return multipleSelections;
    }

    /**
	Describe the bounds of the tree.
	*/
    public void setBounds(int x,int y,int w,int h){
		super.reshape(x,y,w,h);
		if (w>0 && h>0){
			offscreen = createImage(w, h);
			imgDragnDrop = createImage(w, h);
		}
    }

	/**
	Get the left side margin of the tree.
	*/
	public int getMargin(){
		return Line;
	}

	private void postStatusChanged(){
		VMTreeItem item = getSelectedItem();
		if (item!=null){
			Event e = new Event(this, STATUS_CHANGE, item);
			Parent.postEvent(e);
		}
	}

    /** 
	Delete an item.
		@see VMTreeBase#getParent
		@see VMTreeItem#getParent
	*/
	public VMTreeItem deleteItem(VMTreeItem item){
		if (item==null || item==root)
			return null;
		VMTreeItem parent = item.getParent();
		parent.remove(item);
		update();
		return item;
	}

    /**
    Print an item with a y position.
    */
    public void printItem(Graphics g, VMTreeItem item, int y){
		int p = item.getIndent();
		if (!isSelected(item)){
			g.setColor(getForeground());
			Image img = (item.getStatus()==VMTreeItem.EXPAND ? getImageList(item.getExpandedImage()) : getImageList(item.getImage()));
			ImgSize = img.getHeight(this);
			if (ImgSize > textHigh)
				item.bounds().height = ImgSize + 2;
			g.drawImage(img, xoffset+p+Line, y-ImgSize+1, this);
			g.drawString(item.getLabel(), xoffset+p+Line+ImgSize+6, y-1);
		}
		else{
			g.setColor(getForeground());
			g.fillRect(xoffset + p+Line+ImgSize+5, y-textHigh, item.bounds().width+5, textHigh + 3);
			g.setColor(getBackground());
			Image img = (item.getStatus()==VMTreeItem.EXPAND ? getImageList(item.getExpandedImage()) : getImageList(item.getImage()));
			ImgSize = img.getHeight(this);
			if (ImgSize > textHigh)
				item.bounds().height = ImgSize + 2;
			g.drawImage(img, xoffset+p+Line, y-ImgSize+1, this);
			g.drawString(item.getLabel(), xoffset+p+Line+ImgSize+6, y-1);
		}
		if (item == root)
			return;
		g.setColor(LineColor);
		int ptemp = (item.hasChild() ? Square+2 : Square/2);
		g.drawLine(xoffset+p+ptemp, y-item.bounds().height/2, xoffset+p+Line, y-item.bounds().height/2);
		int yfrom = 0, yto = 0;
		VMTreeItem prevItem = item.getPrevItem();
		Image img = getImageList(prevItem.getImage());
		int height = img.getHeight(this);
		if (prevItem.hasChild() && prevItem!=item.getParent())
			yfrom = prevItem.bounds().y-prevItem.bounds().height/2+Square/2+1;
		else if (prevItem.hasChild() && prevItem==item.getParent())
			yfrom = prevItem.bounds().y-prevItem.bounds().height/2+height/2+2;
		else
			yfrom = prevItem.bounds().y-prevItem.bounds().height/2+1;
		yto = (item.hasChild() ? y-item.bounds().height/2-Square/2-1 : y-item.bounds().height/2);
		if (!prevItem.isVisible())
			yfrom = 0;
		g.drawLine(xoffset+p+Square/2, yfrom, xoffset+p+Square/2, yto);
		if (item.hasChild()){
			g.setColor(LineColor);
			g.drawRect(xoffset+p, y-item.bounds().height/2-Square/2, Square, Square);
			if (ShowItemState){
				if (item.getStatus()==VMTreeItem.EXPAND)
					g.drawLine(xoffset+p+2, y-item.bounds().height/2, xoffset+p+Square-2, y-item.bounds().height/2);
				else{
					g.drawLine(xoffset+p+Square/2, y-item.bounds().height/2-Square/2+2, xoffset+p+Square/2, y-item.bounds().height/2+Square/2-2);
					g.drawLine(xoffset+p+2, y-item.bounds().height/2, xoffset+p+Square-2, y-item.bounds().height/2);
				}
			}
		}
    }

    /**
    Deal with key-event.
    */
    public boolean keyAction(Event evt){
	 	Dimension dim = getTreeDimension();
	 	int visibleRows = dim.height / (textHigh + gap);
		VMTreeItem item = getSelectedItem();
		if (item == null)
			item = getItemAt(root, 0, 2);
		switch(evt.key){
			case Event.PGUP:
				if (firstVisibleLine >= 0){
					if (firstVisibleLine < visibleRows ){
						if (item.bounds().y < (visibleRows - 1) * (textHigh + gap))
							firstVisibleLine = 0;
					}
					else{
						if (item.bounds().y < (visibleRows - 1) * (textHigh + gap))
							firstVisibleLine = firstVisibleLine - visibleRows + item.bounds().y / (textHigh + gap) + 1;
					}
					update();
					item = getItemAt(root, 0, gap, false);
					deselectAll();
					select(item);
					update();
				}
				return true;
			case Event.PGDN:
				if (firstVisibleLine + visibleRows < lineCount - visibleRows){
					if (item.bounds().y > (textHigh + gap))
						firstVisibleLine = firstVisibleLine + item.bounds().y / (textHigh + gap);
				}
				else{
					if (item.bounds().y > (textHigh + gap))
						firstVisibleLine = lineCount - visibleRows;
				}
				update();
				item = getItemAt(root, 0, visibleRows * (textHigh + gap) - 2, false);
				deselectAll();
				select(item);
				update();
				return true;
			case Event.UP://up direction key
				if (item == root)
					return true;
				Rectangle r = item.bounds();
				VMTreeItem newItem;
				if (r.y - r.height * 3/2 < 0){
					firstVisibleLine--;
					update();
					newItem = getItemAt(root, r.x, r.y - gap - 2);
				}
				else
					newItem = getItemAt(root, r.x, r.y - r.height - gap - 2);
				if (newItem != null){
					if (evt.modifiers == Event.SHIFT_MASK){
						if (isSelected(newItem))
							deselect(item);
						else
							select(newItem);
					}
					else{
						deselectAll();
						select(newItem);
					}
					Event e = new Event(this, SELECTION_CHANGE, getSelectedItem());
					Parent.postEvent(e);
					update();
				}
				return true;
			case Event.DOWN://down direction key, handled below
				break;
			case Event.LEFT://left direction key
				if (item.hasChild() && item.getStatus()==VMTreeItem.EXPAND){
					item.setStatus(VMTreeItem.UNEXPAND);
					postStatusChanged();
					update();
				}
				return true;
			case Event.RIGHT://right direction key, moves down if already expanded
				if (item.hasChild()){
					if (item.getStatus()==VMTreeItem.UNEXPAND){
						item.setStatus(VMTreeItem.EXPAND);
						postStatusChanged();
						update();
						return true;
					}
					break;
				}
				return true;
			default:
				return false;
		}
		Rectangle r = item.bounds();
		VMTreeItem newItem = getItemAt(root, r.x, r.y + r.height/2);
		if (newItem != null){
			if (r.y + r.height + gap > dim.height)
				firstVisibleLine += 2;
			if (evt.modifiers == Event.SHIFT_MASK){
				if (isSelected(newItem))
					deselect(item);
				else
					select(newItem);
			}
			else{
				deselectAll();
				select(newItem);
			}
			Event e = new Event(this, SELECTION_CHANGE, getSelectedItem());
			Parent.postEvent(e);
			update();
		}
		return true;
    }

    public Dimension getTreeDimension(){
		return size();
    }

	/**
	Deselect an item.
	@see VMTreeBase#selectedItems
	*/
	public synchronized void deselect(VMTreeItem aItem){
		for (int m=0; m<selectedItems.length; m++){
			if (selectedItems[m]==aItem){
				VMTreeItem[] newSelectedItems = new VMTreeItem[selectedItems.length-1];
				System.arraycopy(selectedItems, 0, newSelectedItems, 0, m);
				System.arraycopy(selectedItems, m+1, newSelectedItems, m, selectedItems.length-(m+1));
				selectedItems = newSelectedItems;
				return;
			}
		}
	}
    /**
    Get the gap between elements of the tree
    */
    public int getGap(){
		return gap;
    }
    /**
      Set the gap between high of each item.
	  @param aGap gap between high of each item, in pixel
    */
    public void setGap(int aGap){
		if (aGap >= 0)
			gap = aGap;
    }
	/**
	Judge whether an item has child or not.
	@param root the item to be judged
	*/
	public boolean itemHasChildren(VMTreeItem root){
		return root.hasChild();
	}

    /**
	Get the root item of the tree.
	@see VMTreeBase#setRoot
    */
    public VMTreeItem getRootItem(){
		return root;
    }

	/**
	get the drop target item, which is dragged into.
	*/
	public VMTreeItem getDropTargetItem(){
		return this.dropTargetItem;
	}

    /**
    Constructor
    */
    public VMTreeBase(){
		root = new VMTreeItem("root", -1, -1);
    }

    /**
    Constructor
    @param rootName root item name
    @param rootImg image index of the item without child
    @param rootImg_sub image index of the item with child
    @param parent the parent of the tree
    */
    public VMTreeBase(String rootName, int rootImg, int rootImg_sub, Container parent){
		root = new VMTreeItem(rootName, rootImg, rootImg_sub);
		Parent = parent;
		setFont(defaultfont);
    }

    /**
    Get the line color of the tree
    */
    public Color getLineColor(){
		return LineColor;
    }
    /**
    Set the line color of the tree
    @param color color
    */
    public void setLineColor(Color color){
		if (color != null)
			LineColor = color;
    }
    /**
    Check whether the item state (shrunk or expanded) is shown or not.
    */
    public boolean getShowItemState(){
		return ShowItemState;
    }
    /**
    Show item state or not
    @param b true - show the state; false - not show the state
    */
    public void setShowItemState(boolean b){
		ShowItemState = b;
    }

    /**
    Paint the tree.
    */
    public void paint(Graphics g){
		Dimension size = getTreeDimension();
		g.clipRect(0, 0, size.width-2, size.height-2);
		Image img=getImageList(root.getImage());
		int it = img.getHeight(this);
		treeHigh = (it > textHigh ? it + 4 : textHigh + 2);
		lineCount = 0;
		MaxLabel = 0;
		print(root, g);
    }

    public boolean mouseUp(Event evt){
		if (dragFlag){
			treeHigh = 0;
			lineCount = 0;
			dropTargetItem = getItemAt(root, evt.x, evt.y, true);
			Event e = new Event(this, DRAGDROP, dropTargetItem);
            Parent.postEvent(e);
			dragFlag = false;
		}
		else{
			treeHigh = 0;
			lineCount = 0;
			VMTreeItem item = getItemAt(root, evt.x, evt.y, true);
			// post a event for renaming
			if (isPrevSelected(item)){//for rename
				deselectAll();
				select(item);
				Event e = new Event(this, SELECTION_CHANGE, getSelectedItem());
				Parent.postEvent(e);
			}
		}
		prevSelectedItems = copy(selectedItems);
		update();
		return true;
    }

	/**
	Check whether an item is selected or not.
	@see VMTreeBase#selectedItems
	*/
	public synchronized boolean isSelected(VMTreeItem aItem){
		for (int m=0; m<selectedItems.length; m++)
			if (selectedItems[m]==aItem)
				return true;
		return false;
	}

	/**
	Check whether an item is prev selected or not.
	@see VMTreeBase#prevSelectedItems
	*/
	public synchronized boolean isPrevSelected(VMTreeItem aItem){
		for (int m=0; m<prevSelectedItems.length; m++){
			if (prevSelectedItems[m]==aItem)
				return true;
		}
		return false;
	}

    public void setVisible(boolean b) {
		super.setVisible(b);
		repaint();
    }

    /**
    set the item data
    @param item VMTreeItem to be set.
    @param data Object data.
    */
    public void setItemData(VMTreeItem item, Object data){
		if (item==null)
			return;
		item.setData(data);
    }

    /**
    Get the item data
    @param item VMTreeItem to get
    */
    public Object getItemData(VMTreeItem item){
		return item.getData();
    }

    /**
    Set the root of the tree.
    @see VMTreeBase#getRootItem
    */
    public void setRoot(VMTreeItem root){
		this.root = root;
    }

    /**
    Get the image of an item.
    @param item VMTreeItem for checking
    */
    public Point getItemImage(VMTreeItem item){
		return new Point(item.getImage(), item.getExpandedImage());
    }

    /**
    Set the image of an item.
    */
    public void setItemImage(VMTreeItem item, int aImg, int aImgSub){
		item.setImage(aImg);
		item.setExpandedImage(aImgSub);
		update();
    }

    /**
    Set the font of the whole trree.
    @param aFont the font to set
    */
    public void setFont(Font aFont){
		if (aFont!=null)
			fontMetrics = getFontMetrics(aFont);
		else
			fontMetrics = getFontMetrics(defaultfont);
		textHigh = fontMetrics.getHeight();
		Line = textHigh - Square/4;
		super.setFont(aFont);
    }

	public void setDragDropImage(Image img){
		imgDragPic = img;
	}

	public void expandItem(VMTreeItem dragItem, VMTreeItem newParentItem){
		newParentItem.addItem(dragItem);
	}

	public void printDragItem(Graphics g2){
		Dimension dim = getTreeDimension();
		try{
			if (imgDragnDrop==null)
				imgDragnDrop = createImage(dim.width, dim.height);
			Graphics g1 = imgDragnDrop.getGraphics();
			g1.drawImage(offscreen,0, 0, this);
			if (imgDragPic != null){
				g1.drawImage(imgDragPic, xMouse-6, yMouse-6, this);
			}
			else{
				g1.setColor(Color.gray);
				g1.fillRect(xMouse - 12 , yMouse - 10, 14, 14);
				g1.fillRect(xMouse - 8 , yMouse - 8, 14, 14);
				g1.fillRect(xMouse - 4 , yMouse - 6, 14, 14);
			}
			g2.drawImage(imgDragnDrop,0, 0, this);
			g1.dispose();
		}
		catch(Exception e){
			System.out.println("imgDragnDrop is not created!");
			return;
		}
	}

	/**
	Copy a VMTreeItem.
	*/
	public VMTreeItem copy(VMTreeItem item){
		VMTreeItem newItem = new VMTreeItem("");
		newItem.copy(item);
		return newItem;
	}

	/**
	Copy an array of VMTreeItems.
	*/
	public VMTreeItem[] copy(VMTreeItem[] items){
		if (items==null)
			return null;
		VMTreeItem[] newItems = new VMTreeItem[items.length];
		System.arraycopy(items, 0, newItems, 0, items.length);
		return newItems;
	}

	/**
	Get the text of an item.
	*/
	public String getItemText(VMTreeItem item){
		if (item!=null)
			return item.getLabel();
		return null;
	}
	/**
	Set the text of an item.
	*/
	public void setItemText(VMTreeItem item, String text){
		if (item==null)
			return;
		item.setLabel(text);
		update();
	}

	/**
	Set the tree to be expanded or shrunk.
	@param type - 1: expanded; 2: shrunk.
	*/
	public void setAll(int type){
		root.setAll(type);
	}

	/**
	Get the bounds of an item.
	*/
	public Rectangle getItemRect(VMTreeItem item){
		return item.bounds();
	}

	public void clear(){
		int num = root.getCount();
		for (int i=0; i<num; i++)
			deleteItem(root.getChild(0));
	}

    public int getIndent(){
		return Indent;
    }
    public void setIndent(int i){
		Indent = i;
		VMTreeItem.adjustIndent(root);
		update();
    }

	public void print(VMTreeItem item, Graphics g){
		if (item == null)
			return;
		int yfrom = 0;
		int height = 0;
		int p = item.getIndent();
		Dimension dim = getTreeDimension();
		int maxLabel;
		fontMetrics = getFontMetrics(g.getFont());
        maxLabel = fontMetrics.stringWidth(item.getLabel());
		item.reshape(
				item.getIndent(),
				treeHigh,
				maxLabel,
				textHigh
			);
        if (lineCount++ < firstVisibleLine || treeHigh >= dim.height + textHigh + gap){
            if (item.getIndex() != -1){
				item.setVisible(false);
                p = item.getIndent();
				VMTreeItem prevItem = item.getPrevItem();
				int baseLine = 0;
				Image img = getImageList(prevItem.getImage());
				height = img.getHeight(this);
				if (prevItem.hasChild() && prevItem!=item.getParent())
					yfrom = prevItem.bounds().y-prevItem.bounds().height/2+Square/2+1;
				else if (prevItem.hasChild() && prevItem==item.getParent())
					yfrom = prevItem.bounds().y-prevItem.bounds().height/2+height/2+2;
				else
					yfrom = prevItem.bounds().y-prevItem.bounds().height/2+1;
                g.drawLine (p+Square/2, yfrom, p+Square/2, treeHigh);
			}
        }
        else{
			item.setVisible(true);
			printItem(g, item, treeHigh);
			treeHigh = treeHigh + item.bounds().height + gap;
			if (treeHigh - textHigh > dim.height)
				item.setVisible(false);
			if ((maxLabel + item.getIndent() + Line + Square + ImgSize) > MaxLabel)
				MaxLabel = maxLabel + item.getIndent()  + Line + Square + ImgSize;
		}
		item.setLine(lineCount-1);
		if (item.getStatus()==VMTreeItem.EXPAND){
			int num = item.getCount();
			for (int j=0;j<num ;j++ )
				print(item.getChild(j), g);
		}
    }

	/**
	Handle event.
	*/
	public boolean handleEvent(Event evt){
		if (evt.id == Event.KEY_PRESS && evt.key == Event.ENTER){
			Event e = new Event(this, OPENFOLDER, getSelectedItem());
            Parent.postEvent(e);
			return true;
		}
		switch(evt.id){
			case Event.MOUSE_MOVE:
				break;
			case Event.KEY_ACTION:
				return keyAction(evt);
			case Event.MOUSE_DOWN:
				return mouseDown(evt);
			case Event.MOUSE_UP:
				return mouseUp(evt);
            case Event.MOUSE_ENTER:
				break;
			case Event.MOUSE_EXIT:
				break;
			case Event.MOUSE_DRAG:
				if(getSelectedItem()!=null && (yMouse-evt.y)*(yMouse-evt.y)+(xMouse-evt.x)*(xMouse-evt.x)>1){
					dragFlag=true;
					Graphics g = getGraphics();
					printDragItem(g);
					g.dispose();
					xMouse=evt.x;
					yMouse=evt.y;
					return true;
				}
				break;
		}
		return false;
    }

	/**
	Retrieve the selected items of the tree.
	@see VMTreeBase#selectedItems
	*/
	public synchronized VMTreeItem[] getSelectedItems(){
		return selectedItems;
	}

	/**
	Move a group of items to a new location which is specified by its parent.
	@param sources the items to be moved
	@param dropTarget the droptarget item
	*/
	public boolean moveItems(VMTreeItem[] sources, VMTreeItem dropTarget){
		boolean flag = true;
		for (int i=0;i<sources.length;i++){
			if (!sources[i].isChildOf(sources))
				flag &= moveItem(sources[i], dropTarget);
		}
		return flag;
	}

	/**
	Set whether the tree can hold multiple selections.
	@param b	true - yes; false - no.
	*/
    public void setMultipleSelection(boolean b){
		multipleSelections = b;
    }

	/**
	Handle mouse down event.
	*/
	public boolean mouseDown(Event event){
		xMouse = event.x;
		yMouse = event.y;
		if (event.clickCount==1){
			treeHigh = 0;
			lineCount = 0;
			MaxLabel = 0;
			VMTreeItem item;
			if (event.modifiers == Event.CTRL_MASK){
				item = getItemAt(root, event.x, event.y, true);
				if (isSelected(item))
					deselect(item);
				else
					select(item);
				dragFlag = false;
			}
			else if (event.modifiers == Event.SHIFT_MASK){
				int startY, endY;
				VMTreeItem lastSelectedItem = getSelectedItem();
				item = getItemAt(root, event.x, event.y, true);
				deselectAll();
				if (item != null || lastSelectedItem != null){
					if (lastSelectedItem == null){
						select(item);
						Event e = new Event(this, SELECTION_CHANGE, getSelectedItem());
						Parent.postEvent(e);
						return true;
					}
					if (lastSelectedItem.bounds().y > event.y){
						startY = event.y;
						endY = lastSelectedItem.bounds().y;
					}
					else{
						startY = lastSelectedItem.bounds().y - textHigh / 4;
						endY = event.y;
					}
					for(int y = startY; y < endY; ){
						item = getItemAt(root, event.x, y, true);
						if (item == null)
							break;
						select(item);
						y = item.bounds().y+gap+1;
					}
				}
				else
					return true;
			}
			else{
				item = getItemAt(root, event.x, event.y, true);
                if (item == null){
					selectedItems = new VMTreeItem[0];
					return false;
				}
				if (!isSelected(item) && !clickTheSquare){
					deselectAll();
					select(item);
				}
				if (clickTheSquare && item!=null){
					if (item.getStatus()==VMTreeItem.EXPAND){
						item.setStatus(VMTreeItem.UNEXPAND);
						for (int m=0; m<selectedItems.length; m++){
							if (item.isParentOf(selectedItems[m])){
								select(item);
								deselect(selectedItems[m]);
								break;
							}
						}
					}
					else
						item.setStatus(VMTreeItem.EXPAND);
					postStatusChanged();
				}
			}
			if (getSelectedItem()!=null)
				update();
			Event e = new Event(this, SELECTION_CHANGE, getSelectedItem());
			Parent.postEvent(e);
			return true;
		}
		if (event.clickCount==2){
			VMTreeItem item = getItemAt(root, event.x, event.y, true);
			if (item!=null){
				if (item.getStatus()==VMTreeItem.EXPAND){
					item.setStatus(VMTreeItem.UNEXPAND);
				}
				else{
					item.setStatus(VMTreeItem.EXPAND);
				}
				postStatusChanged();
				update();
			}
		}
		return true;
	}

}
