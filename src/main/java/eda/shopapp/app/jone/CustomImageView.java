/*
 * Shows a drawable through an image matrix. On each layout, setFrame fits the image to the view's
 * width, or to the height given by setHeight when the width fit would be too tall. It records that
 * fit scale as the zoom floor and centers the image. Touches passed into onCustomTouchEvent pan
 * the matrix with one finger, or pinch-zoom about the view center once a second finger goes down.
 * Every change then runs through cutting, which clamps or centers the image inside the view.
 * zoomTo keeps the scale between the fit scale and twice it.
 */
package eda.shopapp.app.jone;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * Image view that fits its drawable to the frame using an image matrix. Panning and pinch
 * zoom run through onCustomTouchEvent, not onTouchEvent.
 */
public class CustomImageView extends ImageView
{
	/**
	 * Drawable's intrinsic size in pixels. It is refreshed only when a new drawable is set and one
	 * is present, and both values stay 0 until then.
	 */
	private int m_IntrinsicWidth;
	private int m_IntrinsicHeight;
	private float MAX_SCALE = 2.0f;
	private float MIN_SCALE	= 1.0f;
	/**
	 * Scratch buffer shared by every getValue call; each read overwrites it.
	 */
	private final float[] m_fMatrixValues = new float[9];
	private float m_fScale;
	private Context m_Context;
	/**
	 * View size used for zoom centering and clamping. setFrame refreshes the width from the
	 * layout, but the height comes only from setHeight, so setHeight must run before layout for
	 * the fit to use the real height.
	 */
	private int m_iWidth;
	private int m_iHeight;
	private Matrix m_Matrix = new Matrix();
	private int m_iPrevMoveX;
	private int m_iPrevMoveY;
	private float m_fPrevDistance;
	private boolean isScaling;
	private float m_fstScale;
	private float m_nonFstScale;
	/**
	 * Fit scale from setFrame; zoomTo keeps the scale between this value and twice it.
	 */
	private float m_fMinScale;
	private boolean isEditing = false;
	String TAG = "CustomImageView";
	
	public CustomImageView(Context context)
	{
		super(context);
		m_Context = context;
	}
	public CustomImageView(Context context , AttributeSet attrs)
	{
		super(context, attrs);
		m_Context = context;
	}
	@Override    
	public void setImageBitmap (Bitmap bm)
	{
		super.setImageBitmap(bm);
		initialize();
	}
	@Override
	public void setImageResource(int resId)
	{
		super.setImageResource(resId);
		initialize();
	}
	@SuppressWarnings("deprecation")
	private void initialize()
	{
		// MATRIX is required for setImageMatrix to take effect. The fresh matrix is identity, so
		// m_fstScale below reads 1.
		setScaleType(ScaleType.MATRIX);
		m_Matrix = new Matrix();
		Drawable d = getDrawable();
		// With no drawable, the previous intrinsic size is kept.
		if(d != null)
		{
			m_IntrinsicWidth = d.getIntrinsicWidth();
			m_IntrinsicHeight = d.getIntrinsicHeight();
		}
		m_fstScale = getScale();
		System.out.println("CIV m_intrinstWdith : " + m_IntrinsicWidth + "   m_intrinstHeight : " + m_IntrinsicHeight);
		System.out.println("m_fstScale : " + m_fstScale);
	}
	public void setWidth(int width)
	{
		m_iWidth = width;
	}
	public void setHeight(int height)
	{
		m_iHeight = height;
	}
	public int getImageWidth()
	{
		return m_IntrinsicWidth;
	}
	public int getImageHeight()
	{
		return m_IntrinsicHeight;
	}

    @Override
    protected boolean setFrame(int l, int t, int r, int b)
    {
		// setFrame rebuilds the matrix from scratch on each layout, so any earlier pan or zoom is
		// dropped.
		m_iWidth = r-l;
		int paddingHeight = 0;
		int paddingWidth = 0;
		Log.d("hoge2", "r :" + r + "   l :" + l);
		m_Matrix.reset(); //リセット
		int r_norm = r-l;
	    // Fit to width first. Example: frame 1080 wide, image 540x960, height 1200. The width fit
	    // gives 2.0, which makes the image 1920 tall; that is over 1200, so the height branch uses
	    // 1200/960 = 1.25. With no drawable, the width is 0 and the float division gives Infinity.
	    m_fScale = (float)r_norm/(float)m_IntrinsicWidth;
		if(m_fScale * m_IntrinsicHeight > m_iHeight) //高さ合わせ
		{
			m_fScale = (float)m_iHeight/(float)m_IntrinsicHeight;
			m_Matrix.postScale(m_fScale, m_fScale);
			paddingWidth = (r - m_iWidth)/2;
		}
		else //幅合わせ
		{
			m_Matrix.postScale(m_fScale, m_fScale);
			paddingHeight = (b - m_iHeight)/2;
		}
		//センタリング
		m_Matrix.postTranslate(paddingWidth, paddingHeight);
		setImageMatrix(m_Matrix);
		// The fit becomes the zoom floor, and the upper limit is twice this value.
		m_fMinScale = m_fScale;
		// With a factor of 1 and the view center as focus, every translation in zoomTo is zero, so
		// this only reapplies the matrix. cutting then centers any axis that is smaller than the
		// view.
		zoomTo(MIN_SCALE , m_iWidth/2 , m_iHeight/2);
		cutting();
        return super.setFrame(l,t,r,b);
    }
	protected float getValue(Matrix matrix, int whichValue) 
	{
		// Copies all nine entries into the shared buffer and returns one, so the value must be
		// used before the next call.
		matrix.getValues(m_fMatrixValues);
		return m_fMatrixValues[whichValue];
	}
	
	protected float getScale()
	{
		return getValue(m_Matrix, Matrix.MSCALE_X);
	}
	public float getTranslateX() 
	{
		return getValue(m_Matrix, Matrix.MTRANS_X);
	}
	protected float getTranslateY() 
	{
		return getValue(m_Matrix, Matrix.MTRANS_Y);
	}
	protected void maxZoomTo(int x , int y)
	{
		// Toggle between the two limits. If the scale is more than 0.1 above the floor, the factor
		// returns it to the floor; otherwise the factor doubles it. Example: floor 1.25 and scale
		// 2.5 give factor 0.5, back to 1.25; at 1.25 the factor is 2, giving 2.5.
		if(m_fMinScale != getScale()  &&  getScale() - m_fMinScale > 0.1f)
		{
			float scale = m_fMinScale / getScale();
			zoomTo(scale, x, y);
		}else
		{
			float scale = m_fMinScale*2 / getScale();
			zoomTo(scale, x, y);
		}
	}
	public void zoomTo(float scale, int x , int y)
	{
		// Rejects rather than clamps. A factor is refused if it would drop the scale below the
		// floor, or, when enlarging, push it past twice the floor.
		if(getScale() * scale < m_fMinScale)
			return;
		if(scale >= 1 && getScale()* scale > m_fMinScale*2)
		{
			return;
		}
		// postScale works about the origin, so the next shift puts the view center back. For width
		// 1000 and factor 2, the point at 500 lands at 1000, and the shift of -500 returns it to
		// 500. The last two shifts then move the focus point (x, y) onto the view center.
		m_Matrix.postScale(scale, scale); 
		m_Matrix.postTranslate(-(m_iWidth * scale - m_iWidth)/(float)2,
                               -(m_iHeight * scale - m_iHeight)/(float)2);
		m_Matrix.postTranslate(-(x- m_iWidth/2)*scale, 0);
		m_Matrix.postTranslate(0, -(y- m_iHeight/2)*scale);
		setImageMatrix(m_Matrix);
	}
	public void cutting()
	{
		// Scaled image size, truncated to whole pixels.
		int width = (int)((float)m_IntrinsicWidth * getScale());
		int height = (int)((float)m_IntrinsicHeight * getScale());

		// Clamp each axis so no gap opens at an edge. The far edge is checked first, then the near
		// edge, which wins if both apply.
		if(getTranslateX() < - (width-m_iWidth))
		{
			m_Matrix.postTranslate(-(getTranslateX() + width - m_iWidth),0);
		}
		if(getTranslateX() > 0)
		{
			m_Matrix.postTranslate(-getTranslateX(),0);
		}
		if(getTranslateY() < - (height-m_iHeight))
		{
			m_Matrix.postTranslate(0, -(getTranslateY() + height - m_iHeight));
		}
		if(getTranslateY() > 0)
		{
			m_Matrix.postTranslate(0, -getTranslateY());
		}
		
		//画像が画面上で領域外に	
		if(width < m_iWidth)
		{
			// A side smaller than the view ends up centered: the clamps above leave its
			// translation at 0, and this adds half the gap. Example: width 500 in a 1000 view ends
			// at 250.
			m_Matrix.postTranslate((m_iWidth - width)/2,0);
		}
		if(height < m_iHeight)
		{
			m_Matrix.postTranslate(0,(m_iHeight - height)/2);	
		}
		setImageMatrix(m_Matrix);
	}
	private float distance(float x0, float x1, float y0, float y1) 
	{
	    float x = x0 - x1;
	    float y = y0 - y1;
	    return FloatMath.sqrt(x * x + y * y);
	}
	private float dispDistance()
	{
		// View diagonal. Pinch distance changes are divided by it, so each zoom step follows
		// finger movement relative to the view size.
		return FloatMath.sqrt(m_iWidth*m_iWidth + m_iHeight*m_iHeight);
	}
	public boolean onCustomTouchEvent(MotionEvent event)
	{
		int touchCount = event.getPointerCount();
        // The action is compared unmasked, so the pointer-index bits pick the case. A second
        // finger going down arrives as ACTION_POINTER_2_DOWN, which starts pinch mode.
        switch ((event.getAction()))
        {
        	case MotionEvent.ACTION_DOWN:
        	case MotionEvent.ACTION_POINTER_DOWN:
        		// Start of a pan; the first MOVE measures from this point.
        		m_iPrevMoveX = (int)event.getX();
        		m_iPrevMoveY = (int)event.getY();
        		break;
        	case MotionEvent.ACTION_CANCEL:
        		break;
        	case MotionEvent.ACTION_UP:
    		case MotionEvent.ACTION_POINTER_UP:
        	case MotionEvent.ACTION_POINTER_2_UP:
        		System.out.println("nowscale is " + getScale());
        		// Pinch mode ends only once at most one pointer remains; the count still
        		// includes the finger being lifted.
        		if(event.getPointerCount() - 1 <= 1)
        			isScaling = false;		
        		break;
        	case MotionEvent.ACTION_MOVE:
        	{
        		if(touchCount >= 2 && isScaling) //指2本以上でのタッチ&&拡大フラグ
        		{
        			float dist = distance(event.getX(0), event.getX(1), event.getY(0), event.getY(1)); //2点間の距離
        			// The factor is (1 + change/diagonal)^2. Example: with a diagonal of 1000 and
        			// fingers 50 px further apart than at the last move, it is (1.05)^2 = 1.1025;
        			// 50 px closer gives 0.9025.
        			float scale = (dist - m_fPrevDistance) / dispDistance(); //前回タッチ時の距離との比
        			m_fPrevDistance = dist; 
        			scale += 1;
        			scale *= scale;
        			// Pinch zoom is centered on the view center, not between the fingers.
        			zoomTo(scale, m_iWidth/2, m_iHeight/2);
        			cutting();
        			break;
        		}
        		else if(!isScaling) //拡大モードでない
        		{
        			// The image follows the finger's change since the last event, then cutting
        			// pulls it back within bounds. A move with fewer than two pointers while still
        			// in pinch mode does nothing.
        			int distanceX = m_iPrevMoveX - (int)event.getX();
        			int distanceY = m_iPrevMoveY - (int)event.getY();
        			m_iPrevMoveX = (int)event.getX();
        			m_iPrevMoveY = (int)event.getY();
        			m_Matrix.postTranslate(-distanceX, -distanceY);
        			cutting();
        		}
   			break;
    	}
        	case MotionEvent.ACTION_POINTER_2_DOWN:
        	{
        		if(touchCount >= 2)
        		{
        			// Records the starting finger spread, so the first pinch move measures its
        			// change from here.
        			float distance = distance(event.getX(0), event.getX(1), event.getY(0), event.getY(1));
        			m_fPrevDistance = distance;
        			isScaling = true;
        			break;
        		}
        		// With only one pointer, this acts as the start of a pan.
        		m_iPrevMoveX = (int)event.getX();
    			m_iPrevMoveY = (int)event.getY();
    			break;
        	}
        }
		// Every event is reported as handled.
		return true;
   }
}
