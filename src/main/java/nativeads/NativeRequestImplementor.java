/*
 * An auction participant whose ad already comes with the AdResponse, so nothing is fetched.
 * initialize stores the response's AdDetails and marks a general error when they are missing.
 * loadAd only releases the auction lock one second later on a timer thread, and getResponse and
 * getError expose the stored details.
 */
package nativeads;

import ads.AdDetails;
import ads.AdResponse;

import ad.api.AdContext;

import auction.AuctionParticipant;

import com.galvidex.misadex.store.MisaDexPreferences;

import ad.fetch2.AuctionLock;

import java.util.Timer;
import java.util.TimerTask;

import app.ads.CommaList;

import ad.types.AdFillStatus;

import util.TimerFactory;

public class NativeRequestImplementor implements AuctionParticipant {
    private AdDetails adResponse;

    @Override
    public String getError() {
        return "PingerNativeRequestImplementor nativeAdResponse: " + this.adResponse;
    }

    @Override
    public Object getResponse() {
        return this.adResponse;
    }

    @Override
    public void initialize(AdContext adContext, MisaDexPreferences misaDexPreferences, AdResponse adResponse, CommaList commaList) {
        AdDetails adDetails = adResponse.getAdDetails();
        this.adResponse = adDetails;
        if (adDetails == null) {
            // A status that has already timed out is kept rather than overwritten.
            adResponse.setStatusIfNotTimedOut(AdFillStatus.GENERAL_ERROR);
        }
    }

    @Override
    public void cancel() {
    }

    @Override
    public void loadAd(AdResponse adResponse, final AuctionLock auctionLock) {
        // A new timer is made for each call; cancelling it inside the task after its single run
        // lets the timer's thread end.
        final Timer timer = TimerFactory.newTimer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                auctionLock.release();
                timer.cancel();
            }
        }, 1000L);
    }
}
