/*
 * A tree control that draws a border and places two scrollbars itself around VMTreeBase's drawing.
 * The vertical bar's value is the first visible line, and the horizontal bar's value is the
 * negated x offset. setBounds, paint and handleEvent each call setScrollBarState, which resizes
 * and shows or hides the bars from lineCount, the row height and MaxLabel.
 */
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Scrollbar;

public class VMTreeCtrl extends VMTreeBase {
   Scrollbar VS, HS;

   boolean withBorder = true;

   public void showScrollbar()
   {
      if (HS.isVisible() == false) HS.show();
      if (VS.isVisible() == false) VS.show();
   }

   /**
    * The bar's value becomes the first visible line.
    */
   void OnVScrollbar()
   {
      // get current position of the scrollbar
      VMDebug.out("" + VS.getValue());
      int pos = VS.getValue();
      setFirstVisibleLine(pos);
   }

   /**
    * A value of 30 shifts the drawing 30 pixels to the left.
    */
   void OnHScrollbar()
   {
      int pos = HS.getValue();
      // sets the offset in range of -(pos)
      xoffset = -pos;
   }

   /**
    * The space left for the tree once any showing scrollbar is taken off.
    */
   public Dimension getTreeDimension()
   {
      Dimension d = size();
      int width = (VS.isShowing()? d.width-VS.bounds().width: d.width);
      int height = (HS.isShowing()? d.height-HS.bounds().height: d.height);
      return new Dimension(width, height);
   }

   /**
    * These starting ranges are placeholders that setScrollBarState replaces once the control is
    * sized.
    */
   public VMTreeCtrl(String rootName, int rootImg, int rootImg_sub, Container parent)
   {
      super(rootName, rootImg, rootImg_sub, parent);
      setLayout(null);

      // create tree scrollbars
      VS = new Scrollbar(Scrollbar.VERTICAL, 0, 0, 0, 10);
      add(VS);
      HS = new Scrollbar(Scrollbar.HORIZONTAL, 0, 10, 0, 100);
      HS.setUnitIncrement(3);
      add(HS);
   }

   /**
    * Skipped while not showing; the scrollbars are recomputed on every paint.
    */
   public void paint(Graphics g)
   {
      if( !isShowing() )
           return;

      Dimension d = size();

      if(withBorder) {
          g.setColor(Color.lightGray);
          g.draw3DRect(0, 0, d.width-1, d.height-1, false);
          g.drawRect(1, 1, d.width-3, d.height-3);
          g.setColor(Color.black);
          g.drawLine(1, 1, d.width-4, 1);
          g.drawLine(1, 1, 1, d.height-3);
      }

      super.paint(g);
      setScrollState();
   }

   public void hideScrollbar()
   {
      if (HS.isVisible()) HS.hide();
      if (VS.isVisible()) VS.hide();
   }

   public void setBorder(boolean tf) {
       withBorder = tf;
       repaint();
   }

   /**
    * With lineCount 30, a height of 160 and a textHigh+gap of 16, 10 rows fit, so max is
    * 30-10-1=19. A negative max means every line fits, so the bar hides. Because of the outer
    * test, the max<=0 branch runs only when max is exactly 0.
    */
   private void setScrollBarState( int width, int height )
   {
      Rectangle r;
      boolean changed = false;

      int max = lineCount - height/(textHigh+gap) - 1;

      if ( max < 0 )
      {
         if (VS.isVisible())
         {
            VS.hide();
            changed = true;
         }
         if( !root.isVisible() )
            setFirstVisibleLine(0);

      }
      else
      {
         if (max <= 0) max = firstVisibleLine + (height/(textHigh+gap));
         VS.setValues(firstVisibleLine, 0, 0, max);
         if (VS.isVisible() == false)
         {
            VS.show();
            changed = true;
         }
      }

      // The horizontal bar hides only when MaxLabel fits and the bar is at 0. Otherwise MaxLabel
      // is raised to width - xoffset so the view can scroll back. For example, MaxLabel 300 and
      // width 200 give a range up to 110.
      if ( (MaxLabel - width) < 0 && HS.getValue() == 0)
      {
         if (HS.isVisible()) {HS.hide(); changed = true;}
      }
      else
      {
         if (MaxLabel - width < 0) MaxLabel = width - xoffset;
         HS.setValues(HS.getValue(), 0, 0, MaxLabel - width + 10);
         if(HS.isVisible() == false){ HS.show(); changed = true;}
      }

      // A bar that appeared or vanished changes the free space, so setBounds lays the control out
      // again; that calls back in here, and the repeat stops once nothing changes.
      if(changed)
      {
         r = bounds();
         setBounds(r.x, r.y, r.width, r.height);
      }
   }

   public boolean hasBorder() {
       return withBorder;
   }

   /**
    * At 300 by 200 with both bars visible, s1 is 178 and s2 is 278, so the state is computed for
    * 276 by 176.
    */
   public void setBounds(int x, int y, int width, int height)
   {
      int s1, s2;
      super.reshape(x, y, width, height);

      if(HS.isVisible())
         s1 = height - 22;
      else
         s1 = height - 4;

      VS.reshape(width - 21, 2, 18, s1);

      if (VS.isVisible())
         s2 = width - 22;
      else
         s2 = width - 4;

      HS.reshape(2, height - 20, s2, 18);
      setScrollBarState(s2-2, s1-2);
      repaint();
   }

   /**
    * Scroll events move the view and repaint. Other scrollbar event ids return false, and every
    * remaining event returns true.
    */
   public boolean handleEvent(Event evt)
   {
      // vertical scrollbar
      if (evt.target == VS)
      {
         VMDebug.out("Vertical");
         switch (evt.id) {
            case Event.SCROLL_ABSOLUTE:
            case Event.SCROLL_LINE_DOWN:
            case Event.SCROLL_LINE_UP:
            case Event.SCROLL_PAGE_DOWN:
            case Event.SCROLL_PAGE_UP:
               OnVScrollbar();
               update();
               return true;
            default:
               return false;
         }
      }

      // horizontal scroll bar
      if (evt.target == HS)
      {
         switch (evt.id) {
            case Event.SCROLL_ABSOLUTE:
            case Event.SCROLL_LINE_DOWN:
            case Event.SCROLL_LINE_UP:
            case Event.SCROLL_PAGE_DOWN:
            case Event.SCROLL_PAGE_UP:
               OnHScrollbar();
               update();
               return true;
            default:
                return false;
         }
      }

      if( super.handleEvent( evt ) ) {
         Dimension  d = getTreeDimension();

         // A bar resting at its maximum keeps its value; otherwise it follows firstVisibleLine,
         // which the base class may have changed.
         if( VS.getValue()!= VS.getMaximum() ) {
             VS.setValue(firstVisibleLine);
         }
         setScrollBarState( d.width, d.height-HS.bounds().height );
      }
      return true;
   }

   /**
    * Called by VMTocPanel after expanding, collapsing or tracking, to refit the bars to the new
    * line count.
    */
   public void setScrollState() {
      Dimension  d = getTreeDimension();
      setScrollBarState( d.width, d.height-HS.bounds().height );
   }
}
