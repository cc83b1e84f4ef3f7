/*
 * Provides an abstract canvas button that subclasses paint through drawButton, given the current
 * pushed state. handleEvent sets pushed on mouse down and clears it on mouse up or lost focus,
 * repainting each time. On mouse up it also posts an ACTION_EVENT that carries obj as its
 * argument.
 */
import java.awt.Canvas;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Graphics;

public abstract class VMBBase extends Canvas {
	Object obj;
	private boolean pushed = false;

	public VMBBase(Object obj) {
		this.obj = obj;
	}

	public void paint(Graphics g) {
		drawButton(g, pushed);		
	}

	public boolean getPushed() {
		return(pushed);
	}

	public void setPushed(boolean pushed) {
		this.pushed = pushed;
	}

	public void addNotify() {
		super.addNotify();
	}
	/**
	 * Repaints after a visibility change so the button is redrawn in its current state.
	 */
	public void setVisible(boolean fl) {
		super.setVisible(fl);
		repaint();
	}
	
	public abstract void drawButton(Graphics g,
		boolean pushed);

	/**
	 * The preferred size equals the fixed 10 by 10 minimum.
	 */
	public Dimension getPreferredSize() {
		return(getMinimumSize());
	}

	public Dimension getMinimumSize() {
		return(new Dimension(10, 10));
	}

	public boolean handleEvent(Event evt) {
		switch(evt.id) {
		case Event.MOUSE_DOWN:
			pushed = true;
			repaint();
			return(true);

		case Event.MOUSE_UP:
			pushed = false;
			// The posted event names this button as its target and carries obj as its argument.
			postEvent(new Event(this, Event.ACTION_EVENT, obj));
			repaint();
			return(true);

		case Event.LOST_FOCUS:
			pushed = false;
			repaint();
			return(true);
		}
		// Other events return false, so AWT passes them on to the parent.
		return(false);
	}

	public void setEnabled(boolean fl) {
		super.setEnabled(fl);
		repaint();
	}

	public boolean isEnabled() {
		return(super.isEnabled());
	}
}
