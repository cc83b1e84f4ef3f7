/*
 * Vector that sorts itself in place with a Shell sort, halving the gap from half the size down to
 * 1 and ordering elements by the subclass's compare.
 */
import java.util.Vector;

abstract class VMSortableVector extends Vector {

    public abstract int compare(Object o1, Object o2);

    // Shell sort
    public void sort() {
	Object t;
	int   lo, i, incr;
	int   hi = size();

	for (incr = hi / 2; incr >= 1; incr /= 2) {
		for (lo = incr; lo < hi; lo++) {
			t = elementAt(lo);
			i = lo;
			while ((i >= incr) && (compare(t, elementAt(i - incr)) < 0)) {
				setElementAt(elementAt(i - incr), i);
				i -= incr;
			}
			setElementAt(t, i);
		}
	}
    }

}
