/*
 * Lays out components by the name given when each was added: a fixed-height top strip, the area
 * below it, that area with a small gap, or the whole container.
 */
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;
import java.awt.Rectangle;

class VMOverlayLayout implements LayoutManager {
    private String[] 		m_placement;
    private int			m_last = 0;
    private int			m_top = 20;

    public Dimension minimumLayoutSize(Container parent) {
            return preferredLayoutSize(parent);
    }

    /**
     * count caps the number of adds; names are kept by position, so components must be added in
     * order and not removed.
     */
    public VMOverlayLayout(int count, int top) {
        super();
	m_placement = new String[count];
	m_top = top;
    }

    public void removeLayoutComponent(Component comp) {

    }

    public Dimension preferredLayoutSize(Container parent) {
    	// Preferred size reaches the right and bottom edges of the first component.
    	Rectangle bounds = parent.getComponent(0).getBounds();
	return new Dimension(bounds.x + bounds.width, bounds.y + bounds.height);
    }

    public void layoutContainer(Container target) {
	Rectangle b      = target.getBounds();
	int       nn     = target.getComponentCount();
	Component c;

	for (int i = 0; i < nn; i++) {
		c = target.getComponent(i);
		// With a top of 22 and a 300-pixel-high container, "Top" covers 0 to 22, "Rest" starts at
		// 22 with height 278, and "RestGap" starts at 23 with height 274.
		if (m_placement[i].equals("Top")) c.setBounds(0, 0, b.width, m_top);
		else
		if (m_placement[i].equals("Rest")) c.setBounds(0, m_top, b.width, b.height - m_top);
		else
		if (m_placement[i].equals("RestGap")) c.setBounds(0, m_top + 1, b.width, b.height - m_top - 4);
		else c.setBounds(0, 0, b.width, b.height);
	}
    }

    public void addLayoutComponent(String name,Component comp) {
	m_placement[m_last++] = name;
    }

}
