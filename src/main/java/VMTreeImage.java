import java.awt.Image;

/**
 * Pairs an image with the slot it takes in a tree's image list.
 */
class VMTreeImage {
   Image image = null;
   int Type = -1;

   /* Constructor, Type is the image type used when inserting into the image list */
   public VMTreeImage (Image img, int typ)
   {
      image = img;
      Type = typ;
   }

   public int getType()
   {
      return Type;
   }

   public Image getImage()
   {
     return image;
   }
}
