/*
 * Shows the school address book as a flat list of row maps that stands in for a tree: groups at
 * level 0 or 1, classes at level 2 and people at level 3, with a parents tab and a teachers tab.
 * Loading uses two queued HTTP requests. intisStudent fetches the people of one user type, and its
 * reply hands off to initsGroupDatas, whose reply keeps only the groups that lead to people,
 * builds the top rows and calls initsView to attach the adapter and listeners. Clicks expand or
 * collapse a row by inserting or removing the rows after it, or toggle a person; switching tabs
 * swaps the contents of the shared schoolGroupDatas with the saved copy for the other tab. The
 * checked-users button turns the checked rows of both tabs into people, stores them in the
 * application and returns to the home page.
 */
package com.zentalix.rock.safepus.activity.common;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.zentalix.rock.safepus.abs.SuperTopTitleActivity;
import com.zentalix.rock.safepus.activity.R;
import com.zentalix.rock.safepus.asubview.RecentAdapter;
import com.zentalix.zb.defaulted.constant.HttpCmd;
import com.zentalix.zb.defaulted.http.HttpClient;
import com.zentalix.zb.defaulted.msghandler.MessageHandler;
import com.zentalix.zb.http.services.HttpServices;
import com.zentalix.zb.http.services.Task;
import com.zentalix.zb.http.vo.Resp;
import com.zentalix.zb.http.vo.SchoolGroupListReq;
import com.zentalix.zb.http.vo.SchoolgrouplistResp;
import com.zentalix.zb.http.vo.UserlinkInfoReq;
import com.zentalix.zb.http.vo.UserlinkInfoResp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

public class Schoolgrouplist extends SuperTopTitleActivity {
	
	/**
	 * Last people reply received while the parents tab (tab 3) was active; checkUser resolves the
	 * parents tab's checked rows against it. A search reply also lands here, so after a search it
	 * holds only the matches.
	 */
	private List<Resp> allParent=new ArrayList<Resp>();
	
	/**
	 * Same as allParent, for the teachers tab (tab 0).
	 */
	private List<Resp> allTeacher=new ArrayList<Resp>();
	
	/**
	 * Working list that the click handler and initsGroupDatas match rows against; every click
	 * refills it from allParent or allTeacher according to tab.
	 */
	private List<Resp> allStudentDatas=new ArrayList<Resp>();
	
	/**
	 * Saved rows of the teachers tab while the other tab is shown. It stays null until the
	 * teachers tab is first opened, and chooseTeacher reads that null as "teacher people never
	 * fetched".
	 */
	private List<HashMap<String, Object>> teacherDatas;
	
	/**
	 * Saved rows of the parents tab; created in onCreate, so the tab handlers find it non-null.
	 */
	private List<HashMap<String, Object>> parentDatas;
	
	private List<HashMap<String, Object>> studentDatas;
	
	/**
	 * Built anew for each level-1 group in initsGroupDatas; the row map keeps the reference, so
	 * each grade row ends up with its own class list.
	 */
	private List<HashMap<String, Object>> classdatas;
	
	private EditText serachText;
	
	private Button btn_serach;
	
	private ListView schoolGroupList;

	/**
	 * Null until the first group list arrives and initsView runs, which is why the reply handlers
	 * in intisStudent test it before notifying.
	 */
	private BaseAdapter adapter;

	private Button btn_checkedUsers;

	private LinearLayout linTabs;

	private Button chooseParent;
	
	private Button chooseTeacher;
	
	//3为父母通讯录  0为老师通讯录
	private int tab=3;
	
	/**
	 * Rows shown by the list. Each is a map with name, checked (0 or 1), spread (1 when its
	 * children are inserted below it), level (0 or 1 for groups, 2 for classes, 3 for people), id
	 * and parentid; level-1 rows also carry classes, and search rows carry resp and from. The
	 * adapter is built on this list object, so the tab switches refill it in place rather than
	 * replacing it.
	 */
	public static List<HashMap<String, Object>> schoolGroupDatas;
	
	/**
	 * Holds the most recently created activity until it is destroyed.
	 */
	private static Schoolgrouplist instance;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance=this;
		setContentView(R.layout.activity_schoolgrouplist_page);		
		super.initConfig("平台通讯录", true, "", false, "");

		schoolGroupList=(ListView) findViewById(R.id.schoolgrouplist);
		linTabs=(LinearLayout) findViewById(R.id.lin_tabs);
		chooseParent=(Button) findViewById(R.id.tab_parent);
		chooseTeacher=(Button) findViewById(R.id.tab_teacher);
		serachText=(EditText) findViewById(R.id.edi_search);
		btn_serach=(Button) findViewById(R.id.btn_search);
		btn_checkedUsers=(Button) findViewById(R.id.btn_checked_users);
		schoolGroupList.setCacheColorHint(Color.TRANSPARENT);
		schoolGroupList.setDivider(null);
		// Every created activity assigns a new list to this static field, dropping the rows an
		// earlier activity held there.
		schoolGroupDatas=new ArrayList<HashMap<String,Object>>();		
		
		parentDatas=new ArrayList<HashMap<String,Object>>();		
		// Starts the first load for the parents tab with searchType 1, so the reply goes on to
		// build the group tree; the adapter and the click listeners only exist once that chain
		// finishes.
		intisStudent(3,"",1);		
	}

	/**
	 * Wires the list and the four buttons. It runs from initsView after every successful group
	 * load, so each load sets the listeners again and the new ones replace the earlier ones.
	 */
	public void initListener(){
		schoolGroupList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@SuppressWarnings("unchecked")
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, final int position,
					long arg3) {
				List<HashMap<String, Object>> listMap=new ArrayList<HashMap<String,Object>>();
				// The casts below unbox spread, level, id and checked, so every row must carry
				// them; classes exists only on level-1 rows and is only read in the level-1
				// branch.
				listMap=(List<HashMap<String, Object>>) schoolGroupDatas.get(position).get("classes");
				int spread=(Integer) schoolGroupDatas.get(position).get("spread");
				int level=(Integer) schoolGroupDatas.get(position).get("level");
				int id=(Integer) schoolGroupDatas.get(position).get("id");
				int checked=(Integer) schoolGroupDatas.get(position).get("checked");
				
				// Refilled on each click so the member lookups below use the people of the tab
				// being shown.
				if(tab==3){
					allStudentDatas.clear();
					allStudentDatas.addAll(allParent);
				}else{
					allStudentDatas.clear();
					allStudentDatas.addAll(allTeacher);
				}
				
				if(level==3){
					// Flips checked: 0 becomes 1, and 1 or any other non-zero value becomes 0.
					int parentChecked=checked==0?1:0;
					HashMap<String, Object> map=new HashMap<String, Object>();
					map=schoolGroupDatas.get(position);
					map.put("checked", parentChecked);
					schoolGroupDatas.set(position, map);
					int parentid=(Integer) schoolGroupDatas.get(position).get("parentid");				
					// Toggling a person, in either direction, clears checked on every earlier row
					// of level 2 or less whose id matches the current parentid, then climbs to
					// that row's parentid. It stops after a level-1 row. The walk only runs when
					// the clicked row has a row before it.
					if(position>=1){
						int superId=(Integer) schoolGroupDatas.get(position-1).get("id");
						int j=1;
						int superLevel=(Integer) schoolGroupDatas.get(position-1).get("level");
						while((position-j)>=0){
							
							if((parentid==superId)&&(superLevel<=2)){
								map=new HashMap<String, Object>();
								map=schoolGroupDatas.get(position-j);
								map.put("checked", 0);
								schoolGroupDatas.set(position-j, map);
								parentid=(Integer) schoolGroupDatas.get(position-j).get("parentid");
								if(superLevel==1){
									break;
								}
							}
							j++;
							if((position-j)>=0){
								superId=(Integer) schoolGroupDatas.get(position-j).get("id");
								superLevel=(Integer) schoolGroupDatas.get(position-j).get("level");
							}
						}
					}
					adapter.notifyDataSetChanged();
				}else if(spread!=0){
					HashMap<String, Object> map=new HashMap<String, Object>();
					map=schoolGroupDatas.get(position);
					map.put("spread", 0);
					schoolGroupDatas.set(position, map);
					// Collapses an expanded row by removing each following row with a deeper
					// level, stopping at the first row at the same or a shallower level or at the
					// end of the list. With grade(1), member(3), class A(2), class B(2), next
					// grade(1) and a click on the grade, the three rows in between are removed.
					// When the row is last, sub equals level and nothing is removed.
					int sub=position+1<schoolGroupDatas.size()?(Integer) schoolGroupDatas.get(position+1).get("level"):level;
					while(level<sub){
						schoolGroupDatas.remove(position+1);
						// After a removal, position+1 holds the next candidate; when the clicked
						// row is now last, there is nothing left to check.
						if(position<schoolGroupDatas.size()-1){
							sub=(Integer) schoolGroupDatas.get(position+1).get("level");
						}else{
							break;
						}
					}
					adapter.notifyDataSetChanged();				
				}else{
					// A level-0 group expands only to its own people; if it has none, nothing
					// changes and spread stays 0.
					if(level==0){
						int k=0;
						
						UserlinkInfoResp userResp=new UserlinkInfoResp();
						// When the application already holds chosen contacts, only the first one
						// is compared, and that person is inserted checked whatever the group
						// row's state is.
						if(getApp().getLinkMans().size()>0){
							userResp=(UserlinkInfoResp) getApp().getLinkMans().get(0);
						}
						
						for(int i=0;i<allStudentDatas.size();i++){
							UserlinkInfoResp reps=(UserlinkInfoResp) allStudentDatas.get(i);
							
							if(reps.getSchoolgroupid()==id){
								HashMap<String, Object> map=new HashMap<String, Object>();
								// Only the part of mobiles before the first | is shown, so a value
								// A|B gives name   (A).
								String[] mobile=reps.getMobiles().split("\\|");
								map.put("name", reps.getUsername()+"   ("+mobile[0]+")");
								if(userResp.getId()==reps.getId()){
									map.put("checked",1);									
								}else{
									map.put("checked", checked);
								}								
								map.put("spread", 0);
								map.put("level", 3);							
								map.put("parentid", reps.getSchoolgroupid());
								map.put("id", reps.getId());

								// Inserting at position+k+1 keeps the people directly below the
								// group row, in the order of allStudentDatas.
								schoolGroupDatas.add(position+k+1,map);						
								k++;
							}
						}
						if(k!=0){
							HashMap<String, Object> root_map=new HashMap<String, Object>();
							root_map=schoolGroupDatas.get(position);
							root_map.put("spread", 1);
							schoolGroupDatas.set(position, root_map);
							adapter.notifyDataSetChanged();
						 }
					}				

					// A grade row is marked expanded before anything is inserted, even if it has
					// no classes and no people; a later click then takes the collapse branch,
					// which removes nothing in that case.
					if(level==1){
						HashMap<String, Object> map=new HashMap<String, Object>();
						map=schoolGroupDatas.get(position);
						map.put("spread", 1);
						schoolGroupDatas.set(position, map);
						int j=0;
						HashMap<String, Object> m=new HashMap<String, Object>();
						if(listMap.size()>0){
							for( int i=0;i<listMap.size();i++){							
								m=new HashMap<String, Object>();
								m.put("name", listMap.get(i).get("name"));
								// New class rows take the grade's checked value.
								m.put("checked", checked);
								m.put("spread", 0);
								m.put("level", 2);
								m.put("id", listMap.get(i).get("id"));
								// parentid links the class row to its grade for the upward
								// unchecking walk in the person branch.
								m.put("parentid", id);								
								schoolGroupDatas.add(position+i+1,m);								
							}
							adapter.notifyDataSetChanged();
						}				
						
						j=0;
						UserlinkInfoResp userResp=new UserlinkInfoResp();
						if(getApp().getLinkMans().size()>0){
							userResp=(UserlinkInfoResp) getApp().getLinkMans().get(0);
						}
						// These rows are inserted starting at position+1 again, so each member pushes
						// the class rows added above further down. The grade's own members come
						// first, then its classes. With two classes and one member the rows become
						// grade, member, class A, class B.
						for(int i=0;i<allStudentDatas.size();i++){
							UserlinkInfoResp reps=(UserlinkInfoResp) allStudentDatas.get(i);			
							if(reps.getSchoolgroupid()==id){
								HashMap<String, Object> map_temp=new HashMap<String, Object>();
								String[] mobile=reps.getMobiles().split("\\|");
								map_temp.put("name",reps.getUsername()+"   ("+mobile[0]+")");
								if(userResp.getId()==reps.getId()){
									map_temp.put("checked",1);									
								}else{
									map_temp.put("checked", checked);
								}
								map_temp.put("spread", 0);
								map_temp.put("level", 3);							
								map_temp.put("parentid", reps.getSchoolgroupid());
								map_temp.put("id", reps.getId());
								schoolGroupDatas.add(position+j+1,map_temp);						
								j++;
							}
							// This sits inside the loop, so once any person has been inserted the
							// adapter is notified again for every remaining person examined.
							if(j>0){
								adapter.notifyDataSetChanged();
							}   
						}		
						
					}
					else if(level==2){
						// Unlike a grade, a class row is marked expanded only when it gets people;
						// otherwise it stays collapsed and a message says the class has no entries
						// yet.
						int j=0;
						UserlinkInfoResp userResp=new UserlinkInfoResp();
						if(getApp().getLinkMans().size()>0){
							userResp=(UserlinkInfoResp) getApp().getLinkMans().get(0);
						}
						for(int i=0;i<allStudentDatas.size();i++){
							UserlinkInfoResp reps=(UserlinkInfoResp) allStudentDatas.get(i);
							if(reps.getSchoolgroupid()==id){
								HashMap<String, Object> map=new HashMap<String, Object>();
								String[] mobile=reps.getMobiles().split("\\|");
								map.put("name", reps.getUsername()+"   ("+mobile[0]+")");
								if(userResp.getId()==reps.getId()){
									map.put("checked",1);									
								}else{
									map.put("checked", checked);
								}
								map.put("spread", 0);
								map.put("level", 3);							
								map.put("parentid", reps.getSchoolgroupid());
								map.put("id", reps.getId());

								schoolGroupDatas.add(position+j+1,map);									
								j++;
							}
						}	
						
						if(j!=0){
							HashMap<String, Object> root_map=new HashMap<String, Object>();
							root_map=schoolGroupDatas.get(position);
							root_map.put("spread", 1);
							schoolGroupDatas.set(position, root_map);
							adapter.notifyDataSetChanged();
						}else{
							HashMap<String, Object> map=new HashMap<String, Object>();
							map=schoolGroupDatas.get(position);
							map.put("spread", 0);
							schoolGroupDatas.set(position, map);
							showToolTipText("该班级下还未有通讯录信息");							
						 }
						
					}							
				}						
			}
		
		});
		
		btn_checkedUsers.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Saves the visible rows under the current tab first, so the checked states just
				// set are part of what is collected.
				if(tab==3){
					parentDatas.clear();
					parentDatas.addAll(schoolGroupDatas);
				}else{
					teacherDatas.clear();
					teacherDatas.addAll(schoolGroupDatas);
				}
				
				List<UserlinkInfoResp> checkedUsers=new ArrayList<UserlinkInfoResp>();					
				// Parent rows are always collected, and teacher rows only once the teachers tab
				// has been opened; each tab's rows are resolved against that tab's people list.
				checkedUsers.addAll(checkUser(parentDatas,allParent));
				if(teacherDatas!=null){
					checkedUsers.addAll(checkUser(teacherDatas,allTeacher));
				}				
				
				// Replaces the application's contact list; when rows are expanded again, the first
				// entry of this list is inserted checked.
				RockApplication app=(RockApplication)Schoolgrouplist.this.getApplicationContext();									
				app.setLinkMans(checkedUsers);
				
				Intent bundle_intent = new Intent();
				bundle_intent.putExtra("from", "1223");
				bundle_intent.setClass(Schoolgrouplist.this,
						BottomMenuHomePage.class);
				// REORDER_TO_FRONT brings an existing home page instance forward instead of
				// stacking a new one.
				bundle_intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(bundle_intent);
			}
		});
		
		//点击父母
		chooseParent.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// 已在家长页: 显示的不是老师页的行, 不能存为老师页
				if(tab==3){
					return;
				}
				// tab is set first so the rows saved next go to teacherDatas and any later people
				// reply lands in allParent.
				tab=3;
				if(teacherDatas==null){
					teacherDatas=new ArrayList<HashMap<String,Object>>();
				}
				teacherDatas.clear();
				teacherDatas.addAll(schoolGroupDatas);
				// parentDatas is created in onCreate, so the stored rows are restored here without
				// a request.
				if(parentDatas!=null){
					schoolGroupDatas.clear();
					schoolGroupDatas.addAll(parentDatas);
				}else{
					intisStudent(3,"",1);
				}
				//父母身份
				adapter.notifyDataSetChanged();
				chooseParent.setBackgroundResource(R.drawable.bg_3);
				chooseTeacher.setBackgroundResource(R.drawable.bg_5);
			}
		});
		chooseTeacher.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 已在老师页: 显示的不是家长页的行, 不能存为家长页
				if(tab==0){
					return;
				}
				// Setting tab to 0 before the fetch matters: the reply stores people into
				// allTeacher by reading tab when it arrives.
				tab=0;
				parentDatas.clear();
				parentDatas.addAll(schoolGroupDatas);
				// Non-null teacherDatas means the teacher rows were loaded before, so they are
				// restored without a request.
				if(teacherDatas!=null){
					schoolGroupDatas.clear();
					schoolGroupDatas.addAll(teacherDatas);
				}else{
					// First visit: the list keeps showing the parent rows until the reply to this
					// request rebuilds schoolGroupDatas with the teacher groups.
					teacherDatas=new ArrayList<HashMap<String,Object>>();
					intisStudent(0,"",1);
				
				}
				//老师身份
				adapter.notifyDataSetChanged();
				chooseParent.setBackgroundResource(R.drawable.bg_6);
				chooseTeacher.setBackgroundResource(R.drawable.bg_2);
			}
		});
		
		btn_serach.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String searchStr=serachText.getText().toString().trim();
				// User type 2 always searches the parents list and user type 3 the teachers list;
				// other users search the tab in view.
				if(getApp().getLoginUser().getUserType()==2){
					intisStudent(3,searchStr,0);
				}else if(getApp().getLoginUser().getUserType()==3){
					intisStudent(0,searchStr,0);
				}else{
					intisStudent(tab,searchStr,0);
				}
				
				// Runs right after the request is queued; the reply comes back through the handler
				// afterwards, so the search rows are appended to an emptied list. An empty search
				// string makes intisStudent rebuild the group tree instead.
				schoolGroupDatas.clear();
			}
		});
	}


	/**
	 * 查询获取年级
	 */
	public void initsGroupDatas(final int usertype){
		 // Queues the group-list request and, on success, builds the top rows from the groups that
		 // lead to people in allStudentDatas, so it must run after intisStudent has filled that
		 // list.
		 progressDialog.setMessage("正在获取分组信息.请稍等....");
			MessageHandler handler=new MessageHandler(){
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					try{
						progressDialog.dismiss();
					}catch(Exception e){
						
					}
					switch(getHttpRespStatus()){
					case 200:						
						switch(getXmlRespStatus()){
						case 200:
							Vector<Resp> temp_datas=this.getDatas();		
							// An empty reply leaves the current rows and adapter as they are.
							if(temp_datas==null||temp_datas.isEmpty()){			
								showToolTipText("没有加载到数据.");
								return;
							}		
							schoolGroupDatas.clear();
							Vector<Resp> temp=new Vector<Resp>();
							for(int i=0;i<temp_datas.size();i++){
								SchoolgrouplistResp schoolgrouplistResp=(SchoolgrouplistResp) temp_datas.get(i);
								boolean isContinue=false;
								// A group at level 1 or below is kept when a person belongs to it
								// directly or, for levels other than 0, when one of its child
								// groups has a person; a level-2 group needs a direct member, and
								// deeper levels are dropped. A grade with no direct members but a
								// class holding one parent is kept by the second check.
								if(schoolgrouplistResp.getInfo_level()<=1){							
									for(int j=0;j<allStudentDatas.size();j++){
										UserlinkInfoResp userlinkInfoResp=(UserlinkInfoResp) allStudentDatas.get(j);							
										if(schoolgrouplistResp.getId()==userlinkInfoResp.getSchoolgroupid()){
											temp.add(schoolgrouplistResp);
											isContinue=true;
											break;
										}									
									}
									if(isContinue==false){
										for(int j=0;j<temp_datas.size();j++){
											SchoolgrouplistResp schoolgrouplistResp1=(SchoolgrouplistResp) temp_datas.get(j);
											if(schoolgrouplistResp1.getParent_id()==schoolgrouplistResp.getId()&&schoolgrouplistResp.getInfo_level()!=0){										
												for(int k=0;k<allStudentDatas.size();k++){
													UserlinkInfoResp userlinkInfoResp2=(UserlinkInfoResp) allStudentDatas.get(k);
													if(schoolgrouplistResp1.getId()==userlinkInfoResp2.getSchoolgroupid()){
														temp.add(schoolgrouplistResp);
														isContinue=true;
														break;
													}
												}
											}
											if(isContinue==true){
												break;
											}
										}
									}
									
								}else if(schoolgrouplistResp.getInfo_level()==2){
									for(int k=0;k<allStudentDatas.size();k++){
										UserlinkInfoResp userlinkInfoResp2=(UserlinkInfoResp) allStudentDatas.get(k);
										if(schoolgrouplistResp.getId()==userlinkInfoResp2.getSchoolgroupid()){
											temp.add(schoolgrouplistResp);
											isContinue=true;
											break;
										}
									}
								}
							}
							//获取班级数据
							studentDatas=new ArrayList<HashMap<String, Object>>();
							if(temp.size()>0){
								for(Resp t:temp){
									 SchoolgrouplistResp teacherVo=	(SchoolgrouplistResp) t;
									 // Groups below level 1 become plain rows with no classes;
									 // parentid is set to the row's own id.
									 if(teacherVo.getInfo_level()<1) {
										HashMap<String, Object> map=new HashMap<String, Object>();
										map.put("name", teacherVo.getName());
										map.put("checked", 0);
										map.put("spread", 0);
										map.put("id", teacherVo.getId());
										map.put("parentid", teacherVo.getId());
										map.put("level", teacherVo.getInfo_level());
										schoolGroupDatas.add(map);
									}else if(teacherVo.getInfo_level()==1){
										HashMap<String, Object> map=new HashMap<String, Object>();
										map.put("name", teacherVo.getName());
										map.put("checked", 0);
										map.put("spread", 0);
										map.put("id", teacherVo.getId());
										map.put("parentid", teacherVo.getId());
										map.put("level", teacherVo.getInfo_level());
										classdatas=new ArrayList<HashMap<String,Object>>();
										for(Resp temps:temp){
											 SchoolgrouplistResp temstVo=	(SchoolgrouplistResp) temps;
											 if(temstVo.getInfo_level()==2){
												 if(temstVo.getParent_id()==teacherVo.getId()){
													 HashMap<String, Object> temmap=new HashMap<String, Object>();
													 temmap.put("name", temstVo.getName());
													 temmap.put("id", temstVo.getId());
													 classdatas.add(temmap);
												 }
											 }
										}
										map.put("classes", classdatas);
										schoolGroupDatas.add(map);
									}	
								}				
							}else{
								showToolTipText("未获取到通讯录信息！");
							}
							//初始化ViewListPage
							initsView();
							return;
						default:
							handleXmlNot200(this.getXmlRespStatus());
							return;
						}					
					default:
					    handleHttpNot200(this.getHttpRespStatus());
					    return;					
					}			
				}
				
			};
			// The request goes into the shared task queue instead of being sent here; the handler
			// above runs when the reply comes back.
			Task req=new Task();
			req.setCmd(HttpCmd.schoolgrouplist.getValue());
			SchoolGroupListReq vo = new SchoolGroupListReq();
			vo.setUsername(getApp().getLoginUser().getUsername());
			vo.setPassword(getApp().getLoginUser().getPassword());
			vo.setAccessUrl(getApp().getBaseinfo().getMobileUrl());		
			vo.setSchoolid("");
			req.setReqVo(vo);	
			req.setHttpClient(HttpClient.getInstance());
			req.setHandler(handler);			
			HttpServices.getInstance().tasksQueues.put(req);
			try{
				progressDialog.show();
			}catch(Exception e){}		
	}
	
	/**
	 * Fetches the people of one user type (3 for parents, 0 for teachers) that match key. With
	 * searchType 1 or an empty key, the reply goes on to initsGroupDatas to rebuild the tree; with
	 * searchType 0 and a key, each person becomes a flat level-3 row appended to schoolGroupDatas.
	 */
	public void intisStudent(final int userType,final String key,final int searchType){
		
		 progressDialog.setMessage("正在获通讯录信息.请稍等....");
		 MessageHandler handler=new MessageHandler(){
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					try{
						progressDialog.dismiss();
					}catch(Exception e){
						
					}
					switch(getHttpRespStatus()){
					case 200:						
						switch(getXmlRespStatus()){
						case 200:
							Vector<Resp> datas=this.getDatas();
							if(datas==null||datas.isEmpty()){				
								showToolTipText("没有加载到数据.");
								// Empty and failed replies all clear the shown rows; the adapter
								// is tested because there is none before the first group load.
								schoolGroupDatas.clear();
								if(adapter!=null)
								{adapter.notifyDataSetChanged();}
								return;
							}		
							allStudentDatas.clear();

							// Which people list is replaced depends on the tab at the moment the
							// reply arrives, not on userType.
							if(tab==3){
								allParent.clear();
								allParent.addAll(datas);
							}else{
								allTeacher.clear();
								allTeacher.addAll(datas);
							}
							
							allStudentDatas.addAll(datas);
							//获取通讯录列表数据	
							if(searchType==1||key.equals("")){
								initsGroupDatas(userType);								
							}else if(searchType==0){
								for(int i=0;i<allStudentDatas.size();i++){
									UserlinkInfoResp reps=(UserlinkInfoResp) allStudentDatas.get(i);
									HashMap<String, Object> map=new HashMap<String, Object>();
									String[] mobile=reps.getMobiles().split("\\|");
									map.put("name", reps.getUsername()+"   ("+mobile[0]+")");
									map.put("checked", 0);
									map.put("spread", 0);
									map.put("level", 3);							
									map.put("parentid", reps.getSchoolgroupid());
									map.put("id", reps.getId());	
									// resp and from are set only on search rows.
									map.put("resp", reps);
									//入口判断
									map.put("from", "adressBookSearch");
									schoolGroupDatas.add(map);
								}
								adapter.notifyDataSetChanged();					
							}						
							return;
						default:	
							schoolGroupDatas.clear();
							if(adapter!=null)
							{adapter.notifyDataSetChanged();}
							handleXmlNot200(this.getXmlRespStatus());
							return;
						}					
					default:
						schoolGroupDatas.clear();
						if(adapter!=null)
						{adapter.notifyDataSetChanged();}
					    handleHttpNot200(this.getHttpRespStatus());
					    return;					
					}			
				}
				
			};
			Task req=new Task();
			req.setCmd(HttpCmd.userlinkinfo.getValue());
			UserlinkInfoReq vo = new UserlinkInfoReq();
			vo.setUsername(getApp().getLoginUser().getUsername());
			vo.setPassword(getApp().getLoginUser().getPassword());
			vo.setAccessUrl(getApp().getBaseinfo().getMobileUrl());
			vo.setUsertype(userType);
			vo.setSchoolgroupid(-1);
			vo.setKey(key);
			vo.setPageno(1);
			vo.setPagesize(0);
			req.setReqVo(vo);	
			req.setHttpClient(HttpClient.getInstance());
			req.setHandler(handler);			
			HttpServices.getInstance().tasksQueues.put(req);
			try{
				progressDialog.show();
			}catch(Exception e){}		
	}
	
	/**
	 * Tabs are shown only to user types 0 and 1, so other users see just the list of the type
	 * loaded. Every call makes a new RecentAdapter over schoolGroupDatas.
	 */
	public void initsView(){
		if(getApp().getLoginUser().getUserType()==0||getApp().getLoginUser().getUserType()==1){
			linTabs.setVisibility(LinearLayout.VISIBLE);
		}
		adapter=new RecentAdapter(Schoolgrouplist.this, schoolGroupDatas); 
		schoolGroupList.setAdapter(adapter);	
		initListener();
	}

	/**
	 * Returns to the home page, passing this class name as from.
	 */
	@Override
	public void topLeftClickHandler() {
		Bundle bundle = new Bundle();
		bundle.putString("from", Schoolgrouplist.class.getName());
		Intent bundle_intent = new Intent();
		bundle_intent.putExtras(bundle);
		bundle_intent.setClass(Schoolgrouplist.this,
				BottomMenuHomePage.class);
		bundle_intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(bundle_intent);
	}

	@Override
	public void topRightClickHandler() {
		
	}

	/**
	 * Returns the live list itself, so callers see the rows as shown.
	 */
	public static List<HashMap<String, Object>> getSchoolGroupDatas() {
		return schoolGroupDatas;
	}

	public static void setSchoolGroupDatas(
			List<HashMap<String, Object>> schoolGroupDatas) {
		Schoolgrouplist.schoolGroupDatas = schoolGroupDatas;
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back opens the home page, brought to the front; false is returned for every key, so no
		// key is reported as handled.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Bundle bundle = new Bundle();
			Intent bundle_intent = new Intent();
			bundle_intent.putExtras(bundle);
			bundle_intent.setClass(Schoolgrouplist.this,
					BottomMenuHomePage.class);
			bundle_intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(bundle_intent);
			
		}

		return false;
	}
	
	@SuppressWarnings("unchecked")
	public List<UserlinkInfoResp> checkUser(List<HashMap<String, Object>> tempDatas,List<Resp> tempUser){
		List<UserlinkInfoResp> checkedUsers=new ArrayList<UserlinkInfoResp>();
		for(int i=0;i<tempDatas.size();i++){					
			//复选框
			int chk=(Integer) tempDatas.get(i).get("checked");

			//动态级别
			int levels=(Integer) tempDatas.get(i).get("level");

			//ID
			int Ids=(Integer) tempDatas.get(i).get("id");
			
			if(chk==1){
				if(levels==1){
					List<HashMap<String, Object>> nextLevelMap=(List<HashMap<String, Object>>) tempDatas.get(i).get("classes");
					//年级级别
					for(int p=0;p<tempUser.size();p++){
						UserlinkInfoResp userlinkInfoResp=(UserlinkInfoResp) tempUser.get(p);
						if(userlinkInfoResp.getSchoolgroupid()==Ids){
							checkedUsers.add(userlinkInfoResp);
						}
					}
					for(int j=0;j<nextLevelMap.size();j++){
						//班级ID
						int nextLevelIds=(Integer) nextLevelMap.get(j).get("id");
						for(int p=0;p<tempUser.size();p++){
							UserlinkInfoResp userlinkInfoResp=(UserlinkInfoResp) tempUser.get(p);
							if(userlinkInfoResp.getSchoolgroupid()==nextLevelIds){
								checkedUsers.add(userlinkInfoResp);
							}
						}
					}
					
					//如果年级及下级全选 后面两级跳过
					int k=1;
					// After a checked grade, the rows below it with a deeper level are skipped so
					// their people are not added twice. With grade(1, checked), member(3),
					// class(2), member(3), next grade(1) at i=0, k stops at 4, i becomes 3 and the
					// loop's i++ moves on to the next grade.
					if(i+k<tempDatas.size()){
						int nextLevel=(Integer) tempDatas.get(i+k).get("level");
						
						while((levels<nextLevel)&&(i+k)<tempDatas.size()){
							k++;
							if(i+k<tempDatas.size()){
								nextLevel=(Integer) tempDatas.get(i+k).get("level");
							}
						}
						i=i+k-1;
					}
				}else if(levels==2){
					//班级级别
					for(int p=0;p<tempUser.size();p++){
						UserlinkInfoResp userlinkInfoResp=(UserlinkInfoResp) tempUser.get(p);
						if(userlinkInfoResp.getSchoolgroupid()==Ids){
							checkedUsers.add(userlinkInfoResp);
						}
					}
					//如果年级及下级全选 后面两级跳过
					int k=1;
					// Same skip for a checked class: its expanded person rows are passed over.
					if(i+k<tempDatas.size()){
						int nextLevel=(Integer) tempDatas.get(i+k).get("level");
						while((levels<nextLevel)&&(i+k)<tempDatas.size()){
							k++;
							if(i+k<tempDatas.size()){
								nextLevel=(Integer) tempDatas.get(i+k).get("level");
							}
						}
						i=i+k-1;
					}
				} else if(levels==3){
					for(int p=0;p<tempUser.size();p++){
						UserlinkInfoResp userlinkInfoResp=(UserlinkInfoResp) tempUser.get(p);
						// Matches on the person id and stops at the first hit.
						if(userlinkInfoResp.getId()==Ids){
							checkedUsers.add(userlinkInfoResp);
							break;
						}
					}
				}
				
			}
		}
		return checkedUsers;
	}
	
	/**
	 * Returns the last created activity, or null once it has been destroyed and no newer one
	 * exists.
	 */
	public static Schoolgrouplist getInstance(){
		return instance;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The check keeps a newer activity's reference when an older one is destroyed after the
		// newer one was created.
		if(instance==this){
			instance=null;
		}
	}
}
