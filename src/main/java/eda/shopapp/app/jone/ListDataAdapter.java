/*
 * Feeds ListData entries into a list, one row per entry, reusing rows through a holder that caches
 * their text views. getView colours each row by sex, shows a day header for entries flagged new
 * and fills name, message, time and date from ListData, so each entry needs convertTime and
 * StringToValue before display. Every row shares the adapter as its click listener, which hides
 * the soft keyboard.
 */
package eda.shopapp.app.jone;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class ListDataAdapter extends ArrayAdapter<ListData> implements View.OnClickListener{
	
	public Context context;
    public LayoutInflater inflater;
    public List<ListData> list;
    
    public ListDataAdapter(Context context, List<ListData> objects) {
        super(context, R.layout.activity_list_view_class, objects);
        this.context = context;
        this.list = objects;
        inflater = (LayoutInflater)this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    //getViewを差し替える
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolder holder;
        // Only newly inflated rows get the listener and holder; recycled rows keep both from their
        // first inflation.
        if (view == null) {
            view = inflater.inflate(R.layout.activity_list_view_class, null);
            view.setOnClickListener(ListDataAdapter.this);
            holder = new ViewHolder();
            holder.m_name = (TextView) view.findViewById(R.id.textName);
            holder.m_message = (TextView) view.findViewById(R.id.textMessage);
            holder.m_time = (TextView) view.findViewById(R.id.textTime);
            holder.m_dayHeader = (TextView) view.findViewById(R.id.settingProfile);
            view.setTag(holder);
        }else{
            holder = (ViewHolder) view.getTag();
        }
        ListData listData = list.get(position);
        //男女による吹き出しの色を区別
        if ( listData.getSex().compareTo("female") == 0){
            view.findViewById(R.id.textMessage).setBackgroundResource(R.drawable.message_female_shape);
        	((ImageView) view.findViewById(R.id.sideimg)).setImageResource(R.drawable.bbs_female_side);
        }
        else{
            view.findViewById(R.id.textMessage).setBackgroundResource(R.drawable.message_male_shape);
        	((ImageView) view.findViewById(R.id.sideimg)).setImageResource(R.drawable.bbs_male_side);
        }
        //その日の初めての書き込みに表示するヘッダ
        if (listData.isNew()){
        	// Hiding with GONE in the other branch matters for recycled rows and also removes the
        	// header's space.
        	view.findViewById(R.id.settingProfile).setVisibility(View.VISIBLE);
        }else{
        	view.findViewById(R.id.settingProfile).setVisibility(View.GONE);
        }
        holder.m_name.setText(list.get(position).getName());
        holder.m_message.setText(list.get(position).getMessage());
        holder.m_time.setText(list.get(position).getTime());
        holder.m_dayHeader.setText(list.get(position).getDays());
        return view;
    }
     
    static class ViewHolder {
        TextView m_name;
        TextView m_message;
        TextView m_time;
        TextView m_dayHeader;
    }
    
	@Override
	public void onClick(View v) {
		//ビュー以外のところをタッチした場合は閉じる
        InputMethodManager inputMethodManager = 
        		(InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Flag 0 passes no extra hide options; the tapped row's token identifies the window whose
        // keyboard is closed.
        inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}
 
}
