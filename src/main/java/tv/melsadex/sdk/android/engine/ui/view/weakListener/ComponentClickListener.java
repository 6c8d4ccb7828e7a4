/*
 * Base click listener that forwards clicks to an AdView.Listener held weakly; subclasses decide in
 * onComponentClick what each click does.
 */
package tv.melsadex.sdk.android.engine.ui.view.weakListener;

import android.view.View;

import java.lang.ref.WeakReference;

import tv.melsadex.sdk.android.engine.ui.view.AdView;

public abstract class ComponentClickListener
  implements View.OnClickListener
{
  // Held weakly so the clicked view does not keep the listener alive
  private final WeakReference<AdView.Listener> listenerRef;
  
  public ComponentClickListener(AdView.Listener listener)
  {
    this.listenerRef = new WeakReference<>(listener);
  }
  
  /**
   * Called only while the listener is still reachable, with a strong reference that lasts for the
   * call.
   */
  public abstract void onComponentClick(View view, AdView.Listener listener);
  
  @Override
  public void onClick(View view)
  {
    // Once the listener has been garbage-collected, get returns null and the click is dropped
    // without reaching the subclass.
    AdView.Listener listener = this.listenerRef.get();
    if (listener != null) {
      onComponentClick(view, listener);
    }
  }
}
