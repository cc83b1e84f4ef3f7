/*
 * A list of VMIndex entries kept in keyword order; merge combines two such lists into a new
 * trimmed list.
 */
import java.util.Vector;

class VMWordList extends Vector
{
	public VMIndex indexAt(int i){
		return (VMIndex)super.elementAt(i);
	}
	/**
	 * Both lists must be in ascending keyword order. On equal keywords the src entry is chained
	 * after this list's entry through setNext, and only this list's entry is kept, so [a,c] merged
	 * with [b,c] gives [a,b,c].
	 */
	public VMWordList merge(VMWordList src){
		int i=0;
		int j=0;
		int s1=size();
		int s2=src.size();
		VMWordList newlist = new VMWordList(size()+src.size());
		while(i<s1&&j<s2){
			VMIndex c1=(VMIndex)elementAt(i);
			VMIndex c2=(VMIndex)src.elementAt(j);
			int ret=c1.getKeyword().compareTo(c2.getKeyword());
			if(ret>0){
				newlist.addElement(c2);
				j++;
			}
			else{
				if(ret==0){
					c2.setNext(c1.getNext());
					c1.setNext(c2);
					j++;
				}
				newlist.addElement(c1);
				i++;
			}
		}
		while(i<s1){
			newlist.addElement(elementAt(i++));
		}
		while(j<s2){
			newlist.addElement(src.elementAt(j++));
		}
		newlist.trimToSize();
		return newlist;
	}

	public VMWordList(int size,int size2){
		super(size,size2);		
	}

	public VMWordList(int size){
		super(size);		
	}
}
