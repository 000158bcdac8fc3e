/*
 * Holds one list row: the item index that DebugDir compares with its selection, a type code and
 * the display text, and fills the list item contract by creating a ListDataView and binding itself
 * and the row layout into it.
 */
package debug.sub;

import android.content.Context;
import android.view.View;

import debug.Lib.DebugListItem;
import debug.Lib.LayoutData;

final class ListData
	implements DebugListItem
	{
		public final int index;
		public final int type;
		public final CharSequence text;
		
		public ListData( int index, int type, CharSequence text )
		{
			this.index	= index;
			this.type	= type;
			this.text	= text;
		}
		
		@Override
		public final View createView( Context context )
		{
			return new ListDataView( context );
		}
		
		@Override
		public final View setupData( View view, LayoutData layoutData )
		{
			// The cast needs a view made by createView.
			ListDataView dataView = (ListDataView)view;
			dataView.setData( this );
			dataView.setLayoutData( layoutData );
			return dataView;
		}
	}
