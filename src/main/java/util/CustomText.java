/*
 * White TextView, starting at 50 sp, that keeps its own copy of the text and buffer type and, on
 * each layout, shrinks the font until the text fits. resize splits the view's height by the line
 * count and, when a column count is set, also compares the view's width with the text width per
 * column, lowering the size one pixel at a time to a floor of 10. onLayout then applies the stored
 * text again. adjustText pads the front of the text with tabs.
 */
package util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

public class CustomText extends TextView
{
	private Paint			paint		= new Paint();
	// TextViewのコンストラクタがsetTextで設定するため、ここでは初期化しない
	private CharSequence	mText;
	private BufferType		mBType;
	private int				textHNum	= 1;		// 固定を１行とする
	/**
	 * Column count for the width check in resize; 0 leaves only the height check.
	 */
	private int				textWNum	= 0;	
	
	@SuppressLint("NewApi")
	public CustomText(Context context)
	{
		super(context);
		setTextSize(50f);
		setTextColor(Color.WHITE);
		setFilters(new InputFilter[] { new TextInputFilter(this) });
	}

	@SuppressLint("NewApi")
	public CustomText(Context context, int vnum, int wnum)
	{
		super(context);
		
		// A count of zero or less keeps the defaults, one line and no width check; SetTextNum
		// follows the same rule.
		if(vnum > 0)
			textHNum=vnum;  //設定をここで可変にする
		if(wnum > 0)
			textWNum=wnum;  //設定する
		
		setTextSize(50f);
		setTextColor(Color.WHITE);
		setFilters(new InputFilter[] { new TextInputFilter(this) });
	}
	
	@SuppressLint("NewApi")
	public CustomText(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		setTextSize(50f);
		setTextColor(Color.WHITE);
		setFilters(new InputFilter[] { new TextInputFilter(this) });
	}

	
	
	public void SetTextNum(int vnum, int wnum){
		if(vnum > 0)
			textHNum=vnum;  //設定をここで可変にする
		if(wnum > 0)
			textWNum=wnum;  //設定する
	}
	
	
	
	/**
	 * 半角->全角へのあまりを[\t]文字挿入で強引に吸収する
	 * @param fixlength : 一行の文字数
	 */	
	
	public void adjustText(int fixlength)
	{  
		// Half the shortfall becomes leading tabs, e.g. fixlength 10 with a 5-character text gives
		// fix 6 and 3 tabs; a text longer than fixlength + 1 gets none.
		int fix = fixlength - (getText().toString().length() - 1);
		String sourec = getText().toString();
		int i = 0;
	
		while (i < fix/2)
		{
			sourec = "\t" + sourec; //Tab挿入
			i++;
		}
		setText(sourec);
	}
	
	
	
	
	@Override
	public CharSequence getText()
	{
		// Returns the copy kept by setText, so resize and adjustText measure exactly what was last
		// passed in.
		return mText;
	}

	@Override
	public int length()
	{
		return mText.length();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top,
	int right, int bottom)
	{
		// The size is fitted first, then the stored text and type are passed to TextView again.
		resize();
		setText(mText, mBType);
	}

	/**
	* サイズ変更処理
	*/
	public void resize() {

		// Height per line, e.g. 120 px over 3 lines is 40; a result of 0, as before the view has a
		// height, skips fitting.
		final int		h	= getHeight() / textHNum;


		if (h != 0)
		{
			float size  = getTextSize();
			paint.setTextSize(size);

			Paint.FontMetrics	fm = paint.getFontMetrics();
			// Line height runs from the font's top to its descent, both taken as absolute values.
			float	Height		= Math.abs(fm.top) + Math.abs(fm.descent);
			// The width is per column, e.g. 300 px of text over 3 columns is 100, both here and
			// inside the loop.
			float	Width		= paint.measureText(getText().toString()) / textWNum;
			
			int	first = getWidth(); 

			if( textWNum != 0 ){		
					while(h < Height || first  < Width)				// 縦幅・横幅がとれているかチェック				
					{
						// The floor stops a text that never fits from shrinking further; the size
						// then ends at exactly 10.
						if(10.0f >= size){	
							size = 10f;
							break;	
						}
						
						size = size - 1f;
						paint.setTextSize(size);
						fm = paint.getFontMetrics();
						Height = Math.abs(fm.top) + Math.abs(fm.descent);
						Width  = paint.measureText(getText().toString()) / textWNum;
					}
			}
			else {
				while(h < Height )
				{
					if(10.0f >= size){
						size = 10f;
						break;	
					}
					
					size = size - 1f;
					paint.setTextSize(size);
					fm = paint.getFontMetrics();
					Height = Math.abs(fm.top) + Math.abs(fm.descent);

				}				
			}

			// Set in pixels because getTextSize and the loop work in pixels.
			setTextSize(TypedValue.COMPLEX_UNIT_PX, size);

		}
	}


	
	@Override
	public void setText(CharSequence text, BufferType type)
	{
		// Every text change, including those made by TextView's own constructor, passes through
		// here, so getText and onLayout always have the latest value.
		mText	= text;
		mBType	= type;
		super.setText(mText, mBType);
	}
	

	
}
