/*
 * Builds the home menu stage each time it is shown. A cover-scaled background and two looping sky
 * animations are pinned to the stage edges. A 640-wide content group, centred horizontally, holds
 * the title, table, book, two witches that speak when tapped, and an invisible play button.
 * Tapping play zooms and fades that button, then asks PlatformHub to change screen. A remove-ads
 * icon appears only while ads are enabled. The back key with no queued dialog opens an exit
 * dialog.
 */
package app.screen;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import game.Callbacks.ActorCallback;
import data.Prefs;
import dialog.ExitDialog;
import app.dialog.RemoveAdsDialog;
import audio.PlatformHub;
import audio.SoundManager;
import spine.SpineActor;
import app.ui.ButtonActor;
import app.ui.ImageActor;
import ui.widgets.Assets;
import ui.widgets.AudioConfig;
import ui.widgets.WidgetFactory;

public class HomeScreen extends BaseScreen {
    private boolean loaded = false;

    public HomeScreen() {
        super();
    }

    @Override
    public void onShow() {
        super.onShow();
        PlatformHub.getInstance().getPlatform().logScreen("Page_HomeStage", getClass().getSimpleName());
        PlatformHub.getInstance().getPlatform().setScreenName("Game");
        // clear() drops the actors from an earlier show, so a repeat onShow does not stack
        // duplicates.
        clear();
        PlatformHub.getInstance().getPlatform().refresh();

        SoundManager.getInstance().updateBackgroundMusic(SoundManager.SceneType.Menu, true);
        // Splits the extra height beyond 1066 into thirds. getHeight() = 1366 gives 100, so content
        // starts at 50 and the title at 770 inside it. Below 1066 this goes negative.
        float topHeight = (getHeight() - 1066) / 3;


        ImageActor bg = new ImageActor(Assets.getBackground());
        // The larger ratio is picked so the background covers the whole stage. For example, a
        // 1000×2000 image on 800×1344 gives max(0.8, 0.672) = 0.8, which makes it 800×1600.
        float scale = (getWidth() / bg.getWidth() > getHeight() / bg.getHeight())
                ? getWidth() / bg.getWidth()
                : getHeight() / bg.getHeight();
        bg.setSize(bg.getWidth() * scale, bg.getHeight() * scale);
        // Negative offsets centre the overflow: in the example above, y = -(1600 - 1344) / 2 =
        // -128.
        bg.setPosition(-(bg.getWidth() - getWidth()) / 2f, -(bg.getHeight() - getHeight()) / 2f);
        addActor(bg);

        // Scales by getWidth()/1996, so getWidth() = 998 gives 0.5.
        SpineActor sky_bg_top = new SpineActor("bg", Assets.getAtlas("spine/bg.atlas"), getWidth() / 1996, "1", true);
        // Anchored so the top edge meets the stage top, shifted 4 units left.
        sky_bg_top.setPosition(-4, getHeight() - sky_bg_top.getHeight());
        sky_bg_top.setTimeScale(AudioConfig.animSpeed);
        // The sky animations are decorative, so touch is off and taps pass through them.
        sky_bg_top.setTouchable(Touchable.disabled);
        addActor(sky_bg_top);


        SpineActor sky_bg_bottom = new SpineActor("bg", Assets.getAtlas("spine/bg.atlas"), getWidth() / 1996, "2", true);
        sky_bg_bottom.setPosition(-4, 0);
        sky_bg_bottom.setTimeScale(AudioConfig.animSpeed);
        sky_bg_bottom.setTouchable(Touchable.disabled);
        addActor(sky_bg_bottom);


        Group content = new Group();
        // Centres the 640-wide design area: getWidth() = 800 gives x = 80.
        content.setPosition((getWidth() - 640) / 2, topHeight / 2);
        content.setOrigin(Align.bottom);
        addActor(content);


        SpineActor title = new SpineActor("title_game", Assets.getAtlas("spine/title_game.atlas"), 0.233f);
        title.setPosition((640 - title.getWidth()) / 2, topHeight / 2 + 720);
        title.setTimeScale(AudioConfig.animSpeed);
        content.addActor(title);

        // 640 / 2000f is 0.32, the same scale used for the book and both witches.
        SpineActor table = new SpineActor("vac", Assets.getAtlas("spine/vac.atlas"), 640 / 2000f);
        table.setPosition((640 - table.getWidth()) / 2, 200);
        table.setTimeScale(AudioConfig.animSpeed);
        content.addActor(table);

        SpineActor book = new SpineActor("book", Assets.getAtlas("spine/book.atlas"), 640 / 2000f);
        // The book rests on the table's top edge, 10 units lower and 10 units left.
        book.setPosition((640 - book.getWidth()) / 2 - 10, table.getY() + table.getHeight() - 10);
        book.setTimeScale(AudioConfig.animSpeed);
        book.setTouchable(Touchable.disabled);
        content.addActor(book);

        SpineActor maleWitch = new SpineActor("char_male", Assets.getAtlas("spine/char_male.atlas"), 640 / 2000f);
        // Places the male witch so her right edge sits 63 units inside the table's left edge.
        maleWitch.setPosition(table.getX() - maleWitch.getWidth() + 63, table.getY() + 145);
        maleWitch.setTimeScale(AudioConfig.animSpeed);
        maleWitch.setTouchable(Touchable.enabled);
        content.addActor(maleWitch);
        maleWitch.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                SoundManager.getInstance().getEffect(SoundManager.SoundEffect.Voice_Male_Witch);
            }
        });


        SpineActor femaleWitch = new SpineActor("char_female", Assets.getAtlas("spine/char_female.atlas"), 640 / 2000f);
        // The female witch starts 80 units before the table's right edge.
        femaleWitch.setPosition(table.getX() + table.getWidth() - 80, table.getY() + 60);
        femaleWitch.setTimeScale(AudioConfig.animSpeed);
        femaleWitch.setTouchable(Touchable.enabled);
        content.addActor(femaleWitch);
        femaleWitch.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                SoundManager.getInstance().getEffect(SoundManager.SoundEffect.Voice_Female_Witch);
            }
        });


        // An empty group with a size still catches taps inside its bounds, so it acts as an
        // invisible hit area over the table.
        Group playBtn = new Group();
        playBtn.setSize(120, 102);
        playBtn.setPosition((640 - playBtn.getWidth()) / 2 + 8, table.getY() + 55);
        // A centred origin makes the later zoom grow from the middle.
        playBtn.setOrigin(Align.center);

        content.addActor(playBtn);
        playBtn.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                SoundManager soundManager = SoundManager.getInstance();
                soundManager.getEffect(SoundManager.SoundEffect.PlayClick);
                // Touch is disabled at once so a second tap during the zoom cannot queue another
                // screen change.
                playBtn.setTouchable(Touchable.disabled);
                // Scales to 5× while fading to alpha 0.1 over 0.4 s, and changes the screen only
                // after both finish.
                playBtn.addAction(Actions.sequence(
                        Actions.parallel(Actions.scaleTo(5, 5, 0.4f), Actions.alpha(0.1f, 0.4f)
                        ), Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                PlatformHub.getInstance().changeScreen(PlatformHub.TrackingEvent.LEVEL);
                            }
                        })));

            }
        });

        // Checked once per onShow, so the icon's presence follows the ads setting at build time.
        if (Prefs.isAdsEnabled()) {
            ButtonActor removeAdsIcon = new ButtonActor(Assets.getUiAtlas().findRegion("icon_remove_ads"));
            removeAdsIcon.setPosition(5, 30);
            removeAdsIcon.setOrigin(Align.bottom);
            WidgetFactory.growAndShrink(removeAdsIcon, 0.02f);
            addActor(removeAdsIcon);

            removeAdsIcon.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    // The callback only hides the icon, which stays on the stage until the next
                    // onShow clears it.
                    RemoveAdsDialog removeAdsDialog = new RemoveAdsDialog(new ActorCallback() {
                        @Override
                        public void call(Actor actor) {
                            removeAdsIcon.setVisible(false);
                        }
                    });
                    HomeScreen.this.addActor(removeAdsDialog);
                }
            });
        }
    }


    @Override
    protected void onQueueEmpty() {
        // Reached when back or escape finds PendingQueue empty. It opens an exit dialog in place
        // of BaseScreen's onBackPressed path.
        ExitDialog exitDialog = new ExitDialog();
        addActor(exitDialog);
    }

    @Override
    protected void onHide() {

    }

}
