/*
 * TextView that shrinks its font to fit: each layout steps the pixel size down by one until a line
 * fits the view height divided by textHNum and, when textWNum is set, the text width divided by
 * textWNum fits the view width, never below 10 px. The setText override keeps the last text and
 * buffer type so onLayout can re-apply them.
 */
package sys;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.FontMetrics;
import android.os.Build;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

public class CustomText extends TextView 
{
    //文字サイズの下限
    private static final float MIN_TEXT_SIZE = 10.0F;
    
    private Paint paint = new Paint(); 
    // TextViewのコンストラクタがsetTextで設定するため、ここでは初期化しない
    private CharSequence mText; 
    private BufferType mBType; 

    /**
     * Rows the height is split into; only positive values are accepted, so the division in
     * onLayout is never by zero.
     */
    private int textHNum = 1;
    private int textWNum = 0;
    
	/**
	 * Non-positive row or column counts leave the defaults of 1 and 0.
	 */
	@SuppressLint("NewApi")
	public CustomText(Context context, int textHNum, int textWNum) 
    { 
        super(context); 
        
    	//縦と横の表示文字数の設定
    	if(textHNum > 0)
    	{
    		this.textHNum = textHNum;
    	}
    	if(textWNum > 0)
    	{
    		this.textWNum = textWNum;
    	}
        
    	//サイズとカラーを設定
        this.setTextSize(50);
        this.setTextColor(Color.WHITE);

    	//テキストフィルターをセット(自動折り返し)
    	this.setFilters(new InputFilter[]{new WordWrapFilter(this)});
    	
    	if (Build.VERSION.SDK_INT >= 11) {
    	    this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    	}
    } 

    //xmlから生成された時用のテキスト文字設定
    @SuppressLint("NewApi")
	public CustomText(Context context, AttributeSet attrs) 
    { 
        super(context, attrs); 

        //サイズとカラーを設定
        this.setTextSize(50);
        this.setTextColor(Color.WHITE);
        
    	//テキストフィルターをセット(自動折り返し)
    	this.setFilters(new InputFilter[]{new WordWrapFilter(this)});
    	
    	if (Build.VERSION.SDK_INT >= 11) {
    	    this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    	}
    } 
    
    //テキストの表示数を変更
    public final void setTextHeightNum(int textHNum)
    {
    	if(textHNum > 0)
    	{
    		this.textHNum = textHNum;
    	}
    }
    
    //文字数に応じて、パディングをかける
    public final void padText()
    {
    	// Prepends num / 2 tabs: 5 characters give num 12 and 6 tabs, while 17 or more give num 0
    	// or less and no tabs.
    	int num = (16 - (this.getText().toString().length() - 1));
    	String content = this.getText().toString();
    	for(int i = 0; i < (num / 2); i++)
    	{
    		content = "\t" + content;
    	}
    	this.setText(content);
    }
    
    @Override 
    public CharSequence getText() { 
        return mText; 
    } 

    @Override 
    public int length() { 
        return mText.length(); 
    } 

    @Override 
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) 
    { 
        // Per-row height budget: a 120 px view with textHNum 2 allows 60 px; before the first
        // measure the height is 0 and resizing is skipped.
        int viewHeight = this.getHeight()/textHNum;
        if (viewHeight != 0)
        {
            //テキスト領域のサイズを取得
            float textSizeTemp = this.getTextSize();
            float screenHeight = 0;
            paint.setTextSize(textSizeTemp); 
            FontMetrics fontMetrics = paint.getFontMetrics(); 
            screenHeight = Math.abs(fontMetrics.top) + Math.abs(fontMetrics.descent); 

            //横幅をもとにサイズを制限する必要がある場合、チェック
            if(textWNum != 0)
            {
        	    int viewWidth = this.getWidth();
            	// Whole-text width divided by textWNum is compared to the view width, so a 900 px
            	// string with textWNum 3 fits a view at least 300 px wide.
            	float screenWidth = paint.measureText(this.getText().toString()) / textWNum; 
            	while (viewHeight < screenHeight || viewWidth < screenWidth) 
                { 
                    // Once the size reaches 10 px it is pinned there and the loop stops, even if
                    // the text still does not fit.
                    if (MIN_TEXT_SIZE >= textSizeTemp) 
                    { 
                        textSizeTemp = MIN_TEXT_SIZE; 
                        break; 
                    } 
                    textSizeTemp = textSizeTemp - 1; 
                    paint.setTextSize(textSizeTemp); 
                    fontMetrics = paint.getFontMetrics(); 
                    screenHeight = Math.abs(fontMetrics.top) + Math.abs(fontMetrics.descent);
                	screenWidth = paint.measureText(this.getText().toString()) / textWNum; 
                } 
            }
            //横幅は考慮しなくていい場合
            else
            {
                while (viewHeight < screenHeight) 
                { 
                    if (MIN_TEXT_SIZE >= textSizeTemp) 
                    { 
                        textSizeTemp = MIN_TEXT_SIZE; 
                        break; 
                    } 
                    textSizeTemp = textSizeTemp - 1; 
                    paint.setTextSize(textSizeTemp); 
                    fontMetrics = paint.getFontMetrics(); 
                    screenHeight = Math.abs(fontMetrics.top) + Math.abs(fontMetrics.descent); 
                }     
            }
            		
            setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeTemp); 
        }
        // Runs on every layout, re-setting the stored text so TextView applies the input filters
        // again with the new size in place.
        setText(mText, mBType); 
    } 

    /**
     * TextView's other setText overloads funnel into this one, so mText and mBType always hold the
     * latest text.
     */
    @Override 
    public void setText(CharSequence text, BufferType type) { 

        mText = text; 
        mBType = type; 
        super.setText(mText, mBType); 
        
    } 
}
