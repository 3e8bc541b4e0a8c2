/*
 * Moves a frame-animated projectile to the right and draws it. tick advances the x position by a
 * fraction of the grass bitmap width and steps the animation frame, and draw maps the game
 * coordinates through the scene offset and scale onto the canvas. Bullets order by x position.
 */
package anti.mini.elements;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import anti.mini.free.MiniWarsActivity;

public class PlayerBullet implements Comparable {
	private MiniWarsActivity context;
	private Bitmap bulletBitmap;
	public int xPos;
	public int yPos;
	public boolean removeFromList;
	private Rect rectangle;
	public Rect dest;
	private int currentFrame;
	private int noOfFrames;
	public double damageInflicted;
	public boolean isRocket;
	public boolean isTankShell;
	public boolean isShooting;
	public int flashTop;
	public int flashBottom;
	

	/**
	 * Orders by xPos ascending, so a sorted bullet list starts with the leftmost bullet. Passing a
	 * non-PlayerBullet throws ClassCastException.
	 */
	public int compareTo(Object another) {
		PlayerBullet temp = (PlayerBullet) another;
		if (this.xPos < temp.xPos) {
			return -1;
		} else if (this.xPos > temp.xPos) {
			return 1;
		} else {
			return 0;
		}
	}
	
	public PlayerBullet(MiniWarsActivity mcontext, Bitmap b, int theNoOfFrames) {
		context = mcontext;
		rectangle = new Rect(0, 0, 0, 0);
		dest = new Rect(0, 0, 0, 0);
		currentFrame = 0;
		isShooting = false;
		bulletBitmap = b;
		removeFromList = false;
		isRocket = false;
		isTankShell = false;
		rectangle.top = 0;
		rectangle.bottom = bulletBitmap.getHeight();
		rectangle.left = 0;
		// Each frame is half the bitmap width.
		rectangle.right = rectangle.left + bulletBitmap.getWidth()/2;
		noOfFrames = theNoOfFrames;
		damageInflicted = 1;
	}
	
	public void tick(){
		// Speed scales with the grass bitmap width; for example, grass 1000 pixels wide moves the
		// bullet 8 pixels per tick.
		xPos = xPos + (int) (context.scene.game.grass.getWidth()*0.008);
		currentFrame++;
		if (currentFrame >= noOfFrames) {
			currentFrame = 0; // LOOP THE ANIMATION.
		}
		// Selects the source column for currentFrame; for example, width 40 gives frame 1 left 20
		// and right 40.
		rectangle.left = currentFrame * (bulletBitmap.getWidth()/2);
		rectangle.right = rectangle.left + bulletBitmap.getWidth()/2;		
	}
	
	public void draw(Canvas canvas){
		// yPos counts up from the bottom, so the top is (height - yPos*scale)/scale, and the
		// bottom moves down by the bitmap height.
		dest = new Rect(xPos+context.scene.game.offset, (int) ((context.height - (yPos*context.scene.game.scale))/context.scene.game.scale),
				xPos + (bulletBitmap.getWidth()/2) +context.scene.game.offset, (int) ((context.height - (yPos - bulletBitmap.getHeight())*context.scene.game.scale)/context.scene.game.scale));
		canvas.drawBitmap(bulletBitmap, rectangle, dest, null);
	}

}
