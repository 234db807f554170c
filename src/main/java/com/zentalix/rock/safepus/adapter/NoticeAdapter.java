/*
 * Shows a three-level group tree as maps with name, spread, level and checked keys, one map per
 * row in parent-then-child order. Rows show an icon by level and spread, plus a check image; only
 * level 1 and 2 rows get a click handler on it. Toggling a level 1 row copies its new state to the
 * rows below it. Toggling a level 2 row always clears its nearest level 1 parent. After every
 * change the whole list goes to Schoolgrouplist and the view is redrawn.
 */
package com.zentalix.rock.safepus.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zentalix.rock.safepus.activity.R;
import com.zentalix.rock.safepus.activity.common.Schoolgrouplist;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NoticeAdapter extends BaseAdapter {
	
	/**
	 * Holds the caller's list object; row maps are changed in place, so the caller sees every
	 * toggle.
	 */
	private List<HashMap<String, Object>> mAppList = new ArrayList<HashMap<String, Object>>();
	

	public NoticeAdapter(Context c, List<HashMap<String, Object>> appList) {
	    mAppList = appList;
		listContainer = LayoutInflater.from(c);
	}
	
	public void clear(){
		if(mAppList != null){
			mAppList.clear();
		}
	}

	public int getCount() {
		return mAppList.size();
	}

	public Object getItem(int position) {
		return mAppList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	
	private LayoutInflater listContainer; 
	private class RecentViewHolder {
		TextView itemTitle;
		ImageView itemImage1;
		ImageView itemImage2;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		RecentViewHolder holder;
		if (convertView == null) {
			convertView = listContainer.inflate(R.layout.app_info_item,null);
			
			holder = new RecentViewHolder();
			holder.itemTitle = (TextView) convertView.findViewById(R.id.itemName);
			holder.itemImage1 = (ImageView) convertView.findViewById(R.id.itemImage1);
			holder.itemImage2 = (ImageView) convertView.findViewById(R.id.itemImage2);

			convertView.setTag(holder);
		} else {
			holder = (RecentViewHolder) convertView.getTag();
		}
       
		final HashMap<String, Object> appInfo = mAppList.get(position);
		if (appInfo != null) {			
			String labelName = appInfo.get("name").toString();
			if(labelName != null){
				holder.itemTitle.setText(labelName);  
			}
			           // Each row map must hold spread, level and checked as Integer values, or
			           // these casts fail.
			           int spread=((Integer) appInfo.get("spread")).intValue();
			           int level=((Integer) appInfo.get("level")).intValue();
                       // c is the checked value at bind time; the click handler toggles from it,
                       // not from the map's value at click time.
                       final int c=((Integer) appInfo.get("checked")).intValue();
                      // This choice is replaced further down, where checked 0 shows unchecknotice
                      // and any other value shows check_notice.
                      if(c==0){
                    	  holder.itemImage2.setImageResource(R.drawable.check_notice);
                          
                      }else{
                    	  holder.itemImage2.setImageResource(R.drawable.unchecknotice);
                      }
                               if(level==3){
                            	   holder.itemImage1.setImageResource(R.drawable.button4);
                            	   // Clearing the handler matters because a recycled view may
                            	   // still carry one from an earlier level 1 or 2 row.
                            	   holder.itemImage2.setOnClickListener(null);
                               }else{
                   					// spread 0 picks button3, and any other value picks button2.
                   					if(spread==0){
                                       holder.itemImage1.setImageResource(R.drawable.button3);                            		   
                                    }else{
                                    	holder.itemImage1.setImageResource(R.drawable.button2);
                                    }
                                     holder.itemImage2.setOnClickListener(new View.OnClickListener() {
                                    	 
                   					 @Override
                   					 public void onClick(View v) {
                   						 HashMap<String, Object> m=new HashMap<String, Object>();
                   						           // m ends up as the row's own map, so put changes the
                   						           // list entry in place, and the following set stores
                   						           // the same object again.
                   						           m=mAppList.get(position);
                   						          // A c of 1 becomes 0; any other value becomes 1.
                   						          if(c==1){
                   						        	  m.put("checked", 0);}
                   						          else{
                   						        	  m.put("checked", 1);}
                   						           mAppList.set(position, m);
                   						           int level=((Integer) appInfo.get("level")).intValue();
                   						           if(level==1){
                   						        	  // toggle the following child rows as well
                   						        	  if(position + 1 < mAppList.size()){
                    						        	 // Example with levels 1,2,3,2,1 and a click on row 0
                    						        	 // whose c is 0: rows 0 to 3 become checked 1, and
                    						        	 // row 4 ends the loop because its level is not
                    						        	 // greater than 1. The size check before each read
                    						        	 // stops the walk at the last row.
                    						        	 int i=1;
                                                         int level1=((Integer) mAppList.get(position+i).get("level")).intValue();
                                                          while(level<level1){
                                                         	 m=new HashMap<String, Object>();
                   						                     m=mAppList.get(position+i);
                   						                     if(c==1){
          						        	                     m.put("checked", 0);}
          						                                else{
          						        	                    m.put("checked", 1);}
                   						                     mAppList.set(position+i, m);
                   						                     i=i+1;
                   						                     if(position + i < mAppList.size()){
                                                        	     level1=((Integer) mAppList.get(position+i).get("level")).intValue();
                                                        	     }else {
                                                        	    	 break;
                                                        	     }
                                                          }
                   						        	   }
                   						           }else
                   						        	 if(level==2){  
                   						        		 // walk up to the parent row and uncheck it
                   						        		 if(position -1 >= 0){
                   						        			// Searches upward for the nearest row with a smaller
                   						        			// level and sets only that row to checked 0,
                   						        			// whichever way the clicked row changed. Example
                   						        			// with levels 1,2,2 and a click on row 2: row 1 has
                   						        			// the same level and is passed over, and row 0 is
                   						        			// cleared. With no smaller level above, the loop
                   						        			// ends before the index goes below 0.
                   						        			if(position - 1 < mAppList.size()){
                         					        		 int i=1;
                         					        		 int level1=((Integer) mAppList.get(position-i).get("level")).intValue();
                         					        		 while(true){
                         					        		                    if(level>level1){
                         					        		                    m=new HashMap<String, Object>();
               						                                            m=mAppList.get(position-i);
               						                                            
               						                                            m.put("checked", 0);
               						                                            mAppList.set(position-i, m);
               						                                            break;
                         					        		                    }
                         					        		                    i=i+1;
                         					        		                    if(position - i < 0){
                         					        		                    	break;
                         					        		                    }
                         					        		                    level1=((Integer) mAppList.get(position-i).get("level")).intValue();
                         					        		 }
                   						        		}
                   						        		 }
                   						        	 }
										           // Hands the whole updated list to Schoolgrouplist
										           // before redrawing.
										           Schoolgrouplist.setSchoolGroupDatas(mAppList);
                   						           notifyDataSetChanged();
                   					              }
                   			    			});
                                             holder.itemImage2.setFocusable(false);
                               }
								// This sets the final check image for every row, level 3 included.
								int checked=((Integer) appInfo.get("checked")).intValue();
								if(checked==0){
									holder.itemImage2.setImageResource(R.drawable.unchecknotice);
								}else{
									holder.itemImage2.setImageResource(R.drawable.check_notice);
								}
                               // Level 2 and 3 rows get a flat 20 px indent; level 1 rows get
                               // none.
                               if(level!=1){
                            	   holder.itemImage1.setPadding(20, 0, 0, 0);
                               }else{
                            	   holder.itemImage1.setPadding(0, 0, 0, 0);
                               }
		}
		return convertView;
	}
	/**
	 * Removes only this row's map from the caller's list; rows below it stay.
	 */
	public void remove(int position) {
        mAppList.remove(position);
        notifyDataSetChanged();
	}
}
