/*
 * Shows the platform contact list in one frame container, switching between a parent list fragment
 * and a teacher list fragment and filtering the visible one from a search box. onCreate picks the
 * first fragment from the login user's type and adds it under the tag "parent" or "teacher".
 * search later finds a fragment by that tag, chosen through currentTabsid, so the tag and the
 * current tab must agree. Every fragment gets a child-click listener that stores the tapped
 * contact in currrentresp and then opens one cached dialog, whose choices send an SMS to or call
 * that contact's first number.
 */
package com.zentalix.rock.safepus.activity.common;

import android.app.AlertDialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.zentalix.rock.safepus.abs.SuperTopTitleActivity;
import com.zentalix.rock.safepus.activity.R;
import com.zentalix.rock.safepus.activity.business.LocalSendSmsActivity;
import com.zentalix.rock.safepus.adapter.bean.AdressBookAdapterBean;
import com.zentalix.rock.safepus.fragment.AddressBookFragment;
import com.zentalix.rock.safepus.fragment.ParentAdressBookFragment;
import com.zentalix.rock.safepus.fragment.TeacherAdressBookFragment;
import com.zentalix.rock.utils.StringUtil;
import com.zentalix.zb.http.vo.Resp;
import com.zentalix.zb.http.vo.UserlinkInfoResp;
import com.zentalix.zb.util.IntentUtil;
import com.zentalix.zb.util.LogUtil;

import java.util.List;

/**
 * 通讯录首页
 * 
 */
public class AdressBookPage extends SuperTopTitleActivity
{
    private EditText ediSearch;

    private Button tabParent;

    private Button tabTeacher;

    private LinearLayout linTabs;

    private ParentAdressBookFragment parentFragment;

    private TeacherAdressBookFragment teacherFragment;

    private FragmentManager manager;

    /**
     * View id of the selected tab button; search switches on it to choose which tagged fragment to
     * filter.
     */
    private int currentTabsid;

    /**
     * Contact from the last list tap; the dialog listener reads it when an option is picked, and
     * every child-click listener sets it before calling onListChildClick.
     */
    private UserlinkInfoResp currrentresp;

    /**
     * Login user type read in onCreate: 3 shows only the teacher list, 2 hides the tab bar but
     * keeps the parent list, and any other value shows both tabs.
     */
    private int userType;

    private DialogInterface.OnClickListener listener;

    /**
     * Built on the first tap and reused with the same items and listener, which works because the
     * listener reads currrentresp at click time.
     */
    private AlertDialog.Builder builder;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.address_book);

        super.initConfig("平台通讯录", true, "", false, "");

        tabParent = (Button) findViewById(R.id.tab_parent);
        tabTeacher = (Button) findViewById(R.id.tab_teacher);
        ediSearch = (EditText) findViewById(R.id.edi_search);
        linTabs = (LinearLayout) findViewById(R.id.lin_tabs);

        userType = getApp().getLoginUser().getUserType();

        currentTabsid = tabParent.getId();

        manager = this.getFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();

        // Type 3 hides the tab bar and loads only the teacher fragment, so search must target the
        // teacher tag and parentFragment stays null.
        if (userType == 3)
        {
            linTabs.setVisibility(View.GONE);

            // 只有教师通讯录，搜索时按教师列表查找
            currentTabsid = tabTeacher.getId();

            teacherFragment = new TeacherAdressBookFragment();
            
            teacherFragment.setOnChildItemClickListener(new AddressBookFragment.OnChildItemClickListener()
            {
                
                @Override
                public void onChildItemClick(UserlinkInfoResp resp)
                {
                    currrentresp = resp;
                    onListChildClick();
                }
            });
            
            transaction.add(R.id.framlayout1, teacherFragment, "teacher");
        }
        else
        {
            // Type 2 also hides the tabs but, unlike type 3, keeps the parent list as its only
            // list.
            if (userType == 2)
            {
                linTabs.setVisibility(View.GONE);
            }
            parentFragment = new ParentAdressBookFragment();
            
            parentFragment.setOnChildItemClickListener(new AddressBookFragment.OnChildItemClickListener()
            {
                
                @Override
                public void onChildItemClick(UserlinkInfoResp resp)
                {
                    currrentresp = resp;
                    onListChildClick();
                }
            });
            
            transaction.add(R.id.framlayout1, parentFragment, "parent");
        }
        
        // initListener runs after this commit, so a tab handler finds the first fragment already
        // in its field and shows it instead of adding a second copy.
        transaction.commit();

        initListener();
    }

    /**
     * 初始化监听器
     */
    public void initListener()
    {

        // Both tab handlers follow the same order: record the tab id for search, reset both
        // backgrounds and highlight this one, hide every fragment, then either create this
        // fragment with its tag and click listener or show the existing one. Hiding rather than
        // removing keeps each list's fragment alive across switches.
        tabParent.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                currentTabsid = tabParent.getId();

                initTabBg();

                tabParent.setBackgroundResource(R.drawable.menu2_focus);

                FragmentTransaction transaction = manager.beginTransaction();

                clearFragment(transaction);

                if (parentFragment == null)
                {
                    parentFragment = new ParentAdressBookFragment();
                    
                    parentFragment.setOnChildItemClickListener(new AddressBookFragment.OnChildItemClickListener()
                    {
                        @Override
                        public void onChildItemClick(UserlinkInfoResp resp)
                        {
                            currrentresp = resp;
                            onListChildClick();
                        }
                    });
                    
                    transaction.add(R.id.framlayout1, parentFragment, "parent");
                }
                else
                {
                    transaction.show(parentFragment);
                }

                transaction.commit();
            }
        });

        tabTeacher.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                currentTabsid = tabTeacher.getId();

                initTabBg();

                tabTeacher.setBackgroundResource(R.drawable.menu2_focus);

                FragmentTransaction transaction = manager.beginTransaction();

                clearFragment(transaction);

                if (teacherFragment == null)
                {
                    teacherFragment = new TeacherAdressBookFragment();
                    
                    teacherFragment.setOnChildItemClickListener(new AddressBookFragment.OnChildItemClickListener()
                    {
                        
                        @Override
                        public void onChildItemClick(UserlinkInfoResp resp)
                        {
                            currrentresp = resp;
                            onListChildClick();
                        }
                    });

                    transaction.add(R.id.framlayout1, teacherFragment,
                        "teacher");
                }
                else
                {
                    transaction.show(teacherFragment);
                }

                transaction.commit();
            }
        });

        // Runs a search after every edit, using the box's whole current text rather than only the
        // changed range.
        ediSearch.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                int count)
            {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                int after)
            {
            }

            @Override
            public void afterTextChanged(Editable s)
            {

                String key = ediSearch.getText().toString();

                search(key);
            }
        });
    }

    /**
     * 查询
     * 
     * @param key
     */
    public void search(String key)
    {
        switch (currentTabsid)
        {
            case R.id.tab_parent:

                ParentAdressBookFragment parent = (ParentAdressBookFragment) getFragmentManager()
                        .findFragmentByTag("parent");

                // An empty key clears the fragment's list and leaves rebuilding it to the
                // fragment's initView.
                if (StringUtil.isEmpty(key))
                {
                    LogUtil.info("key is empty");

                    parent.getList().clear();
                    parent.initView();
                }
                else
                {
                    // A non-empty key refills the fragment's list in place and then notifies its
                    // adapter so the list redraws.
                    serachByKey(parent.getList(), parent.getUserDatas(), key);

                    parent.getAdapter().notifyDataSetChanged();
                }

                break;

            case R.id.tab_teacher:

                TeacherAdressBookFragment teacher = (TeacherAdressBookFragment) getFragmentManager()
                        .findFragmentByTag("teacher");

                if (StringUtil.isEmpty(key))
                {
                    teacher.getList().clear();
                    teacher.initView();
                }
                else
                {
                    serachByKey(teacher.getList(), teacher.getUserDatas(), key);

                    teacher.getAdapter().notifyDataSetChanged();
                }

                break;

            default:

                break;
        }

    }

    /**
     * 通过关键字查询
     * @param list
     * @param userDatas
     * @param key
     */
    public void serachByKey(
        final List<AdressBookAdapterBean> list,
        final List<Resp> userDatas, final String key)
    {
        // The list is emptied first and then refilled from the full userDatas, so each call starts
        // from scratch rather than narrowing the previous result.
        list.clear();

        for (Resp resp : userDatas)
        {
            // Every entry is cast to UserlinkInfoResp; a match is a case-sensitive substring test
            // on the user name or on the whole mobiles string.
            UserlinkInfoResp userlilk = (UserlinkInfoResp) resp;

            if (userlilk.getUsername().contains(key)
                || userlilk.getMobiles().contains(key))
            {
                // Example: user name "Ann", mobiles "123|456" and key "45" match on mobiles and
                // add an entry named "Ann(123|456)" with level 0 and type 1, which carries the
                // response for the click handler.
                AdressBookAdapterBean group = new AdressBookAdapterBean();

                group.setLevel(0);
                group.setType(1);
                group.setName(userlilk.getUsername() + "(" + userlilk.getMobiles() + ")");
                group.setResp(userlilk);
                group.setGroupName(userlilk.getUsername());
                group.setPhoneNumber(userlilk.getMobiles());

                list.add(group);
            }
        }
    }

    /**
     * Hides whichever fragments exist without removing them, so the caller can then show or add
     * exactly one.
     */
    public void clearFragment(FragmentTransaction transaction)
    {
        if (parentFragment != null)
        {
            transaction.hide(parentFragment);
        }

        if (teacherFragment != null)
        {
            transaction.hide(teacherFragment);
        }
    }

    /**
     * listitem点击事件处理
     * 
     */
    public void onListChildClick()
    {
        // The first tap builds a themed builder and sets its items once; later taps only call show
        // again.
        if (builder == null)
        {
            ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(
                this, R.style.dialog);
            builder = new AlertDialog.Builder(contextThemeWrapper);

            if (listener == null)
            {
                listener = new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        switch (which)
                        {
                            // which is the index into popItem; index 2 matches no case, so
                            // choosing it only closes the dialog.
                            case 0:// 本机发送短信
                            {
                                Bundle bundle = new Bundle();
                                // Mobiles may hold several numbers joined by "|", and only the
                                // part before the first bar is used, so "123|456" gives "123".
                                bundle.putString("phoneNumber",
                                    currrentresp.getMobiles().split("\\|")[0]);
                                IntentUtil.switchIntent(AdressBookPage.this,
                                    LocalSendSmsActivity.class, bundle);
                                break;
                            }

                            case 1:// 本机拨打电话
                            {
                                // ACTION_CALL places the call directly instead of opening the
                                // dialer with the number filled in.
                                Intent intent = new Intent(Intent.ACTION_CALL,Uri
                                    .parse("tel:" + currrentresp.getMobiles().split("\\|")[0]));
                                AdressBookPage.this.startActivity(intent);
                                break;
                            }
                        }
                    }
                };
            }

            builder.setItems(popItem(userType), listener);
        }

        builder.show();
    }

    /**
     * 弹出菜单的选项
     * 
     * @param userType
     * @return
     */
    public String[] popItem(int userType)
    {
        // This order fixes the which values the dialog listener switches on: 0 is SMS, 1 is call
        // and 2 is cancel. userType does not change the list.
        String[] s =
        { "使用本机发送短信", "使用本机拨打电话", "取消" };

        return s;

    }

    /**
     * 初始化菜单背景
     */
    public void initTabBg()
    {
        // Clears both tab highlights so the caller can then mark only the selected tab.
        tabParent.setBackgroundResource(R.drawable.transparent_shape);
        tabTeacher.setBackgroundResource(R.drawable.transparent_shape);
    }

    @Override
    public void topLeftClickHandler()
    {
        finish();
    }

    @Override
    public void topRightClickHandler()
    {

    }
}
