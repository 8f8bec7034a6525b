/*
 * Runs one game session on a GL surface view. Touch input goes into the renderer, and renderer and
 * player callbacks come back to Android views on the UI thread. The difficulty from the "level"
 * extra sets the kill target text and the surface's level. Loading, lost lives, kills and the end
 * of the game arrive as callbacks. Music is created only after objects load, and inited guards
 * each later pause or resume of it. An interstitial follows the end of a game, while a rewarded
 * video offered from the life indicator grants an extra life.
 */
package com.galverix.froggy;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.galverix.froggy.Listeners.PlayerListener;
import com.galverix.froggy.Listeners.RendererListener;
import com.galverix.froggy.ut.TextureUtils;
import com.galverix.froggy.ut.Vector2D;

/**
 * Callback methods post their view changes through runOnUiThread, so they do not depend on the
 * thread they are called from.
 */
public class GameActivity extends Activity implements RendererListener, PlayerListener
{
    /**
     * Assigned in onCreate and handed out by getSelf.
     */
    private static GameActivity self;
    /**
     * Shared static handler that showAd uses for its delayed post.
     */
    public static Handler mhandler = new Handler();

    ImageView but_back;
    ImageView but_forward;
    ImageView but_left;
    ImageView but_right;
    ImageView but_shot;
    ImageView but_turnleft;
    ImageView but_turnright;

    MediaPlayer mediaPlayer;
    public SoundPlayer gameListener;
    public TextView pr_bar; // progress bar
    public MyGLSurfaceView mGLView;
    /**
     * When true no music player is created, and pause, resume and destroy leave the player alone.
     */
    boolean off = false;
    /**
     * Becomes true on the UI thread once objects are loaded and the music player, if any, exists.
     */
    public boolean inited = false;
    Button replay, exit;
    FrameLayout end_of_game_panel;
    public ImageView end_of_game_l_but, end_of_game_r_but;
    TextView end_of_game_status;
    public static final int LEVEL_EASY = 0;
    public static final int LEVEL_MED = 1;
    public static final int LEVEL_IMPOSSIBLE = 2;
    /**
     * One of the LEVEL_ constants, read from the launching intent.
     */
    public int level;
    private InterstitialAd mInterstitialAd;
    LinearLayout lifePanel;
    ProgressBar life_indicator;
    final String ID_ADD_LIFE = "ca-app-pub-0000000000000000/1111111111";
    final String ID_REAL_INTER = "ca-app-pub-0000000000000000/2222222222";
    final String ID_TEST_INTER = "/6499/example/interstitial";
    /**
     * Display size in pixels, filled in onCreate.
     */
    public Point size;
    public int coins = 0;
    /**
     * Starts at 3 and grows by one for each Bloast that buy accepts.
     */
    public int bloast = 3;

    TouchScreenIndicator touchScreenIndicator;
    public static RewardedVideoAd mLifeRewardAd;

    TextView spiders_killed;
    ImageView life_add_indicator;

    /**
     * The kinds of goods buy accepts.
     */
    enum Goods { Life, Bloast };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        Log.d(GameActivity.class.getSimpleName(), "onCreate <");

        // Cached textures are dropped before this session builds its own; the restart button and
        // onDestroy clear them too.
        TextureUtils.clearCashe();

        self = this;

        // Falls back to LEVEL_EASY when the intent has no level extra.
        level = getIntent().getIntExtra("level", LEVEL_EASY);
        setContentView(R.layout.game_activity);

        spiders_killed = findViewById(R.id.spiders_killed);
        // Here getSelf() is this activity, since self was assigned above. The counter starts at
        // zero against the target for the difficulty; any other level keeps the layout's text.
        switch (getSelf().level)
        {
            case LEVEL_EASY:
                spiders_killed.setText("0/30");
                break;
            case LEVEL_MED:
                spiders_killed.setText("0/50");
                break;
            case LEVEL_IMPOSSIBLE:
                spiders_killed.setText("0/100");
                break;
        }

        life_add_indicator = findViewById(R.id.life_add_indicator);
        life_add_indicator.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                showLifeDialog();
            }
        });

        touchScreenIndicator = findViewById(R.id.touchIndicator);
        lifePanel = findViewById(R.id.lifePanel);

        // Loaded here; its job starts in onResume, stops in onPause and is freed in onDestroy.
        gameListener = new SoundPlayer(this);
        gameListener.loadSounds();

        end_of_game_panel = findViewById(R.id.end_of_game_panel);
        end_of_game_status = findViewById(R.id.end_of_game_status);

        end_of_game_l_but = findViewById(R.id.end_of_game_l_but);
        end_of_game_r_but = findViewById(R.id.end_of_game_r_but);

        end_of_game_l_but.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The left button leaves the game the same way the back key does.
                onBackPressed();
            }
        });
        end_of_game_r_but.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The right button restarts at the same difficulty. It clears textures, shows the
                // progress view and launches a fresh GameActivity with no transition animation
                // before this one finishes.
                TextureUtils.clearCashe();
                pr_bar.setVisibility(View.VISIBLE);

                startActivity(new Intent(GameActivity.this, GameActivity.class)
                        .putExtra("level", level));
                overridePendingTransition(0, 0);
                finish();
                //Finish current Activity, because we just opened a new activity with a new Layout.
                overridePendingTransition(0, 0);
            }
        });

        mGLView = findViewById(R.id.gl_surface);
        mGLView.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                float x = event.getX();
                float y = event.getY();

                // Only the first touch of a gesture counts; moves and lifts are consumed by
                // returning true but ignored.
                if (event.getAction() == MotionEvent.ACTION_DOWN)
                {
                    touchScreenIndicator.setHit(true);
                    touchScreenIndicator.setTouch((int) x, (int) y);
                    touchScreenIndicator.startDrawing();

                    // The point is normalized to the view with y flipped so 0 is the bottom: a tap
                    // at (540, 480) on a 1080 by 1920 view gives (0.5, 0.75).
                    mGLView.mRenderer.putTouch(new Vector2D(
                            x / mGLView.getWidth(),
                            1.f - y / mGLView.getHeight()));
                }
                return true;
            }
        });
        mGLView.setLevel(level);
        mGLView.setKeepScreenOn(true);

        pr_bar = findViewById(R.id.pr_bar);

        Display display = getWindowManager().getDefaultDisplay();

        size = new Point();
        display.getSize(size);

        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
        // Must come before the next line, because it assigns the static mLifeRewardAd that loadAd
        // is called on.
        initializeAddLifeAd();
        mLifeRewardAd.loadAd(ID_ADD_LIFE, new AdRequest.Builder().build());
        // Shown at the end of a game; its close handler reveals the end-of-game buttons.
        mInterstitialAd = new InterstitialAd(GameActivity.this);

        mInterstitialAd.setAdUnitId(ID_REAL_INTER);

        mInterstitialAd.setAdListener(new AdListener()
        {
            @Override
            public void onAdLoaded()
            {
            }
            @Override
            public void onAdClosed() {
                // Once the ad closes, the player can choose to leave or replay.
                end_of_game_r_but.setVisibility(View.VISIBLE);
                end_of_game_l_but.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdOpened() {}

            @Override
            public void onAdLeftApplication() {}

            @Override
            public void onAdFailedToLoad(int errorCode) {}
        });

        // Preloaded so that showAd can find one ready.
        mInterstitialAd.loadAd(
                new AdRequest.Builder().build()
        );
    }

    /**
     * Waits 500 ms, then shows the interstitial if it has loaded; otherwise it reveals the end
     * buttons at once, so they appear on either path.
     */
    public void showAd()
    {
        mhandler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                if (mInterstitialAd.isLoaded())
                    mInterstitialAd.show();
                else
                {
                    end_of_game_r_but.setVisibility(View.VISIBLE);
                    end_of_game_l_but.setVisibility(View.VISIBLE);
                }
            }
        }, 500);
    }

    @Override
    protected void onPause()
    {
        super.onPause();

        // Rendering stops while the activity is in the background.
        if (mGLView != null)
            mGLView.onPause();

        gameListener.stopJob();

        // mediaPlayer is null until onObjectsLoaded runs, hence the inited check.
        if (!off && inited) mediaPlayer.pause();
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        if (mGLView != null)
            mGLView.onResume();

        gameListener.startJob();

        // Music resumes only once it exists and sound is on.
        if (inited && !off)
            mediaPlayer.start();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        TextureUtils.clearCashe();

        // If sound is on, stop the music and release its player.
        if (!off && mediaPlayer != null) { mediaPlayer.stop(); mediaPlayer.release(); }

        gameListener.Free();
    }

    /**
     * Consumes every message without acting on it.
     */
    Handler handler1 = new Handler(new Handler.Callback()
    {
        @Override
        public boolean handleMessage(Message msg)
        {
            return true;
        }
    });

    public void onPrepared(MediaPlayer mp)
    {
        mp.start();
    }

    @Override
    public void onObjectsLoaded()
    {
        // Views and the media player are touched only inside the posted runnable, on the UI
        // thread.
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                pr_bar.setVisibility(View.INVISIBLE);

                if (!off)
                {
                    mediaPlayer = MediaPlayer.create(GameActivity.this, R.raw.pauk);

                    mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener()
                    {
                        @Override
                        public void onPrepared(MediaPlayer mp)
                        { mp.start(); }
                    });

                    // Restarting on completion makes the track loop.
                    mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
                    {
                        public void onCompletion(MediaPlayer mp)
                        {
                            mediaPlayer.start();
                        }
                    });
                    // create() has already prepared the player, so onPrepared never comes for it.
                    mediaPlayer.start();
                }

                // Set last, so onPause and onResume touch mediaPlayer only after the block above
                // has run.
                inited = true;
            }
        });
    }

    /**
     * Removes the last life icon from lifePanel each call. When the parameter level, which shadows
     * the difficulty field, is 0, rendering freezes and the end panel appears.
     */
    @Override
    public void lifeChanged(final int level)
    {
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                int childCount = lifePanel.getChildCount();
                lifePanel.removeViewAt(childCount - 1);
                lifePanel.invalidate();

                if (level == 0)
                {
                    mGLView.onPause();
                    end_of_game_panel.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Only shows the end panel; unlike onEndofGame it neither pauses the GL view nor sets a status
     * text.
     */
    @Override
    public void allEnimiesDestroyed()
    {
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            { end_of_game_panel.setVisibility(View.VISIBLE); }
        });
    }

    /**
     * Requests another interstitial on the UI thread; apart from onCreate, this is the only place
     * one is loaded.
     */
    public void loadAd()
    {
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                mInterstitialAd
                        .loadAd(new AdRequest.Builder().build());
            }
        });
    }


    public static GameActivity getSelf()
    { return self; }

    /**
     * Truncates dp times density: 30 dp at density 2.75 gives 82.5, returned as 82.
     */
    protected int pxFromDp(final float dp)
    { return (int) (dp * getResources().getDisplayMetrics().density); }

    /**
     * The switch runs only when coins cover good_cost; a Bloast raises bloast by one, and a Life
     * changes nothing here.
     */
    public boolean buy(Goods good, int good_cost)
    {
        if (coins >= good_cost)
        switch (good)
        {
            case Life:
                break;
            case Bloast:
                bloast++;
                break;
        }

        return true;
    }

    /**
     * Replaces the starting text from onCreate; dead 12 and maximum 50 shows "12/50".
     */
    public void spiderKilled(final int dead, final int maximum)
    {
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                spiders_killed.setText(dead + "/" + maximum);
            }
        });
    }

    /**
     * Stops and hides the GL view, then shows the end panel with a victory or loss message. It
     * then queues the interstitial, which reveals the end buttons whether it shows or not.
     */
    public void onEndofGame(final boolean victory)
    {
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                mGLView.onPause();
                mGLView.setVisibility(View.GONE);
                end_of_game_panel.setVisibility(View.VISIBLE);

                end_of_game_status.setText(victory ? "Victory!" : "Game Over.");

                showAd();
            }
        });
    }
    /**
     * Pauses the game and offers a rewarded video for an extra life. Yes shows the video only if
     * one has loaded; No and cancelling resume the game.
     */
    public void showLifeDialog()
    {
        mGLView.onPause();

        AlertDialog.Builder adBuiler = new AlertDialog.Builder(this);

        adBuiler.setMessage(getResources().getString(R.string.dialog_add_life));
        adBuiler.setPositiveButton(getResources().getString(R.string.dialog_add_life_yes),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        mGLView.onPause();
                        if (mLifeRewardAd.isLoaded())
                            mLifeRewardAd.show();
                    }
                });

        adBuiler.setNegativeButton(getResources().getString(R.string.dialog_add_life_no),
                new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int id)
                    {
                        mGLView.onResume();
                        dialog.cancel();
                    }
                });

        adBuiler.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog)
            { mGLView.onResume(); }
        });

        adBuiler.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog)
            {  }
        });

        adBuiler.show();
    }

    /**
     * Pauses the game while a BuyDialog is open; cancelling or dismissing it resumes the game.
     */
    public void showBuyGoodDialog()
    {
        mGLView.onPause();

        final BuyDialog buyDialog = new BuyDialog(GameActivity.this);
        final LinearLayout layout =
                (LinearLayout) getLayoutInflater().inflate(R.layout.dialog_buy_good, null);

        buyDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog)
            { mGLView.onResume(); }
        });

        buyDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                mGLView.onResume();
            }
        });

        buyDialog.show();
    }

    /**
     * Tells the player they lack coins; both buttons close the dialog, and only No cancels it.
     */
    public void showNoEnoughCoins()
    {
        AlertDialog.Builder adBuiler = new AlertDialog.Builder(this);

        adBuiler.setMessage(getResources().getString(R.string.not_enough_coins));
        adBuiler.setPositiveButton(getResources().getString(R.string.dialog_add_life_yes),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                }
            });

        adBuiler.setNegativeButton(getResources().getString(R.string.dialog_add_life_no),
                new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int id)
                    { dialog.cancel(); }
                });

        adBuiler.show();
    }

    /**
     * Fetches the shared rewarded video instance and binds its listener. The game pauses while the
     * video opens and plays, a fresh ad loads after it closes, and a reward adds a life.
     */
    private void initializeAddLifeAd()
    {
        mLifeRewardAd = MobileAds.getRewardedVideoAdInstance(this);
        mLifeRewardAd.setRewardedVideoAdListener(new RewardedVideoAdListener()
        {
            @Override
            public void onRewardedVideoAdLoaded()
            {
            }

            @Override
            public void onRewardedVideoAdOpened()
            {
                mGLView.onPause();
            }

            @Override
            public void onRewardedVideoStarted()
            {
                mGLView.onPause();
            }

            @Override
            public void onRewardedVideoAdClosed()
            {
                // Reloads so that the next offer has an ad ready.
                mLifeRewardAd.loadAd(ID_ADD_LIFE, new AdRequest.Builder().build());
            }

            @Override
            public void onRewarded(RewardItem rewardItem)
            {
                // The renderer gains the life first. Then a 30 dp icon with 5 dp margins is added
                // to lifePanel, which lifeChanged later shrinks from the end, and hiding the
                // indicator removes the way to open the offer.
                mGLView.mRenderer.onNewLife();

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(pxFromDp(30), pxFromDp(30));

                int margin = pxFromDp(5);
                params.setMargins(margin, margin, margin, margin);

                ImageView li = new ImageView(GameActivity.this);
                li.setLayoutParams(params);
                li.setImageResource(R.drawable.life);

                lifePanel.addView(li);
                life_add_indicator.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onRewardedVideoAdLeftApplication()
            {

            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int errorCode)
            {

            }

            @Override
            public void onRewardedVideoCompleted()
            {

            }
        });
    }

}
