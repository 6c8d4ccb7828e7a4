package com.galvidex.common.messaging;

import android.os.Message;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Message codes and their descriptions (see {@link Messages}); an app's own codes class extends
 * this one and adds its codes to the inherited description maps.
 */
public class MessageHelper extends Messages {

	public static boolean isError(Message msg) {
		return Messages.isError(msg);
	}

	public static boolean isNetworkError(Message msg) {
		return Messages.isNetworkError(msg);
	}

	public static boolean isIOError(Message msg) {
		return Messages.isIOError(msg);
	}

	public static String getArg1Description(int arg1) {
		return Messages.getArg1Description(arg1);
	}

	public static String getWhatDescription(int what) {
		return Messages.getWhatDescription(what);
	}

	/**
	 * The name of the first public static int field of the given codes class, or of its
	 * superclasses, whose value is the given what; null when there is none.
	 */
	public static String getFieldNameForMessage(Class<?> codesClass, int what) {
		for (Class<?> cls = codesClass; cls != null && cls != Object.class; cls = cls.getSuperclass()) {
			for (Field field : cls.getDeclaredFields()) {
				int modifiers = field.getModifiers();
				if (Modifier.isStatic(modifiers) && Modifier.isPublic(modifiers) && field.getType() == int.class) {
					try {
						if (field.getInt(null) == what) {
							return field.getName();
						}
					} catch (IllegalAccessException e) {
						// A public field is always readable; skip it otherwise.
					}
				}
			}
		}
		return null;
	}
}
