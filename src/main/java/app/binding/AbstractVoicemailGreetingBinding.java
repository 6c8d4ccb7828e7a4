package app.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.galvidex.textfree.call.ui.VoicemailGreetingView;

/**
 * Binding of the custom greeting's extra layout (custom_greeting_layout): the greeting's player and recorder.
 */
public abstract class AbstractVoicemailGreetingBinding extends ViewDataBinding {

  public final VoicemailGreetingView voicemailGreeting;

  protected AbstractVoicemailGreetingBinding(Object bindingComponent, View root, int localFieldCount,
      VoicemailGreetingView voicemailGreeting) {
    super(bindingComponent, root, localFieldCount);
    this.voicemailGreeting = voicemailGreeting;
  }
}
