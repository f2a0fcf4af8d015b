/*
 * Builds list rows for a message feed, choosing a layout per entry from its "fstype", "num" and
 * "pcid" values. Type "4" entries show as single articles and type "0" as posts with a head
 * picture. Type "1" entries show as grouped articles, where contiguous entries sharing a "pcid"
 * form a group of "num" rows: a header row, middle rows and a closing row. getCount and getItem
 * read the caller's list directly, and getView inflates a new row on each call instead of filling
 * convertview.
 */
package com.selbetra;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.fenrimex.general.R;

import java.util.List;
import java.util.Map;

public class MsgSimpleAdapter extends  SimpleAdapter
{
	/**
	 * The same list object passed to the constructor, cast to a map list; no copy is made, so the
	 * count follows later changes to that list.
	 */
	private List<Map<String, ?>> listarrays = null;
	private Context mContext;
	private Button curDel_btn;
    private float  touchX;
    private float  upTouchX;
    /**
     * Only scrp[0] is read; post text width is set to two thirds of it.
     */
    private  int[] scrp;
	public  MsgSimpleAdapter(Context context,List<? extends Map<String, ?>> data,int resource,String[] from,int[] to,int[] scr)
	{
		super(context, data, resource, from, to);
		this.mContext = context;
		this.listarrays = (List<Map<String, ?>>) data;
		this.scrp=scr;		
	}
	@Override
	public int getCount() 
	{ 
		return listarrays.size(); 
	} 
	
	 @Override
	 public Object getItem(int position) 
	 {
		 return listarrays.get(position);
	 }	
	 
	 @Override
	 public long getItemId(int position) 
	 {
		   // The position doubles as the item id, so an item's id changes when rows are inserted
		   // or removed ahead of it.
		   return position;
	 }
	 
    static final class ViewHolder
    { 
    	ImageView mtitlepic;//标题图片
    	TextView  mtime;//标题副标题时间
    	TextView  msigletitle;//单张标题
    	TextView  mabstract;//标题描述
    	ImageView mheadpic;//微博头像
    	TextView  mdata;//微博内容
    	TextView  mtitle;//大图标题新闻
    	TextView  mtwuser;//微博发布名称
    } 

	  @Override 
	  public View getView(final int position, View convertview, ViewGroup parent)
	   {
		   // The recycled view is returned unchanged when an entry's type is none of "4", "0" or
		   // "1", or when a type "1" entry matches no branch.
		   View view = convertview;
		 		 
		   ViewHolder holder;
		   // "num" is read only where present; rows without it (types "0" and "4") get 0.
		   int num = listarrays.get(position).get("num") == null ? 0 : Integer.parseInt(listarrays.get(position).get("num").toString());
		   // Every entry needs an "fstype"; if it is missing, this equals call throws
		   // NullPointerException.
		   if(listarrays.get(position).get("fstype").equals("4"))
		   {
		   	holder = new ViewHolder(); 
		   	// Only the text before the first "@" is shown as the title; a title without "@" is
		   	// shown whole.
		   	String titleabstr[]=listarrays.get(position).get("title").toString().split("@");
		   	view = LayoutInflater.from(mContext).inflate(R.layout.msg_tw, null);
	    	
	    	holder.mtitlepic=(ImageView)view.findViewById(R.id.msg_tw_titlepic);
	    	holder.mtime=(TextView)view.findViewById(R.id.msg_tw_time);
	    	holder.msigletitle=(TextView)view.findViewById(R.id.msg_single_title);
	    	holder.mabstract=(TextView)view.findViewById(R.id.msg_single_zy);
	    	
	    	view.setTag(holder); 
	    	holder.mtitlepic.setImageBitmap((Bitmap)listarrays.get(position).get("titlepic"));
	    	holder.mtime.setText(listarrays.get(position).get("senduser").toString()+"  "+listarrays.get(position).get("sendtime").toString());
	    	holder.msigletitle.setText(titleabstr[0]);
	    	holder.mabstract.setText(listarrays.get(position).get("titlemore").toString());
	    }
	   else if(listarrays.get(position).get("fstype").equals("0"))
	   {//微博
		    holder = new ViewHolder(); 
		   	view = LayoutInflater.from(mContext).inflate(R.layout.msg_wb, null);
	    	holder.mtime=(TextView)view.findViewById(R.id.msg_wb_time);
	    	holder.mheadpic=(ImageView)view.findViewById(R.id.msg_wb_headpic);
	    	holder.mdata=(TextView)view.findViewById(R.id.msg_wb_data);
	    	holder.mtwuser=(TextView)view.findViewById(R.id.msg_wb_user);
	    	holder.mheadpic.setImageBitmap((Bitmap)listarrays.get(position).get("titlepic"));
	    	// Integer arithmetic: with scrp[0] = 720 the text width becomes 720*2/3 = 480.
	    	holder.mdata.getLayoutParams().width = scrp[0]*2/3;
	    	view.setTag(holder); 
	    	holder.mtwuser.setText(listarrays.get(position).get("senduser").toString());
	    	holder.mtime.setText((CharSequence)listarrays.get(position).get("sendtime"));
	    	holder.mdata.setText((CharSequence)listarrays.get(position).get("data"));
	   }
	   else if(listarrays.get(position).get("fstype").equals("1"))
	   {
		   // Two-row group: the first row gets the header layout and the second the closing
		   // layout. For a group at positions 4 and 5, position 4 differs in pcid from position 3
		   // and becomes a header. Position 5 matches position 4 and goes on to the closing check
		   // below. Here "num" is compared as an object with "2", while elsewhere it is parsed to
		   // an int.
		   if(listarrays.get(position).get("num").equals("2"))
		   {//大图
			       if(position==0)
			       {
			    	   holder = new ViewHolder();
			    	   view = LayoutInflater.from(mContext).inflate(R.layout.msg_tw2, null);
			    	   holder.mtime=(TextView)view.findViewById(R.id.msg_tw2_time);
			    	   holder.mtitlepic=(ImageView)view.findViewById(R.id.msg_tw2_titlepic);
			    	   holder.mabstract = (TextView)view.findViewById(R.id.msg_double_zy);
			    	   view.setTag(holder);
			    	   holder.mtitlepic.setImageBitmap((Bitmap)listarrays.get(position).get("titlepic"));
			    	   holder.mtime.setText(listarrays.get(position).get("senduser").toString()+"  "+listarrays.get(position).get("sendtime").toString());
			    	   holder.mabstract.setText(listarrays.get(position).get("title").toString());
			       }
			       else if(position>0&&listarrays.get(position).get("pcid").equals(listarrays.get(position-1).get("pcid"))==false)
			       {
					    holder = new ViewHolder();
						view = LayoutInflater.from(mContext).inflate(R.layout.msg_tw2, null);
						holder.mtime=(TextView)view.findViewById(R.id.msg_tw2_time);
						holder.mtitlepic=(ImageView)view.findViewById(R.id.msg_tw2_titlepic);
						holder.mabstract = (TextView)view.findViewById(R.id.msg_double_zy);
						view.setTag(holder);
						holder.mtitlepic.setImageBitmap((Bitmap)listarrays.get(position).get("titlepic"));
						holder.mtime.setText(listarrays.get(position).get("senduser").toString()+"  "+listarrays.get(position).get("sendtime").toString());
						holder.mabstract.setText(listarrays.get(position).get("title").toString());
			       }
			       // Looks back num-1 rows, and a match means this row is the last of its group;
			       // with num = 2 at position 5 it compares with position 4. The position >= num-1
			       // test keeps that index from going negative.
			       if(position>=num-1&&listarrays.get(position).get("pcid").equals(listarrays.get(position-num+1).get("pcid")))
			       {
				        holder = new ViewHolder();
						view = LayoutInflater.from(mContext).inflate(R.layout.msg_tw3, null);
						holder.mtitle=(TextView)view.findViewById(R.id.msg_tw3_title);
						holder.mtitlepic=(ImageView)view.findViewById(R.id.msg_tw3_titlepic);
						view.setTag(holder);
						holder.mtitlepic.setImageBitmap((Bitmap)listarrays.get(position).get("titlepic"));
						holder.mtitle.setText(listarrays.get(position).get("title").toString());
			    	}
		   }
		   
		   // Groups of three or more: the header layout for the first row, msg_tw4 for middle rows
		   // and msg_tw3 for the last.
		   if(num>=3)
		   {
			   if(position==0||listarrays.get(position).get("pcid").equals(listarrays.get(position-1).get("pcid")))
		   		{
			       if(position==0)
			       {
			    	    holder = new ViewHolder();
			    	    view = LayoutInflater.from(mContext).inflate(R.layout.msg_tw2, null);
		   		    	holder.mtime=(TextView)view.findViewById(R.id.msg_tw2_time);
		   		    	holder.mtitlepic=(ImageView)view.findViewById(R.id.msg_tw2_titlepic);
		   		    	holder.mabstract = (TextView)view.findViewById(R.id.msg_double_zy);
			    	    view.setTag(holder);
			    	    holder.mtitlepic.setImageBitmap((Bitmap)listarrays.get(position).get("titlepic"));
			    	    holder.mtime.setText(listarrays.get(position).get("senduser").toString()+"  "+listarrays.get(position).get("sendtime").toString());
			    	    holder.mabstract.setText(listarrays.get(position).get("title").toString());
			       }
			       else if(position==1&&listarrays.get(position).get("pcid").equals(listarrays.get(position-1).get("pcid"))||(position>=2&&listarrays.get(position).get("pcid").equals(listarrays.get(position-1).get("pcid"))&&(position<num-1||listarrays.get(position).get("pcid").equals(listarrays.get(position-num+1).get("pcid"))==false)))
			       {
			    	    holder = new ViewHolder();
			    	    view = LayoutInflater.from(mContext).inflate(R.layout.msg_tw4, null);
					    holder.mtitle=(TextView)view.findViewById(R.id.msg_tw4_title);
					    holder.mtitlepic=(ImageView)view.findViewById(R.id.msg_tw4_titlepic);
					    view.setTag(holder);
					    holder.mtitlepic.setImageBitmap((Bitmap)listarrays.get(position).get("titlepic"));
					    holder.mtitle.setText(listarrays.get(position).get("title").toString()); 
			       }
			       else if(position>=num-1&&listarrays.get(position).get("pcid").equals(listarrays.get(position-num+1).get("pcid")))
			       {
			    	   holder = new ViewHolder();
			    	   view = LayoutInflater.from(mContext).inflate(R.layout.msg_tw3, null);
			    	   holder.mtitle=(TextView)view.findViewById(R.id.msg_tw3_title);
			    	   holder.mtitlepic=(ImageView)view.findViewById(R.id.msg_tw3_titlepic);
			    	   view.setTag(holder);
			    	   holder.mtitlepic.setImageBitmap((Bitmap)listarrays.get(position).get("titlepic"));
			    	   holder.mtitle.setText(listarrays.get(position).get("title").toString()); 
			    	}
				}
		   		else
		   		{
				    // A pcid change from the previous row starts a new group, shown with the
				    // header layout.
				    holder = new ViewHolder();
					view = LayoutInflater.from(mContext).inflate(R.layout.msg_tw2, null);
					holder.mtime=(TextView)view.findViewById(R.id.msg_tw2_time);
					holder.mtitlepic=(ImageView)view.findViewById(R.id.msg_tw2_titlepic);
					holder.mabstract = (TextView)view.findViewById(R.id.msg_double_zy);
					view.setTag(holder);
					holder.mtitlepic.setImageBitmap((Bitmap)listarrays.get(position).get("titlepic"));
					holder.mtime.setText(listarrays.get(position).get("senduser").toString()+"  "+listarrays.get(position).get("sendtime").toString());
					holder.mabstract.setText(listarrays.get(position).get("title").toString());
				}
		   }
		   
	  }
	  return view;
   } 	
}
