package debug.sub;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import debug.Lib.LayoutData;

//-----------------------------------------------------------------------------
// 処理リストのビューデータ
//-----------------------------------------------------------------------------
final class ListDataView extends LinearLayout
{
//=============================================================================
// メンバ変数
//=============================================================================
private TextView	mText = createTextView( 2 );
private CheckBox	mCheckBox;

//=============================================================================
public ListDataView( Context context )
{
	super( context );
	
	// テキスト用ビューの追加
	mText.setClickable( true );
	// mText is set up by its field initialiser, which runs after super(context) and before this
	// line, so getContext() inside createTextView already works.
	addView( mText );
	
	// チェックボックス用ビューの追加
	mCheckBox = new CheckBox( context );
	addView( mCheckBox );
}

//-----------------------------------------------------------------------------
// リスト用のデータの設定
//-----------------------------------------------------------------------------
public void	setData( ListData data )
{
	// テキストの設定
	mText.setText( String.valueOf(data.getId()) + ": " + data.getText() );
	// The item itself handles text clicks, and its onClick does nothing.
	mText.setOnClickListener( data );
	
	// チェックボックスの設定
	mCheckBox.setOnCheckedChangeListener( null );
	mCheckBox.setChecked( data.getCheckFlag() );
	// Checkbox changes go to the item now bound, and the item passes them on to its own listener.
	mCheckBox.setOnCheckedChangeListener( data );
	
	// チェックボックスのＩＤを設定
	mCheckBox.setId(data.getId() + 1879023616);
}

//-----------------------------------------------------------------------------
// レイアウトデータの設定
//-----------------------------------------------------------------------------
public void	setLayoutData( LayoutData layoutData )
{
	// パディング定義
	setPadding
	(
		layoutData.padding.left,
		layoutData.padding.top,
		layoutData.padding.right,
		layoutData.padding.bottom
	);

	// テキスト用ビューの設定
	mText.setHeight( layoutData.size.y );
}

//=============================================================================
// 内部関数
//=============================================================================

//-----------------------------------------------------------------------------
// テキストビュー作成
//-----------------------------------------------------------------------------
private TextView createTextView( int weight )
{
	// パラメータの設定
	LinearLayout.LayoutParams param = new LinearLayout.LayoutParams
	(
		0,
		LinearLayout.LayoutParams.WRAP_CONTENT,
		weight
	);
	
	// テキストビューの作成
	TextView view = new TextView( getContext() );
	{
		// The text has weight 2 and zero width, so it takes the space across the row that the
		// checkbox does not use.
		view.setTextColor( Color.BLACK );
		view.setLayoutParams( param );
		view.setGravity( Gravity.CENTER_VERTICAL );
	}
	return view;
}
}
