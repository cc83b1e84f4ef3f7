/*
 * A tree node that holds a label, a data object, image indices, an expand status and a bounding
 * rectangle. Children sit in an ordered Vector, and each child links back to its parent. addItem
 * links a child in both directions and sets its indent one VMTreeBase.Indent step deeper than this
 * item. adjustIndent recomputes indents for a whole subtree. Moving to the next or previous
 * sibling goes through the parent's child list.
 */
import java.awt.Rectangle;
import java.util.Vector;

public class VMTreeItem
{

	/**
	 * These are the status values; once an item is LEAF, setStatus and setAll leave it unchanged.
	 */
	public static final int EXPAND=1;
	public static final int UNEXPAND=2;
	public static final int LEAF=3;

	VMTreeItem Parent;
	Vector SubTrees;
	String Label;
	Object Data;				// データ情報へのポインタ　もしくはデータの実態
	boolean Visible=true;
	/**
	 * The value -1 means no image; the one-argument constructor uses it for both images.
	 */
	int Image=-1,ExpandedImage=-1;
	int Status=EXPAND,nChild=0;
	int Indent=0;	
	Rectangle BaseBound;
	int line=-1;

	public VMTreeItem getChild(int i){
		int cnum=SubTrees.size();
		if(i<0 || i>=cnum){
			return null;
		}
		else{
			return (VMTreeItem)SubTrees.elementAt(i);
		}
	}

	public int getExpandedImage(){
		return ExpandedImage;
	}
	public void setExpandedImage(int image){
		ExpandedImage=image;
	}
	/**
	 * Walks parent links up to the root, so this returns true for any ancestor, not only the
	 * direct parent, and false when the item is this one.
	 */
	public boolean isParentOf(VMTreeItem item){
		if(item==null){
			return false;
		}
		VMTreeItem parent=item.getParent();
		while(parent!=null){
			if(parent==this){
				return true;
			}
			parent=parent.getParent();
		}
		return false;
	}

	public Rectangle bounds(){
		return BaseBound;
	}
	public int getLine(){
		return line;
	}
	public void setLine(int lin){
		line=lin;
	}
	public Object getData(){
		return Data;
	}
	public void setData(Object obj){
		Data=obj;
	}
	public boolean isVisible(){
		return Visible;
	}
	public int getStatus(){
		return Status;
	}
	public void setStatus(int status){
		if(Status!=LEAF){
			Status=status;
		}
	}
	
	public int getImage(){
		return Image;	// 親アイテムと共通でもよいが、個別に設定することも可能とする
	}
	public void setImage(int image){
		Image=image;	// 親アイテムと共通でもよいが、個別に設定することも可能とする
	}

	public VMTreeItem getNextItem(){
		if(Parent==null){
			return null;	
		}
		else{
			// getChild returns null past the end, so the last sibling has no next item.
			return Parent.getChild(getIndex()+1);
		}
	}
	
	public void remove(VMTreeItem item){
		SubTrees.removeElement(item);
	}
	
	public void move(int x,int y){
		BaseBound.setLocation(x,y);
	}
	
	public void reshape(int x,int y,int x1,int y1){
		BaseBound.setBounds(x,y,x1,y1);
	}
	
	public VMTreeItem getPrevItem(){
		// For a first child this returns the parent; for a root, whose index is -1, it returns the
		// null parent.
		if(getIndex()<=0){
			return Parent;	
		}
		else{
			return Parent.getChild(getIndex()-1);
		}
	}
	
	public VMTreeItem(String str){
		this(str,-1,-1);
	}
	
	public VMTreeItem(String str,int image,int expandedImage){
		SubTrees = new Vector();
		Label=str;
		Parent=null;
		Image=image;
		ExpandedImage=expandedImage;
		BaseBound = new Rectangle(0,0,100,20);
	}
	

	public VMTreeItem getParent(){
		return Parent;
	}
	
	public void setParent(VMTreeItem item){
		Parent=item;
	}
	
	/**
	 * Recurses depth first, so every descendant ends one step deeper per level; with parent indent
	 * 0 and a step of 16, children get 16 and grandchildren get 32.
	 */
	public static void adjustIndent(VMTreeItem parent){

			int cnum=parent.getCount();
			for(int i=0;i<cnum;i++){
				VMTreeItem item=parent.getChild(i);
				item.setIndent(parent.getIndent()+VMTreeBase.Indent);
				if(item!=null){
					adjustIndent(item);
				}
			}
	}

	
	public void setVisible(boolean visible){
		Visible=visible;
	}

	public boolean hasChild(){
		if(SubTrees.size()==0){
			return false;
		}
		else{
			return true;
		}
	}

	public boolean isChildOf(VMTreeItem [] items){
		for(int i=0;i<items.length;i++){
			if(items[i].isParentOf(this)){
				return true;
			}
		}
		return false;
	}
	
	
	
	public void addItem(VMTreeItem item){
		item.setParent(this);
		SubTrees.addElement(item);
		item.setIndent(getIndent()+VMTreeBase.Indent);
	}


	/**
	 * The child Vector and the bounds rectangle are shared by reference, so a later change to
	 * either shows in both items; line is not copied.
	 */
	public void copy(VMTreeItem item){
		Parent=item.Parent;
		SubTrees=item.SubTrees;
		Data=item.Data;
		Visible=item.Visible;
		Status=item.Status;
		nChild=item.nChild;
		Indent=item.Indent;	
		BaseBound=item.BaseBound;
		Label=item.Label;
		Image=item.Image;
		ExpandedImage=item.ExpandedImage;
	}
	
	public int getIndex(){
		if(Parent==null){
				return -1;
		}
		else{
			// Vector.indexOf compares with equals, which this class does not override, so it finds
			// this exact object.
			return Parent.SubTrees.indexOf(this);
		}
	}

	
	/**
	 * Applies the status to all descendants, but stops at any leaf, whose own subtree is left
	 * alone.
	 */
	public void setAll(int status){
		if(Status!=LEAF){
			Status=status;
			for(int i=0;i<getCount();i++){
				VMTreeItem item=getChild(i);
				item.setAll(status);
			}		
		}
	}
	
	public int getIndent(){
		return this.Indent;
	}
	
	public void setIndent(int n){
		Indent=n;
	}

	public int getCount(){
		return SubTrees.size();
	}
	
	public String getLabel(){
		return this.Label;
	}
	
	public void setLabel(String name){
		Label=name;
	}	

}
