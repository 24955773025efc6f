package app.dialog;

import app.ui.DualImageButton;
import app.ui.ScoreLabel;
import app.ui.SpriteImage;
import audio.TextResources;
import core.Callbacks;
import ui.widgets.Assets;
import ui.widgets.WidgetFactory;

/**
 * The panel takes its size from its background. It slides in from the first i() call in which O()
 * holds.
 */
public class FreeMovesDlg extends w2.e_2 {
	BaseDialog.State state = BaseDialog.State.None;

	private Callbacks.Callback watchRewardCallback;

	public FreeMovesDlg() {
		this.buildContent();
	}

	private void buildContent() {
		final DualImageButton bg = new DualImageButton(Assets.uiAtlas().l("free_moves_bg"));
		this.F0(bg);
		this.r0(bg.I(), bg.x());

		final ScoreLabel txt = new ScoreLabel(TextResources.getInstance().getText("get_free_move_watch_reward"), "dialog_text");
		txt.w0(bg.I() - 70);
		txt.i0(100);
		txt.R0(true);
		txt.M0(TextResources.getInstance().getScale("free_5_move_mission_dlg"));
		txt.K0(1);
		txt.m0(35, 150);
		this.F0(txt);

		final SpriteImage text5Move = new SpriteImage(Assets.uiAtlas().l("text_5_move"));
		text5Move.m0(95, 35);
		this.F0(text5Move);

		final var freeButton = WidgetFactory.buildFreeButton();
		freeButton.m0(300, 28);
		this.F0(freeButton);
		freeButton.setClickAction(x2.a_2.u(new Runnable() {

			@Override
			public void run() {
				// Without a callback the button does nothing.
				if (watchRewardCallback != null)
					watchRewardCallback.call();
			}
		}));

		SpriteImage rewardIcon = new SpriteImage(Assets.winAtlas().l("win_item2"));
		rewardIcon.k0(1);
		rewardIcon.j(x2.a_2.p(-1, x2.a_2.q(10, 0.15f)));
		rewardIcon.m0(freeButton.J() + (freeButton.I() - rewardIcon.I()) / 2,
				freeButton.L() + (freeButton.x() - rewardIcon.x()) / 2 - 75 + 84);
		rewardIcon.p0(0.8f);

		this.I0(freeButton, rewardIcon);
	}

	protected void slideIn() {
		if (F() != null)
			j(x2.a_2.B(x2.a_2.k((F().h0() - I()) / 2, L(), 0.4f)));
	}

	public void close() {
		if (F() == null)
			return;

		// The completion is empty; the slide-out itself is the whole effect of close.
		WidgetFactory.slideOutToRight(this, x2.a_2.u(new Runnable() {

			@Override
			public void run() {
				// nothing to do once it has slid out
			}
		}));
	}

	public void setWatchRewardCallback(Callbacks.Callback cb) {
		this.watchRewardCallback = cb;
	}

	@Override
	public void i(float delta) {
		super.i(delta);

		// State moves from None to Init before slideIn, so the slide starts at most once per
		// instance.
		if (state == BaseDialog.State.None && O()) {
			state = BaseDialog.State.Init;
			this.slideIn();
		}
	}

}
