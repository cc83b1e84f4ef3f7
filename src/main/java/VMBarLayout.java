/*
 * Lays out a toolbar's components in one row at y=1. Components added under "Right" are pinned to
 * the container's right edge. All others are placed left to right from x=1 in the order they were
 * added. Placement names are kept by add order, and that index is matched against component order
 * when laying out.
 */
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;
import java.awt.Rectangle;

class VMBarLayout implements LayoutManager {
	private String m_placement[];
	/**
	 * Next free slot in m_placement, which is bumped on each add and never reduced.
	 */
	private int m_last = 0;

	public Dimension minimumLayoutSize(Container target) {
		return(preferredLayoutSize(target));
	}
	public VMBarLayout(int n) {
		m_placement = new String[n];
	}
	public void removeLayoutComponent(Component comp) {}
	public Dimension preferredLayoutSize(Container target) {
		Dimension dim = new Dimension(0, 0);
		int n = target.getComponentCount();
		Component comp =  target.getComponent(n - 1);
		Rectangle r = comp.getBounds();

		for(int i = 0; i < n; i++) {
			comp = target.getComponent(i);
			r = comp.getBounds();
			dim.width += r.width;
		}
		// Reports a width of 1000 and a height taken from the last component's bounds: a last
		// component at y=1 with height 20 gives 21.
		return (new Dimension(1000, r.y + r.height));
	}
	public void layoutContainer(Container target) {
		int x = 1;
		int n = target.getComponentCount();
		Component comp;
		Rectangle r;

		for(int i = 0; i < n; i++) {
			comp = target.getComponent(i);
			r = comp.getBounds();

			if(comp.isVisible()) {
				// Right-pinned components don't advance x, so a later left-placed one starts right
				// after the previous left one.
				if(m_placement[i].equals("Right")) {
					comp.setLocation(
						target.getBounds().width -
							r.width, 1);
				} else {
					comp.setLocation(x, 1);
					x += r.width;
				}
			}
		}
	}
	public void addLayoutComponent(String name, Component comp) {
		// Stores the name by arrival order. Adding more components than the constructor's n
		// overflows the array.
		m_placement[m_last++] = name;
	}
}
