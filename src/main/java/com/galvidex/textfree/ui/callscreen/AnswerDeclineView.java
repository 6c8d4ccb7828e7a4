/*
 * Draws an incoming-call circle with answer and decline sliders, and turns a horizontal drag into
 * one answer or decline callback. A background task decodes the bitmaps. Then, on the UI thread,
 * it computes every position from the screen width and a height resource, builds the two Slider
 * objects, clears the loading flag and attaches the view as its own touch listener. onTouch
 * chooses a target on press, moves that slider on each move, fades the opposite icon through the
 * shared Paint alpha, and fires the listener when the slider reaches the centre. onDraw renders
 * from that same state.
 */
package com.galvidex.textfree.ui.callscreen;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.galvidex.textfree.R;

import util.AppUtils;

public class AnswerDeclineView extends View implements View.OnTouchListener
{
	//draw
	private Paint paint;
	
	//touch
	private TouchTarget touchTarget = TouchTarget.NONE;
	/**
	 * X of the previous touch event. Each move applies only the difference since then, so the
	 * slider follows the finger without jumping.
	 */
	private float lastTouchX;
	
	//layout properties
	private int screenWidth;
	private int screenHeight;
	private float circleX;
	private float circleY;
	private float answerIconX;
	private float answerIconY;
	private float hangupIconX;
	private float hangupIconY;
	private float answerArrowsX;
	private float answerArrowsY;
	private float declineArrowsY;
	private float declineArrowsX;
	private Slider answerSlider;
	private Slider declineSlider;
	/**
	 * True while bitmaps are decoding. onDraw draws nothing then, because the bitmaps and
	 * positions are not set yet.
	 */
	boolean loading;
	
	//listener
	private CallActionListener callActionListener;
	
	//bitmaps
	private Bitmap circleBitmap;
	private Bitmap answerIcon;
	private Bitmap hangupIcon;
	private Bitmap answerArrows;
	private Bitmap declineArrows;
	
	public AnswerDeclineView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		
		AppUtils.executeAsync(new BitmapLoadTask(), new Void[0]);
		
		paint = new Paint();
	}
	
	
	/**
	 * Hit-tests the point against each icon's bitmap rectangle, answer first, so a point inside
	 * both counts as ANSWER. A point outside both gives NONE, and later moves then change nothing.
	 */
	public void setTouchModeType(float x, float y)
	{
		if(x >= answerIconX && x <= answerIconX + answerIcon.getWidth() && y >= answerIconY && y <= answerIconY + answerIcon.getHeight())
		{
			touchTarget = TouchTarget.ANSWER;
		}
		else if(x >= hangupIconX && x <= hangupIconX + hangupIcon.getWidth() && y >= hangupIconY && y <= hangupIconY + hangupIcon.getHeight())
		{
			touchTarget = TouchTarget.DECLINE;
		}
		else
		{
			touchTarget = TouchTarget.NONE;
		}
	}
	
	
	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		switch(event.getAction())
		{
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				// Releasing or cancelling snaps both sliders back to their start. If a callback
				// already fired, the listener stays null, so dragging again triggers nothing.
				touchTarget = TouchTarget.NONE;
				answerSlider.reset();
				declineSlider.reset();
				break;
			case MotionEvent.ACTION_DOWN:
				setTouchModeType(event.getX(), event.getY());
				lastTouchX = event.getX();
				break;
			case MotionEvent.ACTION_MOVE:
				float transparencyDelta = 0;
				if(touchTarget == TouchTarget.ANSWER)
				{
					// The answer slider starts at the circle's right edge (screenWidth - circleX),
					// which is also its right clamp, and is dragged left.
					answerSlider.moveX(event.getX() - lastTouchX);
					
					//check for bounds
					if(answerSlider.getX() > screenWidth - circleX)
					{
						answerSlider.setX(screenWidth - circleX);
					}
					
					// Reaching the centre answers. The slider is pinned at screenWidth / 2, and
					// the listener is cleared after the call so later moves cannot fire it again.
					if(answerSlider.getX() < screenWidth / 2)
					{
						answerSlider.setX(screenWidth / 2);
						
						if(callActionListener != null)
						{
							callActionListener.onAnswer();
							callActionListener = null;
						}
					}
					
					// circleX plus half the circle width is about screenWidth / 2, so this is the
					// distance from the centre. Example: screenWidth 1080 and a circle 600 wide
					// give circleX 240; at the start x = 840 and the delta is 300, at x = 690 it
					// is 150.
					transparencyDelta = answerSlider.getX() - circleX - circleBitmap.getWidth() / 2;
				}
				else if(touchTarget == TouchTarget.DECLINE)
				{
					// This mirrors the answer path: the decline slider starts at circleX, is
					// clamped there on the left, and declines when dragged right past the centre.
					declineSlider.moveX(event.getX() - lastTouchX);
					
					//check for bounds
					if(declineSlider.getX() < circleX)
					{
						declineSlider.setX(circleX);
					}
					
					if(declineSlider.getX() > screenWidth / 2)
					{
						declineSlider.setX(screenWidth / 2);
						
						if(callActionListener != null)
						{
							callActionListener.onDecline();
							callActionListener = null;
						}
					}
				
					// Distance left of the centre. Divided by half the circle width and scaled to
					// 255, it gives full opacity at the start and 0 at the centre; for example 150
					// / 300 * 255 rounds to 128.
					transparencyDelta = screenWidth / 2 - declineSlider.getX();
				}
				
				//set transparency
				paint.setAlpha(Math.round(transparencyDelta / (circleBitmap.getWidth() / 2f) * 255f));
				
				lastTouchX = event.getX();
				break;
		}
		
		invalidate();
		
		return true;
	}
	
	
	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		
		//do not draw until loading of assets is complete
		if(loading)
			return;
		
		canvas.drawBitmap(circleBitmap, circleX, circleY, null);
		
		// While idle, both arrow bitmaps sit at fixed positions. While dragging, only the dragged
		// arrows follow the slider handle, and the opposite icon uses the fading paint.
		switch(touchTarget)
		{
			case NONE:
				canvas.drawBitmap(answerArrows, answerArrowsX, answerArrowsY, null);
				canvas.drawBitmap(declineArrows, declineArrowsX, declineArrowsY, null);
				break;
			case ANSWER:
				canvas.drawBitmap(answerArrows, answerSlider.getHandleX() - answerArrows.getWidth(), answerArrowsY, null);
				
				//hangup icon fades out as the answer slider moves
				canvas.drawBitmap(hangupIcon, hangupIconX, hangupIconY, paint);
				break;
			case DECLINE:
				canvas.drawBitmap(declineArrows, declineSlider.getHandleX(), declineArrowsY, null);
				
				//answer icon fades out as the decline slider moves
				canvas.drawBitmap(answerIcon, answerIconX, answerIconY, paint);
				break;
		}
	}
	
	
	public void setCallActionListener(CallActionListener listener)
	{
		this.callActionListener = listener;
	}
	
	
	public enum TouchTarget
	{
		ANSWER, DECLINE, NONE
	}
	
	
	/**
	 * Horizontal state of one draggable handle, with its starting values kept for reset. x starts
	 * at the icon centre, and getHandleX returns x - offset.
	 */
	class Slider
	{
		float x;
		float y;
		float offset;
		
		float initialX;
		float initialY;
		float initialOffset;
		
		public Slider(float x, float y, float offset)
		{
			super();
			this.x = x;
			this.y = y;
			this.offset = offset;
			this.initialX = x;
			this.initialY = y;
			this.initialOffset = offset;
		}

		public float getHandleX()
		{
			return x - offset;
		}
		
		public void moveX(float dx)
		{
			x += dx;
		}
		
		public void setX(float x)
		{
			this.x = x;
		}
		
		public float getX()
		{
			return x;
		}

		public void reset()
		{
			x = initialX;
			y = initialY;
			offset = initialOffset;
		}
	}
	
	
	class BitmapLoadTask extends AsyncTask<Void, Void, Void>
	{
		private BitmapLoadTask()
		{
		}
		
		@Override
		protected void onPreExecute()
		{
			loading = true;
		}
		
		@Override
		protected Void doInBackground(Void... params)
		{
			circleBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.incoming_call_large_circle);
			answerIcon = BitmapFactory.decodeResource(getResources(), R.drawable.incoming_call_answer_icon);
			hangupIcon = BitmapFactory.decodeResource(getResources(), R.drawable.incoming_call_hangup_call_icon);
			answerArrows = BitmapFactory.decodeResource(getResources(), R.drawable.incoming_call_answer_call_icon_arrows);
			declineArrows = BitmapFactory.decodeResource(getResources(), R.drawable.incoming_call_hangup_call_icon_arrows);
			
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result)
		{
			//set up bitmap positions
			screenWidth = AppUtils.getScreenWidth();
			screenHeight = getResources().getDimensionPixelSize(R.dimen.incoming_call_height);
			
			//calculate display positions
			circleX = (screenWidth - circleBitmap.getWidth()) / 2;
			circleY = (screenHeight - circleBitmap.getHeight()) / 2;
			// Centres the answer icon on the circle's right edge and the hangup icon on its left
			// edge, both vertically centred in the height resource.
			answerIconX = screenWidth - circleX - answerIcon.getWidth() / 2;
			answerIconY = screenHeight / 2 - answerIcon.getHeight() / 2;
			hangupIconX = circleX - hangupIcon.getWidth() / 2;
			hangupIconY = screenHeight / 2 - hangupIcon.getHeight() / 2;
			answerArrowsX = screenWidth - circleX - answerArrows.getWidth() + answerIcon.getWidth() / 2;
			answerArrowsY = screenHeight / 2 - answerArrows.getHeight() / 2;
			declineArrowsX = circleX - hangupIcon.getWidth() / 2;
			declineArrowsY = screenHeight / 2 - declineArrows.getHeight() / 2;
			
			//set up sliders
			answerSlider = new Slider(answerIconX + answerIcon.getWidth() / 2, answerIconY + answerIcon.getHeight() / 2, -answerIcon.getWidth() / 2);
			declineSlider = new Slider(hangupIconX + hangupIcon.getWidth() / 2, hangupIconY + hangupIcon.getHeight() / 2, hangupIcon.getWidth() / 2);
			
			loading = false;
			
			invalidate();
			
			//set touch listener
			setOnTouchListener(AnswerDeclineView.this);
		}
	}
	
	
	/**
	 * At most one of these is called per listener passed to setCallActionListener, because the
	 * view drops the listener after the first call.
	 */
	public interface CallActionListener
	{
		public void onDecline();
		public void onAnswer();
	}
}
