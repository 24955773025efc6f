package app.ui;

public class TiledBackground extends w2.e_2 {

  public TiledBackground(d2.o_2 texBackground, float width, float height) {
    float tiledWidth = texBackground.c();
    float tiledHeight = texBackground.b();

    // rows counts tiles across width and cols counts them down height, each rounded up. For
    // example, width 100 with 30-wide tiles needs 4.
    int rows = (int) (width / tiledWidth);
    if (rows * tiledWidth < width) {
      rows++;
    }
    int cols = (int) (height / tiledHeight);
    if (cols * tiledHeight < height) {
      cols++;
    }

    for (int y = 0; y < cols; y++) {
      for (int x = 0; x < rows; x++) {
        ImageActor img = new ImageActor(texBackground);
        img.m0(x * tiledWidth, y * tiledHeight);
        F0(img);
      }
    }
    r0(width, height);
  }

  @Override
  public void r(d2.b_2 batch, float parentAlpha) {
    // Flushing before and after keeps only this group's tiles under the clip. When p fails,
    // nothing is drawn and q is not called.
    batch.flush();
    // Clip the tiles to this group's bounds.
    if (!p(J(), L(), I(), x())) return;
    super.r(batch, parentAlpha);
    batch.flush();
    q();
  }
}
