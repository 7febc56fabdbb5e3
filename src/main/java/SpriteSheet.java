/*
 * Cuts a vertical strip image into equal frames stacked top to bottom, and draws one frame by its
 * index.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * A class for sprite sheets.
 * You can draw a frame of an image sheet
 * using simple normal xy coordinates.
 */
public final class SpriteSheet {

    private int frameWidth;
    private int frameHeight;
    private int frameCount;

    private Image image;
    
    private int[] frameOffsets;

    private int imageHeight;
    
    public SpriteSheet(Image img, int width, int height) {
        this.image = img;
        this.frameWidth = width;
        this.frameHeight = height;

        imageHeight = image.getHeight();
        // Integer division drops a partial frame at the bottom; a 100 px image with 32 px frames
        // gives 3 frames at offsets 0, 32 and 64.
        frameCount = imageHeight / height;
        frameOffsets = new int[frameCount];

        for (int i = 0; i < frameCount; i++) {
            frameOffsets[i] = i * height;
        }
    }

    public final void drawFrame(int frame, int x, int y,
            int anchor, Graphics g) {

        // An out-of-range frame index draws nothing; the region is always placed with its top-left
        // corner at x, y.
        if (frame >= 0 && frame < frameCount) {
            g.drawRegion(image, 0,
                    frameOffsets[frame], frameWidth, frameHeight,
                    Sprite.TRANS_NONE,
                    x, y, Graphics.LEFT | Graphics.TOP);
        }
    }
}
