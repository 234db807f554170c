/*
 * Shows a paged list of students' card records, fetched with the uncardinfo request at 100 records
 * per page. onCreateView builds the list and asks for page 1, then installs a scroll listener that
 * asks for the next page when scrolling stops on the last row. Each response appends rows to the
 * list shared with the adapter. The footer view doubles as the in-flight marker: it is added
 * before a page request and removed by every callback, so only one page loads at a time.
 */
package com.zentalix.rock.safepus.fragment;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.Toast;

import com.zentalix.rock.safepus.activity.R;
import com.zentalix.rock.safepus.activity.common.QuerycardList;
import com.zentalix.rock.safepus.activity.common.RockApplication;
import com.zentalix.rock.safepus.adapter.CardListAdapter;
import com.zentalix.rock.safepus.adapter.bean.CardListAdapterBean;
import com.zentalix.rock.safepus.defindwidget.LoadingProgressBar;
import com.zentalix.zb.defaulted.constant.HttpCmd;
import com.zentalix.zb.http.services.ReqService;
import com.zentalix.zb.http.vo.Resp;
import com.zentalix.zb.http.vo.UncardinfoReq;
import com.zentalix.zb.http.vo.UncardinfoResp;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class NotToSchoolCardListFragment extends Fragment{

    private ListView listview;
    private CardListAdapter adapter;
    /**
     * The same list object is handed to the adapter in initView, so adding to it and then calling
     * notifyDataSetChanged is how new rows reach the screen.
     */
    private List<CardListAdapterBean> list = new ArrayList<CardListAdapterBean>();
    /**
     * Sent with every page request; it stays 0 unless setTimetype is called before the view is
     * created.
     */
    private int timetype;

    /**
     * Loading spinner row; whether it is attached tells the scroll listener that a page request is
     * still pending.
     */
    private View footlist;
    /**
     * Adapter position of the last visible row, updated on every scroll and read when scrolling
     * stops.
     */
    private int lastItemIndex;
    /**
     * 请求的页没有数据: 已加载完毕
     */
    private boolean loadedAll;
    private LoadingProgressBar proLoading;
    /**
     * initView must run before initDatas, because the request callbacks use the adapter and footer
     * it creates.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        View view=inflater.inflate(R.layout.parent_adress_book_fragment, container, false);
        listview = (ListView) view.findViewById(R.id.list_parent_adress_book);
        proLoading = (LoadingProgressBar) view.findViewById(R.id.pro_loading);
        initView();
        initDatas(1);
        initListener();
        return view;
    }

    public void initView(){
        footlist=View.inflate(getActivity(), R.layout.loading_progressbar, null);
        // The footer is added before setAdapter because older platform versions accept footers
        // only before an adapter is set. It is then removed at once, so no spinner shows until a
        // next page is requested.
        listview.addFooterView(footlist);
        adapter = new CardListAdapter(getActivity(),list);
        listview.setAdapter(adapter);
        if(listview.getFooterViewsCount()>0)
        {
            listview.removeFooterView(footlist);
        }
        // The full-area loader stays visible until the first non-empty page or an error message
        // replaces it.
        proLoading.show();
    }

    /**
     * 初始化数据
     * @param pageno :页码
     */
    public void initDatas(int pageno){
        // Reset on each request, so loadedAll always reflects only the most recent page.
        loadedAll=false;
        UncardinfoReq vo=new UncardinfoReq();
        vo.setUsername(RockApplication.getInstance().getLoginUser().getUsername());
        vo.setPassword(RockApplication.getInstance().getLoginUser().getPassword());
        vo.setAccessUrl(RockApplication.getInstance().getBaseinfo().getMobileUrl());
        vo.setPageno(pageno);
        // The page size must match the 100 that the scroll listener uses to decide whether more
        // pages exist and which page number comes next.
        vo.setPagesize(100);
        vo.setTimetype(timetype);
        ReqService service = new ReqService(vo, HttpCmd.uncardinfo.getValue(),getActivity(),null);
        service.setOnCallBackListener(new ReqService.CallBackListener(){
            @Override
            public void onSuccessCallBack(Vector<Resp> datas) {
                try{
                    // If the host activity is not a QuerycardList, the cast throws and hiding its
                    // progress bar is skipped.
                    QuerycardList querycardList= (QuerycardList) getActivity();
                    querycardList.progressBar.setVisibility(View.GONE);
                }catch (Exception ex){
                }
                // Removing the footer clears the pending state and allows the next page request.
                if(listview.getFooterViewsCount()>0)
                {
                    listview.removeFooterView(footlist);
                }
                if(datas!=null&&!datas.isEmpty()){
                    try{
                        proLoading.dismiss();
                    }catch (Exception ex){
                    }
                    Iterator<Resp> ite=datas.iterator();
                    while(ite.hasNext()){
                        UncardinfoResp resp=(UncardinfoResp) ite.next();
                        CardListAdapterBean bean=new CardListAdapterBean();
                        // Each row shows school, grade and class joined by single spaces, with the
                        // student name as its title.
                        bean.setItemtext(resp.getSchoolname()+" "+resp.getGradename()+" "+resp.getClassname());
                        bean.setItemtitle(resp.getStudentname());
                        list.add(bean);
                    }
                    adapter.notifyDataSetChanged();
                }else {
                    // An empty or null page means no more data, so the next scroll to the end only
                    // shows the finished toast.
                    loadedAll=true;
                    adapter.notifyDataSetChanged();
                    // 已有记录时不提示没有数据
                    if(list.isEmpty()) try{
                        // Reached only when nothing has been listed yet, so earlier pages stay
                        // visible without a notice.
                        proLoading.show();
                        proLoading.setText("未加载到数据");
                        proLoading.dismissPro();
                    }catch (Exception ex){
                    }
                }
            }

            @Override
            public void notXml200Callback(Vector<Resp> datas, Context context, ProgressDialog progressDialog, int status) {
                try{
                    QuerycardList querycardList= (QuerycardList) getActivity();
                    querycardList.progressBar.setVisibility(View.GONE);
                }catch (Exception ex){
                }
                // Default error handling runs after the host progress bar is hidden and before the
                // footer is removed. Unlike the empty-page case, the message below is set whatever
                // is already listed.
                super.notXml200Callback(datas, context, progressDialog, status);
                if(listview.getFooterViewsCount()>0)
                {
                    listview.removeFooterView(footlist);
                }
                proLoading.setText("未加载到数据");
                proLoading.dismissPro();
            }

            @Override
            public void onFailCallBack() {
                try{
                    QuerycardList querycardList= (QuerycardList) getActivity();
                    querycardList.progressBar.setVisibility(View.GONE);
                }catch (Exception ex){
                }
                // Same cleanup as the non-200 case: default handling, then footer removal and the
                // no-data message.
                super.onFailCallBack();
                if(listview.getFooterViewsCount()>0)
                {
                    listview.removeFooterView(footlist);
                }
                proLoading.setText("未加载到数据");
                proLoading.dismissPro();
            }
        });

    }

    public void initListener(){
        listview.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                //判断是否是滚动到了最后一行,后者确保只与下拉时触发
                if (scrollState == SCROLL_STATE_IDLE&&lastItemIndex==adapter.getCount()-1) {
                    //判断是否加载完所有的数据
                    if(loadedAll||list.size()>list.size()/100*100){
                        // Also reached when the size is not a multiple of 100, meaning the last
                        // page was partial. For example, with 250 rows, 250/100*100 = 200, and 250
                        // > 200.
                        Toast.makeText(getActivity(), "数据已加载完毕！", Toast.LENGTH_SHORT).show();
                        return;
                    }else if(listview.getFooterViewsCount()==0){
                        // 没有页脚: 没有页正在加载
                        //下一页页码,页码从1起始，所以需要+1操作
                        int pageno=list.size()/100+1;
                        //显示正在加载
                        listview.addFooterView(footlist);
                        // With 200 rows the next page is 200/100+1 = 3. The footer added just
                        // before keeps further scroll stops from sending a duplicate request.
                        initDatas(pageno);
                    }
                }
            }
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // With the first visible row at 95 and 6 rows visible, this gives 100.
                lastItemIndex=firstVisibleItem+visibleItemCount-1;
            }
        });
    }

    /**
     * Returns the live list the adapter displays, not a copy.
     */
    public List<CardListAdapterBean> getList() {
        return list;
    }

    public int getTimetype() {
        return timetype;
    }

    /**
     * Read again on each request, so it affects only pages requested afterwards.
     */
    public void setTimetype(int timetype) {
        this.timetype = timetype;
    }
}
