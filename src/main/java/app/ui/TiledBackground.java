package app.ui;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;

public class TiledBackground extends Group {

  public TiledBackground(TextureRegion texBackground, float width, float height) {
    float tiledWidth = texBackground.getRegionWidth();
    float tiledHeight = texBackground.getRegionHeight();

    // tilesAcross counts tiles across width and tilesDown counts them down height, each rounded
    // up. For example, width 100 with 30-wide tiles needs 4.
    int tilesAcross = (int) (width / tiledWidth);
    if (tilesAcross * tiledWidth < width) {
      tilesAcross++;
    }
    int tilesDown = (int) (height / tiledHeight);
    if (tilesDown * tiledHeight < height) {
      tilesDown++;
    }

    for (int y = 0; y < tilesDown; y++) {
      for (int x = 0; x < tilesAcross; x++) {
        ImageActor img = new ImageActor(texBackground);
        img.setPosition(x * tiledWidth, y * tiledHeight);
        addActor(img);
      }
    }
    setSize(width, height);
  }

  @Override
  public void draw(Batch batch, float parentAlpha) {
    // Flushing before and after keeps only this group's tiles under the clip. When clipBegin fails,
    // nothing is drawn and clipEnd is not called.
    batch.flush();
    // Clip the tiles to this group's bounds.
    if (!clipBegin(getX(), getY(), getWidth(), getHeight())) return;
    super.draw(batch, parentAlpha);
    batch.flush();
    clipEnd();
  }
}
