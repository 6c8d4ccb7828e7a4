/*
 * Builds the app's message, progress, list, rating and test-generator dialogs as DialogFragments,
 * and routes their button, dismiss and cancel events to listeners. The createDialog overloads fill
 * in defaults (a -1 icon, null button texts, cancelable true) and end in MessageDialog.newInstance
 * or ProgressDialogFragment.newInstance, which pack every input into an arguments Bundle. Each
 * dialog subclass rebuilds its view in onCreateDialog from resolveArguments, which prefers the
 * Bundle saved in onSaveInstanceState over the fragment arguments. Listeners are gathered in
 * onAttach from the host activity and its fragments, and are told about button, dismiss and cancel
 * events only for dialogs added with a non-empty tag. showDialog runs removeDialog on the same tag
 * before adding the new dialog.
 */
package com.galvidex.textfree.call.util.dialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.galvidex.common.logger.PingerLogger;
import com.galvidex.textfree.R;
import com.galvidex.textfree.call.activities.base.TFActivity;
import com.galvidex.textfree.call.app.AppContainer;
import com.galvidex.textfree.call.dialogs.BaseDialogFragment;
import com.galvidex.textfree.call.ui.FontStyle;
import com.galvidex.textfree.call.util.ClickableTextUtils;

import io.github.inflationx.calligraphy3.CalligraphyUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Holds no state and is marked as a singleton for injection, so all injected callers share one
 * instance; its static title helpers work without an instance.
 */
@Singleton
public class DialogHelper {

	/**
	 * Empty injectable constructor; DialogHelper__Factory calls it directly.
	 */
	@Inject
	public DialogHelper() {
	}

	/**
	 * @return Dialog with message and an optional title; pass -1 as titleResId to omit the title.
	 */
	public DialogFragment createDialog(Context context, int messageResId, int titleResId) {
		// The icon is fixed at -1, which MessageDialog treats as "no icon". A titleResId of -1
		// becomes a null title, and MessageDialog skips empty titles.
		return createDialog(context.getString(messageResId), titleResId != -1 ? context.getString(titleResId) : null, -1);
	}

	public DialogFragment createDialog(Context context, int messageResId, int titleResId, int iconResId) {
		// As above, but iconResId is passed through; -1 still leaves the icon off because
		// buildDialog only sets it when iconId != -1.
		return createDialog(context.getString(messageResId), titleResId != -1 ? context.getString(titleResId) : null, iconResId);
	}

	/**
	 * The overloads below each add a null for the next missing button text until they reach the
	 * six-text form, which sets cancelable to true; the boolean-taking forms pass their own flag
	 * instead.
	 */
	public DialogFragment createDialog(CharSequence message, CharSequence title) {
		return createDialog(message, title, -1);
	}

	public DialogFragment createDialog(CharSequence message, CharSequence title, boolean cancelable) {
		return createDialog(message, title, -1, cancelable);
	}

	public DialogFragment createDialog(CharSequence message, CharSequence title, int iconResId) {
		return createDialog(message, title, iconResId, null);
	}

	public DialogFragment createDialog(CharSequence message, CharSequence title, int iconResId, boolean cancelable) {
		return createDialog(message, title, iconResId, null, cancelable);
	}

	public void showNoGoogleAccountDialog(final Context context, FragmentManager fragmentManager) {
		// Two button texts are given, show_me and cancel. Because the dialog is shown under a
		// non-empty tag, listeners collected in onAttach receive the clicked button index through
		// onDialogButtonClick.
		DialogFragment dialog = createDialog(context.getString(R.string.google_account_needed),
				context.getString(R.string.title_account_missing),
				-1,
				context.getString(R.string.button_show_me),
				context.getString(R.string.cancel));
		showDialog(fragmentManager, dialog, "no_google_account_dialog");
	}

	public DialogFragment createDialog(CharSequence message, CharSequence title, int iconResId, CharSequence positiveButtonText) {
		return createDialog(message, title, iconResId, positiveButtonText, null);
	}

	public DialogFragment createDialog(CharSequence message, CharSequence title, int iconResId, CharSequence positiveButtonText, boolean cancelable) {
		return createDialog(message, title, iconResId, positiveButtonText, null, cancelable);
	}

	public DialogFragment createDialog(CharSequence message, CharSequence title, int iconResId, CharSequence positiveButtonText, CharSequence negativeButtonText) {
		return createDialog(message, title, iconResId, positiveButtonText, negativeButtonText, null);
	}

	public DialogFragment createDialog(CharSequence message, CharSequence title, int iconResId, CharSequence positiveButtonText, CharSequence negativeButtonText, boolean cancelable) {
		return createDialog(message, title, iconResId, positiveButtonText, negativeButtonText, null, cancelable);
	}

	public DialogFragment createDialog(CharSequence message, CharSequence title, int iconResId, CharSequence positiveButtonText, CharSequence negativeButtonText, CharSequence neutralButtonText) {
		// This is the only place the default of cancelable = true is applied.
		return createDialog(message, title, iconResId, positiveButtonText, negativeButtonText, neutralButtonText, true);
	}

	public DialogFragment createDialog(CharSequence message, CharSequence title, int iconResId, CharSequence positiveButtonText, CharSequence negativeButtonText, CharSequence neutralButtonText, boolean cancelable) {
		// Every message dialog made through these overloads is constructed here.
		return MessageDialog.newInstance(message, title, iconResId, positiveButtonText, negativeButtonText, neutralButtonText, cancelable);
	}

	public DialogFragment createLoadingDialog(Context context) {
		return createLoadingDialog(context, false);
	}

	public DialogFragment createLoadingDialog(Context context, boolean cancelable) {
		return createProgressDialog(context.getString(R.string.loading), cancelable);
	}

	/**
	 * Despite the name, this overload returns a non-cancelable progress dialog whose message is
	 * the resource text, not a MessageDialog.
	 */
	public DialogFragment createDialog(Context context, int messageResId) {
		return createProgressDialog(context.getString(messageResId), false);
	}

	public DialogFragment createLoadingDialog(String message) {
		return createProgressDialog(message, false);
	}

	/**
	 * Same as the overload above, but the caller chooses whether the progress dialog can be
	 * cancelled.
	 */
	public DialogFragment createDialog(Context context, int messageResId, boolean cancelable) {
		return createProgressDialog(context.getString(messageResId), cancelable);
	}

	/**
	 * The message and cancel flag are stored as fragment arguments, so they can be read back after
	 * the fragment is recreated. The Context-taking createProgressDialog methods below return a
	 * bare ProgressDialog instead.
	 */
	public DialogFragment createProgressDialog(String message, boolean cancelable) {
		return ProgressDialogFragment.newInstance(message, cancelable);
	}

	public void removeDialog(FragmentManager fragmentManager, String tag) {
		if (fragmentManager == null) {
			PingerLogger.getInstance().log(Level.SEVERE, "Fragment manager is null when calling removeDialog, doing nothing");
			return;
		}

		// The transaction is begun before the lookup, but it is only used when the guard below
		// passes.
		FragmentTransaction ft = fragmentManager.beginTransaction();
		Fragment dialog = fragmentManager.findFragmentByTag(tag);
		// Dialogs that are detached, have no activity, or whose activity is finishing are left
		// untouched. In that case the old fragment under this tag stays where it is.
		if (dialog != null && !dialog.isDetached() && dialog.getActivity() != null && !dialog.getActivity().isFinishing()) {
			ft.a(dialog);
			ft.c();
		}
	}

	/**
	 * Unlike removeDialog, this does not check the activity state. It uses
	 * dismissAllowingStateLoss, so it can be called after the state has been saved. A missing tag,
	 * or a fragment under it that is not a DialogFragment, is ignored.
	 */
	public void dismissDialog(FragmentManager fragmentManager, String tag) {
		if (fragmentManager == null) {
			PingerLogger.getInstance().log(Level.SEVERE, "Fragment manager is null when calling dismissDialog, doing nothing");
			return;
		}
		Fragment dialogFragment = fragmentManager.findFragmentByTag(tag);
		if (dialogFragment != null && dialogFragment instanceof DialogFragment) {
			((DialogFragment) dialogFragment).dismissAllowingStateLoss();
		}
	}

	/**
	 * The same dialog object is returned whether or not it was shown. When fragmentManager is null
	 * or its g() check holds, nothing is added and only an error is logged.
	 */
	public DialogFragment showDialog(FragmentManager fragmentManager, DialogFragment dialog, String tag) {
		if (fragmentManager == null || fragmentManager.g()) {
			PingerLogger.getInstance().log(Level.SEVERE, "Fragment manager is null or is destroyed when calling showDialog, doing nothing");
		} else {
			// Any earlier fragment under the same tag is dropped first, so repeated calls with one
			// tag don't pile up copies, subject to the activity checks in removeDialog.
			removeDialog(fragmentManager, tag);
			FragmentTransaction ft = fragmentManager.beginTransaction();
			// The dialog is added without a container view. The tag given here is what
			// dismissDialog and removeDialog look up later, and it decides whether listeners get
			// callbacks.
			ft.add(dialog, tag);
			ft.c();
		}

		return dialog;
	}

	public DialogFragment createRateUsDialog(CharSequence title, CharSequence message, CharSequence positiveButtonText, CharSequence negativeButtonText, boolean displayStars) {
		return RateUsDialog.newInstance(title, message, positiveButtonText, negativeButtonText, displayStars);
	}

	/**
	 * Returns a plain ProgressDialog that is not managed by a FragmentManager; the caller must
	 * show and dismiss it.
	 */
	public ProgressDialog createProgressDialog(Context context) {
		return createProgressDialog(context, false);
	}

	public ProgressDialog createProgressDialog(Context context, boolean cancelable) {
		return createProgressDialog(context, context.getString(R.string.loading), cancelable);
	}

	public ProgressDialog createProgressDialog(Context context, String message, boolean cancelable) {
		ProgressDialog progressDialog = new ProgressDialog(context);
		progressDialog.setMessage(message);
		progressDialog.setCancelable(cancelable);

		return progressDialog;
	}

	/**
	 * Shows a dialog that allows an user to end an ongoing call
	 *
	 * @param context Context used for creating the dialog
	 */
	public void showEndCallDialog(Context context) {
		// The cast assumes the context is a TFActivity; any other Context throws
		// ClassCastException here.
		final TFActivity activity = (TFActivity) context;
		DialogFragment endCallDialog = createDialog(context.getString(R.string.end_current_call_message), context.getString(R.string.end_current_call_title));
		// The dialog is shown with a null tag, so ListenerDialogFragment never forwards its
		// button, dismiss or cancel events to listeners.
		showDialog(activity.getSupportFragmentManager(), endCallDialog, null);
	}

	public DialogFragment createPerformanceTestDialog() {
		return PerformanceTestDialog.newInstance();
	}

	public void showNoNetworkDialog(FragmentActivity activity, String tag) {
		if (activity == null) return;

		String noInternetMsg = activity.getString(R.string.error_no_network);
		// No title and no button texts are passed, so the dialog shows only the message plus the
		// button_ok-labelled default.
		DialogFragment dialog = createDialog(noInternetMsg, null);
		showDialog(activity.getSupportFragmentManager(), dialog, tag);
	}

	/**
	 * Builds the custom title view that all dialogs here use in place of a plain title.
	 */
	public static TextView createTitleView(Context context, String title) {
		TextView titleView = new TextView(context);
		titleView.setText(title);
		// padding on the top and sides only
		int padding = (int) context.getResources().getDimension(R.dimen.dimen_24dp);
		// The bottom padding is 0 and the other three sides use the 24dp dimension.
		titleView.setPadding(padding, padding, padding, 0);
		// The fixed id lets other code find this title view with R.id.dialog_title.
		titleView.setId(R.id.dialog_title);
		styleTitle(titleView);
		return titleView;
	}

	public static void styleTitle(TextView titleView) {
		// A null titleView is ignored, so callers can pass a findViewById result directly.
		if (titleView == null) return;

		titleView.setGravity(Gravity.START);
		titleView.setTextColor(ContextCompat.c(titleView.getContext(), R.color.gray_11));
		// getDimension already returns pixels, so the size is applied as COMPLEX_UNIT_PX; passing
		// it as sp would scale the 17sp value a second time.
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleView.getContext().getResources().getDimension(R.dimen.font_size_17sp));
		CalligraphyUtils.applyFontToTextView(titleView.getContext(), titleView, FontStyle.FONT_BOLD.getFontPath());
	}

	/**
	 * The callback contract for ListenerDialogFragment. In onDialogButtonClick, which is a
	 * DialogInterface button constant, or the tapped index for list dialogs.
	 */
	public interface DialogListener {
		void onDialogButtonClick(int which, DialogFragment dialog);
		void onDismiss(DialogFragment dialog);
		void onCancel(DialogFragment dialog);
	}

	public static class MessageDialog extends ListenerDialogFragment {

		/**
		 * Called from createDialog. cancelableByDefault is stored in the args, where buildDialog
		 * reads it, and is also applied to the fragment with setCancelable. DialogFragment applies
		 * its own cancelable state to its dialog.
		 */
		private static DialogFragment newInstance(CharSequence message, CharSequence title, int iconId, CharSequence positiveButtonText, CharSequence negativeButtonText, CharSequence neutralButtonText, boolean cancelableByDefault) {
			Bundle args = new Bundle();
			args.putCharSequence("message", message);
			args.putCharSequence("title", title);
			args.putInt("iconId", iconId);
			args.putCharSequence("positiveButtonText", positiveButtonText);
			args.putCharSequence("negativeButtonText", negativeButtonText);
			args.putCharSequence("neutralButtonText", neutralButtonText);
			args.putBoolean("cancelable", cancelableByDefault);

			MessageDialog dialog = new MessageDialog();
			dialog.setArguments(args);
			dialog.setCancelable(cancelableByDefault);

			return dialog;
		}

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			return buildDialog(savedInstanceState);
		}

		/**
		 * Public and overridable, so NetworkErrorDialog can supply its own content. An empty
		 * positiveButtonText falls back to the button_ok string, so that builder call always
		 * receives a label. Each builder call that takes a listener is given this fragment, so
		 * every click ends in onClick.
		 */
		public AlertDialog buildDialog(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);

			Bundle arguments = resolveArguments(savedInstanceState);
			CharSequence message = arguments.getCharSequence("message");
			int iconId = arguments.getInt("iconId");
			CharSequence positiveButtonText = arguments.getCharSequence("positiveButtonText");
			CharSequence negativeButtonText = arguments.getCharSequence("negativeButtonText");
			CharSequence neutralButtonText = arguments.getCharSequence("neutralButtonText");

			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AlertDialogCustom)
					.b(message)
					.a(arguments.getBoolean("cancelable"))
					.a(TextUtils.isEmpty(positiveButtonText)
							? getActivity().getString(R.string.button_ok)
							: positiveButtonText, this);

			// -1 is the "no icon" value that the createDialog overloads pass by default.
			if (iconId != -1) {
				builder.b(iconId);
			}

			// Null or empty texts skip the builder call entirely, so callers leave out the extra
			// buttons by passing null.
			if (!TextUtils.isEmpty(negativeButtonText)) {
				builder.b(negativeButtonText, this);
			}
			if (!TextUtils.isEmpty(neutralButtonText)) {
				builder.c(neutralButtonText, this);
			}

			CharSequence title = arguments.getCharSequence("title");
			if (!TextUtils.isEmpty(title)) {
				// The shared createTitleView is used so that every dialog here has the same title
				// style.
				builder.a(DialogHelper.createTitleView(getContext(), title.toString()));
			}

			return builder.b();
		}

		@Override
		public void onStart() {
			super.onStart();

			// The lookup happens in onStart, after the dialog's content exists; if the dialog has
			// no message view, the result is null and nothing is changed.
			final TextView message = (TextView) getDialog().findViewById(android.R.id.message);
			if (message != null) {
				// makes links in the message clickable
				message.setMovementMethod(ClickableTextUtils.getMovementMethod());
			}
		}
	}

	/**
	 * The base for every dialog here. It keeps the arguments across recreation and collects
	 * DialogListener targets, and its onClick serves as the shared button handler.
	 */
	public abstract static class ListenerDialogFragment extends BaseDialogFragment implements DialogInterface.OnClickListener {

		/**
		 * Filled in onAttach, and listeners are notified in the order they were added: the host
		 * activity first, then matching fragments.
		 */
		protected List<DialogListener> listeners = new ArrayList<>();

		protected ListenerDialogFragment() {
		}

		@Override
		public void onSaveInstanceState(Bundle outState) {
			super.onSaveInstanceState(outState);

			// Saves the arguments under savedArguments so that resolveArguments can return them
			// after recreation.
			outState.putBundle("savedArguments", getArguments());
		}

		/**
		 * For example, on first creation savedInstanceState is null, so getArguments() is used;
		 * after a rotation, the Bundle saved above is returned instead.
		 */
		protected Bundle resolveArguments(Bundle savedInstanceState) {
			return savedInstanceState != null
					&& savedInstanceState.containsKey("savedArguments")
					? savedInstanceState.getBundle("savedArguments")
					: getArguments();
		}

		@Override
		public void onAttach(Context context) {
			super.onAttach(context);

			if (context instanceof DialogListener) {
				listeners.add((DialogListener) context);
			}

			if (context instanceof FragmentActivity) {
				// Only fragments held directly by the activity's support FragmentManager are
				// checked, not their child fragments.
				List<Fragment> fragments = ((FragmentActivity) context).getSupportFragmentManager().getFragments();
				for (Fragment fragment : fragments) {
					if (fragment instanceof DialogListener) {
						listeners.add((DialogListener) fragment);
					}
				}
			}
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			if (listeners != null) {
				// Every registered listener receives events from every tagged dialog, so a
				// listener must use getTag() to tell dialogs apart.
				for (DialogListener listener : listeners) {
					// listeners are only notified for dialogs shown with a tag
					if (!TextUtils.isEmpty(getTag())) {
						listener.onDialogButtonClick(which, this);
					}
				}
			}
		}

		@Override
		public void onDismiss(DialogInterface dialog) {
			super.onDismiss(dialog);

			if (listeners != null) {
				for (DialogListener listener : listeners) {
					// The same tag rule as in onClick applies here, so untagged dialogs dismiss
					// without telling listeners.
					if (!TextUtils.isEmpty(getTag())) {
						listener.onDismiss(this);
					}
				}
			}
		}

		@Override
		public void onCancel(DialogInterface dialog) {
			super.onCancel(dialog);

			if (listeners != null) {
				for (DialogListener listener : listeners) {
					// The same tag rule applies to cancel events.
					if (!TextUtils.isEmpty(getTag())) {
						listener.onCancel(this);
					}
				}
			}
		}
	}

	/**
	 * A MessageDialog variant that ignores the message arguments; its text and title are chosen
	 * from the hasDataConnection flag alone.
	 */
	public static class NetworkErrorDialog extends MessageDialog {

		public static DialogFragment newInstance(boolean hasDataConnection) {
			Bundle bundle = new Bundle();
			bundle.putBoolean("hasDataConnection", hasDataConnection);

			// setCancelable is not called, so the fragment keeps its default cancelable state.
			NetworkErrorDialog fragment = new NetworkErrorDialog();
			fragment.setArguments(bundle);

			return fragment;
		}

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			return buildDialog(savedInstanceState);
		}

		@Override
		public AlertDialog buildDialog(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);

			// A missing flag reads as false, which gives the no-network message.
			boolean hasDataConnection = resolveArguments(savedInstanceState).getBoolean("hasDataConnection");

			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AlertDialogCustom);

			CharSequence message;
			if (hasDataConnection) {
				//has network connection but can not reach the server
				builder.a(DialogHelper.createTitleView(getContext(), getString(R.string.title_server_unreachable)));
				// The server address is passed twice as a format argument. Html.fromHtml turns the
				// markup into spans, and onStart makes their links clickable.
				String serverAddr = AppContainer.ServiceLocator.getServerSettings().getServerAddress();
				message = Html.fromHtml(getActivity().getString(R.string.error_server_unreachable_new, serverAddr, serverAddr));
			} else {
				//the device has no connection
				message = getActivity().getString(R.string.error_no_network);
			}

			// Only button_ok is passed, with this fragment as the click handler.
			builder.b(message).a(R.string.button_ok, this);
			return builder.b();
		}

		@Override
		public void onStart() {
			super.onStart();

			final TextView message = (TextView) getDialog().findViewById(android.R.id.message);
			if (message != null) {
				// makes links in the message clickable
				message.setMovementMethod(ClickableTextUtils.getMovementMethod());
			}
		}
	}

	/**
	 * Shows the "items" argument as a tappable list. A tap reaches onClick with the item's index
	 * as which, and is forwarded only when the dialog has a tag.
	 */
	public static final class ItemListDialog extends ListenerDialogFragment {

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			return buildDialog(savedInstanceState);
		}

		public AlertDialog buildDialog(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);

			Bundle arguments = resolveArguments(savedInstanceState);
			int iconId = arguments.getInt("iconId");

			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AlertDialogCustom)
					.setItems(arguments.getCharSequenceArray("items"), this);

			// As in MessageDialog, an iconId of -1 leaves the icon off.
			if (iconId != -1) {
				builder.b(iconId);
			}

			CharSequence title = arguments.getCharSequence("title");
			if (!TextUtils.isEmpty(title)) {
				builder.a(DialogHelper.createTitleView(getContext(), title.toString()));
			}

			return builder.b();
		}
	}

	/**
	 * Shows a single-choice list. selectedItem is the index checked at start: a missing key reads
	 * as 0 and checks the first item, while -1 checks none. Each item tap and each button click
	 * goes through onClick with its own which value.
	 */
	public static final class SingleChoiceDialog extends ListenerDialogFragment {

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			return buildDialog(savedInstanceState);
		}

		public AlertDialog buildDialog(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);

			Bundle arguments = resolveArguments(savedInstanceState);
			CharSequence positiveButtonText = arguments.getCharSequence("positiveButtonText");
			CharSequence negativeButtonText = arguments.getCharSequence("negativeButtonText");
			int iconId = arguments.getInt("iconId");

			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AlertDialogCustom)
					.a(arguments.getCharSequence("title"))
					.setSingleChoiceItems(arguments.getCharSequenceArray("items"), arguments.getInt("selectedItem"), this)
					.a(TextUtils.isEmpty(positiveButtonText)
							? getActivity().getString(R.string.button_ok)
							: positiveButtonText, this);

			CharSequence title = arguments.getCharSequence("title");
			if (!TextUtils.isEmpty(title)) {
				builder.a(DialogHelper.createTitleView(getContext(), title.toString()));
			}

			// Null or empty texts skip this builder call.
			if (!TextUtils.isEmpty(negativeButtonText)) {
				builder.b(negativeButtonText, this);
			}

			if (iconId != -1) {
				builder.b(iconId);
			}

			return builder.b();
		}
	}

	/**
	 * A custom-layout dialog with an optional star rating. Rating changes go only to listeners
	 * that implement RateListener, separately from the button callbacks.
	 */
	public static final class RateUsDialog extends ListenerDialogFragment implements RatingBar.OnRatingBarChangeListener {

		public interface RateListener extends DialogListener {
			void onDialogRateClicked(int rate, DialogFragment dialog);
		}

		/**
		 * The star flag is stored under rating_stars. No cancelable flag is stored or applied, so
		 * the fragment keeps its default.
		 */
		private static DialogFragment newInstance(CharSequence title, CharSequence message, CharSequence positiveButtonText,
															 CharSequence negativeButtonText, boolean isRatingOn) {
			Bundle args = new Bundle();
			args.putCharSequence("title", title);
			args.putCharSequence("positiveButtonText", positiveButtonText);
			args.putCharSequence("negativeButtonText", negativeButtonText);
			args.putCharSequence("message", message);
			args.putBoolean("rating_stars", isRatingOn);

			RateUsDialog dialog = new RateUsDialog();
			dialog.setArguments(args);

			return dialog;
		}

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			return buildDialog(savedInstanceState);
		}

		public AlertDialog buildDialog(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);

			Bundle arguments = resolveArguments(savedInstanceState);
			CharSequence title = arguments.getCharSequence("title");
			CharSequence message = arguments.getCharSequence("message");
			CharSequence negativeButtonText = arguments.getCharSequence("negativeButtonText");
			CharSequence positiveButtonText = arguments.getCharSequence("positiveButtonText");
			boolean isRatingOn = arguments.getBoolean("rating_stars", false);

			// The layout is inflated with a null parent; the builder receives the view below.
			View contentView = LayoutInflater.from(getContext()).inflate(R.layout.rate_us_layout, null);

			if (!TextUtils.isEmpty(title)) {
				TextView dialogTitle = (TextView) contentView.findViewById(R.id.title);
				DialogHelper.styleTitle(dialogTitle);
				dialogTitle.setText(title);
			}

			if (!TextUtils.isEmpty(message)) {
				((TextView) contentView.findViewById(R.id.message)).setText(message);
			}

			// The rating bar is made visible and wired up only when stars are requested; otherwise
			// the layout's own visibility setting stands.
			if (isRatingOn) {
				RatingBar ratingBar = (RatingBar) contentView.findViewById(R.id.ratingBar);
				ratingBar.setVisibility(View.VISIBLE);
				ratingBar.setOnRatingBarChangeListener(this);
			}

			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AlertDialogCustom)
					.b(contentView);

			// Unlike MessageDialog, there is no button_ok fallback, so empty texts simply leave
			// these builder calls out.
			if (!TextUtils.isEmpty(negativeButtonText)) {
				builder.b(negativeButtonText, this);
			}

			if (!TextUtils.isEmpty(positiveButtonText)) {
				builder.a(positiveButtonText, this);
			}

			return builder.b();
		}

		@Override
		public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
			// The (int) cast truncates, so a 3.5 rating is reported as 3. fromUser and the tag are
			// not checked, so every rating change reaches RateListener listeners.
			if (listeners != null) {
				for (DialogListener listener : listeners) {
					if (listener instanceof RateUsDialog.RateListener) {
						((RateListener) listener).onDialogRateClicked((int) rating, this);
					}
				}
			}
		}
	}

	/**
	 * A fragment-managed progress dialog. Unlike MessageDialog, its cancelable flag is applied
	 * only when the dialog is built.
	 */
	public static final class ProgressDialogFragment extends ListenerDialogFragment {

		private static DialogFragment newInstance(CharSequence message, boolean cancelable) {
			Bundle args = new Bundle();
			args.putCharSequence("message", message);
			args.putBoolean("cancelable", cancelable);

			ProgressDialogFragment fragment = new ProgressDialogFragment();
			fragment.setArguments(args);

			return fragment;
		}

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			return buildDialog(savedInstanceState);
		}

		public ProgressDialog buildDialog(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);

			Bundle arguments = resolveArguments(savedInstanceState);
			ProgressDialog dialog = new ProgressDialog(getActivity());
			dialog.setMessage(arguments.getCharSequence("message"));
			// The flag is set on the fragment rather than on the ProgressDialog, because the
			// DialogFragment applies its own cancelable state to the dialog it hosts.
			setCancelable(arguments.getBoolean("cancelable"));

			return dialog;
		}
	}

	/**
	 * A form whose entered values are handed to GenerateListener listeners as raw strings and
	 * checkbox states.
	 */
	public static final class PerformanceTestDialog extends ListenerDialogFragment {

		/**
		 * These inputs are kept as fields so that the anonymous click handler can read their
		 * values at click time.
		 */
		private EditText messageCountInput;
		private EditText conversationCountInput;
		private AppCompatCheckBox indexedCheckbox;
		private EditText phoneNumberInput;
		private AppCompatCheckBox invalidTimestampCheckbox;

		private static DialogFragment newInstance() {
			return new PerformanceTestDialog();
		}

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			super.onCreateDialog(savedInstanceState);
			View content = LayoutInflater.from(getContext()).inflate(R.layout.performance_test_generator, null);
			conversationCountInput = (EditText) content.findViewById(R.id.et_conversation_number);
			messageCountInput = (EditText) content.findViewById(R.id.et_message_number);
			invalidTimestampCheckbox = (AppCompatCheckBox) content.findViewById(R.id.invalid_timestamp_checkbox);
			indexedCheckbox = (AppCompatCheckBox) content.findViewById(R.id.indexed_checkbox);
			phoneNumberInput = (EditText) content.findViewById(R.id.conversationDisplayPhoneNumber);

			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity(), R.style.AlertDialogCustom)
					.b(content);
			alertDialogBuilder.a(DialogHelper.createTitleView(getContext(), getString(R.string.generate_items)));
			// An anonymous handler is used instead of this fragment's onClick, so the tag rule
			// does not apply here and only GenerateListener listeners are called.
			alertDialogBuilder.a(R.string.generate, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (listeners != null) {
						for (DialogListener listener : listeners) {
							if (listener instanceof GenerateListener) {
								((GenerateListener) listener).onGenerateButtonClicked(
										conversationCountInput.getText().toString(),
										messageCountInput.getText().toString(),
										invalidTimestampCheckbox.isChecked(),
										phoneNumberInput.getText().toString(),
										indexedCheckbox.isChecked());
							}
						}
					}
				}
			});
			// The cancel click goes through the shared onClick, so it is reported only when the
			// dialog has a tag.
			alertDialogBuilder.b(R.string.cancel, this);

			return alertDialogBuilder.b();
		}

		/**
		 * Extends DialogListener so that it passes the onAttach instanceof check and also receives
		 * the generic callbacks.
		 */
		public interface GenerateListener extends DialogListener {
			void onGenerateButtonClicked(String conversationCount, String messageCount, boolean isTimestampInvalid,
										 String phoneNumber, boolean isIndexed);
		}
	}
}
