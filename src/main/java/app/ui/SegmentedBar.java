/*
 * Builds a bar of the given width and height from a left cap, a stretched body and a right cap,
 * with the body overlapping each cap slightly.
 */
package app.ui;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

public class SegmentedBar extends Group {

  public SegmentedBar(TextureRegion left, TextureRegion body, TextureRegion right,
      float width, float height) {
    layoutPieces(left, body, right, width, height, 2);
  }

  private void layoutPieces(TextureRegion left, TextureRegion body, TextureRegion right,
      float width, float height, int bodyOff) {
    // Example: caps 10 wide, width 100 and bodyOff 2 give a body 82 wide at x = 10 - 2/2 = 9,
    // spanning 9 to 91 and reaching 1 unit under each cap. The caps are added afterwards, so they
    // draw on top of the body.
    Actor img = new SpriteImage(body,
        width - left.getRegionWidth() - right.getRegionWidth() + bodyOff, height);
    img.setPosition(left.getRegionWidth() - bodyOff / 2, 0);
    addActor(img);

    Actor imgLeft = new ImageActor(left);
    addActor(imgLeft);

    Actor imgRight = new ImageActor(right);
    imgRight.setPosition(width - right.getRegionWidth(), 0);
    addActor(imgRight);

    setSize(width, height);
  }
}
