/*
 * Modal dialog that shows one line of text with an OK button, sized to the text; closing it by the
 * button or the window disposes it and returns focus to the parent frame.
 */
import java.awt.Button;
import java.awt.Dialog;
import java.awt.Event;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Rectangle;

class VMMessageBox extends Dialog {
    private Frame	m_parent;
    private int		m_x;
    private int		m_y;
    
    public VMMessageBox(Frame parent, String msg) {
	super(parent, "VM TOC", true);

	Font      font   = new Font("Dialog", Font.PLAIN, 12);
	FontMetrics fm     = getFontMetrics(font);
	// Size fits the text plus margins: a 200-pixel message with 15-pixel lines gives a 240 by 115
	// dialog.
	int       height = 100 + fm.getHeight();
	int       width  = 40 + fm.stringWidth(msg);

	m_parent = parent;
	setFont(font);
	Panel p = new Panel();
	p.add(new Button(" OK "));
	add("Center", new Label(msg));
	add("South", p);
	setSize(width, height);
	Rectangle r = parent.getBounds();
	// Offset 10 pixels right and down from the parent's top-left corner.
	m_x = r.x + 10;
	m_y = r.y + 10;	
    }
    
    public void show() {
	super.show();
	setLocation(m_x, m_y);
    }

    public boolean action(Event e, Object o) {
	if (o.equals(" OK ")) {
		dispose();
		m_parent.requestFocus();
		return true;
	}
	return false;
    }

    public boolean handleEvent(Event e) {
	if (e.id == Event.WINDOW_DESTROY) {
		dispose();
		m_parent.requestFocus();
		return true;
	}
	return super.handleEvent(e);
    }
}
