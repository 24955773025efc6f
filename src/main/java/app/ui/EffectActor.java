package app.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;

/** Particle-effect actor. */

public class EffectActor extends Actor {

  ParticleEffect effect;

  public EffectActor(String effectFile, TextureAtlas data) {
    setTouchable(Touchable.disabled);

    effect = new ParticleEffect();

    effect.load(Gdx.files.internal(effectFile), data);
  }

  /** Copies the effect {@code source}. */
  public EffectActor(ParticleEffect source) {
    setTouchable(Touchable.disabled);
    effect = new ParticleEffect(source);
  }

  public void restart() {
    effect.start();
  }

  @Override
  public void act(float delta) {
    super.act(delta);
    effect.update(delta);
    // The check runs after effect.update(delta), so it sees the state this frame's update produced.
    if (effect.isComplete()) remove();
  }

  @Override
  public void setPosition(float x, float y) {
    // The position goes only to effect.setPosition; super.setPosition is not called.
    effect.setPosition(x, y);
  }

  @Override
  public void draw(Batch batch, float parentAlpha) {
    effect.draw(batch);
  }

}
