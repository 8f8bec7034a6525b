/*
 * Checks the game's dialogs on a running easy level. The extra-life offer pauses the game, resumes
 * it on No and adds a life on Yes. The buy dialog shows the goods as images and resumes the game
 * when cancelled. The tests also check the coin-shortage message and that a purchase needs enough
 * coins. @Before creates the activity and runs the surface callbacks the GL thread would.
 */
package com.galverix.froggy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import com.galverix.froggy.Objects.Player;
import com.galverix.froggy.adapters.CustomArrayAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

/** The extra life, the buy dialog, not enough coins, and buying. */
@RunWith(RobolectricTestRunner.class)
public class DialogsTest extends GameTestBase {

    @Before
    public void game() {
        start(GameActivity.LEVEL_EASY);
        surface();
    }

    /**
     * Player keeps health private, so it is read by reflection from the renderer's player.
     */
    int health() throws Exception {
        Field health = Player.class.getDeclaredField("health");
        health.setAccessible(true);
        return health.getInt(renderer.player);
    }

    /**
     * The tap must pause the renderer, and the newest dialog must carry the add-life message. That
     * dialog is returned so the caller can press either button.
     */
    AlertDialog tapLifeIndicator() {
        game.findViewById(R.id.life_add_indicator).performClick();
        assertTrue(renderer.pause);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(game.getString(R.string.dialog_add_life), shadowOf(dialog).getMessage().toString());
        return dialog;
    }

    @Test
    public void anExtraLifeIsOfferedPausedAndGivenThroughTheRewardedAd() throws Exception {
        tapLifeIndicator().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Button handlers are posted to the main looper, so it is drained before the state is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(renderer.pause);
        assertEquals(11, game.lifePanel.getChildCount());

        tapLifeIndicator().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(12, game.lifePanel.getChildCount());
        // Accepting raises both the panel and the player's health to 12 and hides the indicator.
        assertEquals(12, health());
        assertEquals(View.INVISIBLE, game.findViewById(R.id.life_add_indicator).getVisibility());
    }

    @Test
    public void theBuyDialogShowsTheGoodsImagesAndResumesTheGameWhenCancelled() {
        game.showBuyGoodDialog();
        assertTrue(renderer.pause);
        BuyDialog dialog = (BuyDialog) ShadowDialog.getLatestDialog();
        // Draining the looper lets the Spinner lay out, so getSelectedView returns a row made by
        // the adapter's getView.
        shadowOf(Looper.getMainLooper()).idle();
        Spinner what = dialog.findViewById(R.id.what);
        CustomArrayAdapter adapter = (CustomArrayAdapter) what.getAdapter();
        assertEquals(R.drawable.bloast, (int) adapter.getItem(0));
        ImageView row = (ImageView) what.getSelectedView();
        assertEquals(R.drawable.bloast, shadowOf(row.getDrawable()).getCreatedFromResId());
        assertTrue(dialog.findViewById(R.id.quantity) instanceof EditText);

        dialog.cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(renderer.pause);
    }

    @Test
    public void tooFewCoinsAreTold() {
        game.showNoEnoughCoins();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(game.getString(R.string.not_enough_coins), shadowOf(dialog).getMessage().toString());
    }

    @Test
    public void buyingABloastNeedsTheCoins() {
        // With 5 coins, buying 5 leaves the bloast stock at 4. A second order for 6 leaves it
        // unchanged.
        game.coins = 5;
        game.buy(GameActivity.Goods.Bloast, 5);
        assertEquals(4, game.bloast);
        game.buy(GameActivity.Goods.Bloast, 6);
        assertEquals(4, game.bloast);
    }
}
