package com.galvidex.textfree.call.ui.callscreen;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.resources.DimenRes;
import app.resources.Layouts;
import app.resources.ResourceIds;
import app.resources.Styleables;

import com.galvidex.textfree.call.ui.ProfilePictureView;
import com.galvidex.utilities.ScreenUtils;

import javax.inject.Inject;

import config.BuildConfig;
import debug.Preconditions;

import toothpick.Toothpick;

/**
 * View displaying the User details (display name and call status) used in the Call Screen.
 */
public class UserCallDetailsView extends LinearLayout
{
	private final float defaultPictureSize;
	private float pictureSize;
	@Inject
	ScreenUtils screenUtils;
	private ProfilePictureView profilePictureView;
	private TextView displayNameView;
	private TextView callStatusView;
	private TextView extraNameInfoView;

	public UserCallDetailsView(Context context)
	{
		this(context, null);
	}

	public UserCallDetailsView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		defaultPictureSize = getResources().getDimension(DimenRes.profile_picture_size);
		Toothpick.openScope(context.getApplicationContext()).inject(this);
		setupViews(attrs, context);
	}

	private void setupViews(AttributeSet attrs, Context context)
	{
		setOrientation(VERTICAL);
		LayoutInflater.from(context).inflate(Layouts.user_call_details_layout, this);
		readPictureSize(attrs, context);
		profilePictureView = findViewById(ResourceIds.profile_picture);
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) profilePictureView.getLayoutParams();
		params.height = (int)pictureSize;
		params.width = (int)pictureSize;
		profilePictureView.setLayoutParams(params);
		profilePictureView.setPictureSize(pictureSize, screenUtils);

		displayNameView = findViewById(ResourceIds.display_name);
		callStatusView = findViewById(ResourceIds.call_status);
		extraNameInfoView = findViewById(ResourceIds.extra_name_info);
	}

	private void readPictureSize(AttributeSet attrs, Context context)
	{
		if (attrs != null)
		{
			TypedArray userCallDetailsView = context.getTheme().obtainStyledAttributes(attrs, Styleables.UserCallDetailsView, 0, 0);
			try
			{
				pictureSize = userCallDetailsView.getDimension(Styleables.UserCallDetailsView_pictureSize, defaultPictureSize);
			}
			finally
			{
				userCallDetailsView.recycle();
			}
		} else
		{
			pictureSize = defaultPictureSize;
		}
	}

	/**
	 * Appends the specified String to the current display name of the user used in the Call Screen.
	 *
	 * @param charactersToBeAdded characters to be added
	 */
	public void appendDisplayName(String charactersToBeAdded)
	{
		Preconditions.checkArgument(BuildConfig.DEBUG && !TextUtils.isEmpty(charactersToBeAdded), "charactersToBeAdded should not be empty");
		displayNameView.setText(String.format("%s%s", displayNameView.getText(), charactersToBeAdded));
	}

	public String getCallStatus()
	{
		return callStatusView.getText().toString();
	}

	public String getDisplayName()
	{
		return displayNameView.getText().toString();
	}

	/**
	 * Sets the call status of the user used in the Call Screen.
	 *
	 * @param callStatus the call status of the user used in the Call Screen
	 */
	public void setCallStatus(String callStatus)
	{
		Preconditions.checkArgument(BuildConfig.DEBUG && callStatus != null, "call status should not be empty");
		callStatusView.setText(callStatus);
	}

	/**
	 * Sets the color of the call status of the user used in the Call Screen.
	 *
	 * @param color the color of the call status of the user used in the Call Screen
	 */
	public void setCallStatusColor(int color)
	{
		callStatusView.setTextColor(color);
	}

	/**
	 * Sets the size of the call status of the user used in the Call Screen.
	 *
	 * @param size the size of the call status of the user used in the Call Screen
	 */
	public void setCallStatusSize(float size)
	{
		callStatusView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
	}

	/**
	 * Sets the text to be displayed for the user used in the Call Screen.
	 *
	 * @param displayName the display name of the user used in the Call Screen
	 */
	public void setDisplayName(String displayName)
	{
		displayNameView.setText(displayName);
	}

	/**
	 * Sets the display name color of the user used in the Call Screen.
	 *
	 * @param color the color used to display the user details
	 */
	public void setDisplayNameColor(int color)
	{
		displayNameView.setTextColor(color);
	}

	/**
	 * Sets the size of the display name of the user used in the Call Screen.
	 *
	 * @param size the size of the display name of the user used in the Call Screen
	 */
	public void setDisplayNameSize(float size)
	{
		displayNameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
	}

	public void setExtraNameInfo(String extraNameInfo)
	{
		if(TextUtils.isEmpty(extraNameInfo))
		{
			extraNameInfoView.setVisibility(View.GONE);
		}
		else
		{
			extraNameInfoView.setText(extraNameInfo);
			extraNameInfoView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Sets if the picture of the user used in the Call Screen is huge.
	 *
	 * @param huge value indicating if the picture should be huge
	 */
	public void setHuge(boolean huge)
	{
		profilePictureView.setHuge(huge);
	}

	/**
	 * Sets the name initials displayed used in the Call Screen.
	 *
	 * @param pictureInitials the name initials displayed inside the picture
	 */
	public void setPictureInitials(String pictureInitials)
	{
		profilePictureView.setText(pictureInitials);
	}

	/**
	 * Sets the picture of the user used in the Call Screen.
	 *
	 * @param resourceId the resourceId of the picture
	 */
	public void setPicture(int resourceId)
	{
		profilePictureView.setImage(resourceId);
	}

	/**
	 * Sets the picture of the user used in the Call Screen.
	 *
	 * @param uri the URI of the picture
	 */
	public void setPicture(String uri)
	{
		profilePictureView.setImageUrl(uri);
	}
}
