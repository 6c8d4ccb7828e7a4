package com.galvidex.common.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.net.Uri;
import android.os.Environment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.galvidex.common.app.PingerApplication;
import com.galvidex.common.logger.PingerLogger;
import app.span.UnderlineClickSpan;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Static helpers for dialogs, text input, links, unit conversion, connectivity and WebView
 * teardown.
 */
public class Helper {

    /**
     * Generate a sequence of digits (a pin)
     * 
     * @param numberOfDigits How many digits should the generated pin have?
     * @return digit sequence such as "3434"
     */
	public static String generateDigitSequence(int numberOfDigits) {
		// nextInt(10) gives each digit 0-9 with equal chance. Leading zeros are kept, so the pin
		// is text rather than a number. A count of zero or less gives an empty string.
		SecureRandom random = new SecureRandom();
		String pin = "";
		for (int i = 0; i < numberOfDigits; i++) {
			pin += random.nextInt(10);
		}
		return pin;
	}
	
    /**
     * Display the specified alert
     * 
     * @param context the Context to use for building an AlertDialog.
     * @param messageId the message of the AlertDialog will be loaded from this resource
     * @return The created dialog (already shown)
     */
	public static AlertDialog showAlert(Context context, int messageId) {
		return showAlert(context, messageId, -1);
	}

    /**
     * Display the specified alert
     * 
     * @param context the Context to use for building an AlertDialog.
     * @param messageId the message of the AlertDialog will be loaded from this resource
     * @param titleId the title of the AlertDialog will be loaded from this resource
     * @return The created dialog (already shown)
     */
	public static AlertDialog showAlert(Context context, int messageId, int titleId) {
		String message = context.getString(messageId);
		// A titleId of -1 (RESOURCE_ID_NA) leaves the dialog without a title.
		return showAlert(context, message, titleId != -1 ? context.getString(titleId) : null);
	}

    /**
     * Create an AlertDialog which can be further modified but was not yet shown.
     * The warning can be shown by calling dialog.show()
     * 
     * @param context the Context to use for building an AlertDialog.
     * @param messageId the message of the AlertDialog will be loaded from this resource
     * @param titleId the title of the AlertDialog will be loaded from this resource
     * @return The AlertDialog which was created but not yet shown
     */
	public static AlertDialog createAlert(Context context, int messageId, int titleId) {
		String message = context.getString(messageId);
		return createAlert(context, message, titleId != -1 ? context.getString(titleId) : null);
	}

    /**
     * Create an AlertDialog which can be further modified but was not yet shown.
     * The warning can be shown by calling dialog.show()
     * 
     * @param context the Context to use for building an AlertDialog.
     * @param message the message of the AlertDialog.
     * @param title the title of the AlertDialog.
     * @return The AlertDialog which was created but not yet shown
     */
	public static AlertDialog createAlert(Context context, CharSequence message, CharSequence title) {
		return createAlert(context, message, title, null);
	}

    /**
     * Create an AlertDialog which can be further modified but was not yet shown.
     * The warning can be shown by calling dialog.show()
     * 
     * @param context the Context to use for building an AlertDialog.
     * @param message the message of the AlertDialog.
     * @param title the title of the AlertDialog.
     * @param listener listener for the OK button, may be null
     * @return The AlertDialog which was created but not yet shown
     */
	public static AlertDialog createAlert(Context context, CharSequence message, CharSequence title, DialogInterface.OnClickListener listener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		// Message, button and title are set on the built dialog rather than on the builder. The
		// dialog is not shown here.
		AlertDialog alert = builder.create();
		alert.setMessage(message);
		// The dialog has a single OK button. A null listener still dismisses the dialog on click.
		alert.setButton(DialogInterface.BUTTON_POSITIVE, context.getString(android.R.string.ok), listener);
		if (title != null) {
			alert.setTitle(title);
		}
		return alert;
	}

    /**
     * Display the specified alert
     * 
     * @param context the Context to use for building an AlertDialog.
     * @param message the message of the AlertDialog.
     * @return The created dialog (already shown)
     */
	public static AlertDialog showAlert(Context context, CharSequence message) {
		return showAlert(context, message, null);
	}

    /**
     * Display the specified alert
     * 
     * @param context the Context to use for building an AlertDialog.
     * @param message the message of the AlertDialog.
     * @param title the title of the AlertDialog.
     * @return The created dialog (already shown)
     */
	public static AlertDialog showAlert(Context context, CharSequence message, CharSequence title) {
		return showAlert(context, message, title, null);
	}

    /**
     * Display the specified alert
     * 
     * @param context the Context to use for building an AlertDialog.
     * @param message the message of the AlertDialog.
     * @param title the title of the AlertDialog.
     * @param listener listener for the OK button, may be null
     * @return The created dialog (already shown)
     */
	public static AlertDialog showAlert(Context context, CharSequence message, CharSequence title, DialogInterface.OnClickListener listener) {
		AlertDialog alert = createAlert(context, message, title, listener);
		alert.show();
		return alert;
	}
	
    /**
     * Determines if an input field is empty or not
     *
     * @param field EditText Input field to be tested if empty or not
     *
     * @return boolean True if the input field is empty
     */
	public static boolean isEmpty(EditText field) {
		// Whitespace counts as content. Only zero-length text is treated as empty.
		return getFieldContent(field).length() == 0;
	}

    /**
     * Gets the text value of the passed text field.
     * 
     * @param field
     * @return text value of the passed text field.
     */
	public static String getFieldContent(EditText field) {
		return field.getText().toString();
	}
	
	public static boolean isEmailValid(String email) {

		// Both sides of the "@" allow letters, digits, "_", "." and "-". The part after the final
		// dot must be letters only.
		Pattern p = Pattern.compile("([a-zA-Z0-9_.-])+@([a-zA-Z0-9_.-])+\\.([a-zA-Z])+");
		Matcher m = p.matcher(email);
		boolean b = m.matches();
		if (b) {
			int indexOfDot = email.lastIndexOf(".");
			if (indexOfDot > 2 && email.length() - indexOfDot > 2) {
				b = true;
			} else {
				b = false;
			}
		}
		return b;
	}

	
    /**
     * Calling this converts the text of the text view into a link which will
     * execute the onClick function.
     * 
     * @param tv TextView the text view of which the text should be converted into a link
     * @param listener OnClickListener Listener which implements onClick for the link (when touched)
     */
	public static void makeLink(TextView tv, View.OnClickListener listener) {
		makeLink(tv, tv.getText(), listener);
	}

    /**
     * Calling this converts the text of the text view into a link which will
     * execute the onClick function.
     * 
     * @param tv TextView the text view of which the text should be converted into a link
     * @param resourceId Resource ID of the string which should display as linky text on the given text view
     * @param listener OnClickListener Listener which implements onClick for the link (when touched)
     */
	public static void makeLink(TextView tv, int resourceId, View.OnClickListener listener) {
		makeLink(tv, tv.getContext().getString(resourceId), listener);
	}

    /**
     * Calling this converts the text of the text view into a link which will
     * execute the onClick function.
     * 
     * @param tv TextView the text view of which the text should be converted into a link
     * @param linkText String the string which should display as linky text on the given text view
     * @param listener OnClickListener Listener which implements onClick for the link (when touched)
     */
	public static void makeLink(TextView tv, CharSequence linkText, View.OnClickListener listener) {
	    // The whole text becomes one underlined link.
	    makeLink(tv, linkText, 0, linkText.length(), listener, true);
	}

	/**
	 * Calling this will convert the text between beginIndex and end
	 * into a link which will execute the onClick method just like the buttons
	 * 
	 * @param tv TextView the text view of which the text should be converted into a link
	 * @param linkText running text which contains the linky part
	 * @param beginIndex index in the text where the link starts (for the whole link)
	 * @param end index in the text where the link end starts (non inclusive)
	 * @param listener OnClickListener Listener which implements onClick for the link (when touched)
	 * @param underline whether the link should be underlined
	 */
    public static void makeLink(TextView tv, CharSequence linkText, int beginIndex, int end, View.OnClickListener listener, boolean underline) {
        // The span end is exclusive. The indices must lie within linkText or setSpan throws.
        SpannableString str = SpannableString.valueOf(linkText);
        str.setSpan(new UnderlineClickSpan(listener, underline, 0), beginIndex, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        tv.setText(str);
        // LinkMovementMethod is what routes touches to the clickable span. It is installed only
        // once, and not at all when the view has link clicks turned off.
        if (!(tv.getMovementMethod() instanceof LinkMovementMethod) && tv.getLinksClickable()) {
            tv.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    /**
     * Alpha numeric plus . _ and - only, no spaces or special characters.
     * <br/>
     * 
     * @param username - the username to be validated
     * @return String containing either a the first invalid character, or null if there was none
     */
    public static String usernameIsValid(String username) {
        // Stops at the first disallowed character. Only ASCII letters and digits pass besides "_",
        // "-" and ".", so spaces and accented letters are reported. An empty string gives null.
        String result = null;
        for (int i = 0; result == null && i < username.length(); i++) {
            char c = username.charAt(i);
            if (!(('a' <= c && c <= 'z') || 
                  ('A' <= c && c <= 'Z') || 
                  ('0' <= c && c <= '9') || 
                  (c == '_' || c == '-' || c == '.'))) {
                result = c + "";
            }
        }
        return result;
    }

    /**
     * Checks if the first character is an alpha character
     * 
     * @param username to check
     * @return true if the first character is an alpha
     */
    public static boolean usernameStartsWithLetter(String username) {
        // An empty username makes charAt(0) throw. Non-ASCII letters count as not starting with a
        // letter.
        char firstChar = username.toLowerCase().charAt(0);
        if (firstChar < 'a' || firstChar > 'z') {
            return false;
        } else {
            return true;
        }
    }

    /**
     * A string representation of the color such as "#112233"
     * 
     * @param includeHashTag Indicator if the result should contain #
     * @param color Color in format 0xFFRRGGBB
     * 
     * @return color as HTML string, with the hash tag if requested
     */
    public static String formatColor(boolean includeHashTag, int color) {
      // Alpha is dropped and each channel becomes two lowercase hex digits. For example,
      // 0xFF1A2B3C gives "#1a2b3c".
      return (includeHashTag ? "#" : "") + String.format("%02x%02x%02x", Color.red(color), Color.green(color), Color.blue(color));
    }

	/**
     * Provides the pixel equivalent of a dip value <br>
     * <br>
     * @param context Application Context
     * @param dip Density independent pixels (Will be a dimension in the resource file)
     * @return Pixel equivalent
     */
    public static int getPx(Context context, int dip) {
        Resources r = context.getResources();
        // The cast truncates toward zero. At density 1.5, 10 dip gives 15 px, and 3 dip gives 4
        // because 4.5 is cut down.
        return (int) (dip * r.getDisplayMetrics().density);
    }

    /**
     * Provides the dip equivalent of pixels
     * <br><br>
     * @param context Application Context
     * @param px Pixels you want in DIP
     * @return DIP equivalent
     */
    public static int getDp(Context context, int px) {
        Resources r = context.getResources();
        // Also truncates. At density 2.0, 25 px gives 12.
        return (int) (px / r.getDisplayMetrics().density);
    }
    
    /**
     * Marks an absent resource id. It matches the -1 title check in showAlert and createAlert.
     */
    public static final int RESOURCE_ID_NA = -1;
    
    /**
     * Determine if external storage is mounted / present
     * 
     * @return Indicator if the external storage is mounted / present at the moment
     */
    public static boolean hasExternalStorage() {
    	return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }
    
    /**
     * Efficiently print the content (all columns and rows) of the cursor queried from the given uri.
     * @param context to do the query with
     * @param uri to query
     */
    public static void printCursor(Context context, Uri uri) {
    	// A null cursor prints nothing. A non-null cursor is always closed, even when printing
    	// throws.
    	Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
    	if (cursor != null) {
			try {
		    	printCursor(cursor);
			} finally {
				cursor.close();
			}
		}
    }
    
    /**
     * Efficiently print the content (all columns and rows) of the given cursor.
     * @param cursor to print
     */
	public static void printCursor(Cursor cursor) {
		PingerLogger.getInstance().info("Printing Cursor: " + cursor);
		if (cursor != null) {
			int k = 0;
			// Starts from the cursor's current position, so earlier rows are skipped. The cursor
			// is left past the last row.
			while(cursor.moveToNext()) {
				PingerLogger.getInstance().info("Cursor Index: " + k++);
				printCursorItem(cursor);
			}
		}
		PingerLogger.getInstance().info("Printed Cursor: " + cursor);
	}

	/**
	 * Efficiently print the content of the current item of the given cursor (all columns).
	 * @param cursor to obtain the current item from
	 */
	public static void printCursorItem(Cursor cursor) {
		for (int i = 0; i < cursor.getColumnCount(); i++) {
			PingerLogger.getInstance().info(cursor.getColumnName(i)+"\t"+cursor.getString(i));
		}
	}

	/**
	 * Indicates if the application can access the internet
	 * @return true connection is connected (wifi or mobile data connection)
	 */
	public static boolean hasDataConnection() {
		final ConnectivityManager conMan = (ConnectivityManager) PingerApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
		// CONNECTING counts as online, so a link still being set up returns true. Only the mobile
		// and Wi-Fi types are checked; a device without a mobile radio has no mobile network info.
		NetworkInfo mobileInfo = conMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		State mobile = mobileInfo != null ? mobileInfo.getState() : null;
		State wifi = conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
		// connected or connecting on either mobile or wifi
		return mobile == State.CONNECTED || mobile == State.CONNECTING
				|| wifi == State.CONNECTED || wifi == State.CONNECTING;
		
	}
	
	
	/**
	 * Destroys the given web views as soon as possible
	 * @param webViews
	 */
	public static void destroyWebViews(List<WebView> webViews) {
		for (WebView wv : webViews) {
			PingerLogger.getInstance().info("Destroy WebView: " + wv);
			// After destroy() a WebView cannot be used again.
			wv.destroy();
		}
	}
	
	/**
	 * Destroys the web views belonging to the given view as soon as possible.
	 * @param root is the root View on which the destruction should be called
	 */
	public static void destroyWebViews(View root) {
		destroyWebViews(getWebViews(root));
	}
	
	/**
	 * Finds all web views belonging to this root view
	 * @param root start at the root view to return all web views
	 * @return A list of web views
	 */
	public static List<WebView> getWebViews(View root) {
		// -1 means every child is searched.
		return getWebViews(root, -1);
	}
	
	/**
	 * Finds all web views belonging to the root.<br>
	 * Only the first maxCount direct children of the root are searched.
	 * @param root Start at the root view.
	 * @param maxCount Maximum child count. -1 is unlimited.
	 * @return A list of webviews which are children of this root
	 */
	public static List<WebView> getWebViews(View root, int maxCount) {
		List<WebView> webViews = new ArrayList<WebView>();
		if (root instanceof WebView) {
			webViews.add((WebView)root);
		} else if (root instanceof ViewGroup) {
			ViewGroup parent = (ViewGroup)root;
			int count;
			if (maxCount==-1) {
				count = parent.getChildCount();
			} else {
				count = Math.min(parent.getChildCount(), maxCount);
			}
			for (int i = 0; i < count; i++) {
				View child = parent.getChildAt(i);
				// maxCount limits only the root's direct children. The recursion passes -1, so
				// deeper levels are searched in full.
				List<WebView> children = getWebViews(child);
				webViews.addAll(children);
			}
		}
		return webViews;
	}

    /**
     * Enqueues the given root view and all children to be destroyed after a certain delay.<br>
     * This helps to prevent WebViews which are still in animations or are otherwise memory hungry
     * to die immediately, which in fact can serve as a Force Close cause in some cases.<br>
     * Default Delay: 10,000 ms (10 seconds).<br>
     * @param timer Must be working on a valid Thread and no reference to this object should be kept, such as WeakReference
     * @param root The root view from which on all web view children will be destroyed after the delay
     */
	public static void enqueueDestroyWebViews(Timer timer, View root) {
		// Waits DWTask.DELAY (10 seconds) and includes every child.
		enqueueDestroyWebViews(timer, root, -1, DWTask.DELAY);
	}
	
	/**
	 * Enqueues the given root view and all children to be destroyed after a certain delay.
	 * This helps to prevent WebViews which are still in animations or are otherwise memory hungry
	 * to die immediately, which in fact can serve as a Force Close cause in some cases.
	 * @param timer Must be working on a valid Thread and no reference to this object should be kept, such as WeakReference
	 * @param root The root view from which on all web view children will be destroyed after the delay
	 * @param maxCount for tasks. -1 is unlimited.
	 * @param delay How long to wait before trying to destroy the web views. Try 10 seconds (10000) or more.
	 */
	public static void enqueueDestroyWebViews(Timer timer, View root, int maxCount, long delay) {
		// WebViews are collected now, at scheduling time. Ones added under root later are not
		// destroyed.
		List<WebView> webViews = getWebViews(root, maxCount);
		DWTask task = new DWTask(webViews);
		// The task's run() executes on the Timer's own thread, not on the thread calling this
		// method.
		timer.schedule(task, delay);
	}

	/**
	 * Destroy the web views as soon as possible
	 */
	public static class DWTask extends TimerTask {
		
		/**
		 * 10 seconds, in milliseconds.
		 */
		public static final long DELAY = 10*1000;

		/**
		 * Keeps strong references to the WebViews until the task runs.
		 */
		private List<WebView> webViews;
		
		public DWTask(List<WebView> webViews) {
			this.webViews = webViews;
		}

		@Override
		public void run() {
			// WebView.destroy() must run on the UI thread, not on the Timer's.
			PingerApplication.getInstance().getHandler().post(new Runnable() {
				@Override
				public void run() {
					destroyWebViews(webViews);
				}
			});
		}
	}

}
