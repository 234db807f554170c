/*
 * Shows the device contacts that have a phone number as a list of names and numbers. It also
 * uploads the full address book to a backup service. initDatas reads the contacts into the
 * adapter's item list, and the adapter builds one row per item. Tapping a row opens a popup whose
 * callback either opens an SMS composer or goes to SendSms. The top-right button opens a sync
 * popup that can call sycLinkmanByBop. That method builds a Backup_abReq from the logged-in user,
 * a client id and the contact entries gathered by getLocalLinkInfos. It then queues the request as
 * a Task and shows a progress dialog, which the result handler dismisses.
 */
package com.zentalix.rock.safepus.activity.common;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.provider.Contacts.People;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.zentalix.rock.safepus.abs.SuperTopTitleActivity;
import com.zentalix.rock.safepus.activity.R;
import com.zentalix.rock.safepus.asubview.PopCallback;
import com.zentalix.rock.safepus.asubview.RockViewAdapter;
import com.zentalix.rock.safepus.asubview.ShowLocalLinkinfoPop;
import com.zentalix.rock.safepus.asubview.ShowSycLocalLinkinfoPop;
import com.zentalix.zb.defaulted.constant.HttpCmd;
import com.zentalix.zb.defaulted.http.HttpClient;
import com.zentalix.zb.defaulted.msghandler.MessageHandler;
import com.zentalix.zb.http.services.HttpServices;
import com.zentalix.zb.http.services.Task;
import com.zentalix.zb.http.vo.Backup_abReq;
import com.zentalix.zb.http.vo.Backup_abReq.LocalLinkInfo;
import com.zentalix.zb.http.vo.Backup_abReq.LocalLinkInfoNumber;
import com.zentalix.zb.http.vo.UserlinkInfoResp;
import com.zentalix.zb.util.IntentUtil;
import com.zentalix.zb.util.PhoneUtil;
import com.zentalix.zb.util.UUIDUtil;

import java.util.ArrayList;
import java.util.List;

public class LocallinkInfoList extends SuperTopTitleActivity {

	private RockViewAdapter listViewAdapter;
	private ListView listView;
	private int currentPageNo = 1;
	private int totalPageSize = Integer.MAX_VALUE;
	private Button Button_nextpage;
	private Button Button_previouspage;
	private int usertype = 3;
	private String key = "";
	private int schoolgroupid = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		info("****************************onCreate****************************");

		setContentView(R.layout.activity_userlinkinfo_list_page);
		super.initConfig("本地通讯录", true, "返回上级", true, "同步");
		// initView must run before initDatas, because initDatas appends to the adapter that
		// initView creates and attaches to the list.
		initView();
		initEvent();
		initDatas();

	}

	public void initView() {
		// Each call inflates a new row without reusing convertView, fills it from the
		// UserlinkInfoResp at that position, and binds a click listener that holds that item.
		listViewAdapter = new RockViewAdapter(this) {

			@Override
			public View getView(int position, View convertView,
					ViewGroup parent) {

				LayoutInflater vi = (LayoutInflater) getContext()
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View rowView = vi
						.inflate(R.layout.activity_userlinkinfo_item, null);			 

				TextView osd = (TextView) rowView
						.findViewById(R.id.ItemTitle);

				UserlinkInfoResp resp = (UserlinkInfoResp) this.getItems().get(
						position);

				osd.setText(resp.getUsername());

				TextView status = (TextView) rowView
						.findViewById(R.id.ItemText);

				status.setText(resp.getMobiles());

				// The listener keeps this row's item, so the popup later receives this contact's
				// name and number rather than whatever row was tapped last.
				rowView.setOnClickListener(new MyOnClickListener(resp));

				return rowView;
			}

		};

		listView = (ListView) findViewById(R.id.ListView_main);

		listView.setAdapter(listViewAdapter);

	}

	public void initEvent() {
	}

	/**
	 * Queries the legacy People provider for contacts whose number is not null, sorted by name.
	 * Each cursor row becomes one UserlinkInfoResp appended to the adapter's items. An empty
	 * result makes moveToFirst return false, so the loop is skipped and the list stays empty.
	 */
	public void initDatas() {     

		 
			String[] persons = new String[] { People._ID, // 0
					People.NUMBER, // 1
					People.NAME // 2
			};

			ContentResolver cr = this.getContentResolver(); // 获得 ContentResolver
															// 对象
			Cursor c = cr.query(People.CONTENT_URI, // 获得联系人列表，返回携带联系人列表的
													// Cursor 对象
					persons, // 设置要返回的字段
					"number is not null", // 设置限制条件，这里的限制条件是：number 不能为空
					null, // 设置限制条件的参数
					"name ASC"); // 设置排序方式
			boolean more = c.moveToFirst(); // 获得 Cursor 中的第一行
			// 遍历该 cursor 对象获得联系人的详细信息
			while (more) {
				int idIdx = c.getColumnIndex(People._ID); // 联系人ID字段的索引值
				int numIndex = c.getColumnIndex(People.NUMBER); // 联系人电话字段的索引值
				int personNameIdx = c.getColumnIndex(People.NAME); // 联系人姓名字段的索引值
				String id = c.getString(idIdx); // 获得 contact id
				String number = c.getString(numIndex); // 获得联系人电话号码
				String name = c.getString(personNameIdx); // 获得联系人姓名
			
				UserlinkInfoResp resp = new UserlinkInfoResp();
				resp.setMobiles(number);
				resp.setUsername(name);

				this.listViewAdapter.getItems().add(resp);
				more = c.moveToNext(); // 获得cursor中的下一行，并返回 boolean 类型的结果
			}

			c.close(); // 关闭 Cursor

			// Rows were added straight into the adapter's item list, so the list view only redraws
			// after this notification.
			this.listViewAdapter.notifyDataSetChanged(); 
		

	}

	/**
	 * Stores the tapped item through the base class constructor and reads it back with getResp
	 * when the row is clicked.
	 */
	class MyOnClickListener extends RockViewAdapter.RockOnClickListener {
		public MyOnClickListener(Object resp) {
			super(resp);
		}

		@Override
		public void onClick(View v) {
			UserlinkInfoResp aresp = (UserlinkInfoResp) this.getResp();
			this.showSelectOpearPOP(aresp.getUsername(),aresp.getMobiles());
		}

		/**
		 * The popup reports a choice as a type code. Type 2 opens the system SMS composer
		 * addressed to the number, type 3 opens SendSms tagged LOCAL, and any other type does
		 * nothing. The anonymous callback captures number, so the parameter must stay effectively
		 * final.
		 */
		public void showSelectOpearPOP(String username, String number) {

			ShowLocalLinkinfoPop pop = new ShowLocalLinkinfoPop(
					LocallinkInfoList.this, new PopCallback() {

						@Override
						public void callback(Object obj) {

						}

						@Override
						public void callback(int type, Object obj) {
							switch (type) {
							case 2:
								// A "smsto:" URI with ACTION_SENDTO goes to an SMS app with the
								// recipient filled in, e.g. number 12345 gives "smsto:12345". The
								// body is set to empty.
								Uri uri = Uri
										.parse("smsto:"+number);
								Intent intent2 = new Intent(
										Intent.ACTION_SENDTO, uri);
								intent2.putExtra("sms_body", "");// 短消息的内容
								startActivity(intent2);
								break;
							case 3:
								Bundle b = new Bundle();
								b.putString("TAG", "LOCAL");
								IntentUtil.switchIntent(
										LocallinkInfoList.this, SendSms.class,
										b);
								break;
							}
						}
					});
			// The popup receives name first and number second.
			pop.setData(new String[] { username, number });
			pop.showSelectLoginPopWindows();
		}
	}

	@Override
	public void topLeftClickHandler() {
		this.finish();
	}

	/**
	 * Opens the sync popup. Choice 2 uploads the address book through sycLinkmanByBop, and choice
	 * 3 opens SendSms tagged LOCAL.
	 */
	@Override
	public void topRightClickHandler() {
		ShowSycLocalLinkinfoPop pop = new ShowSycLocalLinkinfoPop(this,
				new PopCallback() {

					@Override
					public void callback(Object obj) {

					}

					@Override
					public void callback(int type, Object obj) {
						switch (type) {
						case 2:
							 LocallinkInfoList.this.sycLinkmanByBop();
							break;
						case 3:
							List<UserlinkInfoResp> list = new ArrayList<UserlinkInfoResp>();
							for (Object o : listViewAdapter.getItems()) {
								UserlinkInfoResp aresp = (UserlinkInfoResp) o;
								list.add(aresp);
							}
							Bundle b = new Bundle();
							b.putString("TAG", "LOCAL");
							IntentUtil.switchIntent(LocallinkInfoList.this,
									SendSms.class, b);
							break;
						}
					}
				});
		pop.showSelectLoginPopWindows();
	}

	public void sycLinkmanByBop() {

		// Runs when the queued task completes. It closes the progress dialog first so it
		// disappears on every outcome. It then checks the HTTP status before the XML status, and
		// only 200 for both shows the success toast. Other codes go to the matching base-class
		// handler.
		MessageHandler messageHandler = new MessageHandler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				// Exceptions from dismiss are swallowed, so a dialog that is not showing cannot
				// stop the status handling.
				try {
					 
					 LocallinkInfoList.this.progressDialog.dismiss();
				} catch (Exception e2) {
				}

				switch (this.getHttpRespStatus()) {
				case 200:
					switch (this.getXmlRespStatus()) {
					case 200:
						LocallinkInfoList.this.showToolTipText("同步成功");

						break;
					default:
						LocallinkInfoList.this.handleXmlNot200(this
								.getXmlRespStatus());
					}

					break;
				default:
					LocallinkInfoList.this
							.handleHttpNot200(this.getHttpRespStatus());
					break;
				}
			}
		};

		Task task = new Task();
		task.setCmd(HttpCmd.backup_ab.getValue()); 
		Backup_abReq vo = new Backup_abReq(); 
		vo.setUsername(getApp().getLoginUser().getUsername());
		vo.setPassword(getApp().getLoginUser().getPassword());
		vo.setAccessUrl(getApp().getBaseinfo().getBopIp());
		vo.setSource_type("SAFEPLUS");
		// The client id is the IMSI when available. Otherwise a UUID is generated once and saved
		// under IMSI_NUMBER in SETTING_Infos, so later syncs reuse the same id.
		String imsi = PhoneUtil.getPhoneImsiWillNull(LocallinkInfoList.this);
		// 无法获取 IMSI 时使用本地保存的 UUID 作为客户端标识
		if (imsi == null || imsi.equals("")) {
			SharedPreferences settings = getSharedPreferences(
					"SETTING_Infos", Context.MODE_PRIVATE);
			String setuuid = settings.getString("IMSI_NUMBER", "");
			if (setuuid == null || setuuid.equals("")) {
				setuuid = UUIDUtil.uuid_Format();
				// commit writes synchronously, so the new UUID is stored before it is used as the
				// client id.
				settings.edit().putString("IMSI_NUMBER", setuuid)
						.commit();
			}
			imsi = setuuid;
		}
		vo.setClientid(imsi);
		// Fills the request's own contact list in place before the task is queued, so the request
		// is complete when it leaves this thread.
		this.getLocalLinkInfos(vo.getMobiles());

		task.setReqVo(vo);
		task.setHttpClient(HttpClient.getInstance());
		task.setHandler(messageHandler);

		// The result comes back asynchronously through messageHandler set on the task above.
		HttpServices.getInstance().tasksQueues.put(task);
		try {

			// The dialog is shown after queuing, and any exception while showing it is ignored;
			// the request is already queued either way.
			progressDialog.setMessage("正在提交信息,请稍候.");
			progressDialog.show();
		} catch (Exception e2) {

		}
	}

	/**
	 * Appends one LocalLinkInfo per contact from ContactsContract to the given list without
	 * clearing it first. Each entry gets the contact id and display name. Three Data-table lookups
	 * for that contact id then add company and job, at most one email, and at most one phone. With
	 * no contacts, nothing is added and the cursor is still closed.
	 */
	public void getLocalLinkInfos(List<LocalLinkInfo> mobiles) {
		ContentResolver cr = this.getContentResolver();
		Cursor cur = cr.query(ContactsContract.Contacts.CONTENT_URI, null,
				null, null, null);
		if (cur.getCount() > 0) {

			while (cur.moveToNext()) {
				String id = cur.getString(cur
						.getColumnIndex(ContactsContract.Contacts._ID));
				String name = cur
						.getString(cur
								.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
				LocalLinkInfo linkinfo = new LocalLinkInfo();
				// The entry is added before its fields are set; because the list holds the same
				// object, the later setters still show up in it.
				mobiles.add(linkinfo);
				linkinfo.setRecordid(id);
				linkinfo.setName(name);

				Log.d("my_tag", "ContactsAssistantPage---name" + name);

				// The contact id is passed as a bind argument, while the MIME type is a framework
				// constant concatenated into the clause.
				String orgWhere = ContactsContract.Data.CONTACT_ID
						+ " = ? AND " + ContactsContract.Data.MIMETYPE + "='"
						+ ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE
						+ "'";
				String[] orgWhereParams = new String[] { id };
				Cursor orgCur = cr.query(
						ContactsContract.Data.CONTENT_URI, null, orgWhere,
						orgWhereParams, null);
				// Only the first organization row is read, so company and job stay unset when the
				// contact has none.
				if (orgCur.moveToFirst()) {
					String orgName = orgCur
							.getString(orgCur
									.getColumnIndex(ContactsContract.CommonDataKinds.Organization.DATA));
					String job = orgCur
							.getString(orgCur
									.getColumnIndex(ContactsContract.CommonDataKinds.Organization.TITLE));
					 
					linkinfo.setCompany(orgName);
					linkinfo.setJob(job);

					Log.d("my_tag", "ContactsAssistantPage---orgName"
							+ orgName);

				}
				orgCur.close();

				String where = ContactsContract.Data.CONTACT_ID
						+ " = ? AND "

						+ ContactsContract.Data.MIMETYPE + "='"
						+ ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE
						+ "'";
				String[] whereParams = new String[] { id };
				Cursor emailCur = cr.query(
						ContactsContract.Data.CONTENT_URI, null, where,
						whereParams, null);
				// Only the first email row is used, so a contact with two emails sends one, as
				// type 3.
				if (emailCur.moveToFirst()) {

					LocalLinkInfoNumber emailNumber = new LocalLinkInfoNumber();

					emailNumber.setNote("邮件地址");
					emailNumber.setType(3);
					emailNumber
							.setValue(emailCur.getString(emailCur
									.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA)));

					linkinfo.getLocalLinkInfoNumbers().add(emailNumber);
				}
				emailCur.close();

				String phonewhere = ContactsContract.Data.CONTACT_ID
						+ " = ? AND "
						+ ContactsContract.Data.MIMETYPE + "='"
						+ ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE + "'";
				String[] phoneParams = new String[] { id };
				Cursor pCur = cr.query(
						ContactsContract.Data.CONTENT_URI, null, phonewhere,
						phoneParams, null);
				if (pCur.moveToFirst()) {
					LocalLinkInfoNumber phoneNumber = new LocalLinkInfoNumber();

					int type = pCur
							.getInt(pCur
									.getColumnIndex(Phone.TYPE));
					// A mobile number is sent as type 1 with the mobile note. Every other phone
					// type, such as work, is sent as type 0 with the home-phone note. Only the
					// first phone row is read.
					if (type == Phone.TYPE_MOBILE) {
						phoneNumber.setNote("移动电话");
						phoneNumber.setType(1);
						phoneNumber
								.setValue(pCur.getString(pCur
										.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DATA)));

					} else {
						phoneNumber.setNote("住宅电话");
						phoneNumber.setType(0);
						phoneNumber
								.setValue(pCur.getString(pCur
										.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DATA)));

					}
					linkinfo.getLocalLinkInfoNumbers().add(phoneNumber);
				}
				pCur.close();

			}

		}

		// Closed whether or not any contacts were found.
		cur.close();

	}

}
