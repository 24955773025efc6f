package app.ui;

/** Particle-effect actor. */

public class EffectActor extends w2.b_2 {

  d2.g_2 effect;

  public EffectActor(String effectFile, d2.n_2 data) {
    t0(w2.i_2.disabled);

    effect = new d2.g_2();

    effect.m(u1.i_2.e.a(effectFile), data);
  }

  /** Copies the effect {@code effectActor}. */
  public EffectActor(d2.g_2 effectActor) {
    t0(w2.i_2.disabled);
    effect = new d2.g_2(effectActor);
  }

  public void restart() {
    effect.Q();
  }

  @Override
  public void i(float delta) {
    super.i(delta);
    effect.R(delta);
    // The check runs after effect.R(delta), so it sees the state this frame's update produced.
    if (effect.k()) a0();
  }

  @Override
  public void m0(float x, float y) {
    // The position goes only to effect.P; super.m0 is not called.
    effect.P(x, y);
  }

  @Override
  public void r(d2.b_2 batch, float parentAlpha) {
    effect.g(batch);
  }

}
