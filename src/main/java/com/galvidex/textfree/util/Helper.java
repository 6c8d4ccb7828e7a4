package com.galvidex.textfree.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.galvidex.textfree.R;
import com.galvidex.textfree.app.TFApplication;
import com.galvidex.textfree.contacts.AddressEntry;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Contains functionality shared between more components
 */
public class Helper extends com.galvidex.common.util.Helper {

    /** minimum length at which to compare the end of two phone numbers */
    public static final int MINIMUM_MATCH_LENGTH = 10;

	/**
	 * Scheme "name <email@domain.com>" pattern. It allows other characters than letters/digits.
	 */
	public static final Pattern NAME_ADDR_EMAIL_PATTERN = Pattern.compile("\\s*(\"[^\"]*\"|[^<>\"]+)\\s*<([^<>]+)>\\s*");
	/**
	 * Simple pattern for identifying an e-mail address.
	 */
	public static final Pattern EMAIL_ADDRESS = Pattern.compile("[a-zA-Z0-9\\+\\.\\_\\%\\-\\+]{1,256}\\@[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}(\\.[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25})+");


	/**
	 * Checks if two normalized addresses are equal. Two phone numbers match if they are equal or,
	 * when both have at least {@link #MINIMUM_MATCH_LENGTH} characters, one ends with the other.
	 * Other addresses must be equal.
	 * 
	 * @param number1 first normalized address
	 * @param number2 second normalized address
	 * @return true if the two addresses match
	 */
	public static boolean matchNormalizedAddresses(String number1, String number2) {
		boolean result;
		
		if (isPhoneNumber(number1) && isPhoneNumber(number2)) {	
			// && binds tighter than ||, so equal numbers match at any length, while a suffix match
			// needs both numbers to have at least 10 characters. "15551234567" matches
			// "5551234567", but "1234" does not match "234".
			if (number1.length() >= MINIMUM_MATCH_LENGTH && number2.length() >= MINIMUM_MATCH_LENGTH && (number1.endsWith(number2) || number2.endsWith(number1)) || number1.equals(number2)) {
				result = true;
			} else {
				result = false;
			}
		} else {
			// Non-phone addresses must be equal exactly. Case is not ignored here, so callers
			// normalize first.
			result = number1.equals(number2);
		}

		return result;
	}
	
	/**
	 * Checks if two addresses are the same. If the two addresses are phone numbers then
	 * we try to match the phone numbers by matching the base number (without country code).
	 * Otherwise we automatically lower case the string and use Stirng.equals to compare them.
	 * @param address1
	 * @param address2
	 * @return true if the two addresses are equal false otherwise
	 */
	public static boolean matchAddresses(String address1, String address2) {
		boolean result;
		
		if (address1 != null && address2 != null) {
		    // The plus is removed, so "+15551234567" and "15551234567" compare as the same number.
		    String normalized1 = normalizeAddress(address1, true);
		    String normalized2 = normalizeAddress(address2, true);
			result = matchNormalizedAddresses(normalized1, normalized2);
		} else {
			result = false;
		}
		return result;
	}

	/**
	 * Only keep digits and plus (+) symbol from the given parameter. If
	 * the given string is not a phone number, it is trimmed and lower cased.
	 * 
	 * @param number
	 *            address to be normalized
	 * @param removePlus
	 *            if <code>true</code> plus is removed
	 * @return normalized string
	 */
	public static String normalizeAddress(String number, boolean removePlus) {
		// A null or empty input is returned unchanged, so null can come back.
		if (TextUtils.isEmpty(number))
			return number;
		else if (isPhoneNumber(number))
		    return normalizePhoneNumber(number, removePlus);
		else
		    return number.trim().toLowerCase();
	}

	/**
	 * Only keep digits and plus (+) symbol (in first place only) from the given
	 * parameter. If the given string is not a phone number, it is trimmed
	 * and lower cased.
	 * 
	 * @param phone
	 *            address to be normalized
	 * @return normalized string
	 */
	public static String normalizeAddress(String phone) {
		return normalizeAddress(phone, false);
	}

	/**
	 * Only keep digits and plus (+) symbol from the given parameter.
	 * 
	 * @param phone
	 *            phone number to be normalized
	 * @param removePlus
	 *            remove plus from phone
	 * @return normalized string
	 */
	protected static String normalizePhoneNumber(String phone, boolean removePlus) {
		StringBuilder numberBuilder = new StringBuilder();
		for (int i = 0; i < phone.length(); i++) {
			char ch = phone.charAt(i);
			// A '+' is kept only as the first kept character: "+1 (555)" becomes "+1555" and "1+2"
			// becomes "12".
			if (Character.isDigit(ch) || (!removePlus && numberBuilder.length() == 0 && ch == '+')) {
				numberBuilder.append(ch);
			}
		}
		return numberBuilder.toString();
	}

	/**
	 * Insert symbols (only digits and one plus are kept) so that the address
	 * string satisfies a standard format.
	 * 
	 * @param address
	 *            possible phone number
	 * @param removePlus
	 *            remove plus from phone
	 * @return modified string or normalized string if it's not a phone number
	 */
	public static String formatAddress(String address, boolean removePlus) {
		// Normalizing first strips any symbols already in the input, so the text is never
		// formatted twice.
		address = normalizeAddress(address, removePlus);
		if (isPhoneNumber(address))
			return formatPhoneNumber(address);
		else
			return address;
	}

	/**
	 * Insert symbols (only digits and one plus are kept) so that the address
	 * string satisfies a standard format.
	 * 
	 * @param address
	 *            possible phone number
	 * @return modified string or normalized string if it's not a phone number
	 */
	public static String formatAddress(String address) {
		return formatAddress(address, false);
	}

	/**
	 * Insert symbols so that the phone string follows a standard format.
	 * 
	 * @param phone
	 *            normalized phone number
	 * @return modified string or original string if it's too short to be formatted
	 */
	protected static String formatPhoneNumber(String phone) {
		// define some part formats to be used based on length and prefix of
		// input phone
		final String patPlusLongUS = "2 (3) 3-4";
		// In these patterns each digit is how many phone characters to copy, and every other
		// character is copied literally. For example, "(3) 3-4" turns "5551234567" into "(555)
		// 123-4567".
		final String patPlusLongEU = "3 (3) 3-4";
		final String patZeroLongUS = "3 (3) 3-4";
		final String patZeroLongEU = "4 (3) 3-4";
		final String patLongUS = "1 (3) 3-4";
		final String patZeroShortUS = "3 6";
		final String patZeroShortEU = "4 6";
		final String patPlusShortUS = "2 6";
		final String patDef = "(3) 3-4";
		
		// Inputs under 6 characters are returned unchanged. The minimum length also keeps the
		// charAt(2) and substring(4) calls below in range.
		if (!TextUtils.isEmpty(phone) && phone.length() >= 6) {
			// choose desired display format
			String pattern;
			if (phone.charAt(0) == '+') {
				// "+1" numbers: "+15551234567" becomes "+1 (555) 123-4567", and "+1555123" (only 6
				// digits after "+1") becomes "+1 555123".
				if (phone.charAt(1) == '1') {
					if (phone.substring(2).length() > 6)
						pattern = patPlusLongUS;
					else
						pattern = patPlusShortUS;
				} else if (phone.substring(3).length() > 6)
					pattern = patPlusLongEU;
				else
					pattern = patZeroShortUS;
			} else if (phone.charAt(0) == '0' && phone.charAt(1) == '0') {
				if (phone.charAt(2) == '1') {
					if (phone.substring(3).length() > 6)
						pattern = patZeroLongUS;
					else
						pattern = patZeroShortUS;
				} else if (phone.substring(4).length() > 6)
					pattern = patZeroLongEU;
				else
					pattern = patZeroShortEU;
			} else if (phone.charAt(0) == '1') {
				// "15551234567" becomes "1 (555) 123-4567".
				if (phone.length() > 6)
					pattern = patLongUS;
				else
					return phone;
			} else {
				// "5551234" becomes "(555) 123-4". Anything shorter is left unformatted.
				if (phone.length() >= 7)
					pattern = patDef;
				else
					return phone;
			}
			// build string by concatenating phone slices and other symbols from
			// pattern
			StringBuilder formattedNumber = new StringBuilder();
			int currentIndex = 0;
			// The loop stops once the digits run out, so pattern symbols after the last digit are
			// dropped.
			for (int i = 0; i < pattern.length() && currentIndex < phone.length(); i++) {
				if (!Character.isDigit(pattern.charAt(i)) || pattern.charAt(i) == '+')
					formattedNumber.append(pattern.charAt(i));
				else {
					// Each count is a single pattern character, so a slice holds at most 9
					// characters.
					int len = Integer.parseInt("" + pattern.charAt(i));
					int nextIndex = Math.min(len + currentIndex, phone.length());
					formattedNumber.append(phone.substring(currentIndex, nextIndex));
					currentIndex = nextIndex;
				}
			}
			// concatenate remaining digits
			if (currentIndex < phone.length())
				formattedNumber.append(phone.substring(currentIndex, phone.length()));

			phone = formattedNumber.toString();
		}
		return phone;
	}

	/**
	 * Extract the addr-spec (user@server) e-mail address form a
	 * "user name &lt;user@server&gt;" string.
	 * 
	 * @param address
	 *            "user name &lt;user@server&gt;" string.
	 * @return addr-spec (user@server) e-mail address.
	 */
	private static String extractAddrSpec(String address) {
		// matches() requires the whole string to have the "name <addr>" form.
		Matcher match = NAME_ADDR_EMAIL_PATTERN.matcher(address);

		if (match.matches()) {
			// Group 2 is the text inside the angle brackets: "Name <user@server>" gives
			// "user@server".
			return match.group(2);
		}

		return address;
	}

	/**
	 * Minimal check to ensure that a string is an e-mail address.
	 * 
	 * @param address
	 *            e-mail address, possibly in the "user name &lt;user@server&gt;" form.
	 * @return <code>true</code> if the address is an e-mail <code>false</code> otherwise.
	 */
	public static boolean isEmailAddress(String address) {
		if (TextUtils.isEmpty(address)) {
			return false;
		} else {
			address = extractAddrSpec(address);
			Matcher match = EMAIL_ADDRESS.matcher(address);

			return match.matches();
		}
	}

	/**
	 * Minimal check to ensure that a string is a phone number.
	 * 
	 * @param phone
	 *            possible phone number
	 * @return <code>true</code> if the address is a phone number <code>false</code> otherwise
	 */
	public static boolean isPhoneNumber(String phone) {
		if (TextUtils.isEmpty(phone))
			return false;
		boolean isPhone = true;
		// No digit is required, and a '+' is allowed anywhere, so "-" or "1+2" counts as a phone
		// number.
		int currentIndex = phone.startsWith("+")? 1 : 0;
		// check that all consecutive symbols are digits, parantheses, spaces, dashes or plus
		while (isPhone && currentIndex < phone.length()) {
			char ch = phone.charAt(currentIndex);
			isPhone = ch >= '0' && ch <= '9' || ch == '(' || ch == ')' || ch == ' ' || ch == '-' || ch == '+';
			currentIndex++;
		}
		return isPhone;
	}
	
	/**
	 * Build display name for the autocomplete, for the new message activity
	 * @param entry information about the address
	 * @return display name
	 */
	public static CharSequence buildDisplayName(AddressEntry entry) {
		final String subtype;
		// type 2 is an e-mail address
		if (entry.getType() == 2)
			subtype = TFApplication.getInstance().getResources().getString(R.string.email_name);
		else
			subtype = entry.getSubtype();
		CharSequence text;
		if(TextUtils.isEmpty(subtype)) {
			text = entry.getContact().getName();
		}
		else {
			// determine spannable string to be able to display the info type
			SpannableString sb = new SpannableString(entry.getContact().getName() + " (" + subtype + ")");
			// Points at the '(' after the name and space: "Name (mobile)" gives start 5, so
			// "(mobile)" is shown gray.
			int start = entry.getContact().getName().length()+1;
			int color = TFApplication.getInstance().getResources().getColor(R.color.light_gray);
			sb.setSpan(new ForegroundColorSpan(color), start, sb.length(), 0);
			text = sb;
		}
		return text;
	}

    /**
     * Retrieves the frame image from video
     *
     * @param context the context
     * @param videoUri the uri of the video
     */
    public static Bitmap getVideoFrame(Context context, Uri videoUri) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		Bitmap bitmap;

        try {
        	// frame capture only mode
    		retriever.setMode(2);
       		retriever.setDataSource(context, videoUri);
       		// If the call returns, the finally block still releases the retriever first.
       		bitmap = retriever.captureFrame();
       		return bitmap;
        }
        catch (NoSuchMethodError e) {
        	// captureFrame is not available: call getFrameAtTime through reflection
        	try {
            	// When captureFrame is missing, this path uses the no-argument getFrameAtTime
            	// found through reflection.
            	retriever.setDataSource(context, videoUri);
				Method getFrameAtTime_method = retriever.getClass().getMethod("getFrameAtTime");
				bitmap = (Bitmap)getFrameAtTime_method.invoke(retriever);
			}
        	catch (NoSuchMethodException e1) {
				// A RuntimeException thrown in this handler is not caught by the catch clauses
				// below; only finally runs.
				throw new RuntimeException(e1);
			} catch (InvocationTargetException e1) {
				throw new RuntimeException(e1);
			} catch (IllegalAccessException e1) {
				throw new RuntimeException(e1);
			}
        }
        catch (IllegalArgumentException e) {
        	// The original exception is not attached to the RuntimeException thrown here.
        	throw new RuntimeException();
        }
        catch (RuntimeException e) {
        	throw new RuntimeException();
        }
        finally {
            retriever.release();
        }
        return bitmap;
    }

    /**
     * Draws a bitmap centered above another bitmap
     * @param bmp1 bitmap to be used as backdrop
     * @param bmp2 bitmap to be placed above backdrop
     * @return combined image
     */
    public static Bitmap bitmapOverlay(Bitmap bmp1, Bitmap bmp2) {
    	// the bitmap that is going to contain both images
        Bitmap bmOverlay = Bitmap.createBitmap(bmp1.getWidth(), bmp1.getHeight(), bmp1.getConfig());
        // a canvas to draw into the result bitmap
        Canvas canvas = new Canvas(bmOverlay);
        // compute bmp2 center in bmp1 to place it above bmp1
        float top = (bmp1.getHeight() - bmp2.getHeight()) / 2;
		// Integer division happens before the float conversion: 100 and 51 give 24. A larger bmp2
		// gets a negative offset and is clipped.
		float left = (bmp1.getWidth() - bmp2.getWidth()) / 2;
        // The backdrop is drawn first, so bmp2 ends up on top. The result uses bmp1's size and
        // config.
        canvas.drawBitmap(bmp1, 0f, 0f, null);
        canvas.drawBitmap(bmp2, left, top, null);
        
        return bmOverlay;
    }


    /**
     * Adds a white gradient overlay, fading to transparent, on the top part of the image
     * @param bitmap the bitmap to be modified
     * @return the modified bitmap
     */
    public static Bitmap drawModifiedImage(Bitmap bitmap) {
    	// convert bitmap to mutable bitmap
        Bitmap bitmap1 = bitmap.copy(bitmap.getConfig(), true);

        // creates a canvas for the bitmap
        Canvas canvas1 = new Canvas(bitmap1);
        
        // determine image portion to be covered (a tenth of the height)
		float overlayHeight = bitmap1.getHeight() / 10;
        // overlayHeight uses integer division, so a height of 25 gives 2 px. The bitmap must be at
        // least 10 px high and have a non-zero width, or createBitmap throws.
        final Bitmap pBitmap = Bitmap.createBitmap(bitmap1.getWidth(),
        		(int) overlayHeight, Bitmap.Config.ARGB_8888);
        Canvas pCanvas = new Canvas(pBitmap);
        pCanvas.drawColor(Color.TRANSPARENT);
        // the gradient transitions from opaque to fully transparent
        LinearGradient shader = new LinearGradient(bitmap1.getWidth()/2,
        		0, bitmap1.getWidth()/2, overlayHeight, Color.WHITE, 0x00FFFFFF,
                Shader.TileMode.CLAMP);
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setShader(shader);
        // The shader runs vertically from opaque white at y=0 to transparent white at
        // overlayHeight, and the rect fills exactly that band.
        pCanvas.drawRect(0, 0, bitmap1.getWidth(), overlayHeight, paint);
        // draw the image and the overlay on the canvas
        canvas1.drawBitmap(bitmap1, 0, 0, null); 	// bitmap to modify in main canvas
        // The overlay covers only the top tenth. The input bitmap is left unchanged, and the
        // modified copy is returned.
        canvas1.drawBitmap(pBitmap, 0, 0, null);	// partially transparent overlay
        return bitmap1;
    }
	
}
