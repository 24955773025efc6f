/*
 * Shows the level's targets before play and then closes on its own. buildContent places the
 * background, decorations, title and level number, and only then calls layoutMissions, which turns
 * PlayScreen's target names and counts into a centred row of scaled icons with count labels.
 * onShow passes content to WidgetFactory.slideInFromBottom, and from level 4 its completion adds a
 * FreeMovesDlg offer whose rewarded video adds five moves. act counts time while the state is
 * Active, which this class does not set itself. The timer, a closed video and a rewarded video all
 * reach runThen through finishMissions.
 */
package app.dialog;

import app.screen.PlayScreen;
import app.ui.DualImageButton;
import app.ui.ScoreLabel;
import app.ui.SpriteImage;
import app.ui.SegmentedBar;
import app.ui.SpiderCell;
import app.ui.MagicStoneButton;
import app.ui.CandleTorch;
import app.ui.EggGroup;
import app.ui.PowerOneIcon;
import app.ui.PowerTwoIcon;
import app.ui.ColorLockerGroup;
import app.ui.AmuletPanel;
import app.ui.PumpkinItem;
import app.ui.ChestActor;
import app.ui.BigLockerScene;
import app.ui.PyramidDispenser;
import app.ui.BuildIndicator;
import app.ui.MummyActor;
import audio.PlatformHub;
import audio.SoundManager;
import audio.TextResources;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.utils.Align;
import game.Callbacks;
import spine.SpineActor;
import ui.widgets.Assets;
import ui.widgets.WidgetFactory;

import java.util.ArrayList;

public class MissionDlg extends BaseDialog {

    private PlayScreen game;

    private DualImageButton missionBg;

    /**
     * Built in layoutMissions, one actor per target name, in the same order as missionNumbers.
     */
    ArrayList<Actor> missionItems;

    /**
     * Holds the same list object as game.targetCounts, not a copy. Entry i is the count shown
     * under item i, so it needs at least as many entries as there are names.
     */
    ArrayList<Integer> missionNumbers;

    /**
     * Seconds counted by act while Active and compared against delay.
     */
    private float elapsed = 0;

    /**
     * Three seconds before the dialog closes on its own; raised to four, with elapsed reset, when
     * the free-move video is requested.
     */
    private float delay = 3.0f;

    private FreeMovesDlg freeMovesActor;

    public MissionDlg(PlayScreen game) {
        this.game = game;
    }

    /**
     * The timer, a cancelled video and a rewarded video all call this method. The hasParent()
     * check in the completion decides whether close and retryLevel run.
     */
    private void finishMissions() {
        runThen(Actions.run(new Runnable() {
            @Override
            public void run() {
                if (hasParent()) {
                    close();
                    game.retryLevel();
                }
            }
        }));
    }

    /**
     * Maps a target name to the actor shown for it. Names with no branch, and "sLocker", use the
     * item atlas region of the same name. A null name throws NullPointerException at the first
     * equals call.
     */
    public static Actor createMissionActor(String name) {
        if (name.equals("blocker_flip_o")) {
            return MummyActor.createMummyIcon();
        } else if (name.equals("spider")) {
            Actor spiderActor = SpiderCell.createSpiderPreview();

            spiderActor.setOrigin(0, 0);
            return spiderActor;
        } else if (name.equals("blocker_special")) {
            return new MagicStoneButton();
        } else if (name.equals("coin")) {
            // A plain Group has zero size, so 70 by 70 is set for layoutMissions to divide by; the
            // coin then scales by 74 / 70, about 1.06.
            Group coinGroup = new Group();
            coinGroup.addActor(new SpineActor("coin", Assets.getAtlas("spine/coin.atlas"), 0.8f, "2", true));
            coinGroup.setSize(70, 70);
            return coinGroup;
        } else if (name.equals("Torch_on")) {
            return new CandleTorch(true);
        } else if (name.equals("Box")) {
            return EggGroup.createEggPreview();
        } else if (name.equals("sLocker")) {
            return new SpriteImage(Assets.itemAtlas().findRegion(name));
        } else if (name.equals("power")) {
            return new PowerOneIcon();
        } else if (name.equals("power2")) {
            return new PowerTwoIcon();
        } else if (name.equals("color_locker")) {
            return ColorLockerGroup.createColorLockerPreview();
        } else if (name.equals("big_s_locker")) {
            return AmuletPanel.createAmuletIcon();
        } else if (name.equals("rock")) {
            return PumpkinItem.createIcon();
        } else if (name.equals("blocker_key")) {
            return ChestActor.createKeyIcon();
        } else if (name.equals("lion0")) {
            return BuildIndicator.createBuildIcon();
        } else if (name.equals("big_locker_gold")) {
            return BigLockerScene.createThumbnail();
        } else if (name.equals("big_pyramid")) {
            return PyramidDispenser.createPyramidIcon();
        } else
            return new SpriteImage(Assets.itemAtlas().findRegion(name));
    }

    private void layoutMissions() {
        ArrayList<String> names = game.targetNames;
        missionNumbers = game.targetCounts;

        missionItems = new ArrayList<Actor>();

        for (int i = 0; i < names.size(); i++)
            missionItems.add(createMissionActor(names.get(i)));

        // center the row of 74px wide items
        float spacing = 50;
        // With three items the row is 3 * 74 + 2 * 50 = 322 wide, so startX = (640 - 322) / 2 - 23
        // + 5 = 141, and the items start at 141, 265 and 389.
        float startX = (640 - (missionItems.size()) * 74 - (missionItems.size() - 1) * spacing) / 2 - 23 + 5;

        for (int i = 0; i < missionItems.size(); i++) {
            // The scale maps each item's height to 74. A height of 37 gives 2.0.
            float scale = 74f / missionItems.get(i).getHeight();

            if (-1 == i)
                scale *= 1.4f;

            // A bottom-left origin makes the scale grow each icon right and up from its position,
            // which the count label placement below relies on.
            missionItems.get(i).setOrigin(0, 0);
            missionItems.get(i).setScale(scale);
            missionItems.get(i).setPosition(startX + i * (74 + 50), missionBg.getY() + 65);
            content.addActor(missionItems.get(i));

            ScoreLabel number = new ScoreLabel("" + missionNumbers.get(i), "mission_number");
            // The count sits 7 pixels inside the scaled right edge and 6 pixels below the icon. A
            // 37-wide item at scale 2.0 placed at x 141 puts its label at 141 + 74 - 7 = 208.
            number.setPosition(missionItems.get(i).getX() + (missionItems.get(i).getWidth() * scale) - 7,
                    missionItems.get(i).getY() - 6);
            number.setFontScale(0.7f);
            number.setAlignment(Align.center);
            content.addActor(number);
        }
    }

    @Override
    protected void onShow() {
        WidgetFactory.slideInFromBottom(content, Actions.run(new Runnable() {
            @Override
            public void run() {
                // Called from the slide-in's completion action, so anything afterShow starts waits
                // until the content has arrived.
                afterShow();
                SoundManager.getInstance().getEffect(SoundManager.SoundEffect.ShowLevelMissions);

                if (game.getLevel().number >= 4) {
                    freeMovesActor = new FreeMovesDlg();
                    freeMovesActor.setPosition((640 - freeMovesActor.getWidth()) / 2,
                            missionBg.getY() - freeMovesActor.getHeight() + 7);
                    addActor(freeMovesActor);

                    freeMovesActor.setWatchRewardCallback(new Callbacks.Callback() {

                        @Override
                        public void call() {
                            PlatformHub.getInstance().getPlatform().logEvent("my_ads", "video_reward", "mission_dlg_free_move");

                            PlatformHub.getInstance().getPlatform().showRewardedVideo(new Callbacks.AdCallback() {

                                @Override
                                public void onClosed() {
                                    finishMissions();
                                }

                                @Override
                                public void onRewarded() {
                                    // The reward writes straight into the level's move limit.
                                    game.getLevel().moveLimit += 5;

                                    Vector2 from = new Vector2(400, 50);
                                    // (400, 50) is a point inside the offer panel; converting it
                                    // to stage coordinates lets the +5 effect start there wherever
                                    // the panel is.
                                    from = freeMovesActor.localToStageCoordinates(from);
                                    game.showPlusFiveMoves(from.x, from.y);

                                    finishMissions();
                                }
                            });

                            // Runs right after the video is requested. The timer restarts from
                            // zero, so while act keeps running and the state stays Active, the
                            // dialog closes 4 seconds later whether or not a video callback has
                            // come.
                            elapsed = 0;
                            delay = 4.0f;
                        }
                    });
                }
            }
        }));
    }

    @Override
    protected void runThen(RunnableAction action) {
        // Leaving Active stops act() from calling finishMissions again during the slide-out.
        state = State.Out;

        // Null when the level is below 4 or the slide-in completion has not run yet.
        if (freeMovesActor != null)
            freeMovesActor.close();

        // slideOutToTop receives the caller's action; from finishMissions, that action holds close
        // and retryLevel.
        WidgetFactory.slideOutToTop(content, action);
    }

    @Override
    protected void buildContent() {
        super.buildContent();
        PlatformHub.getInstance().getPlatform().logScreen("MissionDlg");

        // Needs the dialog to be on a stage already; a 720-wide stage gives content x = 40,
        // centring the 640 layout.
        this.content.setPosition((getStage().getWidth() - 640) / 2, 0);

        missionBg = new DualImageButton(Assets.uiAtlas().findRegion("mission_bg"));
        // A 1136-high screen and a 300-high background give y = (1136 - 700) / 2 + 300 = 518.
        missionBg.setPosition((640 - missionBg.getWidth()) / 2, (game.getHeight() - 700) / 2 + missionBg.getHeight());
        content.addActor(missionBg);

        Actor middleTopDeco = new SpriteImage(Assets.missionAtlas().findRegion("mission_top1"));
        middleTopDeco.setPosition(missionBg.getX() + 176 + 11, missionBg.getY() + missionBg.getHeight() - 36);
        content.addActor(middleTopDeco);

        Actor rightTopDeco = new SpriteImage(Assets.missionAtlas().findRegion("mission_top1"));
        rightTopDeco.setPosition(missionBg.getX() + 414 + 11, middleTopDeco.getY());
        content.addActor(rightTopDeco);

        Actor leftTopDeco = new SpriteImage(Assets.missionAtlas().findRegion("mission_top2"));
        leftTopDeco.setPosition(missionBg.getX() + 66 + 11, middleTopDeco.getY() + rightTopDeco.getHeight() - 53);
        // Inserted before the middle piece so it draws beneath it.
        content.addActorBefore(middleTopDeco, leftTopDeco);

        Actor centerBg = new SpriteImage(Assets.uiAtlas().findRegion("missionbg"));
        centerBg.setPosition(missionBg.getX() + 69, missionBg.getY() + 37);
        content.addActor(centerBg);

        // A copy is flipped so the shared atlas region keeps its orientation; the copy serves as
        // the title's right end.
        TextureRegion drawableL = new TextureRegion(Assets.uiAtlas().findRegion("dialog_title_left"));
        drawableL.flip(true, false);

        SegmentedBar title = new SegmentedBar(Assets.uiAtlas().findRegion("dialog_title_left"), Assets.uiAtlas().findRegion("dialog_title_center"),
                drawableL, 187, 55);
        title.setPosition(missionBg.getX() + (missionBg.getWidth() - title.getWidth()) / 2, missionBg.getY() + missionBg.getHeight() - 90);
        content.addActor(title);

        ScoreLabel lbl = new ScoreLabel(TextResources.getInstance().getText("level"), "mission_level");
        lbl.setPosition(title.getX() + 10, missionBg.getY() + 236);
        lbl.setAlignment(Align.left);
        lbl.setFontScale(TextResources.getInstance().getScale("mission_level"));
        content.addActor(lbl);

        ScoreLabel levelNumber = new ScoreLabel(Integer.toString(game.getLevel().number), "mission_number");
        // The number starts 9 pixels after the label's preferred width and 7 pixels higher.
        levelNumber.setPosition(lbl.getX() + lbl.getPrefWidth() + 9, lbl.getY() + 7);
        levelNumber.setAlignment(Align.center);
        levelNumber.setFontScale(0.9f);
        content.addActor(levelNumber);

        // This has to run after missionBg is set, because item rows are placed from missionBg.getY().
        layoutMissions();
    }

    @Override
    public void act(float delta) {
        super.act(delta);

        if (state == State.Active) {
            this.elapsed += delta;

            // hasParent stops a dialog that has been detached from finishing.
            if (elapsed >= delay && hasParent())
                finishMissions();
        }
    }

    @Override
    protected void onBack() {
        // Back resumes play directly, without the slide-out used by runThen.
        game.retryLevel();
    }
}
