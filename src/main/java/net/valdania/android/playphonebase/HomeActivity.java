/*
 * Implements a toy phone keypad. Each key plays a tone through a ToneGenerator and adds its digit
 * or symbol to an on-screen number. A Call key plays ringback for a fake call that a delayed task
 * ends after a randomized time. onCreate runs the license check, shows or hides an ad banner, and
 * wires every key through setButtonOnTouchListener. The touch listener, the delayed task and
 * endCall all share mPhoneNumber, mInCall, mDoDisconnectTone and mRunnable. The tone generator
 * exists only between onResume and onPause.
 */
package net.valdania.android.playphonebase;

import android.app.Activity;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import net.valdania.android.licensing.AndroidVendingLicensing;
import net.valdania.android.licensing.R;
import net.valdania.android.playphonebase.util.UIUtils;

public class HomeActivity extends Activity {

    /**
     * Created in onResume and released in onPause; every tone call assumes it is live between
     * those two.
     */
    ToneGenerator mToneGenerator;
    /**
     * Holds every key typed since the last endCall, although the display shows at most its last 10
     * characters.
     */
    String mPhoneNumber = "";
    /**
     * Decided when a call is scheduled; it tells the delayed task whether to play the reorder tone
     * after the ringback stops.
     */
    boolean mDoDisconnectTone = false;
    /**
     * Set when Call is pressed and cleared by endCall; while set, keypad and ring keys skip
     * starting or stopping their own tones.
     */
    boolean mInCall = false;
    Handler mHandler = new Handler();
    /**
     * The pending end-of-call task, kept so endCall can cancel it through the handler.
     */
    Runnable mRunnable = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_activity);

        final String BASE64_PUBLIC_KEY = "YOUR_BASE64_PUBLIC_KEY";
        // Replace with 20 random bytes unique to this app
        final byte[] SALT = new byte[] {
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0
        };

        AndroidVendingLicensing avl = new AndroidVendingLicensing(this);
        // doCheck returns true whenever it started a check, and the ad frame is then hidden. It
        // returns false when the activity is finishing or the permission is missing, and ads are
        // then shown.
        boolean isLicensed = avl.doCheck(BASE64_PUBLIC_KEY, SALT);

        FrameLayout adMobFrame = findViewById(R.id.admob_frame);
        if(isLicensed) {
            adMobFrame.setVisibility(View.GONE);
        }
        else {
            AdView adView;
            // Honeycomb tablets get the larger leaderboard ad; everything else gets a banner. Both
            // use the same unit id resource.
            boolean isHoneycombTablet = UIUtils.isHoneycombTablet(this);
            if(isHoneycombTablet)
                adView = new AdView(this, AdSize.IAB_LEADERBOARD, getResources().getString(R.string.admob_unit_id));
            else
                adView = new AdView(this, AdSize.BANNER,getResources().getString(R.string.admob_unit_id));
            adMobFrame.addView(adView);
            adView.loadAd(new AdRequest());
		}
		
		if(UIUtils.isHoneycombTablet(this)) {
			TextView tv = findViewById(R.id.phone_number);
			tv.setHeight(150);
			tv.setTextSize(96);
		}

        setButtonOnTouchListener(R.id.button_1, ToneGenerator.TONE_DTMF_1);
        setButtonOnTouchListener(R.id.button_2, ToneGenerator.TONE_DTMF_2);
        setButtonOnTouchListener(R.id.button_3, ToneGenerator.TONE_DTMF_3);
        setButtonOnTouchListener(R.id.button_4, ToneGenerator.TONE_DTMF_4);
        setButtonOnTouchListener(R.id.button_5, ToneGenerator.TONE_DTMF_5);
        setButtonOnTouchListener(R.id.button_6, ToneGenerator.TONE_DTMF_6);
        setButtonOnTouchListener(R.id.button_7, ToneGenerator.TONE_DTMF_7);
        setButtonOnTouchListener(R.id.button_8, ToneGenerator.TONE_DTMF_8);
        setButtonOnTouchListener(R.id.button_9, ToneGenerator.TONE_DTMF_9);
        setButtonOnTouchListener(R.id.button_asterisk, ToneGenerator.TONE_DTMF_S);
        setButtonOnTouchListener(R.id.button_0, ToneGenerator.TONE_DTMF_0);
        setButtonOnTouchListener(R.id.button_pound, ToneGenerator.TONE_DTMF_P);

        // The call and ring keys also take tone types, but their press handling stops early; their
        // actual tones are chosen on release.
        setButtonOnTouchListener(R.id.button_call, ToneGenerator.TONE_CDMA_NETWORK_USA_RINGBACK);

        setButtonOnTouchListener(R.id.button_ring, ToneGenerator.TONE_CDMA_CALL_SIGNAL_ISDN_NORMAL);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mToneGenerator = new ToneGenerator(AudioManager.STREAM_MUSIC, ToneGenerator.MAX_VOLUME);
    }

    @Override
    protected void onPause() {
        super.onPause();

        final Button callButton = findViewById(R.id.button_call);
        final TextView phoneNumber = findViewById(R.id.phone_number);
        // endCall calls stopTone on the generator, so it must run before release.
        endCall(callButton, phoneNumber);
        
        mToneGenerator.release();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * For keypad keys, toneType is played on press and decoded into the typed character; buttonId
     * selects the special handling for the call and ring keys.
     */
    private void setButtonOnTouchListener(int buttonId, int toneType) {
        Button button = findViewById(buttonId);
        
        if(UIUtils.isHoneycombTablet(this)) {
			button.setHeight(150);
		}

        button.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent me) {
                final TextView tv = findViewById(R.id.phone_number);
                // Every action returns true, so the listener reports each touch event as handled.
                switch(me.getAction()) {
                    case MotionEvent.ACTION_DOWN :
                    {
                        if (buttonId==R.id.button_call) {
                            mInCall = true;
                            break;
                        }
                        else if (buttonId==R.id.button_ring) {
                            break;
                        }

                        // DTMF digit tones form a contiguous range, so subtracting TONE_DTMF_0
                        // gives the digit; for example, TONE_DTMF_7 appends "7".
                        if (toneType >= ToneGenerator.TONE_DTMF_0 && toneType <= ToneGenerator.TONE_DTMF_9)
                            mPhoneNumber += String.format("%d", (toneType - ToneGenerator.TONE_DTMF_0));
                        if (toneType == ToneGenerator.TONE_DTMF_S)
                            mPhoneNumber += "*";
                        if (toneType == ToneGenerator.TONE_DTMF_P)
                            mPhoneNumber += "#";

                        // Show only the last 10 characters
                        String phoneNumber = mPhoneNumber;
                        // For example, "123456789012" displays as "3456789012" while mPhoneNumber
                        // keeps all 12 characters.
                        if (phoneNumber.length() > 10)
                            phoneNumber = phoneNumber.substring(phoneNumber.length()-10, phoneNumber.length());
                        
                        tv.setText(phoneNumber);

                        // During a call, keys still extend the number but play no tone, so the
                        // ringback is not interrupted.
                        if (!mInCall)
                            mToneGenerator.startTone(toneType);
                    }
                    break;

                    case MotionEvent.ACTION_UP :
                    {
                        final Button btn = (Button)v;
                        if (buttonId==R.id.button_call) {
                            // The button's label doubles as call state: "Call" starts a call, and
                            // any other label ends it.
                            if (btn.getText().equals("Call")) {
                                btn.setText("End Call");
                                
                                // An empty number plays the reorder tone and schedules nothing,
                                // but the label still becomes "End Call" until pressed again.
                                if (mPhoneNumber.length() == 0) {
                                    mToneGenerator.startTone(ToneGenerator.TONE_CDMA_REORDER);
                                }
                                else {
                                    mToneGenerator.startTone(ToneGenerator.TONE_CDMA_NETWORK_USA_RINGBACK);
                                    mRunnable = new Runnable() {
                                      // Stops the ringback, then optionally starts the reorder
                                      // tone, which keeps playing until endCall or the next
                                      // stopTone.
                                      public void run() {
                                          mToneGenerator.stopTone();
                                          if (mDoDisconnectTone) {
                                              mToneGenerator.startTone(ToneGenerator.TONE_CDMA_REORDER);
                                          }
                                      }
                                    };

                                    // Fake call lasts 20 seconds plus up to 15 more
                                    int randomNum = (int)Math.ceil(Math.random() * 50);
                                    int fakeCallDuration = 0;
                        			// randomNum falls between 1 and 50. Values 1 to 14 add that
                        			// many seconds and a disconnect tone, so 9 ends after 29000 ms
                        			// with reorder. Larger values add 15 seconds silently, so 40
                        			// ends after 35000 ms.
                        			if (randomNum < 15) {
                                        mDoDisconnectTone = true;
                                        fakeCallDuration = randomNum;
                                    }
                        			else {
                        				fakeCallDuration = 15;
                                        mDoDisconnectTone = false;
                        			}

                                    mHandler.postDelayed(mRunnable, 20000+fakeCallDuration*1000);
                                }
                            }
                            else {
                                endCall(btn, tv);
                            }
                        } else if (buttonId==R.id.button_ring) {
                            // The ring tone starts on release rather than press and is skipped
                            // during a call; it is stopped only when the label differs and a call
                            // is active.
                            if (btn.getText().equals("Ring Phone")) {
                                if(!mInCall)
                                    mToneGenerator.startTone(ToneGenerator.TONE_CDMA_CALL_SIGNAL_ISDN_NORMAL);
                            }
                            else {
                                if(mInCall)
                                    mToneGenerator.stopTone();
                            }
                        }
                        else {
                            // Stops the tone this key started on press; during a call no tone was
                            // started, and stopping would cut the ringback.
                            if (!mInCall)
                                mToneGenerator.stopTone();
                        }
                    }
                    break;

                    default:
                    break;
                }

                return true;
            }
        });
    }

    /**
     * Resets all call state and clears the display. Removing mRunnable keeps a cancelled call's
     * delayed task from later stopping tones or playing reorder.
     */
    private void endCall(final Button button, final TextView textView) {
        mInCall = false;
        mToneGenerator.stopTone();
        mPhoneNumber = "";
        button.setText("Call");
        textView.setText("");

        mHandler.removeCallbacks(mRunnable);
        mRunnable = null;

        mToneGenerator.stopTone();
    }
}
