/*
 * A mute/unmute button, built on the attached countdown reveal, that can show a VU meter equalizer
 * instead. contentView points at either the image or the meter, and that choice drives the
 * behaviour. showEqualizer switches to the meter, and activate switches back to the image.
 * setMuted, showWithAnimation, setVumeterPlayback and the click wrapper each check whether
 * contentView is the VuMeterView. bind shows the button, can switch it to the meter, and arms the
 * countdown in milliseconds from the ad's seconds.
 */
package tv.melsadex.sdk.adContent.ui.view.componentView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import io.gresse.hugo.vumeterlibrary.VuMeterView;

import internal.ResourceIds;

import tv.melsadex.adserver.adData.components.SoundButton;

public class SoundButtonView
  extends AttachedCountdownView
{
  /**
   * The two candidates for contentView; they are found once, in onFinishInflate.
   */
  private View vumeterView;
  private View imageView;

  public SoundButtonView(Context context)
  {
    super(context);
  }

  public SoundButtonView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
  }

  public SoundButtonView(Context context, AttributeSet attrs, int defStyleAttr)
  {
    super(context, attrs, defStyleAttr);
  }

  protected void onFinishInflate()
  {
    super.onFinishInflate();
    this.vumeterView = findViewById(ResourceIds.getIdentifier(getContext(), "id", "melsadex_vumeter"));

    this.imageView = findViewById(ResourceIds.getIdentifier(getContext(), "id", "melsadex_ic_image"));

    // Starts with the image as the content, showing the unmute icon.
    this.contentView = this.imageView;
    if (this.contentView != null) {
      ((ImageView)this.contentView).setImageResource(ResourceIds.getIdentifier(getContext(), "drawable", "ic_melsadex_sdk_unmute"));
    }
    this.animationDuration = 500;
  }

  public void setMuted(boolean muted)
  {
    // With the meter as content, unmuting removes the whole button from layout and muting changes
    // nothing. With the image as content, the icon is swapped.
    if ((this.contentView instanceof VuMeterView))
    {
      if (!muted) {
        setVisibility(View.GONE);
      }
    }
    else if (muted)
      ((ImageView)this.contentView).setImageResource(ResourceIds.getIdentifier(getContext(), "drawable", "ic_melsadex_sdk_mute"));
    else
      ((ImageView)this.contentView).setImageResource(ResourceIds.getIdentifier(getContext(), "drawable", "ic_melsadex_sdk_unmute"));
  }

  public void showEqualizer()
  {
    // Looks the image up by id again rather than using imageView; both refer to melsadex_ic_image.
    findViewById(ResourceIds.getIdentifier(getContext(), "id", "melsadex_ic_image")).setVisibility(View.GONE);
    // The meter becomes the view that resetCountdown hides and onTick reveals.
    this.contentView = this.vumeterView;
  }

  public void activate(boolean muted)
  {
    // Removes the meter and makes the image the visible content immediately, without waiting for
    // the countdown.
    findViewById(ResourceIds.getIdentifier(getContext(), "id", "melsadex_vumeter")).setVisibility(View.GONE);

    this.contentView = this.imageView;
    this.contentView.setVisibility(View.VISIBLE);
    setBackgroundResource(ResourceIds.getIdentifier(getContext(), "drawable", "melsadex_button_selector"));

    setMuted(muted);
  }

  protected void showWithAnimation(int duration)
  {
    super.showWithAnimation(duration);
    // After the fade starts, the meter is resumed; the image instead gets the selector background.
    if ((this.contentView instanceof VuMeterView)) {
      ((VuMeterView)this.contentView).resume(true);
    } else {
      setBackgroundResource(ResourceIds.getIdentifier(getContext(), "drawable", "melsadex_button_selector"));
    }
  }

  public void setOnClickListener(View.OnClickListener listener)
  {
    super.setOnClickListener(listener == null ? null : new SoundClickListener(listener));
  }

  public void setVumeterPlayback(boolean playback)
  {
    // Does nothing while the image is the content.
    if ((this.contentView instanceof VuMeterView)) {
      if (playback) {
        ((VuMeterView)this.contentView).resume(true);
      } else {
        ((VuMeterView)this.contentView).stop(true);
      }
    }
  }

  public void bind(SoundButton sound)
  {
    if (sound != null) {
      if (sound.isDisplay()) {
        setVisibility(View.VISIBLE);
        // getType must be non-null. Switching to the meter before resetCountdown means the
        // countdown hides the meter rather than the image.
        if (sound.getType().equals("equalizer")) {
          showEqualizer();
        }
        // Seconds become milliseconds, so 3 becomes 3000. The multiplication is done in int before
        // widening to long.
        resetCountdown(sound.getCountdown() * 1000);
      } else {
        setVisibility(View.GONE);
      }
    }
  }

  public boolean isVumeter() {
    return this.contentView instanceof VuMeterView;
  }

  public boolean isImageVisible() {
    // Reads the image's own visibility, not the button's.
    View image = findViewById(ResourceIds.getIdentifier(getContext(), "id", "melsadex_ic_image"));
    return image.getVisibility() == View.VISIBLE;
  }

  // Ignores clicks while the equalizer is shown
  private class SoundClickListener
          implements View.OnClickListener
  {
    private View.OnClickListener delegate;

    public SoundClickListener(View.OnClickListener clickListener)
    {
      this.delegate = clickListener;
    }

    public void onClick(View v)
    {
      if ((SoundButtonView.this.contentView instanceof VuMeterView)) {
        return;
      }
      this.delegate.onClick(v);
    }
  }
}
