/*
 * Looks up the three voicemail transcript views once, when the layout is inflated, and keeps them
 * with the root. The field names differ from the ids; for example, longTextText holds
 * transcript_text.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.galvidex.textfree.R;

/**
 * View references for the voicemail transcript layout: the transcript itself, the header with the
 * name and time stamp, and the length of the voicemail.
 */
public final class AbstractMessageItemBinding implements ViewBinding {
  @NonNull
  private final View root;

  @NonNull
  public final TextView longTextText;

  @NonNull
  public final TextView nameAndTimestampText;

  @NonNull
  public final TextView lengthText;

  private AbstractMessageItemBinding(@NonNull View root) {
    this.root = root;
    this.longTextText = root.findViewById(R.id.transcript_text);
    this.nameAndTimestampText = root.findViewById(R.id.header_text);
    this.lengthText = root.findViewById(R.id.duration_text);
  }

  @Override
  @NonNull
  public View getRoot() {
    return root;
  }

  @NonNull
  public static AbstractMessageItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToParent false so that a non-null parent still supplies layout params,
    // then adds the root by hand. Passing true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.voicemail_transcript_fragment_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return new AbstractMessageItemBinding(root);
  }
}
