/*
 * Builds a small offer panel with a wrapped message, a "5 move" image and a free button with an
 * endlessly spinning aura drawn behind it. A click on the button only forwards to the callback set
 * through setWatchRewardCallback, so the owner decides what the offer does. The act override turns
 * the first frame with a parent into a single slide toward the horizontal centre, and close hands
 * the panel to WidgetFactory.slideOutToRight with an empty completion.
 */
package app.dialog;

import app.ui.DualImageButton;
import app.ui.ScoreLabel;
import app.ui.SpriteImage;
import audio.TextResources;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.utils.Align;
import game.Callbacks;
import ui.widgets.Assets;
import ui.widgets.WidgetFactory;

/**
 * The panel takes its size from its background. It slides in from the first act() call in which
 * hasParent() holds.
 */
public class FreeMovesDlg extends Group {
	/**
	 * Goes from None to Init on the first frame with a parent; nothing in this class sets it back,
	 * so slideIn runs at most once per instance.
	 */
	BaseDialog.State state = BaseDialog.State.None;

	/**
	 * Stays null until the setter runs; a click before then does nothing.
	 */
	private Callbacks.Callback watchRewardCallback;

	public FreeMovesDlg() {
		this.buildContent();
	}

	private void buildContent() {
		final DualImageButton bg = new DualImageButton(Assets.uiAtlas().findRegion("free_moves_bg"));
		this.addActor(bg);
		this.setSize(bg.getWidth(), bg.getHeight());

		final ScoreLabel txt = new ScoreLabel(TextResources.getInstance().getText("get_free_move_watch_reward"), "dialog_text");
		txt.setWidth(bg.getWidth() - 70);
		txt.setHeight(100);
		txt.setWrap(true);
		txt.setFontScale(TextResources.getInstance().getScale("free_5_move_mission_dlg"));
		txt.setAlignment(Align.center);
		// x 35 plus a width 70 less than the background leaves equal 35-pixel margins on both
		// sides.
		txt.setPosition(35, 150);
		this.addActor(txt);

		final SpriteImage text5Move = new SpriteImage(Assets.uiAtlas().findRegion("text_5_move"));
		text5Move.setPosition(95, 35);
		this.addActor(text5Move);

		final var freeButton = WidgetFactory.buildFreeButton();
		freeButton.setPosition(300, 28);
		this.addActor(freeButton);
		freeButton.onClick(Actions.run(new Runnable() {

			@Override
			public void run() {
				if (watchRewardCallback != null)
					watchRewardCallback.call();
			}
		}));

		SpriteImage lightAura = new SpriteImage(Assets.winAtlas().findRegion("win_item2"));
		lightAura.setOrigin(Align.center);
		// Turns 10 degrees every 0.15 s, about 66.7 degrees a second, around the centre origin set
		// on the line above.
		lightAura.addAction(Actions.repeat(RepeatAction.FOREVER, Actions.rotateBy(10, 0.15f)));
		lightAura.setPosition(freeButton.getX() + (freeButton.getWidth() - lightAura.getWidth()) / 2,
				freeButton.getY() + (freeButton.getHeight() - lightAura.getHeight()) / 2 - 75 + 84);
		lightAura.setScale(0.8f);

		this.addActorBefore(freeButton, lightAura);
	}

	protected void slideIn() {
		if (getStage() != null)
			addAction(Actions.sequence(Actions.moveTo((getStage().getWidth() - getWidth()) / 2, getY(), 0.4f)));
	}

	public void close() {
		if (getStage() == null)
			return;

		WidgetFactory.slideOutToRight(this, Actions.run(new Runnable() {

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
	public void act(float delta) {
		super.act(delta);

		if (state == BaseDialog.State.None && hasParent()) {
			state = BaseDialog.State.Init;
			this.slideIn();
		}
	}

}
