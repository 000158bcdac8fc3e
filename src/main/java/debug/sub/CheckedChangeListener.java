package debug.sub;

//-----------------------------------------------------------------------------
// チェック変更リスナー
//-----------------------------------------------------------------------------
public interface CheckedChangeListener
{
	/**
	*	チェックが変化した
	*/
	void onCheckedChanged( int id, boolean isChecked );
}
