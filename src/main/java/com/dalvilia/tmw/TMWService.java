/*
 * Keeps every watermark setting in a field that a bound client changes through the setters; each
 * setter stores its value and calls redraw, which invalidates the overlay so that onDraw reads all
 * the fields afresh. The overlay exists only from the first onBind, which adds it, until
 * onDestroy, which removes it. While there is no view, the setters only store values, so settings
 * sent before the window exists still show once it draws. onDraw draws the image first and the
 * text over it, both at the same alpha, and rotates each about its own centre.
 */
package com.dalvilia.tmw;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;

import java.io.InputStream;

/**
 * Draws the watermark in an overlay window over the screen while a TMWCore is bound to it. The
 * text lines stand once in a cell of a 3 x 3 grid or, in repetition mode, are tiled over the
 * whole screen; the image stands in its own cell. The window is secure, so that it is not
 * captured, when the bind intent's TMW_screenCapture is true.
 */
public class TMWService extends Service {

	/**
	 * Lets a client in the same process reach this service object itself, as TMWServiceConnection
	 * does by casting the binder it is given.
	 */
	class LocalBinder extends Binder {
		TMWService getService() {
			return TMWService.this;
		}
	}

	/**
	 * The same binder is returned for every bind.
	 */
	private final IBinder binder = new LocalBinder();
	/**
	 * Both are set together in onBind and cleared in onDestroy; a null view means there is no
	 * overlay, and every method that touches the window checks for it.
	 */
	private WindowManager windowManager = null;
	private WatermarkView view = null;

	/**
	 * A fraction of full opacity; onDraw turns it into a paint alpha, so 0.2 gives
	 * Math.round(51.0) = 51.
	 */
	private float alpha = TMWData.TMW_DEFAULT_ALPHA;
	/**
	 * Pixels added between tiles, across and down; it is used only in repetition mode.
	 */
	private int textSpacing = TMWData.TMW_DEFAULT_SPACING;
	/**
	 * A fraction: 1.0 is a text size of 100 sp.
	 */
	private float textSize = TMWData.TMW_DEFAULT_TEXT_SIZE;
	/**
	 * Split on line breaks when drawn; a null or empty text draws no text at all.
	 */
	private String text = TMWData.TMW_DEFAULT_TEXT;
	/**
	 * Null when no URI was set or the image could not be decoded, and then no image is drawn.
	 */
	private Bitmap image = null;
	private boolean repetitionMode = TMWData.TMW_DEFAULT_REPETITION_MODE;
	/**
	 * Degrees passed to Canvas.rotate about the centre of what is drawn.
	 */
	private int textAngle = TMWData.TMW_DEFAULT_ANGLE;
	private int imageAngle = TMWData.TMW_DEFAULT_ANGLE;
	/**
	 * Column and row of the 3 x 3 grid; the centre x is (column + 0.5) * width / 3, so column 2 on
	 * a 1080 px wide screen is at 900. Repetition mode ignores the text position.
	 */
	private int textPositionX = TMWData.TMW_DEFAULT_POSITION_X_Y;
	private int textPositionY = TMWData.TMW_DEFAULT_POSITION_X_Y;
	private int imagePositionX = TMWData.TMW_DEFAULT_POSITION_X_Y;
	private int imagePositionY = TMWData.TMW_DEFAULT_POSITION_X_Y;
	private boolean textVisible = TMWData.TMW_DEFAULT_VISIBLE_TEXT;
	private boolean imageVisible = TMWData.TMW_DEFAULT_VISIBLE_IMAGE;
	private int textColor = Color.parseColor(TMWData.TMW_DEFAULT_TEXT_COLOR);
	/**
	 * When true, a black stroke is drawn under the filled text.
	 */
	private boolean textBorder = TMWData.TMW_DEFAULT_TEXT_BORDER;

	@Override
	public IBinder onBind(Intent intent) {
		// A second bind adds no second window, so TMW_screenCapture is read only from the intent
		// of the bind that creates the overlay.
		if (view == null) {
			windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			view = new WatermarkView();
			windowManager.addView(view, overlayParams(intent.getBooleanExtra("TMW_screenCapture", false)));
		}
		return binder;
	}

	@Override
	public void onDestroy() {
		// Removing the window here keeps the overlay from outliving the service; clearing the view
		// makes later setters only store values.
		if (view != null) {
			windowManager.removeView(view);
			view = null;
		}
		super.onDestroy();
	}

	/**
	 * A full-screen window over other apps that takes no touch or focus.
	 */
	private WindowManager.LayoutParams overlayParams(boolean secure) {
		// From API 26 on, app overlays must use TYPE_APPLICATION_OVERLAY; earlier releases use the
		// system alert type.
		int type = Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
				: WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
		// Not focusable and not touchable, so keys and touches go through to the apps beneath;
		// layout in screen lets the window span the whole display.
		int flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
				| WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
		if (secure) {
			flags |= WindowManager.LayoutParams.FLAG_SECURE;
		}
		// A translucent format lets the screen show through wherever nothing is drawn.
		return new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.MATCH_PARENT, type, flags, PixelFormat.TRANSLUCENT);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (view != null) {
			// The same params are applied again so that the window is laid out anew after a change
			// such as a rotation, and onDraw's cell sizes follow the new width and height.
			windowManager.updateViewLayout(view, view.getLayoutParams());
		}
	}

	public void showWatermark() {
		if (view != null) {
			view.setVisibility(View.VISIBLE);
		}
	}

	public void hideWatermark() {
		if (view != null) {
			// GONE only hides the window; every setting is kept and shows again with
			// showWatermark.
			view.setVisibility(View.GONE);
		}
	}

	/**
	 * invalidate only schedules onDraw, so several setters called in a row lead to one drawing
	 * with all their values.
	 */
	private void redraw() {
		if (view != null) {
			view.invalidate();
		}
	}

	public void setAlpha(float alpha) {
		this.alpha = alpha;
		redraw();
	}

	public float getAlpha() {
		return alpha;
	}

	public void setTextSpacing(int textSpacing) {
		this.textSpacing = textSpacing;
		redraw();
	}

	public int getTextSpacing() {
		return textSpacing;
	}

	public void setTextSize(float textSize) {
		this.textSize = textSize;
		redraw();
	}

	public float getTextSize() {
		return textSize;
	}

	public void setText(String text) {
		this.text = text;
		redraw();
	}

	/**
	 * A file path, or a content or file URI; an image that cannot be read shows nothing.
	 */
	public void setImageUri(String imageUri) {
		// Cleared first, so an empty, null or unreadable URI removes the old image rather than
		// keeping it.
		image = null;
		if (imageUri != null && imageUri.length() > 0) {
			Uri uri = Uri.parse(imageUri);
			// A string with no scheme, such as /sdcard/mark.png, is read as a plain file path;
			// decodeFile returns null when it cannot decode it.
			if (uri.getScheme() == null) {
				image = BitmapFactory.decodeFile(imageUri);
			} else {
				// The stream is closed by try-with-resources whether or not decoding succeeds.
				try (InputStream in = getContentResolver().openInputStream(uri)) {
					image = BitmapFactory.decodeStream(in);
				} catch (Exception e) {
					image = null;
				}
			}
		}
		redraw();
	}

	public void setRepetitionMode(boolean repetitionMode) {
		this.repetitionMode = repetitionMode;
		redraw();
	}

	public void setTextAngle(int textAngle) {
		this.textAngle = textAngle;
		redraw();
	}

	public int getTextAngle() {
		return textAngle;
	}

	public void setImageAngle(int imageAngle) {
		this.imageAngle = imageAngle;
		redraw();
	}

	public int getImageAngle() {
		return imageAngle;
	}

	public void setTextPosition(int x, int y) {
		textPositionX = x;
		textPositionY = y;
		redraw();
	}

	public void setImagePosition(int x, int y) {
		imagePositionX = x;
		imagePositionY = y;
		redraw();
	}

	public void setTextVisibility(boolean visible) {
		textVisible = visible;
		redraw();
	}

	public void setImageVisibility(boolean visible) {
		imageVisible = visible;
		redraw();
	}

	/**
	 * A colour as Color.parseColor reads it, such as #FF0000; one it cannot read leaves the
	 * colour as it was.
	 */
	public void setTextColor(String color) {
		try {
			textColor = Color.parseColor(color);
		} catch (IllegalArgumentException | NullPointerException e) {
			// The return skips the redraw because the colour did not change.
			return;
		}
		redraw();
	}

	public void setTextBorder(boolean border) {
		textBorder = border;
		redraw();
	}

	private class WatermarkView extends View {

		WatermarkView() {
			super(TMWService.this);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			// Image and text share this alpha; for example 0.5 gives Math.round(127.5) = 128.
			int paintAlpha = Math.round(alpha * 255);
			// The image is drawn before the text, so the text lies on top where they overlap.
			if (imageVisible && image != null) {
				drawImage(canvas, paintAlpha);
			}
			if (textVisible && text != null && text.length() > 0) {
				drawText(canvas, paintAlpha);
			}
		}

		private void drawImage(Canvas canvas, int paintAlpha) {
			float cellWidth = getWidth() / 3f;
			float cellHeight = getHeight() / 3f;
			// Shrinks to fit one cell but never enlarges; a 720 x 320 image in a 360 x 640 cell
			// gives min(1, min(0.5, 2.0)) = 0.5.
			float scale = Math.min(1f, Math.min(cellWidth / image.getWidth(), cellHeight / image.getHeight()));
			float centerX = (imagePositionX + 0.5f) * cellWidth;
			float centerY = (imagePositionY + 0.5f) * cellHeight;
			Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
			paint.setAlpha(paintAlpha);

			// save and restore keep the rotation, translation and scale from reaching the text
			// drawn afterwards.
			canvas.save();
			// Rotating about the cell centre, then moving the origin there and drawing at minus
			// half the size, puts the bitmap's centre on the cell centre, so it turns in place.
			canvas.rotate(imageAngle, centerX, centerY);
			canvas.translate(centerX, centerY);
			canvas.scale(scale, scale);
			canvas.drawBitmap(image, -image.getWidth() / 2f, -image.getHeight() / 2f, paint);
			canvas.restore();
		}

		private void drawText(Canvas canvas, int paintAlpha) {
			Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
			// textSize * 100 is a size in sp; 0.3 gives 30 sp, which at a scaled density of 2.0 is
			// 60 px.
			fill.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize * 100,
					getResources().getDisplayMetrics()));
			fill.setColor(textColor);
			fill.setAlpha(paintAlpha);
			Paint border = null;
			if (textBorder) {
				// The copy keeps the fill's size and typeface; alpha is set again because setColor
				// replaces the paint's alpha with that of the opaque black.
				border = new Paint(fill);
				border.setColor(Color.BLACK);
				border.setAlpha(paintAlpha);
				border.setStyle(Paint.Style.STROKE);
				// A twelfth of the text size, at least 1 px: 60 px text gets a 5 px stroke.
				border.setStrokeWidth(Math.max(1f, fill.getTextSize() / 12));
			}

			// split drops trailing empty strings, so "A\n" gives one line while "A\n\nB" keeps its
			// blank middle line.
			String[] lines = text.split("\n");
			float blockWidth = 0;
			for (String line : lines) {
				blockWidth = Math.max(blockWidth, fill.measureText(line));
			}
			// Two lines at a font spacing of 70 px make a block 140 px high.
			float blockHeight = lines.length * fill.getFontSpacing();

			if (repetitionMode) {
				float centerX = getWidth() / 2f;
				float centerY = getHeight() / 2f;
				// tiles out to the diagonal cover the screen at any angle
				float reach = (float) Math.hypot(getWidth(), getHeight()) / 2;
				float stepX = blockWidth + textSpacing;
				float stepY = blockHeight + textSpacing;
				canvas.save();
				canvas.rotate(textAngle, centerX, centerY);
				// The first row is a whole number of steps from the centre, so one tile stays
				// centred on the screen; on 1080 x 1920, reach is about 1101, and with a 200 px
				// step the rows run from centerY - 1000 to centerY + 1000, eleven rows.
				for (float y = centerY - (int) (reach / stepY) * stepY; y <= centerY + reach; y += stepY) {
					for (float x = centerX - (int) (reach / stepX) * stepX; x <= centerX + reach; x += stepX) {
						drawBlock(canvas, lines, x, y, blockHeight, fill, border);
					}
				}
				canvas.restore();
			} else {
				// The cell centre, as for the image; row 0 on a 1920 px high screen is at 320.
				float centerX = (textPositionX + 0.5f) * getWidth() / 3f;
				float centerY = (textPositionY + 0.5f) * getHeight() / 3f;
				canvas.save();
				canvas.rotate(textAngle, centerX, centerY);
				drawBlock(canvas, lines, centerX, centerY, blockHeight, fill, border);
				canvas.restore();
			}
		}

		/**
		 * The lines centred on (centerX, centerY), each line centred, the border under the fill.
		 */
		private void drawBlock(Canvas canvas, String[] lines, float centerX, float centerY, float blockHeight,
				Paint fill, Paint border) {
			// ascent is negative, so subtracting it drops the first baseline below the block's
			// top; a centre of 960, block of 140 and ascent of -55 give 890 + 55 = 945.
			float baseline = centerY - blockHeight / 2 - fill.ascent();
			for (String line : lines) {
				// Each line is centred on its own width, not the widest line's.
				float x = centerX - fill.measureText(line) / 2;
				if (border != null) {
					// The stroke goes first so the fill covers its inner half and the border shows
					// only around the glyphs.
					canvas.drawText(line, x, baseline, border);
				}
				canvas.drawText(line, x, baseline, fill);
				baseline += fill.getFontSpacing();
			}
		}
	}
}
