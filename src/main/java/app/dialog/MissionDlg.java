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
import core.Callbacks;
import spine.SpineActor;
import ui.widgets.Assets;
import ui.widgets.WidgetFactory;

import java.util.ArrayList;

public class MissionDlg extends BaseDialog {

    private PlayScreen game;

    private DualImageButton missionBg;

    /**
     * missionItems and missionNumbers are read by the same index. The two lists must line up entry
     * for entry.
     */
    ArrayList<w2.b_2> missionItems;

    ArrayList<Integer> missionNumbers;

    private float elapsed = 0;

    /**
     * The dialog closes itself this many seconds after becoming Active. Tapping the free-move
     * button resets the count and raises it to 4.
     */
    private float delay = 3.0f;

    private FreeMovesDlg freeMovesActor;

    public MissionDlg(PlayScreen game) {
        this.game = game;
    }

    /**
     * The timer, a cancelled video and a rewarded video all call this method. The O() check in the
     * completion decides whether finish and resumeAfterMoves run.
     */
    private void finishMissions() {
        onClose(x2.a_2.u(new Runnable() {
            @Override
            public void run() {
                if (O()) {
                    finish();
                    game.resumeAfterMoves();
                }
            }
        }));
    }

    /**
     * name must not be null. Names without a special case, such as "sLocker", fall back to an
     * item-atlas sprite with the same name.
     */
    public static w2.b_2 createMissionActor(String name) {
        if (name.equals("blocker_flip_o")) {
            return MummyActor.createMummyIcon();
        } else if (name.equals("spider")) {
            w2.b_2 spiderActor = SpiderCell.createSpiderPreview();

            spiderActor.j0(0, 0);
            return spiderActor;
        } else if (name.equals("blocker_special")) {
            return new MagicStoneButton();
        } else if (name.equals("coin")) {
            w2.e_2 g = new w2.e_2();
            g.F0(new SpineActor("coin", Assets.getAtlas("spine/coin.atlas"), 0.8f, "2", true));
            g.r0(70, 70);
            return g;
        } else if (name.equals("Torch_on")) {
            return new CandleTorch(true);
        } else if (name.equals("Box")) {
            return EggGroup.createEggPreview();
        } else if (name.equals("sLocker")) {
            return new SpriteImage(Assets.itemAtlas().l(name));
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
            return new SpriteImage(Assets.itemAtlas().l(name));
    }

    private void layoutMissions() {
        ArrayList<String> names = game.targetNames;
        // This uses the game's own list, not a copy.
        missionNumbers = game.targetCounts;

        missionItems = new ArrayList<w2.b_2>();

        for (int i = 0; i < names.size(); i++)
            missionItems.add(createMissionActor(names.get(i)));

        // center the row of 74px wide items
        float spacing = 50;
        // Three items: (640 - 222 - 100) / 2 - 23 + 5 = 141. One item: (640 - 74) / 2 - 18 = 265.
        // The step per item is 74 + 50 = 124.
        float startX = (640 - (missionItems.size()) * 74 - (missionItems.size() - 1) * spacing) / 2 - 23 + 5;

        for (int i = 0; i < missionItems.size(); i++) {
            // The scale maps each item's x() to 74. An x() of 37 gives 2.0.
            float scale = 74f / missionItems.get(i).x();

            if (-1 == i)
                scale *= 1.4f;

            missionItems.get(i).j0(0, 0);
            missionItems.get(i).p0(scale);
            missionItems.get(i).m0(startX + i * (74 + 50), missionBg.L() + 65);
            panel.F0(missionItems.get(i));

            // missionNumbers needs at least as many entries as names, or get(i) throws.
            ScoreLabel number = new ScoreLabel("" + missionNumbers.get(i), "mission_number");
            number.m0(missionItems.get(i).J() + (missionItems.get(i).I() * scale) - 7,
                    missionItems.get(i).L() - 6);
            number.M0(0.7f);
            number.K0(1);
            panel.F0(number);
        }
    }

    @Override
    protected void onOpen() {
        WidgetFactory.slideInFromBottom(panel, x2.a_2.u(new Runnable() {
            @Override
            public void run() {
                onPrepare();
                SoundManager.getInstance().play(SoundManager.SoundEffect.ShowLevelMissions);

                // The free-moves offer appears only from level 4 upward.
                if (game.getLevel().number >= 4) {
                    freeMovesActor = new FreeMovesDlg();
                    freeMovesActor.m0((640 - freeMovesActor.I()) / 2,
                            missionBg.L() - freeMovesActor.x() + 7);
                    F0(freeMovesActor);

                    freeMovesActor.setWatchRewardCallback(new Callbacks.Callback() {

                        @Override
                        public void call() {
                            PlatformHub.getInstance().services().logEvent("my_ads", "video_reward", "mission_dlg_free_move");

                            PlatformHub.getInstance().services().showRewardedVideo(new Callbacks.AdCallback() {

                                @Override
                                public void onCancelled() {
                                    finishMissions();
                                }

                                @Override
                                public void onRewarded() {
                                    // The reward adds the five moves to the level directly, then
                                    // closes the dialog.
                                    game.getLevel().moves += 5;

                                    r2.m_2 from = new r2.m_2(400, 50);
                                    from = freeMovesActor.V(from);
                                    game.showPlusFiveMoves(from.a, from.b);

                                    finishMissions();
                                }
                            });

                            // This runs right after showRewardedVideo returns. The timer then
                            // restarts with 4 s, counted from the tap.
                            elapsed = 0;
                            delay = 4.0f;
                        }
                    });
                }
            }
        }));
    }

    @Override
    protected void onClose(x2.l_2 action) {
        // Leaving Active stops i() from calling finishMissions again during the slide-out.
        state = State.Out;

        // freeMovesActor is null below level 4, or until the slide-in completion has run.
        if (freeMovesActor != null)
            freeMovesActor.close();

        WidgetFactory.slideOutToTop(panel, action);
    }

    @Override
    protected void buildLayout() {
        super.buildLayout();
        PlatformHub.getInstance().services().logScreen("MissionDlg");

        game.e0();

        this.panel.m0((F().h0() - 640) / 2, 0);

        missionBg = new DualImageButton(Assets.uiAtlas().l("mission_bg"));
        missionBg.m0((640 - missionBg.I()) / 2, (game.e0() - 700) / 2 + missionBg.x());
        panel.F0(missionBg);

        w2.b_2 bg = new SpriteImage(Assets.missionAtlas().l("mission_top1"));
        bg.m0(missionBg.J() + 176 + 11, missionBg.L() + missionBg.x() - 36);
        panel.F0(bg);

        w2.b_2 bg2 = new SpriteImage(Assets.missionAtlas().l("mission_top1"));
        bg2.m0(missionBg.J() + 414 + 11, bg.L());
        panel.F0(bg2);

        w2.b_2 bg3 = new SpriteImage(Assets.missionAtlas().l("mission_top2"));
        bg3.m0(missionBg.J() + 66 + 11, bg.L() + bg2.x() - 53);
        panel.I0(bg, bg3);

        w2.b_2 centerBg = new SpriteImage(Assets.uiAtlas().l("missionbg"));
        centerBg.m0(missionBg.J() + 69, missionBg.L() + 37);
        panel.F0(centerBg);

        d2.o_2 drawableL = new d2.o_2(Assets.uiAtlas().l("dialog_title_left"));
        drawableL.a(true, false);

        SegmentedBar title = new SegmentedBar(Assets.uiAtlas().l("dialog_title_left"), Assets.uiAtlas().l("dialog_title_center"),
                drawableL, 187, 55);
        title.m0(missionBg.J() + (missionBg.I() - title.I()) / 2, missionBg.L() + missionBg.x() - 90);
        panel.F0(title);

        ScoreLabel lbl = new ScoreLabel(TextResources.getInstance().getText("level"), "mission_level");
        lbl.m0(title.J() + 10, missionBg.L() + 236);
        lbl.K0(8);
        lbl.M0(TextResources.getInstance().getScale("mission_level"));
        panel.F0(lbl);

        ScoreLabel levelNumber = new ScoreLabel(Integer.toString(game.getLevel().number), "mission_number");
        levelNumber.m0(lbl.J() + lbl.d() + 9, lbl.L() + 7);
        levelNumber.K0(1);
        levelNumber.M0(0.9f);
        panel.F0(levelNumber);

        // This has to run after missionBg is set, because item rows are placed from missionBg.L().
        layoutMissions();
    }

    @Override
    public void i(float delta) {
        super.i(delta);

        if (state == State.Active) {
            this.elapsed += delta;

            if (elapsed >= delay && O())
                finishMissions();
        }
    }

    @Override
    protected void onBack() {
        // Back resumes play directly, without the slide-out used by onClose.
        game.resumeAfterMoves();
    }
}
