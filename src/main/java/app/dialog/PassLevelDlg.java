package app.dialog;

import app.screen.PlayScreen;
import app.ui.DualImageButton;
import app.ui.ScoreLabel;
import audio.PlatformHub;
import audio.TextResources;
import core.Callbacks;
import ui.widgets.Assets;
import ui.widgets.WidgetFactory;

/**
 * GameOverDlg adds this panel only when it offers a level skip.
 */
public class PassLevelDlg extends w2.e_2 {
	private PlayScreen game;

	BaseDialog.State state = BaseDialog.State.None;

	private Callbacks.Callback passLevelCallback;

	public PassLevelDlg(PlayScreen game) {
		this.game = game;
		this.buildPassContent();
	}

	private void buildPassContent() {
		final DualImageButton bg = new DualImageButton(Assets.uiAtlas().l("free_moves_bg"));
		this.F0(bg);
		this.r0(bg.I(), bg.x());

		final ScoreLabel txt = new ScoreLabel(TextResources.getInstance().getText("pass_level"), "dialog_text");
		txt.w0(bg.I() - 70);
		txt.i0(100);
		txt.R0(true);
		txt.M0(TextResources.getInstance().getScale("pass_level_text"));
		txt.K0(1);
		txt.m0(35, 150);
		this.F0(txt);

		final var freeButton = WidgetFactory.buildFreeLabelButton(TextResources.getInstance().getText("pass"));
		freeButton.m0((I() - freeButton.I()) / 2, 30);
		this.F0(freeButton);
		freeButton.setClickAction(x2.a_2.u(new Runnable() {

			@Override
			public void run() {
				PlatformHub.getInstance().services().logEvent("my_ads", "video_reward", "pass_level");

				// The callback runs only after a reward. Cancelling leaves the panel showing.
				PlatformHub.getInstance().services().showRewardedVideo(new Callbacks.AdCallback() {

					@Override
					public void onRewarded() {
						if (passLevelCallback != null)
							passLevelCallback.call();
					}

					@Override
					public void onCancelled() {

					}
				});
			}
		}));
	}

	protected void slideIn() {
		if (F() != null)
			j(x2.a_2.B(x2.a_2.k((640 - I()) / 2, L(), 0.4f)));
	}

	public void setPassLevelCallback(Callbacks.Callback passLevelCallback) {
		this.passLevelCallback = passLevelCallback;
	}

	@Override
	public void i(float delta) {
		super.i(delta);

		// This is a one-shot transition from None to Init, so the slide-in starts only once.
		if (state == BaseDialog.State.None && O()) {
			state = BaseDialog.State.Init;
			this.slideIn();
		}
	}

}
