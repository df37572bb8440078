/*
 * Robolectric tests for buying a subscription from the home screen and for the billing exception
 * type. The buy test clicks the menu item, picks the annual option and presses buy. It then plays
 * the store's side itself: it sends the recorded intent-sender request, builds the store activity
 * from the intent that was started, and feeds that activity's result back through
 * onActivityResult. Since the store activity ends canceled, the home screen must stay unsubscribed
 * with its buy item still showing. The second test covers both IabException constructors.
 */
package net.pellemex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;

import com.android.vending.billing.StoreBuyActivity;

import net.pellemex.billing.IabException;
import net.pellemex.billing.IabResult;
import net.pellemex.data.UserData;
import net.pellemex.fragment.BuyFragment;
import net.pellemex.fragment.VerificationFragment;
import net.pellemex.raced.HomeActivity;
import net.pellemex.raced.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** Buy a subscription, and the billing error type. */
@RunWith(RobolectricTestRunner.class)
public class BillingTest {

    @Test
    public void unpaidStoreKeepsTheBuyMenuAndItsBuyFlowEndsWithoutPurchase() throws Exception {
        HomeActivity home = App.home();
        assertFalse(home.isSubscribed);
        assertEquals(View.VISIBLE, home.findViewById(R.id.menu9).getVisibility());

        home.findViewById(R.id.menu9).performClick();
        App.idle();
        // The current screen is always looked up by the tag "fragment", and each check comes after
        // App.idle() following the click.
        assertEquals(BuyFragment.class, home.getSupportFragmentManager().findFragmentByTag("fragment").getClass());
        ((RadioButton) home.findViewById(R.id.annualBtn)).setChecked(true);
        home.findViewById(R.id.buyBtn).performClick();
        App.idle();
        assertEquals(VerificationFragment.class, home.getSupportFragmentManager().findFragmentByTag("fragment").getClass());

        // The host's part: the store's buy screen runs and its result comes back to the app.
        ShadowActivity.IntentSenderRequest request = shadowOf(home).getLastIntentSenderRequest();
        // The result is later fed back under this same request code, so the assertion ties it to
        // the code HomeActivity uses.
        assertEquals(HomeActivity.REQUEST_CODE, request.requestCode);
        request.send();
        Intent buy = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The annual radio button checked above must reach the store as this sku extra.
        assertEquals("add.marks.annual", buy.getStringExtra("sku"));
        Activity store = Robolectric.buildActivity(StoreBuyActivity.class, buy).create().get();
        // The store activity's result code and intent are handed to home as if the store had
        // finished.
        shadowOf(home).callOnActivityResult(request.requestCode, shadowOf(store).getResultCode(), shadowOf(store).getResultIntent());

        // The store activity is only created, never driven, and its result is canceled; the checks
        // after this one prove a canceled purchase changes no subscription state.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(store).getResultCode());
        assertFalse(home.isSubscribed);
        assertEquals(View.VISIBLE, home.findViewById(R.id.menu9).getVisibility());
        // The default is false, so both a missing key and a stored false pass.
        assertFalse(home.getSharedPreferences(UserData.Raced.toString(), Context.MODE_PRIVATE).getBoolean(UserData.isPurchased.toString(), false));
    }

    @Test
    public void iabExceptionCarriesItsResultAndMessage() {
        // The exception built from a result keeps that same object and takes its message from it.
        IabResult result = new IabResult(7, "Item already owned");
        IabException exception = new IabException(result);
        assertSame(result, exception.getResult());
        assertEquals("Item already owned", exception.getMessage());
        Exception cause = new IllegalStateException();
        // The three-argument constructor builds its own result from the code and message and keeps
        // the given cause.
        IabException made = new IabException(6, "Error", cause);
        assertEquals("Error", made.getResult().getMessage());
        assertSame(cause, made.getCause());
    }
}
