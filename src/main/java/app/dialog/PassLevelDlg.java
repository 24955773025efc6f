/*
 * Builds the level-skip offer panel on the same background as the free-move offer, with a wrapped
 * message and one centred button. A click logs the request and shows a rewarded video. Only a
 * reward calls the callback set through setPassLevelCallback; closing the video without a reward
 * does nothing. Like the free-move panel, act triggers one slide on the first frame the panel has
 * a parent.
 */
package app.dialog;

import app.screen.PlayScreen;
import app.ui.DualImageButton;
import app.ui.ScoreLabel;
import audio.PlatformHub;
import audio.TextResources;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Align;
import game.Callbacks;
import ui.widgets.Assets;
import ui.widgets.WidgetFactory;

public class PassLevelDlg extends Group {
	private PlayScreen game;

	/**
	 * None until the first frame with a parent, then Init, so slideIn runs once.
	 */
	BaseDialog.State state = BaseDialog.State.None;

	private Callbacks.Callback passLevelCallback;

	public PassLevelDlg(PlayScreen game) {
		this.game = game;
		this.buildPassContent();
	}

	private void buildPassContent() {
		final DualImageButton bg = new DualImageButton(Assets.uiAtlas().findRegion("free_moves_bg"));
		this.addActor(bg);
		this.setSize(bg.getWidth(), bg.getHeight());

		final ScoreLabel txt = new ScoreLabel(TextResources.getInstance().getText("pass_level"), "dialog_text");
		txt.setWidth(bg.getWidth() - 70);
		txt.setHeight(100);
		txt.setWrap(true);
		txt.setFontScale(TextResources.getInstance().getScale("pass_level_text"));
		txt.setAlignment(Align.center);
		txt.setPosition(35, 150);
		this.addActor(txt);

		final var freeButton = WidgetFactory.buildFreeLabelButton(TextResources.getInstance().getText("pass"));
		// getWidth() already returns the background width from the setSize above, so the button is
		// centred in the panel.
		freeButton.setPosition((getWidth() - freeButton.getWidth()) / 2, 30);
		this.addActor(freeButton);
		freeButton.onClick(Actions.run(new Runnable() {

			@Override
			public void run() {
				PlatformHub.getInstance().getPlatform().logEvent("my_ads", "video_reward", "pass_level");

				PlatformHub.getInstance().getPlatform().showRewardedVideo(new Callbacks.AdCallback() {

					@Override
					public void onRewarded() {
						// With no callback set, a reward is consumed and nothing happens.
						if (passLevelCallback != null)
							passLevelCallback.call();
					}

					@Override
					public void onClosed() {

					}
				});
			}
		}));
	}

	protected void slideIn() {
		if (getStage() != null)
			addAction(Actions.sequence(Actions.moveTo((640 - getWidth()) / 2, getY(), 0.4f)));
	}

	public void setPassLevelCallback(Callbacks.Callback passLevelCallback) {
		this.passLevelCallback = passLevelCallback;
	}

	@Override
	public void act(float delta) {
		super.act(delta);

		if (state == BaseDialog.State.None && hasParent()) {
			state = BaseDialog.State.Init;
			this.slideIn();
		}
	}

}
