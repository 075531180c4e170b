/*
 * Robolectric tests of the shop fragment against the backend started by Backend. Before each test,
 * openShop signs in through StartupActivity, builds MainActivity, opens the shop with the coins
 * button and waits until the coin title reads 10. Every helper reads views of the fragment held in
 * the shop field, which reopen and the rotation test replace. Purchases run through
 * BillingActivity: the test takes the intent the shop started for a result, builds the billing
 * screen from it, then hands its result back to MainActivity, whose shop shows the outcome.
 */
package app.billing;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import co.lanteren.repost.BApplication;
import co.lanteren.repost.Backend;
import co.lanteren.repost.activities.BillingActivity;
import co.lanteren.repost.activities.MainActivity;
import co.lanteren.repost.activities.RateActivity;
import co.lanteren.repost.activities.StartupActivity;
import co.lanteren.repost.likee.downloader.R;
import kotlin.Unit;
import m.b.a.a.a.BillingService;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(RobolectricTestRunner.class)
public class ShopFragmentTest extends Backend {
    private final BApplication app = (BApplication) RuntimeEnvironment.getApplication();
    /**
     * Kept so the rotation test can recreate the activity.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;
    private ShopFragment shop;

    /** A fresh account (10 coins, gifts unclaimed), signed in; the shop opened from the home screen's coins button */
    @Before
    public void openShop() throws Exception {
        StartupActivity startup = Robolectric.buildActivity(StartupActivity.class).setup().get();
        Backend.await(startup::isFinishing);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        // Clears starts made during setup, so getNextStartedActivityForResult returns the one the
        // shop makes.
        shadowOf(main).clearNextStartedActivities();
        reopen("10");
    }

    private void reopen(String coins) throws InterruptedException {
        main.findViewById(R.id.activity_main_button_coins).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The shop fragment is found by the tag "false", and idling first lets the show
        // transaction commit.
        shop = (ShopFragment) main.getSupportFragmentManager().findFragmentByTag("false");
        expect(R.id.shop_fragment_title_coins, coins);
    }

    private String text(int id) {
        return ((TextView) shop.requireView().findViewById(id)).getText().toString();
    }

    private int loading() {
        return shop.requireView().findViewById(R.id.shop_fragment_loading).getVisibility();
    }

    /** Waits for the backend's answer to show */
    private void expect(int id, String wanted) throws InterruptedException {
        // Backend.await gives up after 400 rounds of about 20 ms without failing, so the assertion
        // below is what turns a timeout into a failure.
        Backend.await(() -> wanted.equals(text(id)));
        assertEquals(wanted, text(id));
    }

    private View item(int list, int index) {
        // index is a child position in the list's ViewGroup, and getChildAt returns null past the
        // last child.
        return ((ViewGroup) shop.requireView().findViewById(list)).getChildAt(index);
    }

    @Test
    public void packagePurchaseEndsInPaymentFailed() {
        item(R.id.shop_fragment_list_packages, 0).findViewById(R.id.item_view_shop_package_button_buy).performClick();
        IntentForResult billing = shadowOf(main).getNextStartedActivityForResult();
        // The first package's buy button starts billing for a result with request code 238 and
        // product coins_pack_20.
        assertEquals(238, billing.requestCode);
        assertEquals("coins_pack_20", billing.intent.getStringExtra("EXTRA_PARAMS_PACKAGE_SELECTED"));

        // Built with the shop's own intent; after idling it has already finished cancelled,
        // carrying the payment-failed text as its message extra.
        BillingActivity pay = Robolectric.buildActivity(BillingActivity.class, billing.intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        String failed = main.getString(R.string.text_google_billing_service_payment_failed);
        assertTrue(pay.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(pay).getResultCode());
        assertEquals(failed, shadowOf(pay).getResultIntent().getStringExtra("EXTRA_PARAMS_MESSAGE_BILLING"));

        // The shop sees nothing until MainActivity receives the result for the original intent,
        // and it then shows the same text in its error view.
        shadowOf(main).receiveResult(billing.intent, shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, shop.requireView().findViewById(R.id.shop_fragment_error_message).getVisibility());
        assertEquals(failed, text(R.id.shop_fragment_error_message));
    }

    /** The store takes the payment (a test double for the billing service), the server refuses to verify it */
    @Test
    public void paidPurchaseTheServerRefuses() throws Exception {
        // A tap on the second package row itself, not its buy button, also starts billing.
        item(R.id.shop_fragment_list_packages, 1).performClick();
        IntentForResult billing = shadowOf(main).getNextStartedActivityForResult();
        // Only create() runs here, so billingProcessor.b can be swapped before start() and
        // resume() go on.
        ActivityController<BillingActivity> flow = Robolectric.buildActivity(BillingActivity.class, billing.intent).create();
        BillingActivity pay = flow.get();
        pay.billingProcessor.b = new BillingService() {
            // T3 ignores its arguments and answers with a bundle holding only a BUY_INTENT, an
            // immutable PendingIntent for an empty Intent.
            @Override
            public Bundle T3(int api, String pkg, String id, String type, String payload) {
                Bundle buy = new Bundle(); // RESPONSE_CODE 0
                buy.putParcelable("BUY_INTENT", PendingIntent.getActivity(pay, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE));
                return buy;
            }
        };
        flow.start().resume();
        shadowOf(Looper.getMainLooper()).idle();
        // Delivers the purchase reply by hand under request code 32459, with a signature and
        // purchase data naming coins_pack_60 and token t1; the billing screen then returns
        // RESULT_OK with that token.
        pay.onActivityResult(32459, Activity.RESULT_OK, new Intent().putExtra("INAPP_DATA_SIGNATURE", "s")
                .putExtra("INAPP_PURCHASE_DATA", "{\"productId\":\"coins_pack_60\",\"purchaseToken\":\"t1\"}"));
        assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
        assertEquals("t1", shadowOf(pay).getResultIntent().getStringExtra("EXTRA_PARAMS_PACKAGE_TOKEN"));

        // Handing the OK result to MainActivity sends it to the backend for verification; the
        // refusal text appears and the balance stays at 10, so nothing was credited.
        shadowOf(main).receiveResult(billing.intent, Activity.RESULT_OK, shadowOf(pay).getResultIntent());
        String refused = main.getString(R.string.text_google_billing_service_no_verify);
        expect(R.id.shop_fragment_error_message, refused);
        assertEquals("10", text(R.id.shop_fragment_title_coins));
    }

    @Test
    public void shareAndRateGiftsPayOnceThenHide() throws Exception {
        View share = item(R.id.shop_fragment_list_gifts, 0);
        // The share gift hides itself at once on tap and opens a share chooser for a result.
        share.performClick();
        assertEquals(View.GONE, share.getVisibility());
        IntentForResult chooser = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        // Even a cancelled share pays: the balance goes from 10 to 14, and the loading view is
        // hidden afterwards.
        shadowOf(main).receiveResult(chooser.intent, Activity.RESULT_CANCELED, null);
        expect(R.id.shop_fragment_title_coins, "14");
        assertEquals(View.GONE, loading());

        item(R.id.shop_fragment_list_gifts, 1).performClick();
        IntentForResult rate = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(RateActivity.class.getName(), rate.intent.getComponent().getClassName());
        // The rate gift opens RateActivity with the automatic flag; built here, it finishes
        // straight away, and its result code is passed back unchanged.
        assertTrue(rate.intent.getBooleanExtra("EXTRA_PARAMS_RATE_AUTOMATIC", false));
        RateActivity rating = Robolectric.buildActivity(RateActivity.class, rate.intent).setup().get();
        assertTrue(rating.isFinishing());
        shadowOf(main).receiveResult(rate.intent, shadowOf(rating).getResultCode(), null);
        Backend.await(() -> loading() == View.GONE);
        assertEquals(View.GONE, loading());

        // After dismissing, a reopened shop shows 14 and lists a single gift, so both gifts used
        // above are gone from the list.
        shop.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        reopen("14");
        ViewGroup gifts = shop.requireView().findViewById(R.id.shop_fragment_list_gifts);
        assertEquals(1, gifts.getChildCount());
        assertEquals("Watch offers", ((TextView) gifts.getChildAt(0).findViewById(R.id.item_view_shop_gift_title)).getText().toString());
    }

    @Test
    public void tapjoyOfferClosesAndRefreshesCoins() throws Exception {
        boolean[] credited = {false};
        // Credits the rate gift through the requester directly and waits until the callback
        // reports success.
        app.requester.purchaseGift("rate", (ok, account) -> { credited[0] = ok; return Unit.INSTANCE; });
        Backend.await(() -> credited[0]);

        item(R.id.shop_fragment_list_gifts, 2).performClick();
        // Tapping the third gift shows the loading view at once; when it closes, the title has
        // been refreshed to 14 and loading is hidden again.
        assertEquals(View.VISIBLE, loading());
        expect(R.id.shop_fragment_title_coins, "14");
        assertEquals(View.GONE, loading());
        assertFalse(shop.tjPlacement.isContentAvailable());
    }

    /** Turning the phone with the shop open rebuilds the shop instead of crashing */
    @Test
    public void shopSurvivesRotation() throws Exception {
        // recreate() destroys and rebuilds MainActivity, and the fragment is found again under the
        // same tag on the new activity, so the main field is left pointing at the old one.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        shop = (ShopFragment) controller.get().getSupportFragmentManager().findFragmentByTag("false");
        expect(R.id.shop_fragment_title_coins, "10");
    }
}
