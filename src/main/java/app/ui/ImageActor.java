package app.ui;

public class ImageActor extends w2.b_2 {
    protected d2.o_2 image;

    public ImageActor(d2.o_2 textureRegion) {
        // A null region gives a 0 x 0 actor that draws nothing.
        float width = 0;
        float height = 0;
        if (textureRegion != null) {
            width = textureRegion.c();
            height = textureRegion.b();
        }
        setImage(textureRegion, width, height);
    }

    public void setImage(d2.o_2 region, float width, float height) {
        image = region;
        super.r0(width, height);
    }

    @Override
    public void r(d2.b_2 spriteBatch, float parentAlpha) {
        // Alpha is the smaller of the actor's own alpha and parentAlpha. It is not their product.
        spriteBatch.L(v().a, v().b, v().c, v().d > parentAlpha ? parentAlpha : v().d);
        if (image != null) {
            spriteBatch.F(image, J(), L(), z(), A(), I(), x(), 1, 1, C());
        }
    }
}
