package app.ui;

public class SegmentedBar extends w2.e_2 {

  public SegmentedBar(d2.o_2 left, d2.o_2 body, d2.o_2 right,
      float width, float height) {
    layoutPieces(left, body, right, width, height, 2);
  }

  private void layoutPieces(d2.o_2 left, d2.o_2 body, d2.o_2 right,
      float width, float height, int bodyOff) {
    // The body overlaps each cap by bodyOff / 2. For example, width 100 with 10-unit caps gives an
    // 82-wide body starting at x 9.
    w2.b_2 img = new SpriteImage(body,
        width - left.c() - right.c() + bodyOff, height);
    img.m0(left.c() - bodyOff / 2, 0);
    F0(img);

    w2.b_2 imgLeft = new ImageActor(left);
    F0(imgLeft);

    w2.b_2 imgRight = new ImageActor(right);
    imgRight.m0(width - right.c(), 0);
    F0(imgRight);

    r0(width, height);
  }
}
