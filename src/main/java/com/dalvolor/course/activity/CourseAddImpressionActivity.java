/*
 * First step of adding a course impression: loads five groups of impression medals, lets the user
 * pick one across all groups, and passes it with the course id to the next step. The groups load
 * one after another, fields 1 to 5. Each comes from the disk cache when present, or else is
 * fetched, bound to its horizontal list and cached before the next field is requested. A click on
 * an item clears the highlight in every list, records the matching medal and highlights the
 * clicked item. When the next step returns result code 2, this screen also ends, with result 1.
 */
package com.dalvolor.course.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvolor.course.DoDoApplication;
import com.dalvolor.course.R;
import com.dalvolor.course.adapter.CourseImpressionListAdapter;
import com.dalvolor.course.model.ImedaModel;
import com.dalvolor.course.model.MedalModel;
import com.dalvolor.course.util.ACache;
import com.dalvolor.course.util.AppTools;
import com.dalvolor.course.util.ToastUtil;
import com.dalvolor.course.view.ListViewLinearLayoutHorizontal;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;

/**
 * 添加印象(第一步)
 */
public class CourseAddImpressionActivity extends BaseActivity {

    /**
     * cacheFile names the cache entry of the field requested last. Only one request is in flight
     * at a time, so the callback stores each response under its own key.
     */
    private String course_id,cacheFile;
    private ListViewLinearLayoutHorizontal list_pdfz,list_xyfz,list_sxfz,list_xqtc,list_sjnl;
    private CourseImpressionListAdapter adapter_pdfz,adapter_xyfz,adapter_sxfz,adapter_xqtc,adapter_sjnl;
    private MedalModel medal;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_impression_add);
        mCache=ACache.get(this);
        initView();
        initData(savedInstanceState);
        getImpressionList(1);
    }

    public void onClick(View v){
        if(v.getId()==R.id.back_img_btn){
            this.finish();
        }else if(v.getId()==R.id.btn_next){
            // medal stays null until an item is clicked, so the user must pick one before moving
            // on.
            if(medal==null){
                ToastUtil.show(this,R.string.course_impression_choose);
            }else{
                Bundle bd=new Bundle();
                bd.putSerializable("medal",medal);
                bd.putString("course_id",course_id);
                // Request code 2 starts the student step, whose result comes back in
                // onActivityResult.
                AppTools.toIntent(this,bd, CourseImpressStudentActivity.class,2);
            }

        }
    }
    /** 获取印象列表
     * @param type 分类*/
    public void getImpressionList(int type){
        // Fields above 5 end the chain; after field 5 is bound, the call with 6 does nothing.
        if(type<=5){
            RequestParams params=new RequestParams();
            params.addQueryStringParameter("emotional",String.valueOf(1));
            params.addQueryStringParameter("field",String.valueOf(type));
            cacheFile=AppTools.getCacheFileName("http://jc.example/interface/index/app_key/APP_KEY_PLACEHOLDER/c/Models_Interface_Course/m/courseImpressionMedal", params);
            ArrayList<MedalModel> tmpData=(ArrayList<MedalModel>)mCache.getAsObject(cacheFile);
            // A cache hit binds at once and recurses to the next field. A missing or empty entry
            // falls back to the network. When offline with no cache, the chain stops at this field
            // and later lists stay empty.
            if(tmpData !=null && tmpData.size()>0) {
                boundData(type,tmpData);
                getImpressionList(type+1);
            }else if(DoDoApplication.isNetworkAvailable(this)){
                application.getDataList(this, "http://jc.example/interface/index/app_key/APP_KEY_PLACEHOLDER/c/Models_Interface_Course/m/courseImpressionMedal", params, callBack, false);
            }
        }
    }
    RequestCallBack callBack=new RequestCallBack<String>() {
        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            try {
                if (responseInfo != null && responseInfo.result != null) {
                    ImedaModel iModel = new ImedaModel().json2Ojbect(responseInfo.result.toString());
                    if(iModel !=null && iModel.getData() !=null && iModel.getData().size()>0){
                        // The field is read from the first medal returned, not from a counter, so
                        // the response decides which list it fills and which field comes next. A
                        // medal_field of "3" binds list_sxfz and requests field 4.
                        boundData(Integer.valueOf(iModel.getData().get(0).getMedal_field()),iModel.getData());
                        mCache.put(cacheFile, iModel.getData());
                         getImpressionList(Integer.valueOf(iModel.getData().get(0).getMedal_field()).intValue()+1);
                    }
                }
            } catch (Exception e) {
                ToastUtil.show(CourseAddImpressionActivity.this, R.string.data_format_error);
            }

        }

        @Override
        public void onFailure(HttpException error, String msg) {

        }
    };

    /** 绑定数据
     * @param type
     * @param tmpData
     */
    public void boundData(int type,ArrayList<MedalModel> tmpData){
        if(tmpData !=null){
            // Types outside 1 to 5 match no case and bind nothing.
            switch (type){
                case 1:
                    adapter_pdfz=new CourseImpressionListAdapter(this,tmpData,application);
                    list_pdfz.setAdapter(adapter_pdfz);
                    break;
                case 2:
                    adapter_xyfz=new CourseImpressionListAdapter(this,tmpData,application);;
                    list_xyfz.setAdapter(adapter_xyfz);
                    break;
                case 3:
                    adapter_sxfz=new CourseImpressionListAdapter(this,tmpData,application);;
                    list_sxfz.setAdapter(adapter_sxfz);
                    break;
                case 4:
                    adapter_xqtc=new CourseImpressionListAdapter(this,tmpData,application);;
                    list_xqtc.setAdapter(adapter_xqtc);
                    break;
                case 5:
                    adapter_sjnl=new CourseImpressionListAdapter(this,tmpData,application);;
                    list_sjnl.setAdapter(adapter_sjnl);
                    break;
            }
        }
    }

    public void initView(){
        list_pdfz=(ListViewLinearLayoutHorizontal) findViewById(R.id.list_pdfz);
        list_xyfz=(ListViewLinearLayoutHorizontal) findViewById(R.id.list_xyfz);
        list_sxfz=(ListViewLinearLayoutHorizontal) findViewById(R.id.list_sxfz);
        list_xqtc=(ListViewLinearLayoutHorizontal) findViewById(R.id.list_xqtc);
        list_sjnl=(ListViewLinearLayoutHorizontal) findViewById(R.id.list_sjnl);

        list_pdfz.setOnClickListener(onClicklistener);
        list_xyfz.setOnClickListener(onClicklistener);
        list_sxfz.setOnClickListener(onClicklistener);
        list_xqtc.setOnClickListener(onClicklistener);
        list_sjnl.setOnClickListener(onClicklistener);
    }
    View.OnClickListener onClicklistener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            TextView tv=(TextView) v.findViewById(R.id.tv_name);
            ImageView img=(ImageView) v.findViewById(R.id.img_icon);
            // Every list is cleared before the clicked item is highlighted. clearCheckList also
            // sets medal to each item whose name equals the clicked text, so if two groups share a
            // name, the last list in this order wins.
            clearCheckList(list_pdfz,tv.getText().toString());
            clearCheckList(list_xyfz,tv.getText().toString());
            clearCheckList(list_sxfz,tv.getText().toString());
            clearCheckList(list_xqtc,tv.getText().toString());
            clearCheckList(list_sjnl,tv.getText().toString());
            tv.setTextColor(getResources().getColor(R.color.course_impression));
            // The gray multiply filter marks the chosen item's icon, and clearCheckList removes it
            // on the next click.
            img.setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
        }
    };
    /*清空listview check状态*/
    public void clearCheckList(ListViewLinearLayoutHorizontal list,String name){
        if(list !=null){
            for(int i=0;i<list.getChildCount();i++){
                TextView tv=(TextView) list.getChildAt(i).findViewById(R.id.tv_name);
                ImageView img=(ImageView) list.getChildAt(i).findViewById(R.id.img_icon);
                tv.setTextColor(getResources().getColor(R.color.research_info_titlecolor));
                img.clearColorFilter();
                if(tv.getText().equals(name)){
                    // Matching by displayed name means the medal is found by its text, not by
                    // which view was clicked.
                    medal=(MedalModel) list.getAdapter().getItem(i);
                }
            }
        }
    }

    public void initData(Bundle savedInstanceState){
        Bundle bundle;
        if(savedInstanceState != null){
            bundle = savedInstanceState;
        }else{
            bundle = getIntent().getExtras();
        }
        if (bundle != null) {
            course_id=bundle.getString("course_id");
        }
    }
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putString("course_id", course_id);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onActivityResult(int requestCode,int resultCode,Intent data){
        // Only result code 2 from the next step closes this screen. Any other result, including
        // backing out of that step, returns here so the user can choose again.
        if(resultCode==2){
            setResult(1);
            this.finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

}
