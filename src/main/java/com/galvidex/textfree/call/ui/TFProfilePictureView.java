/*
 * Shows one avatar, or two overlapping avatars, using ProfilePictureView children. setPictureType
 * must run before any setContact call, because it fills the six size fields and the prebuilt
 * layout params that updatePictureSizes applies. setContact funnels through
 * setContactWithSecondary and setContactWithFlags into bindContact, which picks the single or
 * double layout based on whether a secondary name is present. The secondary avatar is inflated
 * from a ViewStub the first time it is needed and reused afterwards. The view starts GONE and
 * becomes VISIBLE only once a contact is bound.
 */
package com.galvidex.textfree.call.ui;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.RelativeLayout;

import app.resources.DimenRes;
import app.resources.Drawables;
import app.resources.Layouts;
import app.resources.ResourceIds;

import com.galvidex.textfree.call.util.helpers.NameHelper;
import com.galvidex.textfree.call.util.helpers.UiHandler;
import com.galvidex.utilities.ScreenUtils;

import debug.Assertions;
import config.BuildConfig;
import debug.Preconditions;

/**
 * A view for displaying 1 or 2 pictures while addressing and in the inbox.
 */
@Deprecated
public class TFProfilePictureView extends RelativeLayout
{
	/**
	 * Each constant selects a dimension set in setPictureType; CONVERSATION sets every size to
	 * zero.
	 */
	public enum PictureType
	{
		CONVERSATION,
		ADDRESSING,
		GROUP_DETAILS,
		CONTACT_DETAILS,
	}

	private ProfilePictureView primaryPicture;
	private ProfilePictureView secondaryPicture;
	private ViewStub secondaryStub;

	/**
	 * Boxed and null until applySizes runs, so hasSizes can tell unset apart from the real zeros
	 * that CONVERSATION stores.
	 */
	private Integer singlePictureSize = null;
	private Integer doublePictureSize = null;
	private Float singleFontSize = null;
	private Float doubleFontSize = null;
	private Integer doubleMarginTop = null;
	private Integer doubleMarginLeft = null;

	/**
	 * Rebuilt on each setPictureType call and reused for every bind; the margin variant offsets
	 * the secondary avatar from the primary.
	 */
	private RelativeLayout.LayoutParams singleLayoutParams;
	private RelativeLayout.LayoutParams doubleLayoutParams;
	private RelativeLayout.LayoutParams doubleMarginLayoutParams;

	public TFProfilePictureView(Context context)
	{
		this(context, null);
	}

	public TFProfilePictureView(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public TFProfilePictureView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		initViews();
	}

	/**
	 * True only after applySizes, which sets all six fields together.
	 */
	private boolean hasSizes()
	{
		return singlePictureSize != null &&
				doublePictureSize != null &&
				singleFontSize != null &&
				doubleFontSize != null &&
				doubleMarginTop != null &&
				doubleMarginLeft != null;
	}

	private void initViews()
	{
		// In the layout editor nothing is inflated, so the child fields stay null and any later
		// bind would fail.
		if (isInEditMode())
		{
			return;
		}

		LayoutInflater.from(getContext()).inflate(Layouts.tfa_profile_picture_view, this);

		// Hidden until bindContact finishes, so a view with no contact takes no space.
		setVisibility(View.GONE);

		primaryPicture = (ProfilePictureView) findViewById(ResourceIds.primary_contact_picture);
		secondaryStub = (ViewStub) findViewById(ResourceIds.secondary_contact_picture_stub);

		// Bring primary to front because stub for secondary is below it.
		primaryPicture.bringToFront();
	}

	private void ensureSecondaryPicture()
	{
		// A ViewStub can be inflated only once, so the cached reference is what keeps later binds
		// from inflating it again.
		if (secondaryPicture == null)
		{
			secondaryPicture = (ProfilePictureView) secondaryStub.inflate();
		}
	}

	private void applySizes(
			float singlePictureSize,
			float doublePictureSize,
			float singleFontSize,
			float doubleFontSize,
			float doubleMarginTop,
			float doubleMarginLeft)
	{
		// Casting truncates toward zero, e.g. 40.7px becomes 40; font sizes stay as floats.
		this.singlePictureSize = (int) singlePictureSize;
		this.doublePictureSize = (int) doublePictureSize;
		this.singleFontSize = singleFontSize;
		this.doubleFontSize = doubleFontSize;
		this.doubleMarginTop = (int) doubleMarginTop;
		this.doubleMarginLeft = (int) doubleMarginLeft;

		singleLayoutParams = new RelativeLayout.LayoutParams(this.singlePictureSize, this.singlePictureSize);
		doubleLayoutParams = new RelativeLayout.LayoutParams(this.doublePictureSize, this.doublePictureSize);
		doubleMarginLayoutParams = new RelativeLayout.LayoutParams(this.doublePictureSize, this.doublePictureSize);
		// setMargins takes left, top, right, bottom, so the secondary is pushed right and down
		// from the top-left corner.
		doubleMarginLayoutParams.setMargins(this.doubleMarginLeft, this.doubleMarginTop, 0, 0);
	}

	private void updatePictureSizes(final boolean hasSecondary, final UiHandler uiHandlerInstance, final ScreenUtils screenUtils)
	{
		Preconditions.check(BuildConfig.DEBUG && hasSizes(),
				"need to set sizes!");

		// Single mode resizes only the primary; the secondary keeps its old params, and
		// bindContact hides it.
		if (hasSecondary)
		{
			uiHandlerInstance.setLayoutParamsIfChanged(primaryPicture, doubleLayoutParams);
			primaryPicture.setTextSize(doubleFontSize);
			// The float-converted size feeds ProfilePictureView.setPictureSize, whose cap is the
			// larger of 200dp and this size.
			primaryPicture.setPictureSize(doublePictureSize, screenUtils);
			if (secondaryPicture != null)
			{
				uiHandlerInstance.setLayoutParamsIfChanged(secondaryPicture, doubleMarginLayoutParams);
				secondaryPicture.setTextSize(doubleFontSize);
				secondaryPicture.setPictureSize(doublePictureSize, screenUtils);
			}
		}
		else
		{
			uiHandlerInstance.setLayoutParamsIfChanged(primaryPicture, singleLayoutParams);
			primaryPicture.setTextSize(singleFontSize);
			primaryPicture.setPictureSize(singlePictureSize, screenUtils);
		}
	}

	private void setContactWithSecondary(int primaryDefaultImageRes, String primaryImageUrl, String primaryName, int secondaryDefaultImageRes, String secondaryImageUrl, String secondaryName, UiHandler uiHandlerInstance, NameHelper nameHelper, ScreenUtils screenUtils)
	{
		// Defaults removeSplashBackground to false.
		setContactWithFlags(primaryDefaultImageRes, primaryImageUrl, primaryName, secondaryDefaultImageRes, secondaryImageUrl, secondaryName, false, uiHandlerInstance, nameHelper, screenUtils);
	}

	private void setContactWithFlags(int primaryDefaultImageRes, String primaryImageUrl, String primaryName, int secondaryDefaultImageRes, String secondaryImageUrl, String secondaryName, boolean removeSplashBackground, UiHandler uiHandlerInstance, NameHelper nameHelper, ScreenUtils screenUtils)
	{
		// Defaults forceTop to false.
		bindContact(primaryDefaultImageRes, primaryImageUrl, primaryName, secondaryDefaultImageRes, secondaryImageUrl, secondaryName, removeSplashBackground, false, uiHandlerInstance, nameHelper, screenUtils);
	}

	private void bindContact(int primaryDefaultImageRes, String primaryImageUrl, String primaryName, int secondaryDefaultImageRes, String secondaryImageUrl, String secondaryName, boolean removeSplashBackground, boolean forceTop, final UiHandler uiHandlerInstance, final NameHelper nameHelper, final ScreenUtils screenUtils)
	{
		// Presence is decided by the name alone; a secondary URL with an empty name is ignored.
		final boolean hasSecondary = !TextUtils.isEmpty(secondaryName);

		if (hasSecondary)
		{
			ensureSecondaryPicture();
			updatePictureSizes(true, uiHandlerInstance, screenUtils);
			if (secondaryPicture != null)
			{
				secondaryPicture.setVisibility(View.VISIBLE);
				final String secondaryInitials = nameHelper.getInitials(secondaryName);
				secondaryPicture.setDefaultImageResId(secondaryDefaultImageRes);
				secondaryPicture.setText(secondaryInitials);
				primaryPicture.setBackgroundResource(Drawables.theme_circle_small_white_border);

				// setText has just set a circle on the secondary's inner background image, and
				// this line replaces it with the small circle before the photo loads.
				if (!TextUtils.isEmpty(secondaryImageUrl))
				{
					secondaryPicture.setBackgroundResource(Drawables.theme_circle_small);
					secondaryPicture.setImageUrl(secondaryImageUrl);
				}
			}
		}
		else
		{
			updatePictureSizes(false, uiHandlerInstance, screenUtils);
			if (secondaryPicture != null)
			{
				secondaryPicture.setVisibility(View.GONE);
			}
		}

		// The default image is used only for a single avatar with no URL and a positive resource
		// id; for example, setContact(res, null, name) with res 0 goes to the initials branch.
		if (TextUtils.isEmpty(primaryImageUrl) && !hasSecondary && primaryDefaultImageRes > 0)
		{
			// set the default picture if primary and secondary pictures don't exist
			primaryPicture.setImage(primaryDefaultImageRes);
		}
		else
		{
			final String primaryInitials = nameHelper.getInitials(primaryName);
			primaryPicture.setDefaultImageResId(primaryDefaultImageRes);
			primaryPicture.setText(primaryInitials);
			// An empty URL hides the primary picture, so its initials remain visible.
			primaryPicture.setImageUrl(primaryImageUrl, forceTop);

			if (forceTop)
			{
				// Casting requires the picture's parent, and that parent's own params, to belong
				// to a RelativeLayout. The added rules are never removed by later binds.
				RelativeLayout parent = (RelativeLayout) primaryPicture.getParent();
				LayoutParams layoutParams = (LayoutParams) parent.getLayoutParams();
				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				parent.setLayoutParams(layoutParams);

				layoutParams = (LayoutParams) primaryPicture.getLayoutParams();
				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				primaryPicture.setLayoutParams(layoutParams);
			}
		}

		if (removeSplashBackground)
		{
			// This reaches ProfilePictureView's overridden setBackgroundResource, so it clears the
			// primary's inner background image.
			primaryPicture.setBackgroundResource(0);
		}

		setVisibility(View.VISIBLE);
	}

	/**
	 * Sizes come from getDimension in pixels and replace any earlier type's sizes and params.
	 */
	public void setPictureType(PictureType type)
	{
		final Resources res = getResources();

		float singleSize, doubleSize, singleFontSize, doubleFontSize, doubleMargingTop, doubleMarginLeft;
		switch (type)
		{
			case ADDRESSING:
				singleSize = res.getDimension(DimenRes.standard_profile_picture_size);
				doubleSize = res.getDimension(DimenRes.profile_size_contacts_double);
				singleFontSize = res.getDimension(DimenRes.font_size_contact_initials);
				doubleFontSize = res.getDimension(DimenRes.font_size_contact_initials);
				// The top offset reuses the left-margin dimension, so the secondary is shifted
				// equally right and down.
				doubleMargingTop = res.getDimension(DimenRes.profile_size_margin_left_inbox);
				doubleMarginLeft = res.getDimension(DimenRes.profile_size_margin_left_inbox);
				break;

			case CONVERSATION:
				// Zero sizes give both avatars zero-pixel layout params, yet hasSizes still
				// reports true.
				singleSize = 0f;
				doubleSize = 0f;
				singleFontSize = 0f;
				doubleFontSize = 0f;
				doubleMargingTop = 0f;
				doubleMarginLeft = 0f;
				break;

			case GROUP_DETAILS:
				singleSize = res.getDimension(DimenRes.profile_size_group_details_single);
				doubleSize = res.getDimension(DimenRes.profile_size_group_details_double);
				singleFontSize = res.getDimension(DimenRes.font_size_contact_initials);
				doubleFontSize = res.getDimension(DimenRes.font_size_contact_initials);
				doubleMargingTop = res.getDimension(DimenRes.profile_size_margin_left_group_details);
				doubleMarginLeft = res.getDimension(DimenRes.profile_size_margin_left_group_details);
				break;

			case CONTACT_DETAILS:
				singleSize = res.getDimension(DimenRes.profile_size_contact_detail_single);
				doubleSize = res.getDimension(DimenRes.profile_size_inbox_double);
				singleFontSize = res.getDimension(DimenRes.font_size_contact_initials);
				doubleFontSize = res.getDimension(DimenRes.font_size_contact_initials);
				// With no margin, the secondary sits at the same corner as the primary.
				doubleMargingTop = 0f;
				doubleMarginLeft = 0f;
				break;
			default:
				Assertions.assertTrue(BuildConfig.DEBUG && false, "invalid type: " + type);
				singleSize = 0f;
				doubleSize = 0f;
				singleFontSize = 0f;
				doubleFontSize = 0f;
				doubleMargingTop = 0f;
				doubleMarginLeft = 0f;
				break;
		}

		applySizes(singleSize, doubleSize, singleFontSize, doubleFontSize, doubleMargingTop, doubleMarginLeft);
	}

	public void setContact(int primaryDefaultImageRes, String primaryImageUrl, String primaryName, final UiHandler uiHandlerInstance, final NameHelper nameHelper, final ScreenUtils screenUtils)
	{
		// A null secondary name always takes the single-avatar path.
		setContactWithSecondary(primaryDefaultImageRes, primaryImageUrl, primaryName, 0, null, null, uiHandlerInstance, nameHelper, screenUtils);
	}
}
