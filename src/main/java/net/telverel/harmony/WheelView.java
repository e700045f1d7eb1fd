/*
 * Draws a two-ring selection wheel and tracks which wedge the user touched. The outer and inner
 * rings each have twelve labelled wedges, stacked over a background bitmap and under a foreground
 * bitmap. onSizeChanged stores the content size that both onDraw and hitTestSectors use to find
 * the wheel centre. A touch-down runs the hit test, which sets the selected ring and sector plus
 * the highlighted neighbours, and then triggers a redraw. Labels come from updateStrings, so a new
 * notationType shows only after updateStrings runs and the view redraws.
 */
package net.telverel.harmony;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import org.json.JSONArray;

public class WheelView extends View {
	public Context context;
	
	/**
	 * Preferences file that notation type 2 reads its custom label list from.
	 */
	protected static final String PREFS_NAME = "harmonySettings";
	
	protected Bitmap imageBackground;
	protected Bitmap imageForeground;
	
	/**
	 * Content size with padding removed, set in onSizeChanged; diameter is the smaller side, so
	 * the wheel always fits.
	 */
	protected float width;
	protected float height;
	protected float diameter;
	
	public int notationType;
	/**
	 * Twelve labels per ring; label index i is drawn clockwise from the top, unlike sector
	 * numbers.
	 */
	protected String[] outerLabels;
	protected String[] innerLabels;
	
	/**
	 * Ring 1 is the outer band and ring 2 the inner; sectors 0..11 run counterclockwise from the
	 * top wedge.
	 */
	protected int selectedSector;
	protected int selectedRing;
	
	/**
	 * The other ring and the two sectors adjacent to the selection, all drawn with the active
	 * colour.
	 */
	protected int altRing;
	protected int altSector1;
	protected int altSector2;
	
	protected Paint paint;
	protected RectF sectorRect;
	protected RectF textRect;
	protected Rect textBounds;
	protected Rect imageSrc;
	protected RectF imageDst;
	
	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		
		sectorRect = new RectF();
		textRect = new RectF();
		textBounds = new Rect();
		imageSrc = new Rect();
		imageDst = new RectF();
		
		// These starting values match what a tap on the top outer wedge would set in
		// hitTestSectors.
		notationType = 0;
		selectedSector = 0;
		selectedRing = 1;
		altRing = 2;
		altSector1 = 11;
		altSector2 = 1;
		updateStrings();
		
		imageBackground = BitmapFactory.decodeResource(getResources(), R.drawable.wheel_bg);
		imageForeground = BitmapFactory.decodeResource(getResources(), R.drawable.wheel_fg);
		
		Typeface typeface = Typeface.create("sans-serif-condensed", Typeface.NORMAL);
		
		paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
		paint.setTypeface(typeface);
	}
	
	public void updateStrings() {
		switch (notationType) {
		case 1: outerLabels = new String[] { "1D", "2D", "3D", "4D", "5D", "6D", "7D", "8D", "9D", "10D", "11D", "12D" };
				innerLabels = new String[] { "1M", "2M", "3M", "4M", "5M", "6M", "7M", "8M", "9M", "10M", "11M", "12M" };
				break;
		// Custom labels come from a JSON array whose first twelve entries are outer labels and
		// next twelve inner labels.
		case 2: SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
				String defaultValues = context.getString(R.string.default_custom_values); 
				String customValuesString = settings.getString("customValues", defaultValues);
				try {
					JSONArray customValuesArray = new JSONArray(customValuesString);
					
					// An empty array leaves both label arrays as they were.
					if (customValuesArray.length() > 0) {
						outerLabels = new String[] {
								customValuesArray.getString(0),
								customValuesArray.getString(1),
								customValuesArray.getString(2),
								customValuesArray.getString(3),
								customValuesArray.getString(4),
								customValuesArray.getString(5),
								customValuesArray.getString(6),
								customValuesArray.getString(7),
								customValuesArray.getString(8),
								customValuesArray.getString(9),
								customValuesArray.getString(10),
								customValuesArray.getString(11)
								};
						innerLabels = new String[] { 
								customValuesArray.getString(12),
								customValuesArray.getString(13),
								customValuesArray.getString(14),
								customValuesArray.getString(15),
								customValuesArray.getString(16),
								customValuesArray.getString(17),
								customValuesArray.getString(18),
								customValuesArray.getString(19),
								customValuesArray.getString(20),
								customValuesArray.getString(21),
								customValuesArray.getString(22),
								customValuesArray.getString(23)
								 };
					}
				} catch (Exception e) {
					// A parse error or an array shorter than 24 entries makes getString throw, so
					// note-name labels are used instead.
					e.printStackTrace();
					outerLabels = new String[] { "C", "G", "D", "A", "E", "B", "F#", "Db", "Ab", "Eb", "Bb", "F" };
					innerLabels = new String[] { "Am", "Em", "Bm", "F#m", "C#m", "G#m", "D#m", "Bbm", "Fm", "Cm", "Gm", "Dm" };
				}
				break;
		default:outerLabels = new String[] { "C", "G", "D", "A", "E", "B", "F#", "Db", "Ab", "Eb", "Bb", "F" };
				innerLabels = new String[] { "Am", "Em", "Bm", "F#m", "C#m", "Abm", "Ebm", "Bbm", "Fm", "Cm", "Gm", "Dm" };
				break;
		}
	}
	
	public void refresh() {
		invalidate();
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		
		float hpadding = getPaddingLeft() + getPaddingRight();
		float vpadding = getPaddingTop() + getPaddingBottom();
		
		// Example: a 500x400 view with 10 padding on each side gives width 480, height 380 and
		// diameter 380.
		width = w - hpadding;
		height = h - vpadding;
		diameter =  Math.min(width, height);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int desiredWidth = getPaddingLeft() + getPaddingRight() + getSuggestedMinimumWidth();
		
		// MeasureSpec.getSize strips the state bits that resolveSizeAndState may pack into width.
		int width = resolveSizeAndState(desiredWidth, widthMeasureSpec, 1);
		// Height follows the resolved width so the wheel stays square
		int height = resolveSizeAndState(MeasureSpec.getSize(width), heightMeasureSpec, 0);
		
		setMeasuredDimension(width, height);
	}
	
	protected void setRectForSector(RectF rect, int sector, float center, float radius) {
		// Label positions run clockwise: i=0 gives 180° and cos −1, so y = center − radius (top);
		// i=3 gives 90° and sin 1, so x = center + radius (right).
		float angle = 180 - sector * 30;
		if (angle < 0) angle = 360 + angle;
		double rads = Math.toRadians(angle);
		float x = ((float) Math.sin(rads) * radius) + center;
		float y = ((float) Math.cos(rads) * radius) + center;
		// A fixed 50x10 box centred on the point; only its centre is used for the text.
		rect.set(x - 25f, y - 5f, x + 25f, y + 5f);
	}
	
	protected void hitTestSectors(float x, float y) {
		float center = width / 2f;
		
		float centerY = height / 2;
		float radius = diameter / 2f;
		float middle = radius / 3f;
		float dist = (float) Math.sqrt(Math.pow(center - x, 2) + Math.pow(centerY - y, 2));
		
		// atan2 is taken on (dx, dy) measured toward the centre, so straight up yields 0+15 →
		// sector 0 and straight left yields 90+15=105 → sector 3. The +15 shifts wedge edges to
		// ±15° around each centre.
		float angle = (float) Math.toDegrees(Math.atan2(center - x, centerY - y)) + 15f;
		if (angle < 0) angle = 360 + angle;
		
		// Touches inside the centre disc or outside the wheel leave the selection unchanged;
		// between middle and 2·middle is the inner ring.
		if (dist > middle && dist < radius) {
			if (dist < middle * 2f) selectedRing = 2;
			else selectedRing = 1;
			
			selectedSector = (int) Math.floor(angle / 30f);
			
			altRing = (selectedRing == 1) ? 2 : 1;
			altSector1 = selectedSector - 1;
			altSector2 = selectedSector + 1;
			
			// Neighbours wrap around: sector 0 gives altSector1 −1 → 11 and altSector2 1; sector
			// 11 gives altSector2 12 → 0.
			altSector1 = altSector1 < 0 ? 11 : altSector1 > 11 ? 0 : altSector1;
			altSector2 = altSector2 < 0 ? 11 : altSector2 > 11 ? 0 : altSector2;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		float radius = diameter / 2f;
		float center = width / 2f;
		float centerY = height / 2f;
		
		int bg1         = Color.parseColor("#222222");
		int bgSelected  = Color.parseColor("#B9FF73");
		int bgActive    = Color.parseColor("#5F714E");
		int bgNormal    = Color.parseColor("#444444");
		int textNormal  = Color.parseColor("#FFFFFF");
		int textSelected= Color.parseColor("#222222");
		
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(bg1);
		
		imageSrc.set(0, 0, imageBackground.getWidth(), imageBackground.getHeight());
		imageDst.set(center - radius, centerY - radius, center + radius, centerY + radius);
		canvas.drawBitmap(imageBackground, imageSrc, imageDst, paint);
		
		// The wheel is drawn 4 px inside the background bitmap, and middle below comes from this
		// reduced radius.
		radius = radius - 4f;
		canvas.drawCircle(center, centerY, radius, paint);
		
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setStrokeWidth(2);
		
		float middle = radius / 3f;
		
		sectorRect.set(0, 0, radius * 2f, radius * 2f);
		sectorRect.offsetTo(center - radius, centerY - radius);
		
		// drawArc angles run clockwise from 3 o'clock, so wedge 0 spans −105..−75, centred
		// straight up. Each step of +30 moves the next wedge counterclockwise, matching the
		// hit-test numbering.
		float drawPos = 105f;
		for (int i = 0; i < 12; i++) {
			paint.setStyle(Paint.Style.FILL);
			// Highlight the selected outer wedge, the same sector when the inner ring is selected,
			// or the two neighbours when the outer ring is selected.
			if (selectedRing == 1 && selectedSector == i) paint.setColor(bgSelected);
			else if ((altRing == 1 && selectedSector == i) || 
					 (selectedRing == 1 && (altSector1 == i || altSector2 == i))) paint.setColor(bgActive);
			else paint.setColor(bgNormal);
			canvas.drawArc(sectorRect, -drawPos, 30, true, paint);
			// Redrawing the same arc as a 2 px dark outline separates adjacent wedges.
			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(bg1);
			canvas.drawArc(sectorRect, -drawPos, 30, true, paint);
			drawPos += 30f;
		}
		
		paint.setStrokeWidth(2);
		
		// A square of side 4·middle centred on the wheel gives inner pies of radius 2·middle,
		// drawn over the outer pies.
		sectorRect.set(middle, middle, middle * 5f, middle * 5f);
		sectorRect.offsetTo(center - middle * 2, centerY - middle * 2);
		
		drawPos = 105f;
		for (int i = 0; i < 12; i++) {
			paint.setStyle(Paint.Style.FILL);
			if (selectedRing == 2 && selectedSector == i) paint.setColor(bgSelected);
			else if ((altRing == 2 && selectedSector == i) || 
					 (selectedRing == 2 && ((altSector1 == i) || altSector2 == i))) paint.setColor(bgActive);
			else paint.setColor(bgNormal);
			canvas.drawArc(sectorRect, -drawPos, 30, true, paint);
			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(bg1);
			canvas.drawArc(sectorRect, -drawPos, 30, true, paint);
			drawPos += 30f;
		}
		
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(bg1);
		// The central disc covers the inner pies up to radius middle, leaving the inner ring as a
		// band from middle to 2·middle.
		canvas.drawCircle(center, centerY, middle, paint);
		
		paint.setTextSize(diameter / 20f);
		for (int i = 0; i < 12; i++)
		{
			// Maps the clockwise label index to the counterclockwise sector number: label 3 sits
			// at the right, which is sector 9 = 12−3; label 0 stays sector 0.
			int pos = 12 - i;
			if (pos == 12) pos = 0;
			
			// Outer labels sit at 2.5·middle, halfway across the band from 2·middle to radius.
			setRectForSector(textRect, i, radius, middle * 2.5f);
			textRect.offset(center - radius, centerY - radius);
			
			paint.setColor((selectedRing == 1 && selectedSector == pos) ? textSelected : textNormal);
			
			String text = outerLabels[i];
			
			paint.getTextBounds(text, 0, text.length(), textBounds);
			// textBounds is measured from the baseline, so subtracting its centre centres the
			// glyphs vertically on the point.
			canvas.drawText(text, textRect.centerX(), textRect.centerY() - textBounds.centerY(), paint);
		}
		
		for (int i = 0; i < 12; i++)
		{
			int pos = 12 - i;
			if (pos == 12) pos = 0;
			
			setRectForSector(textRect, i, radius, middle * 1.5f);
			textRect.offset(center - radius, centerY - radius);
			
			paint.setColor((selectedRing == 2 && selectedSector == pos) ? textSelected : textNormal);
			
			String text = innerLabels[i];
			
			paint.getTextBounds(text, 0, text.length(), textBounds);
			canvas.drawText(text, textRect.centerX(), textRect.centerY() - textBounds.centerY(), paint);
		}
		
		// The foreground bitmap is drawn last, over the wedges and labels, at the reduced radius.
		imageSrc.set(0, 0, imageForeground.getWidth(), imageForeground.getHeight());
		imageDst.set(center - radius, centerY - radius, center + radius, centerY + radius);
		canvas.drawBitmap(imageForeground, imageSrc, imageDst, paint);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Masking drops the pointer index bits, so a down event matches ACTION_DOWN whatever its
		// pointer.
		int action = event.getAction() & MotionEvent.ACTION_MASK;
		if (action == MotionEvent.ACTION_DOWN) {
			hitTestSectors(event.getX(), event.getY());
			invalidate();
		}
		// Only the down event changes the selection; later moves in the same gesture do not.
		return super.onTouchEvent(event);
	}

}
